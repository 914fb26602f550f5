package com.torbedex;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Calendar;

import org.junit.Test;

/** OracleBkp launches exp (stubs/bin/exp on the test PATH) on service "bkptest" (./target/db/bkptest). */
public class OracleBkpTest {

	@Test
	public void leavesTheDumpAndExpLogInTheFolder() throws Exception {
		File dir = freshFolder("target/bkptest/bkp");
		try (Connection con = openService("bkptest")) {
			OracleBkp.main(new String[] { "bpms", "bpms", "bkptest", dir.getPath() + File.separator });
		}
		String log = awaitLog(new File(dir, "exp.log"));
		Calendar cal = Calendar.getInstance();
		String dump = "orabackup_" + cal.get(Calendar.YEAR) + "_" + (cal.get(Calendar.MONTH) + 1) + "_" + cal.get(Calendar.DAY_OF_MONTH);
		assertTrue(log, log.contains("Export terminated successfully"));
		assertTrue(log, log.contains("GDCITY"));
		assertTrue(new File(dir, dump).length() > 0);
	}

	/** Creates the stand-in database of a service (schema and seed) if it does not exist yet. */
	static Connection openService(String service) throws Exception {
		Class.forName("oraclestandin.Driver");
		return DriverManager.getConnection("jdbc:oraclestandin:file:./target/db/" + service, "bpms", "bpms");
	}

	static File freshFolder(String path) throws Exception {
		File dir = new File(path).getAbsoluteFile();
		if (dir.isDirectory()) {
			for (File f : dir.listFiles()) {
				Files.delete(f.toPath());
			}
		}
		Files.createDirectories(dir.toPath());
		return dir;
	}

	/** Runtime.exec does not wait: waits up to 30 s for the tool's log to be complete. */
	static String awaitLog(File log) throws Exception {
		String text = "";
		for (int i = 0; i < 300 && !text.contains(" terminated "); i++) {
			Thread.sleep(100);
			text = log.isFile() ? new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8) : "";
		}
		assertTrue("no complete " + log, text.contains(" terminated "));
		return text;
	}
}
