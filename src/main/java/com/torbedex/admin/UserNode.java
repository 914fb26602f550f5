/*
 * Holds a user's assigned flow nodes and the subset that gets SMS notices, persisted as USER_NODE
 * rows with SMS_SUBS set to 1 or 0. loadFromDb replaces both lists from the table, and
 * insertIntoDb rewrites all of the user's rows from them. The two updateSmsNode methods only reset
 * and set flags on rows that already exist. The add, remove and set methods change memory only
 * until one of these writes runs, and ordering and equality use userID alone.
 */
package com.torbedex.admin;

import com.torbedex.ApplicationException;
import com.torbedex.cache.IntegerList;
import com.torbedex.database.ConnectionManager;
import com.torbedex.database.DatabaseUtils;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class UserNode
    implements Comparable, Serializable {

  /**
   * Returns -2 instead of throwing for null or another type; otherwise returns 1, 0 or -1 by
   * userID, matching equals.
   */
  public int compareTo(Object object) {
    if (this == object) {
      return 0;

    }
    if (object == null || !(object instanceof UserNode)) {
      return -2;
    }
    if (userID > ( (UserNode) object).getUserID()) {
      return 1;
    }
    else if (userID == ( (UserNode) object).getUserID()) {
      return 0;
    }
    else {
      return -1;
    }
  }

  /**
   * 删除此用户的所有节点
   * @throws ApplicationException
   */
  public void deleteFromDb() throws ApplicationException {
    Connection con = null;
    PreparedStatement pstmt = null;
    try {
      con = ConnectionManager.getConnection();
      // Removes all of the user's rows; the in-memory lists are left as they are.
      pstmt = con.prepareStatement(DELETE_SQL);
      pstmt.setLong(1, userID);
      pstmt.executeUpdate();
    }
    catch (SQLException e) {
      e.printStackTrace();
      throw new ApplicationException(e.toString());
    }
    finally {
      if (pstmt != null) {
        try {
          pstmt.close();
        }
        catch (SQLException sqlExcep) {
          sqlExcep.printStackTrace();
        }
      }
      if (con != null) {
        try {
          con.close();
        }
        catch (SQLException sqlExcep) {
          sqlExcep.printStackTrace();
        }
      }
    }
  }

  /**
   * 是否与指定对象相等
   * @param object Object
   * @return boolean
   */
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    if (object == null || !(object instanceof UserNode)) {
      return false;
    }
    return userID == ((UserNode) object).getUserID();

  }

  /**
   * 取得节点
   * @return IntegerList
   */
  public IntegerList getNodes() {
    // Returns the internal list itself, so changes made through it change this object.
    return nodes;
  }

  /**
   * 取得用户标识
   * @return int
   */
  public int getUserID() {
    return userID;
  }

  /**
   * 将此对象插入数据库
   * @throws ApplicationException
   */
  public void insertIntoDb() throws ApplicationException {
    Connection con = null;
    Statement stmt = null;
    try {
      con = ConnectionManager.getConnection();
      con.setAutoCommit(false);
      stmt = con.createStatement();
      String sql = "";
      // Delete first, then re-insert, so the stored nodes and SMS flags end up exactly equal to
      // the lists.
      sql = "DELETE FROM USER_NODE WHERE USERID=" + userID;
      stmt.addBatch(sql);
      // Each node gets SMS_SUBS 1 when smsNodes includes it, and SMS entries that are not in nodes
      // get no row. With no nodes only the DELETE runs, which clears the user's rows.
      for (int i = 0; i < nodes.size(); i++) {
        sql =
            "INSERT INTO USER_NODE(USERID,NODE_ID,SMS_SUBS)"
            + "VALUES(" + userID + "," + nodes.get(i) + "," + (smsNodes.include(nodes.get(i)) ? 1 : 0) + ")";
        stmt.addBatch(sql);
      }
      stmt.executeBatch();
      con.commit();
    }
    catch (SQLException e) {
      e.printStackTrace();
      if (con != null) {
        try {
          // Rolling back also discards the DELETE, so a failed batch leaves the old rows in place;
          // a failed rollback is ignored.
          con.rollback();
        }
        catch (SQLException sqlEx) {}
      }
      throw new ApplicationException(e.toString());
    }
    finally {
      // Auto-commit is restored before the connection is closed, on success and on failure alike.
      try {
        if (con != null) {
          con.setAutoCommit(true);
        }
      }
      catch (SQLException sqlEx) {}
      if (stmt != null) {
        try {
          stmt.close();
        }
        catch (SQLException sqlEx) {}
      }

      if (con != null) {
        try {
          con.close();
        }
        catch (SQLException sqlExcep) {
          sqlExcep.printStackTrace();
        }
      }
    }
  }

  public UserNode() {
    userID = 0;
  }

  public UserNode(int userID) {
    this.userID = userID;
  }

  /**
   * A null array throws NullPointerException here, unlike addNode(int[]), which ignores null.
   */
  public UserNode(int userID, int[] node) {
    this.userID = userID;
    for (int i = 0; i < node.length; i++) {
      nodes.add(node[i]);
    }
  }

  /**
   * 更新用户短信节点
   *
   * @throws ApplicationException
   */
  public void updateSmsNode2() throws ApplicationException {
    Connection con = null;
    Statement stmt = null;
    try {
      String sql = "";
      con = ConnectionManager.getConnection();
      con.setAutoCommit(false);
      stmt = con.createStatement();
      // The reset goes into the same batch, so it is committed together with the flags below.
      sql = "UPDATE USER_NODE SET SMS_SUBS=0 WHERE USERID="+userID;
      stmt.addBatch(sql);


      // A node ID with no USER_NODE row matches nothing and is skipped silently, so flags can only
      // be set on nodes already saved by insertIntoDb.
      for (int i = 0; i < smsNodes.size(); i++) {
        sql =
            "UPDATE USER_NODE SET SMS_SUBS=1 WHERE USERID="+userID+" " +
            "AND NODE_ID="+smsNodes.get(i);
        stmt.addBatch(sql);
      }
      stmt.executeBatch();
      con.commit();
      System.out.println("UPDATE SMS NODES SUCCESSFUL！");
    }
    catch (SQLException e) {
      e.printStackTrace();
      if (con != null) {
        try {
          con.rollback();
        }
        catch (SQLException sqlEx) {}
      }
      throw new ApplicationException(e.toString());
    }
    finally {
      try {
        if (con != null) {
          con.setAutoCommit(true);
        }
      }
      catch (SQLException sqlEx) {}
      if (stmt != null) {
        try {
          stmt.close();
        }
        catch (SQLException sqlEx) {}
      }

      if (con != null) {
        try {
          con.close();
        }
        catch (SQLException sqlExcep) {
          sqlExcep.printStackTrace();
        }
      }
    }
  }

  /**
   * 更新用户短信节点
   *
   * @throws ApplicationException
   */
  public void updateSmsNode() throws ApplicationException {
    Connection con = null;
    PreparedStatement pstmt = null;
    try {
      String sql = "";
      con = ConnectionManager.getConnection();
      con.setAutoCommit(false);
      // This reset is committed together with the flags set below.
      sql = "UPDATE USER_NODE SET SMS_SUBS=0 WHERE USERID=?";
      pstmt = con.prepareStatement(sql);
      pstmt.setInt(1, userID);
      pstmt.addBatch();
      // The reset runs first as its own batch inside the still-open transaction, so every flag
      // below is set on rows already cleared.
      pstmt.executeBatch();
      pstmt.close();

      // Has the same effect as updateSmsNode2, but binds the IDs as parameters instead of joining
      // them into the SQL text.
      sql="UPDATE USER_NODE SET SMS_SUBS=1 WHERE USERID=? AND NODE_ID=?";
      pstmt = con.prepareStatement(sql);

      for (int i = 0; i < smsNodes.size(); i++) {
        pstmt.setInt(1, userID);
        pstmt.setInt(2, smsNodes.get(i));
        pstmt.addBatch();
      }
      pstmt.executeBatch();
      con.commit();
      System.out.println("UPDATE SMS NODxES SUCCESSFUL！");
    }
    catch (SQLException e) {
      e.printStackTrace();
      if (con != null) {
        try {
          con.rollback();
        }
        catch (SQLException sqlEx) {}
      }
      throw new ApplicationException(e.toString());
    }
    finally {
      try {
        if (con != null) {
          con.setAutoCommit(true);
        }
      }
      catch (SQLException sqlEx) {}
      if (pstmt != null) {
        try {
          pstmt.close();
        }
        catch (SQLException sqlEx) {}
      }

      if (con != null) {
        try {
          con.close();
        }
        catch (SQLException sqlExcep) {
          sqlExcep.printStackTrace();
        }
      }
    }
  }

  /**
   * Scans nodes linearly; smsNodes is not checked.
   */
  public boolean isAssign(int nodeID) {
    for (int i = 0; i < nodes.size(); i++) {
      if (nodeID == nodes.get(i)) {
        return true;
      }
    }
    return false;
  }

  /**
   * 将用户节点信息从数据库中加载到本对象中
   */
  public void loadFromDb() throws ApplicationException {
    Connection con = null;
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    try {
      con = ConnectionManager.getConnection();
      // The join with FLOW_NODE drops rows whose node is missing there, and the FLOW_ID ordering
      // becomes the order of nodes.
      pstmt =
          con.prepareStatement(LOAD_SQL);
      pstmt.setInt(1, userID);

      rs = pstmt.executeQuery();
      // Rows go into new lists that replace the fields only after every row is read, so a failure
      // leaves the old lists untouched.
      IntegerList loadedNodes = new IntegerList();
      IntegerList loadedSmsNodes = new IntegerList();
      while (rs.next()) {
        //加入到结果集
        loadedNodes.add(rs.getInt("NODE_ID"));
        // An SMS node is always also in nodes, since every row is added to loadedNodes first.
        if(rs.getInt("SMS_SUBS")==1){
          loadedSmsNodes.add(rs.getInt("NODE_ID"));
        }
      }
      nodes = loadedNodes;
      smsNodes = loadedSmsNodes;
      rs.close();
      pstmt.close();
    }
    catch (Exception ex) {
      ex.printStackTrace();
      throw new ApplicationException(ex.toString());
    }
    finally {
      if (rs != null) {
        try {
          rs.close();
        }
        catch (Exception ex) {}
      }
      if (pstmt != null) {
        try {
          pstmt.close();
        }
        catch (Exception ex) {}
      }
      if (con != null) {
        try {
          con.close();
        }
        catch (Exception ex) {}
      }
    }
  }

  /**
   * Changes only nodes in memory; smsNodes and the table stay the same until a write method runs.
   */
  public void removeNode(int nodeID) {
    nodes.remove(nodeID);
  }

  /**
   * Stores the given list itself, not a copy, and smsNodes is not adjusted to match it.
   */
  public void setNodes(IntegerList nodes) {
    this.nodes = nodes;
  }
  public void setUserID(int userID) {
    this.userID = userID;
  }

  /**
   * Joins the names that FlowNodeManager finds for the nodes, building a leading comma and then
   * cutting it off: nodes 3 and 7 named A and B give ",A,B" and then "A,B"; an empty list gives
   * "".
   */
  public String toString() {
    FlowNode node = null;
    String strNode = "";
    for (int i = 0; i < nodes.size(); i++) {
      node = FlowNodeManager.getFlowNode(nodes.get(i));
      strNode = strNode + "," + node.getNodeName();
    }
    if (strNode.equals("")) {
      return "";
    }
    return strNode.substring(1);
  }

  public IntegerList getSmsNodes() {
    return smsNodes;
  }

  public void setSmsNodes(IntegerList smsNodes) {
    this.smsNodes = smsNodes;
  }


  /**
   * Adds to smsNodes only; insertIntoDb stores the flag only for IDs that are also in nodes.
   */
  public void addSmsNodes(int smsNodeID){
    this.smsNodes.add(smsNodeID);
  }

  public void addSmsNode(int[] smsNodeIDs){
    if(smsNodeIDs==null){
      return;
    }
    for(int i=0;i<smsNodeIDs.length;i++){
      this.smsNodes.add(smsNodeIDs[i]);

    }
  }
  public void addNode(int nodeID) {
    nodes.add(nodeID);
  }
  /**
   * 加入节点
   * @param nodeIDs int[]
   */
  public void addNode(int[] nodeIDs) {
    if (nodeIDs == null) {
      return;
    }
    for (int i = 0; i < nodeIDs.length; i++) {
      this.nodes.add(nodeIDs[i]);
    }
  }

  private final static String DELETE_SQL =
      "DELETE FROM USER_NODE WHERE USERID=? ";

  private final static String LOAD_SQL =
      "SELECT USERID,USER_NODE.NODE_ID,SMS_SUBS FROM USER_NODE,FLOW_NODE "+
      "WHERE FLOW_NODE.NODE_ID=USER_NODE.NODE_ID AND USERID=? ORDER BY FLOW_ID";


  //用户的节点列表
  private IntegerList nodes = new IntegerList();

  //用户编号
  private int userID = 0;

  //需要发送短信提醒的节点列表
  private IntegerList smsNodes = new IntegerList();
}
