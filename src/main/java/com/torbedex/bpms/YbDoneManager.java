/*
 * Reads workflow records from the done and YBFLOW_TRACK tables and reshapes them into ordered
 * nested maps for display, beside thin static wrappers that hand Done objects their own insert,
 * delete, save, load and list calls. Each query method opens its own connection from
 * ConnectionManager and walks rows sorted by parent group, then child group, then user order or
 * start time. It spots a new group or sender by comparing each row with values kept from the
 * previous row, and stores the pending entry in the maps when they differ. Map values carry HTML
 * fragments such as <br> and &nbsp;, and getCYRecord turns user ids into names through getName,
 * which falls back to an empty string. A SQLException is logged and not rethrown, and whatever map
 * was built up to that point is returned.
 */
package com.torbedex.bpms;

import com.torbedex.ApplicationException;
import com.torbedex.admin.UserManager;
import com.torbedex.database.ConnectionManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.apache.log4j.Logger;

/**
 * Every working method is static, so callers can use them without getInstance; the single instance
 * holds no state of its own.
 */
public class YbDoneManager {

  /**
   * Shared by every method to log the SQL text, the bound ids and the SQL exceptions that the
   * query methods swallow.
   */
  static Logger logger = Logger.getLogger(YbDoneManager.class);
  private static YbDoneManager _instance = null;

  private YbDoneManager() {

  }

  /**
   * Creates the instance on the first call and returns that same object on later calls.
   */
  public static YbDoneManager getInstance() {
    if (_instance == null) {
      _instance = new YbDoneManager();
    }
    return _instance;
  }

  /**
   * 添加 Done 实例
   * @param object Done
   * @throws SQLException
   */
  public static void create(Done object) throws SQLException {
    // Persistence is left to Done itself; any SQLException from the insert reaches the caller.
    object.insertIntoDb();
  }

  /**
   * 删除 Done 实例
   * @param object Done
   * @throws SQLException
   */
  public static void remove(Done object) throws SQLException {
    // Delegates the delete to Done; a failure is passed on to the caller as SQLException.
    object.deleteFromDb();
  }

  /**
   * 更新 Done 属性
   * @param object Done
   * @throws SQLException
   */
  public static void modify(Done object) throws SQLException {
    // Delegates the update to Done; the object is expected to carry the id of an existing row.
    object.saveToDb();
  }

  /**
   * 按系统编号返回 Done 实例
   * @param id long
   * @return Done
   * @throws SQLException
   * @throws ApplicationException
   */
  public static Done get(long id) throws SQLException, ApplicationException {
    // loadFromDb needs the id that the constructor sets, so these two steps must stay in this
    // order.
    Done object = new Done(id);
    object.loadFromDb();
    return object;
  }

  public static ArrayList getList(String USERNAME, int DB_ID, String AUTHOR,
      String TITLE, String UNIT) throws SQLException, ApplicationException {
    // A fresh Done is created only to reach its list query, and the five filters pass through
    // unchanged.
    Done object = new Done();
    return object.getList(USERNAME, DB_ID, AUTHOR, TITLE, UNIT);
  }

  public static ArrayList getList(String UserName, int DB_ID, int RowNum) throws
      SQLException, ApplicationException {
    // Same pattern as above, with RowNum forwarded for Done's list query to use.
    Done object = new Done();
    return object.getList(UserName, DB_ID, RowNum);
  }

  /**
   * Builds a two-level map from parent group name to a map from child group name to one HTML
   * snippet per child group. The snippet lists each user's opinion, then their name and end time.
   * Rows are matched on main_doc_id = docid and db_id = sourcedbid, and LinkedHashMap keeps the
   * query order: parent id, child id, user orderid. With no rows the empty outer map is returned.
   */
  public static LinkedHashMap getReadDeptAndUser(String db_id, String docid, String sourcedbid) {
    LinkedHashMap hashL2Group = new LinkedHashMap();
    LinkedHashMap hashGroup = null;
    // -1 means no row has been read yet, so the first row takes the first branch of the loop.
    long parentGroupId = -1;
    long groupId = -1;
    String strParentGroupname = "";
    String strGroupname = "";
    String strUsernames = "";
    String strOpinion = "";
    String strEndtime = "";
    // strTmp gathers the snippet of the current child group until a group change, or the end of
    // the rows, stores it.
    String strTmp = "";
    Connection con = null;
    PreparedStatement pstmt = null;
    ResultSet rs = null;

    try {
      // Each done row is joined to its user, that user's group (g2) and the parent of that group
      // (g1), so a user whose group has no parent row is left out. Sorting by g1 and then g2 keeps
      // each group's rows together, and the change detection below relies on that.
      String sql = "select g1.groupid groupid1, g1.group_name group_name1, "
          +
          "\t\t g2.groupid groupid2, g2.group_name group_name2, "
          + "\t\t u.name, r.opinion, TO_CHAR(END_TIME,'YYYY-MM-DD HH24:MI:SS') "
          + "end_time from done r, gdtel_user u, gdtel_group g1, gdtel_group g2 "
          + "where r.user_id=u.userid and "
          +
          " u.groupid=g2.groupid and g1.groupid=g2.parentid "
          + "\t\tand r.main_doc_id=? and r.db_id=? "
          + "order by g1.groupid,g2.groupid ,u.orderid";
      logger.info(sql);
      logger.info("sourcedbid:" + sourcedbid);
      logger.info("docid:" + docid);
      con = ConnectionManager.getConnection();
      pstmt = con.prepareStatement(sql);
      // Parameter 1 is the document id and parameter 2 the source db id, both bound as strings.
      pstmt.setString(1, docid);
      pstmt.setString(2, sourcedbid);

      rs = pstmt.executeQuery();
      while (rs.next()) {
        if (parentGroupId == -1) {
          parentGroupId = rs.getLong("groupid1");
          groupId = rs.getLong("groupid2");
          strParentGroupname = rs.getString("group_name1");
          strGroupname = rs.getString("group_name2");
          strUsernames = rs.getString("name");
          strOpinion = rs.getString("opinion");
          // A null or blank opinion becomes the fixed text "已阅。"; otherwise the trimmed opinion is
          // used.
          strOpinion = (strOpinion == null || strOpinion.trim().equals("")) ?
              "已阅。" : strOpinion.trim();
          strEndtime = rs.getString("end_time");
          // On this first-row path a blank end time becomes two non-breaking spaces; the later
          // branches use one.
          strEndtime = (strEndtime == null || strEndtime.trim().equals("")) ?
              "&nbsp;&nbsp;" : strEndtime.trim();

          // For example, opinion "OK", name "U" and time "T" give
          // "OK<br>&nbsp;&nbsp;U&nbsp;&nbsp;T<br>".
          strTmp = strOpinion + "<br>&nbsp;&nbsp;" + strUsernames +
              "&nbsp;&nbsp;" + strEndtime + "<br>";

          // The child map is put into the outer map at once, so later puts into hashGroup appear
          // there without a second put.
          hashGroup = new LinkedHashMap();
          hashL2Group.put(strParentGroupname, hashGroup);
        }
        else {
          // When the parent id changes, the pending snippet belongs to the previous parent, so it
          // is stored before hashGroup is replaced. Storing it afterwards would file it under the
          // new parent.
          if (parentGroupId != rs.getLong("groupid1")) {
            hashGroup.put(strGroupname, strTmp);
            parentGroupId = rs.getLong("groupid1");
            groupId = rs.getLong("groupid2");
            strParentGroupname = rs.getString("group_name1");
            strGroupname = rs.getString("group_name2");
            strUsernames = rs.getString("name");
            strOpinion = rs.getString("opinion");
            strOpinion = (strOpinion == null || strOpinion.trim().equals("")) ?
                "已阅。" : strOpinion.trim();
            strEndtime = rs.getString("end_time");
            strEndtime = (strEndtime == null || strEndtime.trim().equals("")) ?
                "&nbsp;" : strEndtime.trim();

            strTmp = strOpinion + "<br>&nbsp;&nbsp;" + strUsernames +
                "&nbsp;&nbsp;" + strEndtime + "<br>";

            hashGroup = new LinkedHashMap();
            // The key is the parent name, so two parent ids with the same name leave only the
            // later child map.
            hashL2Group.put(strParentGroupname, hashGroup);

          }
          else {
            // Same parent but a new child id: the pending snippet is stored and a fresh one
            // begins, while hashGroup stays the same map.
            if (groupId != rs.getLong("groupid2")) {
              // The key is the child name, so two child ids with the same name under one parent
              // keep only the later snippet.
              hashGroup.put(strGroupname, strTmp);
              groupId = rs.getLong("groupid2");
              strGroupname = rs.getString("group_name2");
              strUsernames = rs.getString("name");
              strOpinion = rs.getString("opinion");
              strOpinion = (strOpinion == null || strOpinion.trim().equals("")) ?
                  "已阅。" : strOpinion.trim();
              strEndtime = rs.getString("end_time");
              strEndtime = (strEndtime == null || strEndtime.trim().equals("")) ?
                  "&nbsp;" : strEndtime.trim();

              strTmp = strOpinion + "<br>&nbsp;&nbsp;" + strUsernames +
                  "&nbsp;&nbsp;" + strEndtime + "<br>";
            }
            else {
              // Rows of the same child group are appended, so every user's snippet is kept, in
              // u.orderid order, as in the filtered overload.
              strUsernames = rs.getString("name");
              strOpinion = rs.getString("opinion");
              strOpinion = (strOpinion == null || strOpinion.trim().equals("")) ?
                  "已阅。" : strOpinion.trim();
              strEndtime = rs.getString("end_time");
              strEndtime = (strEndtime == null || strEndtime.trim().equals("")) ?
                  "&nbsp;" : strEndtime.trim();

              strTmp += strOpinion + "<br>&nbsp;&nbsp;" + strUsernames +
                  "&nbsp;&nbsp;" + strEndtime + "<br>";

            }
          }
        }
      }
      // The last child group is never stored inside the loop, and hashGroup is null only when no
      // row was read. Example: rows (P1,C1,u1), (P1,C1,u2), (P1,C2,u3) store C1 with two snippets
      // when the third row arrives, and store C2 here.
      if (hashGroup != null) {
        hashGroup.put(strGroupname, strTmp);
      }
    }
    catch (SQLException ex) {
      // The exception is only logged. If it happens during the loop, the store above is skipped,
      // so the pending snippet is dropped and the partly filled map is returned.
      logger.warn(ex);
    }
    finally {
      // Each resource is closed in its own try, so a failure closing one still lets the others
      // close.
      if (rs != null) {
        try {
          rs.close();
        }
        catch (SQLException ex1) {
          logger.error(ex1);
        }
      }
      if (pstmt != null) {
        try {
          pstmt.close();
        }
        catch (SQLException ex1) {
          logger.error(ex1);
        }
      }
      if (con != null) {
        try {
          con.close();
        }
        catch (SQLException ex1) {
          logger.error(ex1);
        }
      }
    }

    return hashL2Group;
  }

  /**
   * Same grouping as the overload above, with the query narrowed by group_Id and each user entry
   * prefixed by the row's Curr_node and "意见：" when that node is non-empty. Example: node "N",
   * opinion "OK", user "U" and time "T" give "N意见：OK<br>&nbsp;&nbsp;U&nbsp;&nbsp;T<br>".
   */
  public static LinkedHashMap getReadDeptAndUser(String db_id, String docid, String sourcedbid,boolean isgroup,
    long group_Id) {
    LinkedHashMap hashL2Group = new LinkedHashMap();
    LinkedHashMap hashGroup = null;
    long parentGroupId = -1;
    long groupId = -1;
    String strParentGroupname = "";
    String strGroupname = "";
    String strUsernames = "";
    String strOpinion = "";
    String strEndtime = "";
    String strTmp = "";

    // Holds the node of the row being read; the prefix is decided row by row, so users in one
    // child group can carry different nodes.
    String strCurr_node = "";
    Connection con = null;
    PreparedStatement pstmt = null;
    ResultSet rs = null;

    try {
      String sql = "select r.Curr_node, g1.groupid groupid1, g1.group_name group_name1, "
          +
          "\t\t g2.groupid groupid2, g2.group_name group_name2, "
          + "\t\t u.name, r.opinion, TO_CHAR(END_TIME,'YYYY-MM-DD HH24:MI:SS') "
          + "end_time from done r, gdtel_user u, gdtel_group g1, gdtel_group g2 "
          + "where r.user_id=u.userid and "
          +
          " u.groupid=g2.groupid and g1.groupid=g2.parentid "
          + "\t\tand r.main_doc_id=? and r.db_id=? ";

      // 只取该组（或排除该组）的记录
      if (isgroup) {
        // A row is kept when group_Id is either the user's group or its parent, so asking for a
        // parent id also returns all of its child groups. group_Id is a long, so only its decimal
        // digits enter the SQL text.
        sql +=" and (g1.groupid=" + group_Id + " or g2.groupid=" + group_Id + ") ";
      }
      else {
        // Otherwise a row is dropped when group_Id matches either level, which removes that group
        // and, if it is a parent, every child under it.
        sql += " and (g1.groupid!=" + group_Id + " and g2.groupid!=" + group_Id +") ";
      }

      // ORDER BY is added after the filter so that it stays the last clause.
      sql += "order by g1.groupid,g2.groupid ,u.orderid";

      logger.info(sql);
      logger.info("sourcedbid:" + sourcedbid);
      logger.info("docid:" + docid);
      con = ConnectionManager.getConnection();
      pstmt = con.prepareStatement(sql);
      pstmt.setString(1, docid);
      pstmt.setString(2, sourcedbid);

      rs = pstmt.executeQuery();
      while (rs.next()) {
        if (parentGroupId == -1) {
          parentGroupId = rs.getLong("groupid1");
          groupId = rs.getLong("groupid2");
          strParentGroupname = rs.getString("group_name1");
          strGroupname = rs.getString("group_name2");
          strUsernames = rs.getString("name");
          strOpinion = rs.getString("opinion");
          strOpinion = (strOpinion == null || strOpinion.trim().equals("")) ?
              "已阅。" : strOpinion.trim();
          strEndtime = rs.getString("end_time");
          strEndtime = (strEndtime == null || strEndtime.trim().equals("")) ?
              "&nbsp;&nbsp;" : strEndtime.trim();

          strCurr_node = rs.getString("Curr_node");
          if (strCurr_node != null && !strCurr_node.equals("")) {
        	  strTmp = strCurr_node + "意见："+ strOpinion + "<br>&nbsp;&nbsp;" + strUsernames +
                      "&nbsp;&nbsp;" + strEndtime + "<br>";
          }
          else {
        	  strTmp = strOpinion + "<br>&nbsp;&nbsp;" + strUsernames +
                      "&nbsp;&nbsp;" + strEndtime + "<br>";
          }

          hashGroup = new LinkedHashMap();
          hashL2Group.put(strParentGroupname, hashGroup);
        }
        else {
          if (parentGroupId != rs.getLong("groupid1")) {
            // As in the unfiltered overload, the pending snippet is stored under the old parent
            // before hashGroup is replaced.
            hashGroup.put(strGroupname, strTmp);
            parentGroupId = rs.getLong("groupid1");
            groupId = rs.getLong("groupid2");
            strParentGroupname = rs.getString("group_name1");
            strGroupname = rs.getString("group_name2");
            strUsernames = rs.getString("name");
            strOpinion = rs.getString("opinion");
            strOpinion = (strOpinion == null || strOpinion.trim().equals("")) ?
                "已阅。" : strOpinion.trim();
            strEndtime = rs.getString("end_time");
            strEndtime = (strEndtime == null || strEndtime.trim().equals("")) ?
                "&nbsp;" : strEndtime.trim();

            strCurr_node = rs.getString("Curr_node");
            if (strCurr_node != null && !strCurr_node.equals("")) {
            	strTmp = strCurr_node + "意见："+ strOpinion + "<br>&nbsp;&nbsp;" + strUsernames +
                        "&nbsp;&nbsp;" + strEndtime + "<br>";
            }
            else {
            	strTmp = strOpinion + "<br>&nbsp;&nbsp;" + strUsernames +
                        "&nbsp;&nbsp;" + strEndtime + "<br>";
            }

            hashGroup = new LinkedHashMap();
            hashL2Group.put(strParentGroupname, hashGroup);

          }
          else {
            if (groupId != rs.getLong("groupid2")) {
              // Same parent, new child id: the pending snippet is stored under its child name
              // before the new one begins.
              hashGroup.put(strGroupname, strTmp);
              groupId = rs.getLong("groupid2");
              strGroupname = rs.getString("group_name2");
              strUsernames = rs.getString("name");
              strOpinion = rs.getString("opinion");
              strOpinion = (strOpinion == null || strOpinion.trim().equals("")) ?
                  "已阅。" : strOpinion.trim();
              strEndtime = rs.getString("end_time");
              strEndtime = (strEndtime == null || strEndtime.trim().equals("")) ?
                  "&nbsp;" : strEndtime.trim();

              strCurr_node = rs.getString("Curr_node");
              if (strCurr_node != null && !strCurr_node.equals("")) {
            	  strTmp = strCurr_node + "意见："+ strOpinion + "<br>&nbsp;&nbsp;" + strUsernames +
                          "&nbsp;&nbsp;" + strEndtime + "<br>";
              }
              else {
            	  strTmp = strOpinion + "<br>&nbsp;&nbsp;" + strUsernames +
                          "&nbsp;&nbsp;" + strEndtime + "<br>";
              }
            }
            else {
              strUsernames = rs.getString("name");
              strOpinion = rs.getString("opinion");
              strOpinion = (strOpinion == null || strOpinion.trim().equals("")) ?
                  "已阅。" : strOpinion.trim();
              strEndtime = rs.getString("end_time");
              strEndtime = (strEndtime == null || strEndtime.trim().equals("")) ?
                  "&nbsp;" : strEndtime.trim();

              strCurr_node = rs.getString("Curr_node");
              if (strCurr_node != null && !strCurr_node.equals("")) {
            	  // Rows of the same child group are appended, so every user's snippet is kept,
            	  // in u.orderid order.
            	  strTmp += strCurr_node + "意见："+ strOpinion + "<br>&nbsp;&nbsp;" + strUsernames +
                          "&nbsp;&nbsp;" + strEndtime + "<br>";
              }
              else {
            	  strTmp += strOpinion + "<br>&nbsp;&nbsp;" + strUsernames +
                          "&nbsp;&nbsp;" + strEndtime + "<br>";
              }

            }
          }
        }
      }
      // Stores the final child group's snippet; hashGroup is null only when the filter left no
      // rows.
      if (hashGroup != null) {
        hashGroup.put(strGroupname, strTmp);
      }
    }
    catch (SQLException ex) {
      // Logged only; a failure during the loop drops the pending snippet and returns the partial
      // map.
      logger.warn(ex);
    }
    finally {
      if (rs != null) {
        try {
          rs.close();
        }
        catch (SQLException ex1) {
          logger.error(ex1);
        }
      }
      if (pstmt != null) {
        try {
          pstmt.close();
        }
        catch (SQLException ex1) {
          logger.error(ex1);
        }
      }
      if (con != null) {
        try {
          con.close();
        }
        catch (SQLException ex1) {
          logger.error(ex1);
        }
      }
    }

    return hashL2Group;
  }

  /**
   * 阅知工作流
   * @param dbpath String
   * @param docid String
   * @return LinkedHashMap
   */
  public static LinkedHashMap getReadRecord(String dbpath, String docid) {


    // Maps each sender (prev_username cut before its first "/") to this document's receivers
    // joined by "；", each also cut before "/". Rows are matched by main_doc_id and by a url that
    // contains dbpath, and are sorted by prev_username so that one sender's rows are adjacent.
    LinkedHashMap table = new LinkedHashMap();
    // send_username starts empty, so a first row with a real sender takes the change branch. A
    // first row whose sender is empty is appended as a receiver of the empty sender, which is
    // never stored.
    String send_username = "";
    String tmpSendUsername = "";
    String accept_username = "";
    String tmpAcceptUsernames = "";
    Connection con = null;
    PreparedStatement pstmt = null;
    ResultSet rs = null;

    try {
      String sql =
          "select prev_username, username from done where main_doc_id=? and url like ? order by prev_username";
      con = ConnectionManager.getConnection();
      pstmt = con.prepareStatement(sql);
      pstmt.setString(1, docid);
      // dbpath is wrapped in % so it can match anywhere in url; any % or _ inside dbpath also act
      // as LIKE wildcards.
      pstmt.setString(2, "%" + dbpath + "%");
      rs = pstmt.executeQuery();
      while (rs.next()) {
        // The comparison treats null correctly, so two null senders count as the same sender and
        // rows without a sender stay in one run.
        if (send_username == null ? rs.getString("prev_username") == null
            : send_username.equals(rs.getString("prev_username"))) {
          accept_username = rs.getString("username");
          // indexOf > 0 cuts only when the slash is not the first character, so "/x" is kept
          // whole.
          if (accept_username != null && accept_username.indexOf("/") > 0) {
            accept_username = accept_username.substring(0,
                accept_username.indexOf("/"));
          }
          // Example: rows (A/o1, B/o2) then (A/o1, C) give "B" and then "B；C" under the key "A".
          tmpAcceptUsernames = tmpAcceptUsernames + "；" + accept_username;

        }
        else {
          // Only a non-blank previous sender is stored, so runs with a null or empty sender are
          // dropped. put replaces an earlier entry, so two raw senders that cut to the same name
          // keep only the later receivers.
          if (send_username != null && !send_username.trim().equals("")) {
            table.put(tmpSendUsername, tmpAcceptUsernames);
          }

          send_username = rs.getString("prev_username");
          if (send_username != null && send_username.indexOf("/") > 0) {
            tmpSendUsername = send_username.substring(0,
                send_username.indexOf("/"));
          }
          else {
            // A sender without a slash, including null, is used as it is.
            tmpSendUsername = send_username;
          }

          accept_username = rs.getString("username");
          if (accept_username != null && accept_username.indexOf("/") > 0) {
            tmpAcceptUsernames = accept_username.substring(0,
                accept_username.indexOf("/"));
          }
          else {
            tmpAcceptUsernames = accept_username;
          }
        }
      }
      // The last sender, which no change of sender inside the loop stores.
      if (send_username != null && !send_username.trim().equals("")) {
        table.put(tmpSendUsername, tmpAcceptUsernames);
      }
    }
    catch (SQLException ex) {
      // Logged only; the last sender is not stored when the failure comes during the loop.
      logger.warn(ex);
    }
    finally {
      if (rs != null) {
        try {
          rs.close();
        }
        catch (SQLException ex1) {
          logger.error(ex1);
        }
      }
      if (pstmt != null) {
        try {
          pstmt.close();
        }
        catch (SQLException ex1) {
          logger.error(ex1);
        }
      }
      if (con != null) {
        try {
          con.close();
        }
        catch (SQLException ex1) {
          logger.error(ex1);
        }
      }
    }

    return table;
  }

  /**
   * 显示传阅记录表，核稿流程
   * @param db_id String
   * @param docid String
   * @return LinkedHashMap
   */
  public static LinkedHashMap getCYRecord(String db_id, String docid) {
    // Builds parent group name → child group name → list of YbflowTrack, with one record per run
    // of rows that share a sender name and start time. The groups are those of the sender
    // (pre_user_id), so all of one sender's rows fall in one child group. A record is written only
    // when the next run starts or after the loop, so the locals below hold the record one step
    // behind the row being read.
    ArrayList list = new ArrayList();

    // h1 is the result, h2 is the child map of the parent currently being filled, and list is the
    // list of the current child; records are added only through these three references.
    LinkedHashMap h1 = new LinkedHashMap();
    LinkedHashMap h2 = new LinkedHashMap();

    // The empty prev_username means no row has been read yet. getName returns "" when a lookup
    // fails, so a first row whose sender can't be resolved keeps that meaning, and the next row is
    // handled as a first row again.
    String prev_username = "";
    String tmpPrevUsername = "";
    String opinion = "";
    String tempOpinion = "";
    String starttime = "";
    String tempStarttime = "";

    String cur_username = "";
    String tmpCurUsernames = "";
    String group_name1 = "";
    String group_name2 = "";

    Connection con = null;
    PreparedStatement pstmt = null;
    ResultSet rs = null;

    try {
      // Sorted by parent id, then child id, then start time, so one sender's rows sent at the same
      // moment are normally adjacent, which the merge below needs. If another sender's rows with
      // the same time fall between them, the run is split into separate records.
      String sql =
          "select g1.groupid groupid1, g1.group_name group_name1," +
          "g2.groupid groupid2, g2.group_name group_name2,"
          + "r.pre_user_id, r.cur_user_id,r.oper_opinion,"
          +
          "TO_CHAR(r.start_time,'YYYY-MM-DD HH24:MI:SS') start_time from  "
          + "YBFLOW_TRACK r ,gdtel_user u, gdtel_group g1, gdtel_group g2 "
          + "where   r.pre_user_id=u.userid and "
          + " u.groupid=g2.groupid and g1.groupid=g2.parentid "
          + "and r.main_doc_id=? and r.db_id=? "
          + "order by g1.groupid,g2.groupid ,r.start_time ";

      con = ConnectionManager.getConnection();
      pstmt = con.prepareStatement(sql);
      pstmt.setString(1, docid);
      pstmt.setString(2, db_id);
      rs = pstmt.executeQuery();

      YbflowTrack ct = null;
      while (rs.next()) {
        if (prev_username.equals("")) {
          // Each getName call looks the user up again through UserManager, and the merge test
          // below calls it once more for every row.
          prev_username = getName(rs.getLong("pre_user_id"));
          starttime = rs.getString("start_time");
          cur_username = getName(rs.getLong("cur_user_id"));
          opinion = rs.getString("oper_opinion");
          group_name1 = rs.getString("group_name1");
          group_name2 = rs.getString("group_name2");

          // The first receiver starts the joined list without a separator.
          tmpCurUsernames = cur_username;
          // The empty list is registered at once, so the first flush finds both keys and appends
          // to this same list.
          h2.put(group_name2, list);
          h1.put(group_name1, h2);
        }
        else {
          // 同一发送人、同一时间的记录合并接收人
          if (getName(rs.getLong("pre_user_id")).equals(prev_username) &&
              rs.getString("start_time").equals(starttime)) {
            // Example: rows (A, t1, B) and (A, t1, C) make one record with receivers "B; C", and a
            // third row (A, t2, D) starts a new record.
            cur_username = getName(rs.getLong("cur_user_id"));
            tmpCurUsernames = tmpCurUsernames + "; " +
                cur_username;
          }
          else {
            // Reached when the pending record's parent name is not yet a key, as for the first
            // record of each parent after the first one; a new child map and list start for it.
            if (!h1.containsKey(group_name1)) {
              list = new ArrayList();
              ct = new YbflowTrack();
              ct.setPre_user_name(prev_username);
              ct.setTime(starttime);
              ct.setOper_opinion(opinion);
              ct.setCur_user_name(tmpCurUsernames);
              ct.setGroup_name1(group_name1);
              ct.setGroup_name2(group_name2);
              list.add(ct);
              h2 = new LinkedHashMap();
              h2.put(group_name2, list);
              h1.put(group_name1, h2);
            }
            else {
              // Same parent but an unseen child name: a new list is created under the current h2.
              if (!h2.containsKey(group_name2)) {
                list = new ArrayList();
                ct = new YbflowTrack();
                ct.setPre_user_name(prev_username);
                ct.setTime(starttime);
                ct.setOper_opinion(opinion);
                ct.setCur_user_name(tmpCurUsernames);
                ct.setGroup_name1(group_name1);
                ct.setGroup_name2(group_name2);
                list.add(ct);
                h2.put(group_name2, list);
              }
              else {
                // Same parent and child: the record is added to the current list.
                ct = new YbflowTrack();
                ct.setPre_user_name(prev_username);
                ct.setTime(starttime);
                ct.setOper_opinion(opinion);
                ct.setCur_user_name(tmpCurUsernames);
                ct.setGroup_name1(group_name1);
                ct.setGroup_name2(group_name2);
                list.add(ct);
              }
            }

            // The locals are overwritten with this row only after the flush, so the stored record
            // keeps the previous run's values.
            prev_username = getName(rs.getLong("pre_user_id"));
            starttime = rs.getString("start_time");
            cur_username = getName(rs.getLong("cur_user_id"));
            opinion = rs.getString("oper_opinion");
            group_name1 = rs.getString("group_name1");
            group_name2 = rs.getString("group_name2");

            tmpCurUsernames = cur_username;
          }
        }
      }
      // The loop never flushes the last pending record, so it is added here. With no rows there
      // is nothing pending and the empty map is returned.
      if (h1.isEmpty()) {
        return h1;
      }
      // The final record goes through the same three cases as a flush inside the loop.
      if (!h1.containsKey(group_name1)) {
        h2 = new LinkedHashMap();
        list = new ArrayList();
        ct = new YbflowTrack();
        ct.setPre_user_name(prev_username);
        ct.setTime(starttime);
        ct.setOper_opinion(opinion);
        ct.setCur_user_name(tmpCurUsernames);
        ct.setGroup_name1(group_name1);
        ct.setGroup_name2(group_name2);
        list.add(ct);

        h2.put(group_name2, list);
        h1.put(group_name1, h2);
      }
      else {
        if (!h2.containsKey(group_name2)) {
          list = new ArrayList();
          ct = new YbflowTrack();
          ct.setPre_user_name(prev_username);
          ct.setTime(starttime);
          ct.setOper_opinion(opinion);
          ct.setCur_user_name(tmpCurUsernames);
          ct.setGroup_name1(group_name1);
          ct.setGroup_name2(group_name2);
          list.add(ct);
          h2.put(group_name2, list);
        }
        else {
          ct = new YbflowTrack();
          ct.setPre_user_name(prev_username);
          ct.setTime(starttime);
          ct.setOper_opinion(opinion);
          ct.setCur_user_name(tmpCurUsernames);
          ct.setGroup_name1(group_name1);
          ct.setGroup_name2(group_name2);
          list.add(ct);
        }
      }
    }
    catch (SQLException ex) {
      // Logged only; if the failure happens during the loop, the pending record is never added to
      // the partial map that is returned.
      logger.warn(ex);
    }
    finally {
      if (rs != null) {
        try {
          rs.close();
        }
        catch (SQLException ex1) {
          logger.error(ex1);
        }
      }
      if (pstmt != null) {
        try {
          pstmt.close();
        }
        catch (SQLException ex1) {
          logger.error(ex1);
        }
      }
      if (con != null) {
        try {
          con.close();
        }
        catch (SQLException ex1) {
          logger.error(ex1);
        }
      }
    }

    return h1;
  }

  public static LinkedHashMap getCYRecord(String db_id, String docid,boolean isgroup,long groupId ) {
    // Same run merging and map layout as the overload above, narrowed by groupId like the filtered
    // getReadDeptAndUser, with each receiver labelled by the cur_node_name of its row.
    ArrayList list = new ArrayList();

    LinkedHashMap h1 = new LinkedHashMap();
    LinkedHashMap h2 = new LinkedHashMap();

    String prev_username = "";
    String tmpPrevUsername = "";
    String opinion = "";
    String tempOpinion = "";
    String starttime = "";
    String tempStarttime = "";

    String cur_username = "";
    String tmpCurUsernames = "";
    String group_name1 = "";
    String group_name2 = "";

    int num = 0;
    // Holds the node of the last receiver added to the current run, which the label logic below
    // compares with.
    String strCur_node_name = "";

    Connection con = null;
    PreparedStatement pstmt = null;
    ResultSet rs = null;

    try {
      String sql =
          "select  r.cur_node_name, g1.groupid groupid1, g1.group_name group_name1," +
          "g2.groupid groupid2, g2.group_name group_name2,"
          + "r.pre_user_id, r.cur_user_id,r.oper_opinion,"
          +
          "TO_CHAR(r.start_time,'YYYY-MM-DD HH24:MI:SS') start_time from  "
          + "YBFLOW_TRACK r ,gdtel_user u, gdtel_group g1, gdtel_group g2 "
          + " where   r.pre_user_id=u.userid and "
          + " u.groupid=g2.groupid and g1.groupid=g2.parentid "
          + "and r.main_doc_id=? and r.db_id=?";

      // With isgroup, rows are kept when the sender's group or its parent is groupId; otherwise
      // both levels must differ from it.
      if (isgroup) {
        sql +=" and (g1.groupid=" + groupId + " or g2.groupid=" + groupId + ") ";
      }
      else {
        sql += " and g1.groupid!=" + groupId + " and g2.groupid!=" + groupId + " ";
      }

      // Ordering by cur_node_name within one start time keeps receivers of the same node together,
      // so a node label usually appears once per run.
      sql +=
          "order by g1.groupid,g2.groupid,r.start_time ,cur_node_name ";

      con = ConnectionManager.getConnection();
      pstmt = con.prepareStatement(sql);
      pstmt.setString(1, docid);
      pstmt.setString(2, db_id);
      rs = pstmt.executeQuery();

      YbflowTrack ct = null;
      while (rs.next()) {
        if (prev_username.equals("")) {
          // A null or empty node gives the bare receiver name; otherwise the result is
          // "node：name".
          strCur_node_name = rs.getString("cur_node_name");
          if (strCur_node_name == null) {
            tmpCurUsernames = getName(rs.getLong("cur_user_id"));
          }
          else if (strCur_node_name.equals("")) {
            tmpCurUsernames = getName(rs.getLong("cur_user_id"));
          }
          else {
            tmpCurUsernames = strCur_node_name+"："+getName(rs.getLong("cur_user_id"));
          }

          prev_username = getName(rs.getLong("pre_user_id"));
          starttime = rs.getString("start_time");
          opinion = rs.getString("oper_opinion");
          group_name1 = rs.getString("group_name1");
          group_name2 = rs.getString("group_name2");

          h2.put(group_name2, list);
          h1.put(group_name1, h2);
        }
        else {
          if (getName(rs.getLong("pre_user_id")).equals(prev_username)
              && rs.getString("start_time").equals(starttime)) {
            // 节点名变化时换行并显示新节点名
            if (strCur_node_name == null) {
              // Once the run's last node is null, later receivers are joined by "；" without a
              // label, even if their row has a node.
              tmpCurUsernames += "；"  + getName(rs.getLong("cur_user_id"));
            }
            else if (!strCur_node_name.equals(rs.getString("cur_node_name"))) {
              // A change to a null or empty node also adds only "；name".
              if (rs.getString("cur_node_name") == null || rs.getString("cur_node_name").equals("")) {
                tmpCurUsernames += "；"  + getName(rs.getLong("cur_user_id"));
              }
              else {
                // Example: receivers X and Y at node "A" and then Z at node "B" give
                // "A：X；Y<br>B：Z".
                tmpCurUsernames += "<br>"+rs.getString("cur_node_name") + "：" + getName(rs.getLong("cur_user_id"));
              }
            }
            else {
              tmpCurUsernames += "；"  + getName(rs.getLong("cur_user_id"));
            }
            // Updated on every merged row, so the next comparison is with the previous receiver's
            // node.
            strCur_node_name = rs.getString("cur_node_name");
          }
          else {
            if (!h1.containsKey(group_name1)) {
              list = new ArrayList();
              ct = new YbflowTrack();
              ct.setPre_user_name(prev_username);
              ct.setTime(starttime);
              ct.setOper_opinion(opinion);
              ct.setCur_user_name(tmpCurUsernames);
              ct.setGroup_name1(group_name1);
              ct.setGroup_name2(group_name2);
              list.add(ct);
              h2 = new LinkedHashMap();
              h2.put(group_name2, list);
              h1.put(group_name1, h2);
            }
            else {
              if (!h2.containsKey(group_name2)) {
                list = new ArrayList();
                ct = new YbflowTrack();
                ct.setPre_user_name(prev_username);
                ct.setTime(starttime);
                ct.setOper_opinion(opinion);
                ct.setCur_user_name(tmpCurUsernames);
                ct.setGroup_name1(group_name1);
                ct.setGroup_name2(group_name2);
                list.add(ct);
                h2.put(group_name2, list);
              }
              else {
                ct = new YbflowTrack();
                ct.setPre_user_name(prev_username);
                ct.setTime(starttime);
                ct.setOper_opinion(opinion);
                ct.setCur_user_name(tmpCurUsernames);
                ct.setGroup_name1(group_name1);
                ct.setGroup_name2(group_name2);
                list.add(ct);
              }
            }

            // A new run starts its receiver text afresh with the same labelling rule as the first
            // row.
            strCur_node_name = rs.getString("cur_node_name");
            if (strCur_node_name == null) {
              tmpCurUsernames = getName(rs.getLong("cur_user_id"));
            }
            else if (strCur_node_name.equals("")) {
              tmpCurUsernames = getName(rs.getLong("cur_user_id"));
            }
            else {
              tmpCurUsernames = strCur_node_name+"："+getName(rs.getLong("cur_user_id"));
            }

            starttime = rs.getString("start_time");
            prev_username = getName(rs.getLong("pre_user_id"));
            opinion = rs.getString("oper_opinion");
            group_name1 = rs.getString("group_name1");
            group_name2 = rs.getString("group_name2");
          }
        }
      }
      // Returns the empty map when the query gave no rows, since the first row registers its
      // groups.
      if (h1.isEmpty()) {
        return h1;
      }
      // Stores the final pending record through the same three cases as a flush inside the loop.
      if (!h1.containsKey(group_name1)) {
        h2 = new LinkedHashMap();
        list = new ArrayList();
        ct = new YbflowTrack();
        ct.setPre_user_name(prev_username);
        ct.setTime(starttime);
        ct.setOper_opinion(opinion);
        ct.setCur_user_name(tmpCurUsernames);
        ct.setGroup_name1(group_name1);
        ct.setGroup_name2(group_name2);
        list.add(ct);

        h2.put(group_name2, list);
        h1.put(group_name1, h2);
      }
      else {
        if (!h2.containsKey(group_name2)) {
          list = new ArrayList();
          ct = new YbflowTrack();
          ct.setPre_user_name(prev_username);
          ct.setTime(starttime);
          ct.setOper_opinion(opinion);
          ct.setCur_user_name(tmpCurUsernames);
          ct.setGroup_name1(group_name1);
          ct.setGroup_name2(group_name2);
          list.add(ct);
          h2.put(group_name2, list);
        }
        else {
          ct = new YbflowTrack();
          ct.setPre_user_name(prev_username);
          ct.setTime(starttime);
          ct.setOper_opinion(opinion);
          ct.setCur_user_name(tmpCurUsernames);
          ct.setGroup_name1(group_name1);
          ct.setGroup_name2(group_name2);
          list.add(ct);
        }
      }
    }
    catch (SQLException ex) {
      // Logged only; a failure during the loop leaves the pending record out of the returned map.
      logger.warn(ex);
    }
    finally {
      if (rs != null) {
        try {
          rs.close();
        }
        catch (SQLException ex1) {
          logger.error(ex1);
        }
      }
      if (pstmt != null) {
        try {
          pstmt.close();
        }
        catch (SQLException ex1) {
          logger.error(ex1);
        }
      }
      if (con != null) {
        try {
          con.close();
        }
        catch (SQLException ex1) {
          logger.error(ex1);
        }
      }
    }

    return h1;
  }

  /**
   * Turns a user id into a display name through UserManager. On SQLException or
   * ApplicationException it logs the error and returns "", which the getCYRecord methods read as
   * their no-row marker and otherwise compare like any other name.
   */
  public static String getName(long userid) {
    String name = "";
    try {
      name = UserManager.getUser(userid).getName();
    }
    catch (SQLException ex) {
      logger.warn(ex);
    }
    catch (ApplicationException ex) {
      logger.warn(ex);
    }
    return name;

  }
}
