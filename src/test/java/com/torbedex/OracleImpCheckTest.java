/*
 * Runs OracleImpCheck.main twice. The first run has an empty user name: captured stdout must hold
 * the empty-user message and no "start check", and no imp.log may be written. Then, with the
 * bkptest database held open, the test runs exp itself to write check.dmp, calls main with valid
 * credentials, and waits for imp.log to report GDCITY and an import without warnings.
 */
package com.torbedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.sql.Connection;

import org.junit.Test;

/** OracleImpCheck launches imp (stubs/bin/imp on the test PATH) on a dump made by exp. */
public class OracleImpCheckTest {

	@Test
	public void refusesAnEmptyUserAndChecksGdcityInADumpMadeByExp() throws Exception {
		File dir = OracleBkpTest.freshFolder("target/bkptest/imp");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		// stdout is swapped so the refusal text can be read back, and the finally block restores
		// it even if main throws.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			OracleImpCheck.main(new String[] { "", "bpms", "bkptest", dir.getPath(), "check.dmp" });
		} finally {
			System.setOut(stdout);
		}
		String printed = out.toString("UTF-8");
		assertTrue(printed, printed.contains("用户名不能为空"));
		assertFalse(printed, printed.contains("start check"));
		assertFalse(new File(dir, "imp.log").exists());

		try (Connection con = OracleBkpTest.openService("bkptest")) {
			Process exp = new ProcessBuilder("exp", "bpms/bpms@bkptest", "file=" + new File(dir, "check.dmp"),
					"owner=bpms", "log=" + new File(dir, "exp.log")).inheritIO().start();
			// Waiting for exp's exit code means the dump is complete before the import starts.
			assertEquals(0, exp.waitFor());
			// No trailing separator: OracleImpCheck adds the platform's one.
			OracleImpCheck.main(new String[] { "bpms", "bpms", "bkptest", dir.getPath(), "check.dmp" });
		}
		String log = OracleBkpTest.awaitLog(new File(dir, "imp.log"));
		assertTrue(log, log.contains("\"GDCITY\""));
		assertTrue(log, log.contains("Import terminated successfully without warnings."));
	}
}
