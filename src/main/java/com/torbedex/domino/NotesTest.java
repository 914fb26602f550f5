/*
 * Offers the same Domino reads as NotesApp but keeps no session. Each public method opens its own
 * session through openSession, reads, and in finally recycles the database objects and then the
 * session. The session comes from the request's LtpaToken cookie or from the stored user name and
 * password. Caught NotesException text goes to errorMsg, and the method returns whatever it
 * collected so far.
 */
package com.torbedex.domino;

import java.util.ArrayList;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import lotus.domino.Base;
import lotus.domino.Database;
import lotus.domino.DbDirectory;
import lotus.domino.Document;
import lotus.domino.NotesException;
import lotus.domino.NotesFactory;
import lotus.domino.Session;
import lotus.domino.View;

/**
 * 测试工具类
 */
public class NotesTest {

	String hostName = "";
	String userName = null;
	String password = null;
	HttpServletRequest req = null;
	String errorMsg = "";

	/**
	 * With no request, each call opens its session by userName and password.
	 */
	public NotesTest(String hostName, String userName, String password) {
		this.hostName = hostName;
		this.userName = userName;
		this.password = password;
	}

	public NotesTest(String hostName, HttpServletRequest request) {
		this.hostName = hostName;
		this.req = request;
	}

	/**
	 * Checks for a null cookie array, so a request without cookies yields an empty token rather
	 * than an exception.
	 */
	private String getToken(HttpServletRequest request) {
		Cookie[] cookie = request.getCookies();
		String token = "";
		for (int i = 0; cookie != null && i < cookie.length; i++) {
			if (("LtpaToken".equals(cookie[i].getName()))) {
				token = cookie[i].getValue();
				break;
			}
		}
		return token;
	}

	/**
	 * A session from the request's LtpaToken cookie, or by user name and password when there is no
	 * request.
	 */
	private Session openSession() throws NotesException {
		return (this.req == null) ? NotesFactory.createSession(this.hostName, this.userName, this.password)
				: NotesFactory.createSession(this.hostName, getToken(this.req));
	}

	/**
	 * Ignores null and only prints a NotesException. One failed recycle therefore does not stop
	 * the calls to it that follow in a finally block.
	 */
	private void recycle(Base obj) {
		try {
			if (obj != null) {
				obj.recycle();
			}
		} catch (NotesException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens its own session (from the request's LtpaToken cookie, or by user name) on each call.
	 * Unlike NotesApp, rows hold only the field values, with no universal ID at index 0. At most
	 * 10 rows are returned.
	 */
	public ArrayList getDocByFields(String dbName, String viewName,
			String[] fields) {
		int docCount = 10;
		ArrayList docList = new ArrayList();

		Database db = null;
		View vw = null;
		Document doc = null;
		Session session = null;
		try {
			session = openSession();
			db = session.getDatabase("", dbName);
			vw = db.getView(viewName);
			doc = vw.getFirstDocument();
			while ((doc != null) && (docCount > 0)) {
				docCount--;
				String tmp[] = new String[fields.length];
				for (int i = 0; i < fields.length; i++) {
					tmp[i] = doc.getItemValueString(fields[i]);
				}
				docList.add(tmp);
				doc = vw.getNextDocument(doc);
			}
		} catch (NotesException e) {
			errorMsg = e.toString();
			e.printStackTrace();
		} finally {
			try {
				if (doc != null) doc.recycle();
				vw.recycle();
				db.recycle();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// Runs after the inner try, so the session is released even when recycling the view or
			// database failed.
			recycle(session);
		}
		return docList;
	}

	public String getMailDBName() {
		String mailDBName = "";
		Session session = null;
		DbDirectory dir = null;
		Database db = null;
		try {
			session = openSession();
			dir = session.getDbDirectory(null);
			db = dir.openMailDatabase();
			mailDBName = db.getFileName();
		} catch (NotesException e) {
			errorMsg = e.toString();
			e.printStackTrace();
		} finally {
			recycle(db);
			recycle(dir);
			recycle(session);
		}
		return (mailDBName == null) ? "" : mailDBName;
	}

	public ArrayList getMailList(int count) {
		ArrayList list = new ArrayList();
		Session session = null;
		DbDirectory dir = null;
		Database db = null;
		View view = null;
		try {
			session = openSession();
			dir = session.getDbDirectory(null);
			db = dir.openMailDatabase();
			view = db.getView("($Inbox)");
			Document doc = view.getFirstDocument();
			while ((doc != null) && (count > 0)) {
				String mailDoc[] = new String[2];
				mailDoc[0] = doc.getItemValueString("Subject");
				mailDoc[1] = getRegexURL(doc.getURL(), "http://" + hostName
						+ "/");
				list.add(mailDoc);
				doc = view.getNextDocument(doc);
				count--;
			}
		} catch (NotesException e) {
			errorMsg = e.toString();
			e.printStackTrace();
		} finally {
			recycle(view);
			recycle(db);
			recycle(dir);
			recycle(session);
		}
		return list;
	}

	private String getRegexURL(String url, String toUrl) {
		String newUrl = "";
		int start = url.indexOf("://");
		newUrl = toUrl + url.substring((url.indexOf("/", (start < 0) ? 7 : start + 3) + 1));
		return newUrl;
	}

	/**
	 * Returns the last caught error text; it is never reset between calls.
	 */
	public String getErrorMsg() {
		return this.errorMsg;
	}

}
