/*
 * Maps one row of the TOREAD table onto a cacheable object and offers per-user list queries over
 * that table. The persistence methods come in pairs. Each no-argument form borrows a connection
 * from ConnectionManager, hands it to the form that takes a Connection, and closes it afterwards,
 * so a caller already working on one connection should call the Connection form directly. Inserts
 * take a fresh id from SequenceManager, while updates, deletes and loads key on the id the object
 * already holds. The getList, getListBy_Ajax and getCountNum methods leave the row fields alone:
 * they pick a query from their DB_ID and RowNum arguments and turn the result rows into string
 * arrays, JSON or a count, marking each row by how its REQUEST_TIME relates to the current time.
 */
package com.torbedex.bpms;

import com.torbedex.ApplicationException;
import com.torbedex.DbObjectI;
import com.torbedex.SequenceManager;
import com.torbedex.cache.CacheSizes;
import com.torbedex.database.ConnectionManager;
import com.torbedex.json.JSONArray;
import com.torbedex.json.JSONException;
import com.torbedex.json.JSONObject;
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
 * This entity class represents the business information of table TOREAD. It
 * follows the style presented in Core J2EE Pattern. It is also cached into
 * Cache, therefore, it also implements the DbObjectI.
 */
public class ToRead implements DbObjectI {
	/**
	 * Shared by all instances for logging SQL and JSON errors. Failures while closing result sets,
	 * statements and connections are only logged, never rethrown, so a close error cannot hide the
	 * original exception.
	 */
	static org.apache.log4j.Logger logger = org.apache.log4j.Logger
			.getLogger(ToRead.class);

	/**
	 * Twenty-four placeholders. insertIntoDb binds them in exactly this column order, starting
	 * with the sequence-generated ID, so adding or moving a column means changing both places
	 * together.
	 */
	private static final String INSERT_TOREAD = "INSERT INTO "
			+ "TOREAD (ID,MAIN_DOC_ID,USERNAME,URL,DB_ID,TITLE,FLOW_NAME,"
			+ "CURR_NODE,PREV_NODE,PREV_USERNAME,AUTHOR,UNIT,CREATED_TIME,"
			+ "START_TIME,REQUEST_TIME,END_TIME,LIMIT_TIME,LIMIT_HOUR,LIMIT_MINUTE,"
			+ "CHECKED,PRESS_NO,PRESS_START_DATE,PRESS_END_DATE,DEST_UNIT)"
			+ " VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	/**
	 * Twenty-three SET placeholders followed by the ID in the WHERE clause. saveToDb binds the id
	 * last to match this order.
	 */
	private static final String UPDATE_TOREAD = "UPDATE TOREAD SET "
			+ "MAIN_DOC_ID=?,USERNAME=?,URL=?,DB_ID=?,TITLE=?,FLOW_NAME=?,"
			+ "CURR_NODE=?,PREV_NODE=?,PREV_USERNAME=?,AUTHOR=?,UNIT=?,CREATED_TIME=?,"
			+ "START_TIME=?,REQUEST_TIME=?,END_TIME=?,LIMIT_TIME=?,LIMIT_HOUR=?,LIMIT_MINUTE=?,"
			+ "CHECKED=?,PRESS_NO=?,PRESS_START_DATE=?,PRESS_END_DATE=?,DEST_UNIT=? WHERE ID=?";
	/**
	 * Removes the rows whose ID equals the object's id. No other field takes part.
	 */
	private static final String DELETE_TOREAD = "DELETE FROM TOREAD WHERE ID=?";

	/**
	 * loadFromDb reads these columns back by position, so the select list order must match the
	 * read order there.
	 */
	private static final String LOAD_TOREAD_BYID = "SELECT "
			+ "MAIN_DOC_ID,USERNAME,URL,DB_ID,TITLE,FLOW_NAME,"
			+ "CURR_NODE,PREV_NODE,PREV_USERNAME,AUTHOR,UNIT,CREATED_TIME,TO_CHAR(START_TIME,'YYYY.MM.DD HH24:MI:SS') START_TIME,"
			+ "REQUEST_TIME,END_TIME,LIMIT_TIME,LIMIT_HOUR,LIMIT_MINUTE,"
			+ "CHECKED,PRESS_NO,PRESS_START_DATE,PRESS_END_DATE,DEST_UNIT"
			+ " FROM TOREAD WHERE ID=?";

	/**
	 * The ordering runs in the inner query and ROWNUM is applied outside it, so the RowNum cap
	 * keeps the first rows after sorting by INST_DEG and then by newest START_TIME. START_TIME
	 * comes back as START_TIME1 at day precision, and PREV_NODE is not selected.
	 */
	private static final String LOAD_TOREAD_NUM_BYUSER = "SELECT * FROM (SELECT "
			+ "MAIN_DOC_ID,USERNAME,URL,DB_ID,TITLE,FLOW_NAME,"
			+ "CURR_NODE,PREV_USERNAME,AUTHOR,UNIT,CREATED_TIME,TO_CHAR(START_TIME,'YYYY.MM.DD') START_TIME1,"
			+ "REQUEST_TIME,TO_CHAR(END_TIME,'YYYY.MM.DD') END_TIME,LIMIT_TIME,LIMIT_HOUR,LIMIT_MINUTE,"
			+ "CHECKED,PRESS_NO,PRESS_START_DATE,PRESS_END_DATE,DEST_UNIT,INST_DEG"
			+ " FROM TOREAD WHERE USERNAME=?"
			+ " ORDER BY INST_DEG, START_TIME DESC) WHERE ROWNUM<=?";
	/**
	 * Same columns and ordering as the capped query but with no row limit. It is used when both
	 * DB_ID and RowNum are zero.
	 */
	private static final String LOAD_TOREAD_ALL_BYUSER = "SELECT "
			+ "MAIN_DOC_ID,USERNAME,URL,DB_ID,TITLE,FLOW_NAME,"
			+ "CURR_NODE,PREV_USERNAME,AUTHOR,UNIT,CREATED_TIME,TO_CHAR(START_TIME,'YYYY.MM.DD') START_TIME1,"
			+ "REQUEST_TIME, TO_CHAR(END_TIME,'YYYY.MM.DD') END_TIME,LIMIT_TIME,LIMIT_HOUR,LIMIT_MINUTE,"
			+ "CHECKED,PRESS_NO,PRESS_START_DATE,PRESS_END_DATE,DEST_UNIT,INST_DEG"
			+ " FROM TOREAD WHERE USERNAME=? ORDER BY INST_DEG, START_TIME DESC";

	/**
	 * Used whenever DB_ID is non-zero, whatever RowNum is. It is the only list query that aliases
	 * the creation time as CREATED_TIME1 and gives START_TIME1 with hours, minutes and seconds,
	 * which is why the readers choose the column name from DB_ID.
	 */
	private static final String LOAD_TOREAD_BY_DBID = "SELECT "
			+ "MAIN_DOC_ID,USERNAME,URL,DB_ID,TITLE,FLOW_NAME,"
			+ "CURR_NODE,PREV_USERNAME,AUTHOR,UNIT,TO_CHAR(CREATED_TIME,'YYYY-MM-DD HH24:MI:SS') CREATED_TIME1,"
			+ "TO_CHAR(START_TIME,'YYYY-MM-DD HH24:MI:SS') START_TIME1, REQUEST_TIME,TO_CHAR(END_TIME,'YYYY.MM.DD') END_TIME,LIMIT_TIME,"
			+ "LIMIT_HOUR,LIMIT_MINUTE,"
			+ "CHECKED,PRESS_NO,PRESS_START_DATE,PRESS_END_DATE,DEST_UNIT,INST_DEG"
			+ " FROM TOREAD WHERE USERNAME=? AND DB_ID=? ORDER BY INST_DEG,START_TIME DESC";
	/**
	 * Formats the java.sql.Date read from REQUEST_TIME for slot 7 of the arrays built by both
	 * getList methods.
	 */
	private SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd");
	/**
	 * Parses the first ten characters of REQUEST_TIME text in getListBy_Ajax.
	 */
	private SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Primary key of the row. insertIntoDb sets it from the sequence, and save, delete, load,
	 * equals, compareTo and hashCode all key on it.
	 */
	private long id;
	/**
	 * String fields start as empty strings. loadFromDb may still overwrite them with null, because
	 * getString returns null for SQL NULL columns.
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
	 * Timestamp fields stay null until they are set or loaded.
	 */
	private Timestamp CREATED_TIME;
	private Timestamp START_TIME;
	private Timestamp REQUEST_TIME;
	private Timestamp END_TIME;
	private long LIMIT_TIME;
	private long LIMIT_HOUR;
	private long LIMIT_MINUTE;
	private boolean CHECKED;
	private long PRESS_NO;
	private Timestamp PRESS_START_DATE;
	private Timestamp PRESS_END_DATE;
	private String DEST_UNIT = "";

	/**
	 * Create a Empty ToRead object.
	 */
	public ToRead() {
		// Reassigns the same defaults the field initializers already give. The id stays 0 until
		// setId or insertIntoDb changes it.
		CHECKED = false;
		PRESS_NO = 0;
		DB_ID = 0;
		MAIN_DOC_ID = "";
		URL = "";
		TITLE = "";
		FLOW_NAME = "";
		CURR_NODE = "";
		PREV_NODE = "";
		USERNAME = "";
		PREV_USERNAME = "";
		AUTHOR = "";
		UNIT = "";
	}

	/**
	 * Create a ToRead object identified by the id and filled with default
	 * business data.
	 * 
	 * @param id
	 *            ToRead identifier
	 */
	public ToRead(long id) {
		// Only the id is set here. Every other field keeps its declaration default until
		// loadFromDb fills it for this id.
		this.id = id;
	}

	/**
	 * @return the id of this ToRead.
	 */
	public long getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set.
	 */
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

	/**
	 * Returns the int field widened to long, while the setter accepts only an int.
	 */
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
	 * Insert the business data into database. Note: to improve transaction
	 * performance, many connections are got from SYSCON, however each
	 * connection is one object and very expensive to build. So if you have to
	 * call this method, better use the insertIntoDb(Connection con) method.
	 * 
	 * @exception SQLException
	 */
	@Override
	public void insertIntoDb() throws SQLException {
		// The borrowed connection is closed in finally whether the delegate succeeds or throws. An
		// SQLException is logged and rethrown to the caller.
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
	 * Insert the business data into database. This method should be invoked
	 * when the caller is in transaction which must use same connection.
	 * 
	 * @param con
	 *            An opened connection to SYSCON's database
	 * @exception SQLException
	 */
	@Override
	public void insertIntoDb(Connection con) throws SQLException {
		// The statement is created and closed here. The connection belongs to the caller and stays
		// open.
		PreparedStatement pstmt = null;
		try {
			pstmt = con.prepareStatement(INSERT_TOREAD);
			// The index advances once per bind, so each value lands on the next placeholder of
			// INSERT_TOREAD.
			int i = 1;
			/** get new id using sequence manager */
			id = SequenceManager.nextID();
			// Binds the id just drawn from the sequence. The object keeps that new id even if
			// executeUpdate below fails, and any earlier id is lost.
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
					logger.error(e);
				}
			}
		}
	}

	/**
	 * Save the business data into database. Note: to improve transaction
	 * performance, many connections are got from SYSCON, however each
	 * connection is one object and very expensive to build. So if you have to
	 * call this method, better use the saveToDb(Connection con) method.
	 * 
	 * @exception SQLException
	 */
	@Override
	public void saveToDb() throws SQLException {
		// Same connection handling as insertIntoDb(): one borrowed connection per call, always
		// closed afterwards.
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
	 * Save the business data into database. This method should be invoked when
	 * the caller is in transaction which must use same connection.
	 * 
	 * @param con
	 *            An opened connection to SYSCON's database
	 * @exception SQLException
	 */
	@Override
	public void saveToDb(Connection con) throws SQLException {
		// As with insert, only the statement is closed here, and the caller's connection stays
		// open.
		PreparedStatement pstmt = null;
		try {
			// Writes every column from the current fields. A field that was never loaded or set
			// therefore overwrites the stored column with its default, such as an empty string,
			// zero or null.
			pstmt = con.prepareStatement(UPDATE_TOREAD);
			int i = 1;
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
			// The id fills the twenty-fourth placeholder, in the WHERE clause. If no row has this
			// id, the update changes nothing and raises no error.
			pstmt.setLong(i++, id);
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
	 * Delete the business data from database. Note: to improve transaction
	 * performance, many connections are got from SYSCON, however each
	 * connection is one object and very expensive to build. So if you have to
	 * call this method, better use the deleteFromDb(Connection con) method.
	 * 
	 * @exception SQLException
	 */
	@Override
	public void deleteFromDb() throws SQLException {
		// Same connection handling as the other no-argument wrappers.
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
	 * Delete the business data from database. This method should be invoked
	 * when the caller is in transaction which must use same connection.
	 * 
	 * @param con
	 *            An opened connection to SYSCON's database
	 * @exception SQLException
	 */
	@Override
	public void deleteFromDb(Connection con) throws SQLException {
		PreparedStatement pstmt = null;
		try {
			pstmt = con.prepareStatement(DELETE_TOREAD);
			// Deletes by the current id only. The object's other fields are ignored and left
			// unchanged in memory.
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
	 * Load business data from database. Note: to improve transaction
	 * performance, many connections are got from SYSCON, however each
	 * connection is one object and very expensive to build. So if you have to
	 * call this method, better use the loadFromDb(Connection con) method.
	 * 
	 * @exception SQLException
	 * @exception ApplicationException
	 */
	@Override
	public void loadFromDb() throws SQLException, ApplicationException {
		// An ApplicationException for a missing row passes through without the warn log, because
		// only SQLException is caught here. The connection is still closed.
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
	 * Load business data from database. This method should be invoked when the
	 * caller is in transaction which must use same connection.
	 * 
	 * @param con
	 *            An opened connection to SYSCON's database
	 * @exception SQLException
	 * @exception ApplicationException
	 */
	@Override
	public void loadFromDb(Connection con) throws SQLException, ApplicationException {
		// The statement and result set are closed in finally. The connection stays open for the
		// caller.
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			pstmt = con.prepareStatement(LOAD_TOREAD_BYID);
			// The id must already be set, through the ToRead(long) constructor or setId, before
			// loading.
			pstmt.setLong(1, id);
			rs = pstmt.executeQuery();
			// A missing row is reported as ApplicationException rather than SQLException, so the
			// SQLException catch below does not log it. The finally block still runs.
			if (!rs.next()) {
				rs.close();
				pstmt.close();
				throw new ApplicationException("Failed to read TOREAD with id "
						+ id + " from database.");
			} else {
				// Reads by position, so this sequence must follow the select list of
				// LOAD_TOREAD_BYID.
				int i = 1;
				MAIN_DOC_ID = rs.getString(i++);
				USERNAME = rs.getString(i++);
				URL = rs.getString(i++);
				DB_ID = rs.getInt(i++);
				TITLE = rs.getString(i++);
				FLOW_NAME = rs.getString(i++);
				CURR_NODE = rs.getString(i++);
				PREV_NODE = rs.getString(i++);
				PREV_USERNAME = rs.getString(i++);
				AUTHOR = rs.getString(i++);
				UNIT = rs.getString(i++);
				CREATED_TIME = rs.getTimestamp(i++);
				// LOAD_TOREAD_BYID gives START_TIME as text.
				START_TIME = DateUtil.toTimestamp(rs.getString(i++), "yyyy.MM.dd HH:mm:ss");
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
	 * * 待阅
	 * 
	 * 
	 * @param USERNAME
	 *            用户名
	 * @param DB_ID
	 *            数据库ID
	 * @param RowNum
	 *            查询条目
	 * @return ArrayList 待办ArrayList,里面的元素为String数组，String[0]=TITLE, String[1]=AUTHOR,
	 *         String[2]=CURR_NODE(截取了一部分), String[3]=START_TIME, String[4]=URL,
	 *         String[5]=DB_ID, String[6]=MAIN_DOC_ID, String[7]=REQUEST_TIME,
	 *         String[8](判断时间标记）
	 * @throws SQLException
	 * @throws ApplicationException
	 */
	public ArrayList getList(String USERNAME, int DB_ID, int RowNum)
			throws SQLException, ApplicationException {
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// Elements are raw String arrays added in result order. The list is empty when the user
		// has no matching rows.
		ArrayList list = new ArrayList();
		try {
			con = ConnectionManager.getConnection();
			// A non-zero DB_ID picks LOAD_TOREAD_BY_DBID and ignores RowNum. Otherwise a non-zero
			// RowNum caps the rows, and zero for both returns every row for the user. For example,
			// DB_ID 0 and RowNum 5 yields at most the five rows that sort first.
			if (DB_ID != 0) {
				pstmt = con.prepareStatement(LOAD_TOREAD_BY_DBID);
				pstmt.setString(1, USERNAME);
				pstmt.setInt(2, DB_ID);
			} else {
				if (RowNum != 0) {
					pstmt = con.prepareStatement(LOAD_TOREAD_NUM_BYUSER);
					pstmt.setString(1, USERNAME);
					pstmt.setInt(2, RowNum);
				} else {
					pstmt = con.prepareStatement(LOAD_TOREAD_ALL_BYUSER);
					pstmt.setString(1, USERNAME);
				}
			}
			rs = pstmt.executeQuery();
			// Holds the current row's INST_DEG. getInt yields 0 for SQL NULL, which leaves the
			// colour decided by the date alone.
			int INST_DEG = 0;
			while (rs.next()) {
				// Eleven slots: 0 to 8 are laid out as the Javadoc above says, 9 holds the trimmed
				// PREV_USERNAME and 10 holds the created time.
				String[] array = new String[11];
				array[0] = rs.getString("TITLE");
				array[1] = rs.getString("AUTHOR");
				array[2] = rs.getString("CURR_NODE");
				// A CURR_NODE longer than three characters is cut to its first three plus an
				// ellipsis, so a five-character ABCDE becomes ABC.... Values of three characters
				// or fewer, and null, pass through unchanged.
				array[2] = array[2] != null && array[2].length() > 3 ? array[2].substring(0, 3)
						+ "..." : array[2];
				array[3] = rs.getString("START_TIME1");
				array[4] = rs.getString("URL");
				array[5] = rs.getString("DB_ID");
				array[6] = rs.getString("MAIN_DOC_ID");
				// REQUEST_TIME is read as java.sql.Date. A null value makes df.format throw, and
				// the catch then sets array[7] to empty while array[8] stays null.
				java.sql.Date date = rs.getDate("REQUEST_TIME");
				INST_DEG = rs.getInt("INST_DEG");
				try {
					array[7] = df.format(date);
					// compareDate returns whole days between the date and now, truncated toward
					// zero. Anything less than a full day away in either direction gives 0 and is
					// yellow, a date at least one full day past is red, and one at least a full
					// day ahead gets no colour. Each of the two calls takes its own reading of the
					// current time.
					if (compareDate(date) == 0) {
						array[8] = "yellow";
					} else if (compareDate(date) < 0) {
						array[8] = "red";
					} else {
						array[8] = "";
					}
					// A positive INST_DEG overrides the date colour with redanddeg, but only when
					// the date was formatted without error.
					if (INST_DEG > 0) {
						array[8] = "redanddeg";
					}
				}catch (Exception ex) {
					array[7] = "";
				}
				// Keeps only the part of PREV_USERNAME before the first slash, so x/y becomes x. A
				// value that is null, blank or has no slash becomes an empty string.
				array[9] = rs.getString("PREV_USERNAME");
				if (array[9] != null && !array[9].trim().equals("") && array[9].indexOf("/") >= 0) {
					array[9] = array[9].substring(0, array[9].indexOf("/"));
				} else {
					array[9] = "";
				}
				// Only LOAD_TOREAD_BY_DBID selects CREATED_TIME1; the other two select CREATED_TIME.
				array[10] = rs.getString(DB_ID != 0 ? "CREATED_TIME1" : "CREATED_TIME");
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
					logger
							.error(e);
				}
			}
			if (con != null) {
				try {
					con.close();
				} catch (SQLException e) {
					logger
							.error(e);
				}
			}
		}
		return list;
	}

	/**
	 * get the to read data in json format
	 * 
	 * @param USERNAME
	 *            the user name
	 * @param DB_ID
	 *            the database id : 0 for all databases
	 * @param RowNum
	 *            the max number of rows
	 * @return JSONObject for to read
	 * @throws SQLException
	 * @throws ApplicationException
	 */
	public JSONObject getListBy_Ajax(String USERNAME, int DB_ID, int RowNum)
			throws SQLException, ApplicationException {
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// Result wrapper that receives a single ToReadInfo array once all rows are read.
		JSONObject jsonAll = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		JSONObject fromvalue = null;
		try {
			con = ConnectionManager.getConnection();
			// Same three-way query choice as getList(String, int, int): DB_ID first, then RowNum,
			// then all rows.
			if (DB_ID != 0) {
				pstmt = con.prepareStatement(LOAD_TOREAD_BY_DBID);
				pstmt.setString(1, USERNAME);
				pstmt.setInt(2, DB_ID);
			} else {
				if (RowNum != 0) {
					pstmt = con.prepareStatement(LOAD_TOREAD_NUM_BYUSER);
					pstmt.setString(1, USERNAME);
					pstmt.setInt(2, RowNum);
				} else {
					pstmt = con.prepareStatement(LOAD_TOREAD_ALL_BYUSER);
					pstmt.setString(1, USERNAME);
				}
			}
			rs = pstmt.executeQuery();
			try {
				String tmp_Curr_node = "";
				// Each row becomes one JSONObject appended to the array in result order. A
				// JSONException while filling a row is logged and that row is left out, since the
				// append is its last step.
				while (rs.next()) {
					try {
						fromvalue = new com.torbedex.json.JSONObject();
						fromvalue.put("TITLE", rs.getString("TITLE"));
						fromvalue.put("AUTHOR", rs.getString("AUTHOR"));
						tmp_Curr_node = rs.getString("CURR_NODE");
						// Same three-character cut with an ellipsis as getList.
						tmp_Curr_node = tmp_Curr_node != null && tmp_Curr_node.length() > 3 ? tmp_Curr_node
								.substring(0, 3)
								+ "..."
								: tmp_Curr_node;
						fromvalue.put("CURR_NODE", tmp_Curr_node);
						fromvalue.put("START_TIME1", rs
								.getString("START_TIME1"));
						fromvalue.put("URL", rs.getString("URL"));
						fromvalue.put("DB_ID", rs.getString("DB_ID"));
						fromvalue.put("MAIN_DOC_ID", rs
								.getString("MAIN_DOC_ID"));
						fromvalue.put("INST_DEG", rs
								.getString("INST_DEG"));
						// The key is always CREATED_TIME1, while the source column depends on
						// DB_ID. With DB_ID 0 the value is the driver's string form of the
						// CREATED_TIME column.
						fromvalue.put("CREATED_TIME1",rs.getString(DB_ID != 0 ? "CREATED_TIME1" : "CREATED_TIME"));
						try {
							String _RequestTime = rs.getString("REQUEST_TIME");
							String tmp_REQUEST_TIME="";
							// STATUS_COLOR is preset to empty, so a row whose REQUEST_TIME is
							// null, blank or the literal text null still carries the key.
							fromvalue.put("STATUS_COLOR","");  //分色标记
							if(rs.getString("REQUEST_TIME")!=null&&!rs.getString("REQUEST_TIME").equals("null") && !rs.getString("REQUEST_TIME").trim().equals("")){
								// Only the first ten characters are parsed, as yyyy-MM-dd, which
								// gives midnight at the start of that day. The request day itself
								// therefore counts as red once the current time has passed that
								// midnight, and only later days are yellow. getList instead gives
								// a yellow window of about one day either side.
								java.util.Date tmpdate = df2.parse(rs
										.getString("REQUEST_TIME").substring(0,10));
								if (tmpdate.getTime() < System.currentTimeMillis()) {
									fromvalue.put("STATUS_COLOR","red"); //逾期
								}else{
									fromvalue.put("STATUS_COLOR","yellow");   //尚未逾期
								}
								// Rewrites the leading yyyy-MM-dd text as yyyy.MM.dd by joining
								// characters 0 to 3, 5 to 6 and 8 to 9 with dots. A value shorter
								// than ten characters throws in the substring calls; the exception
								// is logged, and the row is still added but without a REQUEST_TIME
								// key.
								tmp_REQUEST_TIME = _RequestTime.substring(0,4)+"."+_RequestTime.substring(5,7)+"."+_RequestTime.substring(8,10);
							}
							fromvalue.put("REQUEST_TIME",tmp_REQUEST_TIME);
						} catch (Exception e) {
							logger.error(e);
						}
						// Same before-the-first-slash trimming as getList. Values that are null,
						// blank or have no slash become empty.
						String prev_username = rs.getString("PREV_USERNAME");
						if (prev_username != null
								&& !prev_username.trim().equals("")
								&& prev_username.indexOf("/") >= 0) {
							prev_username = prev_username.substring(0,
									prev_username.indexOf("/"));
						} else {
							prev_username = "";
						}
						fromvalue.put("PREV_USERNAME", prev_username);
						jsonArray.put(fromvalue);
					} catch (JSONException e1) {
						logger.error(e1);
						e1.printStackTrace();
					}

				}
				// ToReadInfo is put even when no rows matched, giving an empty array.
				try {
					jsonAll.put("ToReadInfo", jsonArray);
				} catch (JSONException e) {
					logger.error(e);
					e.printStackTrace();
				}
			} catch (SQLException e) {
				// A failure while reading rows is logged at warn here and again at error by the
				// outer catch before it reaches the caller.
				logger.warn(e);
				throw e;
			}
		} catch (SQLException e) {
			logger.error(e);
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
					logger
							.error(e);
				}
			}
			con = null;
		}
		return jsonAll;
	}

	/**
	 * get the to read count
	 * 
	 * @param USERNAME
	 *            the user name
	 * @param DB_ID
	 *            the database id : 0 for all databases
	 * @param RowNum
	 *            the max number of rows
	 * @return int 返回项目总数
	 * @throws SQLException
	 * @throws ApplicationException
	 */
	public int getCountNum(String USERNAME, int DB_ID, int RowNum)
			throws SQLException, ApplicationException {
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		int ResNum = 0;
		try {
			// Counting counterparts of the three list queries, chosen by the same DB_ID and RowNum
			// tests.
			String LOAD_TOREAD_BY_DBID_Num = "SELECT count(*) total"
					+ " FROM TOREAD WHERE USERNAME=? AND DB_ID=?";
			// Here ROWNUM limits the rows being counted, so the result is the smaller of the
			// user's total and RowNum. With RowNum 10, a user with 25 rows counts as 10 and one
			// with 4 rows counts as 4.
			String LOAD_TOREAD_NUM_BYUSER_Num = "SELECT count(*) total"
					+ " FROM TOREAD WHERE USERNAME=? AND ROWNUM<=?";
			String LOAD_TOREAD_ALL_BYUSER_Num = "SELECT count(*) total"
				+ " FROM TOREAD WHERE USERNAME=?";
			con = ConnectionManager.getConnection();
			if (DB_ID != 0) {
				pstmt = con.prepareStatement(LOAD_TOREAD_BY_DBID_Num);
				pstmt.setString(1, USERNAME);
				pstmt.setInt(2, DB_ID);
			} else {
				if (RowNum != 0) {
					pstmt = con.prepareStatement(LOAD_TOREAD_NUM_BYUSER_Num);
					pstmt.setString(1, USERNAME);
					pstmt.setInt(2, RowNum);
				} else {
					pstmt = con
							.prepareStatement(LOAD_TOREAD_ALL_BYUSER_Num);
					pstmt.setString(1, USERNAME);
				}
			}
			rs = pstmt.executeQuery();
			// A count query returns one row, so the zero default matters only if no row comes
			// back.
			if (rs.next()) {
				ResNum = rs.getInt(1);
			}
		} catch (SQLException e) {
			logger.warn(e);
			throw e;
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					logger
							.error(e);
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
					logger
							.error(e);
				}
			}
		}
		return ResNum;
	}

	/**
	 * @param USERNAME
	 * @param DB_ID
	 * @param AUTHOR
	 * @param TITLE
	 * @param UNIT
	 * @return 返回一个待办ArrayList,里面的元素为String数组，String[0]=TITLE, String[1]=AUTHOR,
	 *         String[2]=CURR_NODE,String[3]=START_TIME, String[4]=URL,
	 *         String[5]=DB_ID, String[6]=MAIN_DOC_ID, String[7]=REQUEST_TIME,
	 *         String[8](判断时间标记)
	 * @throws SQLException
	 * @throws ApplicationException
	 */
	public ArrayList getList(String USERNAME, int DB_ID, String AUTHOR,
			String TITLE, String UNIT) throws SQLException,
			ApplicationException {
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList list = new ArrayList();
		try {
			// Unlike the other list queries, this one always filters by DB_ID, so 0 matches only
			// rows stored with DB_ID 0. It also sorts only by newest START_TIME, ignoring
			// INST_DEG.
			String sql = "SELECT "
					+ "MAIN_DOC_ID,USERNAME,URL,DB_ID,TITLE,FLOW_NAME,"
					+ "CURR_NODE,PREV_USERNAME,AUTHOR,UNIT,CREATED_TIME,TO_CHAR(START_TIME,'YYYY.MM.DD') START_TIME1,"
					+ "REQUEST_TIME, TO_CHAR(END_TIME,'YYYY.MM.DD') END_TIME,LIMIT_TIME,LIMIT_HOUR,LIMIT_MINUTE,"
					+ "CHECKED,PRESS_NO,PRESS_START_DATE,PRESS_END_DATE,DEST_UNIT,INST_DEG"
					+ " FROM TOREAD WHERE USERNAME=? AND DB_ID=? ";

			// Each optional filter is appended only when its argument is non-blank. The binding
			// section below repeats exactly these tests in the same order, so the placeholder
			// positions line up.
			if (AUTHOR != null && !AUTHOR.trim().equals("")) {
				sql += " and AUTHOR LIKE ?";
			}
			if (TITLE != null && !TITLE.trim().equals("")) {
				sql += " and TITLE LIKE ?";
			}
			if (UNIT != null && !UNIT.trim().equals("")) {
				sql += " and UNIT LIKE ? ";
			}
			sql += " ORDER BY START_TIME DESC";
			con = ConnectionManager.getConnection();
			pstmt = con.prepareStatement(sql);
			int i = 1;
			pstmt.setString(i++, USERNAME);
			pstmt.setInt(i++, DB_ID);
			if (AUTHOR != null && !AUTHOR.trim().equals("")) {
				// The trimmed value is wrapped in percent signs for a contains match, so ab
				// becomes %ab%. With AUTHOR blank and TITLE set, the TITLE pattern takes
				// placeholder 3.
				pstmt.setString(i++, '%' + AUTHOR.trim() + '%');
			}
			if (TITLE != null && !TITLE.trim().equals("")) {
				pstmt.setString(i++, '%' + TITLE.trim() + '%');
			}
			if (UNIT != null && !UNIT.trim().equals("")) {
				pstmt.setString(i++, '%' + UNIT.trim() + '%');
			}
			rs = pstmt.executeQuery();
			int INST_DEG = 0;
			while (rs.next()) {
				// Nine slots only. CURR_NODE is not shortened here, and PREV_USERNAME and the
				// created time are left out, unlike the three-argument getList.
				String[] array = new String[9];
				array[0] = rs.getString("TITLE");
				array[1] = rs.getString("AUTHOR");
				array[2] = rs.getString("CURR_NODE");
				array[3] = rs.getString("START_TIME1");
				array[4] = rs.getString("URL");
				array[5] = rs.getString("DB_ID");
				array[6] = rs.getString("MAIN_DOC_ID");
				java.sql.Date date = rs.getDate("REQUEST_TIME");
				INST_DEG = rs.getInt("INST_DEG");
				// Same date colouring and INST_DEG override as getList(String, int, int),
				// including a null array[8] when REQUEST_TIME is null.
				try {
					array[7] = df.format(date);
					if (compareDate(date) == 0) {
						array[8] = "yellow";
					} else if (compareDate(date) < 0) {
						array[8] = "red";
					} else {
						array[8] = "";
					}
					if (INST_DEG > 0) {
						array[8] = "redanddeg";
					}
				}catch (Exception ex) {
					array[7] = "";
				}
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
					logger
							.error(e);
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
					logger
							.error(e);
				}
			}
		}
		return list;
	}

	@Override
	public int compareTo(Object object) {
		// Orders by id. A null or non-ToRead argument always returns 1, placing this object after
		// it.
		if (this == object) {
			return 0;
		}
		if (object != null && object instanceof ToRead) {
			if (this.id > ((ToRead) object).getId()) {
				return 1;
			} else if (this.id == ((ToRead) object).getId()) {
				return 0;
			} else {
				return -1;
			}
		} else {
			return 1;
		}
	}

	@Override
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		// Equality rests on id alone, so two unsaved objects that both still hold id 0 are equal.
		if (object != null && object instanceof ToRead) {
			return (this.id == ((ToRead) object).getId());
		} else {
			return false;
		}

	}

	@Override
	public int hashCode() {
		// Folds the 64-bit id into 32 bits by XOR of its high and low halves, the same value
		// Long.hashCode gives. Hashing on id alone keeps it consistent with equals.
		return (int) (id ^ (id >>> 32));
	}

	/* (non-Javadoc)
	 * @see com.torbedex.DbObjectI#getCachedSize()
	 */
	@Override
	public int getCachedSize() {
		// Estimates the cache footprint by summing CacheSizes helpers over the fields in
		// declaration order. Strings are sized by their content, the six timestamps as dates, and
		// fixed sizes are used for the five sizeOfLong entries and the boolean.
		int size=0;
		size+=CacheSizes.sizeOfLong();
        size+=CacheSizes.sizeOfString(MAIN_DOC_ID);
        size+=CacheSizes.sizeOfString(USERNAME);
        size+=CacheSizes.sizeOfString(URL);
        size+=CacheSizes.sizeOfString(TITLE);
        size+=CacheSizes.sizeOfString(FLOW_NAME);
        size+=CacheSizes.sizeOfString(CURR_NODE);
        size+=CacheSizes.sizeOfString(PREV_NODE);
        size+=CacheSizes.sizeOfString(PREV_USERNAME);
        size+=CacheSizes.sizeOfString(AUTHOR);
        size+=CacheSizes.sizeOfString(UNIT);
        size+=CacheSizes.sizeOfDate();
        size+=CacheSizes.sizeOfDate();
        size+=CacheSizes.sizeOfDate();
        size+=CacheSizes.sizeOfDate();
        size+=CacheSizes.sizeOfLong();
        size+=CacheSizes.sizeOfLong();
        size+=CacheSizes.sizeOfLong();
        size+=CacheSizes.sizeOfBoolean();
        size+=CacheSizes.sizeOfLong();
        size+=CacheSizes.sizeOfDate();
        size+=CacheSizes.sizeOfDate();
        size+=CacheSizes.sizeOfString(DEST_UNIT);
		return size;
	}

	private int compareDate(java.sql.Date date) {
		// Milliseconds in one day.
		int secondDay = 24 * 60 * 60 * 1000;
		// Long division truncates toward zero before the int cast. A date 30 hours ahead gives 1,
		// one 30 hours behind gives -1, and 5 hours either way gives 0. Callers reach this only
		// after df.format has already succeeded on the same date.
		return (int) ((date.getTime() - System.currentTimeMillis()) / secondDay);
	}

}
