/*
 * Keeps an in-memory copy of every sys_user_role row in the static list memory and answers
 * user-role lookups from it, not from the database. loadAll reads the whole table into a new list
 * and swaps it in only after every row is read, so a failed read leaves the old list in place.
 * Inserts and deletes change the table through UserRole first and then make the same change in
 * memory. The constructor, reached through getInstance, runs loadAll.
 */
package com.torbedex.admin;

import com.torbedex.ApplicationException;
import com.torbedex.FindableList;
import com.torbedex.database.ConnectionManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class UserRoleManager {
	private static Logger logger = Logger.getLogger(UserRole.class);

	/**
	 * Ordering by role_id, user_id groups the loaded list by role, so getRoleUsers and its paged
	 * form return users in ascending user_id order. Links added later by insertUserRole are
	 * appended at the end, outside this order.
	 */
	private static final String SQLSELECT = "SELECT user_id,role_id FROM sys_user_role ORDER BY role_id,user_id ";

	/**
	 * Shared by all callers and replaced as a whole by loadAll.
	 */
	protected static FindableList memory=new FindableList();
	private static UserRoleManager _instance = null;

	public static UserRoleManager getInstance() throws ApplicationException {
		if (_instance == null){
			_instance = new UserRoleManager();
		}
		return _instance;
	}

	protected UserRoleManager() throws ApplicationException {
		loadAll();
	}

	public static synchronized void loadAll() throws ApplicationException {
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		FindableList tempMemory = new FindableList();
		try {
			con = ConnectionManager.getConnection();
			pstmt = con.prepareStatement(SQLSELECT);
			rs = pstmt.executeQuery();

			UserRole userRole = null;
			while (rs.next()){
				userRole = new UserRole();
				userRole.setRoleId(rs.getLong("role_id"));
				userRole.setUserId(rs.getLong("user_id"));
				tempMemory.add(userRole);
			}

			// The old list is emptied before the new one replaces it, so code still holding the
			// old reference sees no links.
			if (memory != null){
				memory.clear();
			}
			memory = tempMemory;
		}catch (SQLException sqlExcep) {
			logger.warn(sqlExcep);
			throw new ApplicationException(sqlExcep.toString());
		}finally{
			if (rs != null){
				try{
					rs.close();
				}
				catch (Exception e){
					logger.warn(e);
				}
			}
			if (pstmt != null){
				try{
					pstmt.close();
				}
				catch (Exception e){
					logger.warn(e);
				}
			}
			if (con != null){
				try{
					con.close();
				}
				catch (Exception e){
					logger.warn(e);
				}
			}
		}
	}


	/**
	 * Scans memory in order and returns the shared UserRole objects in a new list. The list is
	 * empty when the user has no links.
	 */
	public static ArrayList getUserRoles(long userId) {
		ArrayList list = new ArrayList();


		UserRole userRole = new UserRole();
		for(int i = 0; i < memory.size(); i++){
			userRole = (UserRole)memory.get(i);
				if (userRole.getUserId() == userId){
					list.add(userRole);
				}
		}
		return list;
	}

	public static void deleteUserRole(long userId, long roleId) throws SQLException, ApplicationException {
		// Rejects the call only when both ids are zero or less. For example, userId 5 with roleId
		// 0 passes and looks up the pair (5, 0).
		if (roleId <= 0&&userId <= 0){
			throw new ApplicationException("用户角色删除失败,请选择！");
		}
		//用户角色的删除
		UserRole userRole = getUserRole(userId, roleId);
		// A pair that is missing from memory is skipped without touching the database.
		if (userRole != null){
			userRole.deleteFromDb();
			// Removal from memory runs only after deleteFromDb returns, because a failed delete
			// throws first.
			memory.remove(userRole);
		}

	}


	/**
	 * Refuses the pair when it is already in memory, or when roleId equals the role returned by
	 * User.getRoleID() for this user. Otherwise it writes the row and then appends it to memory.
	 * On success the result is an empty string.
	 */
	public static String insertUserRole(long userId, long roleId) throws SQLException, ApplicationException {
		UserRole userRole = getUserRole(userId, roleId);
		String result = "";
		if (userRole != null){
			result = userRole.getUserId() + ";";
			throw new ApplicationException("" + UserManager.getUser(userRole.getUserId()).getName() +
																 "用户后面的用户增加失败,此角色" +
																 UserManager.getUser(userRole.getUserId()).getName() +
																 "已经拥有！");
		}else{
			User user = new User(userId);
			if (user.getRoleID() == roleId) {
				result = userId + ";";
				throw new ApplicationException("" +
																	 UserManager.getUser(userId).getName() +
																	 "用户后面的用户增加失败,此的角色为" +
																	 UserManager.getUser(userId).getName() +
																	 "默认的角色！");
			}
		}
		userRole = new UserRole(userId, roleId);
		userRole.insertIntoDb();
		memory.add(userRole);

		return result;

	}

	/**
	 * Returns the first link in memory that matches both ids, or null when none does. The database
	 * is not read.
	 */
	public static UserRole getUserRole(long userId, long roleId) throws
			ApplicationException {
		UserRole userRole = null;
		for (int i = 0; i < memory.size(); i++){
			if (((UserRole)memory.get(i)).getUserId() == userId && ((UserRole)memory.get(i)).getRoleId() == roleId){
				userRole = (UserRole)memory.get(i);
				break;
			}
		}
		return userRole;
	}


	public static ArrayList getRoleUsers(long roleId){
		UserRole userRole = null;
		ArrayList listResult = new ArrayList();
		for (int i = 0; i < memory.size(); i++){
			userRole = (UserRole)memory.get(i);
			if (userRole.getRoleId() == roleId){
				listResult.add(userRole);
			}
		}
		return listResult;
	}


	/**
	 * Pages through the role's links from start (inclusive) to end (exclusive), stopping at the
	 * list's end. For 7 links with start 5 and end 10, the page holds indices 5 and 6. start must
	 * not be negative.
	 */
	public static Iterator getRoleUsers(long roleId, int start, int end) {
		UserRole userRole = null;
		ArrayList list = null;
		list = getRoleUsers(roleId);
		ArrayList listResult = new ArrayList();
		for (int i = start; i < end && i < list.size(); i++){
			userRole = (UserRole)list.get(i);
			listResult.add(userRole);
		}
		return listResult.iterator();

	}

	/**
	 * getRoleUsers builds a new list, so removing links from memory inside the loop does not
	 * disturb the iteration. The first deleteRole call already deletes every row for roleId. The
	 * later calls run the same delete again, and each pass removes one link from memory.
	 */
	public static void deleteRoleUser(long roleId) throws SQLException, ApplicationException {
		if (roleId <= 0){
			throw new ApplicationException("用户角色删除失败,请选择！");
		}
		ArrayList list = getRoleUsers(roleId);
		for (int i = 0; i < list.size(); i++){
			UserRole userRole = (UserRole)list.get(i);
			userRole.deleteRole();
			memory.remove(userRole);

		}

	}

}
