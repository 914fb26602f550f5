/*
 * Represents one login, stored as a Sys_UserLogin row of user ID, session ID and IP. The full
 * constructor records the login time and session. The userID-only constructor leaves these unset
 * and serves as a lookup key, since compareTo looks only at userID. insertIntoDb and deleteFromDb
 * each open and close their own connection and wrap SQL errors in ApplicationException.
 */
package com.torbedex.admin;

import com.torbedex.ApplicationException;
import com.torbedex.database.ConnectionManager;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class UserLogin
    implements Comparable {
  /**
   * 构建对象
   * @param userID long 用户编号
   * @param loginIP String 登录IP
   * @param session HttpSession 用户会话
   */
  public UserLogin(long userID, String loginIP, HttpSession session) {
    this.userID = userID;
    this.loginIP = loginIP;
    this.session = session;
    loginTime = System.currentTimeMillis();
  }

  /**
   * 构建对象
   * @param userID long 用户编号
   */
  public UserLogin(long userID) {
    this.userID = userID;
  }

  /**
   * 将对象写入数据库
   * @throws ApplicationException
   */
  public void insertIntoDb() throws ApplicationException {
    Connection con = null;
    PreparedStatement pstmt = null;

    try {
      con = ConnectionManager.getConnection();
      pstmt = con.prepareStatement(INSERT_UESRLOGIN);
      pstmt.setLong(1, userID);
      // Needs the session from the full constructor; with the userID-only constructor the session
      // is null, so this call throws NullPointerException.
      pstmt.setString(2, session.getId());
      pstmt.setString(3, loginIP);

      pstmt.executeUpdate();
    }
    catch (SQLException sqle) {
      logger.warn(sqle);
      throw new ApplicationException("创建用户登录信息失败！", sqle);
    }
    finally {
      if (pstmt != null) {
        try {
          pstmt.close();
        }
        catch (Exception e) {
          logger.error(e);
        }
      }
      if (con != null) {
        try {
          con.close();
        }
        catch (Exception e) {
          logger.error(e);
        }
      }
    }
  }

  /**
   * 在数据库中删除对象
   * @throws ApplicationException
   */
  public void deleteFromDb() throws ApplicationException {
    Connection con = null;
    PreparedStatement pstmt = null;

    try {
      con = ConnectionManager.getConnection();
      pstmt = con.prepareStatement(DELETE_UESRLOGIN);
      // Deletes every row for this user ID, not only the row for this session.
      pstmt.setLong(1, userID);

      pstmt.executeUpdate();
    }
    catch (SQLException sqle) {
      logger.warn(sqle);
      throw new ApplicationException("删除登录信息失败！", sqle);
    }
    finally {
      if (pstmt != null) {
        try {
          pstmt.close();
        }
        catch (Exception e) {
          logger.error(e);
        }
      }
      if (con != null) {
        try {
          con.close();
        }
        catch (Exception e) {
          logger.error(e);
        }
      }
    }
  }

  /**
   * Orders by userID alone, so two logins of the same user compare as 0. The argument is cast
   * without a check, so passing a non-UserLogin throws ClassCastException.
   */
  public int compareTo(Object object) {
    if (this == object) {
      return 0;
    }
    if (userID >
        ( (UserLogin) object).getUserID()
        ) {
      return 1;
    }
    if (userID !=
        ( (UserLogin) object).getUserID()
        ) {
      return -1;
    }
    return 0;
  }

  /**
   * 取得用户编号
   * @return long
   */
  public long getId() {
    return userID;
  }

  /**
   * 取得用户编号
   * @return long
   */
  public long getUserID() {
    return userID;
  }

  /**
   * 取得用户登陆时间
   * @return String
   */
  public String getLoginTime() {
    // Formats only the time of day, with an unpadded hour and the milliseconds after a space, for
    // example 9:05:07 42; the date is dropped.
    return df.format(new Date(loginTime));
  }

  /**
   * 取得用户登陆ip
   * @return String
   */
  public String getLoginIP() {
    return loginIP;
  }

  /**
   * 取得用户上次访问时间
   * @return String
   */
  public String getLastAccessedTime() {
    // Reads the live session, so the value moves as the user makes requests; a key object has no
    // session and throws here.
    return df.format(new Date(session.getLastAccessedTime()));
  }

  /**
   * 取得用户sessionID
   * @return String
   */
  public String getSessionID() {
    return session.getId();
  }

  static Logger logger = Logger.getLogger(UserLogin.class);
  private final static String DELETE_UESRLOGIN = "DELETE FROM Sys_UserLogin "
      + "WHERE userID=?";

  private final static String INSERT_UESRLOGIN = "INSERT INTO Sys_UserLogin"
      + "(userID,sessionID,loginIP) values(?,?,?)";

  /**
   * Each object has its own formatter. For a key object loginTime is left at 0, so getLoginTime
   * formats the epoch start in local time.
   */
  DateFormat df = new SimpleDateFormat("H:mm:ss S");
  long userID;
  long loginTime;
  String loginIP;
  HttpSession session;
}
