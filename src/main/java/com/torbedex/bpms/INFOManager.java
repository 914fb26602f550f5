/*
 * Static helpers for INFO records: create, get, modify and remove hand the work to the INFO
 * object's own database methods, while loadAll reads every row of the INFO table into a new
 * FindableList and then swaps it into the shared static memory list. getInstance lazily creates
 * one instance, but every operation is static and needs no instance.
 */
package com.torbedex.bpms;

import com.torbedex.ApplicationException;
import com.torbedex.FindableList;
import com.torbedex.database.ConnectionManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class INFOManager {
	
	private static final String LOAD_ALL_INFO = "SELECT * FROM INFO";
	
	/**
	 * Shared list of INFO rows, replaced as a whole by loadAll rather than updated row by row.
	 */
	private static FindableList memory = new FindableList();
	
	private static INFOManager _instance = null;
	
	private INFOManager() {
	}
	
	public static INFOManager getInstance() {
		if (_instance == null) {
			_instance = new INFOManager();
		}
		return _instance;
	}
	
	/**
	 * Rows are collected into a local list first, so memory changes only after the query ends and
	 * its resources are closed; on a SQLException the trace is printed and the rows read up to
	 * then are still swapped in.
	 */
	private synchronized static void loadAll() {
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		FindableList list = new FindableList();
		try {
			con = ConnectionManager.getConnection();
			pstmt = con.prepareStatement(LOAD_ALL_INFO);
			rs = pstmt.executeQuery();
			while(rs.next()) {
				INFO object = new INFO();
				object.setINFO_ID(rs.getLong("INFO_ID"));
				object.setTITLE(rs.getString("TITLE"));
				object.setINFO_TYPE(rs.getInt("INFO_TYPE"));
				object.setDEPARTMENT(rs.getLong("DEPARTMENT"));
				object.setISSUE_TIME(rs.getDate("ISSUE_TIME"));
				object.setVALID_TIME(rs.getDate("VALID_TIME"));
				object.setCONTENT(rs.getString("CONTENT"));
				object.setMEMO(rs.getString("MEMO"));
				object.setCREATE_TIME(rs.getDate("CREATE_TIME"));
				object.setUSERID(rs.getLong("USERID"));
				object.setCITYID(rs.getLong("CITYID"));
				
				list.add(object);
			}
			
		} catch(SQLException sqle) {
			sqle.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (con != null) {
				try {
					con.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		// The old list is emptied before memory is pointed at the freshly built list.
		synchronized (memory) {
			memory.clear();
			memory = list;
		}
		
	}
	
	public static void create(INFO object) throws SQLException {
		object.insertIntoDb();
	}
	
	/**
	 * Builds an INFO carrying only the id and lets loadFromDb fill the remaining fields.
	 */
	public static INFO get(long id)
		throws SQLException, ApplicationException {
		INFO object = new INFO(id);
		object.loadFromDb();
		return object;
	} 
	
	public static void modify(INFO object) throws SQLException {
		object.saveToDb();
	}
	
	public static void remove(INFO object) throws SQLException {
		 object.deleteFromDb();
	}
	
}
