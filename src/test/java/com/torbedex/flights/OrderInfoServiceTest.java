/*
 * Sends orders through the Axis engine configured by the project's server-config.wsdd, in process
 * and without an HTTP server, then reads the stored status back over JDBC. sendOrder builds a new
 * AxisServer and LocalTransport on every call, so each order is serialized and handled by the
 * deployed FlightsOrderService as a partner's request would be. The order helper makes an
 * OrderInfo with one sub-order; its form id also seeds the sub-order id and the check value.
 * PassOrderTest reuses it.
 */
package com.torbedex.flights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.xml.namespace.QName;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.configuration.FileProvider;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;
import org.apache.axis.server.AxisServer;
import org.apache.axis.transport.local.LocalTransport;
import org.junit.BeforeClass;
import org.junit.Test;

import com.torbedex.TestEnv;
import com.torbedex.database.ConnectionManager;

/**
 * The booking partner sends orders to the Axis service of WEB-INF/server-config.wsdd; each
 * sub-order is checked against the approved itineraries. Ids 912xx.
 */
public class OrderInfoServiceTest {
	/**
	 * The operation name and both bean type mappings are qualified with this one namespace.
	 */
	static final String NS = "http://flights.torbedex.com";

	@BeforeClass
	public static void start() throws Exception {
		TestEnv.start();
	}

	static OrderInfo order(String formid, String idNumber, String name, String date) {
		SubOrderInfo sub = new SubOrderInfo();
		// The sub-order id is the form id plus "-1", for example 91201-1.
		sub.setFsubOrderid(formid + "-1");
		sub.setOrgName("can");
		sub.setDstName("PEK");
		sub.setTakeOffDate(date);
		sub.setName(name);
		sub.setCertifyID("NI");
		sub.setIdNumber(idNumber);
		sub.setFlightClass("Y");
		sub.setPrice("1700");
		OrderInfo order = new OrderInfo();
		order.setForderFormid(formid);
		order.setMoney("1750");
		order.setCheckValue("cv" + formid);
		order.setSubOrderInfo(new SubOrderInfo[] { sub });
		return order;
	}

	/** Sends the order as the partner does, through the deployed service. */
	static boolean sendOrder(OrderInfo order) throws Exception {
		AxisServer server = new AxisServer(new FileProvider("src/main/webapp/WEB-INF/server-config.wsdd"));
		LocalTransport transport = new LocalTransport(server);
		// Names the deployed service that the local transport dispatches to.
		transport.setRemoteService("FlightsOrderService");
		Call call = (Call) new Service().createCall();
		call.setTransport(transport);
		// Both classes are registered because OrderInfo carries a SubOrderInfo array; without a
		// mapping for each, the call could not encode the nested beans.
		register(call, OrderInfo.class, "OrderInfo");
		register(call, SubOrderInfo.class, "SubOrderInfo");
		call.setOperationName(new QName(NS, "insertOrderInfo"));
		// The operation answers with a Boolean, unboxed here. An Axis fault surfaces as an
		// exception from invoke, not as false.
		return ((Boolean) call.invoke(new Object[] { order })).booleanValue();
	}

	private static void register(Call call, Class type, String name) {
		QName qname = new QName(NS, name);
		// Bean factories map the class to and from the qualified type name through its properties.
		call.registerTypeMapping(type, qname, new BeanSerializerFactory(type, qname), new BeanDeserializerFactory(type, qname));
	}

	static int status(String formid) throws Exception {
		try (Connection con = ConnectionManager.getConnection();
				PreparedStatement pstmt = con.prepareStatement("SELECT status FROM flights_order_info WHERE forder_formid=?")) {
			pstmt.setString(1, formid);
			try (ResultSet rs = pstmt.executeQuery()) {
				// Asserting inside the helper makes a missing order row fail the test instead of
				// yielding a default status.
				assertTrue(rs.next());
				return rs.getInt(1);
			}
		}
	}

	@Test
	public void orderMatchingAnItineraryIsAcceptedOtherFails() throws Exception {
		// The first order must match this itinerary: the same passenger id number, name and date.
		FlightsInfo trip = FlightsInfoTest.itinerary("91201", "出差91201", "440100199001019201", "2026-08-01");
		FlightsInfoManager.getInstance().insertFlightInfo(trip);

		assertTrue(sendOrder(order("91201", "440100199001019201", trip.getPassengerName(), "2026-08-01")));
		// The matched order is stored with status 0; the unmatched one below is still stored, with
		// status 2, even though the call returns false.
		assertEquals(0, status("91201"));
		// Same passenger and route, but no itinerary on that day.
		assertFalse(sendOrder(order("91202", "440100199001019201", trip.getPassengerName(), "2026-08-02")));
		assertEquals(2, status("91202"));
	}
}
