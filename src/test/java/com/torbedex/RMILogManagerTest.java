/*
 * Starts the environment and waits up to 5 s (50 × 100 ms) for today's
 * rmilog/rmi_p<port>_d<yyyy-MM-dd>.log. It then makes one remote isRunning call and expects the
 * file to have grown.
 */
package com.torbedex;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.rmi.Naming;

import org.junit.Test;

import com.torbedex.rmi.DominoInt;
import com.util.DateUtil;

/** The start opens today's RMI call log, and calls are written to it. */
public class RMILogManagerTest {

	@Test
	public void todaysLogGrowsWithCalls() throws Exception {
		TestEnv.start();
		File log = new File("rmilog/rmi_p" + TestEnv.RMI_PORT + "_d"
				+ DateUtil.toString(new java.util.Date(), "yyyy-MM-dd") + ".log");
		for (int i = 0; i < 50 && !log.exists(); i++) {
			Thread.sleep(100);
		}
		// If the file is still missing this is 0, so any write by the call passes.
		long before = log.length();
		((DominoInt) Naming.lookup("//localhost:" + TestEnv.RMI_PORT + "/DominoService")).isRunning();
		assertTrue(log.length() > before);
	}
}
