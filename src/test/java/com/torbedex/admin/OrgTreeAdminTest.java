/*
 * Exercises the group manager's tree operations: deletion blocked by an active user, the parent's
 * has-child flag, saving the cached root, reordering siblings and refusing a move that would make
 * a cycle. Each test makes its own groups through AdminFixtures under the group with id 1, so the
 * tests share one database but not their rows.
 */
package com.torbedex.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Iterator;

import org.junit.BeforeClass;
import org.junit.Test;

import com.torbedex.ApplicationException;
import com.torbedex.FindableList;
import com.torbedex.TestEnv;

/** Organisation tree page (admin/groups.jsp) and the menu rights it keeps (GroupManager). */
public class OrgTreeAdminTest {

	@BeforeClass
	public static void start() throws Exception {
		TestEnv.start();
	}

	@Test
	public void groupRefusesDeletionWhileAnActiveUserRemains() throws Exception {
		Group group = AdminFixtures.group("t7-org", 1);
		// The fixture places this user in the new group, which is the condition that must block
		// deletion.
		User user = AdminFixtures.user("t7orguser", group.getId(), 1, 0);
		try {
			GroupManager.deleteGroup(group.getId());
			fail("deleted a group with an active user");
		} catch (ApplicationException e) {
			// A refused deletion must leave the group in use, not half deleted.
			assertTrue(GroupManager.getGroup(group.getId()).isUse());
		}
		// Once the only user is gone, the same deletion succeeds.
		UserManager.deleteUser(user.getId());
		GroupManager.deleteGroup(group.getId());
		// Deletion is soft: the group can still be looked up, only with isUse false.
		assertFalse(GroupManager.getGroup(group.getId()).isUse());
	}

	/** Deleted groups stay cached under their parent; they must not keep its has-child flag set. */
	@Test
	public void deletingTheLastChildClearsTheParentsFlag() throws Exception {
		Group parent = AdminFixtures.group("t7-parent", 1);
		Group child = AdminFixtures.group("t7-child", parent.getId());
		assertTrue(GroupManager.getGroup(parent.getId()).isHasChild());
		GroupManager.deleteGroup(child.getId());
		// The deleted child still sits in the cache under the parent, so this checks that it no
		// longer counts as a child.
		assertFalse(GroupManager.getGroup(parent.getId()).isHasChild());
	}

	/** Saving the first cached group (the root) keeps its cached menu rights. */
	@Test
	public void savingTheFirstCachedGroupKeepsItsMenuRights() throws Exception {
		// Per the method comment, the first entry of the manager's memory is the root.
		Group first = (Group) GroupManager.getMemory().get(0);
		// Rights are loaded into the cached object first, so the captured list is the one
		// updateGroup must keep rather than an empty one.
		GroupManager.loadGroupFunction(first);
		FindableList rights = first.getFunction();
		GroupManager.updateGroup(first);
		// The cache must keep the same object after the save, not swap in a fresh copy without
		// rights.
		assertSame(first, GroupManager.getGroup(first.getId()));
		assertEquals(rights, GroupManager.getGroup(first.getId()).getFunction());
	}

	@Test
	public void movingTheSecondOfTwoNewSiblingsUpPutsItFirst() throws Exception {
		Group parent = AdminFixtures.group("t7-order", 1);
		Group first = AdminFixtures.group("t7-order-1", parent.getId());
		Group second = AdminFixtures.group("t7-order-2", parent.getId());
		// The second sibling was created later, so it starts after the first; moving it "up" must
		// swap the two.
		GroupManager.swapOrder(GroupManager.getGroup(second.getId()), "up");
		// Only children not deleted are listed, in their stored order.
		Iterator children = GroupManager.getChildNoDel(parent.getId());
		assertEquals(second.getId(), ((Group) children.next()).getId());
		assertEquals(first.getId(), ((Group) children.next()).getId());
	}

	@Test
	public void movingAGroupUnderItsOwnChildIsRefused() throws Exception {
		Group parent = AdminFixtures.group("t7-move", 1);
		Group child = AdminFixtures.group("t7-move-child", parent.getId());
		try {
			// The new parent is a descendant of the moved group, which would form a cycle.
			GroupManager.move(parent.getId(), child.getId());
			fail("moved a group under its own child");
		} catch (ApplicationException e) {
			// After the refusal both parent links are unchanged: the group still hangs under 1 and
			// the child under the group.
			assertEquals(1, GroupManager.getGroup(parent.getId()).getParentID());
			assertEquals(parent.getId(), GroupManager.getGroup(child.getId()).getParentID());
		}
	}
}
