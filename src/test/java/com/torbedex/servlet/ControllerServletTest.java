/*
 * Drives ControllerServlet through ServletFakes: each call builds a request from a path, a session
 * and parameter pairs, and the test inspects the forward target, redirect and request attributes
 * the command left behind. Sessions come from login, which stores the authorization the commands
 * check, so a bare session is sent to the login page instead. Rows are seeded either through the
 * pages themselves or with the sql helper over a new JDBC connection. The helpers scan the
 * INFOLIST attribute for this test's rows by user id, role id, main document id or notice id.
 */
package com.torbedex.servlet;

import static com.torbedex.Constants.DAY;
import static com.torbedex.servlet.ServletFakes.call;
import static com.torbedex.servlet.ServletFakes.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

import com.torbedex.admin.FlowConfigManager;
import com.torbedex.admin.Role;
import com.torbedex.admin.RoleManager;
import com.torbedex.admin.UnauthorizedException;
import com.torbedex.bpms.TodoDoneToreadRead;
import com.torbedex.bpms.bulletin.Inform;
import com.torbedex.bpms.purview.PurviewQueryRole;
import com.torbedex.bpms.purview.PurviewQueryUser;
import com.torbedex.database.ConnectionManager;
import com.torbedex.servlet.ServletFakes.Exchange;
import com.torbedex.util.StringUtils;

/**
 * The front-controller pages, as a browser reaches them. Rows made here use
 * ids 95xxx.
 */
public class ControllerServletTest {

	/**
	 * Every page a command forwards to sits under WEB-INF, which the container never serves
	 * directly, so the pages are reached only through the controller.
	 */
	private static final String JSP = "/WEB-INF/jsp/";


	/** A wrong password is refused with the factory's message; a login reaches the commands. */
	@Test
	public void loginGuardsTheCommands() throws Exception {
		try {
			// login lets the factory's UnauthorizedException through, so fail runs only if the
			// wrong password is accepted.
			login("admin", "wrong");
			fail();
		} catch (UnauthorizedException e) {
			assertEquals("无效的用户名或密码。", e.getMessage());
		}
		// An empty session has no authorization: the controller redirects to the login page under
		// the context path and forwards nowhere.
		Exchange anonymous = call("/listConfigUser.do", ServletFakes.session());
		assertEquals("/bpms/login.jsp", anonymous.redirect);
		assertNull(anonymous.forward);

		Exchange list = call("/listConfigUser.do", login("admin", "admin"));
		assertEquals(JSP + "purview/listConfigUser.jsp", list.forward);
		assertTrue(list.get("INFOLIST") instanceof List);
	}

	/** User query purview rows are added (one without a user name), listed, edited, shown, deleted. */
	@Test
	public void userPurviewAddListEditShowDelete() throws Exception {
		Map<String, Object> admin = login("admin", "admin");
		Exchange added = call("/addConfigUserSubmit.do", admin, "user_id", "95001", "user_name", "甲", "purview_area", "1");
		assertEquals(JSP + "purview/listConfigUser.jsp", added.forward);
		// On success the error attribute is the empty string, not null; the duplicate role case
		// below sets a message in it instead.
		assertEquals("", added.get("error"));
		// An empty user name is accepted; the row is still found in the list below.
		call("/addConfigUserSubmit.do", admin, "user_id", "95002", "user_name", "", "purview_area", "2");

		Exchange list = call("/listConfigUser.do", admin);
		PurviewQueryUser first = userRow(list, "95001");
		PurviewQueryUser second = userRow(list, "95002");
		assertEquals("甲", first.getUser_name());
		// The form sends no city id, yet the stored row has city 1.
		assertEquals(1, first.getCity_id());
		assertEquals(2, second.getPurview_area());

		// Edit, show and delete take the generated row id from the list, not the user id 95001 or
		// 95002.
		Exchange form = call("/editConfigUser.do", admin, "id", "" + second.getId());
		assertEquals(JSP + "purview/editConfigUser.jsp", form.forward);
		assertEquals(second.getId(), ((PurviewQueryUser) form.get("pqu")).getId());
		Exchange edited = call("/editConfigUserSubmit.do", admin, "id", "" + second.getId(), "user_id", "95002",
				"user_name", "乙", "purview_area", "1");
		// The edit submit forwards back to the list, so the changed row is read from its INFOLIST.
		assertEquals("乙", userRow(edited, "95002").getUser_name());

		Exchange shown = call("/showConfigUser.do", admin, "id", "" + second.getId());
		assertEquals(JSP + "purview/showConfigUser.jsp", shown.forward);
		assertEquals(1, ((PurviewQueryUser) shown.get("pqu")).getPurview_area());

		// call joins a repeated name into one multi-valued parameter, so both rows go in a single
		// delete request.
		Exchange deleted = call("/delConfigUserSubmit.do", admin, "id", "" + first.getId(), "id", "" + second.getId());
		assertEquals(JSP + "purview/listConfigUser.jsp", deleted.forward);
		assertNull(userRow(deleted, "95001"));
		assertNull(userRow(deleted, "95002"));
	}

	/** Role query purview rows likewise; adding a configured role again shows the command's error. */
	@Test
	public void rolePurviewAddListEditShowDeleteAndDuplicate() throws Exception {
		Map<String, Object> admin = login("admin", "admin");
		// The roles are created first through RoleManager, because the purview rows refer to role
		// ids.
		long roleA = role("t95 role A", admin);
		long roleB = role("t95 role B", admin);

		Exchange added = call("/addConfigRoleSubmit.do", admin, "roleID", "" + roleA, "purview_area", "1");
		assertEquals(JSP + "purview/listConfigRole.jsp", added.forward);
		assertEquals("", added.get("error"));
		call("/addConfigRoleSubmit.do", admin, "roleID", "" + roleB, "purview_area", "2");
		Exchange again = call("/addConfigRoleSubmit.do", admin, "roleID", "" + roleA, "purview_area", "2");
		assertEquals("此角色已配置,请不要重复配置.", again.get("error"));

		Exchange list = call("/listConfigRole.do", admin);
		PurviewQueryRole a = roleRow(list, roleA);
		PurviewQueryRole b = roleRow(list, roleB);
		assertEquals("t95 role A", a.getRole_name());
		assertEquals(1, a.getPurview_area());
		assertEquals(2, b.getPurview_area());
		// The refused second add of role A stored nothing: exactly one row carries its id.
		assertEquals(1, count(list, roleA));

		Exchange form = call("/editConfigRole.do", admin, "id", "" + b.getId());
		assertEquals(JSP + "purview/editConfigRole.jsp", form.forward);
		// The edit form's user_role attribute is a string that includes the names of the roles.
		assertTrue(((String) form.get("user_role")).contains("t95 role B"));
		call("/editConfigRoleSubmit.do", admin, "id", "" + b.getId(), "roleID", "" + roleB, "purview_area", "1");
		Exchange shown = call("/showConfigRole.do", admin, "id", "" + b.getId());
		assertEquals(JSP + "purview/showConfigRole.jsp", shown.forward);
		assertEquals(1, ((PurviewQueryRole) shown.get("pqr")).getPurview_area());

		Exchange deleted = call("/delConfigRoleSubmit.do", admin, "id", "" + a.getId(), "id", "" + b.getId());
		assertEquals(JSP + "purview/listConfigRole.jsp", deleted.forward);
		assertNull(roleRow(deleted, roleA));
		assertNull(roleRow(deleted, roleB));
	}

	/** The cross-list search finds the user's to-do, done, to-read and read rows by title and by date. */
	@Test
	public void crossListSearchFindsTheUsersRows() throws Exception {
		// Starts the controller before seeding, so its initialisation runs before the
		// hand-inserted rows exist.
		ServletFakes.controller();
		// A user of the root group (city 1) with a role that has no purview row: the search
		// shows the documents addressed to the user's full name.
		sql("INSERT INTO GDTEL_USER (USERID, USERNAME, GROUPID, ROLEID, FULLNAME, NAME, PASSWORD, ISUSE) VALUES (?, ?, 1, ?, ?, ?, ?, 1)",
				95501, "u95501", 95599, "u95501/T", "u95501", StringUtils.hash("pw95"));
		sql("INSERT INTO FLOW_CONFIG (FLOW_ID, FLOW_NAME, GDCITY_ID, TYPE_ID) VALUES (?, ?, 1, 0)", 95001, "Flow95");
		// The flow row is written with plain SQL, bypassing FlowConfigManager, so its caches are
		// reloaded to include it.
		FlowConfigManager.reloadAll();
		String[] tables = { "TODO", "DONE", "TOREAD", "READ" };
		for (int i = 0; i < tables.length; i++) {
			document(tables[i], 95001 + i, "doc95-" + i, "t95 " + tables[i], "u95501/T", "2020-06-0" + (i + 1) + " 09:30:00");
		}
		// The same user, but another month and a title without "t95"; only the date search finds
		// it.
		document("TODO", 95011, "doc95-july", "other", "u95501/T", "2020-07-02 10:00:00");
		// The title and day match, but the row is addressed to another full name, so the title
		// search must leave it out.
		document("TODO", 95012, "doc95-someone", "t95 someone else", "x95/T", "2020-06-02 10:00:00");
		Map<String, Object> session = login("u95501", "pw95");

		Exchange byTitle = call("/todoDoneToreadRead.do", session, "title", "t95", "startTime", "2020-06-01", "endTime", "2020-06-04");
		assertEquals(JSP + "bpms/todoDoneToreadRead.jsp", byTitle.forward);
		assertEquals(new HashSet<String>(Arrays.asList("doc95-0", "doc95-1", "doc95-2", "doc95-3")), docs(byTitle));
		// TOTALRECORD counts the four matching rows, one from each table.
		assertEquals(4, byTitle.get("TOTALRECORD"));
		Exchange byDate = call("/todoDoneToreadRead.do", session, "startTime", "2020-07-01", "endTime", "2020-07-31");
		assertEquals(new HashSet<String>(Arrays.asList("doc95-july")), docs(byDate));
	}

	/** Notice search, leader notices, expired and rolling lists show the notices their filters match. */
	@Test
	public void noticeListsMatchTheirFilters() throws Exception {
		Map<String, Object> admin = login("admin", "admin");
		long now = System.currentTimeMillis();
		// Times are offsets of DAY from now, so which notices count as current, expired or not yet
		// issued holds whenever the test runs.
		notice("N9501", "t95 current", 1, 0, now - 3 * DAY, now + 5 * DAY, 0);
		notice("N9502", "t95 expired", 1, 0, now - 5 * DAY, now - 2 * DAY, 0);
		notice("N9503", "t95 lead", 3, 1, now - 1 * DAY, now + 5 * DAY, 1);
		notice("N9504", "t95 later", 1, 0, now + 3 * DAY, now + 6 * DAY, 0);
		// Only N9503 gets a department row, for group 1, and only it appears in the leader search
		// below.
		sql("INSERT INTO INFORM_DEPT (INFORMID, GROUPID) VALUES (?, 1)", "N9503");

		Exchange search = call("/informSearch.do", admin, "TITLE", "t95");
		assertEquals(JSP + "bulletin/informSearch.jsp", search.forward);
		// The later-issued N9504 comes before N9501. The expired N9502 appears only when
		// INFOSTATUS is n, and the type 3 notice N9503 is absent from this search.
		assertEquals(Arrays.asList("N9504", "N9501"), ids(search));
		assertEquals(Arrays.asList("N9502"), ids(call("/informSearch.do", admin, "TITLE", "t95", "INFOSTATUS", "n")));

		Exchange lead = call("/leadInfoSearch.do", admin, "TITLE", "t95");
		assertEquals(JSP + "bulletin/leadInfoSearch.jsp", lead.forward);
		assertEquals(Arrays.asList("N9503"), ids(lead));
		assertEquals(1, lead.get("TOTALRECORD"));

		Exchange expired = call("/informExpire.do", admin, "TITLE", "t95");
		assertEquals(JSP + "bulletin/informExpire.jsp", expired.forward);
		assertEquals(Arrays.asList("N9502"), ids(expired));

		Exchange roll = call("/informRoll.do", admin);
		assertEquals(JSP + "bulletin/informRoll.jsp", roll.forward);
		// Other notices may also be rolling, so only the four made here are checked.
		List<String> rolling = ids(roll);
		assertTrue(rolling.contains("N9501"));
		assertTrue(!rolling.contains("N9502") && !rolling.contains("N9503") && !rolling.contains("N9504"));
	}

	// ---------------------------------------------------------------- data

	/** A role under the root role, created as the role admin does. */
	private static long role(String name, Map<String, Object> session) throws Exception {
		Role role = new Role();
		role.setName(name);
		role.setParentID(1);
		role.setLayer(1);
		role.setNote("");
		// createRole needs a request; ServletFakes.request supplies one backed by the admin
		// session.
		RoleManager.createRole(role, 1, "admin", 1, "root", ServletFakes.request(session));
		// The id is read after createRole returns, so creation fills it in.
		return role.getId();
	}

	private static void document(String table, long id, String doc, String title, String username, String start)
			throws Exception {
		// The table name is concatenated because a placeholder cannot name a table; the callers
		// here pass only the four table names. FLOW_NAME holds "95001", the id of the flow
		// inserted in the search test.
		sql("INSERT INTO " + table + " (ID, MAIN_DOC_ID, USERNAME, TITLE, FLOW_NAME, START_TIME, CITY_ID, USER_ID) VALUES (?, ?, ?, ?, ?, ?, 1, ?)",
				id, doc, username, title, "95001", Timestamp.valueOf(start), 95501);
	}

	private static void notice(String id, String title, int type, int area, long issue, long valid, int roll)
			throws Exception {
		sql("INSERT INTO INFORM (ID, TITLE, TYPE, ISSUE_TIME, VALID_TIME, ISSUE_AREA, ISROLL, STATUS) VALUES (?, ?, ?, ?, ?, ?, ?, 2)",
				id, title, type, new Timestamp(issue), new Timestamp(valid), area, roll);
	}

	private static void sql(String sql, Object... values) throws Exception {
		// Each call opens and closes its own connection and statement, so every seeding step is a
		// separate executeUpdate.
		try (Connection con = ConnectionManager.getConnection(); PreparedStatement ps = con.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				// setObject lets the driver pick the SQL type from the Java value: Long, Integer,
				// String or Timestamp.
				ps.setObject(i + 1, values[i]);
			}
			ps.executeUpdate();
		}
	}

	private static PurviewQueryUser userRow(Exchange x, String userId) {
		for (Object o : (List) x.get("INFOLIST")) {
			if (userId.equals(((PurviewQueryUser) o).getUser_id())) {
				return (PurviewQueryUser) o;
			}
		}
		// null means no row with that user id, which the deletion checks rely on.
		return null;
	}

	private static PurviewQueryRole roleRow(Exchange x, long roleId) {
		for (Object o : (List) x.get("INFOLIST")) {
			if (((PurviewQueryRole) o).getRole_id() == roleId) {
				return (PurviewQueryRole) o;
			}
		}
		return null;
	}

	private static int count(Exchange x, long roleId) {
		int n = 0;
		for (Object o : (List) x.get("INFOLIST")) {
			// Counts instead of stopping at the first match, to show that the duplicate add stored
			// no second row.
			n += ((PurviewQueryRole) o).getRole_id() == roleId ? 1 : 0;
		}
		return n;
	}

	private static Set<String> docs(Exchange x) {
		// A set, because the cross-list search's order is not asserted.
		Set<String> docs = new HashSet<String>();
		for (Object o : (List) x.get("INFOLIST")) {
			docs.add(((TodoDoneToreadRead) o).getMaindocid());
		}
		return docs;
	}

	private static List<String> ids(Exchange x) {
		// A list keeps the order of the notices, which the search assertions compare.
		List<String> ids = new ArrayList<String>();
		for (Object o : (List) x.get("INFOLIST")) {
			ids.add(((Inform) o).getId());
		}
		return ids;
	}
}
