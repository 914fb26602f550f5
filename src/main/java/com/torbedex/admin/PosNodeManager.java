/*
 * Caches, for each position ID, the flow nodes assigned to that position in a static list kept in
 * ascending position order and shared by all static methods. The constructor does a full load that
 * groups joined POS_NODE and FLOW_NODE rows into PosNode objects. reloadAll(String) reloads only
 * the positions logged in POS_NODE_ACTION since a given time, or does a full load when there are
 * too many. Write methods store a PosNode through its own database calls and then put it into the
 * cache. The defNode methods copy a position's nodes into USER_NODE for one user or for the
 * matching users of a group. memory is assigned only by loadAll, so getInstance must have run
 * before any static lookup.
 */
package com.torbedex.admin;

import com.torbedex.ApplicationException;
import com.torbedex.BinarySearchList;
import com.torbedex.cache.IntegerList;
import com.torbedex.database.ConnectionManager;
import com.torbedex.database.DatabaseUtils;
import com.util.IntUtil;
import com.util.StrUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

import sun.jdbc.rowset.CachedRowSet;

/**
 * 职位节点管理 单例模式
 */

public class PosNodeManager {

	/**
	 * Ordering by POS_ID keeps each position's rows together, which the grouping loops in loadAll
	 * and load depend on.
	 */
	private static final String LOAD_SQL = "SELECT POS_ID,POS_NODE.NODE_ID FROM POS_NODE,FLOW_NODE WHERE POS_NODE.NODE_ID=FLOW_NODE.NODE_iD ORDER BY POS_ID,FLOW_ID ";
    
    /**
     * The parameter must match the yyyy-mm-dd hh24:mi:ss pattern; DISTINCT yields each changed
     * position once.
     */
    private static final String GET_IDLIST_SQL = "select distinct POS_ID from POS_NODE_ACTION where act_time >=to_date(?,'yyyy-mm-dd hh24:mi:ss')";
    
    private static final String DEL_POS_NODE_SQL = "DELETE FROM POS_NODE WHERE NODE_ID=?";
    
    /**
     * sysdate-1/24 is one hour ago, so action rows older than an hour are purged.
     */
    private static final String DEL_ACTION_SQL       = "delete from pos_node_action where act_time < sysdate-1/24";
	
    /**
     * Sorted ascending by position ID: loadAll adds rows in POS_ID order, and insertToMemory keeps
     * that order.
     */
    private static BinarySearchList memory = null;

	private static PosNodeManager _instance = null;

	
	
	/**
	 * The first call builds the instance, and its constructor hits the database for a full load.
	 */
	public synchronized static PosNodeManager getInstance()
			throws ApplicationException {

		if (_instance == null)
			_instance = new PosNodeManager();

		return _instance;

	}
	
	public synchronized static void reloadAll() throws ApplicationException {
		
		// Clearing the field makes getInstance build a new instance, which rebuilds the whole
		// cache.
		_instance = null;
		_instance = getInstance();
	}

	public PosNodeManager() throws ApplicationException {
		
		loadAll();
	}
    
    
/**
 * 重新加载自lastTime以来有变化的职位节点，变化过多时全部重新加载
 * @param lastTime
 * @throws ApplicationException
 */    
	public synchronized static void reloadAll(String lastTime) throws ApplicationException {
              CachedRowSet  crs = null;
              Connection  conn =null;
              PreparedStatement pstmt = null;
              ResultSet rs = null;
              try {
				conn = ConnectionManager.getConnection();
	            pstmt = conn.prepareStatement(GET_IDLIST_SQL);
		        pstmt.setString(1,lastTime);
                rs = pstmt.executeQuery();
                
				crs = new CachedRowSet();
	                 
	            crs.populate(rs);
	            String posIDList="";
	            StringBuffer sbuf = new StringBuffer();
			    // Puts a comma before every ID, so IDs 3 and 7 give ",3,7".
			    while (crs.next()) {
	            	 	sbuf.append(",");
	            	 sbuf =sbuf.append(crs.getString("POS_ID")); 
			    }
			    posIDList=sbuf.toString();
			    // A length above 1 means at least one ID was found; an empty result leaves the
			    // cache as it is.
			    if(posIDList.length()>1){
			    	// A list under 10000 characters drops its leading comma and reloads only those
			    	// positions; a longer list triggers a full reload instead.
			    	if(posIDList.length()<10000){
			    	posIDList = posIDList.substring(1);
			    	 load(posIDList);
			    	}else{
			    		 reloadAll();
			    	}
			    }
              } catch (Exception ex) {
            	  ex.printStackTrace();
            	  // Any failure, SQL or not, is printed and rethrown as ApplicationException.
            	  throw new ApplicationException(ex.toString());
              } finally {
    				if (rs != null) {
    					try {
    						rs.close();
    					} catch (SQLException sqlExcep) {
    						sqlExcep.printStackTrace();
    					}
    				}	
    				if (crs != null) {
    					try {
    						crs.close();
    					} catch (SQLException sqlExcep) {
    						sqlExcep.printStackTrace();
    					}
    				}	
    				if (pstmt != null) {
    					try {
    						pstmt.close();
    					} catch (SQLException sqlExcep) {
    						sqlExcep.printStackTrace();
    					}
    				}	
    				if (conn != null) {
    					try {
    						conn.close();
    					} catch (SQLException sqlExcep) {
    						sqlExcep.printStackTrace();
    					}
    				}	
    			}
	}
	
	
	/**
	 * Expects IDs joined by commas with no leading comma, as reloadAll passes them; errors are
	 * printed and not thrown.
	 */
	private synchronized static void load(String posIDList) {
			Connection con = null;
			PreparedStatement pstmt = null;
			ResultSet rs = null;
			try {
				int posID = 0;
				int nodeID = 0;
				PosNode posNode = null;
				ArrayList pending = new ArrayList();
				// Each changed position is first queued with no nodes. A position whose nodes were
				// all deleted then ends up empty instead of keeping its old nodes. Positions that
				// still have rows are replaced by the rows queued after them. The queue is cached
				// only once the query has succeeded.
				int[] posIDs = StrUtil.toInt(StrUtil.split(posIDList, ","), 0);
				for (int i = 0; i < posIDs.length; i++) {
					posNode = new PosNode(posIDs[i]);
					pending.add(posNode);
				}
				con = ConnectionManager.getConnection();
				// The ID list is pasted into the SQL text, so it must hold only the integers that
				// reloadAll built.
				String sql = "SELECT POS_ID,POS_NODE.NODE_ID FROM POS_NODE,FLOW_NODE WHERE POS_NODE.NODE_ID=FLOW_NODE.NODE_ID AND "
						+ " POS_NODE.POS_ID IN("
						+ posIDList
						+ ") ORDER BY POS_ID,FLOW_ID ";		
				
				pstmt = con.prepareStatement(sql);

				rs = pstmt.executeQuery();
    	         
				// Same grouping as loadAll: a change of POS_ID closes the current PosNode and
				// starts a new one.
				if (rs.next()) {
					posNode = new PosNode(rs.getInt("POS_ID"));
					posNode.addNode(rs.getInt("NODE_ID"));
					while (rs.next()) {
						posID = rs.getInt("POS_ID");
						nodeID = rs.getInt("NODE_ID");
						if (posID == posNode.getPosID()) {
							posNode.addNode(rs.getInt("NODE_ID"));
						} else {
							pending.add(posNode);
							posNode = new PosNode(posID);
							posNode.addNode(nodeID);
						}
					}
					if (posNode != null)
					    pending.add(posNode);
				}
				// Insertion follows queue order, so a position found by the query replaces the
				// empty placeholder queued for it earlier.
				for (int i = 0; i < pending.size(); i++) {
					insertToMemory((PosNode) pending.get(i));
				}
	            // The action log is trimmed only after the changed positions have been put into
	            // the cache.
	            DatabaseUtils.update(DEL_ACTION_SQL);

			} catch (SQLException ex) {
				ex.printStackTrace();
				System.out.println(ex);
			} catch (Exception ex) {
				ex.printStackTrace();
				System.out.println(ex);
			} finally {

				if (rs != null) {
					try {
						rs.close();
					} catch (SQLException sqlExcep) {
						sqlExcep.printStackTrace();
					}
				}		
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
	 * Builds a separate list and swaps it in at the end, so a failed query leaves the previous
	 * cache in place.
	 */
	private synchronized void loadAll() throws ApplicationException {
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			con = ConnectionManager.getConnection();
			String sql = LOAD_SQL;
			pstmt = con.prepareStatement(sql);

			rs = pstmt.executeQuery();
			int posID = 0;
			int nodeID = 0;
			BinarySearchList tempMemory = new BinarySearchList();
			tempMemory.clear();
			PosNode posNode = null;
			// Example: rows (1,10),(1,11),(2,12) give position 1 with nodes 10 and 11, then
			// position 2 with node 12.
			if (rs.next()) {
				posNode = new PosNode(rs.getInt("POS_ID"));
				posNode.addNode(rs.getInt("NODE_ID"));
				while (rs.next()) {
					posID = rs.getInt("POS_ID");
					nodeID = rs.getInt("NODE_ID");
					if (posID == posNode.getPosID()) {
						posNode.addNode(rs.getInt("NODE_ID"));
					} else {
						tempMemory.add(posNode);
						posNode = new PosNode(posID);
						posNode.addNode(nodeID);
					}
				}
				// Adds the last group, which the loop never closes; with no rows at all, the cache
				// becomes empty.
				if (posNode != null) 
					tempMemory.add(posNode);
			}
	
			memory = tempMemory;

		} catch (SQLException ex) {
			ex.printStackTrace();
			throw new ApplicationException(ex.toString());
		} finally {

			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException sqlExcep) {
					sqlExcep.printStackTrace();
				}
			}		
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
	 * A PosNode holding only the ID serves as the search key; a negative index means the position
	 * is not cached, and the method returns null.
	 */
	public synchronized static PosNode getPosNode(int posID) {
		PosNode posNode = new PosNode(posID);
		int index = -1;
		index = memory.find(posNode);
		if(index>=0){
		 posNode = (PosNode) memory.get(index);
		 return posNode;
		} 
		return null;

	}

	/**
	 * Linear scan that inserts before the first larger ID, replaces an equal one, or appends.
	 * Example: IDs [2,5,9] with 7 inserted at index 2.
	 */
	private synchronized static void insertToMemory(PosNode posNode) {
		for (int i = 0; i < memory.size(); i++) {
			if (posNode.getPosID() < ((PosNode) memory.get(i)).getPosID()) {
				memory.add(i, posNode);
				return;
			} else if (posNode.getPosID() == ((PosNode) memory.get(i)).getPosID()) {
				memory.set(i, posNode);
				return;
			}
		}
		memory.add(posNode);
	}

	public synchronized static void updatePosNode(PosNode posNode) throws ApplicationException {
		// The database write comes first, so if it throws, the cache is not changed.
		posNode.insertIntoDb();
		insertToMemory(posNode);
	}

	public synchronized static void addNodes(int posID, int nodeIDs[]) throws ApplicationException {
		
		// Appends to a cached position or creates a new one, then reloads it from the database so
		// the cache holds what was stored.
		PosNode posNode = getPosNode(posID);
		if (posNode == null) {
			posNode = new PosNode(posID, nodeIDs);
			posNode.insertIntoDb();
			posNode.loadFromDb();
		} else {
			// This changes the cached object itself before the database write.
			posNode.addNode(nodeIDs);
			posNode.insertIntoDb();
			posNode.loadFromDb();
		}
		insertToMemory(posNode);
	}

	public synchronized static void removeNodes(int posID, int[] nodeIDs) throws ApplicationException {
		 // Builds a fresh PosNode holding the old nodes not listed in nodeIDs; posID must already
		 // be cached, because the old node list is read from it.
		 PosNode newPosNode = new PosNode(posID);
		 
		 PosNode oldPosNode = getPosNode(posID);
		 IntegerList oldNodes = oldPosNode.getNodes();
		 for(int i=0;i<oldNodes.size();i++){
			 if(!IntUtil.inArray(oldNodes.get(i),nodeIDs))
			 	newPosNode.addNode(oldNodes.get(i));  
		 }
		 newPosNode.insertIntoDb();
		 insertToMemory(newPosNode);
	}
    

	/**
	 * 从数据库与缓存里面相应的职位里面删除该节点
	 * @param nodeID: 要删除的节点ID
	 */
	public synchronized static void removeByNodeID(int nodeID){
		PreparedStatement pstmt = null;
		Connection con = null; 
		try {
			con = ConnectionManager.getConnection();
            pstmt =con.prepareStatement(DEL_POS_NODE_SQL);
			pstmt.setInt(1, nodeID);
            pstmt.executeUpdate();
            pstmt.close();
            // Removes the node from every cached position. An SQLException before this loop skips
            // it, and the exception is printed and not thrown.
            for(int i=0;i<memory.size();i++){
               ((PosNode)memory.get(i)).removeNode(nodeID);
            
            }
            pstmt.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		finally{
			ConnectionManager.closeObject(con, pstmt);
		
		
		}
		
	}


	/**
	 * 获取拥有该节点的职位ID，在内存中计算
	 */
	public static IntegerList getPosition(int nodeID) {
		PosNode posNode = null;
		IntegerList posIDs = new IntegerList();
		// Scans every cached position, so the returned IDs come out in ascending order.
		for(int i=0;i<memory.size();i++){
			posNode = (PosNode)memory.get(i);
		    if(posNode.isAssign(nodeID)){
		    	posIDs.add(posNode.getPosID());
		    }
		}
		return posIDs;
	}
    /**
     * 返回职位在某流程下拥有辖权的节点总数
     */
	public static int getAssingCount(int posID,int flowID){
	     int assignNum = 0;
	     // An unknown position counts as zero; every node must be known to FlowNodeManager for its
	     // flow to be compared.
	     PosNode posNode = getPosNode(posID);
	     if(posNode == null) return 0;
	     IntegerList nodes = posNode.getNodes();
	     FlowNode node = null;
	     for(int i= 0;i<nodes.size();i++){
	    	 node = FlowNodeManager.getFlowNode(nodes.get(i));
	         if(node.getFlowID() == flowID) assignNum++;
	     }
	     return assignNum;
	}
	
	/**
	 * 按职位给用户设置某类型流程的辖权
	 */
	public synchronized static void  addDefNode(int userID,int typeID,boolean isAppend) throws ApplicationException {
		
		Connection con = null;
		PreparedStatement pstmt = null;
		String sql = null;
		try {
			con = ConnectionManager.getConnection();
			
			// The user's position comes from the user record, not from a parameter.
			int posID = UserManager.getUser(userID).getPosId();
			// Replace mode deletes the user's nodes in flows of this type, then copies the
			// position's nodes of that type; both statements share one connection.
			if(!isAppend) {
			   sql = "DELETE FROM USER_NODE WHERE USERID=?  AND NODE_ID IN  ( SELECT NODE_ID FROM FLOW_NODE,FLOW_CONFIG WHERE FLOW_CONFIG.FLOW_ID = FLOW_NODE.FLOW_ID AND  TYPE_ID=?) ";
			   pstmt = con.prepareStatement(sql);
			   pstmt.setInt(1,userID);
			   pstmt.setInt(2,typeID);	
			   pstmt.executeUpdate();
			   pstmt.clearParameters();
			   pstmt.close();
			   sql = "INSERT INTO USER_NODE(USERID,NODE_ID) SELECT ?,NODE_ID FROM POS_NODE WHERE POS_ID=? AND NODE_ID IN  ( SELECT NODE_ID FROM FLOW_NODE,FLOW_CONFIG WHERE FLOW_CONFIG.FLOW_ID = FLOW_NODE.FLOW_ID AND  TYPE_ID=?) ";
			   pstmt = con.prepareStatement(sql);			
			   pstmt.setInt(1,userID);
			   pstmt.setInt(2,posID);				   
			   pstmt.setInt(3,typeID);
			   pstmt.executeUpdate();
			   pstmt.clearParameters();
			   pstmt.close();
			}  else {
				 // Append mode copies only the position's nodes of this type that the user does
				 // not already have, which avoids duplicate rows.
				 sql = "INSERT INTO USER_NODE(USERID,NODE_ID) SELECT ?,NODE_ID FROM POS_NODE WHERE POS_ID=? AND NODE_ID NOT IN  " + 
				       "(SELECT NODE_ID FROM USER_NODE WHERE USERID=?) AND NODE_ID IN  "+
	                   "  (SELECT NODE_ID FROM FLOW_NODE,FLOW_CONFIG WHERE FLOW_CONFIG.FLOW_ID = FLOW_NODE.FLOW_ID AND  TYPE_ID=?) ";
				   pstmt = con.prepareStatement(sql);			
				   pstmt.setInt(1,userID);
				   pstmt.setInt(2,posID); 
				   pstmt.setInt(3,userID);				   
				   pstmt.setInt(4,typeID);
				   pstmt.executeUpdate();
				   pstmt.clearParameters();
				   pstmt.close();				
			}
			 // The user's node set is reloaded from the database and pushed to the UserNodeManager
			 // cache.
			 UserNode userNode = new UserNode(userID);
			 userNode.loadFromDb();
			 UserNodeManager.updateUserNode(userNode);
		}  catch (Exception ex) {
			ex.printStackTrace();
			throw new ApplicationException(ex.toString());
		} finally {
			ConnectionManager.closeObject(con, pstmt);
		
			
		}	
		
		
	}



	  public synchronized static void addAllDefNode(int groupID,int posID,int typeID,boolean isAppend){
		  
		  Connection con = null;
		  PreparedStatement pstmt = null;
		  
		  
		try {
			con = ConnectionManager.getConnection();
		    // Walks the users returned by groupRecurUser for the group; each addDefNode call opens
		    // its own connection.
		    Iterator userIter = UserManager.getInstance().groupRecurUser(groupID);
            User user = null;
            int userID = 0;
    	    while(userIter.hasNext()){
    	        user = (User)userIter.next();
                userID = (int)user.getId();
                // Skips users whose current position, read again through UserManager, differs from
                // posID.
                if( UserManager.getUser(userID).getPosId() != posID ) {
                	continue;
                }
                addDefNode(userID,typeID,isAppend);
                
            }
            
 		}  catch(Exception ex) {
           // An exception from one user stops the remaining users; it is printed and not thrown.
           System.out.println(ex); 
           ex.printStackTrace();
		} finally {
			
		  	try {
				con.close();
			} catch (SQLException sqlExcep) {
				sqlExcep.printStackTrace();
			}		
 			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException sqlExcep) {
					sqlExcep.printStackTrace();
				}
			}		
						
		}		  
		  
	  }   	
/**
 * 
 * @param  positionID  
 * @return  该岗位所有辖区的FlowNode列表
 */
	public static BinarySearchList getAllNode(int positionID) {
		// 根据positionID从缓存取出某一岗位所有的辖区
		BinarySearchList nodeList = new BinarySearchList();
		FlowNode node = null;
		PosNode posNode = getPosNode(positionID);
		if(null != posNode){
			IntegerList nodes = posNode.getNodes();
			
			// Returns FlowNodes in the order of the position's node list; an unknown position
			// gives an empty list.
			for(int i= 0;i<nodes.size();i++){
				int nodeID = nodes.get(i);
				node = FlowNodeManager.getFlowNode(nodeID);
				nodeList.add(node);
		    }
		}
		return nodeList;
	}

}
