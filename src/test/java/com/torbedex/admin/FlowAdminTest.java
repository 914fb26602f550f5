package com.torbedex.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.rmi.Naming;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

import com.torbedex.TestEnv;
import com.torbedex.rmi.DominoInt;

/**
 * The managers behind the workflow-configuration pages (flow/*.jsp), called as the pages
 * call them. Objects are made in city 1; user and position IDs 98xxx are this class's own.
 */
public class FlowAdminTest {

	@BeforeClass
	public static void start() throws Exception {
		TestEnv.start();
	}

	/** modules.jsp: the module cache follows add, edit and delete, and so does the table. */
	@Test
	public void moduleMemoryFollowsAddEditAndDelete() throws Exception {
		FlowModule module = module("i8 module");
		int id = module.getModuleID();
		assertTrue(FlowModuleManager.getMemory(1, 0).contains(module));
		assertEquals(module, FlowModuleManager.getFlowModule("i8 module.nsf"));

		FlowModule edited = new FlowModule(id);
		edited.setModuleName("i8 module edited");
		edited.setModuleDB("i8edited.nsf");
		FlowModuleManager.updateFlowModule(edited);
		assertEquals("i8 module edited", FlowModuleManager.getFlowModule(id).getModuleName());
		FlowModuleManager.reloadAll();
		assertEquals("i8edited.nsf", FlowModuleManager.getFlowModule(id).getModuleDB());

		FlowModuleManager.deleteFlowModule(id);
		assertNull(FlowModuleManager.getFlowModule(id));
		FlowModuleManager.reloadAll();
		assertNull(FlowModuleManager.getFlowModule(id));
	}

	/**
	 * flowEdit.jsp, nodes.jsp, routes.jsp and flows.jsp: a flow with three nodes and two routes
	 * is made and duplicated; the copy has its own nodes and routes and its start node is the
	 * copy of the start node, also as read back from the tables.
	 */
	@Test
	public void duplicatedFlowHasItsOwnNodesAndRoutes() throws Exception {
		FlowConfig flow = flow("i8 duplicate", module("i8 duplicate module").getModuleID());
		int[] nodes = nodeIDs(flow.getFlowID());
		assertTrue(NodeRouteManager.checkSame(nodes[0], nodes[1]));

		FlowConfigManager.duplicateFlow(flow.getFlowID());
		reloadFlows();
		FlowConfig copy = null;
		for (Iterator it = FlowConfigManager.getAll(); it.hasNext();) {
			FlowConfig f = (FlowConfig) it.next();
			if (f.getFlowName().equals("i8 duplicate") && f.getFlowID() != flow.getFlowID())
				copy = f;
		}
		assertNotNull(copy);
		int[] copied = nodeIDs(copy.getFlowID());
		assertEquals(3, copied.length);
		for (int i = 0; i < 3; i++) {
			assertEquals(FlowNodeManager.getFlowNode(nodes[i]).getNodeName(), FlowNodeManager.getFlowNode(copied[i]).getNodeName());
		}
		assertEquals(copied[0], copy.getStartNode());
		assertEquals(nodes[0], FlowConfigManager.getFlowConfig(flow.getFlowID()).getStartNode());
		assertEquals(List.of(copied[1]), arriveNodes(copied[0]));
		assertEquals(List.of(copied[2]), arriveNodes(copied[1]));
		assertEquals(List.of(nodes[1]), arriveNodes(nodes[0]));
		assertEquals(List.of(nodes[2]), arriveNodes(nodes[1]));
	}

	/** nodes.jsp: a deleted node takes its routes (in and out) and its user and position rights. */
	@Test
	public void deletedNodeTakesItsRoutesAndRights() throws Exception {
		FlowConfig flow = flow("i8 node delete", 0);
		int[] nodes = nodeIDs(flow.getFlowID());
		UserNodeManager.addNodes(98002, new int[] { nodes[0], nodes[1] });
		PosNodeManager.addNodes(98002, new int[] { nodes[1] });

		FlowNodeManager.deleteFlowNode(nodes[1]);
		reloadFlows();
		assertNull(FlowNodeManager.getFlowNode(nodes[1]));
		assertEquals(2, nodeIDs(flow.getFlowID()).length);
		assertTrue(arriveNodes(nodes[0]).isEmpty());
		assertTrue(NodeRouteManager.getAllRoute(nodes[1]).isEmpty());
		assertTrue(UserNodeManager.isAssign(98002, nodes[0]));
		assertFalse(UserNodeManager.isAssign(98002, nodes[1]));
		assertEquals(0, PosNodeManager.getPosition(nodes[1]).size());
	}

	/** flows.jsp: a deleted flow takes its nodes, routes and node rights. */
	@Test
	public void deletedFlowTakesItsNodesRoutesAndRights() throws Exception {
		FlowConfig flow = flow("i8 flow delete", 0);
		int[] nodes = nodeIDs(flow.getFlowID());
		UserNodeManager.addNodes(98003, new int[] { nodes[2] });
		PosNodeManager.addNodes(98003, new int[] { nodes[2] });

		FlowConfigManager.deleteFlowConfig(flow.getFlowID());
		reloadFlows();
		assertNull(FlowConfigManager.getFlowConfig(flow.getFlowID()));
		for (int i = 0; i < 3; i++) {
			assertNull(FlowNodeManager.getFlowNode(nodes[i]));
			assertTrue(NodeRouteManager.getMemoryByNodeID(nodes[i]).isEmpty());
		}
		assertFalse(UserNodeManager.isAssign(98003, nodes[2]));
		assertEquals(0, PosNodeManager.getPosition(nodes[2]).size());
	}

	/**
	 * userNodes.jsp and userSms.jsp: a user gets a node with SMS, then a second node; after the
	 * caches are read again from the tables (as at a restart) the RMI service answers isSendSMS
	 * and getAssNode accordingly. The second addNodes used to clear the stored SMS flag.
	 */
	@Test
	public void userNodesAndSmsAnswerOverRmiAfterReload() throws Exception {
		int moduleID = module("i8 rmi module").getModuleID();
		int[] nodes = nodeIDs(flow("i8 rmi", moduleID).getFlowID());
		UserNodeManager.addNodes(98001, new int[] { nodes[0] });
		UserNodeManager.updateSmsNode(98001, new int[] { nodes[0] });
		UserNodeManager.addNodes(98001, new int[] { nodes[1] });

		UserNodeManager.reloadAll();
		DominoInt domino = (DominoInt) Naming.lookup("//localhost:" + TestEnv.RMI_PORT + "/DominoService");
		assertTrue(domino.isSendSMS(98001, nodes[0]));
		assertFalse(domino.isSendSMS(98001, nodes[1]));
		Set<Integer> assigned = new HashSet<Integer>();
		for (Object node : domino.getAssNode(98001, moduleID))
			assigned.add(((FlowNode) node).getNodeID());
		assertEquals(Set.of(nodes[0], nodes[1]), assigned);

		// A node taken away no longer counts as an SMS node, in the cache as in the table.
		UserNodeManager.removeNodes(new int[] { 98001 }, nodes[0]);
		assertFalse(domino.isSendSMS(98001, nodes[0]));
	}

	/** posNodes.jsp: nodes given to and taken from a position, as the trees show them. */
	@Test
	public void positionNodeRights() throws Exception {
		FlowConfig flow = flow("i8 position", 0);
		int[] nodes = nodeIDs(flow.getFlowID());
		PosNodeManager.addNodes(98004, new int[] { nodes[0], nodes[1] });
		PosNodeManager.removeNodes(98004, new int[] { nodes[0] });
		PosNodeManager.reloadAll();
		String assigned = FlowConfigJSP.flowTreeAssigned2(98004, 1, 0);
		assertTrue(assigned.contains(flow.getFlowID() + "2_" + nodes[1]));
		assertFalse(assigned.contains(flow.getFlowID() + "2_" + nodes[0]));
		assertTrue(FlowConfigJSP.flowTreeNoAssigned2(98004, 1, 0).contains(flow.getFlowID() + "1_" + nodes[0]));
	}

	/** The menu rows (function 200) lead the admin role to the pages, which exist. */
	@Test
	public void menuLeadsToThePages() throws Exception {
		String menu = JspMethod.showMenu(FunctionManager.getFunction(200), UserManager.getUser("admin"), "");
		for (String page : new String[] { "flows", "modules", "userNodes", "userSms", "posNodes" }) {
			assertTrue(page, menu.contains("/flow/" + page + ".jsp\""));
			assertTrue(page, new File("src/main/webapp/flow/" + page + ".jsp").isFile());
		}
	}

	private static FlowModule module(String name) throws Exception {
		FlowModule module = new FlowModule();
		module.setCityID(1);
		module.setModuleName(name);
		module.setModuleDB(name + ".nsf");
		FlowModuleManager.createFlowModule(module);
		return module;
	}

	/** A flow of city 1, type 0 with nodes A, B, C, routes A to B and B to C, start node A. */
	private static FlowConfig flow(String name, int moduleID) throws Exception {
		FlowConfig flow = new FlowConfig();
		flow.setCityID(1);
		flow.setFlowName(name);
		flow.setAppDB(moduleID);
		flow.setUseArea(new String[] { String.valueOf(moduleID) });
		FlowConfigManager.createFlowConfig(flow);
		int[] ids = new int[3];
		for (int i = 0; i < 3; i++) {
			FlowNode node = new FlowNode();
			node.setCityID(1);
			node.setFlowID(flow.getFlowID());
			node.setNodeName(name + " " + (char) ('A' + i));
			node.setNodeOrder(FlowNodeManager.getNewOrder(flow.getFlowID()));
			FlowNodeManager.createFlowNode(node);
			ids[i] = node.getNodeID();
		}
		for (int i = 0; i < 2; i++) {
			NodeRoute route = new NodeRoute();
			route.setCityID(1);
			route.setStartNode(ids[i]);
			route.setArriveNode(ids[i + 1]);
			NodeRouteManager.createNodeRoute(route);
		}
		flow.setStartNode(ids[0]);
		FlowConfigManager.updateFlowConfig(flow);
		return flow;
	}

	/** Node IDs of a flow in node order. */
	private static int[] nodeIDs(int flowID) {
		List nodes = FlowNodeManager.getMemoryByFlowID(flowID);
		int[] ids = new int[nodes.size()];
		for (int i = 0; i < ids.length; i++)
			ids[i] = ((FlowNode) nodes.get(i)).getNodeID();
		return ids;
	}

	private static List<Integer> arriveNodes(int nodeID) {
		List<Integer> ids = new ArrayList<Integer>();
		for (Iterator it = NodeRouteManager.getByNodeID(nodeID); it.hasNext();)
			ids.add(((NodeRoute) it.next()).getArriveNode());
		return ids;
	}

	/** Reads the flow caches and the node rights again from the tables, as a restart does. */
	private static void reloadFlows() throws Exception {
		FlowConfigManager.reloadAll();
		FlowNodeManager.reloadAll();
		NodeRouteManager.reloadAll();
		UserNodeManager.reloadAll();
		PosNodeManager.reloadAll();
	}
}
