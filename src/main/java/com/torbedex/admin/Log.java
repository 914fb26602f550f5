/*
 * Builds one audit-log entry and writes it as a row of SYS_LOG. Apart from the no-argument
 * constructor, callers pick one of four constructors. Two take a numeric function id and two take
 * a function number looked up through FunctionManager. The longer form of each also records the
 * changed field with its old and new values. insertToDb binds all sixteen columns from the fields
 * in a fixed order, using a connection from ConnectionManager that it closes afterwards.
 * executeTime is only held through its getter and setter, because the insert never writes it.
 */
package com.torbedex.admin;

import com.torbedex.database.ConnectionManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class Log {
    private int userID;
    private int unitID;
    /**
     * String fields start as empty strings and ints start at 0, so any value a constructor leaves
     * unset is bound as "" or 0 rather than null.
     */
    private String executeTime = "";
    private String loginIP = "";
    private int functionID; // 功能ID
    private String url = "";
    private String action = "";
    private String tableName = "";
    private int recordID; // 操作的表记录ID
    private String recordName = "";
    private String field = "";
    private String fieldMeaning = "";
    private String oldValue = ""; // 原值
    private String newValue = ""; // 新值
    private String note = ""; // 备注
    private int logType = 0;
    private int cityID = 0;


    public Log() {
    }

    /**
     * Sets every column except the four change-detail fields (field, fieldMeaning, oldValue,
     * newValue), which stay empty strings.
     */
    public Log(int userID, int unitID, String loginIP, int functionID, String url, String action, String tableName,
               int recordID, String recordName, String note, int logType, int cityID) {
        this.userID = userID;
        this.unitID = unitID;
        this.loginIP = loginIP;
        this.functionID = functionID;
        this.url = url;
        this.action = action;
        this.tableName = tableName;
        this.recordID = recordID;
        this.recordName = recordName;
        this.note = note;
        this.logType = logType;
        this.cityID = cityID;
    }

    /**
     * Same as the int form, except that the function is given by its number and looked up before
     * the remaining fields are set.
     */
    public Log(int userID, int unitID, String loginIP, String functionNo, String url, String action, String tableName,
               int recordID, String recordName, String note, int logType, int cityID) {
        this.userID = userID;
        this.unitID = unitID;
        this.loginIP = loginIP;
        try {
            // A null functionNo yields 0; otherwise the id returned for the looked-up function is
            // cast to int.
            functionID = (int) (functionNo != null ? FunctionManager.getFunction(functionNo).getId() : 0L);
        } catch (Exception e) {
            // an unresolvable function number leaves functionID unchanged
        }
        this.url = url;
        this.action = action;
        this.tableName = tableName;
        this.recordID = recordID;
        this.recordName = recordName;
        this.note = note;
        this.logType = logType;
        this.cityID = cityID;
    }

    public Log(int userID, int unitID, String loginIP, int functionID, String url, String action, String tableName,
               int recordID, String recordName, String field, String fieldMeaning,
               String oldValue, String newValue, String note, int logType, int cityID) {
        // Delegation fills every shared column first, then the four change-detail fields are set
        // from the extra arguments.
        this(userID, unitID, loginIP, functionID, url, action, tableName, recordID, recordName, note, logType, cityID);
        this.field = field;
        this.fieldMeaning = fieldMeaning;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    public Log(int userID, int unitID, String loginIP, String functionNo , String url, String action, String tableName,
               int recordID, String recordName, String field, String fieldMeaning,
               String oldValue, String newValue, String note, int logType, int cityID) {
        // Goes through the String constructor, so a function number that fails to resolve leaves
        // functionID at its default of 0 here too.
        this(userID, unitID, loginIP, functionNo, url, action, tableName, recordID, recordName, note, logType, cityID);
        this.field = field;
        this.fieldMeaning = fieldMeaning;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    public String getAction() {
        return action;
    }

    public String getExecuteTime() {
        return executeTime;
    }

    public String getField() {
        return field;
    }

    public String getFieldMeaning() {
        return fieldMeaning;
    }

    public int getFunctionID() {
        return functionID;
    }

    public String getLoginIP() {
        return loginIP;
    }

    public String getNewValue() {
        return newValue;
    }

    public String getNote() {
        return note;
    }

    public String getOldValue() {
        return oldValue;
    }

    public int getRecordID() {
        return recordID;
    }

    public String getTableName() {
        return tableName;
    }

    public String getUrl() {
        return url;
    }

    public int getUserID() {
        return userID;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setExecuteTime(String executeTime) {
        this.executeTime = executeTime;
    }

    public void setField(String field) {
        this.field = field;
    }

    public void setFieldMeaning(String fieldMeaning) {
        this.fieldMeaning = fieldMeaning;
    }

    public void setFunctionID(int functionID) {
        this.functionID = functionID;
    }

    public void setLoginIP(String loginIP) {
        this.loginIP = loginIP;
    }

    public void setNewValue(String newValue) {
        this.newValue = newValue;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setOldValue(String oldValue) {
        this.oldValue = oldValue;
    }

    public void setRecordID(int recordID) {
        this.recordID = recordID;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public int getUnitID() {
        return unitID;
    }

    public void setUnitID(int unitID) {
        this.unitID = unitID;
    }

    /**
     * Sixteen columns and sixteen placeholders, with unitID filling GROUP_ID; any change to this
     * list must be mirrored by the bind order in insertToDb.
     */
    private static final String INSERT_LOG = "INSERT INTO SYS_LOG(USER_ID,GROUP_ID,LOGIN_IP,FUNCTION_ID,URL,ACTION,TABLE_NAME,RECORD_ID,RECORD_NAME,FIELD,FIELD_MEANING,OLD_VALUE,NEW_VALUE,NOTE,LOG_TYPE,CITY_ID)  VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

    public void insertToDb() {
        String errorMess = "";
        Connection con = null;
        PreparedStatement pstmt = null;
        try {
            con = ConnectionManager.getConnection();
            pstmt = con.prepareStatement(INSERT_LOG);
            // i advances once per bind, so the last call uses index 16, matching the final
            // placeholder; moving one set call shifts every later column.
            int i = 1;
            pstmt.setInt(i++, userID);
            pstmt.setInt(i++, unitID);
            pstmt.setString(i++, loginIP);
            pstmt.setInt(i++, functionID);
            pstmt.setString(i++, url);
            pstmt.setString(i++, action);
            pstmt.setString(i++, tableName);
            pstmt.setInt(i++, recordID);
            pstmt.setString(i++, recordName);
            pstmt.setString(i++, field);
            pstmt.setString(i++, fieldMeaning);
            pstmt.setString(i++, oldValue);
            pstmt.setString(i++, newValue);
            pstmt.setString(i++, note);
            pstmt.setInt(i++, logType);
            pstmt.setInt(i++, cityID);
            pstmt.executeUpdate();
        } catch (SQLException sqlExcep) {
            System.out.println(sqlExcep);
            sqlExcep.printStackTrace();
        } finally {
            // The statement is closed before its connection, and each close has its own catch, so
            // a failing statement close still lets the connection close.
            if (pstmt != null) {
                try {
                    pstmt.close();
                } catch (SQLException sqlExcep) {
                    sqlExcep.printStackTrace();
                }
            }
            if (con != null) {
                try {
                    con.close();
                } catch (SQLException sqlExcep) {
                    sqlExcep.printStackTrace();
                }
            }
        }
    }

    /**
     * Joins the two values without a separator, e.g. action "delete" and tableName "USERS" give
     * "deleteUSERS".
     */
    public String toString() {
        return action + tableName;
    }

    public String getRecordName() {
        return recordName;
    }

    public void setRecordName(String recordName) {
        this.recordName = recordName;
    }

    public int getLogType() {
        return logType;
    }

    public void setLogType(int logType) {
        this.logType = logType;
    }

    public int getCityID() {
        return cityID;
    }

    public void setCityID(int cityID) {
        this.cityID = cityID;
    }
}
