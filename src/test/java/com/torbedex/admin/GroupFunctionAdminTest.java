/*
 * Makes groups as the organisation page does and gives an operator group a set of functions. It
 * copies one ticked function into another group with addSelectedFunction, saves the group, and
 * reloads its rights from the table. The tests then check which functions were stored and which
 * menu children the group sees.
 */
package com.torbedex.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Iterator;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.torbedex.FindableList;
import com.torbedex.TestEnv;

/** Menu rights of groups page (admin/groupfunction.jsp). */
public class GroupFunctionAdminTest {

	@BeforeClass
	public static void start() throws Exception {
		TestEnv.start();
	}

	@Test
	public void groupKeepsTheTickedFunctionAndItsMenuPath() throws Exception {
		Group operator = AdminFixtures.group("t7-operator", 1);
		FindableList held = new FindableList();
		// The operator holds functions 1, 100, 112 and 113, so it can pass on 112 together with
		// its menu path.
		for (long id : new long[] { 1, 100, 112, 113 }) {
			held.add(FunctionManager.getFunction(id));
		}
		operator.setFunction(held);
		GroupManager.updateGroup(operator);
		Group group = AdminFixtures.group("t7-rights", 1);
		// Ticking only 112 is expected to store 112 along with its menu path 100 and 1, three
		// entries in all; 113 is not ticked and stays out.
		group.setFunction(GroupFunctionManager.addSelectedFunction(operator, group.getFunction(), new long[] { 112 }));
		GroupManager.updateGroup(group);

		GroupManager.loadGroupFunction(group); // read back from SYS_GROUPFUNC
		List functions = GroupManager.getGroup(group.getId()).getFunction();
		assertEquals(3, functions.size());
		assertTrue(functions.contains(FunctionManager.getFunction(1)));
		assertTrue(functions.contains(FunctionManager.getFunction(100)));
		// Under menu 100 this group is expected to see 112 as the first child, the one it was
		// given.
		Iterator menu = GroupFunctionManager.getGroupChildFunction(FunctionManager.getFunction(100), group);
		assertEquals(112, ((Function) menu.next()).getId());
	}

	@Test
	public void addingAMenuRightKeepsTheGroupsOtherRights() throws Exception {
		Group operator = AdminFixtures.group("t7-operator2", 1);
		Group group = AdminFixtures.group("t7-rights2", 1);
		operator.setFunction(functions(1, 100, 112));
		GroupManager.updateGroup(operator);
		group.setFunction(functions(1, 100, 113));
		GroupManager.updateGroup(group);
		// The group already holds 1, 100 and 113, and adding 112 with its path 1 and 100 gives 1,
		// 100, 112 and 113. That is four entries, with no duplicates and 113 kept.
		group.setFunction(GroupFunctionManager.addSelectedFunction(operator, group.getFunction(), new long[] { 112 }));
		GroupManager.updateGroup(group);

		GroupManager.loadGroupFunction(group);
		List functions = GroupManager.getGroup(group.getId()).getFunction();
		assertEquals(4, functions.size());
		assertTrue(functions.contains(FunctionManager.getFunction(112)));
		assertTrue(functions.contains(FunctionManager.getFunction(113)));
	}

	/**
	 * Looks up each ID through FunctionManager and adds the functions in the order given.
	 */
	private static FindableList functions(long... ids) throws Exception {
		FindableList list = new FindableList();
		for (long id : ids) {
			list.add(FunctionManager.getFunction(id));
		}
		return list;
	}
}
