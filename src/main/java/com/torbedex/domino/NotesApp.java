/*
 * Opens one Lotus Domino session in the constructor, from a user name and password or from a
 * servlet request, and reads data through it. The reads return up to ten rows of chosen fields
 * from a view, the rows of view v_all whose date range covers now, the mail database file name,
 * and inbox subjects with links. Every read catches NotesException, stores its text in errorMsg
 * and returns an empty or partial result. Callers should therefore check getErrorMsg after
 * construction and after each call, and call destroy once they are done.
 */
package com.torbedex.domino;

import com.torbedex.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import lotus.domino.Database;
import lotus.domino.DbDirectory;
import lotus.domino.Document;
import lotus.domino.NotesException;
import lotus.domino.NotesFactory;
import lotus.domino.Session;
import lotus.domino.View;

import org.apache.log4j.Logger;

public class NotesApp {

	static Logger logger = Logger.getLogger(NotesApp.class);

	String hostName = "";

	Session session = null;

	/**
	 * Holds the text of the most recent caught exception and is never cleared, so an old error
	 * stays visible after later calls succeed.
	 */
	String errorMsg = "";

	/**
	 * On failure this constructor sets errorMsg, and session stays null.
	 */
	public NotesApp(String hostName, String userName, String password) {
		try {
			this.hostName = hostName;
			session = NotesFactory.createSession(hostName, userName, password);
		} catch (NotesException e) {
			errorMsg = e.toString();
			logger.warn(e);
			e.printStackTrace();
		}
	}

	public NotesApp(String hostName, HttpServletRequest request) {
		try {
			this.hostName = hostName;
			session = NotesFactory.createSession(hostName, request);
		} catch (NotesException e) {
			errorMsg = e.toString();
			logger.warn(e);
			e.printStackTrace();
		}
	}

	/**
	 * Returns the value of the first cookie named LtpaToken, or an empty string if no cookie has
	 * that name.
	 */
	private String getToken(HttpServletRequest request) {
		Cookie[] cookie = request.getCookies();
		String token = "";
		for (int i = 0; i < cookie.length; i++) {
			if (("LtpaToken".equals(cookie[i].getName()))) {
				token = cookie[i].getValue();
				break;
			}
		}
		return token;
	}

	/**
	 * Each row is a String array: the document's universal ID at index 0, then one value per
	 * requested field in order. For fields {"a","b"}, each row has length 3. The count starts at
	 * 10, so at most ten documents are read from the top of the view.
	 */
	public ArrayList getDocByFields(String dbName, String viewName,
			String[] fields) {
		int docCount = 10;
		ArrayList docList = new ArrayList();
		Database db = null;
		View vw = null;
		Document doc = null;
		try {
			db = session.getDatabase(hostName, dbName);
			vw = db.getView(viewName);
			doc = vw.getFirstDocument();
			while ((doc != null) && (docCount > 0)) {
				docCount--;
				String tmp[] = new String[fields.length + 1];
				tmp[0] = doc.getUniversalID();
				for (int i = 0; i < fields.length; i++) {
					tmp[i + 1] = doc.getItemValueString(fields[i]);
				}
				docList.add(tmp);
				doc = vw.getNextDocument(doc);
			}
		} catch (NotesException e) {
			errorMsg = e.toString();
			logger.warn(e);
			e.printStackTrace();
		} finally {
			try {
				if (doc != null) doc.recycle();
				vw.recycle();
				db.recycle();
			} catch (Exception ex) {
				logger.warn(ex);
				ex.printStackTrace();
			}
		}
		return docList;
	}

	/**
	 * Reads the first ten documents of view v_all and keeps those whose start date is at or before
	 * now and whose end day has not finished. Rows have the same layout as getDocByFields: the
	 * universal ID, then maindocID, projectname, fbsxS and fbsxE.
	 */
	public ArrayList getDocByTime(String dbName) {
		Date dateStart = null;
		Date dateEnd = null;
		Date dateCurrent = new Date();
		String viewName = "v_all";
		String[] fields = { "maindocID", "projectname", "fbsxS", "fbsxE" };
		int docCount = 10;
		ArrayList docList = new ArrayList();
		Database db = null;
		View vw = null;
		Document doc = null;
		boolean checkadd = false;
		try {
			// 获取需要的数据库、视图和文档
			db = session.getDatabase(hostName, dbName);
			vw = db.getView(viewName);
			doc = vw.getFirstDocument();
			while ((doc != null) && (docCount > 0)) {
				// The count drops for every document read, kept or not. If all ten are out of
				// range, the result is empty even when later documents would match.
				docCount--;
				// 设置输出字段，第一个为文档的universalID，特殊
				String tmp[] = new String[fields.length + 1];
				tmp[0] = doc.getUniversalID();
				// 填充输出字段
				tmp[1] = doc.getItemValueString(fields[0]);
				tmp[2] = doc.getItemValueString(fields[1]);
				tmp[3] = doc.getItemValueString(fields[2]);
				tmp[4] = doc.getItemValueString(fields[3]);
				dateStart = DateUtil.StringToDate(tmp[3],
						"yyyy-MM-dd");
				// Appending 23:59:59 makes the whole end day count. A range whose start and end
				// are both today is kept until that time today.
				dateEnd = DateUtil.StringToDate(tmp[4]
						+ " 23:59:59", "yyyy-MM-dd HH:mm:ss");
				// Rows whose start or end date comes back as null from DateUtil are left out
				// rather than failing the loop.
				if (dateStart != null) {
					if (dateEnd != null) {
						// The start comparison is inclusive (start equal to now passes); the end
						// comparison is strict.
						if (!dateStart.after(dateCurrent)
								&& dateEnd.after(dateCurrent)) {
							docList.add(tmp);
						}
					}
				}
				doc = vw.getNextDocument(doc);
			}
		} catch (NotesException e) {
			errorMsg = e.toString();
			logger.warn(e);
			e.printStackTrace();
		} finally {
			try {
				if (doc != null) doc.recycle();
				vw.recycle();
				db.recycle();
			} catch (Exception ex) {
				logger.warn(ex);
				ex.printStackTrace();
			}
		}
		return docList;
	}

	public String getMailDBName() {
		String mailDBName = "";
		DbDirectory dir = null;
		Database db = null;
		try {
			// A null server name on getDbDirectory, followed by openMailDatabase, opens the mail
			// database of the session's user. The file name is returned, or an empty string when
			// it is null or an exception was caught.
			dir = session.getDbDirectory(null);
			db = dir.openMailDatabase();
			mailDBName = db.getFileName();
		} catch (NotesException e) {
			errorMsg = e.toString();
			e.printStackTrace();
		} finally {
			try {
				db.recycle();
				dir.recycle();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return (mailDBName == null) ? "" : mailDBName;
	}

	public ArrayList getMailList(int count) {
		ArrayList list = new ArrayList();
		DbDirectory dir = null;
		Database db = null;
		View view = null;
		Document doc = null;
		try {
			dir = session.getDbDirectory(null);
			db = dir.openMailDatabase();
			view = db.getView("($Inbox)");
			doc = view.getFirstDocument();
			while ((doc != null) && (count > 0)) {
				String mailDoc[] = new String[2];
				mailDoc[0] = doc.getItemValueString("Subject");
				mailDoc[1] = "http://" + this.hostName + "/"
						+ db.getFilePath() + "/($Inbox)/"
						+ doc.getUniversalID();
				list.add(mailDoc);
				doc = view.getNextDocument(doc);
				count--;
			}
		} catch (NotesException e) {
			errorMsg = e.toString();
			System.out.println(errorMsg);
			e.printStackTrace();
		} finally {
			try {
				if (doc != null) doc.recycle();
				view.recycle();
				db.recycle();
				dir.recycle();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return list;
	}

	private String getRegexURL(String url, String toUrl) {
		String newUrl = "";
		newUrl = toUrl + url.substring((url.indexOf("/", 7) + 1));
		return newUrl;
	}

	/**
	 * Recycles the shared session and leaves the field set. The read methods depend on that
	 * session, so they are not meant to be called after this.
	 */
	public void destroy() {
		if (this.session != null) {
			try {
				this.session.recycle();
				logger.debug("Connection Diiop: session was recycled! (by Kestrel class)");
			} catch (NotesException e) {
				errorMsg = e.toString();
				e.printStackTrace();
			}
		}
	}

	public String getErrorMsg() {
		return this.errorMsg;
	}

	/**
	 * Both shortcuts pass a fixed database path to getDocByTime, so they return the same row
	 * layout and the same ten-document limit.
	 */
	public ArrayList getLDJH() {
		String dbName = "gdteloa/gdtelldjh.nsf";
		return getDocByTime(dbName);
	}

	public ArrayList getGZTB() {
		String dbName = "gdteloa/gdtelgztb.nsf";
		return getDocByTime(dbName);
	}
}
