/*
 * Holds one GDTEL_GROUP row in memory and moves it to and from the database, together with the
 * group's permission rows in Sys_GroupFunc. Each operation comes in a pair. The no-argument form
 * gets a connection from ConnectionManager, calls the Connection form and closes the connection
 * afterwards. The Connection form runs the SQL and leaves the connection open for its caller.
 * Load, update and delete are keyed by id, which must be set first; insert replaces id with a
 * value from the city sequence, so cityID must be set before it. Equality, ordering and hashing
 * use id alone.
 */
package com.torbedex.admin;

import com.torbedex.Constants;
import com.torbedex.ApplicationException;
import com.torbedex.DbObjectI;
import com.torbedex.FindableList;
import com.torbedex.Globals;
import com.torbedex.cache.CacheSizes;
import com.torbedex.database.ConnectionManager;
import com.torbedex.util.StringUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Data object for one GDTEL_GROUP row. Each Connection overload logs its own SQLExceptions. The
 * insert, save and load overloads then rethrow them; the delete overloads return normally.
 */
public class Group implements DbObjectI {
  static final long serialVersionUID = 5838896466965229953L;
  static Logger logger = Logger.getLogger(Group.class);
  /**
   * Primary key GROUPID, used as the WHERE key by every statement except the insert, which assigns
   * it.
   */
  private long id;
  private String name = "";
  private String simpleName = "";
  private int typeId;
  private int areaId;
  private String no = "";
  private String principal = "";

  private long folderSize = 0;
  private long datumAdmin = 0;
  private long dispatcher = 0; //调度单位
  private double orderID = 0; //序号
  private int layer = 0; //层数
  private long parentID = 0;//上级ID
  private boolean hasChild = false;
  private String note = "";
  private String sapID = ""; //对应SAP系统中的公司code
  private boolean isArcDept = false; // 存档部门
  private String address = "";
  private String code = "";// 邮政编码
  private String dutyPhone="";
  private int phsAdmin=0;//该单位下级账号是否为分级账号 0(所有管理归属上级) 1(部分归属上级)
  private String fax = "";// 传真
  /**
   * Not stored in GDTEL_GROUP; insertIntoDb uses it only to choose the sequence the new id is
   * drawn from.
   */
  private int cityID=0;//地市ID
  private int hasStandbyFund=0;//是否有备用金 0(没有) 1(有) 
  private String ad_unid="";//域id
  /**
   * softDeleteFromDb and deleteFromDb write 0 to the table's ISUSE column but leave this field
   * unchanged in memory.
   */
  private boolean isuse=true;//用来作为 软删除判断字段. 0 删除  1不删除
  /**
   * visiable, linkGroupId and linkOrderId appear in no statement here, so their values live only
   * in the object.
   */
  private boolean visiable = true;
  
  private long linkGroupId = 0;//关联单位id
  private long linkOrderId = 0;//关联单位序号
  
  /**
   * Elements are cast to Function when saved. When this is null, saveToDb leaves the group's
   * permission rows untouched.
   */
  private FindableList function;
  
  public FindableList getFunction() {
    return function;
  }
  public void setFunction(FindableList function) {
    this.function = function;
  }

  /**
   * The placeholders follow the exact order of the setters in insertIntoDb, 25 in all. Adding a
   * column means adding a bind at the same position.
   */
  private final static String INSERT_GDTEL_GROUP = "INSERT INTO GDTEL_GROUP (GROUPID,GROUP_NAME,SIMPLE_NAME,TYPE_ID,AREA_ID,GROUP_NO,GROUP_PRINCIPAL,FOLDER_SIZE,DATUM_ADMIN,dispatcher,ORDERID,GROUP_LAYER,PARENTID,HASCHILD,NOTE,SAPID,ISARCDEPT,ADDRESS,CODE,DUTY_PHONE,PHS_ADMIN,FAX,HASSTANDBY_FUND,AD_UNID,ISUSE) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  /**
   * Twenty-four SET values come first and GROUPID comes last, matching the binding order in
   * saveToDb.
   */
  private final static String UPDATE_GDTEL_GROUP = "UPDATE GDTEL_GROUP SET GROUP_NAME=?,SIMPLE_NAME=?,TYPE_ID=?,AREA_ID=?,GROUP_NO=?,GROUP_PRINCIPAL=?,FOLDER_SIZE=?,DATUM_ADMIN=?,dispatcher=?,ORDERID=?,GROUP_LAYER=?,PARENTID=?,HASCHILD=?,NOTE=?,SAPID=?,ISARCDEPT=?,ADDRESS=?,CODE=?,DUTY_PHONE=?,PHS_ADMIN=? ,FAX=?,HASSTANDBY_FUND=?,AD_UNID=?,ISUSE=? WHERE GROUPID=?";
  private final static String DELETE_GDTEL_GROUP = "DELETE FROM GDTEL_GROUP WHERE GROUPID=?";
  /**
   * The row stays in the table and only its ISUSE flag becomes 0.
   */
  private final static String SOFT_DELTE_GROUP = "UPDATE GDTEL_GROUP SET ISUSE=0 WHERE GROUPID=?";
  /**
   * The columns are read back by position in loadFromDb, so this order must stay in step with the
   * reads there.
   */
  private final static String LOAD_GDTEL_GROUP = "SELECT GROUP_NAME,SIMPLE_NAME,TYPE_ID,AREA_ID,GROUP_NO,GROUP_PRINCIPAL,FOLDER_SIZE,DATUM_ADMIN,dispatcher,ORDERID,GROUP_LAYER,PARENTID,HASCHILD,NOTE,SAPID,ISARCDEPT,ADDRESS,CODE,DUTY_PHONE,PHS_ADMIN,FAX,HASSTANDBY_FUND,AD_UNID,ISUSE FROM GDTEL_GROUP WHERE GROUPID=?";
  private final static String INSERT_GROUPFUNCTION = "INSERT INTO Sys_GroupFunc (groupID,functionID) values(?,?)";
  /**
   * Removes every permission row of one group, before a rewrite in saveToDb and during
   * deleteFromDb.
   */
  private final static String DELETE_GROUPFUNCTION = "DELETE FROM Sys_GroupFunc WHERE groupID=?";
  
  
  public Group() {
  }

  public Group(long groupID) {
    this.id = groupID;
  }

  public long getId() {
    return this.id;
  }

  public void setId(long groupID) {
    this.id = groupID;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getSimpleName() {
    return simpleName;
  }

  public void setSimpleName(String simpleName) {
    this.simpleName = simpleName;
  }

  public int getTypeId() {
    return typeId;
  }

  public void setTypeId(int typeId) {
    this.typeId = typeId;
  }

  public int getAreaId() {
    return areaId;
  }

  public void setAreaId(int areaId) {
    this.areaId = areaId;
  }

  public String getNo() {
    return no;
  }

  public void setNo(String no) {
    this.no = no;
  }

  public String getPrincipal() {
    return principal;
  }
  
  public boolean isArcDept() {
    return isArcDept;
  }

  public void setArcDept(boolean arcDept) {
    isArcDept = arcDept;
  }
  
  public int getHasStandbyFund() {
		return hasStandbyFund;
	}

	public void setHasStandbyFund(int hasStandbyFund) {
		this.hasStandbyFund = hasStandbyFund;
	}

	/**
	 * Treats principal as a comma-separated list of user ids and joins each loaded user's string
	 * form with ";". An entry that fails to parse or load is skipped with a stack trace, but the
	 * separator already appended after the previous entry remains. For example, "3,x" yields user
	 * 3's text followed by ";". A null or empty principal gives "".
	 */
	public String getPrincipalName() {
    String[] principalArray = null;
    if(this.principal != null && !(this.principal.equals(""))) 
      principalArray = StringUtils.split(this.principal, ",");
    String principalStr = "";
    if (principalArray != null) {
      for (int i = 0; i < principalArray.length; i++) {
        try {
          principalStr +=UserManager.getUser(Long.parseLong(principalArray[i])); //根据主席ID来请求主席用户
          if(i!=principalArray.length-1) 
            principalStr+=";";
        }
        catch (SQLException e) {
          e.printStackTrace();
        }
        catch (ApplicationException e) {
          e.printStackTrace();
        }catch (NumberFormatException e) {
          e.printStackTrace();
        }
      }
    }
    return principalStr;  
  }
  
  
  public void setPrincipal(String principal) {
    this.principal = principal;
  }

  public long getFolderSize() {
    return folderSize;
  }

  public void setFolderSize(long folderSize) {
    this.folderSize = folderSize;
  }

  public long getDatumAdmin() {
    return datumAdmin;
  }

  public void setDatumAdmin(long datumAdmin) {
    this.datumAdmin = datumAdmin;
  }

  public long getDispatcher() {
    return dispatcher;
  }

  public void setDispatcher(long dispatcher) {
    this.dispatcher = dispatcher;
  }

  public double getOrderID() {
    return orderID;
  }

  public void setOrderID(double orderID) {
    this.orderID = orderID;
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

  public boolean isHasChild() {
    return hasChild;
  }

  public void setHasChild(boolean hasChild) {
    this.hasChild = hasChild;
  }

  public String getNote() {
    return note;
  }

  public void setNote(String note) {
    this.note = note;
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

  public String getDutyPhone() {
    return dutyPhone;
  }

  public void setDutyPhone(String dutyPhone) {
    this.dutyPhone = dutyPhone;
  }

  public int getPhsAdmin() {
    return phsAdmin;
  }

  public void setPhsAdmin(int phsAdmin) {
    this.phsAdmin = phsAdmin;
  }

  public String getFax() {
    return fax;
  }

  public void setFax(String fax) {
    this.fax = fax;
  }

  /**
   * Opens a connection, delegates, and always closes it. The rethrow fires only when getting the
   * connection fails, since the delegate logs its own errors.
   */
  public void softDeleteFromDb() throws SQLException {
    Connection con = null;
    try {
      con = ConnectionManager.getConnection();
      softDeleteFromDb(con);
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
   * Uses the caller's connection and does not close it. An id with no matching row updates nothing
   * and raises no error.
   */
  public void softDeleteFromDb(Connection con) throws SQLException {
    PreparedStatement pstmt = null;
    try {
      pstmt = con.prepareStatement(SOFT_DELTE_GROUP);
      pstmt.setLong(1, this.id);
      pstmt.executeUpdate();
    } catch (SQLException e) {
      logger.warn(e);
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
   * Same connection handling as softDeleteFromDb(); the flag update and the permission removal
   * share one connection.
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
   * Marks the row unused rather than removing it, then deletes all of the group's permission rows.
   * If the first update throws, the catch skips the permission delete.
   */
  public void deleteFromDb(Connection con) throws SQLException {
    PreparedStatement pstmt = null;
    try {
      pstmt = con.prepareStatement(SOFT_DELTE_GROUP);
      pstmt.setLong(1, this.id);
      pstmt.executeUpdate();

      // Closed before the variable is reassigned, so that the finally block has only the second
      // statement left to close.
      pstmt.close();
      // 清除单位的所有权限
      pstmt = con.prepareStatement(DELETE_GROUPFUNCTION);
      pstmt.setLong(1, getId());
      pstmt.executeUpdate();
    } catch (SQLException e) {
      logger.warn(e);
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
   * Any SQLException is logged and rethrown, whether it comes from getting the connection or from
   * the insert.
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
   * Writes no Sys_GroupFunc rows; the function list is stored only by saveToDb.
   */
  public void insertIntoDb(Connection con) throws SQLException {
    PreparedStatement pstmt = null;
    try {
      // The statement is prepared before the new id is drawn, so a failure here leaves id at its
      // old value.
      pstmt = con.prepareStatement(INSERT_GDTEL_GROUP);

      // 按地市序列生成ID
      id = (int) com.torbedex.CitySequenceManager.nextID(Constants.GROUP, cityID);

      // JDBC parameters start at 1, and i reaches 26 after the 25th bind. The freshly generated id
      // stays in this object, so a later saveToDb or loadFromDb targets the new row.
      int i = 1;
      pstmt.setLong(i++, id);
      pstmt.setString(i++, name);
      pstmt.setString(i++, simpleName);
      pstmt.setInt(i++, typeId);
      pstmt.setInt(i++, areaId);
      pstmt.setString(i++, no);
      pstmt.setString(i++, principal);
      pstmt.setLong(i++, folderSize);
      pstmt.setLong(i++, datumAdmin);
      pstmt.setLong(i++, dispatcher);
      pstmt.setDouble(i++, orderID);
      pstmt.setInt(i++, layer);
      pstmt.setLong(i++, parentID);
      pstmt.setBoolean(i++, hasChild);
      pstmt.setString(i++, note);
      pstmt.setString(i++, sapID);
      pstmt.setBoolean(i++, isArcDept);
      pstmt.setString(i++,address);
      pstmt.setString(i++,code);
      pstmt.setString(i++, dutyPhone);
      pstmt.setInt(i++, phsAdmin);
      pstmt.setString(i++,fax);
      pstmt.setInt(i++, hasStandbyFund);
      pstmt.setString(i++, ad_unid);
      pstmt.setBoolean(i++, isuse);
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
   * Saves the row and the rewritten permissions in one transaction, rolled back on a failure.
   */
  public void saveToDb() throws SQLException {
    Connection con = null;
    // Passed to closeTransactionConnection as the abort flag. Only a SQLException sets it; any
    // other exception reaches finally with it still false.
    boolean abortTransaction = false;
    try {
      con = ConnectionManager.getTransactionConnection();
      saveToDb(con);
    } catch (SQLException e) {
      logger.warn(e);
      abortTransaction = true;
      throw e;
    } finally {
      ConnectionManager.closeTransactionConnection(con, abortTransaction);
    }
  }

  /**
   * Updates by id. A missing row makes executeUpdate return 0, which is ignored.
   */
  public void saveToDb(Connection con) throws SQLException {
    PreparedStatement pstmt = null;
    try {
      pstmt = con.prepareStatement(UPDATE_GDTEL_GROUP);
      int i = 1;
      pstmt.setString(i++, name);
      pstmt.setString(i++, simpleName);
      pstmt.setInt(i++, typeId);
      pstmt.setInt(i++, areaId);
      pstmt.setString(i++, no);
      pstmt.setString(i++, principal);
      pstmt.setLong(i++, folderSize);
      pstmt.setLong(i++, datumAdmin);
      pstmt.setLong(i++, dispatcher);
      pstmt.setDouble(i++, orderID);
      pstmt.setInt(i++, layer);
      pstmt.setLong(i++, parentID);
      pstmt.setBoolean(i++, hasChild);
      pstmt.setString(i++, note);
      pstmt.setString(i++, sapID);
      pstmt.setBoolean(i++, isArcDept);
      pstmt.setString(i++,address);
      pstmt.setString(i++,code);
      pstmt.setString(i++,dutyPhone);
      pstmt.setInt(i++, phsAdmin);
      pstmt.setString(i++,fax);
      pstmt.setInt(i++, hasStandbyFund);
      pstmt.setString(i++,ad_unid);
      pstmt.setBoolean(i++, isuse);
      pstmt.setLong(i++, id);
      pstmt.executeUpdate();

      // Permissions are rewritten only when the groupfunction property equals "true" exactly and a
      // list is set. An empty list then clears all of them.
      if ("true".equals(Globals.getProperty("groupfunction"))
          && this.function != null) {
        pstmt.close();
        // 重新写入单位的权限
        pstmt = con.prepareStatement(DELETE_GROUPFUNCTION);
        pstmt.setLong(1, this.id);
        pstmt.executeUpdate();

        pstmt.close();
        pstmt = con.prepareStatement(INSERT_GROUPFUNCTION);
        // groupID is bound once. The loop changes only functionID before each insert, so each list
        // element gets its own row.
        pstmt.setLong(1, this.id);
 
        for (i = 0; i < this.function.size(); i++) {
          Function func = (Function) this.function.get(i);
          pstmt.setLong(2, func.getId());
          pstmt.executeUpdate();
        }
      }
      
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
   * An ApplicationException for a missing row passes straight through, without the logging applied
   * to SQLException.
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
   * id must be set beforehand. NULL text columns come back as null and replace the "" defaults,
   * while NULL numbers read as 0 and NULL flags as false.
   */
  public void loadFromDb(Connection con) throws SQLException,
      ApplicationException {
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    try {

      pstmt = con.prepareStatement(LOAD_GDTEL_GROUP);
      pstmt.setLong(1, this.id);
      rs = pstmt.executeQuery();
      if (rs.next()) {
        int i = 1;
        name=rs.getString(i++);
        simpleName=rs.getString(i++);
        typeId=rs.getInt(i++);
        areaId=rs.getInt(i++);
        no =rs.getString(i++);
        principal = rs.getString(i++);
        folderSize=rs.getLong(i++);
        datumAdmin=rs.getLong(i++);
        dispatcher=rs.getLong(i++);
        orderID=rs.getDouble(i++);
        layer=rs.getInt(i++);
        parentID=rs.getLong(i++);
        hasChild=rs.getBoolean(i++);
        note=rs.getString(i++);
        sapID=rs.getString(i++);
        isArcDept=rs.getBoolean(i++);
        address=rs.getString(i++);
        code=rs.getString(i++);
        dutyPhone=rs.getString(i++);
        phsAdmin=rs.getInt(i++);
        fax=rs.getString(i++);
        hasStandbyFund=rs.getInt(i++);
        ad_unid=rs.getString(i++);
        isuse=rs.getBoolean(i++);
      } else {
        // Both are closed early before throwing. The finally block closes them again, and JDBC
        // treats a close on an already closed object as a no-op.
        rs.close();
        pstmt.close();
        throw new ApplicationException("Failed to read GDTEL_GROUP with id "
            + this.id + " from database.");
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
   * Orders by id. A null or non-Group argument counts as smaller, so the result is 1.
   */
  public int compareTo(Object object) {
    if (this == object)
      return 0;
    if (object == null || !(object instanceof Group))
      return 1;
    if (id > ((Group) object).getId())
      return 1;
    else if (id == ((Group) object).getId())
      return 0;
    else
      return -1;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object)
      return true;
    if (object == null || !(object instanceof Group))
      return false;
    return id == ((Group) object).getId();
  }

  @Override
  public int hashCode() {
    // Folds the 64-bit id into 32 bits by XOR of its high and low halves. For example, id 5 gives
    // 5, and id 4294967296 (2^32) gives 1.
    return (int) (id ^ (id >>> 32));
  }

  @Override
  public String toString() {
    // Returns name, which can be null after loading a NULL GROUP_NAME.
    return this.name;
  }

  /**
   * Adds one CacheSizes estimate per persisted column, in the order of the INSERT columns. The
   * function list, cityID, the link fields and visiable are not counted.
   */
  public int getCachedSize() {
    int size = 0;
    size += CacheSizes.sizeOfLong();
    size += CacheSizes.sizeOfString(name);
    size += CacheSizes.sizeOfString(simpleName);
    size += CacheSizes.sizeOfInt();
    size += CacheSizes.sizeOfInt();
    size += CacheSizes.sizeOfString(no);
    size += CacheSizes.sizeOfString(principal);
    size += CacheSizes.sizeOfLong();
    size += CacheSizes.sizeOfLong();
    size += CacheSizes.sizeOfLong();
    size += CacheSizes.sizeOfDouble();
    size += CacheSizes.sizeOfInt();
    size += CacheSizes.sizeOfLong();
    size += CacheSizes.sizeOfBoolean();
    size += CacheSizes.sizeOfString(note);
    size += CacheSizes.sizeOfString(sapID);
    size += CacheSizes.sizeOfBoolean();
    size += CacheSizes.sizeOfString(address);
    size += CacheSizes.sizeOfString(code);
    size += CacheSizes.sizeOfString(dutyPhone);
    size += CacheSizes.sizeOfInt();
    size += CacheSizes.sizeOfString(fax);
    size += CacheSizes.sizeOfInt();
    size += CacheSizes.sizeOfString(ad_unid);
    size += CacheSizes.sizeOfBoolean();
    return size;
  }
  
  /**
   * Skips only when the encoding property equals "false" exactly, so an unset property still
   * converts. Only name, simpleName, no and note pass through toGb2312.
   */
  public void encoding() {
    if("false".equals(Globals.getProperty("encoding"))) 
      return;	
		name = StringUtils.toGb2312(name);
		simpleName = StringUtils.toGb2312(simpleName);
		no = StringUtils.toGb2312(no);
		note = StringUtils.toGb2312(note);
  }

  public String getSapID() {
    return sapID;
  }

  public void setSapID(String sapID) {
    this.sapID = sapID;
  }

	public int getCityID() {
		return cityID;
	}

	public void setCityID(int cityID) {
		this.cityID = cityID;
	}

	public String getAd_unid() {
		return ad_unid;
	}

	public void setAd_unid(String ad_unid) {
		this.ad_unid = ad_unid;
	}

	public boolean isUse() {
		return isuse;
	}

	public void setIsuse(boolean isuse) {
		this.isuse = isuse;
	}

  public long getLinkGroupId() {
    return linkGroupId;
  }

  public void setLinkGroupId(long linkGroupId) {
    this.linkGroupId = linkGroupId;
  }

  public long getLinkOrderId() {
    return linkOrderId;
  }

  public void setLinkOrderId(long linkOrderId) {
    this.linkOrderId = linkOrderId;
  }

  public boolean isVisiable() {
    return visiable;
  }

  public void setVisiable(boolean visiable) {
    this.visiable = visiable;
  }

}
