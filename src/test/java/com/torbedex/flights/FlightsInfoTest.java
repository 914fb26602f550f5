/*
 * Checks itinerary storage from two entry points: the RMI DominoService and FlightsInfoManager
 * directly. Both kinds of row are read back with the manager's count and page queries. The
 * itinerary helper builds a full FlightsInfo in which only the id, title, passenger id and date
 * vary, and the other test classes in this package reuse it. Each test gives its titles a shared
 * prefix and passes that prefix as the first string filter, so it sees only its own rows in the
 * shared database.
 */
package com.torbedex.flights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.rmi.Naming;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.torbedex.TestEnv;
import com.torbedex.rmi.DominoInt;

/** Approved itineraries arrive over RMI and are listed by page; update and delete. Ids 911xx. */
public class FlightsInfoTest {

	@BeforeClass
	public static void start() throws Exception {
		TestEnv.start();
	}

	/**
	 * The passenger name is derived from the id; the order tests read it back through
	 * getPassengerName so their orders carry the same name.
	 */
	static FlightsInfo itinerary(String id, String title, String passengerID, String date) {
		FlightsInfo info = new FlightsInfo();
		info.setID(id);
		info.setTitle(title);
		info.setPassengerID(passengerID);
		info.setPassengerName("测试旅客" + id);
		info.setFlightNum("CZ3101");
		info.setCabinCode("Y");
		info.setStartAddress("广州");
		info.setEndAddress("北京");
		info.setStartDate(date);
		info.setStartTime("08:00");
		info.setEndDate(date);
		info.setEnd_time("11:10");
		info.setCost(1700);
		info.setStatus(0);
		return info;
	}

	@Test
	public void itinerariesSentOverRmiAreListed() throws Exception {
		// Reaches the service through the registry the application binds on TestEnv.RMI_PORT, as a
		// remote agent would.
		DominoInt domino = (DominoInt) Naming.lookup("//localhost:" + TestEnv.RMI_PORT + "/DominoService");
		assertTrue(domino.insertFlightsInfo(itinerary("91101", "出差91101", "440100199001019101", "2026-05-01")));
		assertTrue(domino.insertFlightsInfo(itinerary("91102", "出差91102", "440100199001019102", "2026-05-03")));

		FlightsInfoManager manager = FlightsInfoManager.getInstance();
		// The two itineraries sit exactly on the two bound dates, so a count of 2 shows that both
		// bounds admit their own day.
		assertEquals(2, manager.loadFlightsInfoCount(9999, "出差911", "", "2026-05-01", "2026-05-03"));
		// The page call takes two extra ints, 0 and 20, before the same filters as the count, and
		// returns the same two rows.
		List list = manager.loadFlightsInfoByPage(9999, 0, 20, "出差911", "", "2026-05-01", "2026-05-03");
		assertEquals(2, list.size());
		// Latest start date first.
		FlightsInfo first = (FlightsInfo) list.get(0);
		assertEquals("91102", first.getID());
		assertEquals("北京", first.getEndAddress());
		assertEquals("CZ3101", first.getFlightNum());
		// The end date bound includes its whole day; the start bound excludes earlier dates.
		assertEquals(1, manager.loadFlightsInfoCount(9999, "出差911", "", "2026-05-02", ""));
	}

	@Test
	public void updateFlightInfoRewritesTheRow() throws Exception {
		FlightsInfoManager manager = FlightsInfoManager.getInstance();
		manager.insertFlightInfo(itinerary("91111", "出差91111", "440100199001019111", "2026-06-01"));
		// Keeps id 91111 but changes the title, date, flight number, cost and status; the checks
		// below expect the existing row with that id to be rewritten.
		FlightsInfo changed = itinerary("91111", "改签91111", "440100199001019111", "2026-06-02");
		changed.setFlightNum("CZ3103");
		changed.setCost(1500.5);
		changed.setStatus(1);
		manager.updateFlightInfo(changed);

		// The old title no longer matches any row, so the update replaced the row rather than
		// adding a second one.
		assertEquals(0, manager.loadFlightsInfoCount(9999, "出差91111", "", "", ""));
		List list = manager.loadFlightsInfoByPage(1, 0, 20, "改签91111", "", "2026-06-02", "2026-06-02");
		assertEquals(1, list.size());
		FlightsInfo row = (FlightsInfo) list.get(0);
		assertEquals("CZ3103", row.getFlightNum());
		// Cost is a double, hence the 0.001 tolerance; the .5 shows that the fraction survives the
		// round trip.
		assertEquals(1500.5, row.getCost(), 0.001);
	}

	@Test
	public void deleteFlightInfoRemovesOnlyThatRow() throws Exception {
		FlightsInfoManager manager = FlightsInfoManager.getInstance();
		manager.insertFlightInfo(itinerary("91121", "删除91121", "440100199001019121", "2026-07-01"));
		manager.insertFlightInfo(itinerary("91122", "删除91122", "440100199001019122", "2026-07-01"));
		// Only the id is set on the object given to delete.
		FlightsInfo gone = new FlightsInfo();
		gone.setID("91121");
		manager.deleteFlightInfo(gone);

		// The prefix matches both inserted titles; one row left, with id 91122, shows that only
		// 91121 was removed.
		List list = manager.loadFlightsInfoByPage(9999, 0, 20, "删除9112", "", "", "");
		assertEquals(1, list.size());
		assertEquals("91122", ((FlightsInfo) list.get(0)).getID());
	}
}
