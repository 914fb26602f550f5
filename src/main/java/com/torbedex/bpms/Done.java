/*
 * Maps rows of the DONE table to a Done record and runs the read queries over that table. Each
 * no-argument persistence method (insertIntoDb, saveToDb, deleteFromDb, loadFromDb) takes a pooled
 * connection from ConnectionManager, hands it to its Connection overload, then closes it. Callers
 * that already hold a connection call the overload directly. insertIntoDb assigns id itself, while
 * save, delete and load expect id to be set first. The list methods work only from their
 * parameters and the shared df formatter, and return ArrayLists of String arrays whose slot
 * positions callers rely on. Two static helpers read the group and city tables into admin objects.
 */
package com.torbedex.bpms;

import com.torbedex.ApplicationException;
import com.torbedex.DbObjectI;
import com.torbedex.SequenceManager;
import com.torbedex.admin.GDCity;
import com.torbedex.admin.Group;
import com.torbedex.cache.CacheSizes;
import com.torbedex.database.ConnectionManager;
import com.torbedex.util.DateUtil;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Equality, hashing and ordering use id alone, so two Done objects with the same id count as the
 * same record whatever their other fields hold.
 */
public class Done implements DbObjectI {
	static Logger        logger = Logger.getLogger(Todo.class);
	
	/**
	 * Has 24 placeholders, filled by insertIntoDb in exactly this column order. Adding a column
	 * means changing both this list and that setter sequence.
	 */
	private static final String INSERT_DONE =
		"INSERT INTO DONE (ID,MAIN_DOC_ID,USERNAME,URL,DB_ID,TITLE,FLOW_NAME,CURR_NODE,PREV_NODE,"
		+ "PREV_USERNAME,AUTHOR,UNIT,CREATED_TIME,START_TIME,REQUEST_TIME,END_TIME,LIMIT_TIME,LIMIT_HOUR,"
		+ "LIMIT_MINUTE,CHECKED,PRESS_NO,PRESS_START_DATE,PRESS_END_DATE,DEST_UNIT)"
		+ " VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

	/**
	 * ID is the 24th and last placeholder, so saveToDb binds id after every other field.
	 */
	private static final String UPDATE_DONE =
		"UPDATE DONE SET MAIN_DOC_ID=?,USERNAME=?,URL=?,DB_ID=?,TITLE=?,FLOW_NAME=?,CURR_NODE=?,PREV_NODE=?,PREV_USERNAME=?,"
		+ "AUTHOR=?,UNIT=?,CREATED_TIME=?,START_TIME=?,REQUEST_TIME=?,END_TIME=?,LIMIT_TIME=?,LIMIT_HOUR=?,LIMIT_MINUTE=?,CHECKED=?,"
		+ "PRESS_NO=?,PRESS_START_DATE=?,PRESS_END_DATE=?,DEST_UNIT=? WHERE ID=?";

	/**
	 * Removes at most the one row whose ID matches the bound id.
	 */
	private static final String DELETE_DONE = "DELETE FROM DONE WHERE ID=?";

	/**
	 * START_TIME and END_TIME come back as full timestamps, and PREV_NODE is included. loadFromDb reads
	 * every column by position, so its read sequence is tied to this select list.
	 */
	private static final String LOAD_DONE_BYID =
		"SELECT MAIN_DOC_ID,USERNAME,URL,DB_ID,TITLE,FLOW_NAME,CURR_NODE,PREV_NODE,PREV_USERNAME,AUTHOR,UNIT,CREATED_TIME,"
		+ "START_TIME,REQUEST_TIME,"
		+"END_TIME,LIMIT_TIME,LIMIT_HOUR,LIMIT_MINUTE,CHECKED,PRESS_NO,PRESS_START_DATE,PRESS_END_DATE,DEST_UNIT FROM DONE WHERE ID=?";

	/**
	 * Sorts in the inner query and applies ROWNUM outside it, so the limit keeps the newest N rows
	 * rather than N arbitrary rows. START_TIME and END_TIME come back as day strings. REQUEST_TIME
	 * stays a date so getList can format it with df.
	 */
	private static final String LOAD_DONE_NUM_BYUSER =
		"SELECT * FROM (SELECT MAIN_DOC_ID,USERNAME,URL,DB_ID,TITLE,FLOW_NAME,CURR_NODE,PREV_USERNAME,AUTHOR,UNIT,CREATED_TIME,TO_CHAR(START_TIME,'YYYY.MM.DD') START_TIME, REQUEST_TIME,"
	   +"TO_CHAR(END_TIME,'YYYY.MM.DD') END_TIME,LIMIT_TIME,LIMIT_HOUR,LIMIT_MINUTE,CHECKED,PRESS_NO,PRESS_START_DATE,PRESS_END_DATE,DEST_UNIT FROM DONE WHERE USERNAME=? ORDER BY START_TIME DESC) WHERE ROWNUM<=?";

	/**
	 * Same columns as the limited query, but returns every row for the user, newest first. getList
	 * uses it when both DB_ID and RowNum are zero.
	 */
	private static final String LOAD_DONE_ALL_BYUSER =
		"SELECT MAIN_DOC_ID,USERNAME,URL,DB_ID,TITLE,FLOW_NAME,CURR_NODE,PREV_USERNAME,AUTHOR,UNIT,CREATED_TIME,TO_CHAR(START_TIME,'YYYY.MM.DD') START_TIME, REQUEST_TIME," +
	   "TO_CHAR(END_TIME,'YYYY.MM.DD') END_TIME,LIMIT_TIME,LIMIT_HOUR,LIMIT_MINUTE,CHECKED,PRESS_NO,PRESS_START_DATE,PRESS_END_DATE,DEST_UNIT FROM DONE WHERE USERNAME=? ORDER BY START_TIME DESC";

	/**
	 * Narrows the user's rows to one DB_ID. getList picks it whenever a non-zero DB_ID is given.
	 */
	private static final String LOAD_DONE_BY_DBID =
		"SELECT MAIN_DOC_ID,USERNAME,URL,DB_ID,TITLE,FLOW_NAME,CURR_NODE,PREV_USERNAME,AUTHOR,UNIT,CREATED_TIME,TO_CHAR(START_TIME,'YYYY.MM.DD') START_TIME, REQUEST_TIME," +
	   "TO_CHAR(END_TIME,'YYYY.MM.DD') END_TIME,LIMIT_TIME,LIMIT_HOUR,LIMIT_MINUTE,CHECKED,PRESS_NO,PRESS_START_DATE,PRESS_END_DATE,DEST_UNIT FROM DONE WHERE USERNAME=? AND DB_ID=? ORDER BY START_TIME DESC";
	
	/**
	 * An inner join of flow_module.module_id to done.db_id, counting the user's rows per module. A
	 * module with no DONE rows for the user does not appear at all.
	 */
	private static final String LOAD_DBCOUNT=
		"select m.module_id, m.module_name, count(t.db_id) dbcount from flow_module m, done t where m.module_id=t.db_id and t.username=? group by m.module_id, m.module_name";
	
	/**
	 * The range ">= day and < day+1" covers the whole named calendar day, whatever the time of day
	 * stored. START_TIME is renamed START_TIME1 in the select list.
	 */
	private static final String LOAD_DONE_BY_STARTTIME =
		"SELECT MAIN_DOC_ID,USERNAME,PREV_USERNAME,URL,DB_ID,TITLE,FLOW_NAME,CURR_NODE,PREV_USERNAME,AUTHOR,UNIT,CREATED_TIME,TO_CHAR(START_TIME,'YYYY.MM.DD') START_TIME1,REQUEST_TIME," +
		"TO_CHAR(END_TIME,'YYYY.MM.DD') END_TIME,LIMIT_TIME,LIMIT_HOUR,LIMIT_MINUTE,CHECKED,PRESS_NO,PRESS_START_DATE,PRESS_END_DATE,DEST_UNIT,INST_DEG FROM DONE WHERE USERNAME=? AND START_TIME >= to_date(?, 'YYYY.MM.DD')"+
		" and START_TIME < to_date(?, 'YYYY.MM.DD')+1 ORDER BY INST_DEG,START_TIME DESC";
	
	/**
	 * The one-day window applies to END_TIME, not START_TIME. It adds a substring LIKE on URL and
	 * orders by INST_DEG, then by newest END_TIME. getListByEndTime runs it.
	 */
	private static final String LOAD_DONE_BY_STARTTIME_URL =
		"SELECT MAIN_DOC_ID,USERNAME,PREV_USERNAME,URL,DB_ID,TITLE,FLOW_NAME,CURR_NODE,PREV_USERNAME,AUTHOR,UNIT,CREATED_TIME,TO_CHAR(START_TIME,'YYYY.MM.DD') START_TIME1,REQUEST_TIME," +
		"TO_CHAR(END_TIME,'YYYY.MM.DD') END_TIME,LIMIT_TIME,LIMIT_HOUR,LIMIT_MINUTE,CHECKED,PRESS_NO,PRESS_START_DATE,PRESS_END_DATE,DEST_UNIT,INST_DEG FROM DONE WHERE USERNAME=? and URL like ? AND END_TIME >= to_date(?, 'YYYY.MM.DD')"+
		" and END_TIME < to_date(?, 'YYYY.MM.DD')+1 ORDER BY INST_DEG,END_TIME DESC";
	
	/**
	 * Adds REQUEST_TIME>sysdate-3650, which keeps only rows requested within the last 3650 days.
	 * The one-day window applies to REQUEST_TIME.
	 */
	private static final String LOAD_DONE_BY_REQUESTTIME =
		"SELECT MAIN_DOC_ID,USERNAME,PREV_USERNAME,URL,DB_ID,TITLE,FLOW_NAME,CURR_NODE,PREV_USERNAME,AUTHOR,UNIT,CREATED_TIME,TO_CHAR(START_TIME,'YYYY.MM.DD') START_TIME1, REQUEST_TIME," +
		"TO_CHAR(END_TIME,'YYYY.MM.DD') END_TIME,LIMIT_TIME,LIMIT_HOUR,LIMIT_MINUTE,CHECKED,PRESS_NO,PRESS_START_DATE,PRESS_END_DATE,DEST_UNIT,INST_DEG FROM DONE WHERE REQUEST_TIME>sysdate-3650 AND USERNAME=? AND REQUEST_TIME >= to_date(?, 'YYYY.MM.DD') and REQUEST_TIME < to_date(?, 'YYYY.MM.DD')+1 "
		+ "ORDER BY INST_DEG,REQUEST_TIME DESC";
	
	/**
	 * Same as the request-time query above, plus a substring LIKE on URL. getListByRequestTime
	 * runs it.
	 */
	private static final String LOAD_DONE_BY_REQUESTTIME_URL =
		"SELECT MAIN_DOC_ID,USERNAME,PREV_USERNAME,URL,DB_ID,TITLE,FLOW_NAME,CURR_NODE,PREV_USERNAME,AUTHOR,UNIT,CREATED_TIME,TO_CHAR(START_TIME,'YYYY.MM.DD') START_TIME1, REQUEST_TIME," +
		"TO_CHAR(END_TIME,'YYYY.MM.DD') END_TIME,LIMIT_TIME,LIMIT_HOUR,LIMIT_MINUTE,CHECKED,PRESS_NO,PRESS_START_DATE,PRESS_END_DATE,DEST_UNIT,INST_DEG FROM DONE WHERE REQUEST_TIME>sysdate-3650 AND USERNAME=? and URL like ? AND REQUEST_TIME >= to_date(?, 'YYYY.MM.DD') and REQUEST_TIME < to_date(?, 'YYYY.MM.DD')+1 "
		+ "ORDER BY INST_DEG,REQUEST_TIME DESC";
	
	/**
	 * Returns one 'YYYY.MM.DD' string per distinct day. Because the format is zero-padded and
	 * starts with the year, descending order puts the newest day first.
	 */
	private static final String LIST_ENDTIME =
		"select distinct to_char(END_TIME, 'YYYY.MM.DD') END_TIME from done where USERNAME=? order by END_TIME desc";
	
	/**
	 * Distinct request days for the user, limited to the same 3650-day span as the request-time
	 * list query.
	 */
	private static final String LIST_REQUESTTIME =
		"select distinct to_char(REQUEST_TIME, 'YYYY.MM.DD') REQUEST_TIME from done where REQUEST_TIME>sysdate-3650 AND USERNAME=? order by REQUEST_TIME desc";
	
	/**
	 * Uses the same yyyy.MM.dd pattern as the SQL TO_CHAR calls, so every day string in a result
	 * row has one format.
	 */
	private SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd");

	/**
	 * Stays 0 until set by a constructor or setId, or assigned by insertIntoDb.
	 */
	private long id;
	/**
	 * String fields start as "" so an insert of a fresh object binds empty strings, but loadFromDb
	 * can replace them with null from NULL columns.
	 */
	private String MAIN_DOC_ID = "";
	private String USERNAME = "";
	private String URL = "";
	/**
	 * Stored as int, although getDB_ID returns it widened to long and the statements bind it with
	 * setLong.
	 */
	private int DB_ID = 0;
	private String TITLE = "";
	private String FLOW_NAME = "";
	private String CURR_NODE = "";
	private String PREV_NODE = "";
	private String PREV_USERNAME = "";
	private String AUTHOR = "";
	private String UNIT = "";
	/**
	 * The timestamps start as null until set or loaded.
	 */
	private Timestamp CREATED_TIME;
	private Timestamp START_TIME;
	private Timestamp REQUEST_TIME;
	private Timestamp END_TIME;
	private long LIMIT_TIME;
	private long LIMIT_HOUR;
	private long LIMIT_MINUTE;
	private boolean CHECKED = false;
	private long PRESS_NO = 0;
	private Timestamp PRESS_START_DATE;
	private Timestamp PRESS_END_DATE;
	private String DEST_UNIT = "";
	/**
	 * Held only in memory: no SQL statement here reads or writes it.
	 */
	private String total = "";

	public Done() {
	}

	/**
	 * Sets the key that loadFromDb, saveToDb and deleteFromDb use in their WHERE ID=? clause.
	 */
	public Done(long id) {
		this.id = id;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
	
	
	public String getMAIN_DOC_ID() {
		return MAIN_DOC_ID;
	}

	public void setMAIN_DOC_ID(String MAIN_DOC_ID) {
		this.MAIN_DOC_ID = MAIN_DOC_ID;
	}

	public String getUSERNAME() {
		return USERNAME;
	}

	public void setUSERNAME(String USERNAME) {
		this.USERNAME = USERNAME;
	}

	public String getURL() {
		return URL;
	}

	public void setURL(String URL) {
		this.URL = URL;
	}

	public long getDB_ID() {
		return DB_ID;
	}

	public void setDB_ID(int DB_ID) {
		this.DB_ID = DB_ID;
	}

	public String getTITLE() {
		return TITLE;
	}

	public void setTITLE(String TITLE) {
		this.TITLE = TITLE;
	}

	public String getFLOW_NAME() {
		return FLOW_NAME;
	}

	public void setFLOW_NAME(String FLOW_NAME) {
		this.FLOW_NAME = FLOW_NAME;
	}

	public String getCURR_NODE() {
		return CURR_NODE;
	}

	public void setCURR_NODE(String CURR_NODE) {
		this.CURR_NODE = CURR_NODE;
	}

	public String getPREV_NODE() {
		return PREV_NODE;
	}

	public void setPREV_NODE(String PREV_NODE) {
		this.PREV_NODE = PREV_NODE;
	}

	public String getPREV_USERNAME() {
		return PREV_USERNAME;
	}

	public void setPREV_USERNAME(String PREV_USERNAME) {
		this.PREV_USERNAME = PREV_USERNAME;
	}

	public String getAUTHOR() {
		return AUTHOR;
	}

	public void setAUTHOR(String AUTHOR) {
		this.AUTHOR = AUTHOR;
	}

	public String getUNIT() {
		return UNIT;
	}

	public void setUNIT(String UNIT) {
		this.UNIT = UNIT;
	}

	public Timestamp getCREATED_TIME() {
		return CREATED_TIME;
	}

	public void setCREATED_TIME(Timestamp CREATED_TIME) {
		this.CREATED_TIME = CREATED_TIME;
	}

	public Timestamp getSTART_TIME() {
		return START_TIME;
	}

	public void setSTART_TIME(Timestamp START_TIME) {
		this.START_TIME = START_TIME;
	}

	public Timestamp getREQUEST_TIME() {
		return REQUEST_TIME;
	}

	public void setREQUEST_TIME(Timestamp REQUEST_TIME) {
		this.REQUEST_TIME = REQUEST_TIME;
	}

	public Timestamp getEND_TIME() {
		return END_TIME;
	}

	public void setEND_TIME(Timestamp END_TIME) {
		this.END_TIME = END_TIME;
	}

	public long getLIMIT_TIME() {
		return LIMIT_TIME;
	}

	public void setLIMIT_TIME(long LIMIT_TIME) {
		this.LIMIT_TIME = LIMIT_TIME;
	}

	public long getLIMIT_HOUR() {
		return LIMIT_HOUR;
	}

	public void setLIMIT_HOUR(long LIMIT_HOUR) {
		this.LIMIT_HOUR = LIMIT_HOUR;
	}

	public long getLIMIT_MINUTE() {
		return LIMIT_MINUTE;
	}

	public void setLIMIT_MINUTE(long LIMIT_MINUTE) {
		this.LIMIT_MINUTE = LIMIT_MINUTE;
	}

	public boolean getCHECKED() {
		return CHECKED;
	}

	public void setCHECKED(boolean CHECKED) {
		this.CHECKED = CHECKED;
	}

	public long getPRESS_NO() {
		return PRESS_NO;
	}

	public void setPRESS_NO(long PRESS_NO) {
		this.PRESS_NO = PRESS_NO;
	}

	public Timestamp getPRESS_START_DATE() {
		return PRESS_START_DATE;
	}

	public void setPRESS_START_DATE(Timestamp PRESS_START_DATE) {
		this.PRESS_START_DATE = PRESS_START_DATE;
	}

	public Timestamp getPRESS_END_DATE() {
		return PRESS_END_DATE;
	}

	public void setPRESS_END_DATE(Timestamp PRESS_END_DATE) {
		this.PRESS_END_DATE = PRESS_END_DATE;
	}

	public String getDEST_UNIT() {
		return DEST_UNIT;
	}

	public void setDEST_UNIT(String DEST_UNIT) {
		this.DEST_UNIT = DEST_UNIT;
	}

	/**
	 * Logs and rethrows an SQLException from the work. A failure while closing is only logged, so
	 * it never replaces the original exception.
	 */
	public void insertIntoDb() throws SQLException {
		Connection con = null;
		try {
			con = ConnectionManager.getConnection();
			insertIntoDb(con);
		} catch (SQLException e) {
			logger.warn(e);
			throw e;
		} finally {
			if (con != null) {
				try {
					con.close();
				} catch (SQLException e) {
					logger.error(e);
				}
			}
		}
	}

	/**
	 * Does not close or commit the passed connection, so whether the row is committed depends on
	 * the caller's connection settings. The new id is written into the field before the statement
	 * runs.
	 */
	public void insertIntoDb(Connection con) throws SQLException {
		PreparedStatement pstmt = null;
		try {
			pstmt = con.prepareStatement(INSERT_DONE);
			// i walks the placeholders 1 to 24. Each set call must stay in INSERT_DONE's column
			// order, or values land in the wrong columns.
			int i=1;
			id = SequenceManager.nextID();
			pstmt.setLong(i++, id);
			pstmt.setString(i++, MAIN_DOC_ID);
			pstmt.setString(i++, USERNAME);
			pstmt.setString(i++, URL);
			pstmt.setLong(i++, DB_ID);
			pstmt.setString(i++, TITLE);
			pstmt.setString(i++, FLOW_NAME);
			pstmt.setString(i++, CURR_NODE);
			pstmt.setString(i++, PREV_NODE);
			pstmt.setString(i++, PREV_USERNAME);
			pstmt.setString(i++, AUTHOR);
			pstmt.setString(i++, UNIT);
			pstmt.setTimestamp(i++, CREATED_TIME);
			pstmt.setTimestamp(i++, START_TIME);
			pstmt.setTimestamp(i++, REQUEST_TIME);
			pstmt.setTimestamp(i++, END_TIME);
			pstmt.setLong(i++, LIMIT_TIME);
			pstmt.setLong(i++, LIMIT_HOUR);
			pstmt.setLong(i++, LIMIT_MINUTE);
			pstmt.setBoolean(i++, CHECKED);
			pstmt.setLong(i++, PRESS_NO);
			pstmt.setTimestamp(i++, PRESS_START_DATE);
			pstmt.setTimestamp(i++, PRESS_END_DATE);
			pstmt.setString(i++, DEST_UNIT);
			pstmt.executeUpdate();
		} catch (SQLException e) {
			logger.warn(e);
			throw e;
		} finally {
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException e) {
					logger.warn(e);
				}
			}
		}
	}

	public void saveToDb() throws SQLException {
		Connection con = null;
		try {
			con = ConnectionManager.getConnection();
			saveToDb(con);
		} catch (SQLException e) {
			logger.warn(e);
			throw e;
		} finally {
			if (con != null) {
				try {
					con.close();
				} catch (SQLException e) {
					logger.error(e);
				}
			}
		}
	}

	/**
	 * Overwrites every column of the row whose ID equals id with the current field values. The
	 * update count is ignored, so a missing row produces no error.
	 */
	public void saveToDb(Connection con) throws SQLException {
		PreparedStatement pstmt = null;
		try {
			pstmt = con.prepareStatement(UPDATE_DONE);
			int i=1;
			pstmt.setString(i++, MAIN_DOC_ID);
			pstmt.setString(i++, USERNAME);
			pstmt.setString(i++, URL);
			pstmt.setLong(i++, DB_ID);
			pstmt.setString(i++, TITLE);
			pstmt.setString(i++, FLOW_NAME);
			pstmt.setString(i++, CURR_NODE);
			pstmt.setString(i++, PREV_NODE);
			pstmt.setString(i++, PREV_USERNAME);
			pstmt.setString(i++, AUTHOR);
			pstmt.setString(i++, UNIT);
			pstmt.setTimestamp(i++, CREATED_TIME);
			pstmt.setTimestamp(i++, START_TIME);
			pstmt.setTimestamp(i++, REQUEST_TIME);
			pstmt.setTimestamp(i++, END_TIME);
			pstmt.setLong(i++, LIMIT_TIME);
			pstmt.setLong(i++, LIMIT_HOUR);
			pstmt.setLong(i++, LIMIT_MINUTE);
			pstmt.setBoolean(i++, CHECKED);
			pstmt.setLong(i++, PRESS_NO);
			pstmt.setTimestamp(i++, PRESS_START_DATE);
			pstmt.setTimestamp(i++, PRESS_END_DATE);
			pstmt.setString(i++, DEST_UNIT);
			// Bound last because WHERE ID=? is the final placeholder in UPDATE_DONE.
			pstmt.setLong(i++, id);

			pstmt.executeUpdate();
		} catch (SQLException e) {
			logger.error(e);
			throw e;
		} finally {
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException e) {
					logger.warn(e);
				}
			}
		}
	}

	public void deleteFromDb() throws SQLException {
		Connection con = null;
		try {
			con = ConnectionManager.getConnection();
			deleteFromDb(con);
		} catch (SQLException e) {
			logger.warn(e);
			throw e;
		} finally {
			if (con != null) {
				try {
					con.close();
				} catch (SQLException e) {
					logger.error(e);
				}
			}
		}
	}

	/**
	 * Deletes by the current id. If no row matches, nothing happens and no exception is thrown.
	 */
	public void deleteFromDb(Connection con) throws SQLException {
		PreparedStatement pstmt = null;
		try {
			pstmt = con.prepareStatement(DELETE_DONE);
			pstmt.setLong(1, id);
			pstmt.executeUpdate();
		} catch (SQLException e) {
			logger.warn(e);
			throw e;
		} finally {
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException e) {
					logger.error(e);
				}
			}
		}
	}

	/**
	 * Only SQLException is logged here. An ApplicationException from the overload passes straight
	 * through, and the connection is still closed.
	 */
	public void loadFromDb() throws SQLException, ApplicationException {
		Connection con = null;
		try {
			con = ConnectionManager.getConnection();
			loadFromDb(con);
		} catch (SQLException e) {
			logger.warn(e);
			throw e;
		} finally {
			if (con != null) {
				try {
					con.close();
				} catch (SQLException e) {
					logger.error(e);
				}
			}
		}
	}

	/**
	 * Reads columns by position from LOAD_DONE_BYID. By JDBC rules, NULL numeric columns load as 0
	 * and a NULL CHECKED loads as false.
	 */
	public void loadFromDb(Connection con) throws SQLException, ApplicationException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			pstmt = con.prepareStatement(LOAD_DONE_BYID);
			pstmt.setLong(1, id);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				int i=1;
				MAIN_DOC_ID = rs.getString(i++);
				USERNAME = rs.getString(i++);
				URL = rs.getString(i++);
				DB_ID = rs.getInt(i++);
				TITLE = rs.getString(i++);
				FLOW_NAME = rs.getString(i++);
				CURR_NODE = rs.getString(i++);
				// LOAD_DONE_BYID gives PREV_NODE, and START_TIME and END_TIME as full timestamps.
				PREV_NODE = rs.getString(i++);
				PREV_USERNAME = rs.getString(i++);
				AUTHOR = rs.getString(i++);
				UNIT = rs.getString(i++);
				CREATED_TIME = rs.getTimestamp(i++);
				START_TIME = rs.getTimestamp(i++);
				REQUEST_TIME = rs.getTimestamp(i++);
				END_TIME = rs.getTimestamp(i++);
				LIMIT_TIME = rs.getLong(i++);
				LIMIT_HOUR = rs.getLong(i++);
				LIMIT_MINUTE = rs.getLong(i++);
				CHECKED = rs.getBoolean(i++);
				PRESS_NO = rs.getLong(i++);
				PRESS_START_DATE = rs.getTimestamp(i++);
				PRESS_END_DATE = rs.getTimestamp(i++);
				DEST_UNIT = rs.getString(i++);
			} else {
				// ApplicationException is not caught by the SQLException handler below. It
				// propagates after the finally block has closed rs and pstmt.
				throw new ApplicationException("Failed to read DONE with id " + id + " from database.");
			}
		} catch (SQLException e) {
			logger.warn(e);
			throw e;
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					logger.error(e);
				}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException e) {
					logger.error(e);
				}
			}
		}
	}
	
	/**
	 * Chooses one of three queries. A non-zero DB_ID takes priority, and RowNum is then ignored.
	 * Otherwise a non-zero RowNum caps the result at the newest RowNum rows, and with both zero
	 * every row is returned. Example: (u, 0, 5) gives u's five newest rows; (u, 3, 5) gives all of
	 * u's rows with DB_ID 3. The parameters shadow the fields of the same names, so the object's
	 * own state is untouched.
	 */
	public ArrayList getList(String USERNAME, int DB_ID, int RowNum) throws SQLException, ApplicationException {
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList list = new ArrayList();
		try {
			con = ConnectionManager.getConnection();
			if (DB_ID != 0) {
				pstmt = con.prepareStatement(LOAD_DONE_BY_DBID);
				pstmt.setString(1, USERNAME);
				pstmt.setInt(2, DB_ID);

			} else if (RowNum != 0) {
				pstmt = con.prepareStatement(LOAD_DONE_NUM_BYUSER);
				pstmt.setString(1, USERNAME);
				pstmt.setInt(2, RowNum);

			} else {
				pstmt = con.prepareStatement(LOAD_DONE_ALL_BYUSER);
				pstmt.setString(1, USERNAME);
			}
			rs = pstmt.executeQuery();
			String[] array;
			Date date;
			// Each row becomes a String[8]: 0 title, 1 author, 2 current node, 3 start day, 4 URL,
			// 5 DB_ID, 6 request day, 7 main document id.
			while (rs.next()) {
				array = new String[8];
				array[0] = rs.getString("TITLE");
				array[1] = rs.getString("AUTHOR");
				array[2] = rs.getString("CURR_NODE");
				array[3] = rs.getString("START_TIME");
				array[4] = rs.getString("URL");
				array[5] = rs.getString("DB_ID");
				// A NULL REQUEST_TIME yields a null Date, df.format then throws, and the catch
				// stores an empty string in slot 6 instead.
				date = rs.getDate("REQUEST_TIME");
				try {
					array[6] = df.format(date);
				} catch (Exception e) {
					array[6] = "";
				}
				array[7] = rs.getString("MAIN_DOC_ID");
				list.add(array);
			}
		} catch (SQLException e) {
			logger.warn(e);
			throw e;
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					logger.error(e);
				}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException e) {
					logger.error(e);
				}
			}
			if (con != null) {
				try {
					con.close();
				} catch (SQLException e) {
					logger.error(e);
				}
			}
		}
		return list;
	}
	
	/**
	 * Builds the WHERE clause step by step. Each optional condition is tested twice with the same
	 * check, once when appending SQL and once when binding, so both blocks must change together to
	 * keep placeholder positions aligned. A filter that is null or only whitespace is skipped.
	 * Otherwise it is trimmed and wrapped for substring matching: " li " binds as "%li%". Any % or
	 * _ typed in a filter also acts as a LIKE wildcard.
	 */
	public ArrayList getList(String USERNAME, int DB_ID,String AUTHOR, String TITLE, String UNIT) throws SQLException, ApplicationException {
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList list = new ArrayList();
		try {
			String sql = "SELECT MAIN_DOC_ID,USERNAME,URL,DB_ID,TITLE,FLOW_NAME,CURR_NODE,PREV_USERNAME,AUTHOR,UNIT,CREATED_TIME,TO_CHAR(START_TIME,'YYYY.MM.DD') START_TIME, REQUEST_TIME,"
					+"TO_CHAR(END_TIME,'YYYY.MM.DD') END_TIME,LIMIT_TIME,LIMIT_HOUR,LIMIT_MINUTE,CHECKED,PRESS_NO,PRESS_START_DATE,PRESS_END_DATE,DEST_UNIT FROM DONE WHERE USERNAME=? ";
			if (DB_ID != 0) {
				sql = sql + " AND DB_ID=? ";
			}
			if (AUTHOR!=null && !AUTHOR.trim().equals("")){
				sql = sql + " and AUTHOR LIKE ?";
			}
			if (TITLE!=null && !TITLE.trim().equals("")){
				sql = sql + " and TITLE LIKE ?";
			}
			if (UNIT!=null && !UNIT.trim().equals("")){
				sql = sql + " and UNIT LIKE ? ";
			}
			// Appended after every condition so ORDER BY follows the complete WHERE clause.
			sql = sql + " ORDER BY START_TIME DESC";
			con = ConnectionManager.getConnection();
			pstmt = con.prepareStatement(sql);
			int i=1;			
			// i starts after USERNAME at 2, then advances only for each condition that was
			// actually appended.
			pstmt.setString(i++, USERNAME);
			if (DB_ID != 0) {
				pstmt.setInt(i++, DB_ID);
			}
			if (AUTHOR!=null && !AUTHOR.trim().equals("")){
				pstmt.setString(i++,"%"+ AUTHOR.trim() + "%");
			}
			if (TITLE!=null && !TITLE.trim().equals("")){
				pstmt.setString(i++,"%"+ TITLE.trim() + "%");
			}
			if (UNIT!=null && !UNIT.trim().equals("")){
				pstmt.setString(i++,"%"+ UNIT.trim() + "%");
			}
			rs = pstmt.executeQuery();
			String[] array;
			Date date;
			while (rs.next()) {
				// Same slots as the three-way getList, plus slot 8 for the end day string.
				array = new String[9];
				array[0] = rs.getString("TITLE");
				array[1] = rs.getString("AUTHOR");
				array[2] = rs.getString("CURR_NODE");
				array[3] = rs.getString("START_TIME");
				array[4] = rs.getString("URL");
				array[5] = rs.getString("DB_ID");
				date = rs.getDate("REQUEST_TIME");
				try {
					array[6] = df.format(date);
				} catch (Exception e) {
					array[6] = "";
				}
				array[7] = rs.getString("MAIN_DOC_ID");
				array[8] = rs.getString("END_TIME");
				list.add(array);
			}
		} catch (SQLException e) {
			logger.warn(e);
			throw e;
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					logger.error(e);
				}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException e) {
					logger.error(e);
				}
			}
			if (con != null) {
				try {
					con.close();
				} catch (SQLException e) {
					logger.error(e);
				}
			}
		}
		return list;
	}
	
	/**
	 * The END_TIME argument must be a 'YYYY.MM.DD' day string, such as those from getEndTimeList.
	 * It is trimmed and bound twice, as the lower and upper bounds of the one-day window. URL is
	 * matched as a substring anywhere in the stored URL.
	 */
	public ArrayList getListByEndTime(String USERNAME, String URL, String END_TIME) throws SQLException, ApplicationException {
		Connection con = null;
		PreparedStatement pstmt = null;
		ArrayList list = new ArrayList();
		ResultSet rs = null;
		try {
			con = ConnectionManager.getConnection();
			pstmt = con.prepareStatement(LOAD_DONE_BY_STARTTIME_URL);
			pstmt.setString(1, USERNAME);
			pstmt.setString(2, "%"+URL+"%");
			pstmt.setString(3, END_TIME.trim());
			pstmt.setString(4, END_TIME.trim());

			rs = pstmt.executeQuery();
			String[] array;
			Date date;
            int INST_DEG = 0;
			while (rs.next()) {
				// Slots: 0 title, 1 author, 2 current node, 3 start day, 4 URL, 5 DB_ID, 6 main
				// document id, 7 request day, 8 deadline colour, 9 previous user prefix.
				array = new String[10];
				array[0] = rs.getString("TITLE");
				array[1] = rs.getString("AUTHOR");
				array[2] = rs.getString("CURR_NODE");
				array[3] = rs.getString("START_TIME1");
				array[4] = rs.getString("URL");
				array[5] = rs.getString("DB_ID");
				array[6] = rs.getString("MAIN_DOC_ID");
				date = rs.getDate("REQUEST_TIME");
				INST_DEG = rs.getInt("INST_DEG");
				try {
					array[7] = df.format(date);
					// The colour follows compareDate on REQUEST_TIME. Zero (less than one full day
					// away in either direction) gives "yellow", negative (a full day or more past)
					// gives "red", and anything later gives "". If REQUEST_TIME is NULL, format
					// throws first, so slot 7 becomes "" and slot 8 stays null.
					if (compareDate(date) == 0) {
						array[8] = "yellow";
					} else if (compareDate(date) < 0) {
						array[8] = "red";
					}else{
						array[8] = "";
					}
					
				} catch (Exception ex) {
					array[7] = "";
				}
				// Keeps only the text before the first "/". For example, "ab/cd" becomes "ab". The
				// result is "" when the value is null, blank or has no slash.
				array[9] = rs.getString("PREV_USERNAME");
				if(array[9] == null || array[9].trim().equals("") || array[9].indexOf("/")<0){
					array[9] ="";
				}else
					array[9] = array[9].substring(0, array[9].indexOf("/"));
				
				list.add(array);
			}
		} catch (SQLException e) {
			logger.warn(e);
			throw e;
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					logger.error(e);
				}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException e) {
					logger.error(e);
				}
			}
			if (con != null) {
				try {
					con.close();
				} catch (SQLException e) {
					logger.error(e);
				}
			}
		}
		return list;
	}

	/**
	 * Works exactly like getListByEndTime, but the one-day window and the 3650-day bound apply to
	 * REQUEST_TIME. The argument normally comes from getRequestTimeList.
	 */
	public ArrayList getListByRequestTime(String USERNAME, String URL, String REQUEST_TIME) throws SQLException, ApplicationException {
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList list = new ArrayList();
		try {
			con = ConnectionManager.getConnection();
			pstmt = con.prepareStatement(LOAD_DONE_BY_REQUESTTIME_URL);
			pstmt.setString(1, USERNAME);
			pstmt.setString(2, "%"+URL+"%");
			pstmt.setString(3, REQUEST_TIME.trim());
			pstmt.setString(4, REQUEST_TIME.trim());

			rs = pstmt.executeQuery();
			String[] array;
			Date date;
            int INST_DEG = 0;
			while (rs.next()) {
				// Uses the same ten-slot layout as getListByEndTime, including the colour flag and
				// the previous user prefix.
				array = new String[10];
				array[0] = rs.getString("TITLE");
				array[1] = rs.getString("AUTHOR");
				array[2] = rs.getString("CURR_NODE");
				array[3] = rs.getString("START_TIME1");
				array[4] = rs.getString("URL");
				array[5] = rs.getString("DB_ID");
				array[6] = rs.getString("MAIN_DOC_ID");
				date = rs.getDate("REQUEST_TIME");
				INST_DEG = rs.getInt("INST_DEG");
				try {
					array[7] = df.format(date);
					if (compareDate(date) == 0) {
						array[8] = "yellow";
					} else if (compareDate(date) < 0) {
						array[8] = "red";
					}else{
						array[8] = "";
					}
					
				} catch (Exception ex) {
					array[7] = "";
				}
				array[9] = rs.getString("PREV_USERNAME");
				if(array[9] == null || array[9].trim().equals("") || array[9].indexOf("/")<0){
					array[9] ="";
				}else
					array[9] = array[9].substring(0, array[9].indexOf("/"));
				
				list.add(array);
			}
		} catch (SQLException e) {
			logger.warn(e);
			throw e;
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					logger.error(e);
				}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException e) {
					logger.error(e);
				}
			}
			if (con != null) {
				try {
					con.close();
				} catch (SQLException e) {
					logger.error(e);
				}
			}
		}
		return list;
	}

	// Whole days from now until the given date; negative when the date has passed.
	private int compareDate(Date date) {
		int day = 0;
		// Milliseconds in one day: 86,400,000.
		final int secondDay = 24 * 60 * 60 * 1000;
		// Long division truncates toward zero before the cast. So 30 hours past gives -1, 10 hours
		// past gives 0, and 36 hours ahead gives 1.
		day = (int) ((date.getTime() - System.currentTimeMillis()) / (secondDay));
		return day;
	}


	/**
	 * Returns the user's distinct end days as 'YYYY.MM.DD' strings, newest first. Each value can
	 * be passed unchanged as the END_TIME argument of getListByEndTime.
	 */
	public ArrayList getEndTimeList(String USERNAME) throws SQLException, ApplicationException {
		Connection con = null;
		PreparedStatement pstmt = null;
		ArrayList list = new ArrayList();
		ResultSet rs = null;
		try {
			con = ConnectionManager.getConnection();
			pstmt = con.prepareStatement(LIST_ENDTIME);
			pstmt.setString(1,USERNAME);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				list.add(rs.getString("END_TIME"));
			}
		} catch (SQLException e) {
			logger.warn(e);
			throw e;
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					logger.error(e);
				}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException e) {
					logger.error(e);
				}
			}
			if (con != null) {
				try {
					con.close();
				} catch (SQLException e) {
					logger.error(e);
				}
			}
		}
		return list;
	}
	
	/**
	 * Returns distinct request days within the last 3650 days, newest first. They are suitable as
	 * the REQUEST_TIME argument of getListByRequestTime.
	 */
	public ArrayList getRequestTimeList(String USERNAME) throws SQLException, ApplicationException {
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList list = new ArrayList();
		try {
			con = ConnectionManager.getConnection();
			pstmt = con.prepareStatement(LIST_REQUESTTIME);
			pstmt.setString(1, USERNAME);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				list.add(rs.getString("REQUEST_TIME"));
			}
		} catch (SQLException e) {
			logger.warn(e);
			throw e;
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					logger.error(e);
				}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException e) {
					logger.error(e);
				}
			}
			if (con != null) {
				try {
					con.close();
				} catch (SQLException e) {
					logger.error(e);
				}
			}
		}
		return list;
	}
	
	/**
	 * Returns one row per MAIN_DOC_ID and DB_ID pair: the one with the latest START_TIME. For
	 * example, three rows for the same document in the same module reduce to the most recent one.
	 * DB_ID is always bound, so 0 matches only rows whose DB_ID is 0. The optional filters and the
	 * nine-slot row layout match the filtered getList.
	 */
	public ArrayList getNoRepeatList(String USERNAME, int DB_ID, String AUTHOR, String TITLE, String UNIT) throws SQLException, ApplicationException {
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList list = new ArrayList();
		try {
			String sql = "";
			sql = sql + " select *";
			sql = sql + "   from (select d1.MAIN_DOC_ID,";
			sql = sql + "                d1.USERNAME,";
			sql = sql + "                d1.URL,";
			sql = sql + "                d1.DB_ID,";
			sql = sql + "                d1.TITLE,";
			sql = sql + "                d1.FLOW_NAME,";
			sql = sql + "                d1.CURR_NODE,";
			sql = sql + "                d1.PREV_USERNAME,";
			sql = sql + "                d1.AUTHOR,";
			sql = sql + "                d1.UNIT,";
			sql = sql + "                d1.CREATED_TIME,";
			sql = sql + "                TO_CHAR(d1.START_TIME, 'YYYY.MM.DD') START_TIME,";
			sql = sql + "                REQUEST_TIME,";
			sql = sql + "                TO_CHAR(END_TIME, 'YYYY.MM.DD') END_TIME,";
			sql = sql + "                d1.LIMIT_TIME,";
			sql = sql + "                d1.LIMIT_HOUR,";
			sql = sql + "                d1.LIMIT_MINUTE,";
			sql = sql + "                d1.CHECKED,";
			sql = sql + "                d1.PRESS_NO,";
			sql = sql + "                d1.PRESS_START_DATE,";
			sql = sql + "                d1.PRESS_END_DATE,";
			sql = sql + "                d1.DEST_UNIT,";
			// Numbers rows within each document-and-module group by the raw START_TIME. Rows from
			// the same day are therefore still ranked by time of day.
			sql = sql + "                row_number() over(partition by d1.main_doc_id,d1.db_id order by d1.start_time desc) r";
			sql = sql + "           from done d1";
			sql = sql + "          where d1.username = ?";
			sql = sql + "            and d1.DB_ID = ?";
			if (AUTHOR!=null && !AUTHOR.trim().equals("")){
				sql = sql + " and d1.AUTHOR LIKE ?";
			}
			if (TITLE!=null && !TITLE.trim().equals("")){
				sql = sql + " and d1.TITLE LIKE ?";
			}
			if (UNIT!=null && !UNIT.trim().equals("")){
				sql = sql + " and d1.UNIT LIKE ? ";
			}
			// The r = 1 test sits in the outer query because an analytic result cannot be filtered
			// in the WHERE clause of the query level that computes it.
			sql = sql + " ) t where t.r = 1";
			// Here START_TIME is the day string from the subquery, so ordering is by day only.
			sql = sql + "  ORDER BY START_TIME DESC";
			con = ConnectionManager.getConnection();
			pstmt = con.prepareStatement(sql);
			int i=1;			
			// USERNAME and DB_ID always take placeholders 1 and 2. The optional LIKE values follow
			// in the order their conditions were appended.
			pstmt.setString(i++, USERNAME);
			pstmt.setInt(i++, DB_ID);
			if (AUTHOR!=null && !AUTHOR.trim().equals("")){
				pstmt.setString(i++,"%"+ AUTHOR.trim() + "%");
			}
			if (TITLE!=null && !TITLE.trim().equals("")){
				pstmt.setString(i++,"%"+ TITLE.trim() + "%");
			}
			if (UNIT!=null && !UNIT.trim().equals("")){
				pstmt.setString(i++,"%"+ UNIT.trim() + "%");
			}
			rs = pstmt.executeQuery();
			String[] array;
			Date date;
			while (rs.next()) {
				array = new String[9];
				array[0] = rs.getString("TITLE");
				array[1] = rs.getString("AUTHOR");
				array[2] = rs.getString("CURR_NODE");
				array[3] = rs.getString("START_TIME");
				array[4] = rs.getString("URL");
				array[5] = rs.getString("DB_ID");
				date = rs.getDate("REQUEST_TIME");
				try {
					array[6] = df.format(date);
				} catch (Exception e) {
					array[6] = "";
				}
				array[7] = rs.getString("MAIN_DOC_ID");
				array[8] = rs.getString("END_TIME");
				list.add(array);
			}
		} catch (SQLException e) {
			logger.warn(e);
			throw e;
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					logger.error(e);
				}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException e) {
					logger.error(e);
				}
			}
			if (con != null) {
				try {
					con.close();
				} catch (SQLException e) {
					logger.error(e);
				}
			}
		}
		return list;
	}
	
	/**
	 * Each entry is a String[3]: module id, module name, and the user's DONE row count as text.
	 */
	public ArrayList getModuleCountList(String USERNAME) throws SQLException, ApplicationException {
		Connection con = null;
		PreparedStatement pstmt = null;
		ArrayList list = new ArrayList();
		ResultSet rs = null;
		try {
			con = ConnectionManager.getConnection();
			pstmt = con.prepareStatement(LOAD_DBCOUNT);
			pstmt.setString(1, USERNAME);
			rs = pstmt.executeQuery();
			String[] array;
			while (rs.next()) {
				array = new String[3];
				array[0] = rs.getString("module_id");
				array[1] = rs.getString("module_name");
				array[2] = rs.getString("dbcount");
				list.add(array);
			}
		} catch (SQLException e) {
			logger.warn(e);
			throw e;
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					logger.error(e);
				}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException e) {
					logger.error(e);
				}
			}
			if (con != null) {
				try {
					con.close();
				} catch (SQLException e) {
					logger.error(e);
				}
			}
		}
		return list;
	}

	/**
	 * A null or non-Done argument returns 1, so this object ranks above it. Otherwise the ids are
	 * compared numerically.
	 */
	public int compareTo(Object object) {
		if (this == object) {
			return 0;
		} else if (object == null || object instanceof Done == false) {
			return 1;
		} else {
			if (this.id > ((Done) object).getId()) {
				return 1;
			} else if (this.id == ((Done) object).getId()) {
				return 0;
			} else {
				return -1;
			}
		}
	}

	/**
	 * Two objects never inserted or loaded both have id 0, so they compare equal.
	 */
	@Override
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		} else if (object == null || object instanceof Done == false) {
			return false;
		} else {
			return (this.id == ((Done) object).getId());
		}
	}

	/**
	 * Folds the 64-bit id into an int in the same way as Long.hashCode, so equal ids give equal
	 * hashes, matching equals.
	 */
	@Override
	public int hashCode() {
		return (int) (id ^ (id >>> 32));
	}

	/**
	 * A size estimate added up field by field in declaration order: the id long, ten strings, four
	 * timestamps, three limit longs, the boolean, PRESS_NO, two press dates, then DEST_UNIT. Add a
	 * term here when adding a field.
	 */
	public int getCachedSize() {
		int size = 0;

		size += CacheSizes.sizeOfLong();
		size += CacheSizes.sizeOfString(MAIN_DOC_ID);
		size += CacheSizes.sizeOfString(USERNAME);
		size += CacheSizes.sizeOfString(URL);
		size += CacheSizes.sizeOfString(TITLE);
		size += CacheSizes.sizeOfString(FLOW_NAME);
		size += CacheSizes.sizeOfString(CURR_NODE);
		size += CacheSizes.sizeOfString(PREV_NODE);
		size += CacheSizes.sizeOfString(PREV_USERNAME);
		size += CacheSizes.sizeOfString(AUTHOR);
		size += CacheSizes.sizeOfString(UNIT);
		size += CacheSizes.sizeOfDate();
		size += CacheSizes.sizeOfDate();
		size += CacheSizes.sizeOfDate();
		size += CacheSizes.sizeOfDate();
		size += CacheSizes.sizeOfLong();
		size += CacheSizes.sizeOfLong();
		size += CacheSizes.sizeOfLong();
		size += CacheSizes.sizeOfBoolean();
		size += CacheSizes.sizeOfLong();
		size += CacheSizes.sizeOfDate();
		size += CacheSizes.sizeOfDate();
		size += CacheSizes.sizeOfString(DEST_UNIT);
		return size;
	}
	
	/**
	 * Returns the active child groups (isuse=1) of the given parent as Group objects. An
	 * SQLException is printed and swallowed, so the caller gets whatever rows were read before the
	 * failure, possibly an empty list.
	 */
	public static ArrayList getDepList(long Group_ID) {
		ArrayList list = new ArrayList();
		String sql = "select groupid,group_name from gdtel_group where parentid=? and isuse=1";
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = ConnectionManager.getConnection();
			pstmt = conn.prepareStatement(sql);
			pstmt.setLong(1, Group_ID);
			rs = pstmt.executeQuery();
			while(rs.next()){
				Group gp = new Group();
				gp.setId(rs.getLong(1));
				gp.setName(rs.getString(2));
				list.add(gp);
			}
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					logger.error(e);
				}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException e) {
					logger.error(e);
				}
			}
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException e) {
					logger.error(e);
				}
			}
		}
		return list;
	}

	/**
	 * Only the value last passed to setTotal, since loading never fills it.
	 */
	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}
	
	/**
	 * Lists every gdcity row in id order as GDCity objects. As in getDepList, an SQLException is
	 * printed and a partial or empty list is returned.
	 */
	public static ArrayList getCompanyList() {
		ArrayList list = new ArrayList();
		String sql = "select id,ch_name from gdcity order by id";
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = ConnectionManager.getConnection();
			pstmt = conn.prepareStatement(sql);
			rs = pstmt.executeQuery();
			while(rs.next()){
				GDCity gdcity = new GDCity();
				gdcity.setCityID(rs.getInt(1));
				gdcity.setChName(rs.getString(2));
				list.add(gdcity);
			}
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					logger.error(e);
				}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException e) {
					logger.error(e);
				}
			}
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException e) {
					logger.error(e);
				}
			}
		}
		return list;
	}
}
