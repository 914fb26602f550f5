package com.torbedex;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.rmi.Naming;

import org.junit.Test;

import com.torbedex.admin.GDCityServerManager;
import com.torbedex.admin.UserManager;
import com.torbedex.rmi.DominoInt;

/** J1: the start loads every manager cache and then binds the RMI service. */
public class AppStartServletTest {

	@Test
	public void initLoadsEveryCacheAndBindsRmi() throws Exception {
		TestEnv.start();
		// RMI is bound only after every manager of init() has loaded without an exception.
		DominoInt domino = (DominoInt) Naming.lookup("//localhost:" + TestEnv.RMI_PORT + "/DominoService");
		assertTrue(domino.isRunning());
		assertNotNull(UserManager.getInstance().getUser("admin"));
		assertNotNull(GDCityServerManager.getInstance().getGDCity(1));
	}
}
