/*
 * Maps one row of the FLOW_PRESS table onto a mutable object and back, and lists a user's rows.
 * Each column has a field with a getter and setter; insertIntoDb, saveToDb, deleteFromDb and
 * loadFromDb bind those fields to fixed SQL statements keyed on id. Each comes as a pair: the
 * no-argument form opens a connection from ConnectionManager, hands it to the form taking a
 * Connection, and closes it, while the Connection form leaves the connection to the caller.
 * insertIntoDb assigns id itself, so the other three need an id from the constructor, setId or an
 * earlier insert. getList ignores instance state and returns rows as string arrays, and equality,
 * ordering and hashing rest on id alone.
 */
package com.torbedex.bpms;

import com.torbedex.ApplicationException;
import com.torbedex.DbObjectI;
import com.torbedex.SequenceManager;
import com.torbedex.cache.CacheSizes;
import com.torbedex.database.ConnectionManager;
import com.torbedex.util.DateUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * A record whose identity is its id alone: two objects for the same row still compare equal and
 * hash alike even when their other fields differ.
 */
public class FlowPress implements DbObjectI {
    static Logger logger = Logger.getLogger(ToRead.class);

    /**
     * The 24 placeholders are bound by position in insertIntoDb, so the column order here and the
     * order of the set calls there must match one for one; adding a column means changing both
     * places.
     */
    private static final String INSERT_FLOWPRESS = "INSERT INTO FLOW_PRESS (ID,MAIN_DOC_ID,USERNAME,URL,DB_ID,TITLE,FLOW_NAME,CURR_NODE,PREV_NODE,PREV_USERNAME,AUTHOR,UNIT,CREATED_TIME,START_TIME,REQUEST_TIME,END_TIME,LIMIT_TIME,LIMIT_HOUR,LIMIT_MINUTE,CHECKED,PRESS_NO,PRESS_START_DATE,PRESS_END_DATE,DEST_UNIT) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    /**
     * ID is the 24th placeholder, after the 23 SET columns, which is why saveToDb binds id last.
     */
    private static final String UPDATE_FLOWPRESS = "UPDATE FLOW_PRESS SET MAIN_DOC_ID=?,USERNAME=?,URL=?,DB_ID=?,TITLE=?,FLOW_NAME=?,CURR_NODE=?,PREV_NODE=?,PREV_USERNAME=?,AUTHOR=?,UNIT=?,CREATED_TIME=?,START_TIME=?,REQUEST_TIME=?,END_TIME=?,LIMIT_TIME=?,LIMIT_HOUR=?,LIMIT_MINUTE=?,CHECKED=?,PRESS_NO=?,PRESS_START_DATE=?,PRESS_END_DATE=?,DEST_UNIT=? WHERE ID=?";
    private static final String DELETE_FLOWPRESS = "DELETE FROM FLOW_PRESS WHERE ID=?";
    /**
     * START_TIME is formatted on the database side to whole seconds, so a loaded START_TIME loses
     * any fractional seconds; the Java pattern in loadFromDb must stay in step with this format.
     */
    private static final String LOAD_FLOWPRESS_BYID = "SELECT MAIN_DOC_ID,USERNAME,URL,DB_ID,TITLE,FLOW_NAME,CURR_NODE,PREV_NODE,PREV_USERNAME,AUTHOR,UNIT,CREATED_TIME,TO_CHAR(START_TIME,'YYYY.MM.DD HH24:MI:SS') START_TIME,REQUEST_TIME,END_TIME,LIMIT_TIME,LIMIT_HOUR,LIMIT_MINUTE,CHECKED,PRESS_NO,PRESS_START_DATE,PRESS_END_DATE,DEST_UNIT FROM FLOW_PRESS WHERE ID=?";
    /**
     * In Oracle, ROWNUM is assigned before ORDER BY, so the sort on the raw timestamp (SORT_TIME)
     * sits in the inner query and the outer query keeps the first N; with the limit in the same
     * query, N arbitrary rows would be taken and only then sorted.
     */
    private static final String LOAD_FLOWPRESS_NUM_BYUSER = "SELECT * FROM (SELECT MAIN_DOC_ID,USERNAME,URL,DB_ID,TITLE,FLOW_NAME,CURR_NODE,PREV_NODE,PREV_USERNAME,AUTHOR,UNIT,CREATED_TIME,TO_CHAR(START_TIME,'YYYY.MM.DD HH24:MI:SS') START_TIME,START_TIME SORT_TIME,REQUEST_TIME,END_TIME,LIMIT_TIME,LIMIT_HOUR,LIMIT_MINUTE,CHECKED,PRESS_NO,PRESS_START_DATE,PRESS_END_DATE,DEST_UNIT FROM FLOW_PRESS WHERE USERNAME=? ORDER BY SORT_TIME DESC) WHERE ROWNUM<=?";
    private static final String LOAD_FLOWPRESS_ALL_BYUSER = "SELECT MAIN_DOC_ID,USERNAME,URL,DB_ID,TITLE,FLOW_NAME,CURR_NODE,PREV_USERNAME,AUTHOR,UNIT,CREATED_TIME,TO_CHAR(START_TIME,'YYYY.MM.DD HH24:MI:SS') START_TIME,REQUEST_TIME,END_TIME,LIMIT_TIME,LIMIT_HOUR,LIMIT_MINUTE,CHECKED,PRESS_NO,PRESS_START_DATE,PRESS_END_DATE,DEST_UNIT FROM FLOW_PRESS WHERE USERNAME=? ORDER BY START_TIME DESC";
    /**
     * Chosen when a DB_ID is given; it has no row limit, so getList's RowNum argument is not
     * applied on this path.
     */
    private static final String LOAD_FLOWPRESS_BY_DBID = "SELECT MAIN_DOC_ID,USERNAME,URL,DB_ID,TITLE,FLOW_NAME,CURR_NODE,PREV_USERNAME,AUTHOR,UNIT,CREATED_TIME,TO_CHAR(START_TIME,'YYYY.MM.DD HH24:MI:SS') START_TIME,REQUEST_TIME,END_TIME,LIMIT_TIME,LIMIT_HOUR,LIMIT_MINUTE,CHECKED,PRESS_NO,PRESS_START_DATE,PRESS_END_DATE,DEST_UNIT FROM FLOW_PRESS WHERE USERNAME=? AND DB_ID=? ORDER BY START_TIME DESC";
    private long id;
    /**
     * String columns start as empty strings, so a new record inserts "" rather than NULL for any
     * column left unset; the timestamps start null and are bound as SQL NULL.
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
    private Timestamp CREATED_TIME;
    private Timestamp START_TIME;
    private Timestamp REQUEST_TIME;
    private Timestamp END_TIME;
    /**
     * The three limit values default to 0 and are stored and loaded as plain numbers; nothing in
     * this class combines them.
     */
    private long LIMIT_TIME;
    private long LIMIT_HOUR;
    private long LIMIT_MINUTE;
    private boolean CHECKED = false;
    private long PRESS_NO = 0;
    private Timestamp PRESS_START_DATE;
    private Timestamp PRESS_END_DATE;
    private String DEST_UNIT = "";

    public FlowPress() {
    }

    /**
     * Sets only the key. Call loadFromDb next to fill the rest; saveToDb on such an object would
     * write the default empty strings, zeros and nulls over the whole row.
     */
    public FlowPress(long id) {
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
     * Owns its connection: takes one from ConnectionManager and closes it in finally even when the
     * insert fails. The insert's SQLException is logged and rethrown, while a failure to close is
     * only logged.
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
     * Does not close con, so a caller can run several statements on one connection or transaction
     * and must close it itself.
     */
    public void insertIntoDb(Connection con) throws SQLException {
        PreparedStatement pstmt = null;
        try {
            pstmt = con.prepareStatement(INSERT_FLOWPRESS);
            int i = 1;
            // A fresh id is drawn before binding and overwrites any id already set, so inserting
            // twice from one object adds two rows with different ids; the field keeps the new
            // value even if executeUpdate then fails.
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
                    logger.error(e);
                }
            }
        }
    }

    /**
     * Same connection handling as insertIntoDb(), around the update.
     */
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
     * Writes every field over the row with the matching id, so a field never set or loaded
     * replaces its column with "", 0 or NULL. If no row has that id, zero rows change and no error
     * is raised.
     */
    public void saveToDb(Connection con) throws SQLException {
        PreparedStatement pstmt = null;
        try {
            pstmt = con.prepareStatement(UPDATE_FLOWPRESS);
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
     * Same connection handling as insertIntoDb(), around the delete.
     */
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
     * Uses only id. Deleting an id with no row changes nothing and raises no error, and the
     * in-memory fields keep their values.
     */
    public void deleteFromDb(Connection con) throws SQLException {
        PreparedStatement pstmt = null;
        try {
            pstmt = con.prepareStatement(DELETE_FLOWPRESS);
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
     * Only SQLException is caught and logged here; the ApplicationException for a missing row
     * passes straight through, though the connection is still closed in finally.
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
     * Replaces every field from the row with the current id, reading columns by position in
     * LOAD_FLOWPRESS_BYID's order. Per JDBC, SQL NULL comes back as null for strings and
     * timestamps and as 0 or false for numbers and CHECKED, so the empty-string defaults do not
     * survive a load.
     */
    public void loadFromDb(Connection con) throws SQLException, ApplicationException {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            pstmt = con.prepareStatement(LOAD_FLOWPRESS_BYID);
            pstmt.setLong(1, id);
            rs = pstmt.executeQuery();
            if (rs.next()) {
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
                // LOAD_FLOWPRESS_BYID gives START_TIME as text.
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
            } else {
                // No row for id: the result set and statement are closed before throwing, and
                // finally closes them again, which JDBC treats as having no effect on an already
                // closed object. The fields keep their earlier values.
                rs.close();
                pstmt.close();
                throw new ApplicationException("Failed to read FLOW_PRESS with id "
                        + id + " from database.");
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
     * Reads only its arguments, which shadow the USERNAME and DB_ID fields, so the object's own
     * state is neither used nor changed. It returns String[6] rows, newest first, or an empty list
     * when nothing matches.
     */
    public ArrayList getList(String USERNAME, int DB_ID, int RowNum) throws SQLException, ApplicationException {
        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        ArrayList list = new ArrayList();
        try {
            con = ConnectionManager.getConnection();
            // DB_ID wins over RowNum: getList("u", 5, 10) returns every row of user u with DB_ID 5
            // and ignores the 10, getList("u", 0, 10) returns u's latest ten, and getList("u", 0,
            // 0) returns all of u's rows. A negative RowNum reaches the ROWNUM<=? test and yields
            // no rows.
            if (DB_ID != 0) {
                pstmt = con.prepareStatement(LOAD_FLOWPRESS_BY_DBID);
                pstmt.setString(1, USERNAME);
                pstmt.setInt(2, DB_ID);
            } else if (RowNum != 0) {
                pstmt = con.prepareStatement(LOAD_FLOWPRESS_NUM_BYUSER);
                pstmt.setString(1, USERNAME);
                pstmt.setInt(2, RowNum);
            } else {
                pstmt = con.prepareStatement(LOAD_FLOWPRESS_ALL_BYUSER);
                pstmt.setString(1, USERNAME);
            }
            rs = pstmt.executeQuery();
            while (rs.next()) {
                // Columns are read by name, so the three queries need only share these six.
                // START_TIME arrives as the TO_CHAR text, for example in yyyy.MM.dd HH:mm:ss form,
                // and DB_ID arrives as the number's string form.
                String[] array = new String[6];
                array[0] = rs.getString("TITLE");
                array[1] = rs.getString("AUTHOR");
                array[2] = rs.getString("CURR_NODE");
                array[3] = rs.getString("START_TIME");
                array[4] = rs.getString("URL");
                array[5] = rs.getString("DB_ID");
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
            // Result set, statement and connection are each closed in their own try, so one
            // failing close is logged without skipping the others.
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
     * Orders by id. The same instance gives 0. Only FlowPress instances are compared by id;
     * anything else, null included, gives 1.
     */
    public int compareTo(Object object) {
        if (this == object) {
            return 0;
        }
        // The branches return exactly 1, 0 or -1: ids 7 and 3 give 1, and ids 3 and 7 give -1.
        if ((object != null) && (object instanceof FlowPress)) {
            if (id > ((FlowPress) object).getId()) {
                return 1;
            } else if (id == ((FlowPress) object).getId()) {
                return 0;
            } else {
                return -1;
            }
        }
        return 1;
    }

    /**
     * True only for the same instance or for a FlowPress with an equal id.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if ((object != null) && (object instanceof FlowPress)) {
            return id == ((FlowPress) object).getId();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR of its high and low halves, the same mix
        // Long.hashCode uses: id 5 hashes to 5, and id 4294967296 (2^32) hashes to 1. Only id
        // takes part, which keeps it consistent with equals.
        return (int) (id ^ (id >>> 32));
    }

    /**
     * Estimates the object's memory for a cache by adding fixed CacheSizes amounts for the longs,
     * CHECKED and the timestamps to sizes of ten string fields. Those string sizes depend on
     * current contents, so the result changes whenever those strings change.
     */
    public int getCachedSize() {
        int size = 0;
        size += CacheSizes.sizeOfLong();
        size += CacheSizes.sizeOfString(getMAIN_DOC_ID());
        size += CacheSizes.sizeOfString(getURL());
        size += CacheSizes.sizeOfString(getTITLE());
        size += CacheSizes.sizeOfString(getFLOW_NAME());
        size += CacheSizes.sizeOfString(getCURR_NODE());
        size += CacheSizes.sizeOfString(getPREV_NODE());
        size += CacheSizes.sizeOfString(getPREV_USERNAME());
        size += CacheSizes.sizeOfString(getAUTHOR());
        size += CacheSizes.sizeOfString(getUNIT());
        // One fixed slot each for CREATED_TIME, START_TIME, REQUEST_TIME and END_TIME; sizeOfDate
        // takes no argument, so a null timestamp counts the same.
        size += CacheSizes.sizeOfDate();
        size += CacheSizes.sizeOfDate();
        size += CacheSizes.sizeOfDate();
        size += CacheSizes.sizeOfDate();
        // These three are LIMIT_TIME, LIMIT_HOUR and LIMIT_MINUTE; CHECKED and PRESS_NO follow.
        size += CacheSizes.sizeOfLong();
        size += CacheSizes.sizeOfLong();
        size += CacheSizes.sizeOfLong();
        size += CacheSizes.sizeOfBoolean();
        size += CacheSizes.sizeOfLong();
        // PRESS_START_DATE and PRESS_END_DATE, again a fixed size whether set or null.
        size += CacheSizes.sizeOfDate();
        size += CacheSizes.sizeOfDate();
        size += CacheSizes.sizeOfString(getDEST_UNIT());
        return size;
    }

}
