/*
 * Builds reports on who has read or been sent a document by querying the read-tracking and
 * circulation-track tables, and offers static create, remove, modify and get calls that delegate
 * persistence to Read objects. Each report method opens its own connection from ConnectionManager,
 * binds the document id and database id, and walks rows sorted by parent group, group and then
 * user order or start time. While walking, it keeps the current group and pending text in local
 * variables, writes that pending value into nested LinkedHashMaps whenever a key changes, and
 * writes it once more after the loop. The maps are keyed first by parent group name and then by
 * group name. SQL failures in the report methods are logged and the partly built map is returned,
 * and result set, statement and connection are closed in finally blocks. getName turns user ids
 * into display names for the circulation reports, and escapeHtml encodes reader text before the
 * read reports wrap it in markup.
 */
package com.torbedex.bpms;

import com.torbedex.ApplicationException;
import com.torbedex.admin.Group;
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
 * Object Manager for Read objects
 */

public class ReadManager {

    /**
     * Shared by all static methods. Query failures are logged as warnings and failures while
     * closing JDBC resources are logged as errors.
     */
    static Logger logger = Logger.getLogger(ToReadManager.class);
    /**
     * Created lazily by getInstance. None of the static methods in this class read it.
     */
    private static ReadManager _instance = null;

    /**
     * ReadManager private constructor
     */
    private ReadManager() {

    }

    /**
     * Returns the shared ReadManager instance
     */
    public static ReadManager getInstance() {

        // The first call creates the instance and later calls return that same object.
        if (_instance == null) {
            _instance = new ReadManager();
        }

        return _instance;
    }

    /**
     * Create new Read object
     *
     * @param object
     * @throws SQLException
     */
    public static void create(Read object) throws SQLException {
        // Read writes itself, and any SQLException reaches the caller, unlike the report methods
        // below, which swallow database errors.
        object.insertIntoDb();
    }

    /**
     * Delete the given Read object
     *
     * @param object
     * @throws SQLException
     */

    public static void remove(Read object) throws SQLException {
        // Deletion is done by the Read object itself, and exceptions propagate unchanged.
        object.deleteFromDb();
    }

    /**
     * Update the given Read object
     *
     * @param object
     * @throws SQLException
     */

    public static void modify(Read object) throws SQLException {
        // Persists the object's current field values through Read.saveToDb, and exceptions
        // propagate unchanged.
        object.saveToDb();
    }

    /**
     * get Read object with the given id
     *
     * @param id
     * @return
     * @throws SQLException
     * @throws ApplicationException
     */

    public static Read get(long id) throws SQLException, ApplicationException {
        // The id is set by the constructor and loadFromDb then fills the remaining fields, so the
        // caller gets a populated object or an exception.
        Read object = new Read(id);
        object.loadFromDb();
        return object;
    }

    /**
     * 按条件查询已阅情况
     *
     * @param USERNAME 用户名
     * @param DB_ID    数据库编号
     * @param AUTHOR   发布人
     * @param TITLE    标题
     * @param UNIT     发布单位
     * @return list 已阅文档的集合
     * @throws SQLException
     * @throws ApplicationException
     */
    public static ArrayList getList(String USERNAME, int DB_ID, String AUTHOR, String TITLE, String UNIT) throws SQLException, ApplicationException {
        // A blank Read serves only as the entry point for its five-filter list query, and the
        // result is passed back as is.
        Read object = new Read();
        return object.getList(USERNAME, DB_ID, AUTHOR, TITLE, UNIT);
    }

    /**
     * @param UserName
     * @param DB_ID
     * @param RowNum
     * @return
     * @throws SQLException
     * @throws ApplicationException
     */
    public static ArrayList getList(String UserName, int DB_ID, int RowNum) throws SQLException, ApplicationException {
        // Same pattern as the five-argument overload, delegating the user, database and row-count
        // query to a blank Read.
        Read object = new Read();
        return object.getList(UserName, DB_ID, RowNum);
    }

    /**
     * 获取部室主任和个人已阅记录
     *
     * @param db_id 数据库编号
     * @param docid 主文档编号
     * @return LinkedHashMap<String, LinkedHashMap<String, String>>
     * <LinkedHashMap<String, String>为个人级的已阅记录<处室名称，处室下所有人员意见信息>
     * <String, LinkedHashMap<String, String>处室级的已阅记录
     */
    public static LinkedHashMap getReadDeptAndUser(String db_id, String docid) {
        // Builds parent group name → (group name → HTML text of every reader in that group) for
        // one document.
        int i = 0;

        // Outer result map. LinkedHashMap keeps the insertion order, which follows the SQL sort by
        // parent group id and then group id.
        LinkedHashMap hashL2Group = new LinkedHashMap();
        LinkedHashMap hashGroup = null;
        Group tmpL2Group = null;
        // -1 marks that no row has been seen yet, so the first row takes the initialising branch
        // of the loop.
        long parentGroupId = -1;
        long groupId = -1;
        String strParentGroupname = "";
        String strGroupname = "";
        // The pending HTML for the group being read. It grows row by row and is stored in
        // hashGroup when the group changes or the rows run out.
        String strUsernames = "";
        String strOpinion = "";
        String strEndtime = "";
        String strTmp = "";

        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            // Inner joins link each read row to its user, the user's group (g2) and that group's
            // parent (g1), so a reader whose group has no parent row is left out. The ORDER BY
            // matters: the loop compares each row with the previous one, so rows of one parent
            // group and one group have to arrive together.
            String sql = "select g1.groupid groupid1, g1.group_name group_name1, " +
                    "       g2.groupid groupid2, g2.group_name group_name2, " +
                    "       u.name, r.opinion, TO_CHAR(END_TIME,'YYYY-MM-DD HH24:MI:SS') end_time" +
                    " from read r, gdtel_user u, gdtel_group g1, gdtel_group g2" +
                    " where r.user_id=u.userid and  " +
                    "       u.groupid=g2.groupid and g1.groupid=g2.parentid" +
                    "		and r.main_doc_id=? and r.db_id=? order by g1.groupid,g2.groupid ,u.orderid";
            con = ConnectionManager.getConnection();
            pstmt = con.prepareStatement(sql);
            // The bind order matches the placeholders: main_doc_id gets docid and db_id gets
            // db_id.
            pstmt.setString(1, docid);
            pstmt.setString(2, db_id);
            rs = pstmt.executeQuery();
            // Each row falls into one of three cases: a new parent group, a new group under the
            // same parent, or another reader in the same group.
            while (rs.next()) {
                // First row: capture its ids and names, build its HTML entry, and create the inner
                // map for its parent group.
                if (parentGroupId == -1) {
                    parentGroupId = rs.getLong("groupid1");
                    groupId = rs.getLong("groupid2");
                    strParentGroupname = rs.getString("group_name1");
                    strGroupname = rs.getString("group_name2");
                    strUsernames = rs.getString("name");
                    strOpinion = rs.getString("opinion");
                    // A null or blank opinion is shown as "已阅。", and any other opinion is trimmed.
                    strOpinion = (strOpinion == null || strOpinion.trim().equals(""))?"已阅。":strOpinion.trim();
                    strEndtime = rs.getString("end_time");
                    // A missing end time becomes non-breaking spaces so that the line still
                    // renders.
                    strEndtime = (strEndtime == null || strEndtime.trim().equals(""))?"&nbsp;&nbsp;":strEndtime.trim();
                    // One entry per reader: the escaped opinion, a line break, an indent of two
                    // non-breaking spaces, the escaped name, two more spaces and the end time. For
                    // example: "已阅。<br>&nbsp;&nbsp;u1&nbsp;&nbsp;<end time><br>".
                    strTmp = escapeHtml(strOpinion)+"<br>&nbsp;&nbsp;"+escapeHtml(strUsernames)+"&nbsp;&nbsp;"+strEndtime+"<br>";

                    // The inner map is registered under the parent name immediately. Later groups
                    // of the same parent are added to this same object through hashGroup.
                    hashGroup = new LinkedHashMap();
                    hashL2Group.put(strParentGroupname, hashGroup);
                } else {
                    // The parent group changed. The previous group's text must be saved into the
                    // old inner map before the state is overwritten, or it would be lost.
                    if (parentGroupId != rs.getLong("groupid1")) {
                        hashGroup.put(strGroupname, strTmp);

                        parentGroupId = rs.getLong("groupid1");
                        groupId = rs.getLong("groupid2");
                        strParentGroupname = rs.getString("group_name1");
                        strGroupname = rs.getString("group_name2");
                        strUsernames = rs.getString("name");
                        strOpinion = rs.getString("opinion");
                        strOpinion = (strOpinion == null || strOpinion.trim().equals(""))?"已阅。":strOpinion.trim();
                        strEndtime = rs.getString("end_time");
                        strEndtime = (strEndtime == null || strEndtime.trim().equals(""))?"&nbsp;":strEndtime.trim();
                        strTmp = escapeHtml(strOpinion)+"<br>&nbsp;&nbsp;"+escapeHtml(strUsernames)+"&nbsp;&nbsp;"+strEndtime+"<br>";

                        hashGroup = new LinkedHashMap();
                        // Keys are names, not ids, so a later parent group with the same name
                        // replaces the earlier inner map in hashL2Group.
                        hashL2Group.put(strParentGroupname, hashGroup);
                    } else {
                        // Same parent but a different group: save the previous group's text, then
                        // start fresh text for the new group in the same inner map.
                        if (groupId != rs.getLong("groupid2")) {
                            hashGroup.put(strGroupname, strTmp);

                            groupId = rs.getLong("groupid2");
                            strGroupname = rs.getString("group_name2");
                            strUsernames = rs.getString("name");
                            strOpinion = rs.getString("opinion");
                            strOpinion = (strOpinion == null || strOpinion.trim().equals(""))?"已阅。":strOpinion.trim();
                            strEndtime = rs.getString("end_time");
                            strEndtime = (strEndtime == null || strEndtime.trim().equals(""))?"&nbsp;":strEndtime.trim();
                            strTmp = escapeHtml(strOpinion)+"<br>&nbsp;&nbsp;"+escapeHtml(strUsernames)+"&nbsp;&nbsp;"+strEndtime+"<br>";
                        } else {
                            // Same group as the previous row: this reader is appended to the
                            // pending text.
                            strUsernames = rs.getString("name");
                            strOpinion = rs.getString("opinion");
                            strOpinion = (strOpinion == null || strOpinion.trim().equals(""))?"已阅。":strOpinion.trim();
                            strEndtime = rs.getString("end_time");
                            strEndtime = (strEndtime == null || strEndtime.trim().equals(""))?"&nbsp;":strEndtime.trim();
                            // Example: readers u1 then u2 in group A under parent P yield {P: {A:
                            // entry(u1) + entry(u2)}}, with each entry ending in "<br>".
                            strTmp += escapeHtml(strOpinion)+"<br>&nbsp;&nbsp;"+escapeHtml(strUsernames)+"&nbsp;&nbsp;"+strEndtime+"<br>";
                        }
                    }
                }

            }
            // The last group is never saved inside the loop, so it is saved here. hashGroup is
            // still null when the query returned no rows, and the result is then an empty map.
            if (hashGroup != null) {
                hashGroup.put(strGroupname, strTmp);
            }

        } catch (SQLException e) {
            // If a failure happens mid-loop, the map is returned as built so far, without the
            // group that was still pending.
            logger.warn(e);
        } finally {
            // Resources are closed in reverse order of opening, each in its own try, so a failure
            // closing one still lets the others close.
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

            if (con != null) {
                try {
                    con.close();
                } catch (SQLException e) {
                    logger.error(e);
                }
            }
        }

        // Never null. When there are no rows or the query fails, the map is empty or partial.
        return hashL2Group;
    }

    /**
     * 按签收接受条件获取部门和个人级的已阅情况信息
     *
     * @param db_id    数据库编号
     * @param docid    主文档编号
     * @param isgroup  true-在部门内，false-不在部门内
     * @param group_Id 部门编号
     * @return LinkedHashMap<String, LinkedHashMap < String, String>> <LinkedHashMap<String, String>为个人级的已阅记录<处室名称，处室下所有人员意见信息>
     * <String, LinkedHashMap<String, String>处室级的已阅记录
     */
    public static LinkedHashMap getReadDeptAndUser(String db_id, String docid,
                                                   boolean isgroup, long group_Id) {
        // Same grouping as the two-argument version, but the rows are restricted by group_Id, and
        // each entry can be prefixed with the workflow node name.
        int i = 0;

        LinkedHashMap hashL2Group = new LinkedHashMap();
        LinkedHashMap hashGroup = null;
        Group tmpL2Group = null;
        long parentGroupId = -1;
        long groupId = -1;
        String strParentGroupname = "";
        String strGroupname = "";
        String strUsernames = "";
        String strOpinion = "";
        String strEndtime = "";
        String strTmp = "";
        // Node name of the row being formatted. When it is non-blank, it becomes a prefix of that
        // row's entry.
        String strCurr_node="";//当前节点

        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            // Same joins as the other overload, with r.Curr_node selected. The group filter and
            // ORDER BY are appended below.
            String sql = "select r.Curr_node, g1.groupid groupid1, g1.group_name group_name1, " +
                    "       g2.groupid groupid2, g2.group_name group_name2, " +
                    "       u.name, r.opinion, TO_CHAR(END_TIME,'YYYY-MM-DD HH24:MI:SS') end_time" +
                    " from read r, gdtel_user u, gdtel_group g1, gdtel_group g2" +
                    " where r.user_id=u.userid and  " +
                    "       u.groupid=g2.groupid and g1.groupid=g2.parentid" +
                    "		and r.main_doc_id=? and r.db_id=? ";
                 // isgroup true keeps rows where either the group or its parent is group_Id. False
                 // keeps rows where neither is. Example: group_Id 12 and true add " and
                 // (g1.groupid=12 or g2.groupid=12) ". group_Id is a long, so the appended text
                 // contains only digits and a possible minus sign.
                 if (isgroup) {//在部门内
                    sql +=  " and (g1.groupid=" + group_Id + " or g2.groupid=" + group_Id + ") ";
                }else {
                    sql +=  " and (g1.groupid!=" + group_Id + " and g2.groupid!=" + group_Id + ") ";
                }
                // The sort keys are the same as in the two-argument version, so the grouping loop
                // below still sees each group's rows together.
                sql += "order by g1.groupid,g2.groupid ,u.orderid";
            con = ConnectionManager.getConnection();
            pstmt = con.prepareStatement(sql);
            // Only the two placeholders are bound. The group id is already part of the SQL text.
            pstmt.setString(1, docid);
            pstmt.setString(2, db_id);
            rs = pstmt.executeQuery();
            while (rs.next()) {
                if (parentGroupId == -1) {
                    parentGroupId = rs.getLong("groupid1");
                    groupId = rs.getLong("groupid2");
                    strParentGroupname = rs.getString("group_name1");
                    strGroupname = rs.getString("group_name2");
                    strUsernames = rs.getString("name");
                    strOpinion = rs.getString("opinion");
                    strOpinion = (strOpinion == null || strOpinion.trim().equals(""))?"已阅。":strOpinion.trim();
                    strEndtime = rs.getString("end_time");
                    strEndtime = (strEndtime == null || strEndtime.trim().equals(""))?"&nbsp;&nbsp;":strEndtime.trim();

                     strCurr_node = rs.getString("Curr_node");//当前节点

                    // With a node name, the entry reads escaped node name, "意见：" and the opinion.
                    // Otherwise it matches the two-argument format, for example
                    // "已阅。<br>&nbsp;&nbsp;u1&nbsp;&nbsp;<time><br>".
                    if (strCurr_node != null && !strCurr_node.equals("")) {
                        strTmp = escapeHtml(strCurr_node)+"意见："+escapeHtml(strOpinion)+"<br>&nbsp;&nbsp;"+escapeHtml(strUsernames)+"&nbsp;&nbsp;"+strEndtime+"<br>";
                    }else{
                        strTmp = escapeHtml(strOpinion)+"<br>&nbsp;&nbsp;"+escapeHtml(strUsernames)+"&nbsp;&nbsp;"+strEndtime+"<br>";
                    }

                    hashGroup = new LinkedHashMap();
                    hashL2Group.put(strParentGroupname, hashGroup);
                } else {
                    if (parentGroupId != rs.getLong("groupid1")) {
                        // The parent group changed, so the previous group's text is saved into the
                        // old inner map before the variables are reused.
                        hashGroup.put(strGroupname, strTmp);

                        parentGroupId = rs.getLong("groupid1");
                        groupId = rs.getLong("groupid2");
                        strParentGroupname = rs.getString("group_name1");
                        strGroupname = rs.getString("group_name2");
                        strUsernames = rs.getString("name");
                        strOpinion = rs.getString("opinion");
                        strOpinion = (strOpinion == null || strOpinion.trim().equals(""))?"已阅。":strOpinion.trim();
                        strEndtime = rs.getString("end_time");
                        strEndtime = (strEndtime == null || strEndtime.trim().equals(""))?"&nbsp;":strEndtime.trim();

                        strCurr_node = rs.getString("Curr_node");//当前节点

                        if (strCurr_node != null && !strCurr_node.equals("")) {
                            strTmp = escapeHtml(strCurr_node)+"意见："+escapeHtml(strOpinion)+"<br>&nbsp;&nbsp;"+escapeHtml(strUsernames)+"&nbsp;&nbsp;"+strEndtime+"<br>";
                        }else{
                            strTmp = escapeHtml(strOpinion)+"<br>&nbsp;&nbsp;"+escapeHtml(strUsernames)+"&nbsp;&nbsp;"+strEndtime+"<br>";
                        }

                        hashGroup = new LinkedHashMap();
                        hashL2Group.put(strParentGroupname, hashGroup);
                    } else {
                        if (groupId != rs.getLong("groupid2")) {
                            // New group under the same parent: save the finished text, then start
                            // the new group's text below.
                            hashGroup.put(strGroupname, strTmp);

                            groupId = rs.getLong("groupid2");
                            strGroupname = rs.getString("group_name2");
                            strUsernames = rs.getString("name");
                            strOpinion = rs.getString("opinion");
                            strOpinion = (strOpinion == null || strOpinion.trim().equals(""))?"已阅。":strOpinion.trim();
                            strEndtime = rs.getString("end_time");
                            strEndtime = (strEndtime == null || strEndtime.trim().equals(""))?"&nbsp;":strEndtime.trim();

                            strCurr_node = rs.getString("Curr_node");//当前节点

                            if (strCurr_node != null && !strCurr_node.equals("")) {
                                strTmp = escapeHtml(strCurr_node)+"意见："+escapeHtml(strOpinion)+"<br>&nbsp;&nbsp;"+escapeHtml(strUsernames)+"&nbsp;&nbsp;"+strEndtime+"<br>";
                            }else{
                                strTmp = escapeHtml(strOpinion)+"<br>&nbsp;&nbsp;"+escapeHtml(strUsernames)+"&nbsp;&nbsp;"+strEndtime+"<br>";
                            }

                        } else {
                            // Same group as before: this reader's entry is appended to the pending
                            // text.
                            strUsernames = rs.getString("name");
                            strOpinion = rs.getString("opinion");
                            strOpinion = (strOpinion == null || strOpinion.trim().equals(""))?"已阅。":strOpinion.trim();
                            strEndtime = rs.getString("end_time");
                            strEndtime = (strEndtime == null || strEndtime.trim().equals(""))?"&nbsp;":strEndtime.trim();

                            strCurr_node = rs.getString("Curr_node");//当前节点

                            if (strCurr_node != null && !strCurr_node.equals("")) {
                                strTmp +=escapeHtml(strCurr_node)+"意见："+escapeHtml(strOpinion)+"<br>&nbsp;&nbsp;"+escapeHtml(strUsernames)+"&nbsp;&nbsp;"+strEndtime+"<br>";
                            }else{
                                strTmp +=escapeHtml(strOpinion)+"<br>&nbsp;&nbsp;"+escapeHtml(strUsernames)+"&nbsp;&nbsp;"+strEndtime+"<br>";
                            }
                        }
                    }
                }

            }
            // Saves the final group's text. hashGroup is null only when no row matched.
            if (hashGroup != null) {
                hashGroup.put(strGroupname, strTmp);
            }

            // These are also closed in the finally block. Under JDBC, closing an already closed
            // ResultSet or Statement has no effect.
            rs.close();
            pstmt.close();
        } catch (SQLException e) {
            // Logged, and the partial map is returned to the caller.
            logger.warn(e);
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

            if (con != null) {
                try {
                    con.close();
                } catch (SQLException e) {
                    logger.error(e);
                }
            }
        }

        return hashL2Group;
    }

    /**
     * 获取办件阅读发送信息表
     *
     * @param dbpath 数据库路径
     * @param docid  主文档编号ID
     * @return LinkedHashMap table <string 发送人 username, string 接收人 username>
     */
    public static LinkedHashMap getReadRecord(String dbpath, String docid) {

        // Maps sender short name → receiver short names joined with "；".
        LinkedHashMap table = new LinkedHashMap();

        // Starts as "" so that the first row differs from it and goes to the else branch, unless
        // that row's sender is also "".
        String send_username = "";//发送人名称
        String tmpSendUsername = "";
        String accept_username = "";//接收人名称
        String tmpAcceptUsernames = "";

        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            // Sorting by prev_username puts each sender's rows together, which the loop relies on
            // when it collects receivers.
            String sql = "select prev_username, username from read where" +
                    "  main_doc_id=? and url like ? order by prev_username";
            con = ConnectionManager.getConnection();
            pstmt = con.prepareStatement(sql);
            pstmt.setString(1, docid);
            // dbpath is matched as a substring of url. Any % or _ inside dbpath also acts as a
            // LIKE wildcard.
            pstmt.setString(2, "%" + dbpath + "%");
            rs = pstmt.executeQuery();
            while (rs.next()) {
                // Null-safe comparison with the previous row's sender, in which two nulls count as
                // the same sender.
                if (send_username == null ? rs.getString("prev_username") == null : send_username.equals(rs.getString("prev_username"))) {
                    accept_username = rs.getString("username");
                    // A name is cut at its first "/" when that "/" is not at index 0. For example,
                    // "u1/d1/o1" becomes "u1", while "/u1" stays whole.
                    if (accept_username != null && accept_username.indexOf("/") > 0) {
                        accept_username = accept_username.substring(0, accept_username.indexOf("/"));
                    }
                    // Receivers after the first are prefixed with a full-width semicolon, for
                    // example "u2；u3".
                    tmpAcceptUsernames += "；" + accept_username;
                } else {
                    // A new sender has started. The previous sender's line is written unless that
                    // sender was null or blank, so the initial "" writes nothing, and rows of a
                    // null or blank sender never reach the table.
                    if (send_username != null && !send_username.trim().equals("")) {
                        // Keyed by the shortened name, so two senders with the same prefix before
                        // "/" overwrite each other.
                        table.put(tmpSendUsername, tmpAcceptUsernames);
                    }
                    // The full name is kept for comparison with later rows, and tmpSendUsername
                    // holds the shortened key.
                    send_username = rs.getString("prev_username");
                    if (send_username != null && send_username.indexOf("/") > 0) {
                        tmpSendUsername = send_username.substring(0, send_username.indexOf("/"));
                    } else {
                        tmpSendUsername = send_username;
                    }
                    accept_username = rs.getString("username");
                    if (accept_username != null && accept_username.indexOf("/") > 0) {
                        tmpAcceptUsernames = accept_username.substring(0, accept_username.indexOf("/"));
                    } else {
                        tmpAcceptUsernames = accept_username;
                    }
                }
            }
            // 保存最后一个发送人的记录
            if (send_username != null && !send_username.trim().equals("")) {
                // Saves the last sender's receiver list under its short name, unless that sender
                // was null or blank.
                table.put(tmpSendUsername, tmpAcceptUsernames);
            }
        } catch (SQLException e) {
            // Logged, and the entries collected so far are returned.
            logger.warn(e);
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

            if (con != null) {
                try {
                    con.close();
                } catch (SQLException e) {
                    logger.error(e);
                }
            }
        }

        return table;
    }

    /**
     * 获取传阅记录
     *
     * @param db_id 数据库编号
     * @param docid 主文档编号
     * @return LinkedHashMap<String, LinkedHashMap < String, ArrayList>>
     * LinkedHashMap<String, ArrayList>传阅记录,<发送人所在处室，传阅记录明细集合>
     */
    public static LinkedHashMap getCYRecord(String db_id, String docid) {

        // list is the detail list of the group currently being filled, h2 maps group names to
        // lists under the current parent group, and h1 is the result keyed by parent group name.
        ArrayList list = new ArrayList();
        LinkedHashMap h1 = new LinkedHashMap();
        LinkedHashMap h2 = new LinkedHashMap();
        // An empty name means no row has been read yet, and the loop takes its first-row branch.
        String prev_username = "";//发送人名称
        String tmpPrevUsername = "";
        String opinion = "";//意见
        String tempOpinion = "";
        String starttime = "";//发送时间
        String tempStarttime = "";
        String cur_username = "";//接收人名称
        String tmpCurUsernames = "";
        String group_name1 = "";
        String group_name2 = "";
        int num = 0;

        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            // Each track row is joined to the sender's user, the sender's group and that group's
            // parent, so records are grouped by the sending department. The rows are ordered by
            // parent group, group and start time.
            String sql = "select g1.groupid groupid1, g1.group_name group_name1," +
                    " 	   g2.groupid groupid2, g2.group_name group_name2,r.pre_user_id,"
                    + " r.cur_user_id,r.oper_opinion,TO_CHAR(r.start_time,'YYYY-MM-DD HH24:MI:SS')"
                    + " start_time from  CYFLOW_TRACK" +
                    " r ,gdtel_user u, gdtel_group g1, gdtel_group g2" +
                    " where   r.pre_user_id=u.userid and  " +
                    "       u.groupid=g2.groupid and g1.groupid=g2.parentid and " +
                    "r.main_doc_id=? and r.db_id=?" +
                    " order by g1.groupid,g2.groupid ,r.start_time ";
            con = ConnectionManager.getConnection();
            pstmt = con.prepareStatement(sql);
            pstmt.setString(1, docid);
            pstmt.setString(2, db_id);
            rs = pstmt.executeQuery();
            CyflowTrack ct = null;
            while (rs.next()) {
                // First row: it becomes the pending send record, and its receiver starts the
                // receiver list.
                if (prev_username.equals("")) {
                    prev_username = getName(rs.getLong("pre_user_id"));
                    starttime = rs.getString("start_time");
                    cur_username = getName(rs.getLong("cur_user_id"));
                    opinion = rs.getString("oper_opinion");
                    group_name1 = rs.getString("group_name1");//发送人上级部门
                    group_name2 = rs.getString("group_name2");
                    tmpCurUsernames = cur_username;

                    // The still-empty list and h2 are registered now. When the first pending
                    // record is saved, both names are found in the maps, so it is appended to this
                    // list.
                    h2.put(group_name2, list);
                    h1.put(group_name1, h2);

                } else {

                    // A row with the same sender name and the same start_time string as the
                    // pending record is another receiver of that same send.
                    if (getName(rs.getLong("pre_user_id")).equals(prev_username)
                            && rs.getString("start_time").equals(starttime)) {
                        //发送时间和发送人相同，则接收人同属一条发送记录

                        cur_username = getName(rs.getLong("cur_user_id"));
                        // Example: sender S at time T sends to R1 and R2, then sends to R3 at T2,
                        // all in group G under P. The result is {P: {G: [S,T,"R1; R2"],
                        // [S,T2,"R3"]}}.
                        tmpCurUsernames += "; " + cur_username;

                    } else {
                        //发送时间和发送人不相同,则保存上条发送记录
                        if (!h1.containsKey(group_name1)) {
                            //上级部门不同

                            list = new ArrayList();
                            // The pending record belongs to a parent group not seen yet. It gets a
                            // new list inside a new inner map, and both become the current ones
                            // for the following records.
                            ct = new CyflowTrack();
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

                        } else if (!h2.containsKey(group_name2)) {
                            //上级部门同，但所在处室不同
                            list = new ArrayList();
                            // Same parent but a new group: the record starts a new list in the
                            // current h2.
                            ct = new CyflowTrack();
                            ct.setPre_user_name(prev_username);
                            ct.setTime(starttime);
                            ct.setOper_opinion(opinion);
                            ct.setCur_user_name(tmpCurUsernames);
                            ct.setGroup_name1(group_name1);
                            ct.setGroup_name2(group_name2);
                            list.add(ct);
                            h2.put(group_name2, list);

                        } else {
                            //上级部门同，所在处室也同
                            ct = new CyflowTrack();
                            ct.setPre_user_name(prev_username);
                            ct.setTime(starttime);
                            ct.setOper_opinion(opinion);
                            ct.setCur_user_name(tmpCurUsernames);
                            ct.setGroup_name1(group_name1);
                            ct.setGroup_name2(group_name2);
                            list.add(ct);

                        }

                        // The current row becomes the new pending record. getName runs again for
                        // both user ids, which means further user lookups.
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

            // No rows matched, so the empty map is returned. The finally block still closes
            // everything.
            if (h1.isEmpty()) {
                return h1;
            }
            // The loop only saves a record when the next send starts, so the last pending record
            // is saved here using the same three-way placement.
            if (!h1.containsKey(group_name1)) {
                //上级部门不同
                h2 = new LinkedHashMap();
                list = new ArrayList();
                ct = new CyflowTrack();
                ct.setPre_user_name(prev_username);
                ct.setTime(starttime);
                ct.setOper_opinion(opinion);
                ct.setCur_user_name(tmpCurUsernames);
                ct.setGroup_name1(group_name1);
                ct.setGroup_name2(group_name2);
                list.add(ct);
                h2.put(group_name2, list);
                h1.put(group_name1, h2);

            } else if (!h2.containsKey(group_name2)) {
                //上级部门同，但所在处室不同
                list = new ArrayList();
                ct = new CyflowTrack();
                ct.setPre_user_name(prev_username);
                ct.setTime(starttime);
                ct.setOper_opinion(opinion);
                ct.setCur_user_name(tmpCurUsernames);
                ct.setGroup_name1(group_name1);
                ct.setGroup_name2(group_name2);
                list.add(ct);
                h2.put(group_name2, list);

            } else {
                //上级部门同，所在处室也同
                ct = new CyflowTrack();
                ct.setPre_user_name(prev_username);
                ct.setTime(starttime);
                ct.setOper_opinion(opinion);
                ct.setCur_user_name(tmpCurUsernames);
                ct.setGroup_name1(group_name1);
                ct.setGroup_name2(group_name2);
                list.add(ct);
            }

        } catch (SQLException e) {
            // Logged, and h1 is returned as it stood, possibly without the pending record.
            logger.warn(e);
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

            if (con != null) {
                try {
                    con.close();
                } catch (SQLException e) {
                    logger.error(e);
                }
            }
        }

        // Never null. It is empty when there are no rows or the query fails early.
        return h1;
    }

    /**
     * 按签收部门接受条件获取部门和人员的传阅记录
     *
     * @param db_id    数据库编号
     * @param docid    主文档编号
     * @param isgroup  true-在部门内，false-不在部门内
     * @param groupId  部门编号
     * @return LinkedHashMap<String, LinkedHashMap < String, ArrayList>>
     * LinkedHashMap<String, ArrayList>传阅记录,<发送人所在处室，传阅记录明细集合>
     */
    public static LinkedHashMap getCYRecord(String db_id, String docid,
                                            boolean isgroup, long groupId) {
        // Same circulation grouping as the two-argument version, filtered by groupId. Receivers
        // are also labelled with their node names.
        ArrayList list = new ArrayList();
        LinkedHashMap h1 = new LinkedHashMap();
        LinkedHashMap h2 = new LinkedHashMap();
        String prev_username = "";//发送人名称
        String tmpPrevUsername = "";
        String opinion = "";//意见
        String tempOpinion = "";
        String starttime = "";//发送时间
        String tempStarttime = "";
        String cur_username = "";//接收人名称
        String tmpCurUsernames = "";
        String group_name1 = "";
        String group_name2 = "";

        // Node name of the last receiver that was appended. It decides whether the next receiver
        // joins the same line with "；" or starts a new "<br>" line.
        String strCur_node_name = "";//节点名称

        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {

            // Same joins as the other overload, plus r.cur_node_name. The group filter and sort
            // are appended below.
            String sql = "select  r.cur_node_name,g1.groupid groupid1, g1.group_name group_name1," +
                    " 	   g2.groupid groupid2, g2.group_name group_name2,r.pre_user_id,"
                    + " r.cur_user_id,r.oper_opinion,TO_CHAR(r.start_time,'YYYY-MM-DD HH24:MI:SS')"
                    + " start_time from  CYFLOW_TRACK" +
                    " r ,gdtel_user u, gdtel_group g1, gdtel_group g2" +
                    " where   r.pre_user_id=u.userid and  " +
                    "       u.groupid=g2.groupid and g1.groupid=g2.parentid and " +
                    "r.main_doc_id=? and r.db_id=?";

            // True keeps records whose sender's group or parent group is groupId. False keeps
            // those where neither is, for example " and g1.groupid!=7 and g2.groupid!=7 " for
            // groupId 7.
            if (isgroup) {//在部门内
                sql += " and (g1.groupid=" + groupId + " or g2.groupid=" + groupId + ") ";
            }else {
                sql += " and g1.groupid!=" + groupId + " and g2.groupid!=" + groupId + " ";
            }
            // The extra sort key cur_node_name puts receivers of one send that share a node name
            // next to each other.
            sql += "order by g1.groupid,g2.groupid ,r.start_time ,cur_node_name" ;

            con = ConnectionManager.getConnection();
            pstmt = con.prepareStatement(sql);
            pstmt.setString(1, docid);
            pstmt.setString(2, db_id);
            rs = pstmt.executeQuery();

            CyflowTrack ct = null;
            while (rs.next()) {
                if (prev_username.equals("")) {

                    // The receiver text starts as "node：name" when the node name is non-blank, and
                    // as the bare name otherwise.
                    strCur_node_name = rs.getString("cur_node_name");//节点名称

                    if (strCur_node_name == null) {
                        tmpCurUsernames = getName(rs.getLong("cur_user_id"));
                    }else if (strCur_node_name.equals("")) {
                        tmpCurUsernames = getName(rs.getLong("cur_user_id"));
                    }else{
                        tmpCurUsernames = strCur_node_name+"："+getName(rs.getLong("cur_user_id"));
                    }

                    prev_username = getName(rs.getLong("pre_user_id"));
                    starttime = rs.getString("start_time");
                    opinion = rs.getString("oper_opinion");
                    group_name1 = rs.getString("group_name1");//发送人上级部门
                    group_name2 = rs.getString("group_name2");

                    // As in the other overload, the empty list is registered early so that the
                    // first saved record lands in it.
                    h2.put(group_name2, list);
                    h1.put(group_name1, h2);

                } else {

                    // Same sender and start time: this receiver belongs to the pending send
                    // record.
                    if (getName(rs.getLong("pre_user_id")).equals(prev_username)
                            && rs.getString("start_time").equals(starttime)) {
                        //发送时间和发送人相同，则接收人同属一条发送记录

                        if (strCur_node_name == null) {//上一节点名为空
                            // When the previous node name was null, the receiver joins the current
                            // line with "；" whatever its own node name is.
                            tmpCurUsernames += "；"+getName(rs.getLong("cur_user_id"));
                        }else if (strCur_node_name.equals(rs.getString("cur_node_name"))) {//节点相同
                            // Same node name as the previous receiver: joined to the same line
                            // with "；".
                            tmpCurUsernames += "；"+getName(rs.getLong("cur_user_id"));
                        }else{
                            // The node name changed. A blank new name still joins with "；", and a
                            // non-blank one starts a new line. Example: N1 with R1, then N2 with
                            // R2, then N2 with R3 gives "N1：R1<br>N2：R2；R3".
                            if (rs.getString("cur_node_name") == null || rs.getString("cur_node_name").equals("")) {
                                tmpCurUsernames += "；"+getName(rs.getLong("cur_user_id"));
                            }else{
                               tmpCurUsernames += "<br>"+rs.getString("cur_node_name")+"："+getName(rs.getLong("cur_user_id"));
                            }
                        }

                        // Remembered so that the next receiver is compared with this row's node
                        // name.
                        strCur_node_name = rs.getString("cur_node_name");

                    } else {
                        //发送时间和发送人不相同,则保存上条发送记录
                        if (!h1.containsKey(group_name1)) {
                            //上级部门不同

                            list = new ArrayList();
                            // New parent group for the pending record: a fresh list and inner map
                            // are created, and they become current.
                            ct = new CyflowTrack();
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

                        } else if (!h2.containsKey(group_name2)) {
                            //上级部门同，但所在处室不同
                            list = new ArrayList();
                            // Same parent but a new group: the record starts a new list in the
                            // current h2.
                            ct = new CyflowTrack();
                            ct.setPre_user_name(prev_username);
                            ct.setTime(starttime);
                            ct.setOper_opinion(opinion);
                            ct.setCur_user_name(tmpCurUsernames);
                            ct.setGroup_name1(group_name1);
                            ct.setGroup_name2(group_name2);
                            list.add(ct);
                            h2.put(group_name2, list);

                        } else {
                            //上级部门同，所在处室也同
                            ct = new CyflowTrack();
                            ct.setPre_user_name(prev_username);
                            ct.setTime(starttime);
                            ct.setOper_opinion(opinion);
                            ct.setCur_user_name(tmpCurUsernames);
                            ct.setGroup_name1(group_name1);
                            ct.setGroup_name2(group_name2);
                            list.add(ct);

                        }

                        // The current row starts a new pending record. Its node name resets the
                        // comparison base and the receiver text.
                        strCur_node_name = rs.getString("cur_node_name");//节点名称

                        if (strCur_node_name == null) {
                            tmpCurUsernames = getName(rs.getLong("cur_user_id"));
                        }else if (strCur_node_name.equals("")) {
                            tmpCurUsernames = getName(rs.getLong("cur_user_id"));
                        }else{
                            tmpCurUsernames = strCur_node_name+"："+getName(rs.getLong("cur_user_id"));
                        }

                        // The pending sender, time, opinion and group names now come from this
                        // row.
                        prev_username = getName(rs.getLong("pre_user_id"));
                        starttime = rs.getString("start_time");
                        opinion = rs.getString("oper_opinion");
                        group_name1 = rs.getString("group_name1");
                        group_name2 = rs.getString("group_name2");
                    }
                }
            }

            // No matching rows: the empty map is returned, and finally still runs.
            if (h1.isEmpty()) {
                return h1;
            }
            // Saves the last pending record, which the loop does not reach.
            if (!h1.containsKey(group_name1)) {
                //上级部门不同
                h2 = new LinkedHashMap();
                list = new ArrayList();
                ct = new CyflowTrack();
                ct.setPre_user_name(prev_username);
                ct.setTime(starttime);
                ct.setOper_opinion(opinion);
                ct.setCur_user_name(tmpCurUsernames);
                ct.setGroup_name1(group_name1);
                ct.setGroup_name2(group_name2);
                list.add(ct);
                h2.put(group_name2, list);
                h1.put(group_name1, h2);

            } else if (!h2.containsKey(group_name2)) {
                //上级部门同，但所在处室不同
                list = new ArrayList();
                ct = new CyflowTrack();
                ct.setPre_user_name(prev_username);
                ct.setTime(starttime);
                ct.setOper_opinion(opinion);
                ct.setCur_user_name(tmpCurUsernames);
                ct.setGroup_name1(group_name1);
                ct.setGroup_name2(group_name2);
                list.add(ct);
                h2.put(group_name2, list);

            } else {
                //上级部门同，所在处室也同
                ct = new CyflowTrack();
                ct.setPre_user_name(prev_username);
                ct.setTime(starttime);
                ct.setOper_opinion(opinion);
                ct.setCur_user_name(tmpCurUsernames);
                ct.setGroup_name1(group_name1);
                ct.setGroup_name2(group_name2);
                list.add(ct);
            }

        } catch (SQLException e) {
            // Logged, and the map built so far is returned.
            logger.warn(e);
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

            if (con != null) {
                try {
                    con.close();
                } catch (SQLException e) {
                    logger.error(e);
                }
            }
        }

        // Never null. It is empty when no rows matched or the query failed before the first row.
        return h1;
    }

    /**
     * 用户名
     *
     * @param userid 用户id
     * @return String 用户名，查询失败时返回空字符串
     */
    public static String getName(long userid) {
        // Stays "" when the lookup throws SQLException or ApplicationException, so callers receive
        // an empty name instead of an exception.
        String name = "";
        try {
            name = UserManager.getUser(userid).getName();
        } catch (SQLException e) {
            logger.warn(e);
        } catch (ApplicationException e) {
            logger.warn(e);
        }
        return name;

    }

    /**
     * 将文本转换为HTML实体编码
     *
     * @param text 文本
     * @return String 编码后的文本
     */
    private static String escapeHtml(String text) {
        // Null passes through as null. The five HTML-significant characters are replaced by
        // entities, e.g. a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
        if (text == null) {
            return null;
        }
        // The builder starts at the input length. It grows past that when entities are appended.
        StringBuilder sb = new StringBuilder(text.length());
        for (int k = 0; k < text.length(); k++) {
            char c = text.charAt(k);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                // The apostrophe is written as a numeric character reference.
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        // Returns the encoded text. A string with none of the five characters comes back with the
        // same content.
        return sb.toString();
    }


}
