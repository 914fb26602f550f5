package com.torbedex.database;

import java.sql.Connection;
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
			ResultSet rs = stmt.executeQuery(sql);
			CachedRowSet crs = new CachedRowSet();
			crs.populate(rs);
			rs.close();
			stmt.close();
			return crs;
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
			int count = stmt.executeUpdate(sql);
			stmt.close();
			return count;
		} finally {
			con.close();
		}
	}
}
