/*
 * Holds the flow node IDs assigned to one position (posID) and keeps them in the POS_NODE table.
 * The list is built in memory through the constructors, addNode, removeNode and setNodes.
 * insertIntoDb writes it by replacing every stored row for the position, and loadFromDb overwrites
 * the in-memory list with the stored rows. Ordering and equality depend only on posID, never on
 * the nodes held.
 */
package com.torbedex.admin;

import com.torbedex.ApplicationException;
import com.torbedex.cache.IntegerList;
import com.torbedex.database.ConnectionManager;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * <p>Title: PosNode</p>
 * <p>Description: 岗位－节点对应关系</p>
 */

public class PosNode implements Comparable, Serializable {
    /**
     * Deletes every node row of the position in one statement.
     */
    private final static String DELETE_SQL          = "DELETE FROM POS_NODE WHERE POS_ID=? ";
    /**
     * Joins FLOW_NODE, so stored node IDs that have no FLOW_NODE row are not loaded; rows come
     * back ordered by flow.
     */
    private final static String LOAD_SQL = "SELECT POS_ID,POS_NODE.NODE_ID FROM POS_NODE,FLOW_NODE WHERE POS_NODE.NODE_ID=FLOW_NODE.NODE_ID AND POS_ID=? ORDER BY FLOW_ID";
    /**
     * In-memory node IDs; getNodes hands out this same list, and setNodes replaces it by
     * reference.
     */
    private IntegerList nodes = new IntegerList();
    private int posID = 0;

    /**
     * 构造方法
     */
    public PosNode() {
        posID = 0;
    }
    /**
     * 构造方法
     * @param posID　int 岗位ID
     */
    public PosNode(int posID) {
        this.posID = posID;
    }
    /**
     * 构造方法
     * @param posID　int 岗位ID
     * @param node int[] 岗位包含的节点
     */
    public PosNode(int posID, int[] node) {
        this.posID = posID;
        // The array must be non-null here, because its length is read with no check.
        for(int i=0 ; i<node.length ; ++i){
            nodes.add(node[i]);
        }
    }
    /**
     * 在岗位中增加节点
     * @param nodeID int
     */
    public void addNode(int nodeID){
        nodes.add(nodeID);
    }
    /**
     * 在岗位中增加节点
     * @param nodeIDs int[]
     */
    public void addNode(int[] nodeIDs){
        // A null array is ignored rather than rejected.
        if(nodeIDs==null) return;
        for(int i=0 ; i<nodeIDs.length ; ++i)
            nodes.add(nodeIDs[i]);
    }

    /**
     * 岗位排序
     * @param object 此对象应为PosNode。
     * @return 相等时返回0；大于时返回1；小于时返回-1；不比较时返回-2。
     */
    public int compareTo(Object object){
        if(this==object) return 0;
        // Orders by posID alone: a larger ID gives 1, an equal one 0 and a smaller one -1. Null or
        // a non-PosNode gives -2 instead of throwing.
        if(object!=null && object instanceof com.torbedex.admin.PosNode){
            if(posID>((PosNode)object).getPosID())
                return 1;
            else if(posID==((PosNode)object).getPosID())
                return 0;
            return -1;
        }
        return -2;
    }

    /**
     * 从数据库中删除
     * @throws ApplicationException 如有，SQLException的错误信息
     */
    public void deleteFromDb() throws ApplicationException{
       Connection con = null;
       PreparedStatement pstmt = null;
       try{
           con = ConnectionManager.getConnection();
           pstmt = con.prepareStatement(DELETE_SQL);
           // Only the database rows are removed; the in-memory node list keeps its contents.
           pstmt.setLong(1,posID);
           pstmt.executeUpdate();
       }catch(SQLException e){
           e.printStackTrace();
           throw new ApplicationException(e.toString());
       }finally{
           if(pstmt!=null){
               try{
                   pstmt.close();
               }catch(SQLException sqlExcep){
                   sqlExcep.printStackTrace();
               }
           }
           if(con!=null){
               try{
                   con.close();
               }catch(SQLException sqlExcep){
                   sqlExcep.printStackTrace();
               }
           }
       }
    }
    /**
     * 判断对象是否相等
     * @param object　此对象应为PosNode。
     * @return 相等返回true；否则返回false。
     */
    public boolean equals(Object object) {
      if(this==object) return true;
      if(object!=null && object instanceof com.torbedex.admin.PosNode){
        // Two objects with the same posID are equal even when their node lists differ.
        return posID==((PosNode)object).getPosID();
      }
      return false;
    }
    /** 获得岗位所拥有的节点
     * @return IntegerList
     */
    public IntegerList getNodes(){
        return nodes;
    }
    /** 获得岗位ID
     * @return int
     */
    public int getPosID(){
        return posID;
    }
    /**
     * 将对象插入数据库
     * @throws ApplicationException 如有，SQLException的错误信息
     */
    public void insertIntoDb() throws ApplicationException{
        Connection con = null;
        Statement stmt = null;
        try {
            con = ConnectionManager.getConnection();
            // Auto-commit is off so that the delete and all inserts commit or roll back together,
            // leaving the stored set either fully replaced or unchanged.
            con.setAutoCommit(false);
            stmt = con.createStatement();
            String sql="";
            // Clearing the old rows first turns the insert into a full replacement, e.g. stored
            // nodes {1,2} and in-memory {2,3} leave exactly {2,3}.
            sql = "DELETE FROM POS_NODE WHERE POS_ID="+posID;
            stmt.addBatch(sql);
            for(int i=0 ; i<nodes.size() ; ++i){
                sql = "INSERT INTO POS_NODE(POS_ID,NODE_ID)VALUES("+posID+","+nodes.get(i)+")";
                stmt.addBatch(sql);
            }
            // All statements go to the database as one batch and are then committed at once.
            stmt.executeBatch();
            con.commit();
            con.setAutoCommit(true);
        } catch (SQLException e) {
            e.printStackTrace();
            // On failure the rollback restores the previous rows, and auto-commit is switched back
            // on before the connection is closed.
            if(con!=null){
                try{
                    con.rollback();
                    con.setAutoCommit(true);
                }catch(SQLException rbExcep){
                    rbExcep.printStackTrace();
                }
            }
            throw new ApplicationException(e.toString());
        }finally{
            if(stmt!=null){
                try{
                    stmt.close();
                }catch(SQLException sqlExcep){
                    sqlExcep.printStackTrace();
                }
            }
            if(con!=null){
                try{
                    con.close();
                }catch(SQLException sqlExcep){
                    sqlExcep.printStackTrace();
                }
            }
        }
    }
    /**
     * 判断指定的节点是否被岗位占用
     * @param nodeID int 节点ID
     * @return 占用时返回true；否则返回false。
     */
    public boolean isAssign(int nodeID){
        // Linear scan over the in-memory list only; the database is not consulted.
        for(int i=0 ; i<nodes.size() ; ++i){
            if(nodeID==nodes.get(i))
                return true;
        }
        return false;
    }
    /** 从数据库中加载
     */
    public void loadFromDb() throws ApplicationException {
        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try{
            con = ConnectionManager.getConnection();
            pstmt = con.prepareStatement(LOAD_SQL);
            pstmt.setInt(1, posID);
            rs = pstmt.executeQuery();

            // A fresh list replaces the old one before reading, so if the query fails midway,
            // nodes may hold only part of the stored rows.
            nodes = new IntegerList();
            while(rs.next()){
                nodes.add(rs.getInt("NODE_ID"));
            }
        }catch(Exception ex){
            ex.printStackTrace();
            throw new ApplicationException(ex.toString());
        }finally{
            if(rs!=null){
                try{
                    rs.close();
                }catch(SQLException sqlExcep){
                    sqlExcep.printStackTrace();
                }
            }
            if(pstmt!=null){
                try{
                    pstmt.close();
                }catch(SQLException sqlExcep){
                    sqlExcep.printStackTrace();
                }
            }
            if(con!=null){
                try{
                    con.close();
                }catch(SQLException sqlExcep){
                    sqlExcep.printStackTrace();
                }
            }
        }
    }
    /**
     * 删除指定的节点
     * @param nodeID int 节点ID
     */
    public void removeNode(int nodeID){
        // Delegates to IntegerList.remove with the given node ID and touches only the in-memory
        // list.
        nodes.remove(nodeID);
    }
    /** 设置岗位拥有的节点
     * @param nodes IntegerList
     */
    public void setNodes(IntegerList nodes){
        this.nodes = nodes;
    }
    /** 设置岗位ID
     * @param posID int
     */
    public void setPosID(int posID){
        this.posID = posID;
    }

    /**
     * 返回岗位所含节点的名称，以逗号分隔
     *
     * @return String
     * @see java.lang.Object#toString()
     */
    public String toString() {
        FlowNode node =null;
    	String strNode = "";
        // Each node is looked up through FlowNodeManager and its name is prefixed with a comma.
        for (int i=0 ; i<nodes.size() ; i++){
            node = FlowNodeManager.getFlowNode(nodes.get(i));
            strNode +="," +node.getNodeName();            	
        }
        // With no nodes the result is ""; otherwise the leading comma is cut, so names "A" and "B"
        // give "A,B".
        if(strNode.equals(""))
        	return "";
        else
        	return strNode.substring(1);
    }
}
