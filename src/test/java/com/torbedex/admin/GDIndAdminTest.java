/*
 * Creates an external group under parent 1 with one person in it. It checks that deleting a
 * non-empty group throws ApplicationException, and that the group can be deleted and is gone once
 * its person is removed.
 */
package com.torbedex.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.BeforeClass;
import org.junit.Test;

import com.torbedex.ApplicationException;
import com.torbedex.TestEnv;

/** External directory page (admin/gdind.jsp). */
public class GDIndAdminTest {

	@BeforeClass
	public static void start() throws Exception {
		TestEnv.start();
		// Both managers are obtained once, before any test calls their static methods.
		GDIndGroupManager.getInstance();
		GDIndUserManager.getInstance();
	}

	@Test
	public void externalGroupWithAPersonRefusesDeletion() throws Exception {
		GDIndGroup group = new GDIndGroup();
		group.setGroupName("t7-partner");
		group.setParentID(1);
		group.setLayer(1);
		GDIndGroupManager.createGroup(group);
		GDIndUser person = new GDIndUser();
		person.setName("t7-wang");
		person.setGroupID(group.getId());
		GDIndUserManager.createUser(person);
		assertEquals(1, GDIndUserManager.getGroupUser(group.getId()).size());

		try {
			GDIndGroupManager.deleteGroup(group.getId());
			fail("deleted a group with a person in it");
		} catch (ApplicationException e) {
			// refused
		}
		// The person goes first; only then is deleteGroup expected to succeed and getGroup to
		// return null.
		GDIndUserManager.deleteUser(person.getId());
		GDIndGroupManager.deleteGroup(group.getId());
		assertNull(GDIndGroupManager.getGroup(group.getId()));
	}
}
