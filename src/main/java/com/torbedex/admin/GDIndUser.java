/*
 * Maps one row of the GDIND_USER table, keyed by USERID, to an in-memory user with name, group,
 * position, several phone numbers, fax, email and a sort order. Save, insert, delete and load each
 * come in two forms. The no-argument form borrows a connection from ConnectionManager, delegates,
 * and closes it in finally. The form taking a caller-owned Connection leaves it open, so several
 * calls can share one connection. The id field ties them together: load, update and delete find
 * the row by it, insert overwrites it with a new sequence value, and equality, ordering and
 * hashing use it alone.
 */
package com.torbedex.admin;

import com.torbedex.Constants;
import com.torbedex.ApplicationException;
import com.torbedex.DbObjectI;
import com.torbedex.Globals;
import com.torbedex.cache.CacheSizes;
import com.torbedex.database.ConnectionManager;
import com.torbedex.util.StringUtils;
import com.util.StrUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class GDIndUser implements DbObjectI {
    private static Logger logger = Logger.getLogger(GDIndUser.class);

    /**
     * Primary key bound to USERID; it stays zero until it is set, loaded through the constructor,
     * or assigned by insertIntoDb.
     */
    private long id;

    /**
     * String fields start as empty strings, so insertIntoDb on a fresh user binds empty text for
     * every column whose setter was not called.
     */
    private String name = "";

    private long groupID = 0;

    private String position2 = "";

    private String ophone = "";

    private String mobile = "";

    private String phs = "";

    private String fax = "";

    private String email = "";

    private int orderId = 0;

    /**
     * Kept only in memory: none of the four SQL statements reads or writes it, so a save or insert
     * does not store it and a reload does not change it.
     */
    private int cityID = 0;

    /**
     * Ten placeholders in the order USERID, NAME, GROUPID, POSITION2, OPHONE, MOBILE, PHS, FAX,
     * EMAIL, ORDERID; insertIntoDb binds with a running index in exactly this order, so a column
     * change must touch both places.
     */
    private static final String INSERT_GDTEL_USER = "INSERT INTO " +
        "GDIND_USER (USERID,NAME,GROUPID,POSITION2,OPHONE,MOBILE,PHS,FAX,EMAIL,ORDERID) " +
        "VALUES(?,?,?,?,?,?,?,?,?,?)";

    /**
     * USERID is the last placeholder, after the nine SET values, which is why saveToDb binds id
     * after orderId.
     */
    private static final String UPDATE_GDTEL_USER = "UPDATE GDIND_USER " +
        "SET NAME=?,GROUPID=?,POSITION2=?,OPHONE=?,MOBILE=?,PHS=?,FAX=?,EMAIL=?,ORDERID=? " +
        "WHERE USERID=?";

    private static final String DELETE_GDTEL_USER = "DELETE FROM GDIND_USER WHERE USERID=?";

    private static final String LOAD_GDTEL_USER = "SELECT * FROM GDIND_USER WHERE USERID=?";


    public GDIndUser() {
    }

    /**
     * id must be assigned before loadFromDb because the query selects by it; if no row has this
     * id, construction fails with an ApplicationException instead of yielding an empty user.
     */
    public GDIndUser(long userID) throws SQLException, ApplicationException {
        this.id = userID;
        loadFromDb();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;

    }

    public long getGroupID() {
        return groupID;
    }

    public void setGroupID(long groupID) {
        this.groupID = groupID;
    }

    public String getPosition2() {
        return position2;
    }

    public void setPosition2(String position2) {
        this.position2 = position2;
    }

    public String getOphone() {
        return ophone;
    }

    public void setOphone(String ophone) {
        this.ophone = ophone;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPhs() {
        return phs;
    }

    public void setPhs(String phs) {
        this.phs = phs;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    /**
     * An ApplicationException from a failed update passes through uncaught here, yet finally still
     * closes the borrowed connection; a failure while closing is only logged.
     */
    public void saveToDb() throws SQLException, ApplicationException {
        Connection con = null;

        try {
            con = ConnectionManager.getConnection();
            saveToDb(con);
        } catch (SQLException e) {
            logger.warn(e);
            throw (e);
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
     * Rewrites every non-key column of the row whose USERID equals id, using the caller's
     * connection and leaving it open.
     */
    public void saveToDb(Connection con) throws SQLException, ApplicationException {
        PreparedStatement pstmt = null;
        try {
            pstmt = con.prepareStatement(UPDATE_GDTEL_USER);
            int i = 1;
            pstmt.setString(i++, name);
            pstmt.setLong(i++, groupID);
            pstmt.setString(i++, position2);
            pstmt.setString(i++, ophone);
            pstmt.setString(i++, mobile);
            pstmt.setString(i++, phs);
            pstmt.setString(i++, fax);
            pstmt.setString(i++, email);
            pstmt.setInt(i++, orderId);
            pstmt.setLong(i++, id);
            // executeUpdate returns the count of changed rows; an id with no row gives 0 and an
            // ApplicationException, so saving a user that was never inserted fails instead of
            // silently doing nothing.
            if (pstmt.executeUpdate() != 1) {
                throw (new ApplicationException("修改用户信息失败！"));
            }
        } catch (SQLException e) {
            logger.warn(e);
            throw (e);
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
     * Same connection handling as saveToDb(): the connection is closed in finally, and
     * SQLException is logged and rethrown.
     */
    public void insertIntoDb() throws SQLException {
        Connection con = null;
        try {
            con = ConnectionManager.getConnection();
            insertIntoDb(con);
        } catch (SQLException e) {
            logger.warn(e);
            throw (e);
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

    public void insertIntoDb(Connection con) throws SQLException {
        PreparedStatement pstmt = null;
        try {
            pstmt = con.prepareStatement(INSERT_GDTEL_USER);
            // The key comes from CitySequenceManager before the statement runs and is stored
            // straight into id, so after success getId returns the new key; if executeUpdate then
            // fails, id still holds the unused value.
            id = com.torbedex.CitySequenceManager.nextID(Constants.GDIND_USER, 0);
            int i = 1;
            pstmt.setLong(i++, id);
            pstmt.setString(i++, name);
            pstmt.setLong(i++, groupID);
            pstmt.setString(i++, position2);
            pstmt.setString(i++, ophone);
            pstmt.setString(i++, mobile);
            pstmt.setString(i++, phs);
            pstmt.setString(i++, fax);
            pstmt.setString(i++, email);
            pstmt.setInt(i++, orderId);
            // The row count is not checked here, unlike in saveToDb.
            pstmt.executeUpdate();
        } catch (SQLException e) {
            logger.warn(e);
            throw (e);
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
            throw (e);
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
     * The affected row count is ignored, so deleting an id with no row completes without error.
     */
    public void deleteFromDb(Connection con) throws SQLException {
        PreparedStatement pstmt = null;

        try {
            pstmt = con.prepareStatement(DELETE_GDTEL_USER);
            pstmt.setLong(1, id);
            pstmt.executeUpdate();
        } catch (SQLException e) {
            logger.warn(e);
            throw (e);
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

    /**
     * A missing row surfaces as ApplicationException from loadFromDb(Connection) and passes
     * through, while SQLException is logged and rethrown; the connection is closed in both cases.
     */
    public void loadFromDb() throws SQLException, ApplicationException {
        Connection con = null;

        try {
            System.out.println("1 get user id = " + id);
            con = ConnectionManager.getConnection();
            loadFromDb(con);
        } catch (SQLException e) {
            logger.warn(e);
            throw (e);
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
     * Overwrites every persisted field from the row whose USERID equals id and leaves cityID
     * untouched. Because SELECT * is used, columns are read by name, so their order in the table
     * does not matter.
     */
    public void loadFromDb(Connection con) throws SQLException, ApplicationException {
        System.out.println("2 get user id = " + id);
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {

            pstmt = con.prepareStatement(LOAD_GDTEL_USER);
            pstmt.setLong(1, id);
            rs = pstmt.executeQuery();

            // Only the first returned row is read. Each text column passes through
            // StrUtil.toString before it is stored.
            if (rs.next()) {
                System.out.println("get user" + id);
                this.name = StrUtil.toString(rs.getString("NAME"));
                // GROUPID is read with getInt and widened into the long field.
                this.groupID = rs.getInt("GROUPID");
                this.position2 = StrUtil.toString(rs.getString("POSITION2"));
                this.ophone = StrUtil.toString(rs.getString("OPHONE"));
                this.mobile = StrUtil.toString(rs.getString("MOBILE"));
                this.phs = StrUtil.toString(rs.getString("PHS"));
                this.email = StrUtil.toString(rs.getString("EMAIL"));
                this.orderId = rs.getInt("ORDERID");
                this.fax = StrUtil.toString(rs.getString("FAX"));
            } else {
                // Closing here and again in finally is harmless, because JDBC defines close on an
                // already-closed ResultSet or Statement as having no effect.
                rs.close();
                pstmt.close();
                throw new ApplicationException("Failed to read GDTEL_USER with id " + id + " from database.");
            }
        } catch (SQLException e) {
            logger.warn(e);
            throw (e);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    logger.warn(e);
                }
            }

            if (pstmt != null) {
                try {
                    pstmt.close();
                } catch (SQLException e) {
                    logger.warn(e);
                }
            }
        }
        System.out.println("get user" + id);

    }

    /**
     * Orders users by ascending id; null or any object that is not a GDIndUser yields 1, placing
     * this user after it. Example: ids 5 and 9 give -1 from the first user's side, and equal ids
     * give 0, agreeing with equals.
     */
    public int compareTo(Object object) {
        if (this == object) {
            return 0;
        } else if ((object == null) || !(object instanceof GDIndUser)) {
            return 1;
        } else {
            if (id > ((GDIndUser) object).getId()) {
                return 1;
            } else if (id == ((GDIndUser) object).getId()) {
                return 0;
            } else {
                return -1;
            }
        }
    }

    /**
     * Two users are equal exactly when their ids match, whatever their names or other fields, so
     * two unsaved users with id 0 count as equal.
     */
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if ((object == null) || !(object instanceof GDIndUser)) {
            return false;
        } else {
            return id == ((GDIndUser) object).getId();
        }
    }

    /**
     * Folds the 64-bit id into 32 bits by XOR of its high and low halves, as Long.hashCode does;
     * for id 4294967297 both halves are 1, giving 0. Equal ids always hash alike, as equals
     * requires.
     */
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }

    /**
     * Returns just the name, which is the empty string for a user whose name was never set or
     * loaded.
     */
    public String toString() {
        return name;
    }

    /**
     * Estimate of this object's footprint for the cache, summed from CacheSizes: one long for id,
     * each string field, and two ints.
     */
    public int getCachedSize() {
        int size = 0;

        // Get the size of all the primitive data types
        size += CacheSizes.sizeOfLong();

        // Plus the size of all the objects that this object has a
        // reference to. Strings are references in Java so they
        // add the reference size to this plus the string length itself.
        size += CacheSizes.sizeOfString(name);
        size += CacheSizes.sizeOfInt();//groupid
        size += CacheSizes.sizeOfString(position2);
        size += CacheSizes.sizeOfString(ophone);
        size += CacheSizes.sizeOfString(mobile);
        size += CacheSizes.sizeOfString(phs);
        size += CacheSizes.sizeOfString(email);
        size += CacheSizes.sizeOfString(fax);
        size += CacheSizes.sizeOfInt();//orderId

        return size;
    }

    /**
     * Converts only name, in place, through StringUtils.toGb2312. The step is skipped only when
     * the "encoding" property is exactly "false", so a missing property still converts, and
     * calling this twice converts name twice.
     */
    public void encoding()
        {
            if ( "false".equals( Globals.getProperty("encoding")) )
            {
                return ;
            }
            name = StringUtils.toGb2312(name);
        }

    public int getCityID() {
        return cityID;
    }

    public void setCityID(int cityID) {
        this.cityID = cityID;
    }
    
}
