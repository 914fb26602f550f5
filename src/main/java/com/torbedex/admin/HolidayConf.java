/*
 * Holds one holiday configuration row (a name, a type and four dates kept as YYYY-MM-DD strings)
 * and writes itself to the HOLIDAY_CONF table. insertIntoDb draws a new id from the city sequence
 * and inserts the row, saveToDb updates it by id, and deleteFromDb deletes it by id; each method
 * opens its own connection and closes it. Ordering and equality use only the id, so a bare new
 * HolidayConf(id) can act as a lookup key for a cached entry.
 */
package com.torbedex.admin;

import com.torbedex.Constants;
import com.torbedex.ApplicationException;
import com.torbedex.CitySequenceManager;
import com.torbedex.Globals;
import com.torbedex.database.ConnectionManager;
import com.util.StrUtil;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class HolidayConf implements Comparable, Serializable {
  private int id = 0;

  private String name = "";

  private int type = 0;

  /**
   * The date fields hold text that the SQL turns into dates with TO_DATE in YYYY-MM-DD form. A
   * value that does not match that pattern makes the statement fail with a SQLException, which is
   * rethrown as an ApplicationException.
   */
  private String startHol = "";

  private String endHol = "";

  private String startWor = "";

  private String endWor = "";

  /**
   * Passed with Constants.HOLIDAY_CONF to CitySequenceManager.nextID when an insert draws its id.
   */
  private int cityID = 0;

  public HolidayConf() {
  }

  public HolidayConf(int id) {
    this.id = id;
  }

  public String getEndHol() {
    return endHol;
  }

  public String getEndWor() {
    return endWor;
  }

  public int getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public String getStartHol() {
    return startHol;
  }

  public String getStartWor() {
    return startWor;
  }

  public int getType() {
    return type;
  }

  public void setEndHol(String endHol) {
    this.endHol = endHol;
  }

  public void setEndWor(String endWor) {
    this.endWor = endWor;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setStartHol(String startHol) {
    this.startHol = startHol;
  }

  public void setStartWor(String startWor) {
    this.startWor = startWor;
  }

  public void setType(int type) {
    this.type = type;
  }

  public int compareTo(Object object) {
    if (this == object) {
      return 0;
    }
    // Null or a foreign object sorts before this one; otherwise ids order ascending, so id 3
    // against id 7 gives -1.
    if (object == null || !(object instanceof HolidayConf)) {
      return 1;
    }

    if (id > ( (HolidayConf) object).getId()) {
      return 1;
    } else if (id == ( (HolidayConf) object).getId()) {
      return 0;
    } else {
      return -1;
    }
  }

  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    if (object == null || !(object instanceof HolidayConf)) {
      return false;
    }

    return id == ( (HolidayConf) object).getId();
  }

  // SQL定义
  private String INSERT_SQL = "INSERT INTO HOLIDAY_CONF(ID,NAME,"
      +"TYPE,START_HOL,END_HOL,START_WOR,END_WOR)"
      +"VALUES(?,?,?,TO_DATE(?,'YYYY-MM-DD'),TO_DATE(?,'YYYY-MM-DD'),TO_DATE(?,'YYYY-MM-DD'),TO_DATE(?,'YYYY-MM-DD'))";
  
  /**
   * The bind order is name, type and the four dates, then the id as parameter 7 in the WHERE
   * clause.
   */
  private String UPDATE_SQL = "UPDATE HOLIDAY_CONF SET NAME=?,"
      +"TYPE=?,START_HOL=TO_DATE(?,'YYYY-MM-DD'),END_HOL=TO_DATE(?,'YYYY-MM-DD'),START_WOR=TO_DATE(?,'YYYY-MM-DD'),END_WOR=TO_DATE(?,'YYYY-MM-DD') WHERE ID=?";
  
  private String DELETE_SQL = "DELETE FROM HOLIDAY_CONF WHERE ID=?";

  /**
   * 用户删除数据
   * 
   * @throws ApplicationException
   */
  public void deleteFromDb() throws ApplicationException {
    Connection con = null;
    PreparedStatement pstmt = null;
    try {
      con = ConnectionManager.getConnection();
      pstmt = con.prepareStatement(DELETE_SQL);

      pstmt.setInt(1, id);
      pstmt.executeUpdate();
    } catch (SQLException e) {
      e.printStackTrace();
      // Only the text of the SQL error is carried into the ApplicationException; the finally block
      // still runs.
      throw new ApplicationException(e.toString());
    } finally {
      // The statement is closed before the connection. Close errors are only printed, so they
      // never replace an exception that is already being thrown.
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
  
  //  在此处做一个GB2312到Unicode的转换
	public void GBtoUnicode() {
		// Any encoding property other than the exact text "false", including a missing property,
		// lets the conversion run.
		if("false".equals(Globals.getProperty("encoding")))	return;		
		// The converted text overwrites the name field itself, so the object keeps the converted
		// name after the write.
		setName(StrUtil.GBtoUnicode(name));
	}

  /**
   * 用户插入数据 使用nextval
   * 
   * @throws ApplicationException
   */
  public void insertIntoDb() throws ApplicationException {
    Connection con = null;
    PreparedStatement pstmt = null;
    try {
      con = ConnectionManager.getConnection();
      pstmt = con.prepareStatement(INSERT_SQL);

      // The id is drawn before any value is bound and is stored in the object, so after the insert
      // the caller's object carries the new key; if the insert then fails, the object still holds
      // the drawn id.
      id = (int) CitySequenceManager.nextID(Constants.HOLIDAY_CONF,
          cityID);

      // Converts the name before it is bound as parameter 2.
      GBtoUnicode();
      
      pstmt.setInt(1, id);
      pstmt.setString(2, name);
      pstmt.setInt(3, type);
      pstmt.setString(4, startHol);
      pstmt.setString(5, endHol);
      pstmt.setString(6, startWor);
      pstmt.setString(7, endWor);
      pstmt.executeUpdate();
    } catch (SQLException e) {
      e.printStackTrace();
      throw new ApplicationException(e.toString());
    } finally {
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
   * 用户更新数据
   * 
   * @throws ApplicationException
   */
  public void saveToDb() throws ApplicationException {
    Connection con = null;
    PreparedStatement pstmt = null;
    try {
      con = ConnectionManager.getConnection();
      pstmt = con.prepareStatement(UPDATE_SQL);

      // Applies the same conversion as on insert, before the name is bound.
      GBtoUnicode();

      pstmt.setString(1, name);
      pstmt.setInt(2, type);
      pstmt.setString(3, startHol);
      pstmt.setString(4, endHol);
      pstmt.setString(5, startWor);
      pstmt.setString(6, endWor);
      pstmt.setInt(7, id);

      pstmt.executeUpdate();
    } catch (SQLException e) {
      e.printStackTrace();
      throw new ApplicationException(e.toString());
    } finally {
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

  public String toString() {
    return name;
  }
}
