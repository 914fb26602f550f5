/*
 * Maps one row of the READ table to a bean with one field per column, and reads per-user lists
 * from that table. The instance methods that insert, save, delete and load move the bean's fields
 * to or from the row whose ID equals id. Each of these comes in two forms: the no-argument form
 * borrows a connection from ConnectionManager, delegates and closes it, while the Connection form
 * leaves the connection to the caller. A new bean only gets a key when insertIntoDb draws one from
 * SequenceManager, unless one is set by hand. The list methods take the user as a parameter,
 * ignore the bean's own fields, and return rows as String arrays carrying a display date and a
 * colour flag worked out by compareDate.
 */
package com.torbedex.bpms;

import com.torbedex.ApplicationException;
import com.torbedex.DbObjectI;
import com.torbedex.SequenceManager;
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
 * Field names mirror the READ column names one for one. The SQL constants are bound and read by
 * position, so a column list and its bind or read order must always change together.
 */
public class Read implements DbObjectI {     

	  /**
	   * SQL failures are logged at warn and rethrown. Failures while closing are logged at error
	   * and swallowed, so they cannot replace the exception that is already on its way out.
	   */
	  static Logger logger = Logger.getLogger(Read.class);

	  /**
	   * Has 24 placeholders in column order. insertIntoDb binds them with a running index that
	   * starts at 1, so ID is the first value.
	   */
	  private static final String INSERT_READ = "INSERT INTO READ (ID,MAIN_DOC_ID,USERNAME,URL,DB_ID,TITLE,FLOW_NAME,CURR_NODE,PREV_NODE,PREV_USERNAME,AUTHOR,UNIT,CREATED_TIME,START_TIME,REQUEST_TIME,END_TIME,LIMIT_TIME,LIMIT_HOUR,LIMIT_MINUTE,CHECKED,PRESS_NO,PRESS_START_DATE,PRESS_END_DATE,DEST_UNIT) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

	  /**
	   * Has 23 SET placeholders followed by the ID in the WHERE clause, which saveToDb binds last
	   * as the 24th value.
	   */
	  private static final String UPDATE_READ = "UPDATE READ SET MAIN_DOC_ID=?,USERNAME=?,URL=?,DB_ID=?,TITLE=?,FLOW_NAME=?,CURR_NODE=?,PREV_NODE=?,PREV_USERNAME=?,AUTHOR=?,UNIT=?,CREATED_TIME=?,START_TIME=?,REQUEST_TIME=?,END_TIME=?,LIMIT_TIME=?,LIMIT_HOUR=?,LIMIT_MINUTE=?,CHECKED=?,PRESS_NO=?,PRESS_START_DATE=?,PRESS_END_DATE=?,DEST_UNIT=? WHERE ID=?";

	  private static final String DELETE_READ = "DELETE FROM READ WHERE ID=?";

	  /**
	   * Returns 24 columns. loadFromDb reads the first 23 by position and leaves INST_DEG unread.
	   * Both times are formatted to the second, not just to the day as in the list queries.
	   */
	  private static final String LOAD_READ_BYID = "SELECT MAIN_DOC_ID,USERNAME,URL,DB_ID,TITLE,FLOW_NAME,CURR_NODE,PREV_NODE,PREV_USERNAME,AUTHOR,UNIT,CREATED_TIME,TO_CHAR(START_TIME,'YYYY.MM.DD HH24:MI:SS') START_TIME1,REQUEST_TIME, TO_CHAR(END_TIME,'YYYY.MM.DD HH24:MI:SS') END_TIME,LIMIT_TIME,LIMIT_HOUR,LIMIT_MINUTE,CHECKED,PRESS_NO,PRESS_START_DATE,PRESS_END_DATE,DEST_UNIT,INST_DEG FROM READ WHERE ID=?";

	  /**
	   * The inner query sorts before the outer ROWNUM test. Oracle numbers rows before ORDER BY
	   * runs, so the nesting makes the cap keep the first N rows by INST_DEG and then newest
	   * START_TIME. A non-positive cap returns no rows.
	   */
	  private static final String LOAD_READ_NUM_BYUSER = "SELECT * FROM (SELECT MAIN_DOC_ID,USERNAME,URL,DB_ID,TITLE,FLOW_NAME,CURR_NODE,PREV_USERNAME,AUTHOR,UNIT,CREATED_TIME,TO_CHAR(START_TIME,'YYYY.MM.DD') START_TIME1,REQUEST_TIME,TO_CHAR(END_TIME,'YYYY.MM.DD') END_TIME,LIMIT_TIME,LIMIT_HOUR,LIMIT_MINUTE,CHECKED,PRESS_NO,PRESS_START_DATE,PRESS_END_DATE,DEST_UNIT,INST_DEG FROM READ WHERE USERNAME=? ORDER BY INST_DEG, START_TIME DESC) WHERE ROWNUM<=?";

	  /**
	   * Uses the same select list and order as LOAD_READ_NUM_BYUSER, without the row cap.
	   */
	  private static final String LOAD_READ_ALL_BYUSER = "SELECT MAIN_DOC_ID,USERNAME,URL,DB_ID,TITLE,FLOW_NAME,CURR_NODE,PREV_USERNAME,AUTHOR,UNIT,CREATED_TIME,TO_CHAR(START_TIME,'YYYY.MM.DD') START_TIME1,REQUEST_TIME, TO_CHAR(END_TIME,'YYYY.MM.DD') END_TIME,LIMIT_TIME,LIMIT_HOUR,LIMIT_MINUTE,CHECKED,PRESS_NO,PRESS_START_DATE,PRESS_END_DATE,DEST_UNIT,INST_DEG FROM READ WHERE USERNAME=? ORDER BY INST_DEG, START_TIME DESC";

	  /**
	   * Uses the user and module filter that getList applies when its DB_ID argument is non-zero.
	   */
	  private static final String LOAD_READ_BY_DBID = "SELECT MAIN_DOC_ID,USERNAME,URL,DB_ID,TITLE,FLOW_NAME,CURR_NODE,PREV_USERNAME,AUTHOR,UNIT,CREATED_TIME,TO_CHAR(START_TIME,'YYYY.MM.DD') START_TIME1, REQUEST_TIME,TO_CHAR(END_TIME,'YYYY.MM.DD') END_TIME,LIMIT_TIME,LIMIT_HOUR,LIMIT_MINUTE,CHECKED,PRESS_NO,PRESS_START_DATE,PRESS_END_DATE,DEST_UNIT,INST_DEG FROM READ WHERE USERNAME=? AND DB_ID=? ORDER BY INST_DEG,START_TIME DESC";
	  
	  /**
	   * The same day string is bound twice to form the window from midnight of that day up to, but
	   * not including, midnight of the next. Adding 1 to an Oracle DATE adds one day.
	   */
	  private static final String LOAD_READ_BY_STARTTIME = "SELECT MAIN_DOC_ID,USERNAME,URL,DB_ID,TITLE,FLOW_NAME,CURR_NODE,PREV_USERNAME,AUTHOR,UNIT,CREATED_TIME,TO_CHAR(START_TIME,'YYYY.MM.DD') START_TIME1,REQUEST_TIME,TO_CHAR(END_TIME,'YYYY.MM.DD') END_TIME,LIMIT_TIME,LIMIT_HOUR,LIMIT_MINUTE,CHECKED,PRESS_NO,PRESS_START_DATE,PRESS_END_DATE,DEST_UNIT,INST_DEG FROM READ WHERE USERNAME=? AND START_TIME >= to_date(?, 'YYYY.MM.DD') and START_TIME < to_date(?, 'YYYY.MM.DD')+1 ORDER BY INST_DEG,START_TIME DESC";	 
	  
	  /**
	   * Uses the same one-day window as LOAD_READ_BY_STARTTIME, applied to REQUEST_TIME. The IS
	   * NOT NULL test means every returned row has a request date.
	   */
	  private static final String LOAD_READ_BY_REQUESTTIME = "SELECT MAIN_DOC_ID,USERNAME,URL,DB_ID,TITLE,FLOW_NAME,CURR_NODE,PREV_USERNAME,AUTHOR,UNIT,CREATED_TIME,TO_CHAR(START_TIME,'YYYY.MM.DD') START_TIME1, REQUEST_TIME,TO_CHAR(END_TIME,'YYYY.MM.DD') END_TIME,LIMIT_TIME,LIMIT_HOUR,LIMIT_MINUTE,CHECKED,PRESS_NO,PRESS_START_DATE,PRESS_END_DATE,DEST_UNIT,INST_DEG FROM READ WHERE REQUEST_TIME IS NOT NULL AND USERNAME=? AND REQUEST_TIME >= to_date(?, 'YYYY.MM.DD') and REQUEST_TIME < to_date(?, 'YYYY.MM.DD')+1 ORDER BY INST_DEG,REQUEST_TIME DESC";	   
	  
	  /**
	   * Returns distinct day strings for the user. The year-first, zero-padded text compares in
	   * the same order as the dates it came from.
	   */
	  private static final String LIST_STARTTIME = "select distinct to_char(START_TIME, 'YYYY.MM.DD') START_TIME from read where USERNAME=? order by START_TIME desc";
	  
	  /**
	   * Only request days within 3650 days before the database clock's current time are listed. A
	   * NULL REQUEST_TIME fails the comparison, so no null entry appears.
	   */
	  private static final String LIST_REQUESTTIME = "select distinct to_char(REQUEST_TIME, 'YYYY.MM.DD') REQUEST_TIME from read where REQUEST_TIME>sysdate-3650 AND USERNAME=? order by REQUEST_TIME desc";

	  /**
	   * This is an inner join, so only modules that have at least one READ row for the user
	   * appear, each with its number of rows. Module ids come out in descending order.
	   */
	  private static final String LOAD_DBCOUNT = "select m.module_id, m.module_name, count(t.db_id) dbcount from flow_module m, read t where m.module_id=t.db_id and t.username=? group by m.module_id, m.module_name order by module_id desc";


	  /**
	   * Formats request dates into slot 7 of list rows. It is an instance field, so every list
	   * call made on one Read uses this same formatter.
	   */
	  private SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd");

    /**
     * The primary key. It is 0 until the constructor, setId, insertIntoDb or a caller sets it, and
     * equals, hashCode and compareTo depend only on it.
     */
    private long id;

    private String MAIN_DOC_ID = "";

    private String USERNAME = "";

    private String URL = "";

    /**
     * Stored in DB_ID, which LOAD_DBCOUNT joins to flow_module.module_id.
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
     * The timestamp fields start as null and are written as they stand by insertIntoDb and
     * saveToDb.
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
     * Leaves id at 0; insertIntoDb assigns the real key.
     */
    public Read(){

    }


    /**
     * For an existing row, set the id here and then call loadFromDb or deleteFromDb.
     */
    public Read(long id) {
        this.id=id;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id=id;
    }

    public String getMAIN_DOC_ID() {
        return MAIN_DOC_ID;
    }

    public void setMAIN_DOC_ID(String MAIN_DOC_ID) {
        this.MAIN_DOC_ID=MAIN_DOC_ID;
    }

    public String getUSERNAME() {
        return USERNAME;
    }

    public void setUSERNAME(String USERNAME) {
        this.USERNAME=USERNAME;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL=URL;
    }

    /**
     * Widens the int field to long.
     */
    public long getDB_ID() {
        return DB_ID;
    }

    public void setDB_ID(int DB_ID) {
        this.DB_ID=DB_ID;
    }

    public String getTITLE() {
        return TITLE;
    }

    public void setTITLE(String TITLE) {
        this.TITLE=TITLE;
    }

    public String getFLOW_NAME() {
        return FLOW_NAME;
    }

    public void setFLOW_NAME(String FLOW_NAME) {
        this.FLOW_NAME=FLOW_NAME;
    }

    public String getCURR_NODE() {
        return CURR_NODE;
    }

    public void setCURR_NODE(String CURR_NODE) {
        this.CURR_NODE=CURR_NODE;
    }

    public String getPREV_NODE() {
        return PREV_NODE;
    }

    public void setPREV_NODE(String PREV_NODE) {
        this.PREV_NODE=PREV_NODE;
    }

    public String getPREV_USERNAME() {
        return PREV_USERNAME;
    }

    public void setPREV_USERNAME(String PREV_USERNAME) {
        this.PREV_USERNAME=PREV_USERNAME;
    }

    public String getAUTHOR() {
        return AUTHOR;
    }

    public void setAUTHOR(String AUTHOR) {
        this.AUTHOR=AUTHOR;
    }

    public String getUNIT() {
        return UNIT;
    }

    public void setUNIT(String UNIT) {
        this.UNIT=UNIT;
    }

    public Timestamp getCREATED_TIME() {
        return CREATED_TIME;
    }

    public void setCREATED_TIME(Timestamp CREATED_TIME) {
        this.CREATED_TIME=CREATED_TIME;
    }

    public Timestamp getSTART_TIME() {
        return START_TIME;
    }

    public void setSTART_TIME(Timestamp START_TIME) {
        this.START_TIME=START_TIME;
    }

    public Timestamp getREQUEST_TIME() {
        return REQUEST_TIME;
    }

    public void setREQUEST_TIME(Timestamp REQUEST_TIME) {
        this.REQUEST_TIME=REQUEST_TIME;
    }

    public Timestamp getEND_TIME() {
        return END_TIME;
    }

    public void setEND_TIME(Timestamp END_TIME) {
        this.END_TIME=END_TIME;
    }

    public long getLIMIT_TIME() {
        return LIMIT_TIME;
    }

    public void setLIMIT_TIME(long LIMIT_TIME) {
        this.LIMIT_TIME=LIMIT_TIME;
    }

    public long getLIMIT_HOUR() {
        return LIMIT_HOUR;
    }

    public void setLIMIT_HOUR(long LIMIT_HOUR) {
        this.LIMIT_HOUR=LIMIT_HOUR;
    }

    public long getLIMIT_MINUTE() {
        return LIMIT_MINUTE;
    }

    public void setLIMIT_MINUTE(long LIMIT_MINUTE) {
        this.LIMIT_MINUTE=LIMIT_MINUTE;
    }

    public boolean getCHECKED() {
        return CHECKED;
    }

    public void setCHECKED(boolean CHECKED) {
        this.CHECKED=CHECKED;
    }

    public long getPRESS_NO() {
        return PRESS_NO;
    }

    public void setPRESS_NO(long PRESS_NO) {
        this.PRESS_NO=PRESS_NO;
    }

    public Timestamp getPRESS_START_DATE() {
        return PRESS_START_DATE;
    }

    public void setPRESS_START_DATE(Timestamp PRESS_START_DATE) {
        this.PRESS_START_DATE=PRESS_START_DATE;
    }

    public Timestamp getPRESS_END_DATE() {
        return PRESS_END_DATE;
    }

    public void setPRESS_END_DATE(Timestamp PRESS_END_DATE) {
        this.PRESS_END_DATE=PRESS_END_DATE;
    }

    public String getDEST_UNIT() {
        return DEST_UNIT;
    }

    public void setDEST_UNIT(String DEST_UNIT) {
        this.DEST_UNIT=DEST_UNIT;
    }


    /**
     * Opens its own connection, delegates to insertIntoDb(Connection), and closes the connection
     * in finally, whether or not the insert throws.
     */
    public void insertIntoDb() throws SQLException {
        Connection con = null;
        try {
            con = ConnectionManager.getConnection();
            insertIntoDb(con);
        }
        catch (SQLException sqle) {
            logger.warn(sqle);
            throw sqle;
        }
        finally {
            if (con != null) {
                try {
                    con.close();
                }
                catch (SQLException sqle) {
                    logger.error(sqle);
                }
            }
        }
    }

    /**
     * Draws a fresh id before binding and keeps it in the field, so after success getId returns
     * the new key. Any earlier id is overwritten, and the field has already changed even if
     * executeUpdate then fails. The caller owns con and must close it.
     */
    public void insertIntoDb(Connection con) throws SQLException {
        PreparedStatement pstmt = null;
        try {

            pstmt = con.prepareStatement(INSERT_READ);
            // JDBC parameters are 1-based, and each i++ moves to the next placeholder in
            // INSERT_READ's column order.
            int i=1;

            id = SequenceManager.nextID();
            pstmt.setLong(i++, id);
            pstmt.setString(i++, MAIN_DOC_ID);
            pstmt.setString(i++, USERNAME);
            pstmt.setString(i++, URL);
            // DB_ID is an int but is bound with setLong, which widens it.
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

            // The statement is closed in finally whatever the outcome; the connection is not
            // touched.
            pstmt.executeUpdate();
        }
        catch (SQLException sqle) {
            logger.warn(sqle);
            throw sqle;
        }
        finally {
            if (pstmt != null) {
                try {
                    pstmt.close();
                }
                catch (SQLException sqle) {
                    logger.error(sqle);
                }
            }

        }
    }

    /**
     * Opens a connection, delegates to saveToDb(Connection), and closes the connection in finally.
     */
    public void saveToDb() throws SQLException {
        Connection con = null;
        try {
            con = ConnectionManager.getConnection();
            saveToDb(con);
        }
        catch (SQLException sqle) {
            logger.warn(sqle);
            throw sqle;
        }
        finally {
            if (con != null) {
                try {
                    con.close();
                }
                catch (SQLException sqle) {
                    logger.error(sqle);
                }
            }
        }

    }

    /**
     * Writes every column, not only the changed ones, so a field never set or loaded sends its
     * default value ('' or null) over the stored one. The update count is not checked, so an id
     * with no row changes nothing and raises nothing.
     */
    public void saveToDb(Connection con) throws SQLException {
        PreparedStatement pstmt = null;
        try {

            pstmt = con.prepareStatement(UPDATE_READ);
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

            // The id is the 24th placeholder, placed in the WHERE clause after the 23 SET values.
            pstmt.setLong(i++, id);

            pstmt.executeUpdate();
        }
        catch (SQLException sqle) {
            logger.warn(sqle);
            throw sqle;
        }
        finally {
            if (pstmt != null) {
                try {
                    pstmt.close();
                }
                catch (SQLException sqle) {
                    logger.error(sqle);
                }
            }

        }
    }

    /**
     * Opens a connection, delegates to deleteFromDb(Connection), and closes the connection in
     * finally.
     */
    public void deleteFromDb() throws SQLException {
        Connection con = null;
        try {
            con = ConnectionManager.getConnection();
            deleteFromDb(con);
        }
        catch (SQLException sqle) {
            logger.warn(sqle);
            throw sqle;
        }
        finally {
            if (con != null) {
                try {
                    con.close();
                }
                catch (SQLException sqle) {
                    logger.error(sqle);
                }
            }
        }
    }

    /**
     * Deletes by id alone; the other fields play no part, and a missing row is not reported.
     */
    public void deleteFromDb(Connection con) throws SQLException {
        PreparedStatement pstmt = null;
        try {

            pstmt = con.prepareStatement(DELETE_READ);
            pstmt.setLong(1, id);

            pstmt.executeUpdate();
        }
        catch (SQLException sqle) {
            logger.warn(sqle);
            throw sqle;
        }
        finally {
            if (pstmt != null) {
                try {
                    pstmt.close();
                }
                catch (SQLException sqle) {
                    logger.error(sqle);
                }
            }

        }
    }


    /**
     * An ApplicationException for a missing row passes through the SQLException handler untouched,
     * but the finally block still closes the connection.
     */
    public void loadFromDb() throws SQLException, ApplicationException {
        Connection con = null;
        try {

            con = ConnectionManager.getConnection();
            loadFromDb(con);

        }
        catch (SQLException sqle) {
            logger.warn(sqle);
            throw sqle;
        }
        finally {
            if (con != null) {
                try {
                    con.close();
                }
                catch (SQLException sqle) {
                    logger.error(sqle);
                }
            }
        }
    }

    /**
     * Fills every field except id from the row whose ID equals the current id. If no row matches,
     * it throws ApplicationException and leaves the fields as they were.
     */
    public void loadFromDb(Connection con) throws SQLException, ApplicationException {
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {

            pstmt = con.prepareStatement(LOAD_READ_BYID);

            pstmt.setLong(1, id);
            rs = pstmt.executeQuery();

            if (!rs.next()) {
                // Closing here before the throw is harmless even though the finally block closes
                // again, because JDBC close on an already closed object does nothing.
                rs.close();
                pstmt.close();
                throw new ApplicationException("Failed to read READ with id " + id + " from database.");
            }

            // Reads by column position, so this order must match LOAD_READ_BYID's select list
            // exactly.
            int i=1;

            MAIN_DOC_ID = rs.getString(i++);
            USERNAME = rs.getString(i++);
            URL = rs.getString(i++);
            DB_ID = rs.getInt(i++);
            TITLE = rs.getString(i++);
            FLOW_NAME = rs.getString(i++);
            CURR_NODE = rs.getString(i++);
            PREV_NODE = rs.getString(i++);
            // LOAD_READ_BYID gives START_TIME and END_TIME as text.
            PREV_USERNAME = rs.getString(i++);
            AUTHOR = rs.getString(i++);
            UNIT = rs.getString(i++);
            CREATED_TIME = rs.getTimestamp(i++);
            // This Java pattern must agree with the TO_CHAR mask in LOAD_READ_BYID: HH24:MI:SS
            // there corresponds to HH:mm:ss here.
            START_TIME = DateUtil.toTimestamp(rs.getString(i++), "yyyy.MM.dd HH:mm:ss");
            REQUEST_TIME = rs.getTimestamp(i++);
            END_TIME = DateUtil.toTimestamp(rs.getString(i++), "yyyy.MM.dd HH:mm:ss");
            LIMIT_TIME = rs.getLong(i++);
            LIMIT_HOUR = rs.getLong(i++);
            LIMIT_MINUTE = rs.getLong(i++);
            CHECKED = rs.getBoolean(i++);
            PRESS_NO = rs.getLong(i++);
            PRESS_START_DATE = rs.getTimestamp(i++);
            PRESS_END_DATE = rs.getTimestamp(i++);
            DEST_UNIT = rs.getString(i++);


        }
        catch (SQLException sqle) {
            logger.warn(sqle);
            throw sqle;
        }
        finally {
            if (rs != null) {
                try {
                    rs.close();
                }
                catch (SQLException sqle) {
                    logger.error(sqle);
                }
            }
            if (pstmt != null) {
                try {
                    pstmt.close();
                }
                catch (SQLException sqle) {
                    logger.error(sqle);
                }
            }

        }
    }

  /**
   * Chooses one of three queries in order of precedence. A non-zero DB_ID filters by module and
   * ignores RowNum; otherwise a non-zero RowNum caps the row count; otherwise it returns all of
   * the user's rows. For example, a call with DB_ID 0 and RowNum 10 runs LOAD_READ_NUM_BYUSER and
   * returns at most 10 rows. The parameters shadow the fields of the same names.
   */
  public ArrayList getList(String USERNAME, int DB_ID, int RowNum) throws SQLException, ApplicationException {
    Connection con = null;
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    ArrayList list = new ArrayList();

    try {
	    con = ConnectionManager.getConnection();
      int i=1;
	    if (DB_ID != 0) {
        pstmt = con.prepareStatement(LOAD_READ_BY_DBID);
        pstmt.setString(i++, USERNAME);
        pstmt.setInt(i++, DB_ID);
	    }
	    else if (RowNum !=0) {
          pstmt = con.prepareStatement(LOAD_READ_NUM_BYUSER);
          pstmt.setString(i++, USERNAME);
          pstmt.setInt(i++, RowNum);
  	    }
  	    else {
          pstmt = con.prepareStatement(LOAD_READ_ALL_BYUSER);
          pstmt.setString(i++, USERNAME);
  	    }

         rs = pstmt.executeQuery();
         // Reassigned for every row, so no value carries over from one row to the next.
         int INST_DEG = 0;
         while (rs.next()) {
          // All four record-list methods share this layout: 0 title, 1 author, 2 current node, 3
          // start day text, 4 URL, 5 module id as text, 6 main doc id, 7 request day text or
          // empty, 8 colour flag.
          String [] array = new String[9];
          array[0] = rs.getString("TITLE");
          array[1] = rs.getString("AUTHOR");
          array[2] = rs.getString("CURR_NODE");
          array[3] = rs.getString("START_TIME1");
          array[4] = rs.getString("URL");
          array[5] = rs.getString("DB_ID");
          array[6] = rs.getString("MAIN_DOC_ID");

          // When REQUEST_TIME is NULL this is null and df.format throws. The catch below then sets
          // slot 7 to empty, leaves slot 8 null, and skips the INST_DEG override.
          Date date = rs.getDate("REQUEST_TIME");
          INST_DEG = rs.getInt("INST_DEG");

          try {         
	          array[7] = df.format(date);

            // compareDate gives whole days from now, truncated toward zero. A date within one day
            // either side gives 0 and yellow; one a day or more past is negative and gives red;
            // one a day or more ahead leaves slot 8 empty.
            if(compareDate(date)==0){
              array[8] = "yellow";
            } else if(compareDate(date)<0){
              array[8] = "red";
            } else array[8] = "";
            
           // Applied last, so any positive INST_DEG replaces whatever colour was chosen above.
           if (INST_DEG>0) 
           	array[8] = "redanddeg";
            
          }catch(Exception ex){
             // Catches any exception from formatting or comparing, so one bad row never stops the
             // loop and the row is still added.
             array[7] = "";
           }
          list.add(array);
        }
    }
    catch (SQLException sqle) {
      logger.warn(sqle);
      throw sqle;
    }
    finally {
      if (rs != null) {
        try {
          rs.close();
        }
        catch (SQLException sqle) {
         logger.error(sqle);
        }
      }
      if (pstmt != null) {
        try {
          pstmt.close();
        }
        catch (SQLException sqle) {
          logger.error(sqle);
        }
      }
      if (con != null) {
        try {
          con.close();
        }
        catch (SQLException sqle) {
          logger.error(sqle);
        }
      }
    }
    return list;
  }

  /**
   * Uses the same row layout as the three-argument getList, but always filters on DB_ID, even when
   * it is 0. It adds one LIKE clause for each criterion that is not blank and orders by START_TIME
   * only, without INST_DEG first.
   */
  public ArrayList getList(String USERNAME, int DB_ID, String AUTHOR, String TITLE, String UNIT) throws SQLException, ApplicationException {
    Connection con = null;
    PreparedStatement pstmt = null;
    ArrayList list = new ArrayList();
    ResultSet rs = null;


    try {
      String sql = "SELECT MAIN_DOC_ID,USERNAME,URL,DB_ID,TITLE,FLOW_NAME,CURR_NODE,PREV_USERNAME,AUTHOR,UNIT,CREATED_TIME,TO_CHAR(START_TIME,'YYYY.MM.DD') START_TIME1, REQUEST_TIME,TO_CHAR(END_TIME,'YYYY.MM.DD') END_TIME,LIMIT_TIME,LIMIT_HOUR,LIMIT_MINUTE,CHECKED,PRESS_NO,PRESS_START_DATE,PRESS_END_DATE,DEST_UNIT,INST_DEG FROM READ WHERE USERNAME=? AND DB_ID=? ";
      
      // The same three tests appear again, in the same order, when binding. They must stay
      // identical, or the placeholders would shift against the values.
      if (AUTHOR != null && ! AUTHOR.trim().equals("")){
      	sql += " and AUTHOR LIKE ?";
      }
      if (TITLE != null && ! TITLE.trim().equals("")){
      	sql += " and TITLE LIKE ?";
      }

      if (UNIT != null && !UNIT.trim().equals("")){
      	sql += " and UNIT LIKE ? ";
      }
      // Appended after every optional clause, so the WHERE conditions stay contiguous.
      sql += " ORDER BY START_TIME DESC";

        con = ConnectionManager.getConnection();
        pstmt = con.prepareStatement(sql);
        int i=1;
        pstmt.setString(i++, USERNAME);
        // User and module always take placeholders 1 and 2; the optional criteria follow from 3.
        pstmt.setInt(i++, DB_ID);
        
      if (AUTHOR != null && ! AUTHOR.trim().equals("")){
      	// Each criterion is trimmed and wrapped in % for a contains match. For example, AUTHOR '
      	// Li ', a null TITLE and UNIT 'x' bind '%Li%' at 3 and '%x%' at 4.
      	pstmt.setString(i++, "%"+AUTHOR.trim()+"%" );
      }
      if (TITLE != null && ! TITLE.trim().equals("")){
      	pstmt.setString(i++, "%"+TITLE.trim()+"%" );
      }
      if (UNIT != null && !UNIT.trim().equals("")){
      	pstmt.setString(i++, "%"+UNIT.trim()+"%" );
      }
        rs = pstmt.executeQuery();
        int INST_DEG = 0;
        while (rs.next()) {
          String [] array = new String[9];
          array[0] = rs.getString("TITLE");
          array[1] = rs.getString("AUTHOR");
          array[2] = rs.getString("CURR_NODE");
          array[3] = rs.getString("START_TIME1");
          array[4] = rs.getString("URL");
          array[5] = rs.getString("DB_ID");
          array[6] = rs.getString("MAIN_DOC_ID");

          // As in getList, a NULL REQUEST_TIME leaves slot 7 empty and slot 8 null.
          Date date = rs.getDate("REQUEST_TIME");
          INST_DEG = rs.getInt("INST_DEG");

          try {         
	          array[7] = df.format(date);

            if(compareDate(date)==0){
              array[8] = "yellow";
            } else if(compareDate(date)<0){
              array[8] = "red";
            } else array[8] = "";
            
           if (INST_DEG>0) 
           	array[8] = "redanddeg";
            
          }catch(Exception ex){
             array[7] = "";
           }
          list.add(array);
        }
    }
    catch (SQLException sqle) {
      logger.warn(sqle);
      throw sqle;
    }
    finally {
      if (rs != null) {
        try {
          rs.close();
        }
        catch (SQLException sqle) {
          logger.error(sqle);
        }
      }
      if (pstmt != null) {
        try {
          pstmt.close();
        }
        catch (SQLException sqle) {
          logger.error(sqle);
        }
      }
      if (con != null) {
        try {
          con.close();
        }
        catch (SQLException sqle) {
          logger.error(sqle);
        }
      }
    }
    return list;
  }

  /**
   * Lists the user's rows whose START_TIME falls on one day. START_TIME must be non-null text in
   * the YYYY.MM.DD form that to_date expects, and trim runs before any query, so a null argument
   * throws NullPointerException.
   */
  public ArrayList getListByStartTime(String USERNAME, String START_TIME) throws SQLException, ApplicationException {
    Connection con = null;
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    ArrayList list = new ArrayList();
    
    try {
      con = ConnectionManager.getConnection();
      pstmt = con.prepareStatement(LOAD_READ_BY_STARTTIME);    
     
      int i=1;
      pstmt.setString(i++, USERNAME);
      // Bound twice: once as the lower bound, and once more, plus one day in SQL, as the exclusive
      // upper bound.
      pstmt.setString(i++, START_TIME.trim());
      pstmt.setString(i++, START_TIME.trim());
      
      rs = pstmt.executeQuery();
      int INST_DEG = 0;
      while (rs.next()) {
        String [] array = new String[9];
        array[0] = rs.getString("TITLE");
        array[1] = rs.getString("AUTHOR");
        array[2] = rs.getString("CURR_NODE");
        array[3] = rs.getString("START_TIME1");
        array[4] = rs.getString("URL");
        array[5] = rs.getString("DB_ID");
        array[6] = rs.getString("MAIN_DOC_ID");

        // Formatting and colour rules are the same as in getList.
        Date date = rs.getDate("REQUEST_TIME");
        INST_DEG = rs.getInt("INST_DEG");

        try {         
          array[7] = df.format(date);

          if(compareDate(date)==0){
            array[8] = "yellow";
          } else if(compareDate(date)<0){
            array[8] = "red";
          } else array[8] = "";
          
         if (INST_DEG>0) 
         	array[8] = "redanddeg";
          
        }catch(Exception ex){
           array[7] = "";
         }
        list.add(array);
      }
    }
    catch (SQLException sqle) {
      logger.warn(sqle);
      throw sqle;
    }
    finally {
      if (rs != null) {
        try {
          rs.close();
        }
        catch (SQLException sqle) {
          logger.error(sqle);
        }
      }
      if (pstmt != null) {
        try {
          pstmt.close();
        }
        catch (SQLException sqle) {
          logger.error(sqle);
        }
      }
      if (con != null) {
        try {
          con.close();
        }
        catch (SQLException sqle) {
          logger.error(sqle);
        }
      }
    }
    return list;
  }
  
  /**
   * Works like getListByStartTime but on REQUEST_TIME, newest request first within each INST_DEG.
   * The same rule of non-null YYYY.MM.DD input applies.
   */
  public ArrayList getListByRequestTime(String USERNAME, String REQUEST_TIME) throws SQLException, ApplicationException {
    Connection con = null;
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    ArrayList list = new ArrayList();

    try {
      con = ConnectionManager.getConnection();
      pstmt = con.prepareStatement(LOAD_READ_BY_REQUESTTIME);

      int i=1;
      pstmt.setString(i++, USERNAME);
      pstmt.setString(i++, REQUEST_TIME.trim());
      pstmt.setString(i++, REQUEST_TIME.trim());
      rs = pstmt.executeQuery(); 
      int INST_DEG = 0;
      while (rs.next()) {
        String [] array = new String[9];
        array[0] = rs.getString("TITLE");
        array[1] = rs.getString("AUTHOR");
        array[2] = rs.getString("CURR_NODE");
        array[3] = rs.getString("START_TIME1");
        array[4] = rs.getString("URL");
        array[5] = rs.getString("DB_ID");
        array[6] = rs.getString("MAIN_DOC_ID");

        // Never null here because the query excludes NULL REQUEST_TIME, so slot 7 is always filled
        // for these rows.
        Date date = rs.getDate("REQUEST_TIME");
        INST_DEG = rs.getInt("INST_DEG");

        try {         
        	array[7] = df.format(date);

            if(compareDate(date)==0){
              array[8] = "yellow";
            } else if(compareDate(date)<0){
              array[8] = "red";
            } else array[8] = "";
            
           if (INST_DEG>0) 
           	array[8] = "redanddeg";
            
          }catch(Exception ex){
             array[7] = "";
           }
          list.add(array);
      }
    }
    catch (SQLException sqle) {
      logger.warn(sqle);
      throw sqle;
    }
    finally {
      if (rs != null) {
        try {
          rs.close();
        }
        catch (SQLException sqle) {
          logger.error(sqle);
        }
      }
      if (pstmt != null) {
        try {
          pstmt.close();
        }
        catch (SQLException sqle) {
          logger.error(sqle);
        }
      }
      if (con != null) {
        try {
          con.close();
        }
        catch (SQLException sqle) {
          logger.error(sqle);
        }
      }
    }
    return list;
  }
  
  /**
   * Returns module id, module name and row count as a three-string array per module, using the
   * join in LOAD_DBCOUNT.
   */
  public ArrayList getModuleCountList(String USERNAME) throws SQLException, ApplicationException {
    Connection con = null;
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    ArrayList list = new ArrayList();

    try {
        con = ConnectionManager.getConnection();
        pstmt = con.prepareStatement(LOAD_DBCOUNT);
        pstmt.setString(1, USERNAME);
        rs = pstmt.executeQuery();

        while (rs.next()) {
          String [] array = new String[3];
          array[0] = rs.getString("module_id");
          array[1] = rs.getString("module_name");
          array[2] = rs.getString("dbcount");
          list.add(array);
        }
    }
    catch (SQLException sqle) {
      logger.warn(sqle);
      throw sqle;
    }
    finally {
      if (rs != null) {
        try {
          rs.close();
        }
        catch (SQLException sqle) {
         logger.error(sqle);
        }
      }
      if (pstmt != null) {
        try {
          pstmt.close();
        }
        catch (SQLException sqle) {
          logger.error(sqle);
        }
      }
      if (con != null) {
        try {
          con.close();
        }
        catch (SQLException sqle) {
          logger.error(sqle);
        }
      }
    }
    return list;
  }
    /**
     * Orders by id alone. A null or non-Read argument sorts as smaller, so the result is 1.
     */
    public int compareTo(Object object) {
        if (this == object)
            return 0;
        if (object == null || !(object instanceof Read))
            return 1;
        if (id > ((Read) object).getId())
          return 1;
        else if (id == ((Read) object).getId())
          return 0;
        else
          return -1;
    }

    /**
     * Equality is by id only, so two unsaved beans that both have id 0 are equal.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object)
            return true;
        if (object == null || !(object instanceof Read))
            return false;
        return (id == (((Read) object).getId()));
    }

    /**
     * Folds the high 32 bits of id into the low 32 in the same way as Long.hashCode, which keeps
     * it consistent with equals.
     */
    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }

    /**
     * An estimate for the cache: a CacheSizes term for the id, the strings measured by content,
     * the four time fields, the limits, the flag, the press number, the press dates and DEST_UNIT.
     * A new field needs its own term added here.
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
   * Returns distinct start days for the user as YYYY.MM.DD strings, in the form getListByStartTime
   * accepts.
   */
  public ArrayList getStartTimeList(String USERNAME) throws SQLException, ApplicationException {
    Connection con = null;
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    ArrayList list = new ArrayList();

    try {
        con = ConnectionManager.getConnection();
        pstmt = con.prepareStatement(LIST_STARTTIME);
        pstmt.setString(1, USERNAME);
        rs = pstmt.executeQuery();

        while (rs.next()) {
          // Rows with a NULL START_TIME collapse into a single null entry.
          list.add(rs.getString("START_TIME"));
        }
    }
    catch (SQLException sqle) {
      logger.warn(sqle);
      throw sqle;
    }
    finally {
      if (rs != null) {
        try {
          rs.close();
        }
        catch (SQLException sqle) {
          logger.error(sqle);
        }
      }
      if (pstmt != null) {
        try {
          pstmt.close();
        }
        catch (SQLException sqle) {
          logger.error(sqle);
        }
      }
      if (con != null) {
        try {
          con.close();
        }
        catch (SQLException sqle) {
          logger.error(sqle);
        }
      }
    }
    return list;
  }

  /**
   * Returns distinct request days within the last 3650 days as YYYY.MM.DD strings, in the form
   * getListByRequestTime accepts.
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
    }
    catch (SQLException sqle) {
      logger.warn(sqle);
      throw sqle;
    }
    finally {
      if (rs != null) {
        try {
          rs.close();
        }
        catch (SQLException sqle) {
          logger.error(sqle);
        }
      }
      if (pstmt != null) {
        try {
          pstmt.close();
        }
        catch (SQLException sqle) {
          logger.error(sqle);
        }
      }
      if (con != null) {
        try {
          con.close();
        }
        catch (SQLException sqle) {
          logger.error(sqle);
        }
      }
    }
    return list;
  }

    /**
     * Returns the signed gap between date and now in whole days, truncated toward zero by integer
     * division. For example, 30 hours ago gives -108000000 / 86400000 = -1, and 12 hours ahead
     * gives 43200000 / 86400000 = 0. A null date throws NullPointerException.
     */
    private int compareDate(Date date) {
        // 86400000 milliseconds per day, which fits within int.
        int secondDay = 24 * 60 * 60 * 1000;
       
        // The subtraction and division run in long, and only the day count is narrowed to int.
        return (int) ((date.getTime() - System.currentTimeMillis()) / secondDay);

    }
}
