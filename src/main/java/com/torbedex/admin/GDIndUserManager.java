package com.torbedex.admin;

import com.torbedex.ApplicationException;
import com.torbedex.BinarySearchList;
import com.torbedex.database.ConnectionManager;
import com.torbedex.database.DatabaseUtils;
import com.util.StrUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;


/**
 * Keeps every user of the external (GDIND) directory, table GDIND_USER, in one static list
 * ordered by USERID, lists and counts the users under a GDIND group, and writes users through
 * createUser, updateUser and deleteUser so that the list stays in step with the table.
 */
public class GDIndUserManager {
	static Logger logger = Logger.getLogger(GDIndUserManager.class);

	private static final String LOAD_USER = "SELECT * FROM GDIND_USER ORDER BY USERID";

	private static final String LOAD_USER_BY_ID = "SELECT * FROM GDIND_USER WHERE USERID=?";

	/**
	 * Sorted by USERID ascending, the order of GDIndUser.compareTo.
	 */
	protected static BinarySearchList memory = new BinarySearchList();

	protected static GDIndUserManager _instance = null;

	/**
	 * Constructs the manager and loads all GDIND users into memory.
	 */
	protected GDIndUserManager() throws ApplicationException {
		loadAll();
	}

	/**
	 * Returns the only instance; the first call loads the table.
	 */
	public static GDIndUserManager getInstance() throws ApplicationException {
		if (_instance == null) {
			_instance = new GDIndUserManager();
		}
		return _instance;
	}

	/**
	 * Drops the singleton and reloads the whole table.
	 */
	public static synchronized void reloadAll() throws ApplicationException {
		_instance = null;
		getInstance();
	}

	/**
	 * Reloads only the users that data_action records as changed (table_name 'gdind_user') at or
	 * after lastTime, given as yyyy-mm-dd hh24:mi:ss. An ID list of 499 characters or more
	 * triggers a full reload instead. Failures are logged and passed on to the caller.
	 */
	public static synchronized void reloadAll(String lastTime) throws ApplicationException {
		try {
			String userIDList = DatabaseUtils.changedIDs("gdind_user", lastTime);
			if (userIDList.length() > 0) {
				if (userIDList.length() < 499) {
					load(userIDList);
				} else {
					reloadAll();
				}
			}
		} catch (Exception ex) {
			logger.warn(ex);
			throw new ApplicationException(ex.toString());
		}
	}

	/**
	 * Re-reads the rows of the listed users that still exist, then drops each listed user from
	 * memory and inserts the re-read rows in ID order. A user whose row was deleted stays out of memory.
	 */
	private static synchronized void load(String userIDList) throws ApplicationException {
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			int[] userIDs = StrUtil.toInt(StrUtil.split(userIDList, ","), 0);
			List loaded = new ArrayList();
			con = ConnectionManager.getConnection();
			pstmt = con.prepareStatement(LOAD_USER_BY_ID);
			for (int i = 0; i < userIDs.length; i++) {
				pstmt.setLong(1, userIDs[i]);
				rs = pstmt.executeQuery();
				if (rs.next()) {
					loaded.add(readUser(rs));
				}
				rs.close();
				rs = null;
			}
			for (int i = 0; i < userIDs.length; i++) {
				GDIndUser probe = new GDIndUser();
				probe.setId(userIDs[i]);
				memory.remove(probe);
			}
			for (int i = 0; i < loaded.size(); i++) {
				insertMemory((GDIndUser) loaded.get(i));
			}
		} catch (SQLException sqlExcep) {
			logger.warn(sqlExcep);
			throw new ApplicationException(sqlExcep.toString());
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					logger.warn(e);
				}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException e) {
					logger.warn(e);
				}
			}
			if (con != null) {
				try {
					con.close();
				} catch (SQLException e) {
					logger.warn(e);
				}
			}
		}
	}

	/**
	 * Reads the table into a new list and swaps it in only when every row was read, so a failed
	 * read keeps the old list.
	 */
	private static synchronized void loadAll() throws ApplicationException {
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		BinarySearchList tempMemory = new BinarySearchList();
		try {
			con = ConnectionManager.getConnection();
			pstmt = con.prepareStatement(LOAD_USER);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				tempMemory.add(readUser(rs));
			}
			memory = tempMemory;
		} catch (SQLException sqlExcep) {
			logger.warn(sqlExcep);
			throw new ApplicationException(sqlExcep.toString());
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					logger.warn(e);
				}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException e) {
					logger.warn(e);
				}
			}
			if (con != null) {
				try {
					con.close();
				} catch (SQLException e) {
					logger.warn(e);
				}
			}
		}
	}

	/**
	 * Builds a GDIndUser from the current row of a GDIND_USER query, mapping the columns as
	 * GDIndUser.loadFromDb does.
	 */
	private static GDIndUser readUser(ResultSet rs) throws SQLException {
		GDIndUser user = new GDIndUser();
		user.setId(rs.getLong("USERID"));
		user.setName(StrUtil.toString(rs.getString("NAME")));
		user.setGroupID(rs.getInt("GROUPID"));
		user.setPosition2(StrUtil.toString(rs.getString("POSITION2")));
		user.setOphone(StrUtil.toString(rs.getString("OPHONE")));
		user.setMobile(StrUtil.toString(rs.getString("MOBILE")));
		user.setPhs(StrUtil.toString(rs.getString("PHS")));
		user.setFax(StrUtil.toString(rs.getString("FAX")));
		user.setEmail(StrUtil.toString(rs.getString("EMAIL")));
		user.setOrderId(rs.getInt("ORDERID"));
		return user;
	}

	/**
	 * Inserts before the first entry with a larger ID, which keeps memory in ascending ID order.
	 */
	private static void insertMemory(GDIndUser user) {
		for (int i = 0; i < memory.size(); i++) {
			if (user.getId() < ((GDIndUser) memory.get(i)).getId()) {
				memory.add(i, user);
				return;
			}
		}
		memory.add(user);
	}

	/**
	 * Inserts a new user (the ID is assigned by GDIndUser.insertIntoDb) and adds it to memory.
	 */
	public static synchronized void createUser(GDIndUser user) throws SQLException {
		user.insertIntoDb();
		insertMemory(user);
	}

	/**
	 * Saves a user and puts it in memory in place of the cached user with the same ID.
	 */
	public static synchronized void updateUser(GDIndUser user) throws SQLException, ApplicationException {
		user.saveToDb();
		memory.remove(user);
		insertMemory(user);
	}

	/**
	 * Deletes a user's row and drops it from memory.
	 */
	public static synchronized void deleteUser(long userID) throws SQLException {
		GDIndUser user = new GDIndUser();
		user.setId(userID);
		user.deleteFromDb();
		memory.remove(user);
	}

	/**
	 * Returns the cached user with this ID, or null.
	 */
	public static GDIndUser getUser(long userID) {
		GDIndUser probe = new GDIndUser();
		probe.setId(userID);
		int index = memory.find(probe);
		return index >= 0 ? (GDIndUser) memory.get(index) : null;
	}

	/**
	 * Returns the users of one GDIND group (not of its subgroups), ordered by ORDERID.
	 */
	public static List getGroupUser(long groupID) {
		List users = new ArrayList();
		for (int i = 0; i < memory.size(); i++) {
			GDIndUser user = (GDIndUser) memory.get(i);
			if (user.getGroupID() == groupID) {
				users.add(user);
			}
		}
		Collections.sort(users, new Comparator() {
			public int compare(Object o1, Object o2) {
				return ((GDIndUser) o1).getOrderId() - ((GDIndUser) o2).getOrderId();
			}
		});
		return users;
	}

	/**
	 * Counts the users of a GDIND group and of all groups below it (GDIndGroupManager.getAllChild).
	 */
	public static int getGroupRecurUserCount(long groupID) {
		Set groupIDs = new HashSet();
		groupIDs.add(Long.valueOf(groupID));
		List children = GDIndGroupManager.getAllChild(groupID);
		for (int i = 0; i < children.size(); i++) {
			groupIDs.add(Long.valueOf(((GDIndGroup) children.get(i)).getId()));
		}
		int count = 0;
		for (int i = 0; i < memory.size(); i++) {
			if (groupIDs.contains(Long.valueOf(((GDIndUser) memory.get(i)).getGroupID()))) {
				count++;
			}
		}
		return count;
	}
}
