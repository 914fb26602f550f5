package com.torbedex;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.rmi.Naming;

import org.junit.Test;

import com.torbedex.admin.FlowConfigManager;
import com.torbedex.admin.FlowNodeManager;
import com.torbedex.admin.FunctionManager;
import com.torbedex.admin.GDCityServerManager;
import com.torbedex.admin.GroupManager;
import com.torbedex.admin.HandleTypeManager;
import com.torbedex.admin.HolidayConfManager;
import com.torbedex.admin.NodeRouteManager;
import com.torbedex.admin.PositionManager;
import com.torbedex.admin.RoleManager;
import com.torbedex.admin.UserManager;
import com.torbedex.rmi.DominoInt;

/** The start loads every manager cache and then binds the RMI service. */
public class AppStartServletTest {

	@Test
	public void initLoadsEveryCacheAndBindsRmi() throws Exception {
		TestEnv.start();
		// RMI is bound only after every manager of init() has loaded without an exception.
		DominoInt domino = (DominoInt) Naming.lookup("//localhost:" + TestEnv.RMI_PORT + "/DominoService");
		assertTrue(domino.isRunning());
		// Managers that log a failed load and go on leave their memory empty or unset.
		assertNotNull(UserManager.getInstance().getUser("admin"));
		assertNotNull(GroupManager.getGroup(1));
		assertNotNull(RoleManager.getRole(1));
		assertNotNull(FunctionManager.getFunction(1));
		assertNotNull(GDCityServerManager.getInstance().getGDCity(1));
		assertTrue(HandleTypeManager.getAll().hasNext());
		assertNotNull(FlowConfigManager.getAll());
		assertNotNull(FlowNodeManager.getAll());
		assertNotNull(NodeRouteManager.getAll());
		assertNotNull(PositionManager.getAll());
		assertNotNull(HolidayConfManager.getAll());
	}
}
