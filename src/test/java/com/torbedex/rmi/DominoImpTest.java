package com.torbedex.rmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.rmi.Naming;
import java.sql.Date;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.torbedex.TestEnv;
import com.torbedex.admin.FlowConfig;
import com.torbedex.admin.FlowConfigManager;
import com.torbedex.admin.FlowNode;
import com.torbedex.admin.FlowNodeManager;
import com.torbedex.admin.NodeRoute;
import com.torbedex.admin.NodeRouteManager;
import com.torbedex.domino.Todo;

import sun.jdbc.rowset.CachedRowSet;

/** A Domino agent calls DominoImp over the registry the app binds on a loopback port. */
public class DominoImpTest {

	/**
	 * One remote stub, set in the BeforeClass method and shared by every test.
	 */
	private static DominoInt domino;

	@BeforeClass
	public static void lookup() throws Exception {
		TestEnv.start();
		domino = (DominoInt) Naming.lookup("//localhost:" + TestEnv.RMI_PORT + "/DominoService");
	}

	@Test
	public void agentReadsFlowAndRunsTodoLifecycle() throws Exception {
		// The flow is made through the admin managers, which fill the caches the service reads.
		FlowConfig flow = new FlowConfig();
		flow.setFlowName("DominoImpTest flow");
		flow.setCityID(1);
		FlowConfigManager.createFlowConfig(flow);
		// The test reads getNodeID after createFlowNode returns, so creation fills in the id.
		// Draft has order 1 and is expected back as the start node.
		FlowNode draft = node(flow.getFlowID(), "Draft", 1);
		FlowNode approve = node(flow.getFlowID(), "Approve", 2);
		NodeRoute route = new NodeRoute();
		route.setCityID(1);
		// This is the only route, so getNextNode from Draft must give exactly one node, Approve.
		route.setStartNode(draft.getNodeID());
		route.setArriveNode(approve.getNodeID());
		NodeRouteManager.createNodeRoute(route);

		assertEquals("DominoImpTest flow", domino.getFlowConfig(flow.getFlowID()).getFlowName());
		assertEquals(draft.getNodeID(), domino.getStartNode(flow.getFlowID()).getNodeID());
		List next = domino.getNextNode(flow.getFlowID(), draft.getNodeID());
		assertEquals(1, next.size());
		assertEquals(approve.getNodeID(), ((FlowNode) next.get(0)).getNodeID());

		Todo todo = new Todo();
		todo.setId(94101);
		todo.setMainDocID("DominoImpTest-1");
		todo.setUserID(94101);
		todo.setCurrNode("Draft");
		todo.setTitle("first");
		todo.setStartTime(new Date(System.currentTimeMillis()));
		// Insert, update and delete are each expected to return 1. getTodo gives 1 while the row
		// exists and 0 after the delete, so it counts the rows for the main doc id.
		assertEquals(1, domino.insertTodo(todo));
		assertEquals(1, domino.getTodo("DominoImpTest-1"));
		todo.setTitle("second");
		assertEquals(1, domino.updateTodo(todo, "DominoImpTest-1", 94101, "Draft"));
		// A CachedRowSet is disconnected, so the query's rows can cross RMI and be read after the
		// statement is gone.
		CachedRowSet rows = domino.querySQL("SELECT TITLE FROM TODO WHERE MAIN_DOC_ID='DominoImpTest-1'");
		assertTrue(rows.next());
		assertEquals("second", rows.getString("TITLE"));
		assertFalse(rows.next());
		assertEquals(1, domino.deleteTodo("DominoImpTest-1", 94101));
		assertEquals(0, domino.getTodo("DominoImpTest-1"));

		// No user 94999 is ever created; getUser returns null and isExistUser false.
		assertNull(domino.getUser(94999));
		assertFalse(domino.isExistUser(94999));
	}

	@Test
	public void earliestStartTimeFollowsTheDeptChainWhenNodeAndDeptAreGiven() throws Exception {
		domino.executeBatchSQL(new String[] {
				"INSERT INTO EFFI_MONITOR(MAIN_DOC_ID, DB_ID, CURR_NODE_ID, USER_DEPT_ID2, START_TIME, END_TIME) VALUES('DominoImpTest-2', 1, 94201, 94202, "
						+ "TIMESTAMP '2024-03-01 08:00:00', TIMESTAMP '2024-03-01 09:00:00')",
				"INSERT INTO EFFI_MONITOR(MAIN_DOC_ID, DB_ID, CURR_NODE_ID, USER_DEPT_ID2, START_TIME, END_TIME) VALUES('DominoImpTest-2', 1, 94203, 94202, "
						+ "TIMESTAMP '2024-03-01 09:00:00', TIMESTAMP '2024-03-01 10:00:00')" });
		// Both rows share doc, DB id and dept 94202. Asked about node 94203, whose own row starts
		// an hour later, the service returns the start of the earlier row at node 94201 in the
		// same dept chain.
		assertEquals("2024-03-01 08:00:00", domino.getEarliestStartTime("DominoImpTest-2", 1, 94203, 94202, "2024-03-01 10:00:00"));
	}

	/**
	 * The 20 second timeout turns a call that never returns into a failure. The only row here
	 * starts and ends at the same instant, and -1 is passed as the dept.
	 */
	@Test(timeout = 20000)
	public void earliestStartTimeReturnsForAZeroLengthStep() throws Exception {
		// One statement in the batch, and the result is expected to be 1.
		assertEquals(1, domino.executeBatchSQL(new String[] {
				"INSERT INTO EFFI_MONITOR(MAIN_DOC_ID, DB_ID, CURR_NODE_ID, START_TIME, END_TIME) VALUES('DominoImpTest-3', 1, 94301, "
						+ "TIMESTAMP '2024-03-01 08:00:00', TIMESTAMP '2024-03-01 08:00:00')" }));
		assertEquals("2024-03-01 08:00:00", domino.getEarliestStartTime("DominoImpTest-3", 1, 94301, -1, "2024-03-01 08:00:00"));
	}

	@Test
	public void dutyUserIsFoundByWholeIdsOfTheDelegateList() throws Exception {
		domino.executeSQL("INSERT INTO DUTY_CONFIG(ID, IMPOWER_USER_ID, IMPOWER_TYPE, NODE_ID, BEIMPOWER_USER_ID) VALUES(94401, 94402, '94401', 'Approve', '94412,94413')");
		// BEIMPOWER_USER_ID holds a comma list. 94413 is a whole entry and yields the delegating
		// user 94402, while 4412 is only a substring of 94412 and yields 0.
		assertEquals(94402, domino.getDutyUserId(94413, 94401, "Approve"));
		assertEquals(0, domino.getDutyUserId(4412, 94401, "Approve"));
	}

	private static FlowNode node(int flowID, String name, int order) throws Exception {
		FlowNode node = new FlowNode();
		node.setCityID(1);
		node.setFlowID(flowID);
		node.setNodeName(name);
		node.setNodeOrder(order);
		FlowNodeManager.createFlowNode(node);
		return node;
	}
}
