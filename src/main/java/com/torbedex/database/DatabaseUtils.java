package com.torbedex.database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import sun.jdbc.rowset.CachedRowSet;

/**
 * Runs literal SQL on a connection of its own: queries come back as disconnected row sets.
 */
public class DatabaseUtils {

	/**
	 * Runs a query and returns all its rows, disconnected from the database.
	 */
	public static CachedRowSet query(String sql) throws SQLException {
		Connection con = ConnectionManager.getConnection();
		try {
			Statement stmt = con.createStatement();
			try {
				ResultSet rs = stmt.executeQuery(sql);
				CachedRowSet crs = new CachedRowSet();
				crs.populate(rs);
				rs.close();
				return crs;
			} finally {
				stmt.close();
			}
		} finally {
			con.close();
		}
	}

	/**
	 * Runs an insert, update, delete or DDL statement and returns the update count.
	 */
	public static int update(String sql) throws SQLException {
		Connection con = ConnectionManager.getConnection();
		try {
			Statement stmt = con.createStatement();
			try {
				return stmt.executeUpdate(sql);
			} finally {
				stmt.close();
			}
		} finally {
			con.close();
		}
	}

	/**
	 * Returns the ids (record_id) that data_action records for a table at or after lastTime, given
	 * as yyyy-mm-dd hh24:mi:ss, joined with commas; "" when there are none.
	 */
	public static String changedIDs(String tableName, String lastTime) throws SQLException {
		Connection con = ConnectionManager.getConnection();
		try {
			PreparedStatement pstmt = con.prepareStatement("select distinct record_id from data_action"
					+ " where act_time >=to_date(?,'yyyy-mm-dd hh24:mi:ss') and table_name=?");
			try {
				pstmt.setString(1, lastTime);
				pstmt.setString(2, tableName);
				ResultSet rs = pstmt.executeQuery();
				StringBuffer sbuf = new StringBuffer();
				while (rs.next()) {
					sbuf.append(sbuf.length() > 0 ? "," : "").append(rs.getString("record_id"));
				}
				rs.close();
				return sbuf.toString();
			} finally {
				pstmt.close();
			}
		} finally {
			con.close();
		}
	}
}
