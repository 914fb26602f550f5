/*
 * Walks one order from creation to approval. It seeds a group, an active user with the passenger's
 * id number, an itinerary and a matching order, then lists the order as an approver, approves it
 * and lists it again. An HbServiceStandIn listens locally, and its address goes into the hbService
 * property, so the call passOrder makes to the partner is captured and its arguments can be
 * checked. Finally, setting the user inactive shows that listing and counting depend on that user
 * row.
 */
package com.torbedex.flights;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.Statement;
import java.util.List;

import org.junit.Test;

import com.torbedex.Globals;
import com.torbedex.TestEnv;
import com.torbedex.database.ConnectionManager;

import hbservice.HbServiceStandIn;

/**
 * An approver lists the orders of the users under a group and approves one; passOrder calls the
 * partner's approvalOrder (stand-in) and records the approval. Ids 913xx.
 */
public class PassOrderTest {

	@Test
	public void approvalReachesThePartnerAndIsRecorded() throws Exception {
		TestEnv.start();
		String idNumber = "440100199001019301";
		try (Connection con = ConnectionManager.getConnection(); Statement st = con.createStatement()) {
			// Group 91301 hangs under parent 1, the id passed as the last argument of the listing
			// calls.
			st.executeUpdate("INSERT INTO GDTEL_GROUP (GROUPID, GROUP_NAME, ORDERID, PARENTID, ISUSE) VALUES (91301, '差旅91301', 91301, 1, 1)");
			// ID_CARD equals the itinerary's passenger id, and ISUSE 1 keeps the user listed until
			// the final update.
			st.executeUpdate("INSERT INTO GDTEL_USER (USERID, USERNAME, GROUPID, NAME, ISUSE, ORDERID, ID_CARD) VALUES (91301, 'u91301', 91301, '旅客91301', 1, 1, '" + idNumber + "')");
		}
		FlightsInfo trip = FlightsInfoTest.itinerary("91301", "出差91301", idNumber, "2026-09-01");
		FlightsInfoManager.getInstance().insertFlightInfo(trip);
		OrderInfoManager manager = OrderInfoManager.getInstance();
		// Inserts through the manager directly, not through Axis; it returns true because the
		// itinerary above matches.
		assertTrue(manager.insertOrderInfo(OrderInfoServiceTest.order("91301", idNumber, trip.getPassengerName(), "2026-09-01")));

		// Group 1 is the root: its subtree holds group 91301.
		List list = manager.loadOrderInfoByPage(9999, 0, 20, "", "91301", "", "", 1);
		assertEquals(1, list.size());
		assertEquals(1, manager.loadOrderInfoCount(9999, "", "91301", "", "", 1));
		OrderInfo listed = (OrderInfo) list.get(0);
		SubOrderInfo sub = listed.getSubOrderInfo()[0];
		// The order sent the code "can" as origin, but the listing shows the itinerary's start
		// address, and the main doc id is the itinerary id 91301.
		assertEquals("广州", sub.getOrgName());
		assertEquals("91301", sub.getMainDocID());

		HbServiceStandIn partner = new HbServiceStandIn(0);
		try {
			// Points hbService at the local listener before passOrder runs; the finally stops the
			// listener even if an assertion fails.
			Globals.setProperty("hbService", "http://localhost:" + partner.getPort() + "/hbService");
			ApprovalOrderInfo approval = new ApprovalOrderInfo();
			approval.setForderformid(listed.getForderFormid());
			approval.setCheckvalue(listed.getCheckValue());
			approval.setCheckResult("1");
			assertTrue(manager.passOrder(approval, 1, sub.getMainDocID()));
			assertEquals(1, partner.getReceived().size());
			// The partner received exactly one call, with the form id, the check value and the
			// check result, in that order.
			assertArrayEquals(new String[] { "91301", "cv91301", "1" }, partner.getReceived().get(0));
		} finally {
			partner.stop();
		}

		OrderInfo approved = (OrderInfo) manager.loadOrderInfoByPage(9999, 0, 20, "", "91301", "", "", 1).get(0);
		assertEquals(1, approved.getSubOrderInfo()[0].getStatus());
		// The pass user id is 1, the value given to passOrder as its second argument.
		assertEquals(1, approved.getPassUserID());

		// An inactive passenger's orders are neither listed nor counted.
		try (Connection con = ConnectionManager.getConnection(); Statement st = con.createStatement()) {
			st.executeUpdate("UPDATE GDTEL_USER SET ISUSE = 0 WHERE USERID = 91301");
		}
		assertEquals(0, manager.loadOrderInfoCount(9999, "", "91301", "", "", 1));
	}
}
