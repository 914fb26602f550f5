/*
 * Keeps FLOW_NODE rows cached in one static list, memory, which loadAll and insertMemory keep in
 * descending NODE_ID order, and serves lookups from it. getInstance and reloadAll() rebuild the
 * whole cache through loadAll. reloadAll(String) asks data_action which node ids changed since a
 * time and refreshes only those through load. createFlowNode, updateFlowNode and deleteFlowNode
 * write to the database first and patch the cache only afterwards, so a write that throws leaves
 * the cache as it was. Every lookup method only scans memory and never queries the database.
 */
package com.torbedex.admin;

import com.torbedex.ApplicationException;
import com.torbedex.BinarySearchList;
import com.torbedex.FindableList;
import com.torbedex.database.ConnectionManager;
import com.util.StrUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

import sun.jdbc.rowset.CachedRowSet;

public class FlowNodeManager {
	 /**
	  * Shared by every method here. loadAll swaps in a whole new list, while load, insertMemory,
	  * updateFlowNode and deleteFlowNode change the current list in place.
	  */
	 protected static BinarySearchList memory = new BinarySearchList();
	  protected static FlowNodeManager _instance = null;
	  private static final String LOAD_NODE = "SELECT * FROM FLOW_NODE ORDER BY NODE_ID DESC";
	  /**
	   * The first parameter is the cut-off time and the second is the table name.
	   * reloadAll(String) binds them in that order.
	   */
	  private static final String GET_IDLIST_SQL = "select distinct record_id from data_action where act_time >=to_date(?,'yyyy-mm-dd hh24:mi:ss') and table_name=?";
	  
	  /**
	   * Building the instance is what fills the cache, so the first getInstance call reads the
	   * whole FLOW_NODE table.
	   */
	  protected FlowNodeManager() throws ApplicationException {
	        loadAll();
	    }
	  
	  
	  /**
	   * Creates the instance lazily on first use. Later calls return the same object until
	   * reloadAll() clears _instance.
	   */
	  public static FlowNodeManager getInstance() throws ApplicationException {
		  if (_instance == null) {
			  _instance = new FlowNodeManager();
		  }
		  return _instance;
	 }
	  
	/**
	 * This reloads only the flow nodes that data_action records as changed at or after lastTime.
	 * lastTime must be text in the form yyyy-mm-dd hh24:mi:ss. Any failure is printed and passed
	 * on to the caller as an ApplicationException.
	 */
	public synchronized static void reloadAll(String lastTime)
	                  throws ApplicationException{
		  CachedRowSet crs = null;
		  String sql = "";
		  Connection conn = null;
		  PreparedStatement pstmt = null;
		  ResultSet rs = null;
		  
		  try{
			  conn = ConnectionManager.getConnection();
			  pstmt = conn.prepareStatement(GET_IDLIST_SQL);
			  pstmt.setString(1, lastTime);
			  pstmt.setString(2,"flow_node");  
			  rs = pstmt.executeQuery();
					  
			  // The row set copies the query rows, so the loop below reads from that copy.
			  crs = new CachedRowSet();
			  crs.populate(rs);
			  String nodeIDList = "";
			  StringBuffer sbuf = new StringBuffer("");
			  // Each id gets a leading comma. For ids 12 and 7 the text becomes ",12,7".
			  while(crs.next()){
				  sbuf.append(",");
				  sbuf = sbuf.append(crs.getString("record_id"));
			  }
			  nodeIDList = sbuf.toString();
			  // A length over 1 means at least one id was appended; with no changed rows nothing
			  // is reloaded.
			  if(nodeIDList.length() > 1){
				  // The list is loaded by id only while it is shorter than 500 characters. A
				  // longer list falls back to a full reload. For ",12,7" the leading comma is
				  // stripped, leaving "12,7".
				  if(nodeIDList.length() < 500){        
					  	nodeIDList = nodeIDList.substring(1);
					  	load(nodeIDList);
					   }
					   else{
						   reloadAll(); 
					   }
		  	  	}
		   	}
		  catch(Exception ex){
			    ex.printStackTrace();
			    throw (ex instanceof ApplicationException) ? (ApplicationException) ex
			        : new ApplicationException(ex.toString());
			}
		   finally {
			      if (rs != null) {
			    	  try {
			                rs.close();
			            } catch (Exception e) {
			            	e.printStackTrace();
			            }
			      }
			      if(crs!=null){
			    	  try{
			    		crs.close();
			    	  }catch(Exception ex){
			    		  ex.printStackTrace();
			    	  }
			      }
			      if (pstmt != null) {
			            try {
			                  pstmt.close();
			            } catch (Exception ex) {
			            	ex.printStackTrace();
			            }
			      }		           
		      if (conn != null) {
		    	  try {
		    		  conn.close();
		    	  } catch (Exception e) {
		    		  e.printStackTrace();
		        }
		      }
			}
	  }

	    private synchronized static void load(String nodeIDList) throws ApplicationException {
		        Connection con = null;
		        PreparedStatement pstmt = null;
		        ResultSet rs = null;
		        FlowNode node = null;
		        FlowNode flowNode = null;
		        FindableList tempMemory = new FindableList();
		        ArrayList removed = new ArrayList();
		        
		        try {
		        	// Turns the comma-separated text into an int array. Everything after this uses
		        	// these numbers, not the original text.
		        	int nodeIDs[] = StrUtil.toInt(StrUtil.split(nodeIDList, ","), 0);
		        	for (int i = 0; i < nodeIDs.length; i++) {
		        		node = new FlowNode(nodeIDs[i]);
		        		// Keeps the cached node so restoreMemory can put it back if the query
		        		// below fails.
		        		flowNode = getFlowNode(nodeIDs[i]);
		        		if (flowNode != null) {
		        			removed.add(flowNode);
		        		}
		        		try{
		        			// A failed removal is only printed, and the loop goes on to the next
		        			// id.
		        			memory.remove(node);
		        		}
		        		catch(Exception ex){
		        			System.out.println(ex);
		        		}
		        	}
		        	// build the id list from the parsed numbers so no raw text reaches the SQL
		        	StringBuffer idBuf = new StringBuffer();
		        	for (int i = 0; i < nodeIDs.length; i++) {
		        		if (i > 0) {
		        			idBuf.append(",");
		        		}
		        		idBuf.append(nodeIDs[i]);
		        	}
		            con = ConnectionManager.getConnection();
		            pstmt = con
		                    .prepareStatement("SELECT * FROM FLOW_NODE where NODE_ID in("+idBuf.toString()+") ORDER BY NODE_ID desc");            
		            rs = pstmt.executeQuery();
		            // Each row is added through insertMemory, which keeps the descending id order.
		            // A node deleted in the database returns no row, so it stays out of the cache.
		            while (rs.next()) {
		                flowNode = new FlowNode();
		                flowNode.setNodeID(rs.getInt("NODE_ID"));
		                flowNode.setNodeName(StrUtil.toString(rs.getString("NODE_NAME")));
		                flowNode.setIsMulPro(rs.getInt("ISMUL_PRO"));
		                flowNode.setFlowID(rs.getInt("FLOW_ID"));
		                flowNode.setNodeOrder(rs.getInt("NODE_OREDER"));
		                flowNode.setIsSerial(rs.getInt("ISSERIAL"));
		                flowNode.setIsCheck(rs.getInt("ISCHECK"));
		                flowNode.setLimWorkDay(rs.getInt("LIM_WORKDAY"));
		                flowNode.setLimWorkHour(rs.getInt("LIM_WORKHOUR"));
		                flowNode.setLimWorkMinute(rs.getInt("LIM_WORKMINUTE"));
		                flowNode.setIsAssist(rs.getInt("ISASSIST"));
		                flowNode.setIsPass(rs.getInt("ISPASS"));
			            flowNode.setIsSign(rs.getInt("ISSIGN"));
			            flowNode.setIsMod(rs.getInt("ISMOD"));
			            flowNode.setIsConfCond(rs.getInt("ISCONFCOND"));
			            flowNode.setIsProcess(rs.getInt("ISPROCESS"));
			            flowNode.setNote(StrUtil.toString(rs.getString("NOTE")));
			            flowNode.setParallelNode(rs.getInt("PARALLEL_NODE"));
			            flowNode.setSubForm(StrUtil.toString(rs.getString("SUB_FORM")));
			            flowNode.setSubCon(StrUtil.toString(rs.getString("SUB_CON")));
			            flowNode.setConVal(rs.getInt("CON_VAL"));
			            insertMemory(flowNode);
		            }
		        }catch (SQLException sqlExcep) {
		            // Puts back the removed nodes before the error reaches the caller, so a failed
		            // refresh does not silently drop nodes.
		            restoreMemory(removed);
		            throw new ApplicationException(sqlExcep.toString());
		        }catch (Exception e) {		        	
		            System.out.println(e);
		            restoreMemory(removed);
		        }finally {
		            if (rs != null) {
		                try {
		                    rs.close();
		                } catch (Exception ex) {
		                	ex.printStackTrace();
		                }
		            }
		            if (pstmt != null) {
		                try {
		                    pstmt.close();
		                } catch (Exception ex) {
		                	ex.printStackTrace();
		                }
		            }
		            if (con != null) {
		                try {
		                    con.close();
		                } catch (Exception e) {
		                    e.printStackTrace();
		                }
		            }
		        }
		    }	  
	  
	  
	  
	    /**
	     * Re-adds an old node only when no node with its id is cached now. Nodes that were already
	     * reloaded before the failure are kept and not duplicated.
	     */
	    private static void restoreMemory(ArrayList removed) {
	        for (int i = 0; i < removed.size(); i++) {
	            FlowNode old = (FlowNode) removed.get(i);
	            if (getFlowNode(old.getNodeID()) == null) {
	                insertMemory(old);
	            }
	        }
	    }

	  /**
	   * Drops the singleton and builds a new one, which runs loadAll. If loadAll throws, _instance
	   * stays null while memory keeps the old list, and the next getInstance call tries again.
	   */
	  public synchronized static void reloadAll() throws ApplicationException {
		  _instance = null;
		  getInstance();
	  }
	  
	  
	  private synchronized  static void loadAll() throws ApplicationException {
		        Connection con = null;
		        PreparedStatement pstmt = null;
		        FlowNode flowNode;
		        // Rows go into a separate list first. memory is replaced only after every row has
		        // been read, so an SQLException leaves the old cache in place.
		        BinarySearchList tempMemory = new BinarySearchList();
		        ResultSet rs = null;

		        tempMemory.clear();
		        try {
		            con = ConnectionManager.getConnection();
		            pstmt = con
		                    .prepareStatement(LOAD_NODE);
		            rs = pstmt.executeQuery();
		            while (rs.next()) {
		                flowNode = new FlowNode();
		                flowNode.setNodeID(rs.getInt("NODE_ID"));
		                flowNode.setNodeName(StrUtil.toString(rs.getString("NODE_NAME")));
		                flowNode.setIsMulPro(rs.getInt("ISMUL_PRO"));
		                flowNode.setFlowID(rs.getInt("FLOW_ID"));
		                flowNode.setNodeOrder(rs.getInt("NODE_OREDER"));
		                flowNode.setIsSerial(rs.getInt("ISSERIAL"));
		                flowNode.setIsCheck(rs.getInt("ISCHECK"));
		                flowNode.setLimWorkDay(rs.getInt("LIM_WORKDAY"));
		                flowNode.setLimWorkHour(rs.getInt("LIM_WORKHOUR"));
		                flowNode.setLimWorkMinute(rs.getInt("LIM_WORKMINUTE"));
		                flowNode.setIsAssist(rs.getInt("ISASSIST"));
		                flowNode.setIsPass(rs.getInt("ISPASS"));
			            flowNode.setIsSign(rs.getInt("ISSIGN"));
			            flowNode.setIsMod(rs.getInt("ISMOD"));
			            flowNode.setIsConfCond(rs.getInt("ISCONFCOND"));
			            flowNode.setIsProcess(rs.getInt("ISPROCESS"));
			            flowNode.setNote(StrUtil.toString(rs.getString("NOTE")));
			            flowNode.setParallelNode(rs.getInt("PARALLEL_NODE"));
			            flowNode.setSubForm(StrUtil.toString(rs.getString("SUB_FORM")));
			            flowNode.setSubCon(StrUtil.toString(rs.getString("SUB_CON")));
			            flowNode.setConVal(rs.getInt("CON_VAL"));
			            tempMemory.add(flowNode);
		            }
		            // After this assignment, readers see the new list. An iterator already taken
		            // from getAll keeps walking the list it came from.
		            memory = tempMemory;
		        } catch (SQLException ex) {
		            ex.printStackTrace();
		            throw new ApplicationException(ex.toString());
		        } finally {
		            if (rs != null) {
		                try {
		                    rs.close();
		                } catch (Exception ex) {
		                    ex.printStackTrace();
		                }
		            }
		            if (pstmt != null) {
		                try {
		                    pstmt.close();
		                } catch (Exception ex) {
		                    ex.printStackTrace();
		                }
		            }
		            if (con != null) {
		                try {
		                    con.close();
		                } catch (Exception e) {
		                    e.printStackTrace();
		                }
		            }
		        }
		    }

	  
	    /**
	     * If insertIntoDb throws, the node is never cached.
	     */
	    public synchronized static void createFlowNode(FlowNode flowNode) throws ApplicationException {
	        flowNode.insertIntoDb();
	        insertMemory(flowNode);
	    }
	    
	    
	    /**
	     * Inserts before the first cached node with a smaller id, or appends if there is none.
	     * With ids [9,5,2], adding 6 lands at index 1, giving [9,6,5,2]. Adding 5 again lands
	     * after the existing 5, just before 2. An empty list gets the node at index 0.
	     */
	    private synchronized static void insertMemory(FlowNode flowNode) {
	        boolean insert = false;
	        for (int i=0;i<memory.size();i++) {
	            if (flowNode.getNodeID()>((FlowNode) memory.get(i)).getNodeID()) {
	                memory.add(i, flowNode);
	                insert = true;
	                break;
	            }
	        }
	        if (insert) {
	            return;
	        } else {
	            memory.add(memory.size(), flowNode);
	        }
	    }
	    
	    
	   
	    public synchronized static void updateFlowNode(FlowNode flowNode) throws ApplicationException {
	        flowNode.saveToDb();
	        // The cached entry is replaced only after saveToDb succeeds. If find does not locate
	        // the node, it is inserted in id order instead.
	        int index = memory.find(flowNode);
	        if (index >= 0) {
	            memory.set(index, flowNode);
	        } else {
	            insertMemory(flowNode);
	        }
	    }
	    
	   
	    public synchronized static void deleteFlowNode(int flowNodeID) throws ApplicationException {
	      	  // Records that refer to the node are removed before the node itself. The id must be
	      	  // in memory, or nothing is deleted and an exception is thrown.
	        FlowNode flowNode = getFlowNode(flowNodeID);
	        if (flowNode == null) {
	            throw new ApplicationException("flow node " + flowNodeID + " not found");
	        }
	      	  UserNodeManager.removeByNodeID(flowNodeID);
	      	  PosNodeManager.removeByNodeID(flowNodeID);
	      	  NodeRouteManager.deleteByNodeID(flowNodeID);
	        // The cached entry is removed only after the database delete returns without throwing.
	        flowNode.deleteFromDb();
	        memory.remove(flowNode);
	    }

	  
	 
	    public static FlowNode getFlowNode(int ID) {

	        // Builds a node holding only the id, used as the search key for find. Returns null
	        // when find gives a negative index.
	        FlowNode flowNode = new FlowNode(ID);
	        int index = memory.find(flowNode);
	        if (index >= 0) {
	            return (FlowNode) memory.get(index);
	        }
	        else {
	            return null;
	        }

	    }

	    public static Iterator getAll() {

	        // The iterator runs over the list memory points to at the time of the call.
	        return memory.iterator();
	    }
	    
	    public static Iterator getByFlowID(int flowID) {
	        BinarySearchList nodes = null; 
	        nodes = getMemoryByFlowID(flowID);	        
	        return nodes.iterator();
	    }
	    
	    /**
	     * Builds a new list each call, holding this flow's nodes in ascending node order, and
	     * returns an empty list when the flow has none. For cached nodes with orders 3, 1 and 2
	     * the result is [1, 2, 3].
	     */
	    public static BinarySearchList getMemoryByFlowID(int flowID) {
	        BinarySearchList nodes = null; 
	        nodes = new BinarySearchList();
	        
	        FlowNode node = null;
	        for (int i=0;i<memory.size();i++) {
	            node = (FlowNode)memory.get(i);
	            if (node.getFlowID()==flowID) {
	              if (nodes.size()!=0) {
	                boolean isAdd = false;
	                for (int j=0;j<nodes.size();j++) {                    
	                    // The strict comparison places a node after any node with an equal order,
	                    // so ties keep their cache order.
	                    if (node.getNodeOrder()<((FlowNode) nodes.get(j)).getNodeOrder()) {
	                        nodes.add(j,node);
	                        isAdd = true;
	                        break;
	                    }
	                }
	                if (!isAdd)
	                    nodes.add(nodes.size(),node);
	              } else
	                nodes.add(0,node);
	            }
	        }              
	        return nodes;
	    }
	    
	    /**
	     * Searches the flow's nodes in ascending node order and returns the first whose name
	     * equals nodeName, or null if none does.
	     */
	    public static FlowNode getFlowNode(int flowID, String nodeName) {
	        Iterator nodeIter = getByFlowID(flowID);
	        FlowNode node = null;
	        while (nodeIter.hasNext()) {
	            node = (FlowNode) nodeIter.next();
	            if (node.getNodeName().equals(nodeName))
	                return node;
	        }
	        return null;
	    }
	    
	    public static int getNewOrder(int flowID) {
	        int order = 1;
	        BinarySearchList nodes = getMemoryByFlowID(flowID);
	        FlowNode node = null;
	        if (nodes.size()>0) {
	            // The last node in getMemoryByFlowID has the highest order, so the new order is
	            // that value plus one. For orders 1, 2 and 4 it returns 5, and for a flow with no
	            // nodes it returns 1.
	            order = ((FlowNode)nodes.get(nodes.size()-1)).getNodeOrder() + 1;
	        }
	        return order;
	    }
	    
	    public static boolean checkConfCond(FlowNode flowNode) {
	        return true;
	    }

	  
}
