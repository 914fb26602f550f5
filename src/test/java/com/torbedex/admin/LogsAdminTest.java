package com.torbedex.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.BeforeClass;
import org.junit.Test;

import com.torbedex.TestEnv;
import com.torbedex.database.ConnectionManager;
import com.torbedex.servlet.RequestHelper;

/** Pages of online users (admin/online.jsp), the edit log (admin/editLog.jsp) and log tables (admin/logTables.jsp). */
public class LogsAdminTest {

	@BeforeClass
	public static void start() throws Exception {
		TestEnv.start();
	}

	@Test
	public void onlineListShowsALoggedInUser() {
		HttpSession session = AdminFixtures.session("t7-session", new HashMap<String, Object>());
		// add is expected to return true for a session not yet registered, here user 1 from
		// 127.0.0.1.
		assertTrue(UserSessionManager.add(new UserSession(1, "127.0.0.1", session, "t7-session")));
		boolean listed = false;
		UserSession[] online = UserSessionManager.getAllOrderByLoginTime(false);
		// The flag is ORed over every entry, so the result does not depend on where the session
		// falls in the login-time order.
		for (int i = 0; i < online.length; i++) {
			listed |= online[i].getSessionID().equals("t7-session") && online[i].getUserID() == 1;
		}
		// The session is removed before the assertion, so it leaves the online list even when the
		// assertion fails.
		UserSessionManager.remove(session);
		assertTrue(listed);
	}

	@Test
	public void editLogListsTheRoleChange() throws Exception {
		Role role = AdminFixtures.role("t7-logged");
		// Granting function 112 to the new role is expected to write an edit-log entry for
		// SYS_ROLEFUNC whose data ID is the role's ID.
		RoleFunctionManager.addSelectedFunction(1, role.getId(), new long[] { 112 }, 1, "admin", 1, "root",
				AdminFixtures.request(), 1);
		Map<String, String> params = new HashMap<String, String>();
		// A page size of 1000 keeps the new entry on the single page that is read.
		params.put("pageSize", "1000");
		HttpServletRequest request = AdminFixtures.request(params, new HashMap<String, String>(), null);
		// getLogList leaves its result in the INFOLIST request attribute, which the fixture
		// request keeps in its own map.
		new SysWebEditLogManager().getLogList(request);
		boolean listed = false;
		for (Iterator it = ((List) request.getAttribute("INFOLIST")).iterator(); it.hasNext();) {
			SysWebEditLog log = (SysWebEditLog) it.next();
			listed |= "SYS_ROLEFUNC".equals(log.getOper_table()) && String.valueOf(role.getId()).equals(log.getOper_data_id());
		}
		assertTrue(listed);
	}

	/** Behind a proxy the edit log records the client the proxy names, not the proxy. */
	@Test
	public void editLogTakesTheClientAddressFromProxyHeaders() {
		SysWebEditLogManager logManager = new SysWebEditLogManager();
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("WL-Proxy-Client-IP", "127.0.0.8");
		// With only WL-Proxy-Client-IP set, its value is returned instead of the fixture's
		// 127.0.0.1. Once Proxy-Client-IP is also set, that one wins, so it is checked first.
		assertEquals("127.0.0.8", logManager.getIp(AdminFixtures.request(new HashMap<String, String>(), headers, null)));
		headers.put("Proxy-Client-IP", "127.0.0.9");
		assertEquals("127.0.0.9", logManager.getIp(AdminFixtures.request(new HashMap<String, String>(), headers, null)));
	}

	@Test
	public void logTableListsTheRowsOfTheOperatorsCity() throws Exception {
		// The connection is closed in finally, so it is released even if the insert throws.
		Connection con = ConnectionManager.getConnection();
		try {
			PreparedStatement pstmt = con.prepareStatement("INSERT INTO TODO (ID, USERNAME, URL, TITLE, START_TIME, CREATED_TIME, CITY_ID) "
					+ "VALUES (97001, 't7log/GDTEL', 'http://localhost/t7', 't7 title', SYSDATE, SYSDATE, 1)");
			pstmt.executeUpdate();
		} finally {
			con.close();
		}
		Map<String, Object> attributes = new HashMap<String, Object>();
		// The session carries an admin authorization under the key the log-table query reads. The
		// inserted row is given city 1, the city the test expects for that operator.
		attributes.put(AuthorizationFactory.SESSION_AUTHORIZATION, AuthorizationFactory.getAuthorization("admin", "admin", "127.0.0.1"));
		Map<String, String> params = new HashMap<String, String>();
		params.put("tableName", "TODO");
		// The pattern t7log% is expected to match the username t7log/GDTEL inserted above and
		// nothing else, so exactly one row comes back.
		params.put("userName", "t7log%");
		HttpServletRequest request = AdminFixtures.request(params, new HashMap<String, String>(),
				AdminFixtures.session("t7-log-session", attributes));

		// Rows come back as String arrays, and index 2 is expected to hold the title inserted
		// above.
		List rows = new UserData().GetInfo(new RequestHelper(request, null));
		assertEquals(1, rows.size());
		assertEquals("t7 title", ((String[]) rows.get(0))[2]);
	}
}
