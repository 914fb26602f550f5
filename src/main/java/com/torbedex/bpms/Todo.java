package com.torbedex.bpms;

import com.torbedex.ApplicationException;
import com.torbedex.json.JSONArray;
import com.torbedex.json.JSONException;
import com.torbedex.json.JSONObject;
import com.torbedex.util.StringUtils;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import sun.jdbc.rowset.CachedRowSet;

/**
 * 待办事宜 .
 */

@SuppressWarnings("unchecked")
public class Todo {
    /**
     * Shared by every method: SQL failures in the main path are logged at warn and rethrown, and
     * failures while closing resources are logged at error and swallowed, so a close error never
     * hides the original exception.
     */
    static Logger logger = Logger.getLogger(Todo.class);

    /**
     * The 24 placeholders follow this column list exactly, with ID first; insertIntoDb binds them
     * in the same order with a running index, so a column added here must be bound at the same
     * position there.
     */
    private static final String INSERT_TODO = "INSERT INTO TODO (ID,MAIN_DOC_ID,USERNAME,URL,DB_ID,TITLE,FLOW_NAME,CURR_NODE,PREV_NODE,PREV_USERNAME,AUTHOR,UNIT,CREATED_TIME,START_TIME,REQUEST_TIME,END_TIME,LIMIT_TIME,LIMIT_HOUR,LIMIT_MINUTE,CHECKED,PRESS_NO,PRESS_START_DATE,PRESS_END_DATE,DEST_UNIT) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

    /**
     * The 23 SET columns come first and ID is the 24th parameter; saveToDb binds the id last for
     * that reason.
     */
    private static final String UPDATE_TODO = "UPDATE TODO SET MAIN_DOC_ID=?,USERNAME=?,URL=?,DB_ID=?,TITLE=?,FLOW_NAME=?,CURR_NODE=?,PREV_NODE=?,PREV_USERNAME=?,AUTHOR=?,UNIT=?,CREATED_TIME=?,START_TIME=?,REQUEST_TIME=?,END_TIME=?,LIMIT_TIME=?,LIMIT_HOUR=?,LIMIT_MINUTE=?,CHECKED=?,PRESS_NO=?,PRESS_START_DATE=?,PRESS_END_DATE=?,DEST_UNIT=? WHERE ID=?";

    private static final String DELETE_TODO = "DELETE FROM TODO WHERE ID=?";

    /**
     * Unlike the list queries, which format START_TIME1 as a day only, this one keeps hours,
     * minutes and seconds in START_TIME1.
     */
    private static final String LOAD_TODO_BYID = "SELECT MAIN_DOC_ID,USERNAME,PREV_USERNAME,URL,DB_ID,TITLE,FLOW_NAME,CURR_NODE,PREV_USERNAME,AUTHOR,UNIT,CREATED_TIME,TO_CHAR(START_TIME,'YYYY.MM.DD HH24:MI:SS') START_TIME1,REQUEST_TIME, TO_CHAR(END_TIME,'YYYY.MM.DD') END_TIME,LIMIT_TIME,LIMIT_HOUR,LIMIT_MINUTE,CHECKED,PRESS_NO,PRESS_START_DATE,PRESS_END_DATE,DEST_UNIT,INST_DEG FROM TODO WHERE ID=?";

    /**
     * ROWNUM is applied in the outer query, after the inner ORDER BY, so RowNum = 5 keeps the
     * first five rows in INST_DEG ascending, newest START_TIME first order rather than five
     * arbitrary rows.
     */
    private static final String LOAD_TODO_NUM_BYUSER = "SELECT MAIN_DOC_ID,USERNAME,PREV_USERNAME,URL,DB_ID,TITLE,FLOW_NAME,CURR_NODE,PREV_USERNAME,AUTHOR,UNIT,CREATED_TIME,TO_CHAR(START_TIME,'YYYY.MM.DD') START_TIME1,REQUEST_TIME,TO_CHAR(END_TIME,'YYYY.MM.DD') END_TIME,LIMIT_TIME,LIMIT_HOUR,LIMIT_MINUTE,CHECKED,PRESS_NO,PRESS_START_DATE,PRESS_END_DATE,DEST_UNIT,INST_DEG FROM (SELECT * FROM TODO WHERE USERNAME=? ORDER BY INST_DEG, START_TIME DESC) WHERE ROWNUM<=?";

    /**
     * Every row for the user, lowest INST_DEG first and, within the same INST_DEG, the most recent
     * START_TIME first.
     */
    private static final String LOAD_TODO_ALL_BYUSER = "SELECT MAIN_DOC_ID,USERNAME,PREV_USERNAME,URL,DB_ID,TITLE,FLOW_NAME,CURR_NODE,PREV_USERNAME,AUTHOR,UNIT,CREATED_TIME,TO_CHAR(START_TIME,'YYYY.MM.DD') START_TIME1,REQUEST_TIME, TO_CHAR(END_TIME,'YYYY.MM.DD') END_TIME,LIMIT_TIME,LIMIT_HOUR,LIMIT_MINUTE,CHECKED,PRESS_NO,PRESS_START_DATE,PRESS_END_DATE,DEST_UNIT,INST_DEG FROM TODO WHERE USERNAME=? ORDER BY INST_DEG, START_TIME DESC";

    /**
     * Same ordering as the all-rows query, narrowed to one DB_ID; getList and getList_AJAX pick it
     * whenever DB_ID is not 0.
     */
    private static final String LOAD_TODO_BY_DBID = "SELECT MAIN_DOC_ID,USERNAME,PREV_USERNAME,URL,DB_ID,TITLE,FLOW_NAME,CURR_NODE,PREV_USERNAME,AUTHOR,UNIT,CREATED_TIME,TO_CHAR(START_TIME,'YYYY.MM.DD') START_TIME1, REQUEST_TIME,TO_CHAR(END_TIME,'YYYY.MM.DD') END_TIME,LIMIT_TIME,LIMIT_HOUR,LIMIT_MINUTE,CHECKED,PRESS_NO,PRESS_START_DATE,PRESS_END_DATE,DEST_UNIT,INST_DEG FROM TODO WHERE USERNAME=? AND DB_ID=? ORDER BY INST_DEG,START_TIME DESC";

    /**
     * The same 'YYYY.MM.DD' string is bound to both parameters: the first bound is midnight of
     * that day and adding 1 to an Oracle date adds one day, so the window covers exactly that
     * calendar day.
     */
    private static final String LOAD_TODO_BY_STARTTIME = "SELECT MAIN_DOC_ID,USERNAME,PREV_USERNAME,URL,DB_ID,TITLE,FLOW_NAME,CURR_NODE,PREV_USERNAME,AUTHOR,UNIT,CREATED_TIME,TO_CHAR(START_TIME,'YYYY.MM.DD') START_TIME1,REQUEST_TIME,TO_CHAR(END_TIME,'YYYY.MM.DD') END_TIME,LIMIT_TIME,LIMIT_HOUR,LIMIT_MINUTE,CHECKED,PRESS_NO,PRESS_START_DATE,PRESS_END_DATE,DEST_UNIT,INST_DEG FROM TODO WHERE USERNAME=? AND START_TIME >= to_date(?, 'YYYY.MM.DD') and START_TIME < to_date(?, 'YYYY.MM.DD')+1 ORDER BY INST_DEG,START_TIME DESC";

    /**
     * Same one-day window as the START_TIME query but on REQUEST_TIME, and only for rows whose
     * REQUEST_TIME is later than 3650 days before now; results are ordered by REQUEST_TIME rather
     * than START_TIME.
     */
    private static final String LOAD_TODO_BY_REQUESTTIME = "SELECT MAIN_DOC_ID,USERNAME,PREV_USERNAME,URL,DB_ID,TITLE,FLOW_NAME,CURR_NODE,PREV_USERNAME,AUTHOR,UNIT,CREATED_TIME,TO_CHAR(START_TIME,'YYYY.MM.DD') START_TIME1, REQUEST_TIME,TO_CHAR(END_TIME,'YYYY.MM.DD') END_TIME,LIMIT_TIME,LIMIT_HOUR,LIMIT_MINUTE,CHECKED,PRESS_NO,PRESS_START_DATE,PRESS_END_DATE,DEST_UNIT,INST_DEG FROM TODO WHERE REQUEST_TIME>sysdate-3650 AND USERNAME=? AND REQUEST_TIME >= to_date(?, 'YYYY.MM.DD') and REQUEST_TIME < to_date(?, 'YYYY.MM.DD')+1 ORDER BY INST_DEG,REQUEST_TIME DESC";


    /**
     * Keeps only rows whose REQUEST_TIME is already earlier than the current database time, for
     * one user and one DB_ID; getListByChaoshi uses it.
     */
    private static final String LOAD_TODO_BY_REQUESTTIME1 = "SELECT MAIN_DOC_ID,USERNAME,PREV_USERNAME,URL,DB_ID,TITLE,FLOW_NAME,CURR_NODE,PREV_USERNAME,AUTHOR,UNIT,CREATED_TIME,TO_CHAR(START_TIME,'YYYY.MM.DD') START_TIME1,REQUEST_TIME, TO_CHAR(END_TIME,'YYYY.MM.DD') END_TIME,LIMIT_TIME,LIMIT_HOUR,LIMIT_MINUTE,CHECKED,PRESS_NO,PRESS_START_DATE,PRESS_END_DATE,DEST_UNIT,INST_DEG FROM TODO WHERE USERNAME=? AND DB_ID=? AND REQUEST_TIME<SYSDATE ORDER BY INST_DEG, START_TIME DESC";

    /**
     * Returns each distinct START_TIME day for the user in the 'YYYY.MM.DD' form that
     * LOAD_TODO_BY_STARTTIME expects as its day parameter.
     */
    private static final String LIST_STARTTIME = "select distinct to_char(START_TIME, 'YYYY.MM.DD') START_TIME from todo where USERNAME=? order by START_TIME desc";

    /**
     * Distinct REQUEST_TIME days for the user, limited to the same 3650-day range as
     * LOAD_TODO_BY_REQUESTTIME, so every day listed can be passed back to getListByRequestTime.
     */
    private static final String LIST_REQUESTTIME = "select distinct to_char(REQUEST_TIME, 'YYYY.MM.DD') REQUEST_TIME from todo where REQUEST_TIME>sysdate-3650 AND USERNAME=? order by REQUEST_TIME desc";

    private static final String LOAD_DBCOUNT = "select m.module_id, m.module_name, count(t.db_id) dbcount from flow_module m, todo t where m.module_id=t.db_id and t.username=? group by m.module_id, m.module_name order by module_id desc";

    /**
     * Turns the REQUEST_TIME date into the yyyy.MM.dd text stored at array index 7 by the
     * String-array list methods.
     */
    private SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd");

    /**
     * Parses the first 19 characters of the REQUEST_TIME string in both getList_AJAX overloads, so
     * that string must start in year-month-day hour:minute:second form with dashes and colons.
     */
    private SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * ID.
     */
    private long id;

    /**
     * 主文档ID .
     */
    private String MAIN_DOC_ID = "";

    /**
     * 用户名 .
     */
    private String USERNAME = "";

    /**
     * URL .
     */
    private String URL = "";

    /**
     * 数据库ID .
     */
    private int DB_ID = 0;

    /**
     * 标题 .
     */
    private String TITLE = "";

    /**
     * 流程名称．
     */
    private String FLOW_NAME = "";

    /**
     * 当前节点名称.
     */
    private String CURR_NODE = "";

    /**
     * 前置节点名称.
     */
    private String PREV_NODE = "";

    /**
     * 前一节点用户名 .
     */
    private String PREV_USERNAME = "";

    /**
     * 发起人 .
     */
    private String AUTHOR = "";

    /**
     * 发起部门 .
     */
    private String UNIT = "";

    /**
     * 创建时间 .
     */
    private Timestamp CREATED_TIME;

    /**
     * 开始时间 .
     */
    private Timestamp START_TIME;

    /**
     * 要求办结时间 .
     */
    private Timestamp REQUEST_TIME;

    /**
     * 完成时间 .
     */
    private Timestamp END_TIME;

    /**
     * 时限天 .
     */
    private long LIMIT_TIME;

    /**
     * 时限小时 .
     */
    private long LIMIT_HOUR;

    /**
     * 时限分钟 .
     */
    private long LIMIT_MINUTE;

    /**
     * 是否阅读 .
     */
    private boolean CHECKED = false;

    /**
     * 催办人 .
     */
    private long PRESS_NO = 0;

    /**
     * 催办发起时间 .
     */
    private Timestamp PRESS_START_DATE;

    /**
     * 催办完成时间 .
     */
    private Timestamp PRESS_END_DATE;

    /**
     * 目标部门 .
     */
    private String DEST_UNIT = "";

    private int userId = 0;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * 默认构造方法.
     */
    public Todo() {
    }

    /**
     * 带有id属性的构造方法.
     *
     * @param id long
     */
    public Todo(long id) {
        // The id set here selects the row that loadFromDb, saveToDb and deleteFromDb work on;
        // insertIntoDb replaces it with a new sequence value.
        this.id = id;
    }

    /**
     * 获得id .
     *
     * @return long
     */
    public long getId() {
        return id;
    }

    /**
     * 设置id
     *
     * @param id long
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * 获得MAIN_DOC_ID
     *
     * @return String
     */
    public String getMAIN_DOC_ID() {
        return MAIN_DOC_ID;
    }

    /**
     * 设置MAIN_DOC_ID
     *
     * @param MAIN_DOC_ID String
     */
    public void setMAIN_DOC_ID(String MAIN_DOC_ID) {
        this.MAIN_DOC_ID = MAIN_DOC_ID;
    }

    /**
     * 获得USERNAME
     *
     * @return String
     */
    public String getUSERNAME() {
        return USERNAME;
    }

    /**
     * 设置USERNAME
     *
     * @param USERNAME String
     */
    public void setUSERNAME(String USERNAME) {
        this.USERNAME = USERNAME;
    }

    /**
     * 获得URL
     *
     * @return String
     */
    public String getURL() {
        return URL;
    }

    /**
     * 设置URL
     *
     * @param URL String
     */
    public void setURL(String URL) {
        this.URL = URL;
    }

    /**
     * 获得DB_ID
     *
     * @return long
     */
    public long getDB_ID() {
        // The field is an int, so this widens it to long, while the setter still takes an int.
        return DB_ID;
    }

    /**
     * 设置DB_ID
     *
     * @param DB_ID int
     */
    public void setDB_ID(int DB_ID) {
        this.DB_ID = DB_ID;
    }

    /**
     * 获得TITLE
     *
     * @return String
     */
    public String getTITLE() {
        return TITLE;
    }

    /**
     * 设置TITLE
     *
     * @param TITLE String
     */
    public void setTITLE(String TITLE) {
        this.TITLE = TITLE;
    }

    /**
     * 流程说明属性值 FLOW_NAME 的相应的
     * 获取函数.
     *
     * @return 返回 FLOW_NAME 属性值
     */
    public String getFLOW_NAME() {
        return FLOW_NAME;
    }

    /**
     * 流程说明属性值 FLOW_NAME 的相应的
     * 设置函数.
     *
     * @param FLOW_NAME 用于设置 FLOW_NAME 属性值
     */
    public void setFLOW_NAME(String FLOW_NAME) {
        this.FLOW_NAME = FLOW_NAME;
    }

    /**
     * 节点说明属性值 CURR_NODE 的相应的
     * 获取函数.
     *
     * @return 返回 CURR_NODE 属性值
     */
    public String getCURR_NODE() {
        return CURR_NODE;
    }

    /**
     * 节点说明属性值 CURR_NODE 的相应的
     * 设置函数.
     *
     * @param CURR_NODE 用于设置 CURR_NODE 属性值
     */
    public void setCURR_NODE(String CURR_NODE) {
        this.CURR_NODE = CURR_NODE;
    }

    /**
     * 节点说明属性值 PREV_NODE 的相应的
     * 获取函数.
     *
     * @return 返回 PREV_NODE 属性值
     */
    public String getPREV_NODE() {
        return PREV_NODE;
    }

    /**
     * 节点说明属性值 PREV_NODE 的相应的
     * 设置函数.
     *
     * @param PREV_NODE 用于设置 PREV_NODE 属性值
     */
    public void setPREV_NODE(String PREV_NODE) {
        this.PREV_NODE = PREV_NODE;
    }

    /**
     * 前一节点用户名属性值 PREV_USERNAME 的相应的
     * 获取函数.
     *
     * @return 返回 PREV_USERNAME 属性值
     */
    public String getPREV_USERNAME() {
        return PREV_USERNAME;
    }

    /**
     * 前一节点用户名属性值 PREV_USERNAME 的相应的
     * 设置函数.
     *
     * @param PREV_USERNAME 用于设置 PREV_USERNAME 属性值
     */
    public void setPREV_USERNAME(String PREV_USERNAME) {
        this.PREV_USERNAME = PREV_USERNAME;
    }

    /**
     * 获得AUTHOR
     *
     * @return String
     */
    public String getAUTHOR() {
        return AUTHOR;
    }

    /**
     * 设置AUTHOR
     *
     * @param AUTHOR String
     */
    public void setAUTHOR(String AUTHOR) {
        this.AUTHOR = AUTHOR;
    }

    /**
     * 获得UNIT
     *
     * @return String
     */
    public String getUNIT() {
        return UNIT;
    }

    /**
     * 设置UNIT
     *
     * @param UNIT String
     */
    public void setUNIT(String UNIT) {
        this.UNIT = UNIT;
    }

    /**
     * 获得CREATED_TIME
     *
     * @return Timestamp
     */
    public Timestamp getCREATED_TIME() {
        return CREATED_TIME;
    }

    /**
     * 设置CREATED_TIME
     *
     * @param CREATED_TIME Timestamp
     */
    public void setCREATED_TIME(Timestamp CREATED_TIME) {
        this.CREATED_TIME = CREATED_TIME;
    }

    /**
     * 获得START_TIME
     *
     * @return Timestamp
     */
    public Timestamp getSTART_TIME() {
        return START_TIME;
    }

    /**
     * 设置START_TIME
     *
     * @param START_TIME Timestamp
     */
    public void setSTART_TIME(Timestamp START_TIME) {
        this.START_TIME = START_TIME;
    }

    /**
     * 获得REQUEST_TIME
     *
     * @return Timestamp
     */
    public Timestamp getREQUEST_TIME() {
        return REQUEST_TIME;
    }

    /**
     * 设置REQUEST_TIME
     *
     * @param REQUEST_TIME Timestamp
     */
    public void setREQUEST_TIME(Timestamp REQUEST_TIME) {
        this.REQUEST_TIME = REQUEST_TIME;
    }

    /**
     * 获得END_TIME
     *
     * @return Timestamp
     */
    public Timestamp getEND_TIME() {
        return END_TIME;
    }

    /**
     * 设置END_TIME
     *
     * @param END_TIME Timestamp
     */
    public void setEND_TIME(Timestamp END_TIME) {
        this.END_TIME = END_TIME;
    }

    /**
     * 获得LIMIT_TIME
     *
     * @return long
     */
    public long getLIMIT_TIME() {
        return LIMIT_TIME;
    }

    /**
     * 设置LIMIT_TIME
     *
     * @param LIMIT_TIME long
     */
    public void setLIMIT_TIME(long LIMIT_TIME) {
        this.LIMIT_TIME = LIMIT_TIME;
    }

    /**
     * 获得LIMIT_HOUR
     *
     * @return long
     */
    public long getLIMIT_HOUR() {
        return LIMIT_HOUR;
    }

    /**
     * 设置LIMIT_HOUR
     *
     * @param LIMIT_HOUR long
     */
    public void setLIMIT_HOUR(long LIMIT_HOUR) {
        this.LIMIT_HOUR = LIMIT_HOUR;
    }

    /**
     * 获得LIMIT_MINUTE
     *
     * @return long
     */
    public long getLIMIT_MINUTE() {
        return LIMIT_MINUTE;
    }

    /**
     * 设置LIMIT_MINUTE
     *
     * @param LIMIT_MINUTE long
     */
    public void setLIMIT_MINUTE(long LIMIT_MINUTE) {
        this.LIMIT_MINUTE = LIMIT_MINUTE;
    }

    /**
     * 获得CHECKED
     *
     * @return boolean
     */
    public boolean getCHECKED() {
        return CHECKED;
    }

    /**
     * 设置CHECKED
     *
     * @param CHECKED boolean
     */
    public void setCHECKED(boolean CHECKED) {
        this.CHECKED = CHECKED;
    }

    /**
     * 获得PRESS_NO
     *
     * @return long
     */
    public long getPRESS_NO() {
        return PRESS_NO;
    }

    /**
     * 设置PRESS_NO
     *
     * @param PRESS_NO long
     */
    public void setPRESS_NO(long PRESS_NO) {
        this.PRESS_NO = PRESS_NO;
    }

    /**
     * 获得PRESS_START_DATE
     *
     * @return Timestamp
     */
    public Timestamp getPRESS_START_DATE() {
        return PRESS_START_DATE;
    }

    /**
     * 设置PRESS_START_DATE
     *
     * @param PRESS_START_DATE Timestamp
     */
    public void setPRESS_START_DATE(Timestamp PRESS_START_DATE) {
        this.PRESS_START_DATE = PRESS_START_DATE;
    }

    /**
     * 获得PRESS_END_DATE
     *
     * @return Timestamp
     */
    public Timestamp getPRESS_END_DATE() {
        return PRESS_END_DATE;
    }

    /**
     * 设置PRESS_END_DATE
     *
     * @param PRESS_END_DATE Timestamp
     */
    public void setPRESS_END_DATE(Timestamp PRESS_END_DATE) {
        this.PRESS_END_DATE = PRESS_END_DATE;
    }

    /**
     * 获得DEST_UNIT
     *
     * @return String
     */
    public String getDEST_UNIT() {
        return DEST_UNIT;
    }

    /**
     * 设置DEST_UNIT
     *
     * @param DEST_UNIT String
     */
    public void setDEST_UNIT(String DEST_UNIT) {
        this.DEST_UNIT = DEST_UNIT;
    }

    /**
     * 插入数据库方法
     *
     * @throws SQLException
     */
    public void insertIntoDb() throws SQLException {
        // Opens a connection only for this insert; the finally block closes it whether the insert
        // succeeds or throws.
        Connection con = null;

        try {
            con = com.torbedex.database.ConnectionManager.getConnection();
            // A failure is logged by the overload and then again here before it is rethrown, so
            // one SQL error gives two warn entries.
            this.insertIntoDb(con);
        } catch (SQLException e) {
            logger.warn(e);
            throw e;
        } finally {
            // A failure while closing is only logged, so the SQLException from the insert, if any,
            // is the one the caller receives.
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
     * 插入数据库方法
     *
     * @param con Connection
     * @throws SQLException
     */
    public void insertIntoDb(Connection con) throws SQLException {
        PreparedStatement pstmt = null;

        try {
            // The caller supplies and keeps ownership of the connection; only the statement is
            // closed here, so several calls can share one connection or transaction.
            pstmt = con.prepareStatement(INSERT_TODO);

            // The running index keeps each value aligned with its position in the INSERT_TODO
            // column list.
            int i = 1;
            // A new id is taken from SequenceManager before the insert runs and stored in the
            // field, so after a failed insert the object still holds the new id rather than its
            // old one.
            id = com.torbedex.SequenceManager.nextID();
            pstmt.setLong(i++, id);
            pstmt.setString(i++, MAIN_DOC_ID);
            pstmt.setString(i++, USERNAME);
            pstmt.setString(i++, URL);
            // The int DB_ID is bound with setLong; the value is only widened, not changed.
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

            // The update count is not checked, so success means only that the driver raised no
            // SQLException.
            pstmt.executeUpdate();
        } catch (SQLException e) {
            logger.warn(e);
            throw e;
        } finally {
            // Only the statement is closed; the connection belongs to the caller.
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
     * 保存到数据库方法
     *
     * @throws SQLException
     */
    public void saveToDb() throws SQLException {
        Connection con = null;

        try {
            // Same connection handling as insertIntoDb: open, delegate, close in finally.
            con = com.torbedex.database.ConnectionManager.getConnection();
            this.saveToDb(con);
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
     * 保存到数据库方法
     *
     * @param con Connection
     * @throws SQLException
     */
    public void saveToDb(Connection con) throws SQLException {
        PreparedStatement pstmt = null;

        try {
            // Updates every column but ID from the current field values, so any field not loaded
            // or set beforehand, such as an empty string or null timestamp from construction,
            // overwrites what is stored.
            pstmt = con.prepareStatement(UPDATE_TODO);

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
            // The id goes last to fill the WHERE ID=? placeholder after the 23 SET values.
            pstmt.setLong(i++, id);

            // The returned row count is ignored, so an id with no matching row changes nothing and
            // raises no error.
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
     * 删除数据库方法
     *
     * @throws SQLException
     */
    public void deleteFromDb() throws SQLException {
        Connection con = null;

        try {
            // Same pattern as the other connection-owning wrappers.
            con = com.torbedex.database.ConnectionManager.getConnection();
            this.deleteFromDb(con);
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
     * 删除数据库方法
     *
     * @param con Connection
     * @throws SQLException
     */
    public void deleteFromDb(Connection con) throws SQLException {
        PreparedStatement pstmt = null;

        try {
            // Deletes by the id field only; the other fields of the object are untouched and still
            // hold their values afterwards.
            pstmt = con.prepareStatement(DELETE_TODO);
            pstmt.setLong(1, id);
            // Deleting an id that has no row affects zero rows, and no error is raised because the
            // count is not checked.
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
     * 从数据库读取数据方法
     *
     * @throws SQLException,ApplicationException
     */
    public void loadFromDb() throws SQLException, ApplicationException {
        Connection con = null;

        try {
            // ApplicationException from a missing row is not an SQLException, so it passes this
            // catch without the warn log, but finally still closes the connection.
            con = com.torbedex.database.ConnectionManager.getConnection();
            this.loadFromDb(con);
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
     * 从数据库读取数据方法
     *
     * @param con Connection
     * @throws SQLException,ApplicationException
     */
    public void loadFromDb(Connection con) throws SQLException, ApplicationException {
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            // The column list here is read back by position below, starting at 1, and uses the raw
            // START_TIME timestamp instead of the formatted START_TIME1 of the list queries.
            pstmt = con
                    .prepareStatement("SELECT MAIN_DOC_ID,USERNAME,URL,DB_ID,TITLE,FLOW_NAME,CURR_NODE,PREV_NODE,PREV_USERNAME,AUTHOR,UNIT,CREATED_TIME,START_TIME,REQUEST_TIME,END_TIME,LIMIT_TIME,LIMIT_HOUR,LIMIT_MINUTE,CHECKED,PRESS_NO,PRESS_START_DATE,PRESS_END_DATE,DEST_UNIT FROM TODO WHERE ID=?");

            pstmt.setLong(1, id);

            rs = pstmt.executeQuery();

            // With no matching row the result set and statement are closed here before the
            // ApplicationException is thrown; the finally block closes them again, which JDBC
            // treats as a no-op on a closed object, and no field is changed.
            if (!rs.next()) {
                rs.close();

                pstmt.close();

                throw new ApplicationException("Failed to read TODO with id " + id + " from database.");
            }

            // Each read advances the index in the same order as the SELECT list above, so a column
            // moved there must move here too.
            int i = 1;
            MAIN_DOC_ID = rs.getString(i++);
            USERNAME = rs.getString(i++);
            URL = rs.getString(i++);
            // getInt returns 0 when DB_ID is SQL NULL.
            DB_ID = rs.getInt(i++);
            TITLE = rs.getString(i++);
            FLOW_NAME = rs.getString(i++);
            CURR_NODE = rs.getString(i++);
            PREV_NODE = rs.getString(i++);
            PREV_USERNAME = rs.getString(i++);
            AUTHOR = rs.getString(i++);
            UNIT = rs.getString(i++);
            CREATED_TIME = rs.getTimestamp(i++);
            START_TIME = rs.getTimestamp(i++);
            REQUEST_TIME = rs.getTimestamp(i++);
            END_TIME = rs.getTimestamp(i++);
            // For these numeric columns JDBC returns 0 when the value is NULL, so a missing limit
            // cannot be told apart from a zero one.
            LIMIT_TIME = rs.getLong(i++);
            LIMIT_HOUR = rs.getLong(i++);
            LIMIT_MINUTE = rs.getLong(i++);
            // A NULL CHECKED column reads as false.
            CHECKED = rs.getBoolean(i++);
            PRESS_NO = rs.getLong(i++);
            PRESS_START_DATE = rs.getTimestamp(i++);
            PRESS_END_DATE = rs.getTimestamp(i++);
            DEST_UNIT = rs.getString(i++);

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
     * 获取集合数据方法
     *
     * @param USERNAME String
     * @return ArrayList
     * @throws SQLException,ApplicationException
     */
    public ArrayList getList(String USERNAME, int DB_ID, int RowNum) throws SQLException, ApplicationException {
        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        PreparedStatement pstmt2 = null;
        ResultSet rs2 = null;
        ResultSet rs3 = null;
        Statement stmt = null;

        ArrayList list = new ArrayList();

        try {
            con = com.torbedex.database.ConnectionManager.getConnection();

            // A non-zero DB_ID takes priority over RowNum; RowNum is used only when DB_ID is 0,
            // and with both 0 every row for the user is returned. For example DB_ID = 0 and RowNum
            // = 10 gives the first ten rows in INST_DEG, newest-start order.
            if (DB_ID != 0) {
                pstmt = con.prepareStatement(LOAD_TODO_BY_DBID);
                pstmt.setString(1, USERNAME);
                pstmt.setInt(2, DB_ID);
            } else if (RowNum != 0) {
                pstmt = con.prepareStatement(LOAD_TODO_NUM_BYUSER);
                pstmt.setString(1, USERNAME);
                pstmt.setInt(2, RowNum);
            } else {
                pstmt = con.prepareStatement(LOAD_TODO_ALL_BYUSER);
                pstmt.setString(1, USERNAME);
            }

            rs = pstmt.executeQuery();
            int INST_DEG = 0;

            while (rs.next()) {
                // Slots: 0 title, 1 author, 2 current node, 3 start day, 4 URL, 5 DB_ID, 6 main
                // document id, 7 due day as yyyy.MM.dd, 8 colour, 9 previous user name up to its
                // first slash.
                String[] array = new String[10];
                array[0] = rs.getString("TITLE");
                array[1] = rs.getString("AUTHOR");
                array[2] = rs.getString("CURR_NODE");
                array[3] = rs.getString("START_TIME1");
                array[4] = rs.getString("URL");
                array[5] = rs.getString("DB_ID");
                array[6] = rs.getString("MAIN_DOC_ID");
                // getDate returns null when REQUEST_TIME is NULL; formatting null then throws, the
                // catch below sets slot 7 to an empty string and slot 8 stays null.
                Date date = rs.getDate("REQUEST_TIME");
                INST_DEG = rs.getInt("INST_DEG");
                try {
                    array[7] = df.format(date);
                    // compareDate gives whole days until the due date, truncated toward zero: due
                    // 10 hours ago gives 0 and yellow, due 30 hours ago gives -1 and red, due in
                    // 30 hours gives 1 and no colour.
                    if (compareDate(date) == 0) {
                        array[8] = ("yellow");
                    } else if (compareDate(date) < 0) {
                        array[8] = ("red");
                    } else {
                        array[8] = ("");
                    }
                } catch (Exception ex) {
                    array[7] = ("");
                }
                array[9] = rs.getString("PREV_USERNAME");
                // Keeps only the part before the first '/' of the previous user name, for example
                // "X/Y/Z" becomes "X"; null, blank or slash-free values become an empty string.
                if (array[9] == null || array[9].trim().equals("") || array[9].indexOf("/") < 0) {
                    array[9] = ("");
                } else {
                    array[9] = array[9].substring(0, array[9].indexOf("/"));
                }
                list.add(array);
            }

            // The user name must contain '/': indexOf returns -1 otherwise and substring(0, -1)
            // throws StringIndexOutOfBoundsException, which is not caught here but still runs the
            // finally block.
            int pos = USERNAME.indexOf("/");
            String name = USERNAME.substring(0, pos);

            // end_time > sysdate-1 keeps delegation rows that ended less than one day ago as well
            // as those still running.
            String sql_config = "select impower_user_name ,beimpower_user_id,impower_type,node_id from section_config where beimpower_user_name like ? and end_time > sysdate-1";
            pstmt2 = con.prepareStatement(sql_config);

            // Prefix match on the part of the user name before '/', so "X" also matches names
            // beginning with "X" followed by other characters.
            pstmt2.setString(1, name + "%");

            rs2 = pstmt2.executeQuery();

            while (rs2.next()) {
                String impower_user_name = rs2.getString("impower_user_name");
                String impower_type = rs2.getString("impower_type");
                String userid = rs2.getString("beimpower_user_id");
                String node_id = rs2.getString("node_id");

                // A leading quote is added before parsing, so a stored node_id of A','B' is read
                // as the list A, B. A NULL node_id becomes the text 'null, which parses to the
                // single value null, so the list is never empty and the IN clause below always has
                // at least one placeholder.
                List nodes = splitSqlList("'" + node_id);
                // Only placeholders go into the SQL text; every configured value is bound as a
                // parameter below.
                String sql = "SELECT ID,MAIN_DOC_ID,USER_ID,USERNAME,PREV_USERNAME,URL,DB_ID,TITLE,FLOW_NAME,CURR_NODE,PREV_USERNAME,AUTHOR,UNIT,CREATED_TIME,TO_CHAR(START_TIME,'YYYY.MM.DD') START_TIME1, REQUEST_TIME,TO_CHAR(END_TIME,'YYYY.MM.DD') END_TIME,LIMIT_TIME,LIMIT_HOUR,LIMIT_MINUTE,CHECKED,PRESS_NO,PRESS_START_DATE,PRESS_END_DATE,DEST_UNIT,INST_DEG FROM TODO WHERE USERNAME like ?  AND DB_ID=? ";
                sql += "  and flow_name=? and curr_node in (" + placeholders(nodes.size()) + ") ";
                sql += " ORDER BY INST_DEG, START_TIME DESC";
                // The current statement is also kept in stmt so the outer finally can close it if
                // anything in this iteration throws.
                PreparedStatement ps = con.prepareStatement(sql);
                stmt = ps;
                // Another prefix match, this time on the configured user name, together with the
                // DB_ID passed in; with DB_ID 0 this matches only rows whose DB_ID is 0.
                ps.setString(1, impower_user_name + "%");
                ps.setInt(2, DB_ID);
                // impower_type from the config row is compared with flow_name.
                ps.setString(3, impower_type);
                // Node values start at parameter 4, after the user name, DB_ID and flow name.
                for (int k = 0; k < nodes.size(); k++) {
                    ps.setString(4 + k, (String) nodes.get(k));
                }
                rs3 = ps.executeQuery();
                while (rs3.next()) {
                    String[] array = new String[14];
                    array[0] = rs3.getString("TITLE");
                    array[1] = rs3.getString("AUTHOR");
                    array[2] = rs3.getString("CURR_NODE");
                    array[3] = rs3.getString("START_TIME1");
                    array[4] = rs3.getString("URL");
                    array[5] = rs3.getString("DB_ID");
                    array[6] = rs3.getString("MAIN_DOC_ID");
                    Date date = rs3.getDate("REQUEST_TIME");
                    INST_DEG = rs3.getInt("INST_DEG");
                    try {
                        array[7] = df.format(date);
                        if (compareDate(date) == 0) {
                            array[8] = ("yellow");
                        } else if (compareDate(date) < 0) {
                            array[8] = ("red");
                        } else {
                            array[8] = ("");
                        }
                    } catch (Exception ex) {
                        array[7] = ("");
                    }
                    array[9] = rs3.getString("PREV_USERNAME");
                    if (array[9] == null || array[9].trim().equals("") || array[9].indexOf("/") < 0) {
                        array[9] = ("");
                    } else {
                        array[9] = array[9].substring(0, array[9].indexOf("/"));
                    }
                    array[10] = rs3.getString("user_id");
                    array[11] = rs3.getString("username");

                    // Backslashes become slashes before the split, so either separator style gives
                    // the same segments; a NULL URL throws NullPointerException here.
                    String temp_url = rs3.getString("URL").replace('\\', '/');
                    String[] result = StringUtils.split(temp_url, "/");

                    String db = "";
                    // Takes segment index 4 of the split URL; a URL with fewer segments throws
                    // ArrayIndexOutOfBoundsException, which is not an SQLException and so leaves
                    // the method through finally only.
                    db = result[4];
                    array[12] = db;

                    array[13] = rs3.getString("id");
                    String url = array[4].replace('\\', '/');
                    String[] result2 = StringUtils.split(url, "/");
                    // Segment 2 is used as the host and segment 3 as the first path part of the
                    // new link.
                    String host = result2[2];
                    String temp = result2[3];
                    String ids = result2[6];
                    // Takes the first 32 characters of segment 6; a shorter segment throws
                    // StringIndexOutOfBoundsException. This local id shadows the field, so the
                    // object's id is not changed.
                    String id = ids.substring(0, 32);
                    String url_temp = "http://" + host + "/" + temp;
                    // Replaces slot 4 with a link built from the host, first path part and a fixed
                    // form path, with DB, ID, AuM and userid query values joined in as they are,
                    // without any encoding.
                    array[4] = url_temp + "/Authorization.nsf/loginmain?OpenForm&Login&DB=" + array[12] + "&ID=" + id
                            + "&AuM=" + array[10] + "&userid=" + userid;
                    list.add(array);
                }
                // The per-row result set and statement are closed at the end of each config row
                // and set to null, so the finally block does not close them a second time; errors
                // here are ignored.
                if (rs3 != null) {
                    try {
                        rs3.close();
                    } catch (SQLException e) {
                    }
                }
                rs3 = null;
                if (stmt != null) {
                    try {
                        stmt.close();
                    } catch (SQLException e) {
                    }
                }
                stmt = null;
            }

        } catch (SQLException e) {
            logger.warn(e);
            throw e;
        } finally {
            // Resources are released child first, result sets, then statements, then the
            // connection, each in its own try so one failure does not stop the others.
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    logger.error(e);
                }
            }
            if (rs2 != null) {
                try {
                    rs2.close();
                } catch (SQLException e) {
                    logger.error(e);
                }
            }
            if (rs3 != null) {
                try {
                    rs3.close();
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
            if (pstmt2 != null) {
                try {
                    pstmt2.close();
                } catch (SQLException e) {
                    logger.error(e);
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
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
        // An empty list means no own rows and no delegated rows matched; SQL errors are thrown
        // rather than returned as an empty list.
        return list;
    }

    /**
     * 获取集合数据方法(按当前节点排序)
     *
     * @param USERNAME String
     * @return ArrayList
     * @throws SQLException,ApplicationException
     */
    public ArrayList get_SGS_List(String USERNAME, int DB_ID, int RowNum) throws SQLException, ApplicationException {
        // Follows the same two phases as getList, but the own-row queries for a DB_ID or for all
        // rows and each delegated query are ordered by CURR_NODE; the RowNum path still uses
        // LOAD_TODO_NUM_BYUSER and so keeps the INST_DEG and START_TIME order.
        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        PreparedStatement pstmt2 = null;
        ResultSet rs2 = null;
        ResultSet rs3 = null;
        Statement stmt = null;

        String SGS_LOAD_TODO_ALL_BYUSER = "SELECT MAIN_DOC_ID,USERNAME,PREV_USERNAME,URL,DB_ID,TITLE,FLOW_NAME,CURR_NODE,PREV_USERNAME,AUTHOR,UNIT,CREATED_TIME,TO_CHAR(START_TIME,'YYYY.MM.DD') START_TIME1,REQUEST_TIME, TO_CHAR(END_TIME,'YYYY.MM.DD') END_TIME,LIMIT_TIME,LIMIT_HOUR,LIMIT_MINUTE,CHECKED,PRESS_NO,PRESS_START_DATE,PRESS_END_DATE,DEST_UNIT,INST_DEG FROM TODO WHERE USERNAME=? ";
        // The ORDER BY is appended to the base text, giving a query sorted only by current node
        // name.
        SGS_LOAD_TODO_ALL_BYUSER += "ORDER BY CURR_NODE";
        String SGS_LOAD_TODO_BY_DBID = "SELECT MAIN_DOC_ID,USERNAME,PREV_USERNAME,URL,DB_ID,TITLE,FLOW_NAME,CURR_NODE,PREV_USERNAME,AUTHOR,UNIT,CREATED_TIME,TO_CHAR(START_TIME,'YYYY.MM.DD') START_TIME1, REQUEST_TIME,TO_CHAR(END_TIME,'YYYY.MM.DD') END_TIME,LIMIT_TIME,LIMIT_HOUR,LIMIT_MINUTE,CHECKED,PRESS_NO,PRESS_START_DATE,PRESS_END_DATE,DEST_UNIT,INST_DEG FROM TODO WHERE USERNAME=? AND DB_ID=? ";
        SGS_LOAD_TODO_BY_DBID += "ORDER BY CURR_NODE";

        ArrayList list = new ArrayList();

        try {
            con = com.torbedex.database.ConnectionManager.getConnection();

            // Same precedence as getList: DB_ID first, then RowNum, then all rows.
            if (DB_ID != 0) {
                pstmt = con.prepareStatement(SGS_LOAD_TODO_BY_DBID);
                pstmt.setString(1, USERNAME);
                pstmt.setInt(2, DB_ID);
            } else if (RowNum != 0) {
                pstmt = con.prepareStatement(LOAD_TODO_NUM_BYUSER);
                pstmt.setString(1, USERNAME);
                pstmt.setInt(2, RowNum);
            } else {
                pstmt = con.prepareStatement(SGS_LOAD_TODO_ALL_BYUSER);
                pstmt.setString(1, USERNAME);
            }

            rs = pstmt.executeQuery();
            int INST_DEG = 0;

            // Builds the same 10-slot arrays as getList, with the same colour rule and the same
            // handling of a NULL due date.
            while (rs.next()) {
                String[] array = new String[10];
                array[0] = rs.getString("TITLE");
                array[1] = rs.getString("AUTHOR");
                array[2] = rs.getString("CURR_NODE");
                array[3] = rs.getString("START_TIME1");
                array[4] = rs.getString("URL");
                array[5] = rs.getString("DB_ID");
                array[6] = rs.getString("MAIN_DOC_ID");
                Date date = rs.getDate("REQUEST_TIME");
                INST_DEG = rs.getInt("INST_DEG");
                try {
                    array[7] = df.format(date);
                    if (compareDate(date) == 0) {
                        array[8] = ("yellow");
                    } else if (compareDate(date) < 0) {
                        array[8] = ("red");
                    } else {
                        array[8] = ("");
                    }
                } catch (Exception ex) {
                    array[7] = ("");
                }
                array[9] = rs.getString("PREV_USERNAME");
                if (array[9] == null || array[9].trim().equals("") || array[9].indexOf("/") < 0) {
                    array[9] = ("");
                } else {
                    array[9] = array[9].substring(0, array[9].indexOf("/"));
                }
                list.add(array);
            }

            // Throws StringIndexOutOfBoundsException when the user name has no '/'.
            int pos = USERNAME.indexOf("/");
            String name = USERNAME.substring(0, pos);

            String sql_config = "select impower_user_name ,beimpower_user_id,impower_type,node_id from section_config where beimpower_user_name like ? and end_time > sysdate-1";
            pstmt2 = con.prepareStatement(sql_config);

            // Unlike getList, the pattern has '%' on both sides, so config rows whose name
            // contains the short name anywhere also match.
            pstmt2.setString(1, "%" + name + "%");

            rs2 = pstmt2.executeQuery();

            while (rs2.next()) {
                String impower_user_name = rs2.getString("impower_user_name");
                String impower_type = rs2.getString("impower_type");
                String userid = rs2.getString("beimpower_user_id");
                String node_id = rs2.getString("node_id");

                // Same node list parsing as getList: the leading quote makes the first stored
                // value read as a quoted one.
                List nodes = splitSqlList("'" + node_id);
                String sql = "SELECT ID,MAIN_DOC_ID,USER_ID,USERNAME,PREV_USERNAME,URL,DB_ID,TITLE,FLOW_NAME,CURR_NODE,PREV_USERNAME,AUTHOR,UNIT,CREATED_TIME,TO_CHAR(START_TIME,'YYYY.MM.DD') START_TIME1, REQUEST_TIME,TO_CHAR(END_TIME,'YYYY.MM.DD') END_TIME,LIMIT_TIME,LIMIT_HOUR,LIMIT_MINUTE,CHECKED,PRESS_NO,PRESS_START_DATE,PRESS_END_DATE,DEST_UNIT,INST_DEG FROM TODO WHERE USERNAME like ?  AND DB_ID=? ";
                sql += "  and flow_name=? and curr_node in (" + placeholders(nodes.size()) + ") ";
                // The delegated rows are sorted by current node, like the own rows of this method.
                sql += " ORDER BY CURR_NODE";
                PreparedStatement ps = con.prepareStatement(sql);
                stmt = ps;
                ps.setString(1, impower_user_name + "%");
                ps.setInt(2, DB_ID);
                ps.setString(3, impower_type);
                for (int k = 0; k < nodes.size(); k++) {
                    ps.setString(4 + k, (String) nodes.get(k));
                }
                rs3 = ps.executeQuery();
                // Each row becomes a 14-slot array laid out as in getList.
                while (rs3.next()) {
                    String[] array = new String[14];
                    array[0] = rs3.getString("TITLE");
                    array[1] = rs3.getString("AUTHOR");
                    array[2] = rs3.getString("CURR_NODE");
                    array[3] = rs3.getString("START_TIME1");
                    array[4] = rs3.getString("URL");
                    array[5] = rs3.getString("DB_ID");
                    array[6] = rs3.getString("MAIN_DOC_ID");
                    Date date = rs3.getDate("REQUEST_TIME");
                    INST_DEG = rs3.getInt("INST_DEG");
                    try {
                        array[7] = df.format(date);
                        if (compareDate(date) == 0) {
                            array[8] = ("yellow");
                        } else if (compareDate(date) < 0) {
                            array[8] = ("red");
                        } else {
                            array[8] = ("");
                        }
                    } catch (Exception ex) {
                        array[7] = ("");
                    }
                    array[9] = rs3.getString("PREV_USERNAME");
                    if (array[9] == null || array[9].trim().equals("") || array[9].indexOf("/") < 0) {
                        array[9] = ("");
                    } else {
                        array[9] = array[9].substring(0, array[9].indexOf("/"));
                    }
                    array[10] = rs3.getString("user_id");
                    array[11] = rs3.getString("username");

                    String temp_url = rs3.getString("URL").replace('\\', '/');
                    String[] result = StringUtils.split(temp_url, "/");

                    String db = "";
                    // Segment index 4 of the URL again; fewer segments throw
                    // ArrayIndexOutOfBoundsException.
                    db = result[4];
                    array[12] = db;

                    array[13] = rs3.getString("id");
                    String url = array[4].replace('\\', '/');
                    String[] result2 = StringUtils.split(url, "/");
                    String host = result2[2];
                    String temp = result2[3];
                    String ids = result2[6];
                    // The first 32 characters of segment 6 become the ID query value; this local
                    // id shadows the field.
                    String id = ids.substring(0, 32);
                    String url_temp = "http://" + host + "/" + temp;
                    // The rebuilt link has the same shape as the one getList builds.
                    array[4] = url_temp + "/Authorization.nsf/loginmain?OpenForm&Login&DB=" + array[12] + "&ID=" + id
                            + "&AuM=" + array[10] + "&userid=" + userid;
                    list.add(array);
                }
                // Closed and set to null per config row so the next iteration and the finally
                // block start clean.
                if (rs3 != null) {
                    try {
                        rs3.close();
                    } catch (SQLException e) {
                    }
                }
                rs3 = null;
                if (stmt != null) {
                    try {
                        stmt.close();
                    } catch (SQLException e) {
                    }
                }
                stmt = null;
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
            if (rs2 != null) {
                try {
                    rs2.close();
                } catch (SQLException e) {
                    logger.error(e);
                }
            }
            if (rs3 != null) {
                try {
                    rs3.close();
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
            if (pstmt2 != null) {
                try {
                    pstmt2.close();
                } catch (SQLException e) {
                    logger.error(e);
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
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

    /**获取个数
     * @param USERNAME
     * @param DB_ID
     * @param RowNum
     * @param inst_deg 0是主办,1是会签
     * @return
     * @throws SQLException
     * @throws ApplicationException
     */
    public int getCountList(String USERNAME, int DB_ID, int RowNum, int inst_deg) throws SQLException, ApplicationException {

        // Counts rows rather than listing them, with the same DB_ID, RowNum, all precedence as the
        // list methods plus a filter on inst_deg.
        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        String tmpsql1 = "";
        String tmpsql2 = "";
        String tmpsql3 = "";
        // inst_deg 0 counts rows whose inst_deg is not 1; any other value, for example 2, counts
        // rows whose inst_deg is exactly 1. In SQL, NULL != 1 is not true, so rows with a NULL
        // inst_deg are counted by neither branch.
        if (inst_deg == 0) {
            tmpsql1 = "SELECT count(DB_ID) total FROM TODO WHERE USERNAME=? AND DB_ID=? and inst_deg!=1";
            // ROWNUM here only caps the count: with 30 matching rows and RowNum 10 the result is
            // 10, and with 4 matching rows it is 4.
            tmpsql2 = "SELECT count(DB_ID) total FROM TODO WHERE USERNAME=? AND ROWNUM<=? and inst_deg!=1";
            tmpsql3 = "SELECT count(DB_ID) total FROM TODO WHERE USERNAME=? and inst_deg!=1";
        } else {
            tmpsql1 = "SELECT count(DB_ID) total FROM TODO WHERE USERNAME=? AND DB_ID=? and inst_deg=1";
            tmpsql2 = "SELECT count(DB_ID) total FROM TODO WHERE USERNAME=? AND ROWNUM<=? and inst_deg=1";
            tmpsql3 = "SELECT count(DB_ID) total FROM TODO WHERE USERNAME=? and inst_deg=1";
        }
        int countValue = 0;
        try {
            con = com.torbedex.database.ConnectionManager.getConnection();
            if (DB_ID != 0) {
                pstmt = con.prepareStatement(tmpsql1);
                pstmt.setString(1, USERNAME);
                pstmt.setInt(2, DB_ID);
            } else if (RowNum != 0) {
                pstmt = con.prepareStatement(tmpsql2);
                pstmt.setString(1, USERNAME);
                pstmt.setInt(2, RowNum);
            } else {
                pstmt = con.prepareStatement(tmpsql3);
                pstmt.setString(1, USERNAME);
            }

            rs = pstmt.executeQuery();

            // count() returns a single row, so the loop adds one value; with no matching rows that
            // value is 0.
            while (rs.next()) {
                countValue += rs.getInt("total");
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
            // The local is cleared after closing; it has no effect outside this method.
            con = null;
        }
        return countValue;
    }

    /**
     * 获取个数
     *
     * @param USERNAME
     * @param DB_ID
     * @param RowNum
     * @return
     * @throws SQLException
     * @throws ApplicationException
     */
    public int getCountList(String USERNAME, int DB_ID, int RowNum) throws SQLException, ApplicationException {
        // Same as the four-argument overload without any inst_deg filter, so it counts main and
        // co-signed rows together.
        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        String tmpsql1 = "";
        String tmpsql2 = "";
        String tmpsql3 = "";
        tmpsql1 = "SELECT count(DB_ID) total FROM TODO WHERE USERNAME=? AND DB_ID=? ";
        // As above, ROWNUM makes the result the smaller of RowNum and the number of the user's
        // rows.
        tmpsql2 = "SELECT count(DB_ID) total FROM TODO WHERE USERNAME=? AND ROWNUM<=? ";
        tmpsql3 = "SELECT count(DB_ID) total FROM TODO WHERE USERNAME=? ";
        int countValue = 0;

        try {
            con = com.torbedex.database.ConnectionManager.getConnection();
            if (DB_ID != 0) {
                pstmt = con.prepareStatement(tmpsql1);
                pstmt.setString(1, USERNAME);
                pstmt.setInt(2, DB_ID);
            } else if (RowNum != 0) {
                pstmt = con.prepareStatement(tmpsql2);
                pstmt.setString(1, USERNAME);
                pstmt.setInt(2, RowNum);
            } else {
                pstmt = con.prepareStatement(tmpsql3);
                pstmt.setString(1, USERNAME);
            }

            rs = pstmt.executeQuery();

            while (rs.next()) {
                countValue += rs.getInt("total");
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
            con = null;
        }
        return countValue;
    }

    /**
     * 以json格式返回USERNAME客户的待办事宜
     */
    public JSONObject getList_AJAX(String USERNAME, int DB_ID, int RowNum) throws SQLException, ApplicationException {

        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        JSONObject jsonAll = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        JSONObject fromvalue = null;
        // Milliseconds in one day, the divisor for turning a time difference into whole days.
        int
                secondDay = 86400000;// 24*60*60*1000

        // t1 keeps the raw REQUEST_TIME text and t2 its yyyy.MM.dd form; both are reset for each
        // row.
        String t1 = "";
        String t2 = "";
        String prev_username = "";

        try {
            con = com.torbedex.database.ConnectionManager.getConnection();
            try {
                if (DB_ID != 0) {
                    pstmt = con.prepareStatement(LOAD_TODO_BY_DBID);
                    pstmt.setString(1, USERNAME);
                    pstmt.setInt(2, DB_ID);
                } else if (RowNum != 0) {
                    pstmt = con.prepareStatement(LOAD_TODO_NUM_BYUSER);
                    pstmt.setString(1, USERNAME);
                    pstmt.setInt(2, RowNum);
                } else {
                    pstmt = con.prepareStatement(LOAD_TODO_ALL_BYUSER);
                    pstmt.setString(1, USERNAME);
                }
                rs = pstmt.executeQuery();

                while (rs.next()) {
                    // A fresh object per row; keys use the column names, with the formatted start
                    // day under START_TIME1.
                    fromvalue = new JSONObject();
                    try {
                        fromvalue.put("TITLE", rs.getString("TITLE"));
                        fromvalue.put("AUTHOR", rs.getString("AUTHOR"));
                        fromvalue.put("CURR_NODE", rs.getString("CURR_NODE"));
                        fromvalue.put("START_TIME1", rs.getString("START_TIME1"));
                        fromvalue.put("URL", rs.getString("URL"));
                        fromvalue.put("DB_ID", rs.getString("DB_ID"));
                        fromvalue.put("MAIN_DOC_ID", rs.getString("MAIN_DOC_ID"));
                        fromvalue.put("INST_DEG", rs.getString("INST_DEG"));
                        // 求要求办结时间差（天）
                        try {
                            t1 = rs.getString("REQUEST_TIME");
                            t2 = "";
                            // STATUS_COLOR is set to empty first so every row has the key even
                            // when the due date is missing or cannot be parsed.
                            fromvalue.put("STATUS_COLOR", "");
                            // Skips NULL, the literal text null and blank values; in those cases
                            // REQUEST_TIME is written as an empty string.
                            if (rs.getString("REQUEST_TIME") != null && !rs.getString("REQUEST_TIME").equals("null") && !rs.getString("REQUEST_TIME").trim().equals("")) {


                                // Assumes the string form of the timestamp has at least 19
                                // characters in year-month-day hour:minute:second form; a shorter
                                // or different string throws, the catch logs it, and REQUEST_TIME
                                // is then left out of this row's object.
                                long requestTimeMillis = df2.parse(rs.getString("REQUEST_TIME").substring(0, 19)).getTime();
                                // Long division truncates toward zero, so due 20 hours from now or
                                // 20 hours ago both give 0 and yellow, due 26 hours ago gives -1
                                // and red, and 1 day or more ahead gives no colour.
                                int daysToDue = (int) ((requestTimeMillis - System.currentTimeMillis()) / secondDay);
                                if (daysToDue < 0) {
                                    fromvalue.put("STATUS_COLOR", "red");
                                } else if (daysToDue == 0) {
                                    fromvalue.put("STATUS_COLOR", "yellow");
                                }
                                // Picks characters 0-3, 5-6 and 8-9 of the raw text, turning
                                // year-month-day with dashes into year.month.day with dots.
                                t2 = t1.substring(0, 4) + "."
                                        + t1.substring(5, 7) + "."
                                        + t1.substring(8, 10);
                            }
                            fromvalue.put("REQUEST_TIME", t2);
                        } catch (Exception e) {
                            logger.error(e);
                        }

                        // 求前一节点用户名
                        prev_username = rs.getString("PREV_USERNAME");
                        // Same rule as the array lists: keep only the part before the first '/',
                        // or an empty string.
                        if (prev_username == null || prev_username.trim().equals("") || prev_username.indexOf("/") < 0) {
                            prev_username = "";
                        } else {
                            prev_username = prev_username.substring(0, prev_username.indexOf("/"));
                        }
                        fromvalue.put("PREV_USERNAME", prev_username);

                        jsonArray.put(fromvalue);
                    } catch (JSONException e1) {
                        logger.error(e1);
                        e1.printStackTrace();
                    }
                }
            } catch (SQLException e) {
                // The inner catch logs at error and rethrows; the outer catch then logs the same
                // exception at warn.
                logger.error(e);
                throw e;
            } finally {
                // The inner finally releases the result set, statement and connection before the
                // outer block wraps the array, so nothing stays open while the final object is
                // built.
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
                con = null;
            }
            try {
                jsonAll.put("TodoInfo", jsonArray);
            } catch (JSONException e) {
                logger.error(e);
                e.printStackTrace();
            }
        } catch (SQLException e) {
            logger.warn(e);
            throw e;
        }
        return jsonAll;
    }

    /**
     * 以json格式返回USERNAME客户的待办事宜(带分页,已加时间降序排列)
     *
     * @param USERNAME
     * @param DB_ID
     * @param RowNum
     * @param inst_deg 0是主办,1是会签
     * @return
     * @throws SQLException
     * @throws ApplicationException
     */
    public JSONObject getList_AJAX(String USERNAME, int DB_ID, int RowNum, int inst_deg) throws SQLException, ApplicationException {

        // Same JSON shape as the three-argument overload, but the query also filters on inst_deg
        // and the rows are copied into a CachedRowSet so the connection can be closed before the
        // JSON is built.
        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        CachedRowSet crs1 = null;
        JSONObject jsonAll = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        JSONObject fromvalue = null;
        int
                secondDay = 86400000;// 24*60*60*1000

        String t1 = "";
        String t2 = "";
        String prev_username = "";

        String tmpsql1 = "";
        String tmpsql2 = "";
        String tmpsql3 = "";
        // inst_deg 0 selects rows whose inst_deg is not 1 and any other value selects inst_deg =
        // 1, matching getCountList; NULL inst_deg rows fall in neither set.
        if (inst_deg == 0) {
            tmpsql1 = "SELECT MAIN_DOC_ID,USERNAME,PREV_USERNAME,URL,DB_ID,TITLE,FLOW_NAME,CURR_NODE,PREV_USERNAME,AUTHOR,UNIT,CREATED_TIME,TO_CHAR(START_TIME,'YYYY.MM.DD') START_TIME1, REQUEST_TIME,TO_CHAR(END_TIME,'YYYY.MM.DD') END_TIME,LIMIT_TIME,LIMIT_HOUR,LIMIT_MINUTE,CHECKED,PRESS_NO,PRESS_START_DATE,PRESS_END_DATE,DEST_UNIT,INST_DEG FROM TODO WHERE USERNAME=? AND DB_ID=? and inst_deg!=1 ORDER BY INST_DEG,START_TIME DESC";
            // The inner sort plus outer ROWNUM keeps the first RowNum rows in INST_DEG,
            // newest-start order, as in LOAD_TODO_NUM_BYUSER.
            tmpsql2 = "SELECT MAIN_DOC_ID,USERNAME,PREV_USERNAME,URL,DB_ID,TITLE,FLOW_NAME,CURR_NODE,PREV_USERNAME,AUTHOR,UNIT,CREATED_TIME,TO_CHAR(START_TIME,'YYYY.MM.DD') START_TIME1,REQUEST_TIME,TO_CHAR(END_TIME,'YYYY.MM.DD') END_TIME,LIMIT_TIME,LIMIT_HOUR,LIMIT_MINUTE,CHECKED,PRESS_NO,PRESS_START_DATE,PRESS_END_DATE,DEST_UNIT,INST_DEG FROM (SELECT * FROM TODO WHERE USERNAME=? and inst_deg!=1 ORDER BY INST_DEG, START_TIME DESC) WHERE ROWNUM<=?";
            tmpsql3 = "SELECT MAIN_DOC_ID,USERNAME,PREV_USERNAME,URL,DB_ID,TITLE,FLOW_NAME,CURR_NODE,PREV_USERNAME,AUTHOR,UNIT,CREATED_TIME,TO_CHAR(START_TIME,'YYYY.MM.DD') START_TIME1,REQUEST_TIME, TO_CHAR(END_TIME,'YYYY.MM.DD') END_TIME,LIMIT_TIME,LIMIT_HOUR,LIMIT_MINUTE,CHECKED,PRESS_NO,PRESS_START_DATE,PRESS_END_DATE,DEST_UNIT,INST_DEG FROM TODO WHERE USERNAME=? and inst_deg!=1 ORDER BY INST_DEG, START_TIME DESC";
        } else {
            tmpsql1 = "SELECT MAIN_DOC_ID,USERNAME,PREV_USERNAME,URL,DB_ID,TITLE,FLOW_NAME,CURR_NODE,PREV_USERNAME,AUTHOR,UNIT,CREATED_TIME,TO_CHAR(START_TIME,'YYYY.MM.DD') START_TIME1, REQUEST_TIME,TO_CHAR(END_TIME,'YYYY.MM.DD') END_TIME,LIMIT_TIME,LIMIT_HOUR,LIMIT_MINUTE,CHECKED,PRESS_NO,PRESS_START_DATE,PRESS_END_DATE,DEST_UNIT,INST_DEG FROM TODO WHERE USERNAME=? AND DB_ID=? and inst_deg=1 ORDER BY INST_DEG,START_TIME DESC";
            tmpsql2 = "SELECT MAIN_DOC_ID,USERNAME,PREV_USERNAME,URL,DB_ID,TITLE,FLOW_NAME,CURR_NODE,PREV_USERNAME,AUTHOR,UNIT,CREATED_TIME,TO_CHAR(START_TIME,'YYYY.MM.DD') START_TIME1,REQUEST_TIME,TO_CHAR(END_TIME,'YYYY.MM.DD') END_TIME,LIMIT_TIME,LIMIT_HOUR,LIMIT_MINUTE,CHECKED,PRESS_NO,PRESS_START_DATE,PRESS_END_DATE,DEST_UNIT,INST_DEG FROM (SELECT * FROM TODO WHERE USERNAME=? and inst_deg=1 ORDER BY INST_DEG, START_TIME DESC) WHERE ROWNUM<=?";
            tmpsql3 = "SELECT MAIN_DOC_ID,USERNAME,PREV_USERNAME,URL,DB_ID,TITLE,FLOW_NAME,CURR_NODE,PREV_USERNAME,AUTHOR,UNIT,CREATED_TIME,TO_CHAR(START_TIME,'YYYY.MM.DD') START_TIME1,REQUEST_TIME, TO_CHAR(END_TIME,'YYYY.MM.DD') END_TIME,LIMIT_TIME,LIMIT_HOUR,LIMIT_MINUTE,CHECKED,PRESS_NO,PRESS_START_DATE,PRESS_END_DATE,DEST_UNIT,INST_DEG FROM TODO WHERE USERNAME=? and inst_deg=1 ORDER BY INST_DEG, START_TIME DESC";
        }

        try {
            con = com.torbedex.database.ConnectionManager.getConnection();

            try {
                if (DB_ID != 0) {
                    pstmt = con.prepareStatement(tmpsql1);
                    pstmt.setString(1, USERNAME);
                    pstmt.setInt(2, DB_ID);
                } else if (RowNum != 0) {
                    pstmt = con.prepareStatement(tmpsql2);
                    pstmt.setString(1, USERNAME);
                    pstmt.setInt(2, RowNum);
                } else {
                    pstmt = con.prepareStatement(tmpsql3);
                    pstmt.setString(1, USERNAME);
                }

                // The row set is created before the query runs, so if the query fails the outer
                // finally still has an object to close.
                crs1 = new CachedRowSet();
                rs = pstmt.executeQuery();
                // populate copies all rows into memory, so loading a very large result here holds
                // it all at once.
                crs1.populate(rs);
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
                // The connection is released here, before any row is read from the row set.
                if (con != null) {
                    try {
                        con.close();
                    } catch (SQLException e) {
                        logger.error(e);
                    }
                }
                con = null;
            }


            // Reads come from the in-memory copy, after the statement and connection are closed.
            while (crs1.next()) {
                fromvalue = new JSONObject();

                try {
                    fromvalue.put("TITLE", crs1.getString("TITLE"));
                    fromvalue.put("AUTHOR", crs1.getString("AUTHOR"));
                    fromvalue.put("CURR_NODE", crs1.getString("CURR_NODE"));
                    fromvalue.put("START_TIME1", crs1.getString("START_TIME1"));
                    fromvalue.put("URL", crs1.getString("URL"));
                    fromvalue.put("DB_ID", crs1.getString("DB_ID"));
                    fromvalue.put("MAIN_DOC_ID", crs1.getString("MAIN_DOC_ID"));
                    fromvalue.put("INST_DEG", crs1.getString("INST_DEG"));

                    // 求要求办结时间差（天）
                    try {
                        t1 = crs1.getString("REQUEST_TIME");
                        t2 = "";
                        fromvalue.put("STATUS_COLOR", "");
                        // Same checks and day arithmetic as the three-argument overload, applied
                        // to the string form the row set gives for REQUEST_TIME.
                        if (crs1.getString("REQUEST_TIME") != null && !crs1.getString("REQUEST_TIME").equals("null") && !crs1.getString("REQUEST_TIME").trim().equals("")) {

                            long requestTimeMillis = df2.parse(crs1.getString("REQUEST_TIME").substring(0, 19)).getTime();
                            int daysToDue = (int) ((requestTimeMillis - System.currentTimeMillis()) / secondDay);
                            if (daysToDue < 0) {
                                fromvalue.put("STATUS_COLOR", "red");
                            } else if (daysToDue == 0) {
                                fromvalue.put("STATUS_COLOR", "yellow");
                            }
                            t2 = t1.substring(0, 4) + "."
                                    + t1.substring(5, 7) + "."
                                    + t1.substring(8, 10);
                        }
                        fromvalue.put("REQUEST_TIME", t2);
                    } catch (Exception e) {
                        logger.error(e);
                    }

                    // 求前一节点用户名
                    prev_username = crs1.getString("PREV_USERNAME");
                    if (prev_username == null || prev_username.trim().equals("") || prev_username.indexOf("/") < 0) {
                        prev_username = "";
                    } else {
                        prev_username = prev_username.substring(0, prev_username.indexOf("/"));
                    }
                    fromvalue.put("PREV_USERNAME", prev_username);

                    jsonArray.put(fromvalue);
                } catch (JSONException e1) {
                    logger.error(e1);
                    e1.printStackTrace();
                }
            }
            try {
                jsonAll.put("TodoInfo", jsonArray);
            } catch (JSONException e) {
                logger.error(e);
                e.printStackTrace();
            }
        } catch (SQLException e) {
            logger.warn(e);
            throw e;
        } finally {
            // The row set is closed in the outer finally, so it is released on the error path and
            // on the normal path alike.
            if (crs1 != null) {
                try {
                    crs1.close();
                } catch (SQLException e) {
                    logger.error(e);
                }
            }
            crs1 = null;
        }
        return jsonAll;
    }

    /**
     * 根据开始时间获取集合数据方法
     */
    public ArrayList getListByStartTime(String USERNAME, String START_TIME) throws SQLException, ApplicationException {
        // Lists the user's rows that started on one calendar day, given as a yyyy.MM.dd string
        // such as those getStartTimeList returns, as 10-slot arrays laid out like those of
        // getList.
        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        ArrayList list = new ArrayList();

        try {
            con = com.torbedex.database.ConnectionManager.getConnection();
            pstmt = con.prepareStatement(LOAD_TODO_BY_STARTTIME);
            pstmt.setString(1, USERNAME);
            // The same trimmed day string fills both bounds of the one-day window; a null
            // START_TIME throws NullPointerException here, before any query runs.
            pstmt.setString(2, START_TIME.trim());
            pstmt.setString(3, START_TIME.trim());
            rs = pstmt.executeQuery();
            int INST_DEG = 0;

            while (rs.next()) {
                String[] array = new String[10];
                array[0] = rs.getString("TITLE");

                array[1] = rs.getString("AUTHOR");
                array[2] = rs.getString("CURR_NODE");
                array[3] = rs.getString("START_TIME1");
                array[4] = rs.getString("URL");
                array[5] = rs.getString("DB_ID");
                array[6] = rs.getString("MAIN_DOC_ID");
                Date date = rs.getDate("REQUEST_TIME");
                INST_DEG = rs.getInt("INST_DEG");
                // Same colouring as getList: whole days to the due date, truncated toward zero, 0
                // gives yellow and a negative value gives red.
                try {
                    array[7] = df.format(date);
                    if (compareDate(date) == 0) {
                        array[8] = ("yellow");
                    } else if (compareDate(date) < 0) {
                        array[8] = ("red");
                    } else {
                        array[8] = ("");
                    }
                } catch (Exception ex) {
                    array[7] = ("");
                }
                array[9] = rs.getString("PREV_USERNAME");
                if (array[9] == null || array[9].trim().equals("") || array[9].indexOf("/") < 0) {
                    array[9] = ("");
                } else {
                    array[9] = array[9].substring(0, array[9].indexOf("/"));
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
     * 根据要求办结时间获取集合数据方法
     */
    public ArrayList getListByRequestTime(String USERNAME, String REQUEST_TIME) throws SQLException, ApplicationException {
        // Lists the user's rows due on one calendar day, within the last 3650 days, as 10-slot
        // arrays, in REQUEST_TIME descending order within each INST_DEG.
        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        ArrayList list = new ArrayList();

        try {
            con = com.torbedex.database.ConnectionManager.getConnection();
            pstmt = con.prepareStatement(LOAD_TODO_BY_REQUESTTIME);
            pstmt.setString(1, USERNAME);
            // Both bounds use the same trimmed day; a null argument throws before the query runs.
            pstmt.setString(2, REQUEST_TIME.trim());
            pstmt.setString(3, REQUEST_TIME.trim());
            rs = pstmt.executeQuery();
            int INST_DEG = 0;

            while (rs.next()) {
                String[] array = new String[10];
                array[0] = rs.getString("TITLE");

                array[1] = rs.getString("AUTHOR");
                array[2] = rs.getString("CURR_NODE");
                array[3] = rs.getString("START_TIME1");
                array[4] = rs.getString("URL");
                array[5] = rs.getString("DB_ID");
                array[6] = rs.getString("MAIN_DOC_ID");
                Date date = rs.getDate("REQUEST_TIME");
                INST_DEG = rs.getInt("INST_DEG");
                // A NULL due date cannot occur here since the query filters on REQUEST_TIME, but
                // the same catch still covers a failed format call.
                try {
                    array[7] = df.format(date);
                    if (compareDate(date) == 0) {
                        array[8] = ("yellow");
                    } else if (compareDate(date) < 0) {
                        array[8] = ("red");
                    } else {
                        array[8] = ("");
                    }
                } catch (Exception ex) {
                    array[7] = ("");
                }
                array[9] = rs.getString("PREV_USERNAME");
                if (array[9] == null || array[9].trim().equals("") || array[9].indexOf("/") < 0) {
                    array[9] = ("");
                } else {
                    array[9] = array[9].substring(0, array[9].indexOf("/"));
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
     * 已超时的
     */
    public ArrayList getListByChaoshi(String USERNAME, int DB_ID) throws SQLException, ApplicationException {
        // Lists the user's rows in one DB_ID whose due time is already earlier than the database's
        // current time, as 10-slot arrays.
        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        ArrayList list = new ArrayList();

        try {
            con = com.torbedex.database.ConnectionManager.getConnection();
            pstmt = con.prepareStatement(LOAD_TODO_BY_REQUESTTIME1);
            pstmt.setString(1, USERNAME);
            pstmt.setInt(2, DB_ID);

            rs = pstmt.executeQuery();
            int INST_DEG = 0;

            while (rs.next()) {
                String[] array = new String[10];
                array[0] = rs.getString("TITLE");

                array[1] = rs.getString("AUTHOR");
                array[2] = rs.getString("CURR_NODE");
                array[3] = rs.getString("START_TIME1");
                array[4] = rs.getString("URL");
                array[5] = rs.getString("DB_ID");
                array[6] = rs.getString("MAIN_DOC_ID");
                Date date = rs.getDate("REQUEST_TIME");
                INST_DEG = rs.getInt("INST_DEG");
                // compareDate truncates toward zero, so a row less than one day past due gets
                // yellow rather than red even though the query selected it as overdue, for example
                // due 6 hours ago gives 0.
                try {
                    array[7] = df.format(date);
                    if (compareDate(date) == 0) {
                        array[8] = ("yellow");
                    } else if (compareDate(date) < 0) {
                        array[8] = ("red");
                    } else {
                        array[8] = ("");
                    }
                } catch (Exception ex) {
                    array[7] = ("");
                }
                array[9] = rs.getString("PREV_USERNAME");
                if (array[9] == null || array[9].trim().equals("") || array[9].indexOf("/") < 0) {
                    array[9] = ("");
                } else {
                    array[9] = array[9].substring(0, array[9].indexOf("/"));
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
     * 获取所有模块内的待办个数列表集合数据方法
     */
    public ArrayList getModuleCountList(String USERNAME) throws SQLException, ApplicationException {
        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        ArrayList list = new ArrayList();

        try {
            con = com.torbedex.database.ConnectionManager.getConnection();
            pstmt = con.prepareStatement(LOAD_DBCOUNT);
            pstmt.setString(1, USERNAME);
            rs = pstmt.executeQuery();
            while (rs.next()) {

                String[] array = new String[3];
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
     * Implementation of the compareTo method for comparing one Todo object with another.
     *
     * @param object Object
     * @return int
     */
    public int compareTo(Object object) {
        if (this == object) {
            return 0;
        }
        if (object == null || !(object instanceof Todo)) {
            return 1;
        }

        if (id > ((Todo) object).getId()) {
            return 1;
        }
        if (id == ((Todo) object).getId()) {
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * Implementation of the equals method for comparing one Todo object with another.
     *
     * @param object Object
     * @return boolean
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || !(object instanceof Todo)) {
            return false;
        }
        return (id == ((Todo) object).getId());
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR of its high and low halves: id 1 gives 1, and id
        // 4294967297 (high half 1, low half 1) gives 0.
        return (int) (id ^ (id >>> 32));
    }

    /**
     * 获取所有开始时间，时间格式为yyyy.MM.dd
     *
     * @return List
     * @throws SQLException
     */
    public ArrayList getStartTimeList(String USERNAME) throws SQLException, ApplicationException {
        // Each string in the list is a yyyy.MM.dd day that can be passed back to
        // getListByStartTime.
        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        ArrayList list = new ArrayList();

        try {
            con = com.torbedex.database.ConnectionManager.getConnection();
            pstmt = con.prepareStatement(LIST_STARTTIME);
            pstmt.setString(1, USERNAME);
            rs = pstmt.executeQuery();

            while (rs.next()) {
                list.add(rs.getString("START_TIME"));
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
     * 获取所有开要求办结时间，时间格式为yyyy.MM.dd
     *
     * @return List
     * @throws SQLException
     */
    public ArrayList getRequestTimeList(String USERNAME) throws SQLException, ApplicationException {
        // Each string is a yyyy.MM.dd day that can be passed back to getListByRequestTime; only
        // days in the last 3650 days are listed.
        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        ArrayList list = new ArrayList();

        try {
            con = com.torbedex.database.ConnectionManager.getConnection();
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
     * 求办结时间时间差（天）
     *
     * @param date
     * @return
     */
    private int compareDate(Date date) {
        // Milliseconds in one day.
        int
                secondDay = 86400000;// 24*60*60*1000

        // Truncates toward zero: due 30 hours from now gives 1, 30 hours ago gives -1 and 10 hours
        // either way gives 0. A null date throws NullPointerException, which every caller catches
        // along with the format failure.
        return (int) ((date.getTime() - System.currentTimeMillis()) / secondDay);
    }

    /**
     * 将配置中以逗号分隔的取值列表（可为单引号括起的值）拆分为各个取值
     */
    private static List splitSqlList(String text) {
        // Parses a comma-separated list whose items may be wrapped in single quotes, for example "
        // 'a''b' , c ,'d'" gives a'b, c and d.
        List values = new ArrayList();
        // A null text gives an empty list; this method never returns null.
        if (text == null) {
            return values;
        }
        int n = text.length();
        int i = 0;
        while (i < n) {
            // Leading whitespace before each item is skipped; whitespace at the very end ends the
            // loop without adding an item.
            while (i < n && Character.isWhitespace(text.charAt(i))) {
                i++;
            }
            if (i >= n) {
                break;
            }
            // Quoted item: two quotes in a row become one quote in the value and a single quote
            // ends it; a quote that is never closed takes the rest of the text, so "'A','B" still
            // yields A and B.
            if (text.charAt(i) == '\'') {
                i++;
                StringBuffer sb = new StringBuffer();
                while (i < n) {
                    char c = text.charAt(i);
                    if (c == '\'') {
                        if (i + 1 < n && text.charAt(i + 1) == '\'') {
                            sb.append('\'');
                            i += 2;
                        } else {
                            i++;
                            break;
                        }
                    } else {
                        sb.append(c);
                        i++;
                    }
                }
                values.add(sb.toString());
                // Any text between the closing quote and the next comma is discarded, so 'a'x,b
                // yields a and b.
                while (i < n && text.charAt(i) != ',') {
                    i++;
                }
            } else {
                // Unquoted item: everything up to the next comma, or to the end, trimmed; "a,,b"
                // yields a, an empty string and b.
                int comma = text.indexOf(',', i);
                if (comma < 0) {
                    comma = n;
                }
                values.add(text.substring(i, comma).trim());
                i = comma;
            }
            // Steps past the comma; a trailing comma therefore adds no empty item at the end, so
            // "a," yields only a.
            i++;
        }
        return values;
    }

    /**
     * 生成指定个数的参数占位符
     */
    private static String placeholders(int count) {
        // Builds count question marks joined by commas: 3 gives "?,?,?" and 0 gives an empty
        // string.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append("?");
        }
        return sb.toString();
    }

    /**
     * 获取授权集合数据方法
     *
     * @param userid long
     * @param DB_ID int
     * @return ArrayList
     * @throws SQLException
     * @throws ApplicationException
     */
    public ArrayList getImpowerList(long userid, int DB_ID) throws SQLException, ApplicationException {
        Connection con = null;
        // Holds the current per-grant query so the finally block can close it if an iteration
        // throws.
        Statement pstmt = null;
        ResultSet rs = null;
        ResultSet rs2 = null;
        PreparedStatement pstmt2 = null;
        ArrayList list = new ArrayList();

        try {
            con = com.torbedex.database.ConnectionManager.getConnection();
            // end_time >= sysdate keeps only grants that have not yet ended; grants with iscancel
            // other than 0 are left out.
            String sql = " select impower_user_id,impower_type,start_time,end_time from impower where beimpower_user_id=? and end_time >= sysdate and iscancel=0 ";

            pstmt2 = con.prepareStatement(sql);
            pstmt2.setLong(1, userid);
            rs2 = pstmt2.executeQuery();

            while (rs2.next()) {
                long impower_user_id = rs2.getLong("impower_user_id");// 授权用户ID
                String impower_type = rs2.getString("impower_type");// 授权类型
                // The timestamp text is cut to its first 19 characters to fit the 'YYYY-MM-DD
                // HH24:MI:SS' mask used in the query; a NULL value throws NullPointerException
                // here.
                String start_time = rs2.getString("start_time").substring(0, 19);// 授权开始时间
                String end_time = rs2.getString("end_time").substring(0, 19);// 授权截止时间

                String LOAD_TODO_BY_DBID2 = "SELECT ID,MAIN_DOC_ID,USER_ID,USERNAME,PREV_USERNAME,URL,DB_ID,TITLE,FLOW_NAME,CURR_NODE,PREV_USERNAME,AUTHOR,UNIT,CREATED_TIME,TO_CHAR(START_TIME,'YYYY.MM.DD') START_TIME1, REQUEST_TIME,TO_CHAR(END_TIME,'YYYY.MM.DD') END_TIME,LIMIT_TIME,LIMIT_HOUR,LIMIT_MINUTE,CHECKED,PRESS_NO,PRESS_START_DATE,PRESS_END_DATE,DEST_UNIT,INST_DEG FROM TODO WHERE DB_ID=? and START_TIME>=to_date(?,'YYYY-MM-DD HH24:MI:SS') and START_TIME<=to_date(?,'YYYY-MM-DD HH24:MI:SS') ";
                List flowNames = null;
                // impower_type "0" means every flow; any other value is parsed as a comma list of
                // flow names, for example F1,'F2' gives F1 and F2. Unlike node_id in the
                // delegation methods, no leading quote is added here.
                if ("0".equals(impower_type)) {
                    LOAD_TODO_BY_DBID2 += " and USER_ID=? ORDER BY INST_DEG, START_TIME DESC";// 获取所有权限
                } else {// 获取某一流程权限
                    flowNames = splitSqlList(impower_type);
                    // One placeholder per parsed flow name keeps the IN list the same length as
                    // the values bound below.
                    LOAD_TODO_BY_DBID2 += "  and USER_ID=? and flow_name in (" + placeholders(flowNames.size()) + ") ";
                    LOAD_TODO_BY_DBID2 += " ORDER BY INST_DEG, START_TIME DESC";
                }
                PreparedStatement query = con.prepareStatement(LOAD_TODO_BY_DBID2);
                pstmt = query;
                // Binding order follows the SQL: DB_ID, start, end, grantor USER_ID, then each
                // flow name.
                int p = 1;
                query.setInt(p++, DB_ID);
                query.setString(p++, start_time);
                query.setString(p++, end_time);
                query.setLong(p++, impower_user_id);
                if (flowNames != null) {
                    for (int k = 0; k < flowNames.size(); k++) {
                        query.setString(p++, (String) flowNames.get(k));
                    }
                }

                rs = query.executeQuery();

                int INST_DEG = 0;
                while (rs.next()) {
                    // Slots 0 to 13 are laid out as in the delegated rows of getList; slot 14
                    // holds the tail of the original URL from "&Login" on, and slot 4 keeps the
                    // original URL.
                    String[] array = new String[15];
                    array[0] = rs.getString("TITLE");
                    array[1] = rs.getString("AUTHOR");
                    array[2] = rs.getString("CURR_NODE");
                    array[3] = rs.getString("START_TIME1");
                    array[4] = rs.getString("URL");
                    array[5] = rs.getString("DB_ID");
                    array[6] = rs.getString("MAIN_DOC_ID");
                    Date date = rs.getDate("REQUEST_TIME");// 要求办结时间

                    INST_DEG = rs.getInt("INST_DEG");
                    // 要求完成时间差（天）数：前天＝-2，后天也＝2
                    try {
                        array[7] = df.format(date);
                        if (compareDate(date) == 0) {
                            array[8] = ("yellow");// 即要求办结今天
                        } else if (compareDate(date) < 0) {
                            array[8] = ("red");// 即超过要求办结时间几天
                        } else {
                            array[8] = ("");
                        }
                    } catch (Exception ex) {
                        array[7] = ("");
                    }
                    array[9] = rs.getString("PREV_USERNAME");
                    if (array[9] == null || array[9].trim().equals("") || array[9].indexOf("/") < 0) {
                        array[9] = ("");
                    } else {
                        array[9] = array[9].substring(0, array[9].indexOf("/"));
                    }
                    array[10] = rs.getString("user_id");
                    array[11] = rs.getString("username");
                    // 求dbid
                    String temp_url = rs.getString("URL").replace('\\', '/');
                    String[] result = StringUtils.split(temp_url, "/");

                    String db = "";
                    // Segment index 4 of the URL split on '/', with backslashes turned into
                    // slashes first; a URL with fewer segments throws
                    // ArrayIndexOutOfBoundsException.
                    db = result[4];
                    array[12] = db;
                    array[13] = rs.getString("id");
                    // 求跳转url
                    array[14] = array[4].substring(array[4].indexOf("&Login"), array[4].length());

                    list.add(array);
                }
                // The per-grant result set and statement are closed and set to null before the
                // next grant row, and close errors are ignored.
                if (rs != null) {
                    try {
                        rs.close();
                    } catch (SQLException e) {
                    }
                }
                rs = null;
                if (pstmt != null) {
                    try {
                        pstmt.close();
                    } catch (SQLException e) {
                    }
                }
                pstmt = null;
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
            if (rs2 != null) {
                try {
                    rs2.close();
                } catch (SQLException e) {
                    logger.error(e);
                }
            }
            if (pstmt2 != null) {
                try {
                    pstmt2.close();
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
     * 临时值班岗位权限方法
     */
    public ArrayList getDutyList(String USERNAME, int DB_ID, int RowNum) throws SQLException, ApplicationException {
        Connection con = null;
        PreparedStatement pstmt_duty = null;
        Statement stmt = null;

        ResultSet rs_config = null;
        ResultSet rs_duty = null;

        ArrayList list = new ArrayList();

        try {
            con = com.torbedex.database.ConnectionManager.getConnection();

            // The user name must contain '/', otherwise substring throws
            // StringIndexOutOfBoundsException.
            int pos2 = USERNAME.indexOf("/");
            String name = USERNAME.substring(0, pos2);

            String sql_config2 = "select impower_user_name ,beimpower_user_id,impower_type,node_id from duty_config where beimpower_user_name like ? and end_time > sysdate-1";
            pstmt_duty = con.prepareStatement(sql_config2);
            // '%' on both sides, so any config name containing the short name matches.
            pstmt_duty.setString(1, "%" + name + "%");

            rs_config = pstmt_duty.executeQuery();

            while (rs_config.next()) {
                String impower_user_name = rs_config.getString("impower_user_name");
                String impower_type = rs_config.getString("impower_type");
                String userid = rs_config.getString("beimpower_user_id");
                String node_id = rs_config.getString("node_id");

                // Same parsing as getList: the added leading quote makes the stored list read as
                // quoted values, and a NULL node_id becomes the single value null.
                List nodes = splitSqlList("'" + node_id);
                String sql2 = "SELECT ID,MAIN_DOC_ID,USER_ID,USERNAME,PREV_USERNAME,URL,DB_ID,TITLE,FLOW_NAME,CURR_NODE,PREV_USERNAME,AUTHOR,UNIT,CREATED_TIME,TO_CHAR(START_TIME,'YYYY.MM.DD') START_TIME1, REQUEST_TIME,TO_CHAR(END_TIME,'YYYY.MM.DD') END_TIME,LIMIT_TIME,LIMIT_HOUR,LIMIT_MINUTE,CHECKED,PRESS_NO,PRESS_START_DATE,PRESS_END_DATE,DEST_UNIT,INST_DEG FROM TODO WHERE USERNAME like ?  AND DB_ID=? ";
                sql2 += "  and flow_name=? and curr_node in (" + placeholders(nodes.size()) + ") ";
                sql2 += " ORDER BY INST_DEG, START_TIME DESC";
                PreparedStatement ps = con.prepareStatement(sql2);
                stmt = ps;
                // Prefix match on the configured user name, together with the given DB_ID, flow
                // name and node list.
                ps.setString(1, impower_user_name + "%");
                ps.setInt(2, DB_ID);
                ps.setString(3, impower_type);
                for (int k = 0; k < nodes.size(); k++) {
                    ps.setString(4 + k, (String) nodes.get(k));
                }
                rs_duty = ps.executeQuery();
                int INST_DEG = 0;

                while (rs_duty.next()) {
                    // Slots follow the delegated layout of getList: 10 user_id, 11 username, 12 a
                    // URL segment, 13 row id.
                    String[] array = new String[14];
                    array[0] = rs_duty.getString("TITLE");
                    array[1] = rs_duty.getString("AUTHOR");
                    array[2] = rs_duty.getString("CURR_NODE");
                    array[3] = rs_duty.getString("START_TIME1");
                    array[4] = rs_duty.getString("URL");
                    array[5] = rs_duty.getString("DB_ID");
                    array[6] = rs_duty.getString("MAIN_DOC_ID");
                    Date date = rs_duty.getDate("REQUEST_TIME");
                    INST_DEG = rs_duty.getInt("INST_DEG");
                    try {
                        array[7] = df.format(date);
                        if (compareDate(date) == 0) {
                            array[8] = "yellow";
                        } else if (compareDate(date) < 0) {
                            array[8] = "red";
                        } else {
                            array[8] = "";
                        }
                    } catch (Exception ex) {
                        array[7] = "";
                    }
                    array[9] = rs_duty.getString("PREV_USERNAME");
                    if (array[9] == null || array[9].trim().equals("") || array[9].indexOf("/") < 0) {
                        array[9] = "";
                    } else {
                        array[9] = array[9].substring(0, array[9].indexOf("/"));
                    }
                    array[10] = rs_duty.getString("user_id");
                    array[11] = rs_duty.getString("username");

                    // 获取跳转时所需的数据库名称
                    String temp_url = rs_duty.getString("URL").replace('\\', '/');
                    String[] result = StringUtils.split(temp_url, "/");

                    String db = "";
                    db = result[4];// 获取所需数据库名称

                    array[12] = db;
                    array[13] = rs_duty.getString("id");
                    String url = array[4].replace('\\', '/');
                    String[] result2 = StringUtils.split(url, "/");
                    String host = result2[2];// 获取域名
                    String temp = result2[3];// 获取data字段
                    String ids = result2[6];// 获取ID
                    // Segment 6 must have at least 32 characters or substring throws; this local
                    // id shadows the field.
                    String id = ids.substring(0, 32);// 截取真正的ID值
                    String url_temp = "http://" + host + "/" + temp;// 拼接此机器的URL
                    // 替换为此需要跳转到服务器的URL
                    array[4] = url_temp + "/Authorization.nsf/firstduty?OpenForm&Login&DB=" + array[12] + "&ID=" + id + "&AuM=" + array[10] + "&userid=" + userid;
                    list.add(array);
                }
                // Each config row's result set is closed and set to null before the next one, with
                // close errors logged.
                if (rs_duty != null) {
                    try {
                        rs_duty.close();
                    } catch (SQLException e) {
                        logger.error(e);
                    }
                }
                rs_duty = null;
                if (stmt != null) {
                    try {
                        stmt.close();
                    } catch (SQLException e) {
                        logger.error(e);
                    }
                }
                stmt.close();
            }
        } catch (SQLException e) {
            logger.warn(e);
            throw e;
        } finally {
            // Releases whatever the loop left open, then the config result set, its statement and
            // finally the connection.
            if (rs_duty != null) {
                try {
                    rs_duty.close();
                } catch (SQLException e) {
                    logger.error(e);
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException e) {
                    logger.error(e);
                }
            }
            if (rs_config != null) {
                try {
                    rs_config.close();
                } catch (SQLException e) {
                    logger.error(e);
                }
            }
            if (pstmt_duty != null) {
                try {
                    pstmt_duty.close();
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
}
