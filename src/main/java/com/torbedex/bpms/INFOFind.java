/*
 * Finds INFO records. getList builds a SELECT of INFO_ID values from the filter fields, counts the
 * matches on a scrollable cursor, and loads each row of the requested page through
 * INFO.loadFromDb. rowCount, totalPage and currentPage are set as side effects of getList, so
 * getTotalPage and getCurrentPage reflect the last call. getIssueList is a static query for
 * published entries whose validity window includes now, with each one resolved through
 * INFOManager.get.
 */
package com.torbedex.bpms;

import com.torbedex.ApplicationException;
import com.torbedex.database.ConnectionManager;
import com.torbedex.util.StringUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class INFOFind {

  private String ISSUE_TIME1 = null;/* 生效起始日期 */

  private String ISSUE_TIME2 = null;/* 生效结束日期 */

  /**
   * The value 4 means no filter on this column; any other value adds an equality condition.
   */
  private int INFO_TYPE = 4;/* 信息类别，4为全部 */

  private int STATUS = 4;/* 状态，4为全部 */
  
  /**
   * cityid is always filtered on, while rows with DEPARTMENT=0 match every department.
   */
  private long department = 0L;
  
  private long cityid = 0L;

  private String KEY = "";/* 模糊查询关键字 */

  private int pageSize = 20;/* 默认一页20个 */

  private int rowCount = 0;

  private int totalPage = 0;

  private int currentPage = 1;

  public void setISSUE_TIME1(String ISSUE_TIME1) {
    this.ISSUE_TIME1 = ISSUE_TIME1;
  }

  public void setISSUE_TIME2(String ISSUE_TIME2) {
    this.ISSUE_TIME2 = ISSUE_TIME2;
  }

  public void setKEY(String KEY) {
    this.KEY = KEY;
  }

  public void setPageSize(int pagesize) {
    this.pageSize = pagesize;
  }

  public int getTotalPage() {
    return totalPage;
  }

  public void setINFO_TYPE(int i) {
    this.INFO_TYPE = i;
  }

  public void setSTATUS(int i) {
    this.STATUS = i;
  }

  public int getCurrentPage() {
    return currentPage;
  }

  public void setCurrentPage(int currentPage) {
    this.currentPage = currentPage;
  }

  public ArrayList getList() throws SQLException, ApplicationException {
    ArrayList list = new ArrayList();

    INFO info = null;

    String sql = "select INFO_ID from INFO where CITYID=" + cityid + " and (DEPARTMENT=0 OR DEPARTMENT=" + department + ")";
    if (INFO_TYPE != 4) {
      sql += " and INFO_TYPE = " + INFO_TYPE;
    }
    if (STATUS != 4) {
      sql += " and STATUS = " + STATUS;
    }
    if (ISSUE_TIME1 != null && !ISSUE_TIME1.trim().equals("")) {
      // Single quotes are doubled before the value is embedded, and the date must be in YYYY-MM-DD
      // form. Both bounds are inclusive, but ISSUE_TIME2 compares against midnight, so an entry
      // issued at 10:00 on that day is excluded.
      sql += " and ISSUE_TIME >=TO_DATE('" + StringUtils.replace(ISSUE_TIME1,"'","''") + "','YYYY-MM-DD')";
    }
    if (ISSUE_TIME2 != null && !ISSUE_TIME2.trim().equals("")) {
      sql += " and ISSUE_TIME <=TO_DATE('" + StringUtils.replace(ISSUE_TIME2,"'","''") + "','YYYY-MM-DD')";
    }
    if (KEY != null && !"".equals(KEY.trim())) {
      // KEY matches a substring of CONTENT through instr, or of TITLE through LIKE, where % and _
      // act as wildcards.
      sql += " and ( instr(CONTENT, '" + StringUtils.replace(KEY,"'","''") +
          "')>0 or TITLE like '%" +StringUtils.replace(KEY,"'","''") + "%') ";
    }
    sql += " order by CREATE_TIME desc";

    Connection con = null;
    Statement stmt = null;
    ResultSet rs = null;
    try {
      con = ConnectionManager.getConnection();
      stmt = con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
                                 ResultSet.CONCUR_READ_ONLY);
      rs = stmt.executeQuery(sql);
      // Moving to the last row makes getRow return the match count; an empty result gives 0.
      rs.last();
      rowCount = rs.getRow();
      // This is ceiling division and requires pageSize to be positive. For example, 41 rows with
      // size 20 give (41+19)/20 = 3 pages.
      totalPage = (rowCount + pageSize - 1) / pageSize;

      // currentPage is clamped to the last page, so with no matches it becomes 0.
      if (currentPage > totalPage) {
        currentPage = totalPage;
      }

      if (totalPage > 0) {
        // The cursor jumps to the first row of the page; page 3 with size 20 starts at row 41.
        rs.absolute( (currentPage - 1) * pageSize + 1);
        // The final next() moves past the last row and ends the loop. Each loadFromDb call opens
        // its own connection.
        for (int i = 0; i < pageSize && !rs.isAfterLast(); i++) {
          info = new INFO(rs.getLong("INFO_ID"));
          info.loadFromDb();
          list.add(info);

          rs.next();
        }
      }
    } catch (SQLException sqle) {
      sqle.printStackTrace();
      throw sqle;
    }
    finally {
      if (rs != null) {
        try {
          rs.close();
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }
      if (stmt != null) {
        try {
          stmt.close();
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }
      if (con != null) {
        try {
          con.close();
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    return list;
  }

  /**
   * 查询已发布并仍在有效期内的信息
   * 返回列表按照CreateTime 由近到远排序
   */
  public static ArrayList getIssueList(long cityid, long groupID) throws SQLException, ApplicationException {
    ArrayList list = new ArrayList();

    INFO info = null;

    // Matches STATUS=2 with ISSUE_TIME <= sysdate <= VALID_TIME. groupID is bound to DEPARTMENT,
    // where 0 matches any group.
    String sql = "select INFO_ID from INFO where STATUS=2 and ISSUE_TIME<=" +
        "sysdate and VALID_TIME>=sysdate and (DEPARTMENT=0 or DEPARTMENT=?) and CITYID=? order by CREATE_TIME desc";
    Connection con = null;
    Statement stmt = null;
    ResultSet rs = null;
    try {
      con = ConnectionManager.getConnection();

      PreparedStatement pstmt = con.prepareStatement(sql);
      // stmt points at pstmt so the finally block closes it even if an exception is thrown.
      stmt = pstmt;
      pstmt.setLong(1, groupID);
      pstmt.setLong(2, cityid);
      rs = pstmt.executeQuery();
      while(rs.next()){
    	  // Whatever INFOManager.get returns for each id is added to the list unchanged.
    	  info = INFOManager.get(rs.getLong(1));
          list.add(info);
      }
      rs.close();
      pstmt.close();
    } catch (SQLException e) {
      throw e;
    }
    finally {
      if (rs != null) {
        try {
          rs.close();
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }
      if (stmt != null) {
        try {
          stmt.close();
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }
      if (con != null) {
        try {
          con.close();
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    return list;
  }

  public void setDepartment(long l) {
    this.department = l;
  }

  public long getCityid() {
    return cityid;
  }

  public void setCityid(long cityid) {
    this.cityid = cityid;
  }
}
