/*
 * Drives the remote DominoInt interface through one main method, in a fixed order: lookup, SQL
 * set-up, directory reads, flow reads, round trips on the work-item tables, and a final SQL
 * clean-up. Values pass from step to step: the admin user fetched early supplies the user id and
 * name for most later rows, and the start node id found on the flow becomes the current node of
 * the track and monitor rows. Every remote result is printed as returned, so the output is a trace
 * of what the server answered.
 */
package com.torbedex.rmi;

import com.torbedex.Globals;
import com.torbedex.admin.FlowConfig;
import com.torbedex.admin.FlowNode;
import com.torbedex.admin.Group;
import com.torbedex.admin.User;
import com.torbedex.bpms.EffiMonitor;
import com.torbedex.domino.Done;
import com.torbedex.domino.FlowTrack2;
import com.torbedex.domino.Meeting;
import com.torbedex.domino.OperLog;
import com.torbedex.domino.SmsSend;
import com.torbedex.domino.Sudden;
import com.torbedex.domino.Todo;
import com.torbedex.domino.Toread;
import com.torbedex.domino.YBFlowTrack;
import com.torbedex.flights.FlightsInfo;
import com.util.DateUtil;

import java.rmi.Naming;
import java.sql.Date;
import java.util.List;

import sun.jdbc.rowset.CachedRowSet;

/**
 * Example Domino agent: looks up the RMI service at the configured address
 * (//server.rmi_server:server.rmi_port/server.rmi_interface of config.xml, or the URL given as the
 * first argument), calls the agent's methods on rows it creates itself and prints what comes back.
 * The rows of one run share the main document id DEMO&lt;run&gt; and the id &lt;run&gt; (seconds since
 * 1970), so runs do not clash.
 * <p>
 * The flow it reads (FLOW_ID 9401: nodes Draft, Approve and Archive, routes Draft to Approve and
 * Draft to Archive) and a duty config row on it are inserted with executeSQL when missing. The
 * server reads flows from caches filled at its start, so getFlowConfig, getStartNode and
 * getNextNode show this flow once the server has been restarted after the first run.
 */
public class DominoAgentExample {

	/**
	 * The literal 9401 also appears inside the set-up SQL strings, both as the flow id and in the
	 * node and route ids 94011 to 94013. Changing this constant alone would point the reads at a
	 * flow the set-up never inserts.
	 */
	private static final int FLOW_ID = 9401;

	public static void main(String[] args) throws Exception {
		// An argument replaces the whole URL; without one the three config values are joined, e.g.
		// host h, port 1099 and interface x give //h:1099/x.
		String url = args.length > 0 ? args[0] : "//" + Globals.getProperty("server.rmi_server") + ":"
				+ Globals.getProperty("server.rmi_port") + "/" + Globals.getProperty("server.rmi_interface");
		System.out.println("lookup " + url);
		// Naming.lookup throws if nothing is bound at the URL, and the cast fails if the bound
		// object is not a DominoInt.
		DominoInt domino = (DominoInt) Naming.lookup(url);

		// One value per run, used both as the numeric id of each inserted row and inside the
		// document id.
		int run = (int) (System.currentTimeMillis() / 1000);
		String doc = "DEMO" + run;
		Date now = new Date(System.currentTimeMillis());
		// Meeting takes its start and end times as text, so the same instant is also formatted;
		// the other rows take the Date.
		String nowText = DateUtil.toString(now, "yyyy-MM-dd HH:mm:ss");

		// Set-up through SQL, as an agent can: the flow when missing, and a done row of this run.
		if (!domino.querySQL("SELECT FLOW_ID FROM FLOW_CONFIG WHERE FLOW_ID=" + FLOW_ID).next()) {
			// The statements run one at a time. The check above looks only at FLOW_CONFIG, so once
			// that row exists none of them runs again, even if a later statement had failed.
			String[] flowRows = {
					"INSERT INTO FLOW_CONFIG(FLOW_ID, FLOW_NAME, USE_AREA, GDCITY_ID, ISUSED) VALUES(9401, 'Agent example flow', '1', 1, 1)",
					"INSERT INTO FLOW_NODE(NODE_ID, NODE_NAME, FLOW_ID, NODE_OREDER) VALUES(94011, 'Draft', 9401, 1)",
					"INSERT INTO FLOW_NODE(NODE_ID, NODE_NAME, FLOW_ID, NODE_OREDER) VALUES(94012, 'Approve', 9401, 2)",
					"INSERT INTO FLOW_NODE(NODE_ID, NODE_NAME, FLOW_ID, NODE_OREDER) VALUES(94013, 'Archive', 9401, 3)",
					"INSERT INTO NODE_ROUTE(ROUTE_ID, START_NODE, ARRIVE_NODE) VALUES(94011, 94011, 94012)",
					"INSERT INTO NODE_ROUTE(ROUTE_ID, START_NODE, ARRIVE_NODE) VALUES(94012, 94011, 94013)",
					"INSERT INTO DUTY_CONFIG(ID, IMPOWER_USER_ID, IMPOWER_TYPE, NODE_ID, BEIMPOWER_USER_ID) SELECT 9401, USERID, '9401', 'Approve', USERID FROM GDTEL_USER WHERE USERNAME='admin'" };
			for (int i = 0; i < flowRows.length; i++) {
				System.out.println("set-up executeSQL -> " + domino.executeSQL(flowRows[i]) + ": " + flowRows[i]);
			}
			System.out.println("set-up: flow " + FLOW_ID + " inserted; restart the server to have it in its caches");
		}
		// Gives updateDone further down a DONE row with this run's MAIN_DOC_ID to act on; the Done
		// object passed there carries no id.
		System.out.println("set-up executeSQL (done row) -> " + domino.executeSQL("INSERT INTO DONE(ID, MAIN_DOC_ID, USERNAME, TITLE, CURR_NODE) VALUES("
				+ run + ", '" + doc + "', 'admin', 'Example document', 'Draft')"));

		System.out.println("isRunning -> " + domino.isRunning());
		User user = domino.getUser("admin");
		System.out.println("getUser(\"admin\") -> id " + user.getId() + ", " + user.getFullName() + ", group " + user.getGroupID());
		// User ids are long but the calls below take int; the cast keeps only the low 32 bits. The
		// group id is narrowed the same way.
		int userID = (int) user.getId();
		Group group = domino.getGroup((int) user.getGroupID());
		System.out.println("getGroup(" + user.getGroupID() + ") -> " + group.getId() + " " + group.getName());
		List users = domino.getUserByGroupID((int) group.getId());
		for (int i = 0; i < users.size(); i++) {
			System.out.println("getUserByGroupID(" + group.getId() + ") -> " + ((User) users.get(i)).getUserName());
		}

		FlowConfig flow = domino.getFlowConfig(FLOW_ID);
		System.out.println("getFlowConfig(" + FLOW_ID + ") -> " + (flow == null ? "null" : flow.getFlowID() + " " + flow.getFlowName()));
		FlowNode start = domino.getStartNode(FLOW_ID);
		System.out.println("getStartNode(" + FLOW_ID + ") -> " + (start == null ? "null" : start.getNodeID() + " " + start.getNodeName()));
		// Falls back to 0 when no start node comes back, and that 0 then also goes into the YB
		// track, flow track and monitor rows.
		int startID = start == null ? 0 : start.getNodeID();
		// The set-up gives node 94011 two routes, to 94012 and 94013.
		List next = domino.getNextNode(FLOW_ID, startID);
		System.out.println("getNextNode(" + FLOW_ID + ", " + startID + ") -> " + next.size() + " node(s)");
		for (int i = 0; i < next.size(); i++) {
			FlowNode node = (FlowNode) next.get(i);
			System.out.println("  " + node.getNodeID() + " " + node.getNodeName());
		}

		Todo todo = new Todo();
		todo.setId(run);
		todo.setMainDocID(doc);
		todo.setUserName(user.getUserName());
		todo.setUserID(userID);
		todo.setUrl("/demo/" + doc);
		todo.setDbID(1);
		todo.setTitle("Example document");
		todo.setFlowName(String.valueOf(FLOW_ID));
		todo.setCurrNode("Draft");
		todo.setCityID(1);
		todo.setCreatedTime(now);
		todo.setStartTime(now);
		System.out.println("insertTodo -> " + domino.insertTodo(todo));
		System.out.println("getTodo(\"" + doc + "\") -> " + domino.getTodo(doc));
		// Only the title and end time change; the document id, user id and node name passed with
		// the object pick the row.
		todo.setTitle("Example document (updated)");
		todo.setEndTime(now);
		System.out.println("updateTodo(todo, \"" + doc + "\", " + userID + ", \"Draft\") -> " + domino.updateTodo(todo, doc, userID, "Draft"));
		System.out.println("deleteTodo(\"" + doc + "\", " + userID + ") -> " + domino.deleteTodo(doc, userID));
		// Same lookup as before the update, so comparing the two printed results shows whether
		// deleteTodo took effect.
		System.out.println("getTodo(\"" + doc + "\") -> " + domino.getTodo(doc));

		Done done = new Done();
		done.setTitle("Example document (done)");
		done.setCurrNode("Approve");
		System.out.println("updateDone -> " + domino.updateDone(done, doc));

		Toread toread = new Toread();
		toread.setId(run);
		toread.setMainDocID(doc);
		toread.setUserName(user.getUserName());
		toread.setUserID(userID);
		toread.setTitle("Example document to read");
		toread.setDbID(1);
		toread.setStartTime(now);
		System.out.println("insertToread -> " + domino.insertToread(toread));
		List toreads = domino.getToreadByMainDocID(doc);
		System.out.println("getToreadByMainDocID -> " + toreads.size() + " row(s)");
		for (int i = 0; i < toreads.size(); i++) {
			Toread row = (Toread) toreads.get(i);
			System.out.println("  " + row.getId() + " " + row.getUserName() + " " + row.getTitle() + " " + row.getStartTime());
		}
		// Keyed by document id and user name, the same two values set on the inserted row.
		System.out.println("deleteToread -> " + domino.deleteToread(doc, user.getUserName()));

		Sudden sudden = new Sudden();
		sudden.setId(run);
		sudden.setMainDocID(doc);
		sudden.setUserName(user.getUserName());
		sudden.setDbID(1);
		sudden.setTitle("Example urgent document");
		System.out.println("insertSudden -> " + domino.insertSudden(sudden));
		// The 1 matches the dbID set on the inserted row.
		System.out.println("deleteSudden(\"" + doc + "\", 1) -> " + domino.deleteSudden(doc, 1));

		YBFlowTrack yb = new YBFlowTrack();
		yb.setId(run);
		yb.setMainDocID(doc);
		yb.setCurUserID(userID);
		yb.setCurNodeID(startID);
		yb.setCurNodeName("Draft");
		yb.setStartTime(now);
		System.out.println("insertYBFlowTrack -> " + domino.insertYBFlowTrack(yb));

		FlowTrack2 track = new FlowTrack2();
		track.setId(run);
		track.setMainDocID(doc);
		track.setMainDocPath("demo/agent.nsf");
		track.setCurUserID(userID);
		track.setCurNodeID(startID);
		track.setCurNodeName("Draft");
		track.setOperDesc("drafted");
		track.setStartTime(now);
		System.out.println("insertFlowTrack2 -> " + domino.insertFlowTrack2(track));
		// The path must equal the one set with setMainDocPath above, or the query does not match
		// this run's track row.
		CachedRowSet crs = domino.getFlowTrack2(doc, "demo/agent.nsf");
		while (crs.next()) {
			System.out.println("getFlowTrack2 -> " + crs.getInt("ID") + " " + crs.getString("CUR_NODE_NAME") + " " + crs.getString("OPER_DESC"));
		}

		EffiMonitor em = new EffiMonitor();
		em.setMainDocID(doc);
		em.setDbID(1);
		em.setUserID(userID);
		em.setUserName(user.getUserName());
		em.setCurrNodeID(startID);
		em.setCurrNodeName("Draft");
		em.setStartTime(now);
		System.out.println("insertEffiMonitor -> " + domino.insertEffiMonitor(em));
		// The 1 matches the dbID given to the monitor row.
		crs = domino.getEffiMonitor(doc, 1);
		while (crs.next()) {
			System.out.println("getEffiMonitor -> " + crs.getString("USER_NAME") + " " + crs.getString("CURR_NODE_NAME") + " " + crs.getString("START_TIME"));
		}

		SmsSend sms = new SmsSend();
		sms.setRecUserID(String.valueOf(userID));
		sms.setRecNumber("13800000000");
		sms.setMsgContent("Example document " + doc + " waits for you");
		sms.setCreateTime(now);
		System.out.println("insertSms -> " + domino.insertSms(sms));

		OperLog log = new OperLog();
		log.setUserName(user.getUserName());
		log.setOperDate(now);
		log.setIp("127.0.0.1");
		log.setDbID(1);
		log.setDocID(doc);
		log.setDocTitle("Example document");
		log.setActName("draft");
		System.out.println("insertOperLog -> " + domino.insertOperLog(log));

		Meeting meeting = new Meeting();
		// A single-element array, so the meeting is sent to the admin user only.
		meeting.setUserIDs(new long[] { userID });
		meeting.setMainDocID(doc);
		meeting.setTitle("Example meeting");
		meeting.setUrl("/demo/" + doc);
		meeting.setCityID(1);
		meeting.setMeetLevel(1);
		meeting.setStartTime(nowText);
		meeting.setEndTime(nowText);
		System.out.println("insertMeeting -> " + domino.insertMeeting(meeting));

		// The set-up DUTY_CONFIG row holds the admin user's USERID, the flow id as text and the
		// node name Approve, the same three values asked for here.
		System.out.println("isDutyConfig(" + userID + ", " + FLOW_ID + ", \"Approve\") -> " + domino.isDutyConfig(userID, FLOW_ID, "Approve"));

		System.out.println("executeSQL -> " + domino.executeSQL("UPDATE MEETING SET TITLE='Example meeting (moved)' WHERE MAIN_DOC_ID='" + doc + "'"));
		crs = domino.querySQL("SELECT MAIN_DOC_ID, USERID, TITLE FROM MEETING WHERE MAIN_DOC_ID='" + doc + "'");
		while (crs.next()) {
			System.out.println("querySQL -> " + crs.getString("MAIN_DOC_ID") + " " + crs.getLong("USERID") + " " + crs.getString("TITLE"));
		}
		// Removes this run's MEETING and DONE rows in one call; these are the only two tables
		// cleared here.
		System.out.println("executeBatchSQL -> " + domino.executeBatchSQL(new String[] {
				"DELETE FROM MEETING WHERE MAIN_DOC_ID='" + doc + "'", "DELETE FROM DONE WHERE MAIN_DOC_ID='" + doc + "'" }));

		FlightsInfo fi = new FlightsInfo();
		fi.setID(doc);
		fi.setTitle("Example trip");
		// The trip of the README's sample order (passenger, CAN to PEK, date); cities as names.
		fi.setPassengerID("440100198001010011");
		fi.setPassengerName("张三");
		fi.setFlightNum("CZ3101");
		fi.setStartAddress("广州");
		fi.setEndAddress("北京");
		fi.setStartDate("2026-05-01");
		fi.setStartTime("08:00");
		fi.setEndDate("2026-05-01");
		fi.setEnd_time("11:10");
		fi.setCost(1200);
		System.out.println("insertFlightsInfo -> " + domino.insertFlightsInfo(fi));
		System.out.println("encrypt3DES(\"" + doc + "\") -> " + domino.encrypt3DES(doc));

		// An id far beyond any the example creates, to print what both calls return for it.
		System.out.println("getUser(999999999) -> " + domino.getUser(999999999));
		System.out.println("isExistUser(999999999) -> " + domino.isExistUser(999999999));
	}
}
