/*
 * Holds one menu entry or function record of the Sys_Function table and writes it back to the
 * database. insertIntoDb allocates a per-city ID and adds a row, saveToDb updates the row with the
 * same ID, and deleteFromDb removes the function and its group and role links in one transaction.
 * Ordering, equality and hashing all rest on the id field alone, so objects can sit in sorted or
 * hashed collections keyed by ID. A non-empty permitIP switches on an address check, whose masks
 * are built on the first isPermitIP call and cached in ipmask.
 */
package com.torbedex.admin;

import com.torbedex.Constants;
import com.torbedex.ApplicationException;
import com.torbedex.CitySequenceManager;
import com.torbedex.Globals;
import com.torbedex.database.ConnectionManager;
import com.torbedex.ip.IP;
import com.torbedex.ip.IPMask;
import com.torbedex.util.StringUtils;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class Function implements Comparable, Serializable {
    static Logger logger = Logger.getLogger(Function.class);
    /**
     * Fourteen placeholders for fifteen columns: the no column is filled by the database sequence,
     * so insertIntoDb never binds it and the no field is not updated after an insert.
     */
    private final static String INSERT_FUNCTION = "INSERT INTO Sys_Function(functionID,name,no," +
            "url,newWindow,orderID,layer,parentID,hasChild,isMenu,permitIP,note,module_id,gdcity_id,node_ID)" +
            " VALUES(?,?,FUNCTION_NO_SEQ.NEXTVAL,?,?,?,?,?,?,?,?,?,?,?,?)";


    /**
     * cityID is not among the updated columns, so a save never changes the gdcity_id a function
     * was inserted with; functionID only selects the row.
     */
    private final static String SAVE_FUNCTION = "UPDATE Sys_Function SET name=?,url=?,newWindow=?,orderID=?," +
                                         "layer=?,parentID=?,hasChild=?,ismenu=?,permitIP=?,note=?,module_id=?,node_ID=? " +
                                         "WHERE functionID=?";
    private final static String DELETE_FUNCTION = "DELETE FROM Sys_Function WHERE functionID=?";
    private final static String DELETE_ROLE_FUNCTION = "DELETE FROM Sys_RoleFunc WHERE functionID=?";
	private final static String DELETE_GROUP_FUNCTION = "DELETE FROM Sys_GroupFunc WHERE functionID=?";
    private String name;
    private String no;
    /**
     * Kept non-null by setUrl, which maps null to an empty string; note has no such guard.
     */
    private String url="";
    private boolean newWindow=false;
    private int layer=0;
    private long parentID;
    private String note="";
    private long id;
    private int orderID=0;
    private boolean hasChild=false;
    private boolean menu=true;
    /**
     * Null or empty means the function may be reached from any address; any other value turns on
     * the check in isPermitIP.
     */
    private String permitIP=null;
    /**
     * Cache filled by convertPermitIP; setPermitIP leaves it as is, so masks built earlier stay in
     * use after the permit value changes.
     */
    private IPMask[] ipmask;
    private int moduleId=0;
    /**
     * Used only when inserting, both as the sequence key for the new ID and as the gdcity_id
     * column.
     */
    private int cityID =0;
    private int nodeID=0;

    public Function() {

    }

    public Function(long functionID) {
        this.id = functionID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        if (url==null)
            this.url="";
        else
            this.url = url;
    }

    public int getLayer() {
        return layer;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public long getParentID() {
        return parentID;
    }

    public void setParentID(long parentID) {
        this.parentID = parentID;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getOrderID() {
        return orderID;
    }

    public void setOrderID(int orderID) {
        this.orderID = orderID;
    }

    public boolean isHasChild() {
        return hasChild;
    }

    public void setHasChild(boolean hasChild) {
        this.hasChild = hasChild;
    }

    public boolean isMenu() {
        return menu;
    }

    public void setMenu(boolean menu) {
        this.menu = menu;
    }

    public String getPermitIP() {
        return permitIP;
    }

    public void setPermitIP(String permitIP) {
        this.permitIP = permitIP;
    }

    public boolean isNewWindow() {
        return newWindow;
    }

    public void setNewWindow(boolean newWindow) {
        this.newWindow = newWindow;
    }

    public IPMask[] getIpmask() {
        return ipmask;
    }

    public void setIpmask(IPMask[] ipmask) {
        this.ipmask = ipmask;
    }

    public int getModuleId() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public int getNodeID() {
         return nodeID;
    }

    public void setNodeID(int nodeID) {
         this.nodeID = nodeID;
    }

    /**
     * Does nothing for an unrestricted function; otherwise replaces ipmask with one mask per entry
     * of the fixed list below, so the text of permitIP only decides whether that list applies.
     */
    public void convertPermitIP() throws ApplicationException {
        if (permitIP == null || "".equals(permitIP))
            return;

        // Only the local address is allowed once a restriction is set
        String[] ip={"127.0.0.1"};
        ipmask = new IPMask[ip.length];
        for (int i = 0; i < ip.length; i++) {
            ipmask[i] = new IPMask(ip[i]);
        }
    }

    /**
     * Unrestricted functions pass at once. Otherwise the masks are built on first use, the
     * caller's address is parsed into an IP, and the result is true as soon as any mask reports it
     * in scope, false when none does.
     */
    public boolean isPermitIP(String ip) throws ApplicationException {
        if (permitIP == null || "".equals(permitIP))
            return true;

        if (ipmask == null)
            convertPermitIP();

        IP inetaddress = new IP(ip);

        for (int i = 0; i < ipmask.length; i++) {
            if (ipmask[i].isInScope(inetaddress)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Orders by ascending id; an argument that is not a Function fails the cast with
     * ClassCastException, and two objects with the same id compare as 0, matching equals.
     */
    public int compareTo(Object object) {
        if (this == object)
            return 0;

        if (this.id > ((Function) object).getId())
            return 1;
        else if (this.id == ((Function) object).getId())
            return 0;
        else
            return -1;
    }


    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if ((object == null) || !(object instanceof Function)) {
            return false;
        }
        return this.id == ((Function) object).getId();
    }


    /**
     * 删除菜单/功能
     */
    public void deleteFromDb() throws ApplicationException {
        // All three deletes share one transaction connection; abortTransaction is set before the
        // exception is rethrown, so the finally block tells closeTransactionConnection whether a
        // statement failed.
        Connection con = null;
        PreparedStatement pstmt = null;
        boolean abortTransaction = false;

        try {
            con = ConnectionManager.getTransactionConnection();

            // Group and role links go first, then the Sys_Function row itself, so no link row is
            // left holding a deleted function ID.
            pstmt = con.prepareStatement(DELETE_GROUP_FUNCTION);
            pstmt.setLong(1, id);
            pstmt.executeUpdate();
            pstmt.close();

            pstmt = con.prepareStatement(DELETE_ROLE_FUNCTION);
            pstmt.setLong(1, id);
            pstmt.executeUpdate();
            pstmt.close();

            pstmt = con.prepareStatement(DELETE_FUNCTION);
            pstmt.setLong(1, id);
            // Only this last statement is left open for the finally block; the earlier ones are
            // closed right after use, before pstmt is reassigned.
            pstmt.executeUpdate();
        } catch (SQLException sqle) {
            logger.warn(sqle);
            abortTransaction = true;
            throw new ApplicationException("删除功能失败！", sqle);
        } finally {
            if (pstmt != null)
                try {
                    pstmt.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            ConnectionManager.closeTransactionConnection(con, abortTransaction);
        }
    }


    /**
     * Runs a single insert on a plain connection from ConnectionManager, closing the statement and
     * connection in finally and logging, not rethrowing, any close failure.
     */
    public void insertIntoDb() throws ApplicationException {
        Connection con = null;
        PreparedStatement pstmt = null;

        try {
            con = ConnectionManager.getConnection();
            pstmt = con.prepareStatement(INSERT_FUNCTION);

            // The new ID comes from CitySequenceManager keyed by Constants.FUNCTION and cityID and
            // is stored in id before the insert runs, so after a failed insert the object still
            // holds that ID.
            id = (int) CitySequenceManager.nextID(Constants.FUNCTION, cityID);
            // Binding order must follow the column list of INSERT_FUNCTION: id is value 1, name 2,
            // url 3, and so on, with moduleId as value 12, cityID as 13 going into gdcity_id, and
            // nodeID as 14.
            int functionCol = 1;
            pstmt.setLong(functionCol++, id);
            pstmt.setString(functionCol++, name);
            pstmt.setString(functionCol++, url);
            pstmt.setBoolean(functionCol++, newWindow);
            pstmt.setInt(functionCol++, orderID);
            pstmt.setInt(functionCol++, layer);
            pstmt.setLong(functionCol++, parentID);
            pstmt.setBoolean(functionCol++, hasChild);
            pstmt.setBoolean(functionCol++, menu);
            pstmt.setString(functionCol++, permitIP);
            pstmt.setString(functionCol++, note);
            pstmt.setInt(functionCol++, moduleId);
            pstmt.setInt(functionCol++, cityID);
            pstmt.setInt(functionCol++,nodeID);

            pstmt.executeUpdate();
        } catch (SQLException sqle) {
            logger.warn(sqle);

            // The SQLException text is appended to the message here instead of being passed as a
            // cause.
            throw new ApplicationException("创建菜单/功能失败！" + sqle);
        } finally {
            if (pstmt != null) {
                try {
                    pstmt.close();
                } catch (Exception e) {
                    logger.warn(e);
                }
            }
            if (con != null) {
                try {
                    con.close();
                } catch (Exception e) {
                    logger.warn(e);
                }
            }
        }
    }


    /**
     * Updates the row matching id; an update count other than one, such as 0 for an ID not in the
     * table, raises ApplicationException directly, and since that is not an SQLException it passes
     * the catch block unchanged.
     */
    public void saveToDb() throws ApplicationException {
        Connection con = null;
        PreparedStatement pstmt = null;

        try {
            con = ConnectionManager.getConnection();

            pstmt = con.prepareStatement(SAVE_FUNCTION);
            // Thirteen values: the twelve SET columns in order, with nodeID last, then id for the
            // WHERE clause.
            int functionCol = 1;
            pstmt.setString(functionCol++, name);
            pstmt.setString(functionCol++, url);
            pstmt.setBoolean(functionCol++, newWindow);
            pstmt.setInt(functionCol++, orderID);
            pstmt.setInt(functionCol++, layer);
            pstmt.setLong(functionCol++, parentID);
            pstmt.setBoolean(functionCol++, hasChild);
            pstmt.setBoolean(functionCol++, menu);
            pstmt.setString(functionCol++, permitIP);
            pstmt.setString(functionCol++, note);
            pstmt.setInt(functionCol++, moduleId);
            pstmt.setInt(functionCol++,nodeID);
            pstmt.setLong(functionCol++, id);
            if (pstmt.executeUpdate() != 1) {
                throw new ApplicationException("修改功能失败！");
            }
        } catch (SQLException sqle) {
            logger.warn(sqle);
            throw new ApplicationException("修改菜单/功能失败！", sqle);
        } finally {
            if (pstmt != null) {
                try {
                    pstmt.close();
                } catch (Exception e) {
                    logger.warn(e);
                }
            }
            if (con != null) {
                try {
                    con.close();
                } catch (Exception e) {
                    logger.warn(e);
                }
            }
        }
    }

    public String toString() {
        return this.name;
    }

    /**
     * Narrows the long id to int, so equal ids always give equal hashes, as equals requires.
     */
    public int hashCode() {
        return (int) id;
    }

    /**
     * Converts name and note unless the global encoding property is exactly "false"; any other
     * property value runs the conversion.
     */
    public void encoding() {
        if ("false".equals(Globals.getProperty("encoding")))
            return;
        this.name = StringUtils.toGb2312(this.name);
        this.note = StringUtils.toGb2312(this.note);
    }

    public int getCityID() {
        return cityID;
    }

    public void setCityID(int cityID) {
        this.cityID = cityID;
    }
}
