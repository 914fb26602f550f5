/*
 * Hands out sequence numbers kept per type and city in CITY_SEQUENCE. nextID reads the row's
 * current ID, writes ID + 1 back, and returns the value read, so successive calls yield
 * consecutive numbers.
 */
package com.torbedex;

import com.torbedex.database.ConnectionManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class CitySequenceManager {
    static Logger logger = Logger.getLogger(CitySequenceManager.class);
    //获取流水号
    private static final String GET_ID_SQL =
        "SELECT id FROM CITY_SEQUENCE WHERE IDTYPE=? and CITYID = ?";
    //更新流水号
    private static final String UPDATE_ID_SQL =
        "UPDATE CITY_SEQUENCE SET ID=? WHERE IDTYPE=?  and CITYID = ?";

    /**
     * Static synchronized, so calls in this JVM run one at a time and cannot read the same value.
     * Returns -1 when no row matches or any SQL step fails; the error is printed, not thrown.
     * Example: a row holding 41 returns 41 and is left at 42.
     */
    public static synchronized long nextID(int type,int cityID) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        int newID = -1;

        try {
            conn = ConnectionManager.getConnection();
            pstmt = conn.prepareStatement(GET_ID_SQL);
            pstmt.setInt(1,type);
            pstmt.setInt(2,cityID);
            rs = pstmt.executeQuery();

            if (!rs.next()) {
                throw new SQLException("can not get record ID");
            }
            newID = rs.getInt("ID");

            // The result set and first statement are closed here because pstmt is reassigned
            // below, and the finally block can only close the second one.
            rs.close();
            rs = null;
            pstmt.close();
            pstmt = conn.prepareStatement(UPDATE_ID_SQL);
            pstmt.setInt(1,newID + 1);
            pstmt.setInt(2,type);
            pstmt.setInt(3,cityID);
            pstmt.executeUpdate();
        }
        catch (SQLException sqlEx) {
        	sqlEx.printStackTrace();
        }
        finally {
            if (rs != null) {
                try {
                    rs.close();
                }
                catch (SQLException e) {
                	logger.error(e);
                }
            }
            rs = null;

            if (pstmt != null) {
                try {
                    pstmt.close();
                }
                catch (SQLException e) {
                	logger.error(e);
                }
            }
            pstmt = null;
            if (conn != null) {
                try {
                    conn.close();
                }
                catch (SQLException sqlExcep) {
                	logger.error(sqlExcep);
                }
            }

            conn = null;
        }

        return newID;
    }
}
