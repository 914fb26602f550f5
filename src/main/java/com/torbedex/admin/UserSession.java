/*
 * Represents one logged-in web session and records it in Sys_UserLogin. It holds the user and
 * group ids, login IP, HttpSession and token. insertIntoDb, on one transaction connection, deletes
 * this user's login rows older than 8 hours and then adds a row for this session; deleteFromDb
 * removes the row with this token. The timing getters read the HttpSession, so they need a
 * non-null session. compareTo orders sessions by HttpSession id, while serialNum carries a
 * separate group-then-user ordering value.
 */
package com.torbedex.admin;

import com.torbedex.Constants;
import com.torbedex.database.ConnectionManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class UserSession implements Comparable {
	static Logger logger = Logger.getLogger(UserSession.class);
	private static final String DELETE_UESRLOGIN = "DELETE FROM Sys_UserLogin WHERE token=?";
	private static final String DELETE_ABATELOGININFO = "DELETE FROM Sys_UserLogin WHERE userid =? and logintime<?";
	private static final String INSERT_UESRLOGIN = "INSERT INTO Sys_UserLogin(userID,groupID,sessionID,loginIP,token) values(?,?,?,?,?)";
	/**
	 * Set to the group's serial number times 1000 plus the user's order id. For group serial 3 and
	 * order id 42 it is 3042, which orders sessions by group first as long as order ids stay below
	 * 1000.
	 */
	private double serialNum = 0;
	long userID;
	long groupId;
	String loginIP;
	HttpSession session;
	String token;

	public UserSession(long userID, String loginIP, HttpSession session, String token) {
		this.userID = userID;
		this.loginIP = loginIP;
		this.session = session;
		this.token = token;
		// Any failure looking up the user or group is logged, and leaves groupId and
		// serialNum at 0.
		try{
			User user = UserManager.getUser(userID);
			this.groupId = user.getGroupID();
			this.serialNum = GroupManager.getGroupSerialNUm(user.getGroupID())*1000
					+ user.getOrderId();

		}catch(Exception ex){
			logger.error("Failed to look up user or group for userID " + userID, ex);
		}
	}


	/**
	 * Unlike the id constructor, this one lets a failure from GroupManager reach the caller.
	 */
	public UserSession(User user, String loginIP, HttpSession session, String token) {
		this.userID = user.getId();
		this.groupId = user.getGroupID();
		this.loginIP = loginIP;
		this.session = session;
		this.token = token;
		this.serialNum = GroupManager.getGroupSerialNUm(user.getGroupID())*1000
				+ user.getOrderId();
	}

	/**
	 * Sets only the session, so userID and groupId stay 0 and token stays null. That is enough for
	 * getSessionID, compareTo and the timing getters.
	 */
	public UserSession(HttpSession session) {
		this.session = session;
	}

	public void insertIntoDb() {
		Connection con = null;
		PreparedStatement pstmt = null;
		PreparedStatement pstmt2 = null;
		boolean abortTransaction = false;
		// Cutoff 8 hours back. This user's login rows older than
		// that are removed before the new row is added.
		Timestamp time = new Timestamp(System.currentTimeMillis() - 8 * Constants.HOUR);
		try {
			// Both statements share this connection. A SQLException from either one sets
			// abortTransaction, which is then passed with the connection to
			// closeTransactionConnection.
			con = ConnectionManager.getTransactionConnection();
			pstmt = con.prepareStatement(this.DELETE_ABATELOGININFO);
			pstmt.setLong(1, this.userID);
			pstmt.setTimestamp(2, time);
			pstmt.executeUpdate();
			pstmt2 = con.prepareStatement(INSERT_UESRLOGIN);
			pstmt2.setLong(1, this.userID);
			pstmt2.setLong(2, this.groupId);
			pstmt2.setString(3, this.session.getId());
			pstmt2.setString(4, this.loginIP);
			pstmt2.setString(5, this.token);
			pstmt2.executeUpdate();
		} catch (SQLException sqle) {
			logger.warn(sqle);
			abortTransaction = true;
		} finally {
			try {
				if (pstmt != null && pstmt != null) {
					pstmt.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			try {
				if (pstmt != null && pstmt2 != null) {
					pstmt2.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			ConnectionManager.closeTransactionConnection(con, abortTransaction);
		}
	}

	/**
	 * Deletes the login row matching this token. A SQLException is only logged, and closeObject
	 * releases the connection and statement.
	 */
	public void deleteFromDb() {
		Connection con = null;
		PreparedStatement pstmt = null;
		try {
			con = ConnectionManager.getConnection();
			pstmt = con.prepareStatement(this.DELETE_UESRLOGIN);
			pstmt.setString(1, this.token);
			pstmt.executeUpdate();
		} catch (SQLException sqle) {
			logger.warn(sqle);
		} finally {
			ConnectionManager.closeObject(con, pstmt);
		}
	}

	public int compareTo(Object object)	{
		//这句是处理一些效率上的问题，倘若对象就相等，那就不用去较详细的对象值比较
		//了
		if(this == object)	{
			return 0;
		}
		// Sessions with the same HttpSession id compare as equal. An argument that is not a
		// UserSession raises ClassCastException from the cast.
		return this.getSessionID().compareTo(((UserSession)object).getSessionID());
	}

	public long getId() {
		return userID;
	}

	public long getGroupId() {
		return groupId;
	}

	public long getUserID() {
		return userID;
	}

	public long getLoginTime() {
		return session.getCreationTime();
	}

	public String getLoginIP() {
		return loginIP;
	}

	public long getLastAccessedTime() {
		// Returns the later of the creation time and the last access time, so the result is never
		// earlier than login.
		if (session.getLastAccessedTime() < session.getCreationTime()) {
			return session.getCreationTime();
		} else {
			return session.getLastAccessedTime();
		}
	}

	public String getSessionID() {
		return session.getId();
	}

	/**
	 * Gives the time from creation to last access. For a session created at 1,000 ms and last
	 * accessed at 61,000 ms, it returns 60,000. It returns 0 when the last access is earlier than
	 * creation.
	 */
	public long getOnline() {
		if (session.getLastAccessedTime() < session.getCreationTime()) {
			return 0;
		} else {
			return session.getLastAccessedTime() - session.getCreationTime();
		}
	}

	/**
	 * Measures from the later of the creation time and the last access time up to now.
	 */
	public long getIdle() {
		if (session.getLastAccessedTime() < session.getCreationTime()) {
			return System.currentTimeMillis() - session.getCreationTime();
		} else {
			return System.currentTimeMillis() - session.getLastAccessedTime();
		}
	}


	public double getSerialNum() {
		return serialNum;
	}

	public void setSerialNum(double serialNum) {
		this.serialNum = serialNum;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

}
