package com.torbedex.admin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.servlet.http.HttpServletRequest;

import org.junit.BeforeClass;
import org.junit.Test;

import com.torbedex.TestEnv;

/** J11 function and menu tree page (admin/functions.jsp). */
public class FunctionsAdminTest {

	@BeforeClass
	public static void start() throws Exception {
		TestEnv.start();
	}

	@Test
	public void functionAddedUnderAMenuGoesToTheOperatorsRoleAndIsDeleted() throws Exception {
		HttpServletRequest request = AdminFixtures.request();
		Function function = new Function();
		function.setName("t7-function");
		function.setUrl("/#webproject#/t7.jsp");
		function.setParentID(100);
		function.setLayer(2);
		function.setOrderID(90);
		FunctionManager.createFunction(function, 1, 1, "admin", 1, "root", 1, request);
		assertTrue(FunctionManager.getAllChild(FunctionManager.getFunction(100)).contains(function));
		assertTrue(RoleManager.getRole(1).getFuncIDList().include(function.getId()));

		FunctionManager.deleteFunction(function, 1, "admin", 1, "root", 1, request);
		assertFalse(FunctionManager.getAllChild(FunctionManager.getFunction(100)).contains(function));
		assertFalse(RoleManager.getRole(1).getFuncIDList().include(function.getId()));
	}
}
