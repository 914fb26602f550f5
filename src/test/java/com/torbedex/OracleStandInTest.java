/*
 * Runs Oracle-specific SQL (outer joins, nested counts, date arithmetic on binds, hierarchical
 * queries, CLOB locators, sysdate fractions) through the project classes that issue it, against
 * the database TestEnv sets up. Each test seeds rows through the sql helper, which takes a pooled
 * connection from ConnectionManager. It then reloads or calls the manager concerned and checks
 * what comes back. Cached managers must be reloaded after seeding so that they see the new rows.
 */
package com.torbedex;

import static com.torbedex.Constants.DAY;
import static com.torbedex.Constants.HOUR;
import static com.torbedex.Constants.MINUTE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.rmi.Naming;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.torbedex.admin.FlowConfigManager;
import com.torbedex.admin.GDCity;
import com.torbedex.admin.GDCityServerManager;
import com.torbedex.admin.User;
import com.torbedex.admin.UserNodeManager;
import com.torbedex.bpms.INFO;
import com.torbedex.bpms.INFOManager;
import com.torbedex.bpms.TodoDoneToreadRead;
import com.torbedex.bpms.TodoDoneToreadReadManager;
import com.torbedex.bpms.bulletin.Inform;
import com.torbedex.bpms.bulletin.InformUtil;
import com.torbedex.database.ConnectionManager;
import com.torbedex.rmi.DominoInt;

/**
 * The Oracle SQL that H2 alone cannot run, each construct through the project class that uses it,
 * against the stand-in database. Rows made here use ids 93xxx.
 */
public class OracleStandInTest {


	/**
	 * TestEnv.start returns at once after its first call, so the shared pool and RMI service are
	 * set up once per JVM however many test classes call it.
	 */
	@BeforeClass
	public static void start() throws Exception {
		TestEnv.start();
	}

	/** (+): the city list holds cities with and without servers. */
	@Test
	public void cityListHoldsCitiesWithAndWithoutServers() throws Exception {
		// City 93001 gets no SERVER_CONFIG rows and city 93002 gets two, so the outer join must
		// keep a city with an empty server list as well as one with several.
		sql("INSERT INTO GDCITY (ID, CH_NAME, SIM_NAME, GROUPID, VISIBLE) VALUES (?, ?, ?, ?, 0)", 93001, "NoServer", "NS", 93001);
		sql("INSERT INTO GDCITY (ID, CH_NAME, SIM_NAME, GROUPID, VISIBLE) VALUES (?, ?, ?, ?, 0)", 93002, "TwoServers", "TS", 93002);
		sql("INSERT INTO SERVER_CONFIG (ID, GDCITY_ID, SERVER_TYPE, DOM_NAME, IP_ADDRESS) VALUES (?, ?, ?, ?, ?)", 93001, 93002, "oaserver", "oa93", "127.0.0.1");
		sql("INSERT INTO SERVER_CONFIG (ID, GDCITY_ID, SERVER_TYPE, DOM_NAME, IP_ADDRESS) VALUES (?, ?, ?, ?, ?)", 93002, 93002, "mailserver", "mail93", "127.0.0.1");
		try {
			GDCityServerManager.reloadAll();
			GDCity none = GDCityServerManager.getGDCity(93001);
			GDCity two = GDCityServerManager.getGDCity(93002);
			assertNotNull(none);
			assertEquals("NoServer", none.getChName());
			assertEquals(0, none.getServerList().size());
			assertNotNull(two);
			assertEquals(2, two.getServerList().size());
			assertEquals(93001, GDCityServerManager.getCityID(93001));
		} finally {
			sql("DELETE FROM SERVER_CONFIG WHERE GDCITY_ID = ?", 93002);
			sql("DELETE FROM GDCITY WHERE ID IN (?, ?)", 93001, 93002);
			GDCityServerManager.reloadAll();
		}
	}

	/** count(count(*)) ... GROUP BY: the cross-list search counts and lists the matching documents. */
	@Test
	public void crossListSearchReturnsMatchingRows() throws Exception {
		// FLOW_NAME on the seeded documents holds "93001", so the search has to resolve it through
		// this flow; the reload puts the new flow into the cache.
		sql("INSERT INTO FLOW_CONFIG (FLOW_ID, FLOW_NAME, GDCITY_ID) VALUES (?, ?, ?)", 93001, "Flow93", 93);
		FlowConfigManager.reloadAll();
		String[] tables = { "TODO", "DONE", "TOREAD", "READ" };
		for (int i = 0; i < tables.length; i++) {
			// Seeds one row per table, ids 93001 to 93004, documents doc93-0 to doc93-3, started
			// 2020-03-01 to 2020-03-04, all inside the searched range.
			document(tables[i], 93001 + i, "doc93-" + i, "t93 " + tables[i], "u93/T", "2020-03-0" + (i + 1));
		}
		// The same document twice counts once; other dates and users do not match.
		document("DONE", 93010, "doc93-0", "t93 TODO again", "u93/T", "2020-03-02");
		// April 1 lies outside the range 2020-03-01 to 2020-03-04.
		document("TODO", 93011, "doc93-late", "t93 late", "u93/T", "2020-04-01");
		// The user x93/T differs from the u93/T the manager is built with.
		document("TODO", 93012, "doc93-other", "t93 other", "x93/T", "2020-03-02");

		TodoDoneToreadReadManager manager = new TodoDoneToreadReadManager(93, 93001, 93001, "u93", "u93/T", 93001);
		manager.setCurrentPage(1);
		HashMap columns = new HashMap();
		columns.put("tbQuery", "TODO_DONE_TOREAD_READ");
		columns.put("title", "t93");
		// No seeded row has flow 99999, yet the assertions below still expect all four documents.
		columns.put("flowId", "99999");
		columns.put("startTime", "2020-03-01");
		columns.put("endTime", "2020-03-04");
		List list = manager.getInfoListByPage(columns);

		List<String> docs = new ArrayList<String>();
		for (Object o : list) {
			docs.add(((TodoDoneToreadRead) o).getMaindocid());
		}
		assertEquals(4, manager.getRowCount());
		assertEquals(4, docs.size());
		assertTrue(docs.containsAll(java.util.Arrays.asList("doc93-0", "doc93-1", "doc93-2", "doc93-3")));
		// "Flow93" comes from FLOW_CONFIG, looked up through the FLOW_NAME value "93001".
		assertEquals("Flow93", ((TodoDoneToreadRead) list.get(0)).getFlowname());
	}

	/** A date bind in ? + 1: the expired and rolling notice lists. */
	@Test
	public void expiredAndRollingNoticesMatchTheirDates() throws Exception {
		// 93001 was valid until two days ago, 93002 runs from three days ago to five days ahead,
		// and 93003 is issued only in three days.
		long now = System.currentTimeMillis();
		notice("93001", "t93 expired", now - 3 * DAY, now - 2 * DAY);
		notice("93002", "t93 current", now - 3 * DAY, now + 5 * DAY);
		notice("93003", "t93 not yet issued", now + 3 * DAY, now + 5 * DAY);

		// As InformExpireViewCommand asks: valid until today (+1 day).
		HashMap expired = new HashMap();
		expired.put("TITLE", "t93");
		expired.put("ISSUENAME", "");
		// With one day added to this bind, only notices whose validity ends before tomorrow match.
		// That is 93001; 93002 runs five more days.
		expired.put("VALID_TIME_END", new java.sql.Date(now));
		assertEquals(java.util.Arrays.asList("93001"), ids(new InformUtil().getInfoListByPage("1", expired)));

		// As InformRollViewCommand asks: issued by today (+1 day), still valid, rolling, issued.
		HashMap rolling = new HashMap();
		// An issue time up to tomorrow drops 93003, and valid from today drops 93001. ISROLL "0"
		// and STATUS "2" match what notice() writes.
		rolling.put("ISSUE_TIME_END", new java.sql.Date(now));
		rolling.put("VALID_TIME_BEGIN", new java.sql.Date(now));
		rolling.put("ISROLL", "0");
		rolling.put("STATUS", "2");
		InformUtil roll = new InformUtil();
		// One page of 100 holds every match, and the checks use contains because rows outside this
		// test may also qualify.
		roll.setPageSize(100);
		roll.setCurrentPage(1);
		List<String> rolled = ids(roll.getInfoListByPage("1", rolling));
		assertTrue(rolled.contains("93002"));
		assertFalse(rolled.contains("93001"));
		assertFalse(rolled.contains("93003"));
	}

	/** CONNECT BY ... ORDER SIBLINGS BY with ROWNUM: RMI getUser(groupID, nodeID) in group-tree order. */
	@Test
	public void rmiGetUserListsNodeUsersInGroupTreeOrder() throws Exception {
		// 93100 has the children 93102 (orderid 1) and 93101 (orderid 2); 93103 is under 93101,
		// 93104 (not in use) under 93102. The walk: 93100, 93102, 93104, 93101, 93103.
		group(93100, 1, 1);
		group(93101, 93100, 2);
		group(93102, 93100, 1);
		group(93103, 93101, 1);
		// This group is written with ISUSE 0, unlike group(), so user 93206 on it is left out of
		// the expected list.
		sql("INSERT INTO GDTEL_GROUP (GROUPID, GROUP_NAME, PARENTID, ORDERID, GROUP_LAYER, ISUSE) VALUES (?, ?, ?, ?, 2, 0)", 93104, "g93104", 93102, 1);
		user(93201, 93103, 1);
		user(93202, 93101, 1);
		user(93203, 93102, 2);
		user(93204, 93102, 1);
		user(93205, 93100, 1);
		user(93206, 93104, 1);
		user(93207, 93100, 2); // not on the node
		// Only 93201 to 93206 are put on node 93300; 93207 is not.
		for (int id = 93201; id <= 93206; id++) {
			sql("INSERT INTO USER_NODE (USERID, NODE_ID) VALUES (?, ?)", id, 93300);
		}

		// The lookup goes through the registry on TestEnv.RMI_PORT, so getUser is called as a
		// remote client would call it.
		DominoInt domino = (DominoInt) Naming.lookup("//localhost:" + TestEnv.RMI_PORT + "/DominoService");
		List<Long> ids = new ArrayList<Long>();
		for (Object o : domino.getUser(93100, 93300)) {
			ids.add(((User) o).getId());
		}
		// Trace: 93100 gives 93205; 93102 (orderid 1) gives 93204 then 93203 by user orderid;
		// 93104 is skipped; 93101 gives 93202; 93103 gives 93201.
		assertEquals(java.util.Arrays.asList(93205L, 93204L, 93203L, 93202L, 93201L), ids);
	}

	/** EMPTY_CLOB() and a CLOB written through its locator: an INFO notice saves and loads its content. */
	@Test
	public void infoNoticeSavesAndLoadsItsContent() throws Exception {
		INFO info = new INFO();
		info.setTITLE("t93 info");
		info.setISSUE_TIME(new java.util.Date());
		info.setVALID_TIME(new java.util.Date(System.currentTimeMillis() + DAY));
		// The content has non-ASCII text, so the CLOB round trip covers multibyte characters.
		info.setCONTENT("通知正文 t93");
		info.setSTATUS(2);
		INFOManager.create(info);
		assertEquals("通知正文 t93", INFOManager.get(info.getINFO_ID()).getCONTENT());

		// The shorter "new" must come back exactly, with no tail of the longer earlier content
		// left in the CLOB.
		info.setCONTENT("new");
		INFOManager.modify(info);
		assertEquals("new", INFOManager.get(info.getINFO_ID()).getCONTENT());
	}

	/** sysdate-1/24: the one-hour purge of node actions keeps a row stamped ten minutes ago. */
	@Test
	public void oneHourPurgeKeepsRecentActions() throws Exception {
		long now = System.currentTimeMillis();
		// 93401 is ten minutes old and is kept; 93402 is two hours old, past the one-hour cut, and
		// is purged.
		sql("INSERT INTO USER_NODE_ACTION (USERID, ACT_TIME) VALUES (?, ?)", 93401, new Timestamp(now - 10 * MINUTE));
		sql("INSERT INTO USER_NODE_ACTION (USERID, ACT_TIME) VALUES (?, ?)", 93402, new Timestamp(now - 2 * HOUR));

		// The argument is a yyyy-MM-dd HH:mm:ss string three hours before now.
		UserNodeManager.reloadAll(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(now - 3 * HOUR)));

		assertEquals(1, count("SELECT count(*) FROM USER_NODE_ACTION WHERE USERID = 93401"));
		assertEquals(0, count("SELECT count(*) FROM USER_NODE_ACTION WHERE USERID = 93402"));
	}

	// ---------------------------------------------------------------- data

	private static void document(String table, long id, String doc, String title, String username, String start)
			throws Exception {
		// The table name is joined into the SQL text and the values are bound. START_TIME comes
		// from java.sql.Date.valueOf, which needs yyyy-MM-dd.
		sql("INSERT INTO " + table + " (ID, MAIN_DOC_ID, USERNAME, TITLE, FLOW_NAME, START_TIME, CITY_ID, USER_ID)"
				+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?)", id, doc, username, title, "93001", java.sql.Date.valueOf(start), 93, 93001);
	}

	private static void notice(String id, String title, long issue, long valid) throws Exception {
		// Every notice gets TYPE 1, ISSUE_AREA 0, ISROLL 0 and STATUS 2, the values the rolling
		// query asks for.
		sql("INSERT INTO INFORM (ID, TITLE, TYPE, ISSUE_TIME, VALID_TIME, ISSUE_AREA, ISROLL, STATUS) VALUES (?, ?, 1, ?, ?, 0, 0, 2)",
				id, title, new Timestamp(issue), new Timestamp(valid));
	}

	private static void group(long id, long parent, int order) throws Exception {
		// Groups made here have ISUSE 1 and GROUP_LAYER 2; parent and order drive the tree walk.
		sql("INSERT INTO GDTEL_GROUP (GROUPID, GROUP_NAME, PARENTID, ORDERID, GROUP_LAYER, ISUSE) VALUES (?, ?, ?, ?, 2, 1)", id, "g" + id, parent, order);
	}

	private static void user(long id, long group, int order) throws Exception {
		// Each user gets ROLEID 1, ISUSE 1 and the full name "u<id>/T".
		sql("INSERT INTO GDTEL_USER (USERID, USERNAME, GROUPID, ROLEID, FULLNAME, NAME, ORDERID, ISUSE) VALUES (?, ?, ?, 1, ?, ?, ?, 1)",
				id, "u" + id, group, "u" + id + "/T", "u" + id, order);
	}

	private static List<String> ids(List informs) {
		List<String> ids = new ArrayList<String>();
		for (Object o : informs) {
			ids.add(((Inform) o).getId());
		}
		return ids;
	}

	/**
	 * Values bind in order to the placeholders, 1-based, so their number must match the ?s.
	 * Connection and statement close after the single update.
	 */
	private static void sql(String sql, Object... values) throws Exception {
		try (Connection con = ConnectionManager.getConnection(); PreparedStatement ps = con.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				ps.setObject(i + 1, values[i]);
			}
			ps.executeUpdate();
		}
	}

	/**
	 * count(*) without GROUP BY returns exactly one row, so one next() is enough.
	 */
	private static int count(String sql) throws Exception {
		try (Connection con = ConnectionManager.getConnection(); PreparedStatement ps = con.prepareStatement(sql);
				ResultSet rs = ps.executeQuery()) {
			rs.next();
			return rs.getInt(1);
		}
	}
}
