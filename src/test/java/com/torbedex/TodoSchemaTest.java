package com.torbedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.mail.Session;
import javax.mail.internet.MimeMessage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.subethamail.smtp.server.SMTPServer;

import com.torbedex.admin.FlowConfigManager;
import com.torbedex.admin.HolidayConfManager;
import com.torbedex.admin.UserManager;
import com.torbedex.database.DatabaseUtils;

import sun.jdbc.rowset.CachedRowSet;

/**
 * The overdue urging run (TodoSchema) against an SMTP server on a free loopback port. Rows,
 * users, flow and holiday config use ids 966xx.
 */
public class TodoSchemaTest {

	/** "recipient|subject" of each mail received. */
	private static final List<String> mails = Collections.synchronizedList(new ArrayList<String>());

	private static SMTPServer smtp;

	/**
	 * The earlier email.smtpserver value, put back by stopSmtp.
	 */
	private static String smtpServer;

	@BeforeClass
	public static void startSmtp() throws Exception {
		TestEnv.start();
		// Port 0 lets the system choose a port, read back with getPortAllocated. Messages arrive
		// on server threads, hence the synchronized list. A parse failure is stored as text so
		// that the mail still counts.
		smtp = SMTPServer.port(0).bindAddress(InetAddress.getLoopbackAddress()).messageHandler((context, from, to, data) -> {
			try {
				mails.add(to + "|" + new MimeMessage(Session.getInstance(new Properties()), new ByteArrayInputStream(data)).getSubject());
			} catch (Exception e) {
				mails.add(to + "|" + e);
			}
		}).build();
		smtp.start();
		smtpServer = Globals.getProperty("email.smtpserver");
		Globals.setProperty("email.smtpserver", "localhost:" + smtp.getPortAllocated());
	}

	@AfterClass
	public static void stopSmtp() throws Exception {
		Globals.setProperty("email.smtpserver", smtpServer);
		smtp.stop();
		DatabaseUtils.update("DELETE FROM TODO WHERE ID BETWEEN 96601 AND 96604");
		DatabaseUtils.update("DELETE FROM HOLIDAY_CONF WHERE ID = 96601");
		HolidayConfManager.reloadAll();
	}

	@Test
	public void bumpsOverdueRowsOnceADayAndMailsKnownUsersButNotOnHolidays() throws Exception {
		// Today as yyyy-MM-dd is spliced into the DATE literals below.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		DatabaseUtils.update("INSERT INTO GDTEL_USER (USERID, USERNAME, GROUPID, FULLNAME, NAME, EMAIL, ISUSE) VALUES (96601, 'urgea', 1, 'urge甲/TEST', 'urge甲', 'urgea@localhost', 1)");
		DatabaseUtils.update("INSERT INTO GDTEL_USER (USERID, USERNAME, GROUPID, FULLNAME, NAME, EMAIL, ISUSE) VALUES (96602, 'urgeb', 1, 'urge乙/TEST', 'urge乙', 'urgeb@localhost', 1)");
		DatabaseUtils.update("INSERT INTO FLOW_CONFIG (FLOW_ID, FLOW_NAME) VALUES (96601, 'urge公文流程')");
		// Today is a working day whatever the weekday: a working range on today, a holiday long ago.
		DatabaseUtils.update("INSERT INTO HOLIDAY_CONF (ID, NAME, TYPE, START_HOL, END_HOL, START_WOR, END_WOR) VALUES (96601, 'urge', 0, DATE '2000-01-01', DATE '2000-01-02', DATE '" + today + "', DATE '" + today + "')");
		// The unknown user's row comes first: its empty mail slot must not stop the others.
		DatabaseUtils.update("INSERT INTO TODO (ID, USERNAME, TITLE, FLOW_NAME, REQUEST_TIME, PRESS_NO, CITY_ID) VALUES (96601, 'urge无此人/TEST', '请示零', '96601', SYSDATE-3, 0, 1)");
		// Worked case: 96602 has PRESS_NO 0 and should become 1, mailed as the first time; 96603
		// has 2 and should become 3. The unknown user's 96601 becomes 1 with no mail, giving "1 1
		// 3".
		DatabaseUtils.update("INSERT INTO TODO (ID, USERNAME, TITLE, FLOW_NAME, REQUEST_TIME, PRESS_NO, CITY_ID) VALUES (96602, 'urge甲/TEST', '请示一', '96601', SYSDATE-2, 0, 1)");
		DatabaseUtils.update("INSERT INTO TODO (ID, USERNAME, TITLE, FLOW_NAME, REQUEST_TIME, PRESS_NO, CITY_ID) VALUES (96603, 'urge乙/TEST', '请示二', '96601', SYSDATE-2, 2, 1)");
		UserManager.reloadAll();
		FlowConfigManager.reloadAll();
		HolidayConfManager.reloadAll();

		new TodoSchema().run();
		assertEquals("1 1 3", pressNos());
		assertEquals("[urgea@localhost|督办文件【请示一】（urge公文流程）超时通知（第1次）, urgeb@localhost|督办文件【请示二】（urge公文流程）超时通知（第3次）]",
				myMails().toString());

		// A second run on the same day changes no count and sends no mail.
		new TodoSchema().run();
		assertEquals("1 1 3", pressNos());
		assertEquals(2, myMails().size());

		// Today made a holiday: a newly overdue row stays as it is.
		DatabaseUtils.update("UPDATE HOLIDAY_CONF SET START_HOL = DATE '" + today + "', END_HOL = DATE '" + today
				+ "', START_WOR = DATE '2000-01-01', END_WOR = DATE '2000-01-02' WHERE ID = 96601");
		HolidayConfManager.reloadAll();
		// 96604 is overdue on a holiday, so its PRESS_NO stays 0 and PRESS_END_DATE stays null.
		DatabaseUtils.update("INSERT INTO TODO (ID, USERNAME, TITLE, FLOW_NAME, REQUEST_TIME, PRESS_NO, CITY_ID) VALUES (96604, 'urge甲/TEST', '请示三', '96601', SYSDATE-2, 0, 1)");
		new TodoSchema().run();
		assertEquals("1 1 3 0", pressNos());
		assertEquals(2, myMails().size());
		CachedRowSet crs = DatabaseUtils.query("SELECT PRESS_END_DATE FROM TODO WHERE ID = 96604");
		crs.next();
		assertNull(crs.getString(1));
	}

	private static String pressNos() throws Exception {
		// Ids 96601 to 96604 in order, joined by single spaces.
		CachedRowSet crs = DatabaseUtils.query("SELECT PRESS_NO FROM TODO WHERE ID BETWEEN 96601 AND 96604 ORDER BY ID");
		StringBuilder s = new StringBuilder();
		while (crs.next()) {
			s.append(s.length() > 0 ? " " : "").append(crs.getInt(1));
		}
		return s.toString();
	}

	private static List<String> myMails() {
		List<String> mine = new ArrayList<String>();
		synchronized (mails) {
			for (String mail : mails) {
				// Only recipients starting with "urge" belong to this test; sorting removes the
				// effect of arrival order.
				if (mail.startsWith("urge")) {
					mine.add(mail);
				}
			}
		}
		Collections.sort(mine);
		return mine;
	}
}
