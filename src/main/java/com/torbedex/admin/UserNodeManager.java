/*
 * Keeps an in-memory cache, ordered by user ID, of the flow nodes each user is assigned to and
 * which of those nodes have SMS enabled, backed by the USER_NODE table. Creating the instance,
 * directly or through reloadAll(), rebuilds the whole cache from the database. reloadAll(String)
 * refreshes only the users logged in USER_NODE_ACTION since a given time. Mutators write through
 * UserNode to the database and then place the result in the cache with insertToMemory. Lookups
 * answer from the cache and use UserManager, GroupManager and FlowNodeManager for user status,
 * group trees and flows. The static cache starts null, so getInstance must run before any static
 * lookup.
 */
package com.torbedex.admin;

import com.torbedex.ApplicationException;
import com.torbedex.BinarySearchList;
import com.torbedex.cache.IntegerList;
import com.torbedex.commons.DBUtil;
import com.torbedex.database.ConnectionManager;
import com.torbedex.database.DatabaseUtils;
import com.util.IntUtil;
import com.util.StrUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Logger;

import sun.jdbc.rowset.CachedRowSet;

public class UserNodeManager 
{
	  static Logger logger = Logger.getLogger(UserNodeManager.class);
	
	 /**
	  * Joining FLOW_NODE keeps only node rows that have a matching flow node. ORDER BY USERID puts
	  * each user's rows next to each other, which the grouping loop in loadAll depends on.
	  */
	 private static final String LOAD_SQL="SELECT USERID,USER_NODE.NODE_ID AS NODE_ID,SMS_SUBS FROM USER_NODE,FLOW_NODE WHERE USER_NODE.NODE_ID=FLOW_NODE.NODE_ID ORDER BY USERID,FLOW_ID ";
	 //根据user_node_action表中的最后操作时间取user_node中的相应userid的记录进行更新.
	 private static final String GET_IDLIST_SQL = "select distinct USERID from USER_NODE_ACTION where act_time >=to_date(?,'yyyy-mm-dd hh24:mi:ss')";
	 /**
	  * sysdate-1/24 is one hour ago, so only action rows from the last hour survive each
	  * incremental load.
	  */
	 private static final String DEL_ACTION_SQL = "delete from user_node_action where act_time < sysdate-1/24";
	 private static final String DEL_USER_NODE_SQL ="DELETE FROM USER_NODE WHERE NODE_ID=?";
	  
	 /**
	  * Shared cache of UserNode entries, one per user, kept in ascending user ID order. loadAll
	  * swaps in a whole new list; the other methods edit it entry by entry.
	  */
	 private static BinarySearchList memory =null;
	 
	   private static UserNodeManager _instance = null;
	   
	   /**
	    * 取得UserNodeManager的实例
	    *
	    * @return UserNodeManager的实例
	    * @throws ApplicationException 一般错误
	    */
	   public static UserNodeManager getInstance() throws ApplicationException {
		   // Returns the existing instance without reloading. Only a null _instance triggers the
		   // constructor and a full load.
		   if (_instance == null) {
			   _instance = new UserNodeManager();
		   }
	
		   return _instance;
	   }
	   
	   /**
	    * 重载全部用户节点资料
	    *
	    * @throws ApplicationException 一般错误
	    */
	   public static synchronized  void reloadAll() throws ApplicationException {
		   // Clearing the field forces getInstance to build a new instance, whose constructor runs
		   // loadAll and replaces the cache.
		   _instance = null;
		   _instance = getInstance();
	   }
	   
	   /**
	    * 重载指定时间后有变化的用户节点资料
	    *user_node_action中的记录保留为1小时
	    * @throws ApplicationException 一般错误
	    */
	   public static synchronized  void reloadAll(String lastTime) throws ApplicationException {
		   Connection conn = null;
		   CachedRowSet crs = null;
		   PreparedStatement pstmt = null;
		   ResultSet rs = null;
		   try {
			   conn = ConnectionManager.getConnection();

			   // 根据给出的最后时间取user_node_action中的记录.
			   pstmt = conn.prepareStatement(GET_IDLIST_SQL);
			   // lastTime must be a string matching the 'yyyy-mm-dd hh24:mi:ss' pattern in
			   // GET_IDLIST_SQL, or the database rejects the conversion.
			   pstmt.setString(1, lastTime);
			   rs = pstmt.executeQuery();
			   crs = new CachedRowSet();
			   crs.populate(rs);
			   String userIDList = "";
			   StringBuffer sbuf = new StringBuffer();
			   // Builds a list with a leading comma, e.g. users 12 and 345 give ",12,345".
			   while (crs.next()) {
				   sbuf.append(",");
				   sbuf = sbuf.append(crs.getString("USERID"));
			   }
			   userIDList = sbuf.toString();
			   // A length of 0 means no user changed since lastTime, and nothing is reloaded.
			   if (userIDList.length() > 1) {
				//当记录变化太多时将重载全部.
				   if(userIDList.length() <10000){
					   // Drops the leading comma: ",12,345" becomes "12,345", the form load splits
					   // and puts in its IN clause.
					   userIDList = userIDList.substring(1, userIDList.length());
					   load(userIDList);
				   }else{
					   //如果>=10000重载全部.
					   reloadAll();
				   }
			   }
		   }catch (Exception ex) {
			   ex.printStackTrace();
			   // Any failure, including one in the fallback full reload, reaches the caller as an
			   // ApplicationException.
			   throw new ApplicationException(ex.toString());
		   } finally {
			   if (rs != null) {
				   try { rs.close(); }catch (Exception e) {
					   logger.warn(e);
					   e.printStackTrace();
				   }
			   }
			   if(crs != null){
				   try{crs.close();} catch (Exception e) {
					   logger.warn(e);
					   e.printStackTrace();
				   }
			   }
			   if (pstmt != null) {
				   try {
					   pstmt.close();
				   } catch (Exception ex) {
					   logger.warn(ex);
					   ex.printStackTrace();
				   }
				   pstmt = null;
			   }
			   if (conn != null) {
				   try {
					   conn.close();
				   } catch (Exception e) {
					   logger.warn(e);
					   e.printStackTrace();
				   }
			   }
		   }
	   }
	   
	   /**
	    * Refreshes only the listed users. userIDList must be comma-separated integers. Errors are
	    * printed and not rethrown, so callers cannot tell whether the refresh happened.
	    */
	   private static synchronized void load(String userIDList){
			Connection con = null;
			PreparedStatement pstmt = null;
			ResultSet rs = null;

			try {
				int userID = 0;
				int nodeID = 0;
				UserNode userNode = null;
				ArrayList pending = new ArrayList();
				// Each listed user is first queued as an empty node. A user whose rows were all
				// deleted ends up empty instead of keeping old nodes, and users that do have rows
				// replace that entry below. The queue is cached only once the query has succeeded.
				int[] userIDs=StrUtil.toInt(StrUtil.split(userIDList,","),0); 
				for(int i=0;i<userIDs.length;i++) {
					userNode = new UserNode(userIDs[i]);
					//在出现userID相同的值时向MEMORY加入可以更新相应项而不需要先删除相应项或首先进行FIND.
					pending.add(userNode);
				}
				con = ConnectionManager.getConnection();
				// The ID list is joined into the SQL text rather than bound. ORDER BY USERID keeps
				// each user's rows together for the grouping loop below.
				pstmt = con.prepareStatement(new StringBuffer("SELECT USERID,USER_NODE.NODE_ID AS NODE_ID,SMS_SUBS FROM USER_NODE,FLOW_NODE WHERE USER_NODE.USERID IN(").append(userIDList)
																								.append(") AND USER_NODE.NODE_ID=FLOW_NODE.NODE_ID ORDER BY USERID,FLOW_ID ").toString());
				rs = pstmt.executeQuery();
				// The first row opens the first group. Each later row either joins the current
				// user's group or, when the user ID changes, closes that group into pending and
				// opens a new one.
				if (rs.next()) {
					userNode = new UserNode(rs.getInt("USERID"));
					userNode.addNode(rs.getInt("NODE_ID"));
					if (rs.getInt("SMS_SUBS") == 1) {
						userNode.addSmsNodes(rs.getInt("NODE_ID"));
					}
					while (rs.next()) {
						userID = rs.getInt("USERID");
						nodeID = rs.getInt("NODE_ID");

						if (userID == userNode.getUserID()) {
							userNode.addNode(rs.getInt("NODE_ID"));
							if (rs.getInt("SMS_SUBS") == 1) {
								userNode.addSmsNodes(rs.getInt("NODE_ID"));
							}
						}
						else {
							pending.add(userNode);
							userNode = new UserNode(userID);
							userNode.addNode(nodeID);
							if (rs.getInt("SMS_SUBS") == 1) {
								userNode.addSmsNodes(nodeID);
							}
						}
					}
					// The last group has no later row with a different user to close it, so it is
					// added here.
					if (userNode != null) {
						
						pending.add(userNode);
						
					}

				}
				// Empty placeholders come first in pending, so a user's filled node added later
				// replaces its placeholder through the equal-ID branch of insertToMemory.
				for (int i = 0; i < pending.size(); i++) {
					insertToMemory((UserNode) pending.get(i));
				}
				//删除一小时前的user_node_action记录.
				DatabaseUtils.update(DEL_ACTION_SQL);
			}
			catch (SQLException ex) {
				ex.printStackTrace();
				System.out.println(ex);
			}
			catch (Exception ex) {
				ex.printStackTrace();
				System.out.println(ex);
			}
			 
			finally {
				if (rs != null) {
					try { rs.close(); }
					catch (Exception e) {
						logger.warn(e);
						e.printStackTrace();
					}
				}
				if (pstmt != null) {
					try { pstmt.close(); } catch (Exception ex) {
						logger.warn(ex);
						ex.printStackTrace();
					}

				}
				if (con != null) {
					try { con.close(); } catch (Exception e) {
						logger.warn(e);
						e.printStackTrace();
					}
				}
			}
			
		}

	   /**
		 * Constructor
		 *
		 */
		public UserNodeManager() throws ApplicationException {
			// Every construction runs a full database load, which is how reloadAll() refreshes the
			// cache.
			loadAll();
		}
	   
		
		
	  private synchronized void loadAll() throws ApplicationException
		{
		  Connection con = null;
	      PreparedStatement pstmt = null;
	      ResultSet rs=null;
	      try {
			con=ConnectionManager.getConnection();
	        pstmt = con.prepareStatement(LOAD_SQL);
	        rs = pstmt.executeQuery();
	        
	         int userID=0;
	         int nodeID=0;
	          // Rows are collected into a separate list. The shared cache keeps its old contents
	          // until every row has been read.
	          BinarySearchList tempMemory=new BinarySearchList();
	         tempMemory.clear();
	         UserNode userNode=null;
	         // Same grouping as in load: rows arrive sorted by user, and a change of USERID closes
	         // the current UserNode. With no rows, an empty list becomes the cache.
	         if (rs.next()) {
	         	//新建用户节点对象
	         	userNode=new UserNode(rs.getInt("USERID"));
	         	//加入节点
	            userNode.addNode(rs.getInt("NODE_ID"));
	            //1为短信定制
	            if(rs.getInt("SMS_SUBS")==1){
	             userNode.addSmsNodes(rs.getInt("NODE_ID"));
	            }
	            while (rs.next()) {
	             userID=rs.getInt("USERID");
	             nodeID=rs.getInt("NODE_ID");
	             
	             if(userID==userNode.getUserID()){ //判断是否为当前用户的节点
	              //放置于 USERNODE 中
	              userNode.addNode(rs.getInt("NODE_ID"));
	              if(rs.getInt("SMS_SUBS")==1){
	                //设置需短信节点
	                userNode.addSmsNodes(rs.getInt("NODE_ID"));
	              }
	             }
	             else{
	              tempMemory.add(userNode);
	              //新建另一用户节点
	              userNode=new UserNode(userID);
	              //加入分配点
	              userNode.addNode(nodeID);
	              //如是短信定制点
	              if(rs.getInt("SMS_SUBS")==1){
	               //新建短信定制点
	               userNode.addSmsNodes(rs.getInt("NODE_ID"));
	              }
	             }
	            }
	            if(userNode!=null){
				 tempMemory.add(userNode); 
	            }
			}
			 try {
				 // Swapping the reference replaces the whole cache at once, so a reader sees
				 // either the old list or the new one.
				 memory=tempMemory;
			  }catch(Exception iex){ }
			  pstmt.close();
	      }
	      catch (SQLException ex) {
			ex.printStackTrace();
			throw new ApplicationException(ex.toString());
		  }
		  finally {
			if (rs != null) {
			  try { rs.close(); }
			  catch (Exception e) {
				logger.warn(e);
				e.printStackTrace();
			  }
			}
			if (pstmt != null) {
			  try { pstmt.close(); } catch (Exception ex) {
				logger.warn(ex);
				ex.printStackTrace();
			  }
			  pstmt = null;
			}
			if (con != null) {
			  try { con.close(); } catch (Exception e) {
				logger.warn(e);
				e.printStackTrace();
			  }
			}
		  }

		}
	  
	   /**
	    * 取回用户节点
	    *
	    * @param userID 用户代号
	    * @return 用户节点,不存在时为null
	    */
	   public static synchronized UserNode getUserNode(int userID) {
		   // The probe carries only the user ID. memory.find locates the cached entry, and a
		   // negative index means the user has no cached node. The object returned is the cached
		   // entry itself, so changes made to it change the cache.
		   UserNode userNode=new UserNode(userID);
		   int index=memory.find(userNode);
		   if (index>=0) {
			   return (UserNode) memory.get(index);
		   }
		   else {
			   return null;
		   }
	   }
	   
	   /**
	    * 取回用户节点列表
	    *
	    * @param groupID 群组ID
	    * @return UserNode列表
	    */
	   public static Iterator getByGroupID(int groupID) {
		   // For each non-deleted user of the group, the cached node is collected, in the same
		   // order the users come back from UserManager.
		   Iterator iter = UserManager.getInstance().groupUserNoDel(groupID);
		   BinarySearchList userNodes = new BinarySearchList();
		   User user = null;
		   UserNode userNode = null;
		   while (iter.hasNext()) {
			   user = (User) iter.next();

			   userNode = getUserNode((int)user.getId());
			   userNodes.add(userNode);
		   }
		   return userNodes.iterator();
	   }
	   
	   /**
	    * Linear scan that keeps memory sorted and unique by user ID. It inserts before the first
	    * larger ID, replaces an equal ID, or appends at the end. Example: IDs [3,7,9] with 8 gives
	    * [3,7,8,9], while inserting 7 replaces the entry at index 1.
	    */
	   private static synchronized void insertToMemory(UserNode userNode) {
		   for (int i = 0; i < memory.size(); i++) {
			   if (userNode.getUserID() < ((UserNode) memory.get(i)).getUserID()) {
				   memory.add(i, userNode);
				   return;
			   }
			   else if (userNode.getUserID() == ((UserNode) memory.get(i)).getUserID()) {
				   memory.set(i, userNode);
				   return;
			   }
		   }
		   memory.add(userNode);
	   }
	   /**
	    * The database is written first. If insertIntoDb throws, the cache is left as it was.
	    */
	   public static void updateUserNode(UserNode userNode) throws ApplicationException {
		   userNode.insertIntoDb();
		   insertToMemory(userNode);
	   }
	   
	   /**
	    * A cached node is changed in place, so the cache already holds the new nodes before the
	    * database write. Reloading from the database afterward picks up what was actually stored.
	    */
	   public static void addNodes(int userID,int[] nodeIDs) throws ApplicationException {
		   UserNode userNode = getUserNode(userID);
		   
		   if (userNode==null) {
			   userNode = new UserNode(userID, nodeIDs);
			   userNode.insertIntoDb();
			   userNode.loadFromDb();
		   }
		   else {
			   userNode.addNode(nodeIDs);
			   userNode.insertIntoDb();
			   userNode.loadFromDb();
		   	
		   }
		   insertToMemory(userNode);
	   }

	   /**
	    * Users already assigned to nodeID are skipped without a database write. Users with no
	    * cached node get a new node containing just nodeID.
	    */
	   public static void addNodes(int[] userIDs,int nodeID) throws ApplicationException {
		   	UserNode userNode = null;
		   	for (int i=0;i<userIDs.length;i++) {
		   		userNode = getUserNode(userIDs[i]);
			   	if(userNode==null){
			   		userNode = new UserNode(userIDs[i]);
			   	}
			   	else if(isAssign(userIDs[i],nodeID)){
			   		continue;
			   	}
			    userNode.addNode(nodeID);
			    userNode.insertIntoDb();
			    userNode.loadFromDb();
			    insertToMemory(userNode);
		   	}
	   }
	   
	   /**
	    * Only cached users are changed. Their cached object is edited in place, so it is not
	    * passed to insertToMemory again. Users with no cached node are skipped.
	    */
	   public static void removeNodes(int[] userIDs, int nodeID) throws ApplicationException {
		   	UserNode userNode = null;
		   	for (int i=0;i<userIDs.length;i++) {
		   		userNode = getUserNode(userIDs[i]);
			   	if(userNode != null){
			   		userNode.removeNode(nodeID);
			   		userNode.insertIntoDb();
			   		userNode.loadFromDb();
			   	}
		   	}
	   }
	   
	   public static void removeNodes(int userID,int[] nodeIDs) throws ApplicationException {
		   	// Only the assigned nodes and SMS nodes not listed in nodeIDs are copied to the
		   	// replacement.
		   	UserNode newUserNode = new UserNode(userID);
		   	UserNode oldUserNode = getUserNode(userID);
		   	// A user with no cached node gets no database change either.
		   	if (oldUserNode == null) {
		   		return;
		   	}
		   	IntegerList oldNodes = oldUserNode.getNodes();
		   	for (int i=0;i<oldNodes.size();i++) {
		   		if (!IntUtil.inArray(oldNodes.get(i),nodeIDs)) {
		   			newUserNode.addNode(oldNodes.get(i));
		   		}
		   	}
		   	IntegerList oldSmsNodes = oldUserNode.getSmsNodes();
		   	for (int i=0;i<oldSmsNodes.size();i++) {
		   		if (!IntUtil.inArray(oldSmsNodes.get(i),nodeIDs)) {
		   			newUserNode.addSmsNodes(oldSmsNodes.get(i));
		   		}
		   	}
		   	// The new object replaces the old cache entry. Anyone still holding the old UserNode
		   	// keeps the old node lists.
		   	newUserNode.insertIntoDb();
			insertToMemory(newUserNode);
	   }

	   
	   /**
	    * Deletes the node for every user in the database, then removes it from every cached entry.
	    * If the delete throws, the cache loop is skipped and the error is only printed.
	    */
	   public static void removeByNodeID(int nodeID) {
		  Connection con = null;
		  PreparedStatement pstmt = null;

		  try {
		   con = ConnectionManager.getConnection();
		   pstmt = con.prepareStatement(DEL_USER_NODE_SQL);
		   pstmt.setInt(1, nodeID);
		   pstmt.executeUpdate();
		   for (int i = 0; i < memory.size(); i++) {
			((UserNode) memory.get(i)).removeNode(nodeID);
		   }
		  }
		  catch (SQLException e) {
		   e.printStackTrace();
		  }
		  finally {

		   if (pstmt != null) {
			try { pstmt.close(); } catch (Exception ex) {
			 logger.warn(ex);
			 ex.printStackTrace();
			}

		   }
		   if (con != null) {
			try { con.close(); } catch (Exception e) {
			 logger.warn(e);
			 e.printStackTrace();
			}
		   }
		  }
		 }
	   
	   /**
	    * Returns the IDs of users assigned to nodeID whose User exists and is in use, in ascending
	    * user ID order. Users whose lookup throws are left out.
	    */
	   public static IntegerList getUser(int nodeID) {
		   UserNode userNode = null;
		   IntegerList userIDs = new IntegerList();
		   for (int i = 0; i < memory.size(); i++) {
			   userNode = (UserNode) memory.get(i);
			   if (userNode.isAssign(nodeID)) {
				    User user = null;
				   try {
					   user=UserManager.getUser(userNode.getUserID());
					   if(user!=null){
						   if(user.isUse()){
							   userIDs.add(userNode.getUserID());
						   }
					   }
				   }
				   catch (SQLException e) {
					   e.printStackTrace();
				   }
				   catch (ApplicationException e) {
					   e.printStackTrace();
				   }
			   }
		   }
		   return userIDs;
	   }
											 
	   /**
	    * groupID 0 matches every group. Any exception while looking up or checking a user drops
	    * that user silently.
	    */
	   public static Iterator getUser(int groupID,int nodeID) {
		   BinarySearchList userList = new BinarySearchList();
		   IntegerList userIDList = getUser(nodeID);
		   User user = null;
		   for (int i = 0; i < userIDList.size(); i++) {
			   try {
				   user = UserManager.getUser(userIDList.get(i));
				   if (user.getGroupID()==groupID || groupID==0) {
					   userList.add(user);
				   }
			   } catch (Exception ex) {
			   }
		   }
		   return userList.iterator();
	   }
	   
	   /**
	    * Reads from the database rather than the cache. It returns in-use users assigned to nodeID
	    * who belong to groupID or any in-use group below it.
	    */
	   public static Collection getUsers(int groupID,int nodeID,int begin,int number){
		   ArrayList list = new ArrayList();
		   Connection con = null;
		   PreparedStatement pstmt =null;
		   ResultSet rs = null;
		   StringBuffer sql = new StringBuffer();
		   sql.append("");
		   sql.append("SELECT u.userid");
		   sql.append("  FROM GDTEL_USER u,");
		   // The hierarchical query walks active groups from groupID downward. rownum taken after
		   // ordering siblings by orderid gives each group its tree position, which orders the
		   // users by group before their own orderid.
		   sql.append("       (select groupid, rownum od");
		   sql.append("          from (select * from gdtel_group t WHERE ISUSE = 1) a");
		   sql.append("        connect by prior a.groupid = a.parentid");
		   sql.append("         start with a.groupid = ?");
		   sql.append("         order siblings by a.orderid) g");
		   sql.append(" WHERE ISUSE = 1");  
		   sql.append("   and u.groupid = g.groupid");
		   sql.append("   and u.userid in(select n.userid from user_node n where n.node_id=?)");
		   sql.append(" order by od,u.orderid");
		   try {
			  con = ConnectionManager.getConnection();
			  String s = sql.toString();
			  // number <= 0 means no paging, and every matching user is returned. Otherwise DBUtil
			  // wraps the query to return number rows starting at begin.
			  if(number > 0){
				  s = DBUtil.getLimitString(s,begin,number);
			  }
			  pstmt = con.prepareStatement(s);
			  pstmt.setInt(1,groupID);
			  pstmt.setInt(2, nodeID);
			  rs = pstmt.executeQuery();
			  User user = null;
			  while(rs.next()){
				  try{
					  user = UserManager.getUser(rs.getLong("userid"));
				  }catch(ApplicationException e){
					  // A user that UserManager cannot load is skipped. An SQL failure leaves only
					  // the users read so far in the returned list.
					  continue;
				  }
				  list.add(user);
			  }
		   }catch(SQLException e){
				  e.printStackTrace();
		   }finally{
			   if (rs != null) {
				   try { rs.close(); } catch (SQLException e) {
					   e.printStackTrace();
				   }
				   rs = null;
			   }
			   if (pstmt != null) {
				   try { pstmt.close(); } catch (SQLException e) {
					   e.printStackTrace();
				   }
				   pstmt = null;
			   }
			   if (con != null) {
				   try { con.close(); } catch (SQLException e) {
					   e.printStackTrace();
				   }
				   con = null;
			   }
		   }
		   return list;
	   }
	   
	   public static IntegerList getGroupUser(int groupID,int nodeID) {
		   IntegerList groupUserIDList = new IntegerList();
		   IntegerList userIDList = getUser(nodeID);
		   User user = null;
		   Iterator groupIter = GroupManager.allChildNoDel(groupID);
		   StringBuffer groupBuf = new StringBuffer();
		   String groupList = "";
		   Group group = null;
		   // Builds a list of IDs with commas on both sides, e.g. group 5 with children 12 and 20
		   // gives ",5,12,20,". Searching for ",2," then cannot match inside ",12,".
		   groupBuf.append(",");
		   groupBuf.append(groupID);
		   groupBuf.append(",");
		   while (groupIter.hasNext()) {
			   group = (Group)groupIter.next();
			   groupBuf.append(group.getId());
			   groupBuf.append(",");
		   }
		   groupList = groupBuf.toString();
		   for (int i = 0; i < userIDList.size(); i++) {
			   try {
				   user = UserManager.getUser(userIDList.get(i));
				   if (groupList.indexOf(","+user.getGroupID()+",")>=0) {
					   groupUserIDList.add(userIDList.get(i));
				   }
			   } catch (Exception ex) {
			   }
		   }
		   return groupUserIDList;
	   }
	   
	   /**
	    * Counts the user's assigned nodes whose FlowNode belongs to flowID. Returns 0 when the
	    * user has no cached node.
	    */
	   public static int getAssingCount(int userID, int flowID) {
		   int assignNum = 0;
		   UserNode userNode = getUserNode(userID);
		   if (userNode == null) {
			   return 0;
		   }
		   IntegerList nodes = userNode.getNodes();
		   FlowNode node = null;
		   for (int i = 0; i < nodes.size(); i++) {
			   node = FlowNodeManager.getFlowNode(nodes.get(i));
			   if (node.getFlowID() == flowID) {
				   assignNum++;
			   }
		   }
		   return assignNum;
	   }
	   
	   /**
	    * Replaces the user's SMS node set with smsNodeIDs. A null array gives an empty list, which
	    * clears every SMS node. Errors are printed and not rethrown.
	    */
	   public static void updateSmsNode(int userID, int[] smsNodeIDs) {
		   try {
			   UserNode userNode = getUserNode(userID);
			   IntegerList nodeList = new IntegerList();

			   if (smsNodeIDs != null) {
				   for (int i = 0; i < smsNodeIDs.length; i++) {
					   nodeList.add(smsNodeIDs[i]);
				   }
			   }
			   userNode.setSmsNodes(nodeList);
			   userNode.updateSmsNode();
			   insertToMemory(userNode);
		   } catch (Exception ex) {
			   ex.printStackTrace();
		   }
	   }

	   /**
	    * Checks only the cached SMS node list. Returns false when the user has no cached node.
	    */
	   public static boolean isSendSMS(int userID, int nodeID) {
		   UserNode userNode = getUserNode(userID);
		   if (userNode == null) {
			   return false;
		   }
		   IntegerList nodeList = userNode.getSmsNodes();
		   for (int i = 0; i < nodeList.size(); i++) {
			   if (nodeList.get(i) == nodeID) {
				   return true;
			   }
		   }
		   return false;
	   }
	   
	   /**
	    * Linear scan of the cached assigned nodes. addNodes(int[],int) uses it to skip users who
	    * already have the node.
	    */
	   public static boolean isAssign(int userID, int nodeID) {
		   UserNode userNode = getUserNode(userID);
		   if (userNode == null) {
			   return false;
		   }
		   IntegerList nodeList = userNode.getNodes();
		   for (int i = 0; i < nodeList.size(); i++) {
			   if (nodeList.get(i) == nodeID) {
				   return true;
			   }
		   }
		   return false;
	   }

}
