/*
 * Holds one OASERVER_CONFIG row (city, config type, server path and two parameters) and writes it
 * back with insert, update or delete statements. Each write opens its own connection from
 * ConnectionManager, runs one prepared statement, and closes everything through closeConnection in
 * finally. Any exception is printed and swallowed, so callers get no signal that a write failed.
 */
package com.torbedex.admin;

import com.torbedex.database.ConnectionManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class GdOaServerConfig {

    public GdOaServerConfig() {
    }

    private int ID = 0;

    private int CITYID = 0;
    private String CONFIGTYPE = "";
    private String SERVERPATH = "";
    private String PARAM1 = "";
    private String PARAM2 = "";

    /**
     * The database supplies ID from OASERVER_CONFIG_SEQ, so the ID field is neither bound here nor
     * updated after the insert; it keeps its prior value, 0 for a new object.
     */
    private static String INSERT_OA_SERVERCONFIG = "insert into " +
        "OASERVER_CONFIG (ID,CITYID,CONFIGTYPE,SERVERPATH,PARAM1,PARAM2) " +
        "VALUES (OASERVER_CONFIG_SEQ.NEXTVAL, ?,?,?,?,?) ";

    /**
     * CITYID is absent from the SET list, so an update never moves a row to another city; the
     * WHERE clause uses the ID field, which must be set before calling updateTodb.
     */
    private static String UPDATE_OA_SERVERCONFIG = "update " +
        "OASERVER_CONFIG set CONFIGTYPE=?,SERVERPATH=?,PARAM1=?,PARAM2=? where ID=?";

    private final String DELETE_OA_SERVERCONFIG = "DELETE FROM OASERVER_CONFIG WHERE ID = ?";

    /**
     * rs is never assigned in the write methods; it is passed as null so that all three can share
     * closeConnection.
     */
    public void insertTodb() {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            conn = ConnectionManager.getConnection();
            pstmt = conn.prepareStatement(INSERT_OA_SERVERCONFIG);
            pstmt.setInt(1, CITYID);
            pstmt.setString(2, CONFIGTYPE);
            pstmt.setString(3, SERVERPATH);
            pstmt.setString(4, PARAM1);
            pstmt.setString(5, PARAM2);
            pstmt.executeUpdate();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeConnection(rs, pstmt, conn);
        }
    }

    public void updateTodb() {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            conn = ConnectionManager.getConnection();
            pstmt = conn.prepareStatement(UPDATE_OA_SERVERCONFIG); 
            pstmt.setString(1, CONFIGTYPE);
            pstmt.setString(2, SERVERPATH);
            pstmt.setString(3, PARAM1);
            pstmt.setString(4, PARAM2);
            pstmt.setInt(5, ID);
            // The changed-row count is not checked, so an ID that matches no row leaves the table
            // as it was and raises no error.
            pstmt.executeUpdate();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeConnection(rs, pstmt, conn);
        }
    }

    /**
     * Deletes by the argument alone; this object's own fields play no part.
     */
    public void deleteTodb(int oa_server_config_ID) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            conn = ConnectionManager.getConnection();
            pstmt = conn.prepareStatement(DELETE_OA_SERVERCONFIG);
            pstmt.setInt(1, oa_server_config_ID);
            pstmt.executeUpdate();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeConnection(rs, pstmt, conn);
        }
    }

    public int getCITYID() {
        return CITYID;
    }

    public void setCITYID(int cityid) {
        CITYID = cityid;
    }

    public String getCONFIGTYPE() {
        return CONFIGTYPE;
    }

    public void setCONFIGTYPE(String configtype) {
        CONFIGTYPE = configtype;
    }

    public int getID() {
        return ID;
    }

    public void setID(int id) {
        ID = id;
    }

    public String getPARAM1() {
        return PARAM1;
    }

    public void setPARAM1(String param1) {
        PARAM1 = param1;
    }

    public String getPARAM2() {
        return PARAM2;
    }

    public void setPARAM2(String param2) {
        PARAM2 = param2;
    }

    public String getSERVERPATH() {
        return SERVERPATH;
    }

    public void setSERVERPATH(String serverpath) {
        SERVERPATH = serverpath;
    }

    /**
     * Closes the result set, then the statement, then the connection, each in its own try, so a
     * failure closing one still lets the rest close. Null arguments are skipped, which covers a
     * failure that happened before a resource was created.
     */
    private void closeConnection(ResultSet rs, PreparedStatement pstmt, Connection conn) {
        try {
            if (rs != null) {
                rs.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (pstmt != null) {
                pstmt.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }

        try {
            if (conn != null) {
                conn.close();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

}
