/*
 * Walks one user through its life on the users page path: create, rename, new password and soft
 * delete, checking after each write that UserManager's lookups and the authorization check see the
 * change.
 */
package com.torbedex.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import java.util.Iterator;

import org.junit.BeforeClass;
import org.junit.Test;

import com.torbedex.TestEnv;

/** Users page (admin/users.jsp): writes go through UserManager and its memory follows them. */
public class UsersAdminTest {

	@BeforeClass
	public static void start() throws Exception {
		TestEnv.start();
	}

	@Test
	public void userIsAddedEditedGivenAPasswordAndSoftDeleted() throws Exception {
		User user = AdminFixtures.user("t7user", 1, 1, 0);
		// The new user must be found by its login name as well as by id.
		assertEquals(user.getId(), UserManager.getUser("t7user").getId());

		// A fresh User carrying only the id is saved, so only the fields set on it are being
		// tested.
		User edit = new User(user.getId());
		edit.setName("t7 edited");
		UserManager.updateUser(edit);
		assertEquals("t7 edited", UserManager.getUser(user.getId()).getName());

		UserManager.updatePassword(user.getId(), "t7 new");
		// The new password must log the user in and resolve to the same id.
		assertEquals(user.getId(), AuthorizationFactory.getAuthorization("t7user", "t7 new", "127.0.0.1").getUserID());

		UserManager.deleteUser(user.getId());
		// Deletion is soft: the user still loads, with isUse false.
		assertFalse(UserManager.getUser(user.getId()).isUse());
		// The deleted user must be gone from group 1's list of users not deleted.
		for (Iterator it = UserManager.groupUserNoDel(1); it.hasNext();) {
			assertNotEquals(user.getId(), ((User) it.next()).getId());
		}
	}
}
