/*
 * Checks role handling through the managers the role pages call: an extra role granted beside a
 * user's main role and its effect on the built menu, a top-level role's create and delete cycle,
 * and bulk removal of a role's users. The last test counts SYS_USER_ROLE rows over JDBC because
 * one row is written with insertIntoDb, bypassing UserRoleManager, so the manager's own list alone
 * would not show whether that row went too.
 */
package com.torbedex.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.BeforeClass;
import org.junit.Test;

import com.torbedex.ApplicationException;
import com.torbedex.TestEnv;
import com.torbedex.database.ConnectionManager;

/**
 * Roles page (admin/roles.jsp), extra roles page (admin/usersRoles.jsp) and the menu after
 * login (menu.jsp).
 */
public class RolesAdminTest {

	@BeforeClass
	public static void start() throws Exception {
		TestEnv.start();
	}

	@Test
	public void menuOfAUserWithTheExtraRoleShowsTheRolesTwoFunctions() throws Exception {
		Role auditors = AdminFixtures.role("t7-auditors");
		Role staff = AdminFixtures.role("t7-staff");
		// Only the auditors role gets functions 113 and 114; staff gets none.
		RoleFunctionManager.addSelectedFunction(1, auditors.getId(), new long[] { 113, 114 }, 1, "admin", 1, "root",
				AdminFixtures.request(), 1);
		// Staff is the user's main role, so any function in the menu can only come from the extra
		// auditors role.
		User user = AdminFixtures.user("t7auditor", 1, staff.getId(), 0);
		UserRoleManager.insertUserRole(user.getId(), auditors.getId());

		// The user is passed both as the object and by its id.
		String menu = JspMethod.showMenu(FunctionManager.getFunction(1), user, "", 1, true, 0, user.getId());
		assertTrue(menu, menu.contains("/bpms/admin/online.jsp"));
		assertTrue(menu, menu.contains("/bpms/admin/editLog.jsp"));
		// The users page is absent, so the menu holds the granted functions rather than every
		// function.
		assertFalse(menu, menu.contains("/bpms/admin/users.jsp"));
	}

	/** A top-level role (parent 0) has no parent to update; it is created, found and deleted. */
	@Test
	public void topLevelRoleIsCreatedAndDeleted() throws Exception {
		Role role = new Role();
		role.setName("t7-top");
		RoleManager.createRole(role, 1, "admin", 1, "root", AdminFixtures.request());
		assertEquals("t7-top", RoleManager.getRole(role.getId()).getName());
		RoleManager.deleteRole(role, 1, "admin", 1, "root", AdminFixtures.request());
		// A deleted role is no longer found: getRole throws ApplicationException, which is the
		// expected outcome and ends the test.
		try {
			RoleManager.getRole(role.getId());
			fail("deleted role still cached");
		} catch (ApplicationException expected) {
		}
	}

	/** Removing all users of a role also removes the rows this server has not cached. */
	@Test
	public void removingAllUsersOfARoleDeletesEveryRow() throws Exception {
		Role role = AdminFixtures.role("t7-extra");
		User cached = AdminFixtures.user("t7extra1", 1, 1, 0);
		User notCached = AdminFixtures.user("t7extra2", 1, 1, 0);
		UserRoleManager.insertUserRole(cached.getId(), role.getId());
		// This row goes straight to the database, not through UserRoleManager, so it is the row
		// the method comment calls not cached.
		new UserRole(notCached.getId(), role.getId()).insertIntoDb();

		UserRoleManager.deleteRoleUser(role.getId());
		// The manager's own view must be empty first; the direct count below then covers the row
		// it never held.
		assertEquals(0, UserRoleManager.getRoleUsers(role.getId()).size());
		Connection con = ConnectionManager.getConnection();
		try {
			PreparedStatement pstmt = con.prepareStatement("SELECT COUNT(*) FROM SYS_USER_ROLE WHERE ROLE_ID=?");
			pstmt.setLong(1, role.getId());
			ResultSet rs = pstmt.executeQuery();
			// COUNT(*) always returns one row, so next() is not checked.
			rs.next();
			assertEquals(0, rs.getInt(1));
		} finally {
			con.close();
		}
	}
}
