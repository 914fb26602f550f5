/*
 * Holds one flow's configuration row and writes it to the FLOW_CONFIG table. insertIntoDb takes a
 * new ID from the city sequence and inserts every column, saveToDb updates the row matching
 * flowID, and deleteFromDb removes that row. Before binding, both writes run GBtoUnicode, which
 * converts each text field unless the encoding property is "false", and then join the useArea
 * array into the comma-separated area column. Each database method opens its own connection,
 * closes it in a finally block, and rethrows SQL errors as ApplicationException. Identity for
 * equals, hashCode and compareTo rests on flowID alone.
 */
package com.torbedex.admin;

import com.torbedex.Constants;
import com.torbedex.ApplicationException;
import com.torbedex.FindableList;
import com.torbedex.Globals;
import com.torbedex.database.ConnectionManager;
import com.util.StrUtil;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class FlowConfig implements Comparable, Serializable,Cloneable
{
  // The stream id that RMI clients already hold for this class.
  private static final long serialVersionUID = -7249321742374232403L;

  /**
   * 管理员字符串
   */
  private String admins = "";
  /**
   * 流程所使用的数据源
   */
  private int  appDB = 0;
  /**
   * String of use area
   */
  private String area = "";
  /**
   * 业务类型名称
   */
  private String busiType = "";

  /**
   * Defaults to this class's own name; only a getter reads it, and none of the SQL statements here
   * stores it.
   */
  private String extendClass = FlowConfig.class.getName();
  /**
   * 流程编号
   */
  private int flowID = 0;
  /**
   * 流程名称
   */
  private String flowName = "";
  /**
   * 标记流程是否可用
   */
  private int isUsed = 0;

  private String note = "";
  private String path = "";
  // The strings that GBtoUnicode last produced, so they are not converted again.
  private transient String convertedFlowName = null;
  private transient String convertedBusiType = null;
  private transient String convertedStatDB = null;
  private transient String convertedPath = null;
  private transient String convertedNote = null;

  /**
   * 流程开始结点编号
   */
  private int startNode = 0;

  private String statDB = "";
  /**
   * 使用区域，保存时以逗号连接存入area
   */
  private String[] useArea;

  /**
   * 用户名字符串
   */
  private String users = "";

  /**
   * 维护员ID
   */
  private String maintMan = "";

  /**
   * 使用类型
   */
  private int useType = 0;

  /**
   * 地市ID
   */
  private int cityID = 0;

  /**
   * 流程类型
   */
  private int typeID = 0;

  /**
   * 流程是否有效标志
   */
  private int isEffi = 0;

  /**
   * 显示顺序
   */
  private double showID = 0;


    // constructor

    public FlowConfig()
    {

    }

    /**
     * Setting only the ID is enough for equals, hashCode and compareTo; insertIntoDb will still
     * replace it with a sequence value.
     */
    public FlowConfig(int id)
    {
      flowID = id;
    }

    /**
     * 按流程编号降序比较
     */
    public int compareTo(Object o)
    {
       if(this == o)
       {
         return 0;
       }
      // Null or any non-FlowConfig object gets -1, so this object sorts ahead of it.
      if(o == null ||  !(o instanceof FlowConfig))
      {
          return -1;
      }
      // Descending order: comparing a flow with ID 5 against one with ID 3 returns -1, so 5 sorts
      // first.
      if(flowID > ((FlowConfig)o).getFlowID())
      {
              return -1;
      }
      else if(flowID == ((FlowConfig)o).getFlowID())
      {
              return 0;
      }
      else
      {
          return 1;
      }
    }

    /**
     * Its one placeholder is bound to flowID in deleteFromDb.
     */
    private final String DELETE_FLOW  = "DELETE FROM FLOW_CONFIG WHERE FLOW_ID = ?";
    /**
     * 删除Flow
     *
     * @exception com.torbedex.ApplicationException e
     */
    public void deleteFromDb() throws ApplicationException
    {
       Connection con = null;
       PreparedStatement pstmt = null;

       try
       {
          // A fresh connection is taken for each call; the finally block below closes it even when
          // the delete fails.
          con = ConnectionManager.getConnection();
          pstmt = con.prepareStatement(DELETE_FLOW);
          pstmt.setInt(1,flowID);
          pstmt.executeUpdate();
       }
       catch (SQLException e)
       {
          e.printStackTrace();
          // Callers see only ApplicationException carrying the SQL error text, while the stack
          // trace goes to standard error.
          throw new ApplicationException(e.toString());
       }
       finally
       {
           // Close errors are printed and swallowed, so they never replace an exception already
           // thrown from the try block, and the connection close still runs.
           if (pstmt != null)
           {
               try
               {
                   pstmt.close();
               }
               catch (Exception e)
               {
                  e.printStackTrace();
               }
           }
           if (con != null)
           {
               try
               {
                   con.close();
               }
              catch (Exception e)
              {
                 e.printStackTrace();
              }
           }
       }

    }

    /**
     * Equality rests on flowID alone, matching hashCode and compareTo, so two objects with
     * different names but the same ID are equal.
     */
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        else if (o == null || !(o instanceof FlowConfig))
        {
            return false;
        }
        else
        {
            return flowID == ((FlowConfig)o).getFlowID();
        }

    }

    public int hashCode()
    {
        // Returning the ID itself keeps equal objects at equal hash codes.
        return flowID;
    }


    /**
     * 根据配置，进行GB到Unicode转换
     */
    public void GBtoUnicode()
    {
       // A property value of "false" turns conversion off entirely; any other value, null
       // included, lets it run.
       String enc = Globals.getProperty("encoding");
       if("false".equals(enc)) return;

       // The != is a reference check: after conversion the marker field holds the very string now
       // stored in the field, so a second call skips it, while a setter call passing a different
       // String object makes it convert again. The markers are transient, so a deserialized object
       // converts once more.
       if(flowName == null || flowName != convertedFlowName){
           this.setFlowName(StrUtil.GBtoUnicode(flowName));
           convertedFlowName = flowName;
       }
       if(busiType == null || busiType != convertedBusiType){
           this.setBusiType(StrUtil.GBtoUnicode(busiType));
           convertedBusiType = busiType;
       }
       if(statDB == null || statDB != convertedStatDB){
           this.setStatDB(StrUtil.GBtoUnicode(statDB));
           convertedStatDB = statDB;
       }
       if(path == null || path != convertedPath){
           this.setPath(StrUtil.GBtoUnicode(path));
           convertedPath = path;
       }
       if(note == null || note != convertedNote){
           this.setNote(StrUtil.GBtoUnicode(note));
           convertedNote = note;
       }
    }

    // getter

    public String getAdmins()
    {
      return admins;
    }

    public int getAppDB()
    {
        return appDB;
    }

    public String getArea()
    {
        return area;
    }


    public String getBusiType()
    {
        return busiType;
    }

    /**
     * 获得扩展类的名字
     *
     * @return String
     */
    public String getExtendClass()
    {
        return extendClass;
    }

    public int getFlowID()
    {
        return flowID;
    }

    public String getFlowName()
    {
        return flowName;
    }

    /**
     * 返回 int
     *
     * @return 标记流程是否可用
     */
    public int getIsUsed()
    {
        return isUsed;
    }

    public String getNote()
    {
        return note;
    }

    public String getPath()
    {
         return path;
    }

    public int getStartNode()
    {
         return startNode;
    }

    public String getStatDB()
    {
         return statDB;
    }

    /**
     * @return 使用区域
     */
    public String[] getUseArea()
    {
        return useArea;
    }

    /** @return String
     ** 业务处理所能处理的用户
     **/
    public String getUsers()
    {
        return users;
    }


    /** @return int
     ** 使用类型
     **/
    public int getUseType()
    {
        return useType;
    }

    /**
     * Sixteen placeholders: fifteen columns in the order saveToDb binds them, then FLOW_ID for the
     * WHERE clause. GDCITY_ID and TYPE_ID are absent, so an update leaves them as inserted.
     */
    private final String SAVE_FLOW = "UPDATE  FLOW_CONFIG  SET  USE_TYPE = ?,BUSI_TYPE = ?,USE_AREA = ?, FLOW_NAME = ?,APP_DB =?,STAT_DB =?,PATH = ?, START_NODE = ?,ISUSED = ?,NOTE = ?,ADMINS=?,USERS=?,MAINT_MAN=?,ISEFFI=?,SHOW_ID=? WHERE FLOW_ID =?";


    /**
     * Eighteen placeholders whose order insertIntoDb follows exactly; adding a column means
     * changing both this list and the bind sequence.
     */
    private final String INSERT_FLOW = "INSERT INTO FLOW_CONFIG(FLOW_ID,USE_TYPE, BUSI_TYPE, USE_AREA, FLOW_NAME, APP_DB, STAT_DB, PATH, START_NODE, ISUSED, NOTE,ADMINS,USERS,MAINT_MAN,GDCITY_ID,TYPE_ID,ISEFFI,SHOW_ID)VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

    /**
     * 插入Flow
     *
     * @exception com.torbedex.ApplicationException e
     */
    public void insertIntoDb() throws ApplicationException
    {
        Connection con = null;
        PreparedStatement pstmt = null;

        try
        {
           con = ConnectionManager.getConnection();
           pstmt = con.prepareStatement(INSERT_FLOW);
           // Running placeholder index, incremented after each bind so every set call takes the
           // next position.
           int i=1;

           // Converts the text before any of it is bound, so the row stores the converted strings.
           this.GBtoUnicode();

           // Overwrites any ID set earlier with the next value from the sequence for this table
           // keyed by cityID; the object keeps the new ID after the insert.
           flowID = (int)com.torbedex.CitySequenceManager.nextID(Constants.FLOW_CONFIG,cityID);
           pstmt.setInt(i++,flowID);
           pstmt.setInt(i++,useType);
           pstmt.setString(i++,busiType);

           // Rebuilds area from useArea, discarding any value given to setArea: {"12","15"}
           // becomes ",12,15" in the loop and "12,15" after dropping the leading comma. With
           // useArea null, area stays empty.
           area = "";
           if(useArea != null)
           {
               for(int x=0; x<useArea.length; ++x)
               area = area + "," + useArea[x];
               area = area.substring(1);
           }
           pstmt.setString(i++,area);
           pstmt.setString(i++,flowName);
           pstmt.setInt(i++,appDB);
           pstmt.setString(i++,statDB);
           pstmt.setString(i++,path);
           pstmt.setInt(i++,startNode);
           pstmt.setInt(i++,isUsed);
           pstmt.setString(i++,note);
           pstmt.setString(i++,admins);
           pstmt.setString(i++,users);
           pstmt.setString(i++,maintMan);
           // cityID fills GDCITY_ID, the same value that picked the sequence above.
           pstmt.setInt(i++,cityID);
           pstmt.setInt(i++,typeID);
           pstmt.setInt(i++,isEffi);
           pstmt.setDouble(i++,showID);
           pstmt.executeUpdate();
           pstmt.close();
        }
        catch (SQLException e)
        {
           e.printStackTrace();
           throw new ApplicationException(e.toString());
        }
        finally
        {
           // Close failures are only printed, so a statement close error does not stop the
           // connection from closing.
           try{if(pstmt != null) pstmt.close();}catch(SQLException e){e.printStackTrace();}
           try{if(con != null) con.close();}catch(SQLException e){e.printStackTrace();}
        }

    }

    /**
     * 修改Flow
     *
     * @exception com.torbedex.ApplicationException e
     */
    public void saveToDb() throws ApplicationException
    {
        Connection con = null;
        PreparedStatement pstmt = null;
        try
        {
            System.out.println("update flow configure...");
            con = ConnectionManager.getConnection();
            pstmt = con.prepareStatement(SAVE_FLOW);
            // As in insertIntoDb, conversion happens after the statement is prepared but before
            // any value is bound.
            this.GBtoUnicode();
            int i=1;
            pstmt.setInt(i++,useType);
            pstmt.setString(i++,busiType);
            // Same join as insertIntoDb, so the area column is rebuilt from useArea on every save.
            area = "";
            if(useArea != null)
            {
                for(int x=0; x<useArea.length; ++x)
                area = area + "," + useArea[x];
                area = area.substring(1);
            }
            pstmt.setString(i++,area);
            pstmt.setString(i++,flowName);
            pstmt.setInt(i++,appDB);
            pstmt.setString(i++,statDB);

            pstmt.setString(i++,path);
            pstmt.setInt(i++,startNode);
            pstmt.setInt(i++,isUsed);
            pstmt.setString(i++,note);
            pstmt.setString(i++,admins);
            pstmt.setString(i++,users);
            pstmt.setString(i++,maintMan);
            pstmt.setInt(i++,isEffi);
            pstmt.setDouble(i++,showID);
            // FLOW_ID is bound last because it fills the WHERE placeholder; if no row has this ID
            // the update changes nothing and no error is raised.
            pstmt.setInt(i++,flowID);
            pstmt.executeUpdate();
            pstmt.close();
            System.out.println("update flow config successful!");
         }
         catch (SQLException e)
         {
            e.printStackTrace();
            System.out.println(e);
            throw new ApplicationException(e.toString());
         }
         finally
         {
            try{if(pstmt != null) pstmt.close();}catch(SQLException e){e.printStackTrace();}
            try{if(con != null) con.close();}catch(SQLException e){e.printStackTrace();}
        }
    }

    public void setAdmins(String s)
    {
        admins = s;
    }

    public void setAppDB(int a)
    {
        appDB = a;
    }

    public void setArea(String s)
    {
        area = s;
    }

    public void setBusiType(String s)
    {
        busiType = s;
    }

    public void setFlowID(int n)
    {
        flowID = n;
    }

    public void setFlowName(String s)
    {
        flowName = s;
    }

    public void setIsUsed(int n)
    {
        isUsed = n;
    }

    public void setNote(String s)
    {
        note = s;
    }

    public void setPath(String str)
    {
        path = str;
    }

    public void setStartNode(int n)
    {
        startNode = n;
    }

    public void setStatDB(String s)
    {
        statDB = s;
    }


    /**
     * 设置使用区域
     *
     * @param userArea 区域编号数组
     */
    public void setUseArea(String[] userArea)
    {
        // Keeps the caller's array itself, so later changes to its elements show up in the next
        // insert or save.
        useArea = userArea;
    }

    public void setUsers(String s)
    {
        users = s;
    }

    public void setUseType(int useType)
    {
        this.useType = useType;
    }

    /**
     * 把字符串转换成FindableList
     *
     * @return FindableList 包含String
     */
    public FindableList toArray(String str, String delim)
    {
        // Adds the pieces in the order split returns them; the method reads no instance state.
        String[] strs = StrUtil.split(str, delim);

        FindableList list = new FindableList();
        for(int i = 0; i < strs.length; i++)
        {
             list.add(strs[i]);
        }

        return list;
    }

    /**
     * 返回显示Flow的名称
     *
     * @return String
     */
    public String toString()
    {
        // The flow name serves as display text, so this returns null if a null name was set.
        return flowName;
    }

    /** @return String
     ** 维护工
     **/
    public String getMaintMan()
    {
        return maintMan;
    }


    /** @param s 维护工
     **      ，As a string to be saved
     **/
    public void setMaintMan(String s)
    {
        maintMan = s;
    }


    public int getCityID()
    {
        return cityID;
    }

    /**
     * 得到流程类型
     * @return int
     */
    public int getTypeID()
    {
        return typeID;
    }

    public void setCityID(int cityID)
    {
        this.cityID=cityID;
    }

    /**
     * 设置流程类型编码
     * @param typeID int
     */
    public void setTypeID(int typeID)
    {
        this.typeID=typeID;
    }

    /**
     * 得到流程的有效标志位
     * @return int
     */
    public int getIsEffi()
    {
        return isEffi;
    }

    /**
     * 设置流程标志位
     * @param isEffi int
     */
    public void setIsEffi(int isEffi)
    {
        this.isEffi=isEffi;
    }

    public Object clone()
    {
        Object o = null;

       try
       {
           // Object.clone makes a shallow copy: the useArea array and the conversion markers are
           // shared with the original, so the copy's text counts as already converted.
           o = super.clone();
       }
       catch(CloneNotSupportedException e)
       {
           // This cannot happen while the class implements Cloneable; wrapping it in an Error
           // spares callers a checked exception.
           throw new Error("flow clone error!");
       }
       return o;
    }

    public double getShowID()
    {
        return showID;
    }

    public void setShowID(double showID)
    {
        this.showID=showID;
    }
}
