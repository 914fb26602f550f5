/*
 * Holds one user-to-role link, a (userId, roleId) pair stored as a row of sys_user_role, and
 * reads, inserts and deletes that row. Each database action has two forms. The no-argument form
 * takes a connection from ConnectionManager, passes it to the Connection form, logs and rethrows a
 * SQLException, and closes the connection in finally. The Connection forms of load, insert and
 * delete each run one prepared statement and close it. Callers set userId, and roleId as well for
 * insert and delete, before calling.
 */
package com.torbedex.admin;

import com.torbedex.ApplicationException;
import com.torbedex.DbObjectI;
import com.torbedex.cache.CacheSizes;
import com.torbedex.database.ConnectionManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class UserRole implements DbObjectI{
	/**
	 * One static logger is shared by every instance.
	 */
	private static Logger logger = Logger.getLogger(UserRole.class);

	private long userId;
	private long roleId;

	/**
	 * Filters on user_id alone, so a user with several roles matches several rows, of which
	 * loadFromDb keeps one.
	 */
	private static final String SQL_SELECT = "SELECT user_id,role_id FROM sys_user_role WHERE user_id=? ";
	private static final String SQL_INSERT = "INSERT INTO sys_user_role(user_id,role_id) VALUES(?,?)";
	private static final String SQL_DELETE = "DELETE FROM sys_user_role WHERE user_id=? AND role_id=?";
	/**
	 * Matches on role_id alone and is used only by deleteRole, where it removes the role's link
	 * for every user at once.
	 */
	private static final String SQL_ROLE_DELETE = "DELETE FROM sys_user_role WHERE role_id=?";

	/**
	 *  empty constructor <br>
	 *  it creates the UserRole without the connection to the database.
	 */
	public UserRole() {}

	/**
	 * constructor <br>
	 * creates the UserRole for the given user
	 * @param userId long
	 */
	public UserRole(long userId) {
		this.userId = userId;
	}

	/**
	 * Sets both keys, which is what insertIntoDb and deleteFromDb need.
	 */
	public UserRole(long userId,long roleId) {
		this.userId = userId;
		this.roleId = roleId;
	}

	public long getRoleId() {
		return roleId;
	}

	public void setRoleId(long roleId) {
		this.roleId = roleId;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	/**
	 * Opens its own connection and always closes it, even when the delete fails. A failure to
	 * obtain the connection or to delete reaches the caller.
	 */
	public void deleteFromDb() throws SQLException, ApplicationException {
		Connection con = null;

		try{
			con = ConnectionManager.getConnection();
			// The Connection form closes only its statement, so closing the connection stays with
			// this method, which opened it.
			deleteFromDb(con);
		}catch(SQLException e){
			logger.warn(e);
			throw e;
		}finally{
			// con stays null when getConnection throws. A failed close is only logged, so it
			// cannot replace an exception already on its way to the caller.
			if (con != null){
				try{
					con.close();
				}catch(SQLException e){
					logger.error(e);
				}
			}
		}

	}

	/**
	 * Removes the single row that matches both userId and roleId. A failed delete is logged
	 * and rethrown to the caller.
	 */
	public void deleteFromDb(Connection con) throws SQLException, ApplicationException {
		PreparedStatement pstmt = null;
		try {
			pstmt = con.prepareStatement(SQL_DELETE);
			pstmt.setLong(1, userId);
			pstmt.setLong(2, roleId);
			pstmt.executeUpdate();
		}
		catch (SQLException e) {
			logger.info("UserRole Delete Error:" + e.toString());
			throw e;
		}
		finally {
			if (pstmt != null) {
				try {
					pstmt.close();
				}
				catch (SQLException e) {
					logger.info("UserRole Close pstmt Error:" + e.toString());
				}
			}
		}
	}

	public void loadFromDb() throws SQLException, ApplicationException {
		Connection conn = null;
		try {
			conn = ConnectionManager.getConnection();
			loadFromDb(conn);
		}catch (SQLException e) {
			logger.warn(e);
			throw e;
		}
		finally {
			if (conn != null) {
				try {
					conn.close();
				}
				catch (SQLException e) {
					logger.error(e);
				}
			}
		}
	}

	/**
	 * Reads the rows for userId and copies role_id into this object. A SQLException is logged and
	 * not rethrown. roleId then keeps its previous value, the same as when no row matches.
	 */
	public void loadFromDb(Connection con) throws SQLException, ApplicationException {
		PreparedStatement pstmt = null;

		try {
			pstmt = con.prepareStatement(SQL_SELECT);
			pstmt.setLong(1, userId);
			ResultSet rs = pstmt.executeQuery();
			// Only the first row is used, and the query has no ORDER BY. For a user with roles 3
			// and 5, the database decides which one is kept.
			if (rs.next()) {
				roleId = rs.getLong("role_id");
			}
			rs.close();

		}
		catch (SQLException e) {
			logger.info("UserRole Select Error:" + e.toString());
		}
		finally {
			if (pstmt != null) {
				try {
					pstmt.close();
				}
				catch (SQLException e) {
					logger.info("UserRole Select Error:" + e.toString());
				}
			}
		}
	}

	public void saveToDb() throws SQLException, ApplicationException {
		Connection con = null;

		try {
			con = ConnectionManager.getConnection();
			saveToDb(con);
		}
		catch (SQLException e) {
			logger.warn(e);
			throw e;
		}
		finally {
			if (con != null) {
				try {
					con.close();
				}
				catch (SQLException e) {
					logger.error(e);
				}
			}

		}
	}

	public void saveToDb(Connection con) throws SQLException, ApplicationException {
	}

	/**
	 * insertIntoDb(Connection) turns its SQLException into an ApplicationException, which passes
	 * through here unlogged. The catch below therefore handles only SQLExceptions from
	 * getConnection.
	 */
	public void insertIntoDb() throws SQLException, ApplicationException {
		Connection con = null;
		try {
			con = ConnectionManager.getConnection();
			insertIntoDb(con);
		}
		catch (SQLException e) {
			logger.warn(e);
			throw e;
		}
		finally {
			if (con != null) {
				try {
					con.close();
				}
				catch (SQLException e) {
					logger.error(e);
				}
			}
		}
	}
	public int compareTo(Object o) {
		return 0;
	}
	public int getCachedSize() {
		int size = 0;
		size += CacheSizes.sizeOfLong(); //user_id
		size += CacheSizes.sizeOfInt();	//role_id
		return size;
	}
	/**
	 * Inserts one row for the current pair. Whether a duplicate pair is refused depends on the
	 * table's constraints. A SQLException reaches callers wrapped in an ApplicationException, and
	 * a failed statement close is only logged.
	 */
	public void insertIntoDb(Connection con) throws SQLException, ApplicationException {
		PreparedStatement pstmt = null;
		try {
			pstmt = con.prepareStatement(SQL_INSERT);
			pstmt.setLong(1, userId);
			pstmt.setLong(2, roleId);
			pstmt.executeUpdate();
		} catch (SQLException sqle) {
			logger.warn(sqle);
			throw new ApplicationException(sqle);
		} finally {
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (Exception e) {
					logger.warn(e);
				}
			}
		}
	}



	/**
	 * Follows the same connection handling as deleteFromDb(), passing the connection to
	 * deleteRole(Connection).
	 */
	public void deleteRole() throws SQLException, ApplicationException {
		Connection con = null;

		try{
			con = ConnectionManager.getConnection();
			deleteRole(con);
		}catch(SQLException e){
			logger.warn(e);
			throw e;
		}finally{
			if (con != null){
				try{
					con.close();
				}catch(SQLException e){
					logger.error(e);
				}
			}
		}

	}

	/**
	 * Removes every row for roleId whatever the userId, so this object's userId plays no part.
	 * Errors are logged and rethrown, as in deleteFromDb.
	 */
	public void deleteRole(Connection con) throws SQLException, ApplicationException {
		PreparedStatement pstmt = null;
		try {
			pstmt = con.prepareStatement(SQL_ROLE_DELETE);
			pstmt.setLong(1, roleId);
			pstmt.executeUpdate();
		}
		catch (SQLException e) {
			logger.info("UserRole role Delete Error:" + e.toString());
			throw e;
		}
		finally {
			if (pstmt != null) {
				try {
					pstmt.close();
				}
				catch (SQLException e) {
					logger.info("UserRole role Close pstmt Error:" + e.toString());
				}
			}
		}
	}
}
