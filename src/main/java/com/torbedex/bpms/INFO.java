/*
 * Maps one row of the INFO table to a bean and inserts, updates, deletes and loads it by INFO_ID
 * through JDBC. Each operation has a no-argument form that takes a connection from
 * ConnectionManager, passes it to the Connection overload and closes it afterwards. Dates travel
 * as text in the yyyy-MM-dd HH:mm:ss form: DateUtil converts them on the Java side and
 * to_date/to_char on the SQL side. CONTENT is a CLOB and is not bound in the main INSERT or
 * UPDATE. Both write paths store the other columns first and then call updateClob to stream the
 * text in. equals, hashCode and compareTo use INFO_ID only.
 */
package com.torbedex.bpms;

import com.torbedex.ApplicationException;
import com.torbedex.Globals;
import com.torbedex.SequenceManager;
import com.torbedex.database.ConnectionManager;
import com.torbedex.util.StringUtils;
import com.util.DateUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import java.sql.Clob;

import org.apache.log4j.Logger;

/**
 * 信息表
 */
public class INFO {
  static Logger logger = Logger.getLogger(INFO.class); // 日志器

  /**
   * CONTENT starts as EMPTY_CLOB() so the row already has a CLOB for updateClob to fill.
   * CREATE_TIME is not among the inserted columns.
   */
  private static final String INSERT_INFO = "INSERT INTO INFO (INFO_ID,TITLE,INFO_TYPE,DEPARTMENT,ISSUE_TIME,VALID_TIME,CONTENT,MEMO,USERID,STATUS,CITYID) VALUES(?,?,?,?,to_date(?,'YYYY-MM-DD HH24:MI:SS'),to_date(?,'YYYY-MM-DD HH24:MI:SS'),EMPTY_CLOB(),?,?,?,?)";

  /**
   * CONTENT, USERID and CITYID are left untouched by this statement. CONTENT is rewritten
   * afterwards by updateClob.
   */
  private static final String UPDATE_INFO = "UPDATE INFO SET TITLE=?,INFO_TYPE=?,DEPARTMENT=?,ISSUE_TIME=to_date(?,'YYYY-MM-DD HH24:MI:SS'),VALID_TIME=to_date(?,'YYYY-MM-DD HH24:MI:SS'),MEMO=?,STATUS=? WHERE INFO_ID=?";

  private static final String DELETE_INFO = "DELETE FROM INFO WHERE INFO_ID=?";

  /**
   * The select list order must match the positional reads in loadFromDb. CITYID is not selected,
   * so a loaded bean keeps whatever CITYID it already had.
   */
  private static final String LOAD_INFO = "SELECT INFO_ID,TITLE,INFO_TYPE,DEPARTMENT,to_char(ISSUE_TIME,'YYYY-MM-DD HH24:MI:SS') ISSUE_TIME,to_char(VALID_TIME,'YYYY-MM-DD HH24:MI:SS') VALID_TIME,CONTENT,MEMO,to_char(CREATE_TIME,'YYYY-MM-DD HH24:MI:SS') CREATE_TIME,USERID,STATUS FROM INFO WHERE INFO_ID=?";

  private long INFO_ID = 0L;

  /**
   * The text fields default to a single space rather than null.
   */
  private String TITLE = " ";

  private int INFO_TYPE = 0;

  private long DEPARTMENT = 0L;

  private long CITYID = 0L;

  private Date ISSUE_TIME;

  private Date VALID_TIME;

  private String CONTENT = " ";

  private String MEMO = " ";

  private Date CREATE_TIME;

  private long USERID = 0L;

  private int STATUS = 0;

  public INFO() {
  }

  /**
   * 只设定唯一标识，load时用到
   * @param id long
   */
  public INFO(long id) {
    INFO_ID = id;
  }

  public long getINFO_ID() {
    return INFO_ID;
  }

  public void setINFO_ID(long INFO_ID) {
    this.INFO_ID = INFO_ID;
  }

  public String getTITLE() {
    return TITLE;
  }

  public void setTITLE(String TITLE) {
    this.TITLE = TITLE;
  }

  public int getINFO_TYPE() {
    return INFO_TYPE;
  }

  public void setINFO_TYPE(int INFO_TYPE) {
    this.INFO_TYPE = INFO_TYPE;
  }

  public Date getISSUE_TIME() {
    return ISSUE_TIME;
  }

  public void setISSUE_TIME(Date ISSUE_TIME) {
    this.ISSUE_TIME = ISSUE_TIME;
  }

  public Date getVALID_TIME() {
    return VALID_TIME;
  }

  public void setVALID_TIME(Date VALID_TIME) {
    this.VALID_TIME = VALID_TIME;
  }

  public String getCONTENT() {
    return CONTENT;
  }

  public void setCONTENT(String CONTENT) {
    this.CONTENT = CONTENT;
  }

  public String getMEMO() {
    return MEMO;
  }

  public void setMEMO(String MEMO) {
    // Null, empty or whitespace-only input is stored as a single space, so "  " becomes " ".
    this.MEMO = (MEMO == null || MEMO.trim().equals("")) ? " " : MEMO;
  }

  public Date getCREATE_TIME() {
    return CREATE_TIME;
  }

  public void setCREATE_TIME(Date CREATE_TIME) {
    this.CREATE_TIME = CREATE_TIME;
  }

  public long getUSERID() {
    return USERID;
  }

  public void setUSERID(long USERID) {
    this.USERID = USERID;
  }

  public int getSTATUS() {
    return STATUS;
  }

  public void setSTATUS(int STATUS) {
    this.STATUS = STATUS;
  }

  /**
   * 插入新记录，插入时重新生成INFO_ID
   *
   * @throws SQLException
   */
  public void insertIntoDb() throws SQLException {
    Connection con = null;

    try {
      con = ConnectionManager.getConnection();
      this.insertIntoDb(con);
    } catch (SQLException e) {
      logger.warn(e);
      // The exception is rethrown after logging so callers see the failure, and the finally block
      // still closes the connection.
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

  public void insertIntoDb(Connection con) throws SQLException {
    
    // encoding() converts TITLE, CONTENT and MEMO on this bean in place, so the fields stay
    // converted after the call.
    encoding();
    
    PreparedStatement pstmt = null;
    try {
      pstmt = con.prepareStatement(INSERT_INFO);

      int i = 1;

      // A fresh id replaces any INFO_ID already set, so calling insert twice creates two rows. The
      // field keeps the new id for updateClob and for the caller.
      INFO_ID = SequenceManager.nextID();

      pstmt.setLong(i++, INFO_ID);

      pstmt.setString(i++, TITLE);

      pstmt.setInt(i++, INFO_TYPE);

      pstmt.setLong(i++, DEPARTMENT);

      // The formatted text must match the to_date mask 'YYYY-MM-DD HH24:MI:SS' in INSERT_INFO.
      pstmt.setString(i++, DateUtil.toString(ISSUE_TIME, "yyyy-MM-dd HH:mm:ss"));

      pstmt.setString(i++, DateUtil.toString(VALID_TIME, "yyyy-MM-dd HH:mm:ss"));

      pstmt.setString(i++, MEMO);

      pstmt.setLong(i++, USERID);

      pstmt.setInt(i++, STATUS);
      
      pstmt.setLong(i++, CITYID);

      pstmt.executeUpdate();

      // The scalar columns are committed on their own, and CONTENT is written in a second
      // transaction by updateClob.
      con.commit();
    } catch (SQLException e) {
      logger.warn(e);
      throw e;
    } finally {
      if (pstmt != null) {
        try {
          pstmt.close();
        } catch (SQLException e) {
          logger.warn(e);
        }
      }
    }
    
    // If the CLOB write fails, only that write is rolled back; the row committed above remains
    // with an empty CONTENT.
    updateClob(con,INFO_ID,CONTENT);

  }

  /**
   * 按INFO_ID更新记录，全部字段参与更新。
   *
   * @throws SQLException
   */
  public void saveToDb() throws SQLException {
    Connection con = null;

    try {
      con = ConnectionManager.getConnection();
      this.saveToDb(con);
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
   * Unlike insertIntoDb, the fields are bound as they are, without encoding(). Nothing is
   * committed here; with auto-commit off, the UPDATE becomes durable through the commit inside
   * updateClob.
   */
  public void saveToDb(Connection con) throws SQLException {

    PreparedStatement pstmt = null;
    try {
      pstmt = con.prepareStatement(UPDATE_INFO);

      int i = 1;

      pstmt.setString(i++, TITLE);

      pstmt.setInt(i++, INFO_TYPE);

      pstmt.setLong(i++, DEPARTMENT);

      pstmt.setString(i++, DateUtil.toString(ISSUE_TIME, "yyyy-MM-dd HH:mm:ss"));

      pstmt.setString(i++, DateUtil.toString(VALID_TIME, "yyyy-MM-dd HH:mm:ss"));

      pstmt.setString(i++, MEMO);

      pstmt.setInt(i++, STATUS);

      // INFO_ID fills the final WHERE placeholder. If no row has this id, nothing changes and no
      // error is raised.
      pstmt.setLong(i++, INFO_ID);

      pstmt.executeUpdate();
    } catch (SQLException e) {
      logger.warn(e);
      throw e;
    } finally {
      if (pstmt != null) {
        try {
          pstmt.close();
        } catch (SQLException e) {
          logger.warn(e);
        }
      }
    }

    updateClob(con,INFO_ID,CONTENT);

  }

  /**
   * Writes content into CONTENT for row infoid in one transaction. It resets the column to
   * EMPTY_CLOB, locks the row and fetches the locator with FOR UPDATE, streams the characters in,
   * then commits. Auto-commit is turned off first and set back to true in finally, so the
   * connection always leaves in auto-commit mode. Any exception rolls back and is rethrown as a
   * SQLException carrying the original message.
   */
  public void updateClob(Connection con,long infoid,String content) throws SQLException
  {
    con.setAutoCommit(false);
    Clob clob = null;
    BufferedWriter out = null;
    BufferedReader in = null;
    content = content == null ? " " : content;
    ResultSet rs = null;
    PreparedStatement pstmt = null;
    try
    {
      pstmt = con.prepareStatement("update INFO set CONTENT=EMPTY_CLOB() where INFO_ID=?");
      pstmt.setLong(1 , infoid);
      pstmt.executeUpdate();
      // The first statement is closed before pstmt is reused, so finally only has to close the
      // select.
      pstmt.close();

      //选出Lob字段来
      pstmt = con.prepareStatement("select CONTENT from INFO where INFO_ID=? for update");
      pstmt.setLong(1,infoid);
      rs = pstmt.executeQuery();
      //写入Clob字段
      if (rs.next())
      {
        // This runs only when a row matches infoid. Otherwise nothing is written and the commit
        // still runs.
        clob =  rs.getClob("CONTENT");
        out = new BufferedWriter (clob.setCharacterStream(1) ) ;
        in = new BufferedReader (
            new StringReader ( content ) ) ;
        int c;
        // Characters are copied one by one from the string into the CLOB writer, starting at
        // position 1.
        while ((c = in.read()) != -1)
          out.write(c);
        // Flushing pushes the buffered characters into the CLOB before the commit; the writer
        // itself is closed later in finally.
        out.flush();
      }
      con.commit();
    } //try
    catch (Exception ex)
    {
      // The rollback also undoes the EMPTY_CLOB reset made earlier in this transaction.
      con.rollback();
      System.out.println("INFO.updateClob(Connection con, long infoid, String content): "+ex.toString());
      throw new SQLException(ex.toString());
    } //catch
    finally
    {
      try
      {
        if (in != null)
          in.close();
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }
      try
      {
        if (out != null)
          out.close();
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }
      con.setAutoCommit(true);
      if (pstmt != null) {
        try {
          pstmt.close();
        }
        catch (SQLException e) {
          logger.warn(e);
        }
      }
      if (rs != null) {
        try {
          rs.close();
        }
        catch (SQLException e) {
          logger.warn(e);
        }
      }
    }
  }

  public void deleteFromDb() throws SQLException {
    Connection con = null;
    try {
      con = ConnectionManager.getConnection();
      this.deleteFromDb(con);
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
   * Deletes by INFO_ID without committing, so whether the delete sticks depends on the
   * connection's auto-commit state. Matching zero rows is not an error.
   */
  public void deleteFromDb(Connection con) throws SQLException {
    PreparedStatement pstmt = null;
    try {
      pstmt = con.prepareStatement(DELETE_INFO);
      pstmt.setLong(1, INFO_ID);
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

  public void loadFromDb() throws SQLException, ApplicationException {

    Connection con = null;
    try {
      con = ConnectionManager.getConnection();
      this.loadFromDb(con);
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
   * Overwrites every field except CITYID from the row with INFO_ID. A missing row raises
   * ApplicationException instead of a SQLException.
   */
  public void loadFromDb(Connection con) throws SQLException, ApplicationException {

    PreparedStatement pstmt = null;
    ResultSet rs = null;
    try {
      pstmt = con.prepareStatement(LOAD_INFO);

      pstmt.setLong(1, INFO_ID);

      rs = pstmt.executeQuery();

      if (!rs.next()) {
        rs.close();
        pstmt.close();
        throw new ApplicationException("Failed to read INFO with INFO_ID " + INFO_ID + " from database.");
      }

      int i = 1;

      // The reads are positional and follow the LOAD_INFO select list; CONTENT is the seventh
      // column.
      INFO_ID = rs.getLong(i++);

      TITLE = rs.getString(i++);

      INFO_TYPE = rs.getInt(i++);

      DEPARTMENT = rs.getLong(i++);

      ISSUE_TIME = DateUtil.toDate(rs.getString(i++), "yyyy-MM-dd HH:mm:ss");

      VALID_TIME = DateUtil.toDate(rs.getString(i++), "yyyy-MM-dd HH:mm:ss");

      Clob clb = rs.getClob(i++);
      try {
        // Reads the whole CLOB into a String. If reading fails, for example on a null locator,
        // CONTENT keeps its previous value and loading continues.
        CONTENT = clb.getSubString(1, (int) clb.length());
      }
      catch (Exception e) {
      }

      MEMO = rs.getString(i++);

      CREATE_TIME = DateUtil.toDate(rs.getString(i++), "yyyy-MM-dd HH:mm:ss");

      USERID = rs.getLong(i++);

      STATUS = rs.getInt(i++);
    } catch (SQLException e) {
      logger.warn(e);
      throw e;
    } finally {
      if (pstmt != null) {
        try {
          pstmt.close();
        } catch (SQLException e) {
          logger.warn(e);
        }
      }
      if (rs != null) {
        try {
          rs.close();
        } catch (SQLException e) {
          logger.warn(e);
        }
      }
    }
  }

  /**
   * compareTo
   *
   * @param object Object
   * @return int
   */
  public int compareTo(Object object) {
    // Orders by INFO_ID ascending, so ids 5 against 9 give -1. Null or a non-INFO object gives 1.
    if (this == object) {
      return 0;
    }
    if ( (object == null) || ! (object instanceof INFO)) {
      return 1;
    }
    if (INFO_ID > ( (INFO) object).getINFO_ID()) {
      return 1;
    } else if (INFO_ID == ( (INFO) object).getINFO_ID()) {
      return 0;
    } else {
      return -1;
    }
  }

  /**
   * equals
   *
   * @param object Object
   * @return boolean
   */
  @Override
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    if ( (object == null) || ! (object instanceof INFO)) {
      return false;
    }
    // Only the id is compared, so two unsaved beans that both have id 0 are equal.
    return (INFO_ID == ( (INFO) object).getINFO_ID());
  }

  @Override
  public int hashCode() {
    // Folds the 64-bit id into an int the same way Long.hashCode does, so id 5 gives 5. This stays
    // consistent with equals.
    return (int) (INFO_ID ^ (INFO_ID >>> 32));
  }
  
  /**
   * The conversion is skipped only when the global property "encoding" is exactly "false". Any
   * other value, or no value at all, passes TITLE, CONTENT and MEMO through StringUtils.toGb2312.
   */
  private void encoding() {
    if("false".equals(Globals.getProperty("encoding")))
      return;
    
    TITLE = StringUtils.toGb2312(TITLE);
    CONTENT = StringUtils.toGb2312(CONTENT);
    MEMO = StringUtils.toGb2312(MEMO);
    
  }

  public long getDEPARTMENT() {
    return DEPARTMENT;
  }

  public void setDEPARTMENT(long department) {
    this.DEPARTMENT = department;
  }
  public long getCITYID() {
    return CITYID;
  }

  public void setCITYID(long cityid) {
    this.CITYID = cityid;
  }
}
