/*
 * Builds a flow with two nodes, a position whose default nodes are those two, and a user who holds
 * that position, then checks that copying the position's defaults gives the user both nodes and
 * nothing else.
 */
package com.torbedex.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.torbedex.TestEnv;

/** Positions page (admin/positions.jsp): default nodes of a position and their copy to a user. */
public class PositionsAdminTest {

	@BeforeClass
	public static void start() throws Exception {
		TestEnv.start();
	}

	@Test
	public void defaultNodesOfAPositionAreCopiedToAUserWhoHoldsIt() throws Exception {
		FlowConfig flow = new FlowConfig();
		flow.setFlowName("t7-flow");
		FlowConfigManager.createFlowConfig(flow);
		// Node ids are read back after each create, so createFlowNode must set them on the object
		// it is given.
		int[] nodeIDs = new int[2];
		for (int i = 0; i < nodeIDs.length; i++) {
			FlowNode node = new FlowNode();
			node.setFlowID(flow.getFlowID());
			node.setNodeName("t7-node" + i);
			FlowNodeManager.createFlowNode(node);
			nodeIDs[i] = node.getNodeID();
		}
		Position position = new Position();
		position.setPositionName("t7-clerk");
		position.setPositionOrder(1);
		PositionManager.createPosition(position, 1, "admin", 1, "root", AdminFixtures.request());
		// The position's default node list is replaced by exactly these two ids.
		PosNodeManager.updatePosNode(new PosNode(position.getPositionID(), nodeIDs));
		// The last fixture argument is the position id, which ties the user to the position whose
		// defaults are copied.
		User user = AdminFixtures.user("t7clerk", 1, 1, position.getPositionID());

		// The user id is narrowed to int for this call; the other two arguments are passed as 0
		// and false.
		PosNodeManager.addDefNode((int) user.getId(), 0, false);
		UserNode userNode = UserNodeManager.getUserNode((int) user.getId());
		// Size 2 means the user got the two defaults and no other nodes.
		assertEquals(2, userNode.getNodes().size());
		assertTrue(userNode.isAssign(nodeIDs[0]));
		assertTrue(userNode.isAssign(nodeIDs[1]));
	}
}
