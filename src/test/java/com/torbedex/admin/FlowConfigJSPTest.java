/*
 * Writes groups and users straight into the tables with SQL and gives all three users the same
 * flow node, then checks the HTML holder list toHtmlString builds for one group. A second test
 * creates a module in each of two cities and checks that moduleList filters by city.
 */
package com.torbedex.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.torbedex.TestEnv;
import com.torbedex.database.DatabaseUtils;

/**
 * FlowConfigJSP.toHtmlString(groupID, nodeID), the holders column of nodes.jsp, and the module
 * list of one city. Groups 9701, 97010 (child 97012) and users 97001-97003 are this class's own.
 */
public class FlowConfigJSPTest {

	@BeforeClass
	public static void start() throws Exception {
		TestEnv.start();
	}

	/** Users of the group and its sub-groups only: group 9701 is no sub-group of 97010. */
	@Test
	public void nodeHoldersOfAGroupAreThoseOfTheGroupAndItsSubGroups() throws Exception {
		// This builds a tree under root 1: group 9701 with no children, group 97010 flagged as
		// having children, and group 97012 beneath 97010.
		group(9701, "Other", 1, 0);
		group(97010, "Main", 1, 1);
		group(97012, "Sub", 97010, 0);
		// The rows were written with plain SQL, so the group cache is reloaded before getGroup and
		// getFullName are used below.
		GroupManager.reloadAll();
		FlowConfig flow = new FlowConfig();
		flow.setCityID(1);
		flow.setFlowName("i8 holders");
		FlowConfigManager.createFlowConfig(flow);
		FlowNode node = new FlowNode();
		node.setCityID(1);
		node.setFlowID(flow.getFlowID());
		node.setNodeName("i8 holders node");
		FlowNodeManager.createFlowNode(node);
		// users[i] goes into groups[i]: 97001 in 97010, 97002 in its sub-group 97012, and 97003 in
		// 9701, outside that tree.
		int[] users = { 97001, 97002, 97003 };
		int[] groups = { 97010, 97012, 9701 };
		for (int i = 0; i < users.length; i++) {
			DatabaseUtils.update("INSERT INTO GDTEL_USER (USERID, USERNAME, GROUPID, NAME, ISUSE) VALUES (" + users[i]
					+ ", 'i8u" + users[i] + "', " + groups[i] + ", 'U" + users[i] + "', 1)");
			UserNodeManager.addNodes(users[i], new int[] { node.getNodeID() });
		}

		// Two entries are expected, each a blue bracketed full group name followed by U and the
		// user ID, joined by a single br with none after the last. 97003 is left out because 9701
		// lies outside 97010's tree.
		assertEquals("<font color=blue>【" + GroupManager.getFullName(GroupManager.getGroup(97010)) + "】</font>U97001<br>"
				+ "<font color=blue>【" + GroupManager.getFullName(GroupManager.getGroup(97012)) + "】</font>U97002",
				FlowConfigJSP.toHtmlString(97010, node.getNodeID()));
	}

	/** The module list of one city leaves out the modules of other cities. */
	@Test
	public void moduleListOfACityHoldsOnlyItsModules() throws Exception {
		for (int city = 1; city <= 2; city++) {
			FlowModule module = new FlowModule();
			module.setCityID(city);
			module.setModuleName("i8 city" + city + " module");
			module.setModuleDB("i8city" + city + ".nsf");
			FlowModuleManager.createFlowModule(module);
		}
		// The list is built for city 2; the loop above made one module in city 1 and one in city
		// 2.
		String list = FlowConfigJSP.moduleList(2, 0);
		assertTrue(list, list.contains("i8 city2 module"));
		assertFalse(list, list.contains("i8 city1 module"));
	}

	/**
	 * Layer is 1 for a child of root 1 and 2 otherwise, ORDERID is the group ID, and the name
	 * fills both the full and the simple name column.
	 */
	private static void group(int id, String name, int parent, int hasChild) throws Exception {
		DatabaseUtils.update("INSERT INTO GDTEL_GROUP (GROUPID, GROUP_NAME, SIMPLE_NAME, GROUP_LAYER, PARENTID, HASCHILD, ISUSE, ORDERID) VALUES ("
				+ id + ", '" + name + "', '" + name + "', " + (parent == 1 ? 1 : 2) + ", " + parent + ", " + hasChild + ", 1, " + id + ")");
	}
}
