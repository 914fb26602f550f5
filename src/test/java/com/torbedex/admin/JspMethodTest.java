/*
 * Writes a top group and two child groups straight into the table and reloads the group cache. It
 * then compares the exact script text showGroupUserTree emits for the top group at layer 0 with an
 * empty user iterator.
 */
package com.torbedex.admin;

import static org.junit.Assert.assertEquals;

import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;

import com.torbedex.TestEnv;
import com.torbedex.database.DatabaseUtils;

/** JspMethod.showGroupUserTree. Groups 97100-97102 are this class's own. */
public class JspMethodTest {

	@BeforeClass
	public static void start() throws Exception {
		TestEnv.start();
	}

	/** At layer 0 each group is labelled with its own name, not with the previous group's. */
	@Test
	public void groupUserTreeLabelsEachTopGroupWithItsName() throws Exception {
		// 97100 is flagged as having children; 97101 and 97102 sit beneath it with ORDERID 1 and
		// 2, which fixes the order of the two output lines.
		DatabaseUtils.update("INSERT INTO GDTEL_GROUP (GROUPID, GROUP_NAME, GROUP_LAYER, PARENTID, HASCHILD, ISUSE, ORDERID) VALUES (97100, 'Top', 1, 1, 1, 1, 1)");
		DatabaseUtils.update("INSERT INTO GDTEL_GROUP (GROUPID, GROUP_NAME, GROUP_LAYER, PARENTID, HASCHILD, ISUSE, ORDERID) VALUES (97101, 'Alpha', 2, 97100, 0, 1, 1)");
		DatabaseUtils.update("INSERT INTO GDTEL_GROUP (GROUPID, GROUP_NAME, GROUP_LAYER, PARENTID, HASCHILD, ISUSE, ORDERID) VALUES (97102, 'Beta', 2, 97100, 0, 1, 2)");
		GroupManager.reloadAll();

		// One addChkNode line per child is expected, named g plus the group ID, attached to root
		// and ending in a newline. The empty iterator means no user lines are added.
		assertEquals("var g97101=tree1.addChkNode(root,\"Alpha\")\nvar g97102=tree1.addChkNode(root,\"Beta\")\n",
				JspMethod.showGroupUserTree(GroupManager.getGroup(97100), Collections.emptyIterator(), 0, 0, ""));
	}
}
