package com.torbedex;

import com.torbedex.database.ConnectionManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Hands out IDs from one global counter, the database sequence GLOBAL_ID_SEQ. It is shared by
 * the READ, TOREAD, SUDDEN, TODO, FLOW_PRESS, DONE, INFO and PURVIEW_QUERY_USER tables.
 */
public class SequenceManager {

	private static final String NEXT_ID_SQL = "select GLOBAL_ID_SEQ.nextval from dual";

	/**
	 * Returns the next value of GLOBAL_ID_SEQ, using its own connection.
	 */
	public static long nextID() throws SQLException {
		Connection con = ConnectionManager.getConnection();
		try {
			PreparedStatement pstmt = con.prepareStatement(NEXT_ID_SQL);
			try {
				ResultSet rs = pstmt.executeQuery();
				if (!rs.next()) {
					throw new SQLException("GLOBAL_ID_SEQ returned no value");
				}
				return rs.getLong(1);
			} finally {
				pstmt.close();
			}
		} finally {
			con.close();
		}
	}
}
