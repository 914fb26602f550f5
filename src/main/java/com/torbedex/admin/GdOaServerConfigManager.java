/*
 * Reads OASERVER_CONFIG rows into GdOaServerConfig objects by id, by city, or by city plus config
 * type, and routes create, update and delete back to the config object's own write methods. Each
 * lookup opens a connection from ConnectionManager, runs one prepared query, copies the columns
 * through the setters, and closes every resource in closeConnection before returning. Lookups wrap
 * any failure in a RuntimeException, while the write routes keep GdOaServerConfig's habit of
 * printing and swallowing errors. All query and write methods are static, so they work without the
 * singleton.
 */
package com.torbedex.admin;

import com.torbedex.database.ConnectionManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class GdOaServerConfigManager {
    /**
     * Created on the first getInstance call and returned on every later one.
     */
    protected static GdOaServerConfigManager _instance = null;
    /**
     * Selects the six columns by name, matching the six setters called for each row.
     */
    private static final String GET_OASERVER_CONFIG = "select ID," +
        "CITYID," +
        "CONFIGTYPE," +
        "SERVERPATH," +
        "PARAM1," +
        "PARAM2 " +
        "from OASERVER_CONFIG where  id= ?";

    /**
     * There is no ORDER BY, so the list follows whatever row order the database returns.
     */
    private static final String GET_OASERVER_CONFIG_BY_CITYID = "select ID," +
        "CITYID," +
        "CONFIGTYPE," +
        "SERVERPATH," +
        "PARAM1," +
        "PARAM2 " +
        "from OASERVER_CONFIG where  CITYID= ?";
    
    private static final String GET_OASERVER_CONFIG_BYTYPE = "select ID," +
        "CITYID," +
        "CONFIGTYPE," +
        "SERVERPATH," +
        "PARAM1," +
        "PARAM2 " +
        "from OASERVER_CONFIG where  CITYID= ? and CONFIGTYPE=?";

    protected GdOaServerConfigManager() {
    }

    public static GdOaServerConfigManager getInstance() {
        if (_instance == null) {
            _instance = new GdOaServerConfigManager();
        }
        return _instance;
    }

    /**
     * Empty list when the city has no rows. On a failure a RuntimeException is thrown;
     * finally still closes everything first.
     */
    public static List getOaServerConfigByCityId(int CityId) {
        List list = new ArrayList();
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        GdOaServerConfig oaServerConfig = null;
        try {
            conn = ConnectionManager.getConnection();
            pstmt = conn.prepareStatement(GET_OASERVER_CONFIG_BY_CITYID);
            pstmt.setInt(1, CityId);
            rs = pstmt.executeQuery();

            while (rs.next()) {
                oaServerConfig = new GdOaServerConfig();
                // JDBC matches column labels without regard to case, so these lower-case names
                // find the upper-case columns of the SELECT list, and so does the mixed-case
                // "configType" used below.
                oaServerConfig.setID(rs.getInt("id"));
                oaServerConfig.setCITYID(rs.getInt("cityid"));
                oaServerConfig.setCONFIGTYPE(rs.getString("configtype"));
                oaServerConfig.setSERVERPATH(rs.getString("serverpath"));
                oaServerConfig.setPARAM1(rs.getString("param1"));
                oaServerConfig.setPARAM2(rs.getString("param2"));
                list.add(oaServerConfig);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // The stack trace is printed here before the wrapping, so the same failure can appear
            // twice if the caller also logs the RuntimeException.
            throw new RuntimeException(ex);
        } finally {
            closeConnection(rs, pstmt, conn);
        }
        return list;
    }
    
    /**
     * If several rows share the city and type, the last one read wins. Null when none match;
     * a failure throws a RuntimeException.
     */
    public static GdOaServerConfig getOaServerConfigByidAndType(int CityId,String configType) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        GdOaServerConfig oaServerConfig = null;
        try {
            conn = ConnectionManager.getConnection();
            pstmt = conn.prepareStatement(GET_OASERVER_CONFIG_BYTYPE);
            pstmt.setInt(1, CityId);
            pstmt.setString(2,configType);
            rs = pstmt.executeQuery();

            while (rs.next()) {
                oaServerConfig = new GdOaServerConfig();
                oaServerConfig.setID(rs.getInt("id"));
                oaServerConfig.setCITYID(rs.getInt("cityid"));
                oaServerConfig.setCONFIGTYPE(rs.getString("configType"));    
                oaServerConfig.setSERVERPATH(rs.getString("serverpath"));
                oaServerConfig.setPARAM1(rs.getString("param1"));
                oaServerConfig.setPARAM2(rs.getString("param2"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        } finally {
            closeConnection(rs, pstmt, conn);
        }
        return oaServerConfig;
    }    

    /**
     * Null when no row has this id; a failure throws a RuntimeException. If the id matched several
     * rows, the last one read would be returned.
     */
    public static GdOaServerConfig getOaServerConfigById(int oaServerConfigId) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        GdOaServerConfig oaServerConfig = null;
        try {
            conn = ConnectionManager.getConnection();
            pstmt = conn.prepareStatement(GET_OASERVER_CONFIG);
            pstmt.setInt(1, oaServerConfigId);
            rs = pstmt.executeQuery();

            while (rs.next()) {
                oaServerConfig = new GdOaServerConfig();
                oaServerConfig.setID(rs.getInt("id"));
                oaServerConfig.setCITYID(rs.getInt("cityid"));
                oaServerConfig.setCONFIGTYPE(rs.getString("configtype"));
                oaServerConfig.setSERVERPATH(rs.getString("serverpath"));
                oaServerConfig.setPARAM1(rs.getString("param1"));
                oaServerConfig.setPARAM2(rs.getString("param2"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        } finally {
            closeConnection(rs, pstmt, conn);
        }
        return oaServerConfig;
    }

    /**
     * Failures inside insertTodb are printed and swallowed there, so this returns normally even
     * when no row was inserted, and the argument's ID is not set to the new key.
     */
    public static void createOaServerConfig(GdOaServerConfig gdOaServerConfig) {
        gdOaServerConfig.insertTodb();

    }

    /**
     * Only CONFIGTYPE, SERVERPATH, PARAM1 and PARAM2 are written, for the row matching the
     * argument's ID.
     */
    public static void updateOaServerConfig(GdOaServerConfig gdOaServerConfig) {
        gdOaServerConfig.updateTodb();

    }

    /**
     * A blank instance is built only to reach deleteTodb, which uses nothing but the id passed in.
     */
    public static void deleteOaServerConfig(int oa_server_config_ID) {
        GdOaServerConfig gdOaServerConfig = new GdOaServerConfig();
        gdOaServerConfig.deleteTodb(oa_server_config_ID);

    }

    /**
     * Same close sequence as GdOaServerConfig's private helper: result set, statement, then
     * connection, each guarded separately so one failed close does not skip the others.
     */
    private static void closeConnection(ResultSet rs, PreparedStatement pstmt, Connection conn) {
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
