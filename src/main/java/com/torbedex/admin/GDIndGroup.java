/*
 * Maps one row of the GDIND_GROUP table onto an object that can insert, update, delete and reload
 * itself. Each operation comes as a pair: the no-argument version borrows a connection from
 * ConnectionManager, passes it to the Connection overload and closes it in finally, while the
 * overload prepares, binds and runs one statement. Only insert assigns the key, drawing it from
 * CitySequenceManager. Update, delete and load all select the row by id, so id must be set first
 * through the constructor, setId or a prior insert. Equality, hashing and ordering use id alone.
 */
package com.torbedex.admin;

import com.torbedex.Constants;
import com.torbedex.ApplicationException;
import com.torbedex.CitySequenceManager;
import com.torbedex.DbObjectI;
import com.torbedex.Globals;
import com.torbedex.cache.CacheSizes;
import com.torbedex.database.ConnectionManager;
import com.torbedex.util.StringUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class GDIndGroup implements DbObjectI{
    static Logger logger = Logger.getLogger(GDIndGroup.class);

    private long id;
    private String groupName="";     //公司全称
    private String simpleName="";    //公司简称
    /**
     * Defaults to 0 and is stored in PARENTID, which links this group to its parent row.
     */
    private long parentID=0;
    private String address="";       //地址
    private String code="";          //邮政编码
    private String fax="";           //传真
    private String dutyPhone="";     //客户电话
    private String note="";          //备注
    /**
     * No SQL statement in this class reads or writes cityID, so it lives only in memory and load
     * leaves it unchanged.
     */
    private int cityID=0;//城市编号
    private int orderID=0;//同一层的顺序编号
    private int layer=0;//该集团处于第几层级次
    private boolean hasChild=false;
    
    
    
    /**
     * The twelve placeholders follow this column order, and insertIntoDb must bind its values in
     * exactly the same order.
     */
    private static final String INSERT_GDTEL_GROUP = "INSERT INTO GDIND_GROUP "+
    		"(GROUPID,GROUP_NAME,SIMPLE_NAME,PARENTID,ADDRESS,CODE,FAX,DUTY_PHONE,NOTE,ORDERID,LAYER,HASCHILD) VALUES(?,?,?,?,?,?,?,?,?,?,?,?)";
    /**
     * GROUPID is the twelfth and last placeholder, so saveToDb binds id after the eleven column
     * values.
     */
    private static final String UPDATE_GDTEL_GROUP = "UPDATE GDIND_GROUP SET GROUP_NAME=?,SIMPLE_NAME=?,PARENTID=?,ADDRESS=?,CODE=?," +
            "FAX=?,DUTY_PHONE=?,NOTE=?,ORDERID=?,LAYER=?,HASCHILD=? WHERE GROUPID=?";
    private static final String DELETE_GDTEL_GROUP = "DELETE FROM GDIND_GROUP WHERE GROUPID=?";
    /**
     * Uses SELECT *, so loadFromDb reads each column by name rather than by position.
     */
    private static final String LOAD_GDTEL_GROUP = "SELECT * FROM GDIND_GROUP WHERE GROUPID=?";


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getSimpleName() {
        return simpleName;
    }

    public void setSimpleName(String simpleName) {
        this.simpleName = simpleName;
    }

    public long getParentID() {
        return parentID;
    }

    public void setParentID(long parentID) {
        this.parentID = parentID;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getDutyPhone() {
        return dutyPhone;
    }

    public void setDutyPhone(String dutyPhone) {
        this.dutyPhone = dutyPhone;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public GDIndGroup(){
    }

    public GDIndGroup(long groupID) {
        this.id = groupID;
    }

    public int getLayer() {
        return layer;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public boolean isHasChild() {
        return hasChild;
    }

    public void setHasChild(boolean hasChild) {
        this.hasChild = hasChild;
    }
    
    public void deleteFromDb() throws SQLException{
        Connection con = null;
        try {
            con = ConnectionManager.getConnection();
            this.deleteFromDb(con);
        }
        catch (SQLException _ex) {
            logger.warn(_ex);
            throw _ex;
        }
        finally {
            // A failure to close is only logged, so it cannot replace an exception already thrown
            // by the delete.
            if(con!=null) try { con.close(); }catch(SQLException e){ logger.error(e); }
        }
    }
    /**
     * Removes only the row whose GROUPID equals id. If no row matches, executeUpdate returns 0 and
     * the method completes without error. Rows whose PARENTID points at this group are not
     * touched.
     */
    public void deleteFromDb(Connection con) throws SQLException{
        PreparedStatement pstmt = null;
        try {
            pstmt = con.prepareStatement(DELETE_GDTEL_GROUP);
            pstmt.setLong(1, this.id);
            pstmt.executeUpdate();
        }
        catch (SQLException _ex) {
            logger.warn(_ex);
            throw _ex;
        }
        finally {
            if(pstmt!=null)try{ pstmt.close(); }catch (SQLException e) { logger.error(e); }
        }
    }
    public void insertIntoDb() throws SQLException{
        Connection con = null;
        try {
            con = ConnectionManager.getConnection();
            this.insertIntoDb(con);
        }
        catch (SQLException _ex) {
            logger.warn(_ex);
            throw _ex;
        }
        finally {
            if(con!=null) try { con.close(); }catch(SQLException e){ logger.error(e); }
        }
    }
    /**
     * Always replaces id with a fresh sequence value, so any id set earlier is discarded.
     */
    public void insertIntoDb(Connection con) throws SQLException{
        PreparedStatement pstmt = null;
        try {
            pstmt = con.prepareStatement(INSERT_GDTEL_GROUP);
            // The sequence value is taken before the row is written. If executeUpdate then fails,
            // the object keeps the new id even though no row holds it.
            long nextID = CitySequenceManager.nextID(Constants.GDIND_GROUP,0);

            // i advances after each bind, so the order of the set calls below alone decides which
            // value goes into which column.
            int i = 1;
            id=nextID;
            pstmt.setLong(i++, id);
            pstmt.setString(i++,groupName);
            pstmt.setString(i++,simpleName);
            pstmt.setLong(i++, parentID);
            pstmt.setString(i++, address);
            pstmt.setString(i++, code);
            pstmt.setString(i++, fax);
            pstmt.setString(i++, dutyPhone);
            pstmt.setString(i++, note);
            pstmt.setInt(i++, this.orderID);
            pstmt.setInt(i++, this.layer);
            pstmt.setBoolean(i++, this.hasChild);
            pstmt.executeUpdate();
        }
        catch (SQLException _ex) {
            logger.warn(_ex);
            throw _ex;
        }
        finally {
            if(pstmt!=null)try{ pstmt.close(); }catch (SQLException e) { logger.error(e); }
        }
    }
    
    public void saveToDb() throws SQLException{
        Connection con = null;
        try {
            con = ConnectionManager.getConnection();
            this.saveToDb(con);
        }
        catch (SQLException _ex) {
            logger.warn(_ex);
            throw _ex;
        }
        finally {
            if(con!=null) try { con.close(); }catch(SQLException e){ logger.error(e); }
        }
    }
    /**
     * Rewrites every column except GROUPID from the current field values, so fields never loaded
     * or set are written back as their defaults. A missing row updates nothing and raises no
     * error.
     */
    public void saveToDb(Connection con) throws SQLException{
        PreparedStatement pstmt = null;
        try {
            pstmt = con.prepareStatement(UPDATE_GDTEL_GROUP);
            int i = 1;
            pstmt.setString(i++,groupName);
            pstmt.setString(i++,simpleName);
            pstmt.setLong(i++, parentID);
            pstmt.setString(i++, address);
            pstmt.setString(i++, code);
            pstmt.setString(i++, fax);
            pstmt.setString(i++, dutyPhone);
            pstmt.setString(i++, note);
            pstmt.setInt(i++, this.orderID);
            pstmt.setInt(i++, this.layer);
            pstmt.setBoolean(i++, this.hasChild);
            pstmt.setLong(i++, id);
            pstmt.executeUpdate();
        }
        catch (SQLException _ex) {
            logger.warn(_ex);
            throw _ex;
        }
        finally {
            if(pstmt!=null)try{ pstmt.close(); }catch (SQLException e) { logger.error(e); }
        }
    }
    
    public void loadFromDb() throws SQLException,ApplicationException{
        Connection con = null;
        try {
            con = ConnectionManager.getConnection();
            this.loadFromDb(con);
        }
        catch (SQLException _ex) {
            logger.warn(_ex);
            throw _ex;
        }
        finally {
            if(con!=null) try { con.close(); }catch(SQLException e){ logger.error(e); }
        }
    }
    /**
     * Fills the fields from the row keyed by id. When no row exists it throws
     * ApplicationException; that exception is not caught by the SQLException handler below, so it
     * is not logged here.
     */
    public void loadFromDb(Connection con) throws SQLException,ApplicationException{
        PreparedStatement pstmt = null;
        ResultSet rs=null;
        try {
            pstmt = con.prepareStatement(LOAD_GDTEL_GROUP);
            pstmt.setLong(1,this.id);
            rs = pstmt.executeQuery();
            // GROUPID is matched exactly, so only the first row is read.
            if(rs.next()) {
                // For SQL NULL, getString returns null, which replaces the "" defaults. Later
                // calls such as toString can then return null.
                groupName=rs.getString("GROUP_NAME");
                simpleName =rs.getString("SIMPLE_NAME");
                parentID=rs.getLong("PARENTID");
                address=rs.getString("ADDRESS");
                code=rs.getString("CODE");
                fax=rs.getString("FAX");
                dutyPhone=rs.getString("DUTY_PHONE");
                note=rs.getString("NOTE");
                this.orderID=rs.getInt("ORDERID");
                this.layer=rs.getInt("LAYER");
                // getBoolean returns false for a NULL HASCHILD.
                this.hasChild = rs.getBoolean("HASCHILD");
            }
            else {
                // Closing here before the throw is repeated in finally; JDBC treats closing an
                // already closed object as a no-op.
                rs.close();
                pstmt.close();
                throw new
                ApplicationException("Failed to read GDTEL_GROUP with id " +
                                     id + " from database.");
            }
        }
        catch (SQLException _ex) {
            logger.warn(_ex);
            throw _ex;
        }
        finally {
            if(rs!=null) try { rs.close(); }catch(SQLException e){ logger.error(e); }
            if(pstmt!=null)try{ pstmt.close(); }catch (SQLException e) { logger.error(e); }
        }
    }
    
    /**
     * Orders by id. For example, ids 5 and 9 give -1. A null or a non-GDIndGroup argument returns
     * 1, which places this object after it.
     */
    public int compareTo(Object object) {
        if (this == object) {
            return 0;
        }
        if (object == null || !(object instanceof GDIndGroup)) {
            return 1;
        }
        if (this.id > ((GDIndGroup)object).getId()) {
            return 1;
        }
        else if (this.id == ((GDIndGroup)object).getId()) {
            return 0;
        }
        else {
            return -1;
        }
    }

    /**
     * Compares only id, so two unsaved objects that both still hold the default id 0 are equal.
     */
    public boolean equals(Object object) {
        if (this == object) { return true; }
        else if (object == null || !(object instanceof GDIndGroup)) {
            return false;
        }
        else {
            return (this.id == ((GDIndGroup)object).getId());
        }
    }

    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XORing its high and low halves. For example, id 5
        // gives 5 and id 4294967296 gives 1. Equal ids always give equal hashes, which is
        // consistent with equals.
        return (int)(id ^ (id >>> 32));
    }

    public String toString(){
        return this.groupName;
     }

    /**
     * Estimates the memory the object occupies in a cache by adding CacheSizes figures for each
     * persisted field. cityID is not counted.
     */
    public int getCachedSize() {

        int size = 0;
        size += CacheSizes.sizeOfLong();//id
        size+=CacheSizes.sizeOfString(groupName);
        size+=CacheSizes.sizeOfString(simpleName);
        size += CacheSizes.sizeOfLong();//parentID
        size+=CacheSizes.sizeOfString(address);
        size+=CacheSizes.sizeOfString(code);
        size+=CacheSizes.sizeOfString(fax);
        size+=CacheSizes.sizeOfString(dutyPhone);
        size+=CacheSizes.sizeOfString(note);
        // orderID.
        size += CacheSizes.sizeOfInt();
        // layer.
        size += CacheSizes.sizeOfInt();
        // hasChild.
        size += CacheSizes.sizeOfBoolean();
        return size;
    }
    
    /**
     * Converts the text fields with StringUtils.toGb2312 unless the encoding property is exactly
     * "false". Any other value, including a missing property, runs the conversion. Writing the
     * comparison as "false".equals avoids a NullPointerException when the property is absent.
     */
    public void encoding(){
      if("false".equals(Globals.getProperty("encoding"))) {
          return;
      }
      // Only groupName, simpleName, address and note are converted; code, fax and dutyPhone stay
      // as they are.
      groupName = StringUtils.toGb2312(groupName);
      simpleName = StringUtils.toGb2312(simpleName);
      address = StringUtils.toGb2312(address);
      note = StringUtils.toGb2312(note);
    }

    public int getCityID() {
        return cityID;
    }

    public void setCityID(int cityID) {
        this.cityID = cityID;
    }

    public int getOrderID() {
        return orderID;
    }

    public void setOrderID(int orderID) {
        this.orderID = orderID;
    }
}
