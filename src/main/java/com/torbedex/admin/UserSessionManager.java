/*
 * Keeps a process-wide registry of logged-in user sessions in a static in-memory list, mirrored to
 * the Sys_UserLogin table and counted in loginUserCount. The synchronized add and remove update
 * all three together: add writes the row, raises the count and stores the object, and remove
 * reverses those steps. get and the getAllOrderBy methods read from memory, and the sorters work
 * on an array copy. The queryOnline methods read recent login rows straight from the database, and
 * removeDbAll clears that table without touching memory or the count.
 */
package com.torbedex.admin;

import com.torbedex.Constants;
import com.torbedex.FindableList;
import com.torbedex.database.ConnectionManager;
import com.torbedex.database.DatabaseUtils;
import com.torbedex.util.DateUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Iterator;

import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

import sun.jdbc.rowset.CachedRowSet;

/**
 * 
 * <p>
 * Title: UserSession Manager
 * </p>
 * <p>
 * Description: Current user session manager,include,readMemory,readDB etc
 * </p>
 */
public class UserSessionManager {
	static Logger logger = Logger.getLogger(UserSessionManager.class);

	private final static String REMOVE_ALL = "DELETE FROM Sys_UserLogin";

	private final static String LOAD_ONLINE = "SELECT * FROM Sys_UserLogin WHERE LoginTime >? ORDER BY LOGINTIME DESC";

	/**
	 * Shared list of live UserSession objects; lookups go through FindableList.find, so matching
	 * depends on how FindableList and UserSession compare entries.
	 */
	private static FindableList memory = new FindableList();

	private static UserSessionManager _instance = null;

	/**
	 * Raised only by a successful add and lowered only when remove finds the session; removeDbAll
	 * leaves it unchanged.
	 */
	private static int loginUserCount = 0;

	protected UserSessionManager() {

	}

	public static ResultSet queryOnline() {
		// The cutoff is eight Constants.HOUR units before now, so older logins are left out.
		Timestamp now = new Timestamp(System.currentTimeMillis() - 8 * Constants.HOUR);
		Connection con = null;
		PreparedStatement pstmt = null;
		CachedRowSet crs = null;
		ResultSet rs = null;
		try {
			crs = new CachedRowSet();
			con = ConnectionManager.getConnection();
			pstmt = con.prepareStatement(LOAD_ONLINE);
			pstmt.setTimestamp(1, now);
			rs = pstmt.executeQuery();
			// Rows are copied into the CachedRowSet before the finally block closes the
			// connection, which lets the caller read them afterwards.
			crs.populate(rs);
		} catch (SQLException sqle) {
			// On failure the error is only logged, and whatever crs holds at that point is
			// returned.
			logger.warn(sqle);
		} finally {
			ConnectionManager.closeObject(logger, con, pstmt, rs);
		}
		return crs;
	}

	/**
	 * Builds an IN list from the group and each group GroupManager.allChildNoDel returns for it,
	 * then keeps logins from the last three Constants.HOUR units; for example, group 5 with
	 * children 7 and 9 gives "in(5,7,9)". Unlike the no-argument form, this one lets SQL errors
	 * reach the caller.
	 */
	public static ResultSet queryOnline(int groupId) throws SQLException {
		Timestamp now = new Timestamp(System.currentTimeMillis() - 3 * Constants.HOUR);
		Iterator iter = GroupManager.allChildNoDel(groupId);
		String sql = "SELECT * FROM Sys_UserLogin WHERE groupId in(" + groupId;
		// The comma after the root id is added only when a child follows, so a group with no
		// children yields "in(5)".
		if (iter.hasNext()) {
			sql += ",";
		}
		while (iter.hasNext()) {
			Group group = (Group) iter.next();
			sql += group.getId();
			if (iter.hasNext()) {
				sql += ",";
			}
		}
		// The cutoff is formatted as text and turned back into a date by the database's to_date
		// with a matching pattern.
		sql += ") and LoginTime > to_date('" + com.torbedex.util.DateUtil.toString(now, "yyyy-MM-dd HH:mm:ss") + "','yyyy-mm-dd hh24:mi:ss') ORDER BY LOGINTIME DESC";
		logger.info("sql=" + sql);
		return DatabaseUtils.query(sql);
	}

	/**
	 * Creates the instance on first call; every other member is static, so the instance holds no
	 * state of its own.
	 */
	public static UserSessionManager getInstance() {
		if (_instance == null) {
			_instance = new UserSessionManager();
		}
		return _instance;
	}

	/**
	 * Does nothing when the session is not registered; otherwise it deletes the database row
	 * first, then lowers the count and drops the entry from memory.
	 */
	public static synchronized void remove(HttpSession session) {
		UserSession userlogin = get(session);
		if (userlogin == null) {
			return;
		}
		int index = memory.find(userlogin);
		if (index >= 0) {
			userlogin.deleteFromDb();
			loginUserCount--;
			memory.remove(userlogin);
		}
	}

	/**
	 * Wraps the HTTP session in a throwaway UserSession used only as a search key; on a match it
	 * returns the stored object rather than the probe, and otherwise null.
	 */
	public static UserSession get(HttpSession session) {
		UserSession userlogin = new UserSession(session);
		int index = memory.find(userlogin);
		if (index >= 0) {
			userlogin = (UserSession) memory.get(index);
			return userlogin;
		}
		return null;
	}

	/**
	 * Returns false and changes nothing when an entry already has the same session ID or the same
	 * non-null token; otherwise it inserts the row, then counts and stores the session.
	 */
	public static synchronized boolean add(UserSession userlogin) {
		for (int i = 0; i < memory.size(); i++) {
			UserSession user = (UserSession) memory.get(i);
			if (user.getSessionID().equals(userlogin.getSessionID()) || (user.getToken() != null && user.getToken().equals(userlogin.getToken()))) {
				return false;
			}
		}
		userlogin.insertIntoDb();
		loginUserCount++;
		memory.add(userlogin);
		return true;
	}

	public static int getLoginUserCount() {
		return loginUserCount;
	}

	/**
	 * The iterator runs over the live shared list, not a copy.
	 */
	public static Iterator getAll() {
		return memory.iterator();
	}

	/**
	 * get userlogin from the list,the list ordering by lastlogintime
	 * 
	 * @return This function returns an array wrapped for a class
	 * */
	public static UserSession[] getAllOrderByLoginTime(boolean isAsc) {
		UserSession[] session = getUserSessionArray();

		// Exchange sort on the copy: with isAsc true, a later element smaller than position i is
		// swapped in, so the smallest lands first; with isAsc false the test becomes not-greater,
		// so the largest lands first. For example, login times 30,10,20 sorted ascending give
		// 10,20,30.
		for (int i = 0; i < session.length - 1; i++) {
			for (int j = i; j < session.length; j++) {
				if ((session[i].getLoginTime() > session[j].getLoginTime()) == isAsc) {
					Object object = session[i];
					session[i] = session[j];
					session[j] = (UserSession) object;
				}
			}
		}
		return session;
	}

	/**
	 * Return a collection of userlogin object,all of user login arrays
	 * 
	 * @return This function returns an array wrapped for a class
	 * */
	public static UserSession[] getUserSessionArray() {
		// Copies the references into a fresh array, so the sorters reorder the copy while memory
		// keeps its order.
		UserSession[] session = new UserSession[memory.size()];

		for (int i = 0; i < session.length; i++) {
			session[i] = (UserSession) memory.get(i);
		}
		return session;
	}

	public static UserSession[] getAllOrderByOnline(boolean isAsc) {
		UserSession[] session = getUserSessionArray();

		for (int i = 0; i < session.length - 1; i++) {
			for (int j = i; j < session.length; j++) {
				// Same exchange sort as the login-time version, keyed on getOnline.
				if ((session[i].getOnline() > session[j].getOnline()) == isAsc) {
					Object object = session[i];
					session[i] = session[j];
					session[j] = (UserSession) object;
				}
			}
		}
		return session;
	}

	/**
	 * get userlogin from the list,the list ordering by lastaccesstime
	 * 
	 * @return This function returns an array wrapped for a class
	 * */
	public static UserSession[] getAllOrderByLastAccess(boolean isAsc) {
		UserSession[] session = getUserSessionArray();

		for (int i = 0; i < session.length - 1; i++) {
			for (int j = i; j < session.length; j++) {
				// Same exchange sort, keyed on getLastAccessedTime.
				if ((session[i].getLastAccessedTime() > session[j].getLastAccessedTime()) == isAsc) {
					Object object = session[i];
					session[i] = session[j];
					session[j] = (UserSession) object;
				}
			}
		}
		return session;
	}

	/**
	 * get userlogin from the list,the list ordering by group
	 * 
	 * @return This function returns an array wrapped for a class
	 * */
	public static UserSession[] getAllOrderByGroup(boolean isAsc) {
		UserSession[] session = getUserSessionArray();

		for (int i = 0; i < session.length - 1; i++) {
			for (int j = i; j < session.length; j++) {
				// Same exchange sort, keyed on getSerialNum.
				if ((session[i].getSerialNum() > session[j].getSerialNum()) == isAsc) {
					Object object = session[i];
					session[i] = session[j];
					session[j] = (UserSession) object;
				}
			}
		}
		return session;
	}

	/**
	 * Deletes every row of Sys_UserLogin and leaves the in-memory list and loginUserCount as they
	 * are; SQL errors are only logged.
	 */
	public static void removeDbAll() {
		Connection con = null;
		PreparedStatement pstmt = null;

		try {
			con = ConnectionManager.getConnection();
			pstmt = con.prepareStatement(REMOVE_ALL);
			pstmt.executeUpdate();
		} catch (SQLException sqle) {
			logger.warn(sqle);
		} finally {
			// The statement is closed before the connection, each in its own try, so a failed
			// close on one still lets the other close.
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (Exception e) {
					logger.error(e);
				}
			}
			if (con != null) {
				try {
					con.close();
				} catch (Exception e) {
					logger.error(e);
				}
			}
		}
	}
}
