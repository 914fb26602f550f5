package com.torbedex.admin;

import com.torbedex.ApplicationException;
import com.torbedex.BinarySearchList;
import com.torbedex.database.ConnectionManager;
import com.util.StrUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * Keeps every handle type (HANDLE_TYPE table) of the node routes in one static list ordered by
 * HANDLE_ID. The table is read only; a change is picked up by reloadAll.
 */
public class HandleTypeManager {
	static Logger logger = Logger.getLogger(HandleTypeManager.class);

	private static final String LOAD_HANDLE_TYPE = "SELECT * FROM HANDLE_TYPE ORDER BY HANDLE_ID";

	/**
	 * Sorted ascending by handle ID, the order of HandleType.compareTo.
	 */
	protected static BinarySearchList memory = new BinarySearchList();

	protected static HandleTypeManager _instance = null;

	/**
	 * Constructs the manager and loads all handle types into memory.
	 */
	protected HandleTypeManager() throws ApplicationException {
		loadAll();
	}

	/**
	 * Returns the only instance; the first call loads the table.
	 */
	public static HandleTypeManager getInstance() throws ApplicationException {
		if (_instance == null) {
			_instance = new HandleTypeManager();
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
	 * Reads the table into a new list and swaps it in only when every row was read. A failed read
	 * is logged and keeps the old list, as in the other flow managers.
	 */
	private static synchronized void loadAll() {
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		BinarySearchList tempMemory = new BinarySearchList();
		try {
			con = ConnectionManager.getConnection();
			pstmt = con.prepareStatement(LOAD_HANDLE_TYPE);
			rs = pstmt.executeQuery();
			HandleType handleType = null;
			while (rs.next()) {
				handleType = new HandleType();
				handleType.setHandleID(rs.getInt("HANDLE_ID"));
				handleType.setHandleName(StrUtil.toString(rs.getString("HANDLE_NAME")));
				tempMemory.add(handleType);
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
	 * Returns all handle types in ascending ID order.
	 */
	public static Iterator getAll() {
		return memory.iterator();
	}
}
