/*
 * Seeds, once per class, the portal tables with fixed rows for three users in two modules and
 * three groups, then checks each list manager's filtering, ordering, counting and JSON output
 * against those rows. Every seeded time is ten o'clock some days from today, so day(n) and at(n)
 * name the same days the rows were given and the expected lists hold whatever day the tests run.
 * Rows are written over JDBC through sql(); item() builds each list row, with C always as the
 * previous handler, so C's login keys the read and done records.
 */
package com.torbedex.bpms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;

import com.torbedex.ApplicationException;
import com.torbedex.Constants;
import com.torbedex.TestEnv;
import com.torbedex.database.ConnectionManager;

/**
 * The personal portal lists and notices, through the managers the portal pages call, on rows
 * of two users (A and B) in two modules, plus a third user C whose items reach A through
 * delegation. Ids, names and modules of this class start with 93 / i9.
 */
public class PortalListsTest {

	/**
	 * Full names of the three users; items store these in USERNAME.
	 */
	private static final String A = "i9a/TEST";
	private static final String B = "i9b/TEST";
	private static final String C = "i9c/TEST";
	/**
	 * Ids stored in USER_ID and used by the delegation rows.
	 */
	private static final long A_ID = 93001;
	private static final long B_ID = 93002;
	private static final long C_ID = 93003;
	/**
	 * Module ids, stored in DB_ID and registered in FLOW_MODULE.
	 */
	private static final int M1 = 9301;
	private static final int M2 = 9302;
	/**
	 * Database path of both modules, written into FLOW_MODULE and into every item URL.
	 */
	private static final String DBPATH = "gdteloa/i9.nsf";
	/**
	 * Matches the day strings the managers' date lists return, such as the values checked against
	 * day(n).
	 */
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy.MM.dd");

	@BeforeClass
	public static void rows() throws Exception {
		TestEnv.start();
		// Both modules point at the same database path, so records looked up by path cover both.
		sql("INSERT INTO FLOW_MODULE (MODULE_ID, MODULE_NAME, MODULE_DB) VALUES (?, ?, ?)", M1, "i9 公文", DBPATH);
		sql("INSERT INTO FLOW_MODULE (MODULE_ID, MODULE_NAME, MODULE_DB) VALUES (?, ?, ?)", M2, "i9 计划", DBPATH);
		// A department with two groups: A in the office, B in finance.
		sql("INSERT INTO GDTEL_GROUP (GROUPID, GROUP_NAME, GROUP_LAYER, PARENTID) VALUES (93010, 'i9分公司', 1, 1)");
		sql("INSERT INTO GDTEL_GROUP (GROUPID, GROUP_NAME, GROUP_LAYER, PARENTID) VALUES (93011, 'i9办公室', 2, 93010)");
		sql("INSERT INTO GDTEL_GROUP (GROUPID, GROUP_NAME, GROUP_LAYER, PARENTID) VALUES (93012, 'i9财务部', 2, 93010)");
		// A and C share the office group 93011; B is in finance, 93012, under the same department
		// 93010.
		user(A_ID, "i9a", A, "i9甲", 93011);
		user(B_ID, "i9b", B, "i9乙", 93012);
		user(C_ID, "i9c", C, "i9丙", 93011);

		// To-do: A has T1 (overdue) and T2 in M1, T3 in M2; B has T4; C's T5-T7 reach A by delegation.
		item("TODO", 93101, A, A_ID, M1, "DOC-T1", "T1", 1, "拟稿");
		// T1 starts one day ago, so its request time would be four days ahead; moving it to three
		// days ago makes it overdue, which the tests see as "red", in the overdue list and at
		// day(3).
		sql("UPDATE TODO SET REQUEST_TIME=? WHERE ID=93101", at(3));
		item("TODO", 93102, A, A_ID, M1, "DOC-T2", "T2", 2, "拟稿");
		item("TODO", 93103, A, A_ID, M2, "DOC-T3", "T3", 3, "拟稿");
		item("TODO", 93104, B, B_ID, M1, "DOC-T4", "T4", 1, "拟稿");
		item("TODO", 93105, C, C_ID, M1, "DOC-T5", "T5", 1, "审核");
		item("TODO", 93106, C, C_ID, M1, "DOC-T6", "T6", 2, "值班");
		item("TODO", 93107, C, C_ID, M1, "DOC-T7", "T7", 3, "拟稿");
		// Delegates to A C's items at T5's node, ending five days ahead, so only T5 joins A's own
		// module list.
		sql("INSERT INTO SECTION_CONFIG (IMPOWER_USER_NAME, BEIMPOWER_USER_NAME, IMPOWER_TYPE, NODE_ID, END_TIME) VALUES (?, ?, 'i9flow', '审核', ?)",
				C, A, at(-5));
		// The duty delegation matches T6's node, so only T6 appears in A's duty list.
		sql("INSERT INTO DUTY_CONFIG (IMPOWER_USER_NAME, BEIMPOWER_USER_NAME, IMPOWER_TYPE, NODE_ID, END_TIME) VALUES (?, ?, 'i9flow', '值班', ?)",
				C, A, at(-5));
		// A general delegation from C to A, from ten days ago to ten days ahead and not cancelled,
		// covering all of C's items.
		sql("INSERT INTO IMPOWER (IMPOWER_USER_ID, BEIMPOWER_USER_ID, IMPOWER_TYPE, START_TIME, END_TIME, ISCANCEL) VALUES (?, ?, '0', ?, ?, 0)",
				C_ID, A_ID, at(10), at(-10));

		// Done: A has document D1 twice in M1 and two documents in M2; B has one.
		item("DONE", 93201, A, A_ID, M1, "DOC-D1", "D1a", 3, "拟稿");
		// Two done rows for one document let the no-repeat list collapse them; D1b, started one
		// day ago, is the one kept.
		item("DONE", 93202, A, A_ID, M1, "DOC-D1", "D1b", 1, "审核");
		item("DONE", 93203, A, A_ID, M2, "DOC-D2", "D2", 2, "拟稿");
		item("DONE", 93204, A, A_ID, M2, "DOC-D3", "D3", 4, "拟稿");
		item("DONE", 93205, B, B_ID, M1, "DOC-D4", "D4", 1, "拟稿");

		// To-read: A has R1 and R2 in M1 and R3 in M2; B has the document of R1 too.
		item("TOREAD", 93301, A, A_ID, M1, "DOC-R1", "R1", 1, "传阅");
		item("TOREAD", 93302, A, A_ID, M1, "DOC-R2", "R2", 2, "传阅");
		item("TOREAD", 93303, A, A_ID, M2, "DOC-R3", "R3", 3, "传阅");
		// B's row shares R1's document, so A marking R1 read must leave B's row untouched.
		item("TOREAD", 93304, B, B_ID, M1, "DOC-R1", "R4", 1, "传阅");

		// Read: document E1 in M1 read by A (with an opinion) and by B; B also read E2 in M2.
		item("READ", 93401, A, A_ID, M1, "DOC-E1", "E1a", 2, "传阅");
		// Only A's read row has an opinion; B's row shows the default text in the readers map.
		sql("UPDATE READ SET OPINION='同意' WHERE ID=93401");
		item("READ", 93402, B, B_ID, M1, "DOC-E1", "E1b", 2, "传阅");
		item("READ", 93403, B, B_ID, M2, "DOC-E2", "E2", 5, "传阅");
		// Records that A sent E1 to B with an opinion two days ago, the row getCYRecord returns.
		sql("INSERT INTO CYFLOW_TRACK (MAIN_DOC_ID, DB_ID, PRE_USER_ID, CUR_USER_ID, OPER_OPINION, START_TIME) VALUES ('DOC-E1', ?, ?, ?, '请阅', ?)",
				M1, A_ID, B_ID, at(2));

		// Urging and sudden documents.
		item("FLOW_PRESS", 93501, A, 0, M1, "DOC-P1", "P1", 1, "拟稿");
		item("FLOW_PRESS", 93502, A, 0, M2, "DOC-P2", "P2", 2, "拟稿");
		item("FLOW_PRESS", 93503, B, 0, M1, "DOC-P3", "P3", 1, "拟稿");
		item("SUDDEN", 93601, A, 0, M1, "DOC-S1", "S1", 1, "拟稿");
		item("SUDDEN", 93602, A, 0, M2, "DOC-S2", "S2", 2, "拟稿");
		item("SUDDEN", 93603, A, 0, M2, "DOC-S3", "S3", 3, "拟稿");
		item("SUDDEN", 93604, B, 0, M1, "DOC-S4", "S4", 1, "拟稿");
	}

	@Test
	public void todoListsShowOnlyTheUsersItemsWithDelegatedAndDutyItems() throws Exception {
		// Only A's own items count: two in M1 and one in M2, none of C's delegated ones.
		assertEquals(Arrays.asList(M2 + " 1", M1 + " 2"), counts(TodoManager.getModuleCountList(A)));
		assertEquals(3, TodoManager.getCountList(A, 0, 0));
		// The own items (10 fields) by start time, then C's item delegated through SECTION_CONFIG.
		List list = TodoManager.getList(A, M1, 0);
		assertEquals(Arrays.asList("T1", "T2", "T5"), titles(list));
		// An own row has 10 fields; the delegated row is longer and holds the delegating user at
		// index 11.
		assertEquals(10, ((String[]) list.get(0)).length);
		assertEquals(C, ((String[]) list.get(2))[11]);
		assertEquals("red", ((String[]) list.get(0))[8]);
		// Across all modules, only A's own items in start order, with no delegated ones.
		assertEquals(Arrays.asList("T1", "T2", "T3"), titles(TodoManager.getList(A, 0, 0)));
		assertEquals(Arrays.asList(day(1), day(2), day(3)), TodoManager.getStartTimeList(A));
		assertEquals(Arrays.asList("T2"), titles(TodoManager.getListByStartTime(A, day(2))));
		assertEquals(Arrays.asList("T1"), titles(TodoManager.getListByRequestTime(A, day(3))));
		assertEquals(Arrays.asList("T1"), titles(TodoManager.getListByChaoshi(A, M1)));
		// The general delegation returns all three of C's M1 items.
		assertEquals(Arrays.asList("T5", "T6", "T7"), titles(new Todo().getImpowerList(A_ID, M1)));
		assertEquals(Arrays.asList("T6"), titles(TodoManager.getDutyList(A, M1, 0)));
		assertEquals(Arrays.asList("T4"), titles(TodoManager.getList(B, 0, 0)));
		assertEquals(Arrays.asList(M1 + " 1"), counts(TodoManager.getModuleCountList(B)));
	}

	@Test
	public void todoJsonListsTheItemsOfTheModule() throws Exception {
		// The JSON list for M1 holds only A's two own items, not delegated T5.
		JSONArray items = TodoManager.getList_AJAX(A, M1, 0).getJSONArray("TodoInfo");
		assertEquals(2, items.length());
		assertEquals("T1", items.getJSONObject(0).getString("TITLE"));
		assertEquals("red", items.getJSONObject(0).getString("STATUS_COLOR"));
		assertEquals("T2", items.getJSONObject(1).getString("TITLE"));
	}

	@Test
	public void cappedTodoListsHoldTheNewestItems() throws Exception {
		String user = "i9cap/TEST";
		item("TODO", 93111, user, 0, M1, "DOC-T11", "T11", 3, "拟稿");
		item("TODO", 93112, user, 0, M1, "DOC-T12", "T12", 2, "拟稿");
		item("TODO", 93113, user, 0, M1, "DOC-T13", "T13", 1, "拟稿");
		// With a cap of 2 only the two newest starts are kept: T13 one day ago, then T12.
		assertEquals(Arrays.asList("T13", "T12"), titles(TodoManager.getList(user, 0, 2)));
		JSONArray items = TodoManager.getList_AJAX(user, 0, 2, 0).getJSONArray("TodoInfo");
		assertEquals(2, items.length());
		assertEquals("T13 T12", items.getJSONObject(0).getString("TITLE") + " " + items.getJSONObject(1).getString("TITLE"));
	}

	@Test
	public void doneListsCountTheDoneTable() throws Exception {
		// Both D1 rows count, so M1 has 2.
		assertEquals(new HashSet<String>(Arrays.asList(M1 + " 2", M2 + " 2")), countSet(DoneManager.getModuleCountList(A)));
		// Newest start first: D1b at 1 day, D2 at 2, D1a at 3, D3 at 4.
		assertEquals(Arrays.asList("D1b", "D2", "D1a", "D3"), titles(DoneManager.getList(A, 0, 0)));
		assertEquals(Arrays.asList("D1b"), titles(DoneManager.getNoRepeatList(A, M1, "", "", "")));
		// END_TIME is a day after START_TIME.
		assertEquals(Arrays.asList(day(0), day(1), day(2), day(3)), DoneManager.getEndTimeList(A));
		assertEquals(Arrays.asList("D2"), titles(DoneManager.getListByEndTime(A, "", day(1))));
		assertEquals(Arrays.asList("D4"), titles(DoneManager.getList(B, 0, 0)));
	}

	@Test
	public void markingTwoToReadItemsMovesThemToReadWithTheOpinion() throws Exception {
		// DB_ID 0 selects CREATED_TIME, not CREATED_TIME1.
		assertEquals(Arrays.asList("R1", "R2", "R3"), titles(ToReadManager.getList(A, 0, 0)));
		assertEquals(3, ToReadManager.getListBy_Ajax(A, 0, 0).getJSONArray("ToReadInfo").length());

		// Document ids are passed comma separated for the one user.
		ToReadManager.toread("DOC-R1,DOC-R2", A);

		assertEquals(Arrays.asList("R3"), titles(ToReadManager.getList(A, 0, 0)));
		assertTrue(titles(ReadManager.getList(A, M1, 0)).containsAll(Arrays.asList("R1", "R2")));
		// Readers are grouped by department, then by group, each value an opinion followed by the
		// reader's name.
		Map readers = (Map) ReadManager.getReadDeptAndUser(String.valueOf(M1), "DOC-R1").get("i9分公司");
		assertTrue((String) readers.get("i9办公室"), ((String) readers.get("i9办公室")).startsWith("已阅。<br>&nbsp;&nbsp;i9甲"));
		// Only the office appears, because B's R4 was not marked read.
		assertEquals(1, readers.size());
		assertEquals(Arrays.asList("R4"), titles(ToReadManager.getList(B, 0, 0)));
	}

	@Test
	public void readListAndRecordsOfADocument() throws Exception {
		assertEquals(Arrays.asList("E1b", "E2"), titles(ReadManager.getList(B, 0, 0)));
		// One read row in each module, M2 listed first.
		assertEquals(Arrays.asList(M2 + " 1", M1 + " 1"), counts(new Read().getModuleCountList(B)));
		assertEquals(Arrays.asList(day(2), day(5)), new Read().getStartTimeList(B));

		String db = String.valueOf(M1);
		// A's stored opinion shows in the office; B in finance has none and gets the default text.
		Map readers = (Map) ReadManager.getReadDeptAndUser(db, "DOC-E1").get("i9分公司");
		assertTrue(((String) readers.get("i9办公室")).startsWith("同意<br>&nbsp;&nbsp;i9甲"));
		assertTrue(((String) readers.get("i9财务部")).startsWith("已阅。<br>&nbsp;&nbsp;i9乙"));
		// Keyed by the login of the previous handler, C, with the receivers' logins joined by the
		// full-width separator.
		String receivers = (String) ReadManager.getReadRecord(DBPATH, "DOC-E1").get("i9c");
		assertEquals(new HashSet<String>(Arrays.asList("i9a", "i9b")), new HashSet<String>(Arrays.asList(receivers.split("；"))));
		// The track row sits under the sender A's department and group.
		CyflowTrack send = (CyflowTrack) ((List) ((Map) ReadManager.getCYRecord(db, "DOC-E1").get("i9分公司")).get("i9办公室")).get(0);
		assertEquals("i9甲 请阅 i9乙", send.getPre_user_name() + " " + send.getOper_opinion() + " " + send.getCur_user_name());
		// Handlers of a done document and pending handlers of a to-do document, by department.
		// Both done rows of the office are kept, not only the last.
		String handlers = (String) ((Map) YbDoneManager.getReadDeptAndUser(db, "DOC-D1", db).get("i9分公司")).get("i9办公室");
		// split with limit -1 keeps trailing empty parts, so two occurrences of A's name give
		// three parts and 3 - 1 = 2.
		assertEquals(2, handlers.split("i9甲", -1).length - 1);
		// Both done rows of D1 belong to A and came from C, so A's login appears twice.
		assertEquals("i9a；i9a", YbDoneManager.getReadRecord(DBPATH, "DOC-D1").get("i9c"));
		assertEquals("i9甲", ((Map) YbTodoManager.getToReadDeptAndUser(db, "DOC-T1", db).get("i9分公司")).get("i9办公室"));
	}

	@Test
	public void documentWithoutReadHistoryHasNoReadRecord() throws Exception {
		assertTrue(ReadManager.getCYRecord(String.valueOf(M1), "DOC-NONE").isEmpty());
	}

	@Test
	public void urgingListOfTheUser() throws Exception {
		assertEquals(Arrays.asList("P1", "P2"), titles(FlowPressManager.getList(A, 0, 0)));
		assertEquals(Arrays.asList("P3"), titles(FlowPressManager.getList(B, 0, 0)));
	}

	@Test
	public void suddenListCountsTheSuddenTable() throws Exception {
		assertEquals(new HashSet<String>(Arrays.asList(M1 + " 1", M2 + " 2")), countSet(SuddenManager.getModuleCountList(A)));
		assertEquals(Arrays.asList("S1", "S2", "S3"), titles(SuddenManager.getList(A, 0, 0)));
		assertEquals(Arrays.asList("S4"), titles(SuddenManager.getList(B, 0, 0)));
	}

	@Test
	public void fileListHoldsTheUsersDocumentsOfAllLists() throws Exception {
		List files = TodoDoneToreadReadManager.getFileList(A, "TODO_DONE_TOREAD_READ", "", "", "", 1);
		// 3 to-do, 4 done and 4 to-read or read items, then the page count.
		assertEquals(12, files.size());
		assertEquals(Integer.valueOf(1), files.get(11));
		for (int i = 0; i < 11; i++) {
			// None of B's or C's rows, delegated ones included, reach A's file list.
			assertEquals(A, ((TodoDoneToreadRead) files.get(i)).getUsername());
		}
	}

	@Test
	public void noticeWithLongContentIsAddedFoundShownEditedAndDeleted() throws Exception {
		StringBuffer content = new StringBuffer();
		// A thousand numbered paragraphs make content long enough to test that it round-trips
		// whole.
		for (int i = 0; i < 1000; i++) {
			content.append("第").append(i).append("段通知内容。");
		}
		INFO info = new INFO();
		info.setTITLE("i9 通知 long");
		info.setCONTENT(content.toString());
		// Issued a day ago and valid for ten more days, so the notice is current.
		info.setISSUE_TIME(new java.util.Date(System.currentTimeMillis() - Constants.DAY));
		info.setVALID_TIME(new java.util.Date(System.currentTimeMillis() + 10 * Constants.DAY));
		info.setSTATUS(2);
		info.setUSERID(A_ID);
		info.setCITYID(93000);
		INFOManager.create(info);

		INFOFind find = new INFOFind();
		find.setCityid(93000);
		// Department 93011 is A's group, and the key is part of the title.
		find.setDepartment(93011);
		find.setKEY("通知 long");
		List found = find.getList();
		assertEquals(1, found.size());
		// The full content must come back, compared by value with what was stored.
		assertEquals(content.toString(), INFOManager.get(((INFO) found.get(0)).getINFO_ID()).getCONTENT());
		assertEquals(1, INFOFind.getIssueList(93000, 93011).size());

		INFO edited = INFOManager.get(info.getINFO_ID());
		edited.setTITLE("i9 通知 edited");
		INFOManager.modify(edited);
		assertEquals("i9 通知 edited", INFOManager.get(info.getINFO_ID()).getTITLE());
		INFOManager.remove(edited);
		try {
			// A removed notice is not loaded: get throws ApplicationException.
			INFOManager.get(info.getINFO_ID());
			fail("deleted notice loaded");
		} catch (ApplicationException e) {
			// gone
		}
	}

	@Test
	public void readRowIsInsertedAndLoaded() throws Exception {
		Read read = new Read();
		read.setUSERNAME("i9load/TEST");
		read.setTITLE("i9 read");
		read.setPREV_USERNAME(C);
		read.setSTART_TIME(Timestamp.valueOf("2026-03-04 05:06:07"));
		ReadManager.create(read);
		// The id read back is the one create set on the object.
		Read loaded = ReadManager.get(read.getId());
		assertEquals("i9 read " + C, loaded.getTITLE() + " " + loaded.getPREV_USERNAME());
		assertEquals(Timestamp.valueOf("2026-03-04 05:06:07"), loaded.getSTART_TIME());
	}

	@Test
	public void doneRowIsLoaded() throws Exception {
		Done done = new Done();
		done.setUSERNAME("i9load/TEST");
		done.setPREV_USERNAME(C);
		done.setDEST_UNIT("i9 unit");
		done.setSTART_TIME(Timestamp.valueOf("2026-03-04 05:06:07"));
		DoneManager.create(done);
		Done loaded = DoneManager.get(done.getId());
		assertEquals(C + " i9 unit", loaded.getPREV_USERNAME() + " " + loaded.getDEST_UNIT());
		assertEquals(Timestamp.valueOf("2026-03-04 05:06:07"), loaded.getSTART_TIME());
	}

	@Test
	public void toReadRowIsLoaded() throws Exception {
		ToRead toread = new ToRead();
		toread.setUSERNAME("i9load/TEST");
		toread.setSTART_TIME(Timestamp.valueOf("2026-03-04 05:06:07"));
		ToReadManager.create(toread);
		assertEquals(Timestamp.valueOf("2026-03-04 05:06:07"), ToReadManager.get(toread.getId()).getSTART_TIME());
	}

	@Test
	public void flowPressRowIsLoadedAndEqualsItself() throws Exception {
		FlowPress press = new FlowPress();
		press.setUSERNAME("i9load/TEST");
		press.setSTART_TIME(Timestamp.valueOf("2026-03-04 05:06:07"));
		FlowPressManager.create(press);
		// This get takes an int id, so the stored id is narrowed.
		FlowPress loaded = FlowPressManager.get((int) press.getId());
		assertEquals(Timestamp.valueOf("2026-03-04 05:06:07"), loaded.getSTART_TIME());
		// equals and compareTo must agree that the loaded copy matches the stored object.
		assertEquals(press, loaded);
		assertEquals(0, press.compareTo(loaded));
	}

	/** Ten in the morning, daysAgo days ago (negative: in the future). */
	private static Timestamp at(int daysAgo) {
		// For example at(3) is ten o'clock three days ago and at(-5) ten o'clock five days ahead.
		return Timestamp.valueOf(LocalDate.now().minusDays(daysAgo).atTime(10, 0));
	}

	private static String day(int daysAgo) {
		// Same day as at(daysAgo), in the DAY pattern.
		return LocalDate.now().minusDays(daysAgo).format(DAY);
	}

	/**
	 * One list item as the RMI service writes it: started daysAgo days ago, due five days after its
	 * start and ended one day after it, in flow i9flow. SUDDEN and FLOW_PRESS have no USER_ID.
	 */
	private static void item(String table, long id, String user, long userId, int db, String doc, String title, int daysAgo,
			String node) throws Exception {
		// The id is zero-padded to 32 digits, so 93101 becomes 27 zeros followed by 93101.
		String url = "http://localhost/" + DBPATH + "/0/" + String.format("%032d", id) + "?OpenDocument&Login";
		LocalDateTime start = LocalDate.now().minusDays(daysAgo).atTime(10, 0);
		// SUDDEN and FLOW_PRESS rows get neither the USER_ID column nor its value.
		boolean withUser = !table.equals("SUDDEN") && !table.equals("FLOW_PRESS");
		// Created and start time are both the start; request time is five days later and end time
		// one day later, with C always as previous handler.
		sql("INSERT INTO " + table + " (ID, MAIN_DOC_ID, USERNAME, URL, DB_ID, TITLE, FLOW_NAME, CURR_NODE, PREV_USERNAME, AUTHOR, UNIT,"
				+ " CREATED_TIME, START_TIME, REQUEST_TIME, END_TIME" + (withUser ? ", USER_ID" : "") + ") VALUES (?, ?, ?, ?, ?, ?, 'i9flow', ?, ?, 'i9 author', 'i9 unit', ?, ?, ?, ?"
				+ (withUser ? ", " + userId : "") + ")",
				id, doc, user, url, db, title, node, C, Timestamp.valueOf(start), Timestamp.valueOf(start),
				Timestamp.valueOf(start.plusDays(5)), Timestamp.valueOf(start.plusDays(1)));
	}

	private static void user(long id, String login, String fullName, String name, long groupId) throws Exception {
		// ORDERID repeats the user id, and each user has role 1 and is in use.
		sql("INSERT INTO GDTEL_USER (USERID, USERNAME, GROUPID, ROLEID, FULLNAME, NAME, ISUSE, ORDERID) VALUES (?, ?, ?, 1, ?, ?, 1, ?)",
				id, login, groupId, fullName, name, id);
	}

	private static void sql(String sql, Object... values) throws Exception {
		// Try-with-resources closes the statement and the connection even when the update fails.
		try (Connection con = ConnectionManager.getConnection(); PreparedStatement pstmt = con.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				// JDBC parameters are numbered from 1.
				pstmt.setObject(i + 1, values[i]);
			}
			pstmt.executeUpdate();
		}
	}

	private static List<String> titles(List rows) {
		List<String> titles = new ArrayList<String>();
		for (Object row : rows) {
			// Index 0 of each row array is its title.
			titles.add(((String[]) row)[0]);
		}
		return titles;
	}

	/** Module counts as "module_id count", in the list's order. */
	private static List<String> counts(List rows) {
		List<String> counts = new ArrayList<String>();
		for (Object row : rows) {
			// Index 0 holds the module id and index 2 the count.
			counts.add(((String[]) row)[0] + " " + ((String[]) row)[2]);
		}
		return counts;
	}

	/** Module counts whose SQL sets no order. */
	private static Set<String> countSet(List rows) {
		return new HashSet<String>(counts(rows));
	}
}
