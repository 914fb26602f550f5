package com.torbedex.admin;

import com.torbedex.ApplicationException;
import com.torbedex.BinarySearchList;
import com.torbedex.cache.IntegerList;
import com.torbedex.database.ConnectionManager;
import com.torbedex.database.DatabaseUtils;
import com.torbedex.util.StringUtils;
import com.util.StrUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;


/**
 * Keeps every GDTEL_USER row, deleted users (ISUSE=0) included, in one static list ordered by
 * USERID, and answers the user directory queries: by ID, login name, full name, SAP ID, and the
 * users of a group or of a whole group subtree. Methods whose name ends in NoDel return active
 * users only. Writes done through createUser, updateUser, deleteUser and updatePassword keep the
 * list in step with the table; changes made elsewhere come in through reloadAll.
 */
public class UserManager {
	static Logger logger = Logger.getLogger(UserManager.class);

	private static final String LOAD_USER_IDS = "SELECT USERID FROM GDTEL_USER ORDER BY USERID";

	private static final String SAVE_PASSWORD = "UPDATE GDTEL_USER SET PASSWORD=? WHERE USERID=?";

	/**
	 * Sorted by USERID ascending, the order of User.compareTo, because getUser(long)
	 * binary-searches it.
	 */
	protected static BinarySearchList memory = new BinarySearchList();

	protected static UserManager _instance = null;

	/**
	 * Orders users of a group by ORDERID.
	 */
	private static final Comparator ORDER_COMPARATOR = new Comparator() {
		public int compare(Object o1, Object o2) {
			return Double.compare(((User) o1).getOrderId(), ((User) o2).getOrderId());
		}
	};

	/**
	 * Constructs the manager and loads all users into memory.
	 */
	protected UserManager() {
		loadAll();
	}

	/**
	 * Returns the only instance; the first call loads the table.
	 */
	public static UserManager getInstance() {
		if (_instance == null) {
			_instance = new UserManager();
		}
		return _instance;
	}

	/**
	 * Drops the singleton and reloads the whole table.
	 */
	public static synchronized void reloadAll() {
		_instance = null;
		getInstance();
	}

	/**
	 * Reloads only the users that data_action records as changed (table_name 'gdtel_user') at or
	 * after lastTime, given as yyyy-mm-dd hh24:mi:ss. An ID list of 499 characters or more
	 * triggers a full reload instead. Failures are logged and passed on.
	 */
	public static synchronized void reloadAll(String lastTime) throws ApplicationException {
		try {
			String userIDList = DatabaseUtils.changedIDs("gdtel_user", lastTime);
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
	 * Re-reads each listed user with User.loadFromDb and replaces its cached entry in ID order. A
	 * user whose row was deleted is dropped from memory; a failed read leaves the rest cached.
	 */
	private static synchronized void load(String userIDList) throws ApplicationException {
		Connection con = null;
		try {
			int[] userIDs = StrUtil.toInt(StrUtil.split(userIDList, ","), 0);
			con = ConnectionManager.getConnection();
			for (int i = 0; i < userIDs.length; i++) {
				User user = probe(userIDs[i]);
				try {
					user.loadFromDb(con);
				} catch (ApplicationException notFound) {
					memory.remove(probe(userIDs[i]));
					continue;
				}
				replaceMemory(user);
			}
		} catch (SQLException sqlExcep) {
			logger.warn(sqlExcep);
			throw new ApplicationException(sqlExcep.toString());
		} finally {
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
	 * Reads every user with User.loadFromDb into a new list and swaps it in only when all rows
	 * were read. A failed read is logged and keeps the old list.
	 */
	private static synchronized void loadAll() {
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		BinarySearchList tempMemory = new BinarySearchList();
		try {
			con = ConnectionManager.getConnection();
			pstmt = con.prepareStatement(LOAD_USER_IDS);
			rs = pstmt.executeQuery();
			List ids = new ArrayList();
			while (rs.next()) {
				ids.add(Long.valueOf(rs.getLong("USERID")));
			}
			for (int i = 0; i < ids.size(); i++) {
				User user = probe(((Long) ids.get(i)).longValue());
				try {
					user.loadFromDb(con);
				} catch (ApplicationException notFound) {
					// deleted between the two reads
					continue;
				}
				tempMemory.add(user);
			}
			memory = tempMemory;
		} catch (SQLException sqlExcep) {
			logger.warn(sqlExcep);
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
	 * A User holding only the ID, used for find and remove.
	 */
	private static User probe(long userID) {
		User user = new User();
		user.setId(userID);
		return user;
	}

	/**
	 * Inserts before the first entry with a larger ID, which keeps memory in ascending ID order.
	 */
	private static synchronized void insertMemory(User user) {
		for (int i = 0; i < memory.size(); i++) {
			if (user.getId() < ((User) memory.get(i)).getId()) {
				memory.add(i, user);
				return;
			}
		}
		memory.add(user);
	}

	/**
	 * Replaces the cached user with the same ID, or inserts it when it is not cached.
	 */
	private static synchronized void replaceMemory(User user) {
		int index = memory.find(user);
		if (index >= 0) {
			memory.set(index, user);
		} else {
			insertMemory(user);
		}
	}

	/**
	 * Inserts a new user (the ID is assigned by User.insertIntoDb) and adds it to memory.
	 */
	public static void createUser(User user) throws SQLException {
		user.insertIntoDb();
		insertMemory(user);
	}

	/**
	 * Saves a user and refreshes its cached entry from the table. User.saveToDb also copies the
	 * SAP ID to every user with the same full name, so the cached copies of those users get it
	 * too.
	 */
	public static void updateUser(User user) throws SQLException, ApplicationException {
		user.saveToDb();
		for (int i = 0; i < memory.size(); i++) {
			User cached = (User) memory.get(i);
			if (user.getFullName().equals(cached.getFullName())) {
				cached.setSapID(user.getSapID());
			}
		}
		replaceMemory(new User(user.getId()));
	}

	/**
	 * Soft-deletes a user (ISUSE=0). The user stays in memory marked as not in use, so only the
	 * NoDel queries drop it.
	 */
	public static void deleteUser(long userID) throws SQLException, ApplicationException {
		User user = getUser(userID);
		user.deleteFromDb();
		user.setUse(false);
	}

	/**
	 * Stores the hash of a new plain-text password for a user and updates the cached user.
	 */
	public static void updatePassword(long userID, String password) throws SQLException, ApplicationException {
		User user = getUser(userID);
		Connection con = null;
		PreparedStatement pstmt = null;
		try {
			con = ConnectionManager.getConnection();
			pstmt = con.prepareStatement(SAVE_PASSWORD);
			pstmt.setString(1, StringUtils.hash(password));
			pstmt.setLong(2, userID);
			pstmt.executeUpdate();
		} finally {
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
		user.setPassword(password);
	}

	/**
	 * Returns the user with this ID, deleted or not. A user missing from memory is read from the
	 * table and cached.
	 *
	 * @throws ApplicationException if no GDTEL_USER row has this ID
	 */
	public static synchronized User getUser(long userID) throws SQLException, ApplicationException {
		int index = memory.find(probe(userID));
		if (index >= 0) {
			return (User) memory.get(index);
		}
		User user = new User(userID);
		insertMemory(user);
		return user;
	}

	/**
	 * Returns the first user whose login name (USERNAME) equals userName, or null.
	 */
	public static User getUser(String userName) {
		for (int i = 0; i < memory.size(); i++) {
			User user = (User) memory.get(i);
			if (userName.equals(user.getUserName())) {
				return user;
			}
		}
		return null;
	}

	/**
	 * Returns the first user whose login name equals userName or whose name (NAME) equals name, or
	 * null. Used with the Notes common name for both.
	 */
	public static User getUser(String userName, String name) {
		for (int i = 0; i < memory.size(); i++) {
			User user = (User) memory.get(i);
			if (userName.equals(user.getUserName()) || name.equals(user.getName())) {
				return user;
			}
		}
		return null;
	}

	/**
	 * Returns all users, deleted ones included, whose FULLNAME equals fullName.
	 */
	public static List getUserByFullName(String fullName) {
		List users = new ArrayList();
		for (int i = 0; i < memory.size(); i++) {
			User user = (User) memory.get(i);
			if (fullName.equals(user.getFullName())) {
				users.add(user);
			}
		}
		return users;
	}

	/**
	 * Returns the active users whose FULLNAME equals fullName.
	 */
	public static List getUserByFullNameNoDel(String fullName) {
		List users = new ArrayList();
		for (int i = 0; i < memory.size(); i++) {
			User user = (User) memory.get(i);
			if (user.isUse() && fullName.equals(user.getFullName())) {
				users.add(user);
			}
		}
		return users;
	}

	/**
	 * Returns the first user whose SAPID equals sapID, or null.
	 */
	public static User getUserBySapID(String sapID) {
		for (int i = 0; i < memory.size(); i++) {
			User user = (User) memory.get(i);
			if (sapID.equals(user.getSapID())) {
				return user;
			}
		}
		return null;
	}

	/**
	 * Users of one group ordered by ORDERID; only active ones when noDel is set.
	 */
	private static List getGroupUsers(long groupID, boolean noDel) {
		List users = new ArrayList();
		for (int i = 0; i < memory.size(); i++) {
			User user = (User) memory.get(i);
			if (user.getGroupID() == groupID && (user.isUse() || !noDel)) {
				users.add(user);
			}
		}
		Collections.sort(users, ORDER_COMPARATOR);
		return users;
	}

	/**
	 * Users of a group and of every group below it, group by group in GroupManager order. With
	 * noDel set, only active users of groups that are in use.
	 */
	private static List getGroupRecurUsers(long groupID, boolean noDel) {
		List users = getGroupUsers(groupID, noDel);
		List groups = noDel ? GroupManager.getAllChildNoDel(groupID) : GroupManager.getAllChild(groupID);
		for (int i = 0; i < groups.size(); i++) {
			users.addAll(getGroupUsers(((Group) groups.get(i)).getId(), noDel));
		}
		return users;
	}

	/**
	 * Returns the users of a group, deleted ones included, ordered by ORDERID.
	 */
	public static Iterator groupUser(long groupID) {
		return getGroupUsers(groupID, false).iterator();
	}

	/**
	 * Returns the active users of a group ordered by ORDERID.
	 */
	public static Iterator groupUserNoDel(long groupID) {
		return getGroupUsers(groupID, true).iterator();
	}

	/**
	 * Returns one page of the active users of a group: count users starting at index start.
	 */
	public static Iterator groupUserNoDel(long groupID, int start, int count) {
		List users = getGroupUsers(groupID, true);
		int size = users.size();
		int from = start > size ? size : start;
		int to = from + count > size ? size : from + count;
		return users.subList(from, to).iterator();
	}

	/**
	 * Returns the users, deleted ones included, of a group and all groups below it.
	 */
	public static Iterator groupRecurUser(long groupID) {
		return getGroupRecurUsers(groupID, false).iterator();
	}

	/**
	 * Returns the active users of a group and of all groups below it that are in use.
	 */
	public static Iterator groupRecurUserNoDel(long groupID) {
		return getGroupRecurUsers(groupID, true).iterator();
	}

	/**
	 * Returns the number of active users of a group.
	 */
	public static int getGroupUserCountNoDel(long groupID) {
		return getGroupUsers(groupID, true).size();
	}

	/**
	 * Returns the number of active users in a group and all groups below it that are in use.
	 */
	public static int getGroupRecurUserCountNoDel(long groupID) {
		return getGroupRecurUsers(groupID, true).size();
	}

	/**
	 * Returns the IDs of the active users of a group whose login name or full name contains key,
	 * ordered by ORDERID.
	 */
	public static IntegerList queryNoDel(long groupID, String key) {
		IntegerList userIDs = new IntegerList();
		List users = getGroupUsers(groupID, true);
		for (int i = 0; i < users.size(); i++) {
			User user = (User) users.get(i);
			if (StrUtil.toString(user.getUserName()).indexOf(key) >= 0
					|| StrUtil.toString(user.getFullName()).indexOf(key) >= 0) {
				userIDs.add((int) user.getId());
			}
		}
		return userIDs;
	}

	/**
	 * Returns the number of users queryNoDel finds.
	 */
	public static int queryCountNoDel(long groupID, String key) {
		return queryNoDel(groupID, key).size();
	}
}
