package com.torbedex.domino;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.apache.log4j.Logger;

public class TodoTask { 
	/**
	 * Shared Log4j logger that every method uses to record SQL errors before rethrowing, and that
	 * releasePstmt uses for close failures.
	 */
	private static Logger log = Logger.getLogger(TodoTask.class);
	/**
	 * Only END_TIME, TITLE and URL are changed, and the row is found by its ID.
	 */
	private static String UPDATE_SQL_1 ="UPDATE TODO SET END_TIME=?,TITLE=?,URL=? WHERE ID=?";
	/**
	 * Changes the same columns as UPDATE_SQL_1 but matches on MAIN_DOC_ID and DB_ID, so one call
	 * changes every row that shares that pair.
	 */
	private static String UPDATE_SQL_2 ="UPDATE TODO SET END_TIME=?,TITLE=?,URL=? WHERE MAIN_DOC_ID=? AND DB_ID=?";
	
	/**
	 * 29 columns and 29 placeholders; the binding order in insert must follow this column list
	 * exactly.
	 */
	private static String INSERT_SQL ="INSERT INTO TODO (ID, MAIN_DOC_ID, USERNAME, URL, DB_ID, TITLE, " +
			"FLOW_NAME, CURR_NODE, PREV_NODE, PREV_USERNAME, AUTHOR, UNIT, CREATED_TIME, START_TIME, REQUEST_TIME, " +
			"END_TIME, LIMIT_TIME, LIMIT_HOUR, LIMIT_MINUTE, CHECKED, PRESS_NO, PRESS_START_DATE, PRESS_END_DATE, " +
			"DEST_UNIT, INST_DEG, CITY_ID, USER_ID, OPINION, HIS_NODE) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	
	private static String DELETE_SQL_1 ="DELETE FROM TODO WHERE ID=?"; 
	/**
	 * Removes every row that shares the given MAIN_DOC_ID and DB_ID.
	 */
	private static String DELETE_SQL_2 ="DELETE FROM TODO WHERE MAIN_DOC_ID=? AND DB_ID=?"; 
	
	/**
	 * 更新待办事件，根据id
	 * @param todo
	 * @param conn
	 * @throws SQLException
	 * @return 0:正常
	 */
	public static int update1(Todo todo, Connection conn) throws SQLException{
		// Always returns 0. Any SQLException is logged here and rethrown to the caller; no row
		// count is returned.
		int result=0;
		PreparedStatement pstmt = null;
		try {
			
			pstmt = conn.prepareStatement(UPDATE_SQL_1);
			
			// getEndTime must be non-null here, because it is dereferenced without a check; its
			// milliseconds become the Timestamp.
			pstmt.setTimestamp(1, new Timestamp(todo.getEndTime().getTime()));
			pstmt.setString(2, todo.getTitle());
			pstmt.setString(3, todo.getUrl());
			pstmt.setInt(4, todo.getId());
			// The affected-row count is discarded, so an ID that matches nothing ends without
			// error.
			pstmt.executeUpdate();
			

			
		} catch (SQLException e) {
			log.error(e);
			e.printStackTrace();
			throw e;
		}finally{
			releasePstmt(pstmt);
		}
		return result;
	}
	
	/**
	 * 更新待办事件，根据MainDocID和DBID
	 * @param todo
	 * @param conn
	 * @throws SQLException
	 * @return 0:正常
	 */
	public static int update2(Todo todo, Connection conn) throws SQLException{
		int result=0;
		PreparedStatement pstmt = null;
		try {
			
			pstmt = conn.prepareStatement(UPDATE_SQL_2);
			
			// Same non-null endTime requirement as update1.
			pstmt.setTimestamp(1, new Timestamp(todo.getEndTime().getTime()));
			pstmt.setString(2, todo.getTitle());
			pstmt.setString(3, todo.getUrl());
			pstmt.setString(4, todo.getMainDocID());
			pstmt.setInt(5, todo.getDbID());
			// Zero or many matching rows both end normally, and the count is not returned.
			pstmt.executeUpdate();
			

			
		} catch (SQLException e) {
			log.error(e);
			e.printStackTrace();
			throw e;
		}finally{
			releasePstmt(pstmt);
		}
		return result;
	}	 
	/**
	 * 插入待办事件
	 * @param todo
	 * @param conn
	 * @throws SQLException
	 * @return 空字符串
	 */
	public static String insert(Todo todo, Connection conn) throws SQLException{
		String id="";
		PreparedStatement pstmt = null;
		try {
			
			pstmt = conn.prepareStatement(INSERT_SQL);
			// JDBC parameter indexes start at 1
			int i=1;
			pstmt.setInt(i ++, todo.getId()); //1:ID
			pstmt.setString(i ++, todo.getMainDocID()); //2:MAIN_DOC_ID
			pstmt.setString(i ++, todo.getUserName());//3:USERNAME
			pstmt.setString(i ++, todo.getUrl());//4:URL
			pstmt.setInt(i ++, todo.getDbID());//5:DB_ID
			pstmt.setString(i ++, todo.getTitle());//6:TITLE
			pstmt.setString(i ++, todo.getFlowName());//7:FLOW_NAME
			pstmt.setString(i ++, todo.getCurrNode());//8:CURR_NODE
			pstmt.setString(i ++, todo.getPrevNode());//9:PREV_NODE
			pstmt.setString(i ++, todo.getPrevUserName());//10:PREV_USERNAME
			pstmt.setString(i ++, todo.getAuthor());//11:AUTHOR
			pstmt.setString(i ++, todo.getUnit());//12:UNIT
			// Each of the four optional times is bound as SQL NULL when absent, instead of failing
			// on getTime().
			if(todo.getCreatedTime() != null){
				pstmt.setTimestamp(i ++, new Timestamp(todo.getCreatedTime().getTime()));//13:CREATED_TIME
			}else{
				pstmt.setTimestamp(i ++, null);//13:CREATED_TIME
			}	
			if(todo.getStartTime() != null){
				pstmt.setTimestamp(i ++, new Timestamp(todo.getStartTime().getTime()));//14:START_TIME
			}else{
				pstmt.setTimestamp(i ++, null);//14:START_TIME
			}
			if(todo.getRequestTime() != null){
				pstmt.setTimestamp(i ++, new Timestamp(todo.getRequestTime().getTime()));
			}else{
				pstmt.setTimestamp(i ++, null);
			}
			if(todo.getEndTime() != null){
				pstmt.setTimestamp(i ++, new Timestamp(todo.getEndTime().getTime()));
			}else{
				pstmt.setTimestamp(i ++, null);
			}
			// Positions 17 to 21 are LIMIT_TIME, LIMIT_HOUR, LIMIT_MINUTE, CHECKED (filled from
			// getCheck) and PRESS_NO.
			pstmt.setInt(i ++, todo.getLimitTime());
			pstmt.setInt(i ++, todo.getLimitHour());
			pstmt.setInt(i ++, todo.getLimitMinute());
			pstmt.setInt(i ++, todo.getCheck());
			pstmt.setInt(i ++, todo.getPressNo());
			pstmt.setTimestamp(i ++, null);
			pstmt.setTimestamp(i ++, null);
			pstmt.setString(i ++, todo.getDestUnit());
			pstmt.setInt(i ++, todo.getInstDeg());
			pstmt.setInt(i ++, todo.getCityID());
			pstmt.setInt(i ++, todo.getUserID());
			pstmt.setString(i ++, todo.getOpinion());
			// i is 29 at this call, the last placeholder; a new column needs both a placeholder
			// and a bind in the same position.
			pstmt.setString(i ++, todo.getHisNode());
			pstmt.executeUpdate();
			

			
		} catch (SQLException e) {
			log.error(e);
			e.printStackTrace();
			throw e;
		}finally{
			// Runs on success and on failure alike, so the statement is closed even when
			// executeUpdate throws.
			releasePstmt(pstmt);
			
		}
		return id;
	}
	
	/**
	 * 删除待办事件，根据id
	 * @param todo
	 * @param conn
	 * @throws SQLException
	 * @return 0:正常
	 */
	public static int delete1(Todo todo, Connection conn) throws SQLException{
		int result = 0;
		PreparedStatement pstmt = null;
		try {
			
			pstmt = conn.prepareStatement(DELETE_SQL_1);
			pstmt.setInt(1, todo.getId());
			pstmt.executeUpdate();
			

			
		} catch (SQLException e) {
			log.error(e);
			e.printStackTrace();
			throw e;
		}finally{
			releasePstmt(pstmt);
		}
		return result;
	}
	
	/**
	 * 删除待办事件，根据MainDocID和DBID
	 * @param todo
	 * @param conn
	 * @throws SQLException
	 * @return 0:正常
	 */
	public static int delete2(Todo todo, Connection conn) throws SQLException{
		int result=0;
		PreparedStatement pstmt = null;
		try {
			
			pstmt = conn.prepareStatement(DELETE_SQL_2);
			pstmt.setString(1, todo.getMainDocID());
			pstmt.setInt(2, todo.getDbID());
			pstmt.executeUpdate();
			

			
		} catch (SQLException e) {
			log.error(e);
			e.printStackTrace();
			throw e;
		}finally{
			releasePstmt(pstmt);
		}
		return result;
	}
	
	/**
	 * 释放PreparedStatement
	 * @param pstmt
	 */
	public static void releasePstmt(PreparedStatement pstmt){
		if(pstmt!=null){
			try {
				// A failure to close is logged and swallowed, so it never replaces an exception
				// already thrown from the try block. A null pstmt, left when prepareStatement
				// failed, is skipped.
				pstmt.close();
			} catch (SQLException e) {
				log.error(e);
				e.printStackTrace();
			}
		}
	}
}
