/*
 * Maps one row of the SUDDEN table onto an object and inserts, updates, deletes or loads it by id
 * over JDBC. It also runs two per-user queries that return rows as String arrays. Each persistence
 * operation comes in two forms. The no-argument form takes a connection from ConnectionManager,
 * delegates to the Connection form and closes the connection in finally. The Connection form
 * prepares the statement, binds the fields in column order, runs it and closes the statement, so
 * several operations can share one caller-owned connection. SQLExceptions are logged at warn level
 * and rethrown, while failures while closing resources are logged at error level and swallowed.
 */
package com.torbedex.bpms;

import com.torbedex.ApplicationException;
import com.torbedex.DbObjectI;
import com.torbedex.SequenceManager;
import com.torbedex.cache.CacheSizes;
import com.torbedex.database.ConnectionManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * compareTo, equals and hashCode all look only at id, so two instances with the same id count as
 * equal whatever their other fields hold.
 */
public class Sudden implements DbObjectI {

	static Logger logger = Logger.getLogger(Sudden.class);

	/**
	 * Has 24 placeholders: ID first, then the 23 data columns in the same order as the UPDATE SET
	 * list, so insertIntoDb must bind them in exactly this order.
	 */
	private static final String INSERT_SUDDEN = "INSERT INTO SUDDEN (ID,MAIN_DOC_ID,USERNAME,URL,DB_ID,TITLE,FLOW_NAME,CURR_NODE,PREV_NODE,PREV_USERNAME,AUTHOR,UNIT,CREATED_TIME,START_TIME,REQUEST_TIME,END_TIME,LIMIT_TIME,LIMIT_HOUR,LIMIT_MINUTE,CHECKED,PRESS_NO,PRESS_START_DATE,PRESS_END_DATE,DEST_UNIT) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	
	/**
	 * The 23 data columns come first and ID is the 24th parameter for the WHERE clause, which is
	 * why saveToDb binds id last.
	 */
	private static final String UPDATE_SUDDEN = "UPDATE SUDDEN SET MAIN_DOC_ID=?,USERNAME=?,URL=?,DB_ID=?,TITLE=?,FLOW_NAME=?,CURR_NODE=?,PREV_NODE=?,PREV_USERNAME=?,AUTHOR=?,UNIT=?,CREATED_TIME=?,START_TIME=?,REQUEST_TIME=?,END_TIME=?,LIMIT_TIME=?,LIMIT_HOUR=?,LIMIT_MINUTE=?,CHECKED=?,PRESS_NO=?,PRESS_START_DATE=?,PRESS_END_DATE=?,DEST_UNIT=? WHERE ID=?";
			
	private static final String DELETE_SUDDEN = "DELETE FROM SUDDEN WHERE ID=?";

	/**
	 * Selects the 23 data columns without ID, and loadFromDb reads them by position, so the column
	 * order here and the assignment order there must match.
	 */
	private static final String LOAD_SUDDEN_BYID = "SELECT MAIN_DOC_ID,USERNAME,URL,DB_ID,TITLE,FLOW_NAME,CURR_NODE,PREV_NODE,PREV_USERNAME,AUTHOR,UNIT,CREATED_TIME,START_TIME,REQUEST_TIME,END_TIME,LIMIT_TIME,LIMIT_HOUR,LIMIT_MINUTE,CHECKED,PRESS_NO,PRESS_START_DATE,PRESS_END_DATE,DEST_UNIT FROM SUDDEN WHERE ID=?";
	
    // ROWNUM is applied outside the ordered subquery so the newest rows are returned
    private static final String LOAD_SUDDEN_NUM_BYUSER = "SELECT * FROM (SELECT MAIN_DOC_ID,USERNAME,URL,DB_ID,TITLE,FLOW_NAME,CURR_NODE,PREV_USERNAME,AUTHOR,UNIT,CREATED_TIME,TO_CHAR(START_TIME,'YYYY.MM.DD HH24:MI:SS') START_TIME,REQUEST_TIME,END_TIME,LIMIT_TIME,LIMIT_HOUR,LIMIT_MINUTE,CHECKED,PRESS_NO,PRESS_START_DATE,PRESS_END_DATE,DEST_UNIT FROM SUDDEN WHERE USERNAME=? ORDER BY START_TIME DESC) WHERE ROWNUM<=?";

    /**
     * Same column list as the limited query but with no row cap. START_TIME is turned into text by
     * TO_CHAR (year.month.day and 24-hour time), which lets getList read it with getString.
     */
    private static final String LOAD_SUDDEN_ALL_BYUSER = "SELECT MAIN_DOC_ID,USERNAME,URL,DB_ID,TITLE,FLOW_NAME,CURR_NODE,PREV_USERNAME,AUTHOR,UNIT,CREATED_TIME,TO_CHAR(START_TIME,'YYYY.MM.DD HH24:MI:SS') START_TIME,REQUEST_TIME,END_TIME,LIMIT_TIME,LIMIT_HOUR,LIMIT_MINUTE,CHECKED,PRESS_NO,PRESS_START_DATE,PRESS_END_DATE,DEST_UNIT FROM SUDDEN WHERE USERNAME=? ORDER BY START_TIME DESC";

    /**
     * Filters on both USERNAME and DB_ID, newest START_TIME first, with no row cap.
     */
    private static final String LOAD_SUDDEN_BY_DBID = "SELECT MAIN_DOC_ID,USERNAME,URL,DB_ID,TITLE,FLOW_NAME,CURR_NODE,PREV_USERNAME,AUTHOR,UNIT,CREATED_TIME,TO_CHAR(START_TIME,'YYYY.MM.DD HH24:MI:SS') START_TIME,REQUEST_TIME,END_TIME,LIMIT_TIME,LIMIT_HOUR,LIMIT_MINUTE,CHECKED,PRESS_NO,PRESS_START_DATE,PRESS_END_DATE,DEST_UNIT FROM SUDDEN WHERE USERNAME=? AND DB_ID=? ORDER BY START_TIME DESC";

    /**
     * The inner join counts the user's SUDDEN rows per flow_module entry whose module_id equals
     * db_id, so modules with no rows for that user do not appear at all.
     */
    private static final String LOAD_DBCOUNT = "select m.module_id, m.module_name, count(t.db_id) dbcount from flow_module m, sudden t where m.module_id=t.db_id and t.username=? group by m.module_id, m.module_name";
    
	/**
	 * Key used by update, delete, load and the comparison methods; insertIntoDb overwrites it with
	 * a new sequence value.
	 */
	private long id;

	/**
	 * String fields start as empty strings so a fresh object binds non-null text, but loadFromDb
	 * can replace them with null when a column is SQL NULL.
	 */
	private String MAIN_DOC_ID = "";

	private String USERNAME = "";

	private String URL = "";

	private int DB_ID = 0;

	private String TITLE = "";

	private String FLOW_NAME = "";

	private String CURR_NODE = "";

	private String PREV_NODE = "";

	private String PREV_USERNAME = "";

	private String AUTHOR = "";

	private String UNIT = "";

	/**
	 * Timestamp fields stay null until set or loaded.
	 */
	private Timestamp CREATED_TIME;

	private Timestamp START_TIME;

	private Timestamp REQUEST_TIME;

	private Timestamp END_TIME;

	/**
	 * The three LIMIT_ values default to 0 until set or loaded.
	 */
	private long LIMIT_TIME;

	private long LIMIT_HOUR;

	private long LIMIT_MINUTE;

	private boolean CHECKED = false;

	private long PRESS_NO = 0;

	private Timestamp PRESS_START_DATE;

	private Timestamp PRESS_END_DATE;

	private String DEST_UNIT = "";

	/**
	 * Leaves id at 0, which is fine before insertIntoDb because insertIntoDb assigns its own id.
	 */
	public Sudden() {

	}

	/**
	 * Use this form before loadFromDb, saveToDb or deleteFromDb, which all locate the row by this
	 * id.
	 */
	public Sudden(long id) {

		this.id = id;
	}

	public long getId() {

		return id;
	}

	public void setId(long id) {

		this.id = id;
	}

	public String getMAIN_DOC_ID() {

		return this.MAIN_DOC_ID;
	}

	public void setMAIN_DOC_ID(String MAIN_DOC_ID) {

		this.MAIN_DOC_ID = MAIN_DOC_ID;
	}

	public String getUSERNAME() {

		return this.USERNAME;
	}

	public void setUSERNAME(String USERNAME) {

		this.USERNAME = USERNAME;
	}

	public String getURL() {

		return this.URL;
	}

	public void setURL(String URL) {

		this.URL = URL;
	}

	public long getDB_ID() {

		return this.DB_ID;
	}

	public void setDB_ID(int DB_ID) {

		this.DB_ID = DB_ID;
	}
	
	
	public String getTITLE() {

		return this.TITLE;
	}

	public void setTITLE(String TITLE) {

		this.TITLE = TITLE;
	}

	public String getFLOW_NAME() {

		return this.FLOW_NAME;
	}

	public void setFLOW_NAME(String FLOW_NAME) {

		this.FLOW_NAME = FLOW_NAME;
	}

	public String getCURR_NODE() {

		return this.CURR_NODE;
	}

	public void setCURR_NODE(String CURR_NODE) {

		this.CURR_NODE = CURR_NODE;
	}

	public String getPREV_NODE() {

		return this.PREV_NODE;
	}

	public void setPREV_NODE(String PREV_NODE) {

		this.PREV_NODE = PREV_NODE;
	}

	public String getPREV_USERNAME() {

		return this.PREV_USERNAME;
	}

	public void setPREV_USERNAME(String PREV_USERNAME) {

		this.PREV_USERNAME = PREV_USERNAME;
	}

	public String getAUTHOR() {

		return this.AUTHOR;
	}

	public void setAUTHOR(String AUTHOR) {

		this.AUTHOR = AUTHOR;
	}

	public String getUNIT() {

		return this.UNIT;
	}

	public void setUNIT(String UNIT) {

		this.UNIT = UNIT;
	}

	public Timestamp getCREATED_TIME() {

		return this.CREATED_TIME;
	}

	public void setCREATED_TIME(Timestamp CREATED_TIME) {

		this.CREATED_TIME = CREATED_TIME;
	}

	public Timestamp getSTART_TIME() {

		return this.START_TIME;
	}

	public void setSTART_TIME(Timestamp START_TIME) {

		this.START_TIME = START_TIME;
	}

	public Timestamp getREQUEST_TIME() {

		return this.REQUEST_TIME;
	}

	public void setREQUEST_TIME(Timestamp REQUEST_TIME) {

		this.REQUEST_TIME = REQUEST_TIME;
	}

	public Timestamp getEND_TIME() {

		return this.END_TIME;
	}

	public void setEND_TIME(Timestamp END_TIME) {

		this.END_TIME = END_TIME;
	}

	public long getLIMIT_TIME() {

		return this.LIMIT_TIME;
	}

	public void setLIMIT_TIME(long LIMIT_TIME) {

		this.LIMIT_TIME = LIMIT_TIME;
	}

	public long getLIMIT_HOUR() {

		return this.LIMIT_HOUR;
	}

	public void setLIMIT_HOUR(long LIMIT_HOUR) {

		this.LIMIT_HOUR = LIMIT_HOUR;
	}

	public long getLIMIT_MINUTE() {

		return this.LIMIT_MINUTE;
	}

	public void setLIMIT_MINUTE(long LIMIT_MINUTE) {

		this.LIMIT_MINUTE = LIMIT_MINUTE;
	}

	public boolean getCHECKED() {

		return this.CHECKED;
	}

	public void setCHECKED(boolean CHECKED) {

		this.CHECKED = CHECKED;
	}

	public long getPRESS_NO() {

		return this.PRESS_NO;
	}

	public void setPRESS_NO(long PRESS_NO) {

		this.PRESS_NO = PRESS_NO;
	}

	public Timestamp getPRESS_START_DATE() {

		return this.PRESS_START_DATE;
	}

	public void setPRESS_START_DATE(Timestamp PRESS_START_DATE) {

		this.PRESS_START_DATE = PRESS_START_DATE;
	}

	public Timestamp getPRESS_END_DATE() {

		return this.PRESS_END_DATE;
	}

	public void setPRESS_END_DATE(Timestamp PRESS_END_DATE) {

		this.PRESS_END_DATE = PRESS_END_DATE;
	}

	public String getDEST_UNIT() {

		return this.DEST_UNIT;
	}

	public void setDEST_UNIT(String DEST_UNIT) {

		this.DEST_UNIT = DEST_UNIT;
	}

	/**
	 * Insert this object into a database. New connection is created for the
	 * method.
	 */
	public void insertIntoDb() throws SQLException {

		Connection con = null;
		try {
			// The connection is opened here and closed in finally even when the insert throws.
			con = ConnectionManager.getConnection();
			insertIntoDb(con);
		} catch (SQLException e) {
			logger.warn(e);
			throw e;
		} finally {
			if (con != null)
				try {
					con.close();
				} catch (SQLException e) {
					logger.error(e);
				}
		}
	}

	/**
	 * Insert this object into a database. Connection con is passed to the
	 * method.
	 */
	public void insertIntoDb(Connection con) throws SQLException {

		PreparedStatement pstmt = null;
		try {
			pstmt = con.prepareStatement(INSERT_SUDDEN);
			int i = 1;
			// A new key is taken from SequenceManager before any binding, so after success the
			// object's id matches the stored row; if executeUpdate then fails, id has still been
			// replaced.
			id = SequenceManager.nextID();
			// The running index i keeps each bind aligned with the INSERT column order; inserting
			// or removing a line shifts every later parameter.
			pstmt.setLong(i++, this.id);
			pstmt.setString(i++, this.MAIN_DOC_ID);
			pstmt.setString(i++, this.USERNAME);
			pstmt.setString(i++, this.URL);
			pstmt.setLong(i++, this.DB_ID);
			pstmt.setString(i++, this.TITLE);
			pstmt.setString(i++, this.FLOW_NAME);
			pstmt.setString(i++, this.CURR_NODE);
			pstmt.setString(i++, this.PREV_NODE);
			pstmt.setString(i++, this.PREV_USERNAME);
			pstmt.setString(i++, this.AUTHOR);
			pstmt.setString(i++, this.UNIT);
			pstmt.setTimestamp(i++, this.CREATED_TIME);
			pstmt.setTimestamp(i++, this.START_TIME);
			pstmt.setTimestamp(i++, this.REQUEST_TIME);
			pstmt.setTimestamp(i++, this.END_TIME);
			pstmt.setLong(i++, this.LIMIT_TIME);
			pstmt.setLong(i++, this.LIMIT_HOUR);
			pstmt.setLong(i++, this.LIMIT_MINUTE);
			pstmt.setBoolean(i++, this.CHECKED);
			pstmt.setLong(i++, this.PRESS_NO);
			pstmt.setTimestamp(i++, this.PRESS_START_DATE);
			pstmt.setTimestamp(i++, this.PRESS_END_DATE);
			pstmt.setString(i++, this.DEST_UNIT);

			// One row is written per call; calling insertIntoDb twice on the same object stores
			// two rows under two different ids.
			pstmt.executeUpdate();
		} catch (SQLException e) {
			logger.warn(e);
			throw e;
		} finally {
			if (pstmt != null)
				try {
					pstmt.close();
				} catch (SQLException e) {
					logger.error(e);
				}
		}
	}

	/**
	 * Saves this object into a database. New connection is created for the
	 * method.
	 */
	public void saveToDb() throws SQLException {
		Connection con = null;
		try {
			// Same connection handling as insertIntoDb, wrapped around the update.
			con = ConnectionManager.getConnection();
			saveToDb(con);
		} catch (SQLException e) {
			logger.warn(e);
			throw e;
		} finally {
			if (con != null)
				try {
					con.close();
				} catch (SQLException e) {
					logger.error(e);
				}
		}
	}

	/**
	 * Saves this object into a database. Connection con is passed to the
	 * method.
	 */
	public void saveToDb(Connection con) throws SQLException {
		PreparedStatement pstmt = null;
		try {
			// Binds the current field values over every data column, so any field left at its
			// default overwrites the stored value.
			pstmt = con.prepareStatement(UPDATE_SUDDEN);
			int i = 1;
			pstmt.setString(i++, this.MAIN_DOC_ID);
			pstmt.setString(i++, this.USERNAME);
			pstmt.setString(i++, this.URL);
			pstmt.setLong(i++, this.DB_ID);
			pstmt.setString(i++, this.TITLE);
			pstmt.setString(i++, this.FLOW_NAME);
			pstmt.setString(i++, this.CURR_NODE);
			pstmt.setString(i++, this.PREV_NODE);
			pstmt.setString(i++, this.PREV_USERNAME);
			pstmt.setString(i++, this.AUTHOR);
			pstmt.setString(i++, this.UNIT);
			pstmt.setTimestamp(i++, this.CREATED_TIME);
			pstmt.setTimestamp(i++, this.START_TIME);
			pstmt.setTimestamp(i++, this.REQUEST_TIME);
			pstmt.setTimestamp(i++, this.END_TIME);
			pstmt.setLong(i++, this.LIMIT_TIME);
			pstmt.setLong(i++, this.LIMIT_HOUR);
			pstmt.setLong(i++, this.LIMIT_MINUTE);
			pstmt.setBoolean(i++, this.CHECKED);
			pstmt.setLong(i++, this.PRESS_NO);
			pstmt.setTimestamp(i++, this.PRESS_START_DATE);
			pstmt.setTimestamp(i++, this.PRESS_END_DATE);
			pstmt.setString(i++, this.DEST_UNIT);
			// id is bound last to match WHERE ID=?; if no row has this id, executeUpdate changes
			// nothing, its count is ignored and no exception follows.
			pstmt.setLong(i++, this.id);

			pstmt.executeUpdate();
		} catch (SQLException e) {
			logger.warn(e);
			throw e;
		} finally {
			if (pstmt != null)
				try {
					pstmt.close();
				} catch (SQLException e) {
					logger.error(e);
				}
		}
	}

	/**
	 * Delete this object from a database. New connection is created for the
	 * method.
	 */
	public void deleteFromDb() throws SQLException {
		Connection con = null;
		try {
			// Same connection handling as insertIntoDb, wrapped around the delete.
			con = ConnectionManager.getConnection();
			deleteFromDb(con);
		} catch (SQLException e) {
			logger.warn(e);
			throw e;
		} finally {
			if (con != null)
				try {
					con.close();
				} catch (SQLException e) {
					logger.error(e);
				}
		}
	}

	/**
	 * Delete this object from a database. Connection con is passed to the
	 * method.
	 */
	public void deleteFromDb(Connection con) throws SQLException {
		PreparedStatement pstmt = null;
		try {
			pstmt = con.prepareStatement(DELETE_SUDDEN);
			int i = 1;
			// Only id is used; deleting an id that has no row raises no error.
			pstmt.setLong(i++, this.id);
			pstmt.executeUpdate();
		} catch (SQLException e) {
			logger.warn(e);
			throw e;
		} finally {
			if (pstmt != null)
				try {
					pstmt.close();
				} catch (SQLException e) {
					logger.error(e);
				}
		}
	}

	/**
	 * Load this object from database using its id. New connection is created
	 * for the method.
	 */
	public void loadFromDb() throws SQLException, ApplicationException {
		Connection con = null;
		try {
			// Same connection handling, wrapped around the load by id; an ApplicationException for
			// a missing row passes through without the warn log.
			con = ConnectionManager.getConnection();
			loadFromDb(con);
		} catch (SQLException e) {
			logger.warn(e);
			throw e;
		} finally {
			if (con != null)
				try {
					con.close();
				} catch (SQLException e) {
					logger.error(e);
				}
		}
	}

	/**
	 * Load this object from database using its id. Connection con is passed to
	 * the method.
	 */
	public void loadFromDb(Connection con) throws SQLException,
			ApplicationException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			pstmt = con.prepareStatement(LOAD_SUDDEN_BYID);
			int i = 1;
			// Only the first returned row is read.
			pstmt.setLong(i++, id);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				i = 1;
				this.MAIN_DOC_ID = rs.getString(i++);
				this.USERNAME = rs.getString(i++);
				this.URL = rs.getString(i++);
				// JDBC getInt, getLong and getBoolean return 0 or false for SQL NULL, so numeric
				// and flag fields never stay unset after a successful load.
				this.DB_ID = rs.getInt(i++);
				this.TITLE = rs.getString(i++);
				this.FLOW_NAME = rs.getString(i++);
				this.CURR_NODE = rs.getString(i++);
				this.PREV_NODE = rs.getString(i++);
				this.PREV_USERNAME = rs.getString(i++);
				this.AUTHOR = rs.getString(i++);
				this.UNIT = rs.getString(i++);
				this.CREATED_TIME = rs.getTimestamp(i++);
				this.START_TIME = rs.getTimestamp(i++);
				this.REQUEST_TIME = rs.getTimestamp(i++);
				this.END_TIME = rs.getTimestamp(i++);
				this.LIMIT_TIME = rs.getLong(i++);
				this.LIMIT_HOUR = rs.getLong(i++);
				this.LIMIT_MINUTE = rs.getLong(i++);
				this.CHECKED = rs.getBoolean(i++);
				this.PRESS_NO = rs.getLong(i++);
				this.PRESS_START_DATE = rs.getTimestamp(i++);
				this.PRESS_END_DATE = rs.getTimestamp(i++);
				this.DEST_UNIT = rs.getString(i++);
			} else {
				rs.close();
				pstmt.close();
				throw new ApplicationException(
						"Failed to read SUDDEN with id " + id
								+ " from database.");
			}
		} catch (SQLException e) {
			logger.warn(e);
			throw e;
		} finally {
			if (rs != null)
				try {
					rs.close();
				} catch (SQLException e) {
					logger.error(e);
				}
			if (pstmt != null)
				try {
					pstmt.close();
				} catch (SQLException e) {
					logger.error(e);
				}
		}
	}

	/** ***************查询某个用户的悬挂公文***************** */
	public ArrayList getList(String USERNAME, int DB_ID, int RowNum)
			throws SQLException, ApplicationException {
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList list = new ArrayList();
		try {
			con = ConnectionManager.getConnection();
			// Query choice: a non-zero DB_ID wins and RowNum is ignored. Otherwise a non-zero
			// RowNum caps the result and zero means all rows. For example getList("u", 0, 5)
			// returns at most the five newest rows for "u", and getList("u", 3, 5) returns every
			// row for "u" with DB_ID 3.
			if (DB_ID != 0) {
				pstmt = con.prepareStatement(LOAD_SUDDEN_BY_DBID);
				pstmt.setString(1, USERNAME);
				pstmt.setInt(2, DB_ID);
			} else {
				if (RowNum != 0) {
					pstmt = con.prepareStatement(LOAD_SUDDEN_NUM_BYUSER);
					pstmt.setString(1, USERNAME);
					// The cap is applied by ROWNUM outside the ordered subquery, so the rows kept
					// are the newest by START_TIME.
					pstmt.setInt(2, RowNum);
				} else {
					pstmt = con.prepareStatement(LOAD_SUDDEN_ALL_BYUSER);
					pstmt.setString(1, USERNAME);
				}
			}
			rs = pstmt.executeQuery();
			// No matching rows leaves the list empty rather than null.
			while (rs.next()) {
				// Each row becomes a seven-slot array in this fixed order: title, author, current
				// node, formatted start time, url, DB_ID as text, main doc id. Callers index it by
				// position.
				String s[]=new String[7];
				s[0]=rs.getString("TITLE");
				s[1]=rs.getString("AUTHOR");
				s[2]=rs.getString("CURR_NODE");
				// Reading START_TIME as a string works because all three queries convert it with
				// TO_CHAR.
				s[3]=rs.getString("START_TIME");
				s[4]=rs.getString("URL");
				s[5]=rs.getString("DB_ID");
				s[6]=rs.getString("MAIN_DOC_ID");
				list.add(s);
			}
		} catch (SQLException e) {
			logger.warn(e);
			throw e;
		} finally {
			// Resources are closed in reverse order of opening, and each close is guarded so one
			// failure does not skip the others.
			if (rs != null)
				try {
					rs.close();
				} catch (SQLException e) {
					logger.error(e);
				}
			if (pstmt != null)
				try {
					pstmt.close();
				} catch (SQLException e) {
					logger.error(e);
				}
			if (con != null)
				try {
					con.close();
				} catch (SQLException e) {
					logger.error(e);
				}
		}
		// The raw ArrayList holds String[] elements.
		return list;
	}

	/** ***************查询流程类型及数目***************** */
	public ArrayList getModuleCountList(String USERNAME)
			throws SQLException, ApplicationException {
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList list = new ArrayList();
		try {
			con = ConnectionManager.getConnection();
			// Opens and closes its own connection, like getList; there is no Connection-taking
			// form.
			pstmt = con.prepareStatement(LOAD_DBCOUNT);
			pstmt.setString(1, USERNAME);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				// Each row becomes a three-slot array: module id, module name and the count as
				// text, for example a module with four rows for this user gives "4" in slot 2.
				String s[]=new String[3];
				s[0]=rs.getString("module_id");
				s[1]=rs.getString("module_name");
				s[2]=rs.getString("dbcount");
				list.add(s);
			}
		} catch (SQLException e) {
			logger.warn(e);
			throw e;
		} finally {
			if (rs != null)
				try {
					rs.close();
				} catch (SQLException e) {
					logger.error(e);
				}
			if (pstmt != null)
				try {
					pstmt.close();
				} catch (SQLException e) {
					logger.error(e);
				}
			if (con != null)
				try {
					con.close();
				} catch (SQLException e) {
					logger.error(e);
				}
		}
		return list;
	}
	
	/**
	 * Compare two Sudden using the id value.
	 */
	public int compareTo(Object object) {
		// Identity gives 0 and null or a non-Sudden argument gives 1; otherwise the result is the
		// sign of the id difference, for example id 3 against id 7 gives -1.
		if (this == object)
			return 0;
		else if (object == null || !(object instanceof Sudden))
			return 1;
		else {
			if (this.id > ((Sudden) object).getId())
				return 1;
			else if (this.id == ((Sudden) object).getId())
				return 0;
			else
				return -1;
		}
	}

	/**
	 * Compare two Sudden using the id value.
	 */
	@Override
	public boolean equals(Object object) {
		// Equality is by id alone, matching compareTo, so two unsaved objects that both still have
		// id 0 are equal.
		if (this == object)
			return true;
		if (object == null || !(object instanceof Sudden))
			return false;
		else {
			return (this.id == ((Sudden) object).getId());
		}
	}

	/**
	 * Hash code from the id value, consistent with equals.
	 */
	@Override
	public int hashCode() {
		// Folds the high 32 bits into the low 32 with XOR, the same mix Long.hashCode uses; for
		// example id 5 gives 5 ^ 0 = 5. It depends on id alone, so it stays consistent with
		// equals.
		return (int) (this.id ^ (this.id >>> 32));
	}

	public int getCachedSize() {

		// Builds an estimate by summing CacheSizes figures field by field: string sizes depend on
		// their content, while longs, the boolean and dates add fixed amounts.
		int size = 0;
		size += CacheSizes.sizeOfLong(); // id

		size += CacheSizes.sizeOfString(this.MAIN_DOC_ID);

		size += CacheSizes.sizeOfString(this.USERNAME);

		size += CacheSizes.sizeOfString(this.URL);

		size += CacheSizes.sizeOfString(this.TITLE);

		size += CacheSizes.sizeOfString(this.FLOW_NAME);

		size += CacheSizes.sizeOfString(this.CURR_NODE);

		size += CacheSizes.sizeOfString(this.PREV_NODE);

		size += CacheSizes.sizeOfString(this.PREV_USERNAME);

		size += CacheSizes.sizeOfString(this.AUTHOR);

		size += CacheSizes.sizeOfString(this.UNIT);

		// These four entries stand for CREATED_TIME, START_TIME, REQUEST_TIME and END_TIME, each
		// counted as a date even when the field is null.
		size += CacheSizes.sizeOfDate();

		size += CacheSizes.sizeOfDate();

		size += CacheSizes.sizeOfDate();

		size += CacheSizes.sizeOfDate();

		// LIMIT_TIME, LIMIT_HOUR and LIMIT_MINUTE, followed by CHECKED and PRESS_NO.
		size += CacheSizes.sizeOfLong();

		size += CacheSizes.sizeOfLong();

		size += CacheSizes.sizeOfLong();

		size += CacheSizes.sizeOfBoolean();

		size += CacheSizes.sizeOfLong();

		// PRESS_START_DATE and PRESS_END_DATE, again counted whether or not they are set.
		size += CacheSizes.sizeOfDate();

		size += CacheSizes.sizeOfDate();

		size += CacheSizes.sizeOfString(this.DEST_UNIT);

		return size;
	}
}
