/*
 * Drives FunctionManager with the same arguments the function page passes. It creates a function
 * under menu 100 and deletes it, sets and then clears an address limit on function 101, and
 * creates and deletes a top-level function. After each step it checks the function cache and role
 * 1's function list.
 */
package com.torbedex.admin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.servlet.http.HttpServletRequest;

import org.junit.BeforeClass;
import org.junit.Test;

import com.torbedex.ApplicationException;
import com.torbedex.TestEnv;

/** Function and menu tree page (admin/functions.jsp). */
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
		// After creation the function is expected both among the children of menu 100 and in role
		// 1's function list, so creating it also grants it to role 1.
		assertTrue(FunctionManager.getAllChild(FunctionManager.getFunction(100)).contains(function));
		assertTrue(RoleManager.getRole(1).getFuncIDList().include(function.getId()));

		FunctionManager.deleteFunction(function, 1, "admin", 1, "root", 1, request);
		assertFalse(FunctionManager.getAllChild(FunctionManager.getFunction(100)).contains(function));
		// Deletion is expected to take the function out of the menu tree and out of role 1's list
		// alike.
		assertFalse(RoleManager.getRole(1).getFuncIDList().include(function.getId()));
	}

	@Test
	public void addressLimitOfAFunctionAdmitsOnlyTheLocalAddressUntilCleared() throws Exception {
		Function users = FunctionManager.getFunction(101);
		users.setPermitIP("192.0.2.2");
		FunctionManager.updateFunction(users, 1, "admin", 1, "root", 1, AdminFixtures.request());
		assertTrue(FunctionManager.isPermitAccess("127.0.0.1", users.getNo()));
		assertFalse(FunctionManager.isPermitAccess("192.0.2.2", users.getNo()));

		// Clearing the limit to an empty string lifts it, so the same address is admitted again.
		// Function 101 is shared, and this reset runs only if the assertions above pass.
		users.setPermitIP("");
		FunctionManager.updateFunction(users, 1, "admin", 1, "root", 1, AdminFixtures.request());
		assertTrue(FunctionManager.isPermitAccess("192.0.2.2", users.getNo()));
	}

	@Test
	public void topLevelFunctionIsCreatedAndDeleted() throws Exception {
		HttpServletRequest request = AdminFixtures.request();
		Function function = new Function();
		function.setName("t7-top");
		function.setParentID(0);
		function.setLayer(0);
		function.setOrderID(90);
		FunctionManager.createFunction(function, 1, 1, "admin", 1, "root", 1, request);
		FunctionManager.deleteFunction(function, 1, "admin", 1, "root", 1, request);
		// For a deleted ID, getFunction is expected to throw ApplicationException rather than
		// return null; the role-list check runs only on that path.
		try {
			FunctionManager.getFunction(function.getId());
			fail("deleted function still cached");
		} catch (ApplicationException e) {
			assertFalse(RoleManager.getRole(1).getFuncIDList().include(function.getId()));
		}
	}
}
