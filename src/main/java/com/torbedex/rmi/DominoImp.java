package com.torbedex.rmi;

import com.torbedex.AppStartServlet;
import com.torbedex.ApplicationException;
import com.torbedex.BinarySearchList;
import com.torbedex.admin.FlowConfig;
import com.torbedex.admin.FlowConfigComparator;
import com.torbedex.admin.FlowConfigManager;
import com.torbedex.admin.FlowModule;
import com.torbedex.admin.FlowModuleManager;
import com.torbedex.admin.FlowNode;
import com.torbedex.admin.FlowNodeManager;
import com.torbedex.admin.GDCityServerManager;
import com.torbedex.admin.Group;
import com.torbedex.admin.GroupManager;
import com.torbedex.admin.NodeRoute;
import com.torbedex.admin.NodeRouteManager;
import com.torbedex.admin.PosNodeManager;
import com.torbedex.admin.Position;
import com.torbedex.admin.PositionManager;
import com.torbedex.admin.User;
import com.torbedex.admin.UserManager;
import com.torbedex.admin.UserNode;
import com.torbedex.admin.UserNodeManager;
import com.torbedex.bpms.EffiMonitor;
import com.torbedex.cache.IntegerList;
import com.torbedex.database.ConnectionManager;
import com.torbedex.database.DatabaseUtils;
import com.torbedex.domino.CYFlowTrack;
import com.torbedex.domino.Done;
import com.torbedex.domino.EffiResult;
import com.torbedex.domino.FlowTrack2;
import com.torbedex.domino.MSSYzgData;
import com.torbedex.domino.Meeting;
import com.torbedex.domino.OperLog;
import com.torbedex.domino.SmsSend;
import com.torbedex.domino.Sudden;
import com.torbedex.domino.Todo;
import com.torbedex.domino.Toread;
import com.torbedex.domino.YBFlowTrack;
import com.torbedex.flights.FlightsInfo;
import com.torbedex.flights.FlightsInfoManager;
import com.torbedex.util.ThreeDES;
import com.util.IntUtil;
import com.util.StrUtil;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import sun.jdbc.rowset.CachedRowSet;

/**
 * Has no instance fields. Every method works only from its arguments, the static manager classes
 * and database connections, so concurrent RMI clients share state only through those.
 */
public class DominoImp extends UnicastRemoteObject implements DominoInt {

    /**
     * Calling the UnicastRemoteObject constructor exports the instance for remote calls as soon as
     * it is built, which is why construction can throw RemoteException.
     */
    public DominoImp() throws java.rmi.RemoteException {
        super();
    }

    public int executeSQL(String strSQL) throws RemoteException, SQLException {
        // Passes the caller's SQL text unchanged to DatabaseUtils.update and returns that call's
        // int result; nothing is bound as a parameter here.
        return DatabaseUtils.update(strSQL);
    }

    public int getTodo(String strMainDocID) throws RemoteException, SQLException {
        int todoNum = 0;
        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String strSql = "select count(*)as todoNum  from todo where main_doc_id=?";
        try {
            con = ConnectionManager.getConnection();
            pstmt = con.prepareStatement(strSql);
            pstmt.setString(1, strMainDocID);
            rs = pstmt.executeQuery();
            if (rs.next()) {
                todoNum = rs.getInt("todoNum");
            }
        } catch (SQLException sqlExp) {
            // Rethrown unchanged so the caller sees the driver's error; the finally block below
            // still runs before the exception leaves the method.
            throw sqlExp;
        } finally {
            // Each close is in its own try, so a failing close is printed and does not stop the
            // later ones. Closing runs in reverse order of creation: result set, then statement,
            // then connection.
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            }
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            }
            try {
                if (con != null) {
                    con.close();
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }
        return todoNum;
    }

    /**
     * Runs all strings as one batch in one transaction. Success returns 1, not the per-statement
     * update counts. On SQLException the batch is rolled back, the error is printed, and -1 is
     * returned instead of thrown, so callers must test the return value.
     */
    public int executeBatchSQL(String strSQL[]) throws RemoteException,
            java.sql.SQLException {
        Connection con = null;
        Statement stmt = null;
        try {
            con = ConnectionManager.getConnection();
            // With auto-commit off, no batched statement is committed on its own, so a failure
            // part-way through can still be undone as a whole by the rollback below.
            con.setAutoCommit(false); // 禁止自动提交方式
            stmt = con.createStatement();
            for (int i = 0; i < strSQL.length; i++) {
                stmt.addBatch(strSQL[i]);
            }
            // The whole array is sent in one executeBatch call; the commit on the next line only
            // runs if every statement succeeded.
            stmt.executeBatch();
            con.commit();
        } catch (SQLException ex) {
            ex.printStackTrace();
            // Rollback undoes every statement of the batch that ran before the failure, since none
            // of them had been committed yet.
            try {
                if (con != null)
                    con.rollback();
            } catch (SQLException rbEx) {
                rbEx.printStackTrace();
            }
            return -1;
        } finally {
            try {
                // Auto-commit is switched back on before close, so the connection does not leave
                // this method in manual-commit mode.
                if (con != null)
                    con.setAutoCommit(true);
            } catch (SQLException sqlEx) {
                sqlEx.printStackTrace();
            }
            try {
                if (stmt != null)
                    stmt.close();
            } catch (SQLException sqlEx) {
                sqlEx.printStackTrace();
            }
            try {
                if (con != null)
                    con.close();
            } catch (SQLException sqlExcep) {
                sqlExcep.printStackTrace();
            }
        }
        return 1;
    }

	public BinarySearchList getAllArrNode(int nNodeID) throws RemoteException {
		// Result is whatever list NodeRouteManager.getAllArrNode builds for nNodeID.
		return NodeRouteManager.getAllArrNode(nNodeID);
	}

	public BinarySearchList getAllFlowConfig() throws RemoteException {
		return FlowConfigManager.getMemory();
	}

	public BinarySearchList getAllFlowConfig(int nCityID, int nTypeID) throws RemoteException {
		// City and type filtering is done inside FlowConfigManager.getMemory; compare
		// getFlowConfig(String,int), which filters the full list in this class.
		return FlowConfigManager.getMemory(nCityID, nTypeID);
	}

	/**
	 * Returns the groups from GroupManager.getParentToChildPathNoDel between group 0 and the
	 * user's own group, copied in iterator order.
	 */
	public BinarySearchList getAllGroupByUserID(int nUserID) throws RemoteException {
		BinarySearchList blResult = new BinarySearchList();
		Group gpSub = null;
		try {
			User user = UserManager.getUser(nUserID);
			gpSub = GroupManager.getGroup(user.getGroupID());
		} catch (SQLException ex) {
			ex.printStackTrace();
		} catch (ApplicationException ex) {
			ex.printStackTrace();
		}
		// A failed user or group lookup leaves gpSub null, so the caller gets an empty list rather
		// than an exception.
		if ( gpSub == null) {
			return blResult;
		}
		// 0 is passed as the starting group ID of the path; the iterator's groups are added in the
		// order it yields them.
		Iterator gpIter =  GroupManager.getParentToChildPathNoDel(0, gpSub.getId());
		while (gpIter.hasNext()) {
			blResult.add(gpIter.next());
		}
		return blResult;
	}

	/**
	 * Collects, for a flow, the nodes referenced as parallel partners of its joining nodes.
	 */
	public BinarySearchList getAllParalNode(int nFlowID) throws RemoteException {
		Iterator iterNode = FlowNodeManager.getByFlowID(nFlowID);
		BinarySearchList blNodes = new BinarySearchList();
		FlowNode fn = null;
		while (iterNode.hasNext()) {
			fn = (FlowNode)iterNode.next();
			// Only nodes whose isSerial is 1 contribute, and what is added is the node named by
			// getParallelNode, not the flagged node itself. Two flagged nodes naming the same
			// partner add it twice.
			if (fn.getIsSerial() == 1) {
				// 汇聚节点
				try {
					// A partner ID that does not resolve is skipped by the empty catch, so the
					// remaining entries are still returned.
					FlowNode fnThread = FlowNodeManager.getFlowNode(fn.getParallelNode());
					blNodes.add(fnThread);
				} catch (Exception ex) {
					// 应该是数据配置错误。
				}
			}
		}    	
		return blNodes;
	}

	public BinarySearchList getAllPosition() throws RemoteException {
		// Every position from PositionManager.getAll is copied into a new list; the cast fails
		// with ClassCastException if an element is not a Position.
		Iterator iterPos = PositionManager.getAll();
		BinarySearchList blResult = new BinarySearchList();
		while (iterPos.hasNext()) {
			blResult.add((Position) iterPos.next());
		}
		return blResult;
	}

	public BinarySearchList getAllPosition(int nCityID) throws RemoteException {
		return PositionManager.getMemory(nCityID);
	}

	/**
	 * Builds a comma-joined text of principals for the user's own group and then each ancestor
	 * group up the parent chain.
	 */
	public String getAllPrincipal(int userID) throws RemoteException {
		String strResult = "";
		User user = null;
		long lnGroupID = 0;
		try {
			// The first part comes from getPrincipal, which resolves the principal IDs of the
			// user's own group to full names.
			strResult = getPrincipal(userID);
			user = UserManager.getUser(userID);
			Group group = GroupManager.getGroup(user
					.getGroupID());
			lnGroupID = group.getParentID();
			// The walk stops at a parent ID of 0 or less. Each ancestor's principal value is
			// appended as stored, without the name lookup getPrincipal does. Example: own group
			// with parent 5, group 5 with parent 0 gives the own names, then group 5's principal,
			// then stops.
			while (lnGroupID > 0) {
				group = GroupManager.getGroup(lnGroupID);
				// StrUtil.toString normalises the running text before the empty test, so the first
				// non-empty part gets no leading comma.
				if (!StrUtil.toString(strResult).equals("")) {
					strResult +=  "," + group.getPrincipal();
				} else {
					strResult = StrUtil.toString(group.getPrincipal());
				}
				lnGroupID = group.getParentID();
			}
		} catch (Exception ex) {
			// 错误数据不处理
		}
		// Any exception, such as an unknown user or group, ends the walk; the text built up to
		// that point is returned, possibly empty.
		return strResult;
	}

	public BinarySearchList getAllRoute(int nFlowID, int nArrNodeID)
	throws RemoteException {
		// The list comes from NodeRouteManager.getMemoryByNodeID keyed by nArrNodeID.
		return NodeRouteManager.getMemoryByNodeID(nArrNodeID);
	}

	/**
	 * Returns the nodes assigned to the user whose owning flow passes the module test.
	 */
	public BinarySearchList getAssNode(int userID, int moduleID) throws RemoteException {
		BinarySearchList blSelNode = new BinarySearchList();
		UserNode usNode = null;
		try {
			usNode = UserNodeManager.getUserNode(userID);
			// A user without a UserNode entry gets an empty list.
			if (usNode != null) {
				IntegerList ilNode = usNode.getNodes();
				FlowNode fn = null;
				// Each assigned node ID is resolved, and kept when IntUtil.inArray accepts
				// moduleID against the owning flow's use-area value, parsed by StrUtil.toInt with
				// 0 as the fallback.
				for (int i = 0; i < ilNode.size(); i++) {
					// The inner try means a node or flow config that fails to resolve drops only
					// that node; the outer catch covers a failing UserNode lookup, which yields
					// the list built so far.
					try {
					fn = FlowNodeManager.getFlowNode(ilNode.get(i));
					if (IntUtil
							.inArray(
									moduleID,
									StrUtil
									.toInt(
											FlowConfigManager
											.getFlowConfig(
													fn
													.getFlowID())
													.getUseArea(),
													0))) {
						blSelNode.add(fn);
					}
					} catch (Exception exNode) {
					}
				}
			}
		} catch (Exception ex) {
		}
		return blSelNode;
	}

	public List getChildGroup(long lnParentGroupID) throws RemoteException {
		// Copies the groups that GroupManager.getChildNoDel yields for lnParentGroupID into a new
		// list, in iterator order.
		Iterator iterGp = GroupManager.getChildNoDel(lnParentGroupID);
		BinarySearchList blGroup = new BinarySearchList();
		while (iterGp.hasNext()) {
			blGroup.add((Group) iterGp.next());
		}
		return blGroup;
	}

	public FlowConfig getFlowConfig(int nFlowID) throws RemoteException {
		// Reads the single flow config from FlowConfigManager by flow ID.
		return FlowConfigManager.getFlowConfig(nFlowID);
	}

	// 将来使用，现做占位使用
	public FlowConfig getFlowConfig(int nFlowID, String useArea) throws RemoteException {
		// Result is identical to getFlowConfig(nFlowID); useArea plays no part in the lookup.
		return getFlowConfig(nFlowID);
	}

	/**
	 * Finds the module for a table name, then filters the full in-memory flow list down to that
	 * module's flows.
	 */
	public BinarySearchList getFlowConfig(String strModuleTable) throws RemoteException {
		FlowModule fm = FlowModuleManager.getFlowModule(strModuleTable);
		// An unknown module table returns null, while a known module with no flows returns an
		// empty list; callers have to handle both.
		if (fm == null) {
			return null;
		}
		int moduleID = fm.getModuleID();
		BinarySearchList blAllFlow = FlowConfigManager.getMemory();
		BinarySearchList blModuleFlow = new BinarySearchList();
		FlowConfig fcCur = null;
		for (int i = 0; i < blAllFlow.size(); i++) {
			fcCur = (FlowConfig) blAllFlow.get(i);
			// A flow belongs to the module when its appDB value equals the module ID.
			if (fcCur.getAppDB() == moduleID) {
				blModuleFlow.add(fcCur);
			}
		}
		// The filtered list is re-sorted with FlowConfigComparator before it is returned, so its
		// order is the comparator's, not the cache's.
		Collections.sort(blModuleFlow, new FlowConfigComparator());
		return blModuleFlow;
	}

	public BinarySearchList getFlowConfig(String strModuleTable, int nCityID)
	throws RemoteException {
		FlowModule fm = FlowModuleManager.getFlowModule(strModuleTable);
		if (fm == null) {
			return null;
		}
		int moduleID = fm.getModuleID();
		BinarySearchList blAllFlow = FlowConfigManager.getMemory();
		BinarySearchList blModuleFlow = new BinarySearchList();
		FlowConfig fcCur = null;
		for (int i = 0; i < blAllFlow.size(); i++) {
			fcCur = (FlowConfig) blAllFlow.get(i);
			if (fcCur.getAppDB() == moduleID) {
				// nCityID 0 disables the city filter; any other value keeps only flows of that
				// city. Example: 0 returns all of the module's flows, 3 only those whose cityID is
				// 3.
				if ((nCityID == 0) || (fcCur.getCityID() == nCityID)) {
					blModuleFlow.add(fcCur);
				}
			}
		}
		Collections.sort(blModuleFlow, new FlowConfigComparator());
		return blModuleFlow;
	}

	public FlowModule getFlowMoudle(String strTable) throws RemoteException {
		// Returns the module for a table name, or whatever FlowModuleManager gives for an unknown
		// one.
		return FlowModuleManager.getFlowModule(strTable);
	}

	public BinarySearchList getFlowNode(int nFlowID) throws RemoteException {
		// Nodes of one flow as held in FlowNodeManager's memory by flow ID.
		return FlowNodeManager.getMemoryByFlowID(nFlowID);
	}

	public FlowNode getFlowNode(int nFlowID, String strNodeName)
	throws RemoteException {
		// Looks a node up by flow ID and node name in FlowNodeManager.
		return FlowNodeManager.getFlowNode(nFlowID, strNodeName);
	}

	public List getGroup() throws RemoteException {
		return GroupManager.getMemory();
	}

	public Group getGroup(int nGroupID) throws RemoteException {
		return GroupManager.getGroup(nGroupID);
	}

	public Group getGroupBySapID(String sapID) throws RemoteException {
		Group group = null;
		group = GroupManager.getGroup(sapID);
		return group;
	}

	/**
	 * Returns null when the user or group lookup throws SQLException or ApplicationException;
	 * other runtime exceptions reach the caller.
	 */
	public Group getGroupByUserID(int userID) throws RemoteException {
		try {
			User user = UserManager.getUser(userID);
			return GroupManager.getGroup(user.getGroupID());
		} catch (SQLException ex) {
			ex.printStackTrace();
		} catch (ApplicationException ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Each route leaving currNodeID contributes the FlowNode of its arrive node, so several routes
	 * to one node add that node several times.
	 */
	public BinarySearchList getNextNode(int flowID, int currNodeID) throws RemoteException {
		Iterator iterRoute = NodeRouteManager.getByNodeID(currNodeID);
		BinarySearchList blNextNode = new BinarySearchList();
		NodeRoute nr = null;
		while (iterRoute.hasNext()) {
			nr = (NodeRoute) iterRoute.next();
			blNextNode.add(FlowNodeManager
					.getFlowNode(nr.getArriveNode()));
		}
		return blNextNode;
	}

	/**
	 * Returns the nodes of the module's flows that are not in the user's assigned list.
	 */
	public BinarySearchList getNoAssNode(int userID, int nModuleID) throws RemoteException {
		BinarySearchList blNotSelNode = new BinarySearchList();
		UserNode usNode = null;
		IntegerList ilNode = null;
		try {
			usNode = UserNodeManager.getUserNode(userID);
			if (usNode != null) {
				ilNode = usNode.getNodes();
			} else {
				// A user with no UserNode gets an empty ID list, so every node of the module's
				// flows counts as unassigned.
				ilNode = new IntegerList(1);
			}
			FlowConfig fc = null;
			FlowNode fn = null;
			Iterator iterFlow = FlowConfigManager.getAll();
			Iterator iterNode = null;
			while (iterFlow.hasNext()) {
				fc = (FlowConfig) iterFlow.next();
				//如果在此模块上
				if (IntUtil.inArray(nModuleID, StrUtil.toInt(fc.getUseArea(), 0))) {
					// Only flows passing the same IntUtil.inArray module test as getAssNode have
					// their nodes examined.
					iterNode = FlowNodeManager.getByFlowID(fc.getFlowID());
					while (iterNode.hasNext()) {
						fn = (FlowNode) iterNode.next();
						// A node is kept when its ID is absent from the user's list; a flow shared
						// by several matching configs is not deduplicated here.
						if (!ilNode.include(fn.getNodeID())) {
							blNotSelNode.add(fn);
						}
					}
				}
			}
		} catch (Exception ex) {
		}
		// Any exception ends the scan and returns the nodes collected so far.
		return blNotSelNode;
	}

	public FlowNode getNode(int nNodeID) throws RemoteException {
		return FlowNodeManager.getFlowNode(nNodeID);
	}

	/**
	 * Resolves the node by flow and name, then returns all its routes; an unknown name or any
	 * other failure prints the error and returns null.
	 */
	public BinarySearchList getNodeRoute(int nFlowID, String strNodeName)
	throws RemoteException {
		try {
			FlowNode fn = FlowNodeManager.getFlowNode(nFlowID, strNodeName);
			return NodeRouteManager.getAllRoute(fn.getNodeID());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	public Position getPosition(int nPosID) throws RemoteException {
		// Position by ID from PositionManager.
		return PositionManager.getPosition(nPosID);
	}

	/**
	 * Turns the principal IDs of the user's own group into a comma-joined list of full names.
	 */
	public String getPrincipal(int userID) throws RemoteException {
		String strResult = "", strUsers = "";
		String str[] = null;
		try {
			strUsers = GroupManager.getGroup(UserManager.getUser(userID).getGroupID()).getPrincipal();
			// The group's principal is a comma-separated list of user IDs, each parsed with
			// Long.parseLong and resolved to a full name. Example: "12,34" gives the two users'
			// full names joined by a comma.
			str = StrUtil.split(strUsers, ",");
			for (int i = 0; i < str.length; i++) {
				if (strResult.equals("")) {
					strResult = UserManager.getUser(Long.parseLong(str[i]))
					.getFullName();
				} else {
					strResult += "," + UserManager.getUser(Long.parseLong(str[i]))
					.getFullName();
				}
			}
		} catch (Exception ex) {
			// 错误数据不处理
		}
		// A non-numeric ID or unknown user stops the loop; the names gathered before it are
		// returned, or the empty string.
		return strResult;
	}

	public NodeRoute getRoute(int nRouteID) throws RemoteException {
		// Route by ID from NodeRouteManager.
		return NodeRouteManager.getNodeRoute(nRouteID);
	}

	/**
	 * Picks the node with the smallest nodeOrder in the flow. The strict > keeps the earlier list
	 * entry on ties, so orders 3, 1, 1 return the first node with order 1. A flow with no nodes
	 * returns null.
	 */
	public FlowNode getStartNode(int nFlowID) throws RemoteException {
		BinarySearchList blNodes = FlowNodeManager.getMemoryByFlowID(nFlowID);
		FlowNode fn = null;
		FlowNode fnResult = null;
		for (int i = 0; i < blNodes.size(); i++) {
			if (fnResult == null) {
				fnResult = (FlowNode) blNodes.get(i);
			} else {
				fn = (FlowNode) blNodes.get(i);
				if (fnResult.getNodeOrder() > fn.getNodeOrder()) {
					fnResult = fn;
				}
			}
		}
		return fnResult;
	}

	/**
	 * Any exception is swallowed and null returned, whereas isExistUser separates database errors
	 * from a missing user.
	 */
	public User getUser(int nUserID) throws RemoteException {
		try {
			return UserManager.getUser(nUserID);
		} catch (Exception ex) {
		}
		return null;
	}

	public BinarySearchList getUser(int groupID, int nodeID) throws RemoteException {
		// The two -1 arguments are passed to UserNodeManager.getUsers as given; the users it
		// returns are copied in iteration order.
		Iterator iterUser = UserNodeManager.getUsers(groupID, nodeID, -1, -1).iterator();
		BinarySearchList userList = new BinarySearchList();
		while (iterUser.hasNext()) {
			userList.add(iterUser.next());
		}
		return userList;
	}

	/**
	 * Derives the groups of the users getUser(groupID, nodeID) returns for the node.
	 */
	public BinarySearchList getGroup(int groupID, int nodeID)
	throws RemoteException {
		Iterator iterUser = getUser(groupID, nodeID).iterator();
		BinarySearchList userList = new BinarySearchList();
		long lastGroupID = 0;
		Group group = null;
		User user = null;
		while (iterUser.hasNext()) {
			user = (User) iterUser.next();
			// A group is added only when a user's group ID differs from the previous user's, so
			// only runs of one group collapse. Example: group IDs 3, 3, 5, 3 give groups 3, 5, 3.
			// lastGroupID starts at 0, so leading users whose group ID is 0 add nothing.
			if (user.getGroupID() != lastGroupID) {
				group = GroupManager.getGroup(user.getGroupID());
				userList.add(group);
				lastGroupID = user.getGroupID();
			}
		}
		return userList;
	}

	public User getUser(String strShortName) throws RemoteException {
		// Looks the user up by short name through the UserManager instance.
		return UserManager.getInstance().getUser(strShortName);
	}

	public List getUserByFullName(String strFullName) throws RemoteException {
		// Returns the list UserManager's getUserByFullNameNoDel gives for the full name.
		return UserManager.getInstance().getUserByFullNameNoDel(strFullName);
	}

	public BinarySearchList getUserByGroupID(int nGroupID)
	throws RemoteException {
		BinarySearchList blResult = new BinarySearchList();
		Iterator iterUser = null;
		// Members of nGroupID from groupUserNoDel, copied in iterator order.
		iterUser = UserManager.getInstance().groupUserNoDel(nGroupID);
		while (iterUser.hasNext()) {
			blResult.add(iterUser.next());
		}
		return blResult;
	}

	/**
	 * User IDs attached to the node are resolved one by one; an ID that fails to load is skipped,
	 * and the rest keep the IntegerList order.
	 */
	public BinarySearchList getUserByNodeID(int nNodeID) throws RemoteException {
		BinarySearchList blUsers = new BinarySearchList();
		IntegerList ilU = UserNodeManager.getUser(nNodeID);
		int nIDs[] = ilU.toArray();
		User user = null;
		for (int i = 0; i < nIDs.length; i++) {
			try {
				user = UserManager.getUser(nIDs[i]);
				blUsers.add(user);
			} catch (Exception ex) {
			}
		}
		return blUsers;
	}

	public User getUserBySapID(String sapID) throws RemoteException {
		User user = null;
		// User by SAP ID from the UserManager instance.
		user = UserManager.getInstance().getUserBySapID(sapID);
		return user;
	}

	/**
	 * Distinguishes a missing user from a database failure.
	 */
	public boolean isExistUser(int userID) throws RemoteException {
		try {
			UserManager.getUser(userID);
		} catch (SQLException ex) {
			ex.printStackTrace();
			// A database error becomes a RemoteException carrying the cause, so callers can tell
			// it apart from a plain missing user.
			throw new RemoteException(ex.getMessage(), ex);
		} catch (ApplicationException ex) {
			ex.printStackTrace();
			// ApplicationException from the lookup is read as the user not existing.
			return false;
		}
		return true;
	}

	public CachedRowSet querySQL(String sql) throws RemoteException,
	java.sql.SQLException {
		// Passes the caller's SQL text to DatabaseUtils.query and returns the CachedRowSet it
		// builds.
		return DatabaseUtils.query(sql);
	}

	/**
	 * Resolves the user, then the L2 group of the user's group, then the city of that group's ID
	 * narrowed to int. Any failure along the way returns -1.
	 */
	public int getCityID(int userID) throws java.rmi.RemoteException {
		int nCityID = -1;
		try {
			User user = UserManager.getUser(userID);
			Group group = GroupManager.getL2Group(user
					.getGroupID());
			nCityID = GDCityServerManager.getCityID((int) group
					.getId());
		} catch (Exception ex) {
		}
		return nCityID;
	}

	/**
	 * Same chain as getCityID without the city step; any failure returns null.
	 */
	public Group getLayer2Group(int userID) throws RemoteException {
		Group grpL2 = null;
		try {
			User user = UserManager.getUser(userID);
			grpL2 = GroupManager.getL2Group(user.getGroupID());
		} catch (Exception ex) {
		}
		return grpL2;
	}
	
	public BinarySearchList getAllNodebyPos(int posID) throws RemoteException {
		return PosNodeManager.getAllNode(posID);
	}
	
	/**
	 * Same lookup as getLayer2Group: the user's group ID is handed to GroupManager.getL2Group, and
	 * any failure returns null.
	 */
	public Group getL2Group(int userID) throws RemoteException {
		try {
			User user = UserManager.getUser(userID);
			long l2GroupID = user.getGroupID();
			
			return GroupManager.getL2Group(l2GroupID);
			
			
		} catch (Exception ex) {
		}
		return null;
	}
	/**
	 * 根据模块ID获取对应的模块
	 */

	 public FlowModule getModule(int moduleID) throws RemoteException {
		 // Any exception from FlowModuleManager leaves fm null, so the caller gets null instead of
		 // an error.
		 FlowModule fm = null;
		 try{
			 fm = FlowModuleManager.getFlowModule(moduleID);
		 } catch (Exception ex) {
		 }
		 return fm;
	 }

	 public FlowModule getModule(int moduleID,int cityID) throws RemoteException {
		 return null;
	 }
	 public String getGroupFullName(long groupID) throws RemoteException{
		 // Full name text built by GroupManager.getDomFullName for the group ID.
		 return GroupManager.getDomFullName(groupID);
	 }

	/**
	 * Scans the direct members that groupUserNoDel yields for groupID and keeps those whose
	 * position name equals posName exactly. Users with a position ID of 0 or less, or a position
	 * that does not resolve, are skipped.
	 */
	public List getUser(String posName, int groupID,int cityID) throws RemoteException {
		BinarySearchList userList = new BinarySearchList();
		Position pos = null;
		Iterator iter = UserManager.getInstance().groupUserNoDel(groupID);
		User user = null;
		int posID = 0;
		while (iter.hasNext()) {
			user = (User) iter.next();
			posID = user.getPosId();
			if (posID > 0) {
				pos = PositionManager.getPosition(posID);
				if (pos != null) {
					if (pos.getPositionName().equals(posName))
						userList.add(user);
				}
			}
		}
		return userList;
	}
	
	/**
	 * Collects users whose position appears in a semicolon-delimited list, searching two group
	 * subtrees.
	 */
	public List getUser(String posName, int l2GroupID) throws RemoteException {
		BinarySearchList userList = new BinarySearchList();
		Position pos = null;
		int comGroupID = 0;
		Iterator iter = null;
		User user = null;
		int posID = 0;
		// The first pass runs only when posName contains either of the two position-name markers
		// tested here. It covers the recursive members of the L2 group that
		// GroupManager.getL2Group finds for l2GroupID.
		if (posName.indexOf("管理一岗") >= 0 || posName.indexOf("管理二岗") >= 0) {
			comGroupID = (int)GroupManager.getL2Group(l2GroupID).getId();
			iter = UserManager.getInstance().groupRecurUserNoDel(comGroupID);
			while (iter.hasNext()) {
				user = (User) iter.next();
				posID = user.getPosId();
				if (posID > 0) {
					pos = PositionManager.getPosition(posID);
					if (pos != null) {
						// A position matches when ";" + name + ";" occurs in posName, so the list
						// needs a leading and trailing semicolon. Example: posName ";A;B;" matches
						// positions A and B but not AB. This pass also requires the position name
						// itself to contain a marker.
						if (posName.indexOf(";" + pos.getPositionName() + ";") >= 0
								&&(pos.getPositionName().indexOf("管理一岗") >= 0 || pos
										.getPositionName().indexOf("管理二岗") >= 0) ) {
							userList.add(user);
						}
					}
				}
			}
		}
		// The second pass always runs, over l2GroupID's own recursive members, and keeps listed
		// positions whose name is not exactly either marker.
		iter = UserManager.getInstance().groupRecurUserNoDel(l2GroupID);
		while (iter.hasNext()) {
			user = (User) iter.next();
			posID = user.getPosId();
			if (posID > 0) {
				pos = PositionManager.getPosition(posID);
				if (pos != null) {
					// A position whose name contains a marker without equalling it can pass both
					// this test and the first pass's, so the same user can be added twice.
					if (posName.indexOf(";" + pos.getPositionName() + ";") >= 0 && !pos.getPositionName().equals("管理一岗") && !pos.getPositionName().equals("管理二岗")  ) {
						userList.add(user);
					}
				}
			}
		}
		
		return userList;
	}
	
	public boolean isSendSMS(int userID, int nodeID) throws RemoteException {
		// Answer comes straight from UserNodeManager.isSendSMS for the user and node pair.
		return UserNodeManager.isSendSMS(userID, nodeID);
	}

	public boolean isRunning() throws RemoteException {
		// Reports AppStartServlet's running flag.
		return AppStartServlet.isRunning();
	}

	public String getCityName(int cityID) throws RemoteException {
		String name = "";
		// Chinese name of the city from GDCityServerManager's city record.
		name = GDCityServerManager.getGDCity(cityID).getChName();
		return name;
	}

	/**
	 * Maps the user's group to an ID through GroupManager.getArcDeptID and loads that group; any
	 * failure is printed and null returned.
	 */
	public Group getArcDept(int userID) throws RemoteException {
		Group group = null;
		User user = null;
		try {
			user = UserManager.getUser(userID);
			long groupID = GroupManager.getArcDeptID(user
					.getGroupID());
			group = GroupManager.getGroup(groupID);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return group;
	}

	/**
	 * Returns the full names of the principals of the department containing the user's group.
	 */
	public String getDeptPrincical(int userID) throws RemoteException {
		User user = null;
		Group group = null;
		User temp = null;
		String princStr = "";
		try {
			user = UserManager.getUser(userID);
			group = GroupManager.getDept(user.getGroupID());
			String userStr = group.getPrincipal();
			// The department's principal holds comma-separated user IDs; names are joined with ";"
			// here, unlike getPrincipal's ",". An ID that StrUtil.toInt cannot parse becomes 0,
			// and a user that fails to load is skipped on its own.
			String[] userIDs = StrUtil.split(userStr, ",");
			for (int i = 0; i < userIDs.length; i++) {
				try {
					temp = UserManager.getUser(StrUtil.toInt(userIDs[i], 0));
					if (princStr.equals("")) {
						princStr = temp.getFullName();
					} else {
						princStr += ";" + temp.getFullName();
					}
				} catch (Exception ex) {
				}
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
		} catch (ApplicationException ex) {
			ex.printStackTrace();
		}
		// A failed user or department lookup returns the empty string or the names gathered so
		// far.
		return princStr;
	}

	/**
	 * Loads the department of the user's group and returns the user whose ID is its dispatcher;
	 * null when a lookup throws SQLException or ApplicationException.
	 */
	public User getDeptDispatcher(int userID) throws RemoteException {
		User dispatcher = null;
		try {
			User user = UserManager.getUser(userID);
			Group dept = GroupManager.getDept(user.getGroupID());
			dispatcher = UserManager.getUser(dept.getDispatcher());
		} catch (SQLException ex) {
			ex.printStackTrace();
		} catch (ApplicationException ex) {
			ex.printStackTrace();
		}
		return dispatcher;
	}

	/**
	 * Like getUser(posName, l2GroupID), but the first pass is steered by leadPosName instead of
	 * fixed markers.
	 */
	public List getUser(String posName, int l2GroupID, String leadPosName) throws RemoteException {
		BinarySearchList userList = new BinarySearchList();
		Position pos = null;
		int comGroupID = 0;
		Iterator iter = null;
		User user = null;
		int posID = 0;
		// A null leadPosName becomes "NONE" so the indexOf and equals tests below need no null
		// check.
		if (leadPosName == null)
			leadPosName = "NONE";
		// Unlike the two-argument form, this first pass always runs, over the recursive members of
		// the L2 group found for l2GroupID.
		comGroupID = (int)GroupManager.getL2Group(l2GroupID).getId();
		iter = UserManager.getInstance().groupRecurUserNoDel(comGroupID);
		while (iter.hasNext()) {
			user = (User) iter.next();
			posID = user.getPosId();
			if (posID > 0) {
				pos = PositionManager.getPosition(posID);
				if (pos != null) {
					// The position must be in the semicolon-delimited posName list and its name
					// must occur inside leadPosName. Example: leadPosName "AB" accepts positions
					// named A, B and AB.
					if (posName.indexOf(";" + pos.getPositionName() + ";") >= 0
							&& leadPosName.indexOf(pos.getPositionName())>=0) {
						userList.add(user);
					}
				}
			}
		}
		// Second pass over l2GroupID's recursive members keeps listed positions unless the name
		// equals leadPosName exactly, so a user whose position is a proper substring of
		// leadPosName can be added by both passes.
		iter = UserManager.getInstance().groupRecurUserNoDel(l2GroupID);
		while (iter.hasNext()) {
			user = (User) iter.next();
			posID = user.getPosId();
			if (posID > 0) {
				pos = PositionManager.getPosition(posID);
				if (pos != null) {
					if (posName.indexOf(";" + pos.getPositionName() + ";") >= 0
							&& !leadPosName.equals(pos.getPositionName()) ) {
						userList.add(user);
					}
				}
			}
		}
		return userList;
	}
	
	public int insertTodo(Todo todo) throws RemoteException, SQLException {
        Connection con = null;
        PreparedStatement pstmt = null;
        // The 30 placeholders are filled by a running index in the same order as this column list,
        // so adding or moving a column means changing the SQL and the setter sequence together.
        String strSql = "INSERT INTO TODO(ID, MAIN_DOC_ID, USERNAME, URL, DB_ID, " +
        				"TITLE, FLOW_NAME, CURR_NODE, PREV_NODE, PREV_USERNAME, " +
        				"AUTHOR, UNIT,CREATED_TIME, START_TIME, REQUEST_TIME, " +
        				"END_TIME, LIMIT_TIME, LIMIT_HOUR, LIMIT_MINUTE, " +
        				"CHECKED, PRESS_NO, PRESS_START_DATE,PRESS_END_DATE, " +
        				"DEST_UNIT, INST_DEG, CITY_ID, USER_ID, OPINION, HIS_NODE, FACT_TIME)" +
        				"VALUES(?,?,?,?,?,?,?,?,?,?," +
        						"?,?,?,?,?,?,?,?,?,?," +
        						"?,?,?,?,?,?,?,?,?,?)";
        int resultNum = 0;
        try {
            con = ConnectionManager.getConnection();
            pstmt = con.prepareStatement(strSql);
            int index = 1;
            pstmt.setInt(index++, todo.getId());
            pstmt.setString(index++, todo.getMainDocID());
            pstmt.setString(index++, todo.getUserName());
            pstmt.setString(index++, todo.getUrl());
            pstmt.setInt(index++, todo.getDbID());
            pstmt.setString(index++, todo.getTitle());
            pstmt.setString(index++, todo.getFlowName());
            pstmt.setString(index++, todo.getCurrNode());
            pstmt.setString(index++, todo.getPrevNode());
            pstmt.setString(index++, todo.getPrevUserName());
            pstmt.setString(index++, todo.getAuthor());
            pstmt.setString(index++, todo.getUnit());
            // Each date is copied into a java.sql.Timestamp so the time of day is stored, not just
            // the date; a null date is written as SQL NULL.
            if (todo.getCreatedTime() != null){
            	pstmt.setTimestamp(index++, new java.sql.Timestamp(todo.getCreatedTime().getTime()));
            }else{
            	pstmt.setTimestamp(index++, null);
            }
            if (todo.getStartTime() != null){
            	pstmt.setTimestamp(index++, new java.sql.Timestamp(todo.getStartTime().getTime()));
            }else{
            	pstmt.setTimestamp(index++, null);
            }
            if (todo.getRequestTime() != null){
            	pstmt.setTimestamp(index++, new java.sql.Timestamp(todo.getRequestTime().getTime()));
            }else{
            	pstmt.setTimestamp(index++, null);
            }
            if (todo.getEndTime() != null){
            	pstmt.setTimestamp(index++, new java.sql.Timestamp(todo.getEndTime().getTime()));
            }else{
            	pstmt.setTimestamp(index++, null);
            }
            pstmt.setInt(index++, todo.getLimitTime());
            pstmt.setInt(index++, todo.getLimitHour());
            pstmt.setInt(index++, todo.getLimitMinute());
            pstmt.setInt(index++, todo.getCheck());
            pstmt.setInt(index++, todo.getPressNo());
            if (todo.getPressStTime() != null){
            	pstmt.setTimestamp(index++, new java.sql.Timestamp(todo.getPressStTime().getTime()));
            }else{
            	pstmt.setTimestamp(index++, null);
            }
            if (todo.getPressEndTime() != null){
            	pstmt.setTimestamp(index++, new java.sql.Timestamp(todo.getPressEndTime().getTime()));
            }else{
            	pstmt.setTimestamp(index++, null);
            }
            pstmt.setString(index++, todo.getDestUnit());
            pstmt.setInt(index++, todo.getInstDeg());
            pstmt.setInt(index++, todo.getCityID());
            pstmt.setInt(index++, todo.getUserID());
            pstmt.setString(index++, todo.getOpinion());
            pstmt.setString(index++, todo.getHisNode());
            pstmt.setString(index++, todo.getFactTime());
            resultNum = pstmt.executeUpdate();
        } catch (SQLException sqlException) {
            // Statement and connection are closed in finally before the error reaches the caller;
            // no row was written for this call.
            throw sqlException;
        } finally {
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (con != null) {
                    con.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resultNum;
	}
	
	/**
	 * 根据主文档ID、用户ID和当前节点（或另一节点）更新todo中URL、TITLE、END_TIME、INST_DEG四字段
	 */
	public int updateTodo(Todo todo, String strMainDocID, int userID, String strCurrNode, String strFlowNode) throws RemoteException, SQLException {
        Connection con = null;
        PreparedStatement pstmt = null;
        // The OR on CURR_NODE lets one call update the user's row at either of two node names.
        // Every matching row of the document and user is changed, and the return value counts
        // them.
        String strSql = "UPDATE TODO SET URL = ?, TITLE = ?, END_TIME = ? ,inst_deg= ?  "+
        				" WHERE MAIN_DOC_ID = ? AND (CURR_NODE = ? or CURR_NODE= ?) AND USER_ID = ?";
        int resultNum = 0;
        try {
            con = ConnectionManager.getConnection();
            pstmt = con.prepareStatement(strSql);
            int index = 1;
            pstmt.setString(index++, todo.getUrl());
            pstmt.setString(index++, todo.getTitle());
            if (todo.getEndTime() != null){
            	pstmt.setTimestamp(index++, new java.sql.Timestamp(todo.getEndTime().getTime()));
            }else{
            	pstmt.setTimestamp(index++, null);
            }
            pstmt.setInt(index++, todo.getInstDeg());
            pstmt.setString(index++, strMainDocID);
            pstmt.setString(index++, strCurrNode);
            pstmt.setString(index++, strFlowNode);
            pstmt.setInt(index++, userID);
            resultNum = pstmt.executeUpdate();
        } catch (SQLException sqlException) {
            throw sqlException;
        } finally {
            if (pstmt != null) {
                try {
                    pstmt.close();
                } catch (Exception e) {
                    e.printStackTrace();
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
        return resultNum;
	}
	
	/**
	 * 根据主文档ID、用户ID和当前节点更新todo中URL、TITLE、END_TIME、INST_DEG四字段
	 */
	public int updateTodo(Todo todo, String strMainDocID, int userID, String strCurrNode) throws RemoteException, SQLException {
        Connection con = null;
        PreparedStatement pstmt = null;
        // Same as the five-argument form but matching a single CURR_NODE.
        String strSql = "UPDATE TODO SET URL = ?, TITLE = ?, END_TIME = ? ,inst_deg= ?  WHERE MAIN_DOC_ID = ? AND CURR_NODE = ? AND USER_ID = ?";
        int resultNum = 0;
        try {
            con = ConnectionManager.getConnection();
            pstmt = con.prepareStatement(strSql);
            int index = 1;
            pstmt.setString(index++, todo.getUrl());
            pstmt.setString(index++, todo.getTitle());
            if (todo.getEndTime() != null){
            	pstmt.setTimestamp(index++, new java.sql.Timestamp(todo.getEndTime().getTime()));
            }else{
            	pstmt.setTimestamp(index++, null);
            }
            pstmt.setInt(index++, todo.getInstDeg());
            pstmt.setString(index++, strMainDocID);
            pstmt.setString(index++, strCurrNode);
            pstmt.setInt(index++, userID);
            resultNum = pstmt.executeUpdate();
        } catch (SQLException sqlException) {
            throw sqlException;
        } finally {
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (con != null) {
                    con.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resultNum;
	}
	
	/**
	 * 根据主文档ID、用户名更新todo的URL、OPINION、END_TIME、INST_DEG四字段
	 * 
	 */
	public int updateTodo(Todo todo, String strMainDocID, String strUserName) throws RemoteException, SQLException {
        Connection con = null;
        PreparedStatement pstmt = null;
        // This form keys on USERNAME instead of USER_ID and writes OPINION where the other forms
        // write TITLE.
        String strSql = "UPDATE TODO SET URL = ?, OPINION = ?, END_TIME = ? ,inst_deg= ?  WHERE MAIN_DOC_ID = ? AND USERNAME = ?";
        int resultNum = 0;
        try {
            con = ConnectionManager.getConnection();
            pstmt = con.prepareStatement(strSql);
            int index = 1;
            pstmt.setString(index++, todo.getUrl());
            pstmt.setString(index++, todo.getOpinion());
            if (todo.getEndTime() != null){
            	pstmt.setTimestamp(index++, new java.sql.Timestamp(todo.getEndTime().getTime()));
            }else{
            	pstmt.setTimestamp(index++, null);
            }
            pstmt.setInt(index++, todo.getInstDeg());
            pstmt.setString(index++, strMainDocID);
            pstmt.setString(index++, strUserName);
            resultNum = pstmt.executeUpdate();
        } catch (SQLException sqlException) {
            throw sqlException;
        } finally {
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (con != null) {
                    con.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resultNum;
	}
	
	/**
	 * 根据主文档ID更新done的TITLE、CURR_NODE两字段
	 */
	public int updateDone(Done done, String strMainDocID) throws RemoteException, SQLException {
        Connection con = null;
        PreparedStatement pstmt = null;
        // No user filter: every DONE row of the main document gets the same title and current
        // node.
        String strSql = "UPDATE DONE SET TITLE = ?, CURR_NODE = ? WHERE MAIN_DOC_ID = ? ";
        int resultNum = 0;
        try {
            con = ConnectionManager.getConnection();
            pstmt = con.prepareStatement(strSql);
            int index = 1;
            pstmt.setString(index++, done.getTitle());
            pstmt.setString(index++, done.getCurrNode());
            pstmt.setString(index++, strMainDocID);
            resultNum = pstmt.executeUpdate();
        } catch (SQLException sqlException) {
            throw sqlException;
        } finally {
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (con != null) {
                    con.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resultNum;
	}
	
	/**
	 * 根据主文档ID、用户ID删除todo记录
	 */
	public int deleteTodo(String strMainDocID, int userID) throws RemoteException, SQLException {
        Connection con = null;
        PreparedStatement pstmt = null;
        String strSql = "DELETE FROM  TODO WHERE MAIN_DOC_ID = ? AND USER_ID = ?";
        int resultNum = 0;
        try {
            con = ConnectionManager.getConnection();
            pstmt = con.prepareStatement(strSql);
            int index = 1;
            pstmt.setString(index++, strMainDocID);
            pstmt.setInt(index++, userID);
            resultNum = pstmt.executeUpdate();
        } catch (SQLException sqlException) {
            throw sqlException;
        } finally {
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (con != null) {
                    con.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resultNum;
	}
	
	/**
	 * 根据主文档ID、用户名删除todo记录
	 * 
	 */
	public int deleteTodo(String strMainDocID, String strUserName) throws RemoteException, SQLException {
        Connection con = null;
        PreparedStatement pstmt = null;
        // Same delete keyed on USERNAME instead of USER_ID.
        String strSql = "DELETE FROM  TODO WHERE MAIN_DOC_ID = ? AND USERNAME = ?";
        int resultNum = 0;
        try {
            con = ConnectionManager.getConnection();
            pstmt = con.prepareStatement(strSql);
            int index = 1;
            pstmt.setString(index++, strMainDocID);
            pstmt.setString(index++, strUserName);
            resultNum = pstmt.executeUpdate();
        } catch (SQLException sqlException) {
            throw sqlException;
        } finally {
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (con != null) {
                    con.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resultNum;
	}
	
	/**
	 * 根据主文档ID、站点号删除todo记录  // 附属字段未用
	 */
	public int deleteTodo(String strMainDocID, int dbID, String append) throws RemoteException, SQLException {
        Connection con = null;
        PreparedStatement pstmt = null;
        String strSql = "DELETE FROM  TODO WHERE MAIN_DOC_ID = ? AND DB_ID = ?";
        int resultNum = 0;
        try {
            con = ConnectionManager.getConnection();
            pstmt = con.prepareStatement(strSql);
            int index = 1;
            pstmt.setString(index++, strMainDocID);
            pstmt.setInt(index++, dbID);
            resultNum = pstmt.executeUpdate();
        } catch (SQLException sqlException) {
            throw sqlException;
        } finally {
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (con != null) {
                    con.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resultNum;
	}
	
	/**
	 * Writes one TOREAD row with the same layout as insertTodo minus FACT_TIME, so 29
	 * placeholders; the setter order follows the column list.
	 */
	public int insertToread(Toread toread) throws RemoteException, SQLException {
        Connection con = null;
        PreparedStatement pstmt = null;
        String strSql = "INSERT INTO TOREAD(ID, MAIN_DOC_ID, USERNAME, URL, DB_ID, " +
        				"TITLE, FLOW_NAME, CURR_NODE, PREV_NODE, PREV_USERNAME, " +
        				"AUTHOR, UNIT,CREATED_TIME, START_TIME, REQUEST_TIME, " +
        				"END_TIME, LIMIT_TIME, LIMIT_HOUR, LIMIT_MINUTE, " +
        				"CHECKED, PRESS_NO, PRESS_START_DATE,PRESS_END_DATE, " +
        				"DEST_UNIT, INST_DEG, CITY_ID, USER_ID, OPINION, HIS_NODE)" +
        				"VALUES(?,?,?,?,?,?,?,?,?,?," +
        						"?,?,?,?,?,?,?,?,?,?," +
        						"?,?,?,?,?,?,?,?,?)";
        int resultNum = 0;
        try {
            con = ConnectionManager.getConnection();
            pstmt = con.prepareStatement(strSql);
            int index = 1;
            pstmt.setInt(index++, toread.getId());
            pstmt.setString(index++, toread.getMainDocID());
            pstmt.setString(index++, toread.getUserName());
            pstmt.setString(index++, toread.getUrl());
            pstmt.setInt(index++, toread.getDbID());
            pstmt.setString(index++, toread.getTitle());
            pstmt.setString(index++, toread.getFlowName());
            pstmt.setString(index++, toread.getCurrNode());
            pstmt.setString(index++, toread.getPrevNode());
            pstmt.setString(index++, toread.getPrevUserName());
            pstmt.setString(index++, toread.getAuthor());
            pstmt.setString(index++, toread.getUnit());
            // Dates become Timestamps so the time of day survives; null dates are stored as NULL.
            if (toread.getCreatedTime() != null){
            	pstmt.setTimestamp(index++, new java.sql.Timestamp(toread.getCreatedTime().getTime()));
            }else{
            	pstmt.setTimestamp(index++, null);
            }
            if (toread.getStartTime() != null){
            	pstmt.setTimestamp(index++, new java.sql.Timestamp(toread.getStartTime().getTime()));
            }else{
            	pstmt.setTimestamp(index++, null);
            }
            if (toread.getRequestTime() != null){
            	pstmt.setTimestamp(index++, new java.sql.Timestamp(toread.getRequestTime().getTime()));
            }else{
            	pstmt.setTimestamp(index++, null);
            }
            if (toread.getEndTime() != null){
            	pstmt.setTimestamp(index++, new java.sql.Timestamp(toread.getEndTime().getTime()));
            }else{
            	pstmt.setTimestamp(index++, null);
            }
            pstmt.setInt(index++, toread.getLimitTime());
            pstmt.setInt(index++, toread.getLimitHour());
            pstmt.setInt(index++, toread.getLimitMinute());
            pstmt.setInt(index++, toread.getCheck());
            pstmt.setInt(index++, toread.getPressNo());
            if (toread.getPressStTime() != null){
            	pstmt.setTimestamp(index++, new java.sql.Timestamp(toread.getPressStTime().getTime()));
            }else{
            	pstmt.setTimestamp(index++, null);
            }
            if (toread.getPressEndTime() != null){
            	pstmt.setTimestamp(index++, new java.sql.Timestamp(toread.getPressEndTime().getTime()));
            }else{
            	pstmt.setTimestamp(index++, null);
            }
            pstmt.setString(index++, toread.getDestUnit());
            pstmt.setInt(index++, toread.getInstDeg());
            pstmt.setInt(index++, toread.getCityID());
            pstmt.setInt(index++, toread.getUserID());
            pstmt.setString(index++, toread.getOpinion());
            pstmt.setString(index++, toread.getHisNode());
            resultNum = pstmt.executeUpdate();
        } catch (SQLException sqlException) {
            throw sqlException;
        } finally {
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (con != null) {
                    con.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resultNum;
	}
	
	/**
	 * 插入一条YBFLOW_TRACK流程跟踪记录
	 */
	public int insertYBFlowTrack(YBFlowTrack ybft) throws RemoteException, SQLException {
        Connection con = null;
        PreparedStatement pstmt = null;
        // PRE_USER_ID precedes PRE_NODE_ID in this column list, so the setters bind user then
        // node; insertCYFlowTrack lists them the other way round and binds accordingly.
        String strSql = "INSERT INTO YBFLOW_TRACK(ID,CUR_USER_ID,CUR_NODE_ID,OPER_OPINION," +
        				"START_TIME,END_TIME,PRE_USER_ID,PRE_NODE_ID,DOC_ID,DOC_PATH," +
        				"MAIN_DOC_ID,MAIN_DOC_PATH,SERVER_NAME,OPER_DESC,CITY_ID," +
        				"NEXT_USER_SHORTNAME_LIST,NEXT_NODE_NAME_LIST,CUR_USER_SHORTNAME,CUR_NODE_NAME,DB_ID)" +
        				" VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        int resultNum = 0;
        try {
            con = ConnectionManager.getConnection();
            pstmt = con.prepareStatement(strSql);
            int index = 1;
            pstmt.setInt(index++, ybft.getId());
            pstmt.setInt(index++, ybft.getCurUserID());
            pstmt.setInt(index++, ybft.getCurNodeID());
            pstmt.setString(index++, ybft.getOperOpinion());
            if(ybft.getStartTime()!=null){
            	pstmt.setTimestamp(index++, new java.sql.Timestamp(ybft.getStartTime().getTime()));
            }else{
            	pstmt.setTimestamp(index++, null);
            }
            if(ybft.getEndTime()!=null){
            	pstmt.setTimestamp(index++, new java.sql.Timestamp(ybft.getEndTime().getTime()));
            }else{
            	pstmt.setTimestamp(index++, null);
            }
            pstmt.setInt(index++, ybft.getPreUserID());
            pstmt.setInt(index++, ybft.getPreNodeID());
            pstmt.setString(index++, ybft.getDocID());
            pstmt.setString(index++, ybft.getDocPath());
            pstmt.setString(index++, ybft.getMainDocID());
            pstmt.setString(index++, ybft.getMainDocPath());
            pstmt.setString(index++, ybft.getServerName());
            pstmt.setString(index++, ybft.getOperDesc());
            pstmt.setInt(index++, ybft.getCityID());
            pstmt.setString(index++, ybft.getNextUserShortnameList());
            pstmt.setString(index++, ybft.getNextNodeNameList());
            pstmt.setString(index++, ybft.getCurUserShortName());
            pstmt.setString(index++, ybft.getCurNodeName());
            pstmt.setInt(index++, ybft.getDbID());
            resultNum = pstmt.executeUpdate();
        } catch (SQLException sqlException) {
            throw sqlException;
        } finally {
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (con != null) {
                    con.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resultNum;
	}
	
	/**
	 * 插入一条CYFLOW_TRACK流程跟踪记录
	 */
	public int insertCYFlowTrack(CYFlowTrack cyft) throws RemoteException, SQLException {
        Connection con = null;
        PreparedStatement pstmt = null;
        // Here PRE_NODE_ID comes before PRE_USER_ID, and the setters below follow that order;
        // swapping either side alone would store the IDs in each other's columns.
        String strSql = "INSERT INTO CYFLOW_TRACK(ID,CUR_USER_ID,CUR_NODE_ID,OPER_OPINION," +
        				"START_TIME,END_TIME,PRE_NODE_ID,PRE_USER_ID,DOC_ID,DOC_PATH," +
        				"MAIN_DOC_ID,MAIN_DOC_PATH,SERVER_NAME,OPER_DESC,CITY_ID," +
        				"NEXT_USER_SHORTNAME_LIST,NEXT_NODE_NAME_LIST,CUR_USER_SHORTNAME,CUR_NODE_NAME,DB_ID)" +
        				" VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        int resultNum = 0;
        try {
            con = ConnectionManager.getConnection();
            pstmt = con.prepareStatement(strSql);
            int index = 1;
            pstmt.setInt(index++, cyft.getId());
            pstmt.setInt(index++, cyft.getCurUserID());
            pstmt.setInt(index++, cyft.getCurNodeID());
            pstmt.setString(index++, cyft.getOperOpinion());
            if(cyft.getStartTime()!=null){
            	pstmt.setTimestamp(index++, new java.sql.Timestamp(cyft.getStartTime().getTime()));
            }else{
            	pstmt.setTimestamp(index++, null);
            }
            if(cyft.getEndTime()!=null){
            	pstmt.setTimestamp(index++, new java.sql.Timestamp(cyft.getEndTime().getTime()));
            }else{
            	pstmt.setTimestamp(index++, null);
            }
            pstmt.setInt(index++, cyft.getPreNodeID());
            pstmt.setInt(index++, cyft.getPreUserID());
            pstmt.setString(index++, cyft.getDocID());
            pstmt.setString(index++, cyft.getDocPath());
            pstmt.setString(index++, cyft.getMainDocID());
            pstmt.setString(index++, cyft.getMainDocPath());
            pstmt.setString(index++, cyft.getServerName());
            pstmt.setString(index++, cyft.getOperDesc());
            pstmt.setInt(index++, cyft.getCityID());
            pstmt.setString(index++, cyft.getNextUserShortnameList());
            pstmt.setString(index++, cyft.getNextNodeNameList());
            pstmt.setString(index++, cyft.getCurUserShortName());
            pstmt.setString(index++, cyft.getCurNodeName());
            pstmt.setInt(index++, cyft.getDbID());

            resultNum = pstmt.executeUpdate();
        } catch (SQLException sqlException) {
            throw sqlException;
        } finally {
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (con != null) {
                    con.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resultNum;
	}
	
	/**
	 * 更新阅读记录
	 */
	public int updateToread(Toread toread, String strMainDocID, String strUserName) throws RemoteException, SQLException {
        Connection con = null;
        PreparedStatement pstmt = null;
        // Updates every TOREAD row of the document for this user name; unlike updateTodo's
        // USERNAME form it sets no INST_DEG.
        String strSql = "UPDATE TOREAD SET URL = ?, OPINION = ?, END_TIME = ? WHERE MAIN_DOC_ID = ? AND USERNAME = ?";
        int resultNum = 0;
        try {
            con = ConnectionManager.getConnection();
            pstmt = con.prepareStatement(strSql);
            int index = 1;
            pstmt.setString(index++, toread.getUrl());
            pstmt.setString(index++, toread.getOpinion());
            if (toread.getEndTime() != null){
            	pstmt.setTimestamp(index++, new java.sql.Timestamp(toread.getEndTime().getTime()));
            }else{
            	pstmt.setTimestamp(index++, null);
            }
            pstmt.setString(index++, strMainDocID);
            pstmt.setString(index++, strUserName);
            resultNum = pstmt.executeUpdate();
        } catch (SQLException sqlException) {
            throw sqlException;
        } finally {
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (con != null) {
                    con.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resultNum;
	}
	
	/**
	 * 删除阅读记录
	 */
	public int deleteToread(String strMainDocID, String strUserName) throws RemoteException, SQLException {
        Connection con = null;
        PreparedStatement pstmt = null;
        // Deletes the user's TOREAD rows for the document and returns how many went.
        String strSql = "DELETE FROM  TOREAD WHERE MAIN_DOC_ID = ? AND USERNAME = ?";
        int resultNum = 0;
        try {
            con = ConnectionManager.getConnection();
            pstmt = con.prepareStatement(strSql);
            int index = 1;
            pstmt.setString(index++, strMainDocID);
            pstmt.setString(index++, strUserName);
            resultNum = pstmt.executeUpdate();
        } catch (SQLException sqlException) {
            throw sqlException;
        } finally {
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (con != null) {
                    con.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resultNum;
	}
	
	public int insertSudden(Sudden sudden) throws RemoteException, SQLException {
        Connection con = null;
        PreparedStatement pstmt = null;
        String strSql = "INSERT INTO SUDDEN(ID, MAIN_DOC_ID, USERNAME, URL, DB_ID, " +
        				"TITLE, FLOW_NAME, CURR_NODE, PREV_NODE, PREV_USERNAME, " +
        				"AUTHOR, UNIT,CREATED_TIME, START_TIME, REQUEST_TIME, " +
        				"END_TIME, LIMIT_TIME, LIMIT_HOUR, LIMIT_MINUTE, " +
        				"CHECKED, PRESS_NO, PRESS_START_DATE,PRESS_END_DATE, " +
        				"DEST_UNIT, INST_DEG)" +
        				"VALUES(?,?,?,?,?,?,?,?,?,?," +
        						"?,?,?,?,?,?,?,?,?,?," +
        						"?,?,?,?,?)";
        int resultNum = 0;
        try {
            con = ConnectionManager.getConnection();
            pstmt = con.prepareStatement(strSql);
            int index = 1;
            pstmt.setInt(index++, sudden.getId());
            pstmt.setString(index++, sudden.getMainDocID());
            pstmt.setString(index++, sudden.getUserName());
            pstmt.setString(index++, sudden.getUrl());
            pstmt.setInt(index++, sudden.getDbID());
            pstmt.setString(index++, sudden.getTitle());
            pstmt.setString(index++, sudden.getFlowName());
            pstmt.setString(index++, sudden.getCurrNode());
            pstmt.setString(index++, sudden.getPrevNode());
            pstmt.setString(index++, sudden.getPrevUserName());
            pstmt.setString(index++, sudden.getAuthor());
            pstmt.setString(index++, sudden.getUnit());
            if (sudden.getCreatedTime() != null){
            	pstmt.setTimestamp(index++, new java.sql.Timestamp(sudden.getCreatedTime().getTime()));
            }else{
            	pstmt.setTimestamp(index++, null);
            }
            if (sudden.getStartTime() != null){
            	pstmt.setTimestamp(index++, new java.sql.Timestamp(sudden.getStartTime().getTime()));
            }else{
            	pstmt.setTimestamp(index++, null);
            }
            if (sudden.getRequestTime() != null){
            	pstmt.setTimestamp(index++, new java.sql.Timestamp(sudden.getRequestTime().getTime()));
            }else{
            	pstmt.setTimestamp(index++, null);
            }
            if (sudden.getEndTime() != null){
            	pstmt.setTimestamp(index++, new java.sql.Timestamp(sudden.getEndTime().getTime()));
            }else{
            	pstmt.setTimestamp(index++, null);
            }
            pstmt.setInt(index++, sudden.getLimitTime());
            pstmt.setInt(index++, sudden.getLimitHour());
            pstmt.setInt(index++, sudden.getLimitMinute());
            pstmt.setInt(index++, sudden.getCheck());
            pstmt.setInt(index++, sudden.getPressNo());
            if (sudden.getPressStTime() != null){
            	pstmt.setTimestamp(index++, new java.sql.Timestamp(sudden.getPressStTime().getTime()));
            }else{
            	pstmt.setTimestamp(index++, null);
            }
            if (sudden.getPressEndTime() != null){
            	pstmt.setTimestamp(index++, new java.sql.Timestamp(sudden.getPressEndTime().getTime()));
            }else{
            	pstmt.setTimestamp(index++, null);
            }
            pstmt.setString(index++, sudden.getDestUnit());
            pstmt.setInt(index++, sudden.getInstDeg());
            resultNum = pstmt.executeUpdate();
        } catch (SQLException sqlException) {
            throw sqlException;
        } finally {
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (con != null) {
                    con.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resultNum;
	}
	
	/**
	 * 删掉SUDDEN表中某个站点某个主文档的记录
	 */
	public int deleteSudden(String mainDocID, int dbID) throws RemoteException, SQLException {
        Connection con = null;
        PreparedStatement pstmt = null;
        // Deletes the SUDDEN rows of the main document at one DB_ID and returns how many went.
        String strSql = "DELETE FROM  SUDDEN WHERE MAIN_DOC_ID = ? AND DB_ID = ?";
        int resultNum = 0;
        try {
            con = ConnectionManager.getConnection();
            pstmt = con.prepareStatement(strSql);
            int index = 1;
            pstmt.setString(index++, mainDocID);
            pstmt.setInt(index++, dbID);
            resultNum = pstmt.executeUpdate();
        } catch (SQLException sqlException) {
            throw sqlException;
        } finally {
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (con != null) {
                    con.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resultNum;
	}
	
	/**
	 * 保存效能监察归档结果到数据库表 EFFI_RESULT 上
	 */
	public int insertEffiResult(EffiResult effiResult) throws RemoteException, SQLException {
        Connection con = null;
        PreparedStatement pstmt = null;
        // 23 placeholders in column-list order; unlike the worklist inserts, the ID is bound as a
        // string and INVEST as a double.
        String strSql = "INSERT INTO EFFI_RESULT (ID,MAIN_DOC_ID,DB_ID,PROJECT_NO,PROJECT_NAME," +
        				"FLOW_NAME,CHECK_ACT,CHECK_USER,CHECKED_USER,CHECK_DEPT," +
        				"START_TIME,REQUEST_TIME,END_TIME,LIMIT_TIME,LIMIT_HOUR," +
        				"LIMIT_MINUTE,TOTAL_TIME,TOTAL_HOUR,TOTAL_MINUTE,SCORE," +
        				"OPINION,INVEST,CITY_ID)" +
        				"VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        int resultNum = 0;
        try {
            con = ConnectionManager.getConnection();
            pstmt = con.prepareStatement(strSql);
            int index = 1;
            pstmt.setString(index++, effiResult.getId());
            pstmt.setString(index++, effiResult.getMainDocID());
            pstmt.setInt(index++, effiResult.getDbID());
            pstmt.setString(index++, effiResult.getProjectNo());
            pstmt.setString(index++, effiResult.getProjectName());
            pstmt.setString(index++, effiResult.getFlowName());
            pstmt.setString(index++, effiResult.getCheckAct());
            pstmt.setString(index++, effiResult.getCheckUser());
            pstmt.setString(index++, effiResult.getCheckedUser());
            pstmt.setString(index++, effiResult.getCheckDept());
            if ( effiResult.getStartTime()!= null) {
            	pstmt.setTimestamp(index++, new java.sql.Timestamp( effiResult.getStartTime().getTime()));
            }else{
            	pstmt.setTimestamp(index++, null);
            }
            if ( effiResult.getRequestTime()!=null){
            	pstmt.setTimestamp(index++, new java.sql.Timestamp( effiResult.getRequestTime().getTime()));
            }else{
            	pstmt.setTimestamp(index++, null);
            }
            if ( effiResult.getEndTime()!=null)
            	pstmt.setTimestamp(index++, new java.sql.Timestamp( effiResult.getEndTime().getTime()));
            else{
            	pstmt.setTimestamp(index++, null);
            }
            pstmt.setInt(index++, effiResult.getLimitTime());
            pstmt.setInt(index++, effiResult.getLimitHour());
            pstmt.setInt(index++, effiResult.getLimitMinute());
            pstmt.setInt(index++, effiResult.getTotalTime());
            pstmt.setInt(index++, effiResult.getTotalHour());
            pstmt.setInt(index++, effiResult.getTotalMinute());
            pstmt.setInt(index++, effiResult.getScore());
            pstmt.setString(index++, effiResult.getOpinion());
            pstmt.setDouble(index++, effiResult.getInvest());
            pstmt.setInt(index++, effiResult.getCityID());
            resultNum = pstmt.executeUpdate();
        } catch (SQLException sqlException) {
            throw sqlException;
        } finally {
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (con != null) {
                    con.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resultNum;
	}
	
	/**
	 * 插入一条短信
	 */
	public int insertSms(SmsSend sms) throws RemoteException, SQLException {
        Connection con = null;
        PreparedStatement pstmt = null;
        // 18 placeholders filled in column-list order; FEETYPE takes getFreeType's value and
        // CREATETIME is the only date converted to a Timestamp.
        String strSql = "INSERT INTO SMS_SEND(PRIORITY,VALID_TIME,AT_TIME,SEND_USERID,SEND_NUMBER," +
        				"REC_USERID,REC_NUMBER,MSG_LENGTH,MSG_CONTENT,MSGTYPE," +
        				"NEEDREPORT,SERVICEID,FEETYPE,FIXEDFEE,FEECODE," +
        				"MSGFORMAT,STATUS,CREATETIME)" +
        				"VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        int resultNum = 0;
        try {
            con = ConnectionManager.getConnection();
            pstmt = con.prepareStatement(strSql);
            int index = 1;
            pstmt.setInt(index++, sms.getPriority());
            pstmt.setString(index++, sms.getValidTime());
            pstmt.setString(index++, sms.getAtTime());
            pstmt.setString(index++, sms.getSendUserID());
            pstmt.setString(index++, sms.getSendNumber());
            pstmt.setString(index++, sms.getRecUserID());
            pstmt.setString(index++, sms.getRecNumber());
            pstmt.setInt(index++, sms.getMsgLen());
            pstmt.setString(index++, sms.getMsgContent());
            pstmt.setInt(index++, sms.getMsgType());
            pstmt.setInt(index++, sms.getNeedReport());
            pstmt.setString(index++, sms.getServiceID());
            pstmt.setString(index++, sms.getFreeType());
            pstmt.setString(index++, sms.getFixedFee());
            pstmt.setString(index++, sms.getFeeCode());
            pstmt.setInt(index++, sms.getMsgFormat());
            pstmt.setInt(index++, sms.getStatus());
            if(sms.getCreateTime()!=null){
            	pstmt.setTimestamp(index++, new java.sql.Timestamp(sms.getCreateTime().getTime()));
            }else{
            	pstmt.setTimestamp(index++, null);
            }
            resultNum = pstmt.executeUpdate();
        } catch (SQLException sqlException) {
            throw sqlException;
        } finally {
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (con != null) {
                    con.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resultNum;
	}
	
	/**
	 * 插入一条操作日志
	 */
	public int insertOperLog(OperLog operLog) throws RemoteException, SQLException {
        Connection con = null;
        PreparedStatement pstmt = null;
        // Writes one OPER_LOG row with 11 values; OPER_DATE keeps its time of day through the
        // Timestamp conversion.
        String strSql = "INSERT INTO OPER_LOG(USER_NAME, DEPT, OPER_DATE, IP, DB_ID," +
        				" DB_TITLE, DOC_ID, DOC_TITLE, ACT_STATUS, ACT_NAME, CITY_ID)" +
        				"VALUES(?,?,?,?,?,?,?,?,?,?,?)";
        int resultNum = 0;
        try {
            con = ConnectionManager.getConnection();
            pstmt = con.prepareStatement(strSql);
            int index = 1;
            pstmt.setString(index++, operLog.getUserName());
            pstmt.setString(index++, operLog.getDept());
            if(operLog.getOperDate()!=null){
            	pstmt.setTimestamp(index++, new java.sql.Timestamp(operLog.getOperDate().getTime()));
            }else{
            	pstmt.setTimestamp(index++, null);
            }
            pstmt.setString(index++, operLog.getIp());
            pstmt.setInt(index++, operLog.getDbID());
            pstmt.setString(index++, operLog.getDbTitle());
            pstmt.setString(index++, operLog.getDocID());
            pstmt.setString(index++, operLog.getDocTitle());
            pstmt.setString(index++, operLog.getActStatus());
            pstmt.setString(index++, operLog.getActName());
            pstmt.setInt(index++, operLog.getCityID());
            resultNum = pstmt.executeUpdate();
        } catch (SQLException sqlException) {
            throw sqlException;
        } finally {
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (con != null) {
                    con.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resultNum;
	}
	
	/**
	 * 根据主文档ID和用户ID获取todo
	 */
	public CachedRowSet getTodo(String strMainDocID, int userID) throws RemoteException, SQLException {
        Connection con = null;
        PreparedStatement pstmt = null;
        CachedRowSet crs = null;
        String strSql = "SELECT * FROM TODO WHERE MAIN_DOC_ID = ? AND USER_ID = ?";
        try {
            con = ConnectionManager.getConnection();
            pstmt = con.prepareStatement(strSql);
            pstmt.setString(1, strMainDocID);
            pstmt.setInt(2, userID);
            crs = new CachedRowSet();
            // populate copies every row into the CachedRowSet, so the rows stay readable after the
            // statement and connection are closed in finally.
            crs.populate(pstmt.executeQuery());
        } catch (SQLException sqlException) {
            throw sqlException;
        } finally {
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (con != null) {
                    con.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return crs;
	}
	
	/**
	 * 根据主文档ID，USER_ID，流程名称，开始时间四个字段 获取todo
	 * 
	 */
	public CachedRowSet getTodo(String strMainDocID, int userID, String flowName, String startTime) throws RemoteException, SQLException {
        Connection con = null;
        PreparedStatement pstmt = null;
        CachedRowSet crs = null;
        ResultSet rs=null;
        // startTime must be text in the 'YYYY-MM-DD HH24:MI:SS' layout that TO_DATE is given here,
        // and START_TIME must equal that instant to the second.
        String strSql = "SELECT * FROM TODO WHERE MAIN_DOC_ID = ? AND USER_ID = ? AND FLOW_NAME = ? AND START_TIME = TO_DATE(?,'YYYY-MM-DD HH24:MI:SS')";
        try {
            con = ConnectionManager.getConnection();
            pstmt = con.prepareStatement(strSql);
            pstmt.setString(1, strMainDocID);
            pstmt.setInt(2, userID);
            pstmt.setString(3, flowName);
            pstmt.setString(4, startTime);
            crs = new CachedRowSet();
            rs=pstmt.executeQuery();
            // The result set is kept in rs so finally can close it explicitly after populate has
            // copied the rows.
            crs.populate(rs);
        } catch (SQLException sqlException) {
            throw sqlException;
        } finally {
            try { 
            	if (rs!= null) {
                    rs.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (con != null) {
                    con.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return crs;
	}

	/**
	 * 根据主文档ID、用户ID、开始时间、结束时间四个字段 获取done
	 */
	public CachedRowSet getDone(String strMainDocID, int userID ,String startTime,String endTime ) throws RemoteException, SQLException {
        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet rs=null;
        CachedRowSet crs = null;
        // Both times go through TO_DATE with the same layout, and both have to match the stored
        // values exactly.
        String strSql = "SELECT * FROM DONE WHERE MAIN_DOC_ID = ? AND USER_ID = ? AND START_TIME = TO_DATE(?,'YYYY-MM-DD HH24:MI:SS') AND END_TIME = TO_DATE(?,'YYYY-MM-DD HH24:MI:SS')";                      
        try {   
            con = ConnectionManager.getConnection();
            pstmt = con.prepareStatement(strSql);
            pstmt.setString(1, strMainDocID);
            pstmt.setInt(2, userID);
            pstmt.setString(3, startTime);
            pstmt.setString(4, endTime);
            crs = new CachedRowSet();
            rs=pstmt.executeQuery();
            crs.populate(rs);
        } catch (SQLException sqlException) {
            throw sqlException;
        } finally {
            try {
            	if (rs!= null) {
                    rs.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (con != null) {
                    con.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return crs;
	}
	
	/**
	 * 根据主文档ID、文档存放地址、当前办理人、当前节点获取开始时间不等于NowDate且尚未结束的flowTrack2记录
	 * @return
	 * @throws RemoteException
	 * @throws SQLException
	 */
	public CachedRowSet getFlowTrack2(String mainDocID, String docPath, int curUserID, int curNodeID,String NowDate) throws RemoteException, SQLException {
        Connection con = null;
        PreparedStatement pstmt = null;
        CachedRowSet crs = null;
        // Finds open rows (END_TIME NULL) for this document, path, user and node whose START_TIME
        // differs from NowDate, so the entry started at NowDate itself is excluded.
        String strSql = "SELECT * FROM FLOW_TRACK2 WHERE MAIN_DOC_ID=? AND DOC_PATH=? AND CUR_USER_ID=? AND CUR_NODE_ID=? AND START_TIME <> TO_DATE(?,'YYYY-MM-DD HH24:MI:SS') AND END_TIME IS NULL";
        try {
            con = ConnectionManager.getConnection();
            pstmt = con.prepareStatement(strSql);
            int index = 1;
            pstmt.setString(index++, mainDocID);
            pstmt.setString(index++, docPath);
            pstmt.setInt(index++, curUserID);
            pstmt.setInt(index++, curNodeID);
            pstmt.setString(index++, NowDate);
            crs = new CachedRowSet();
            crs.populate(pstmt.executeQuery());
        } catch (SQLException sqlException) {
            throw sqlException;
        } finally {
            if (pstmt != null) {
                try {
                    pstmt.close();
                } catch (Exception e) {
                     e.printStackTrace();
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
        return crs;
	}
	
	/**
	 * 根据主文档ID和主文档存放地址获取flowTrack2
	 */
	public CachedRowSet getFlowTrack2(String strMainDocID, String strMainDocPath) throws RemoteException, SQLException {
        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet rs=null;
        CachedRowSet crs = null;
        // Returns every FLOW_TRACK2 row of the main document and path, ordered by END_TIME and
        // then START_TIME.
        String strSql = "SELECT * FROM FLOW_TRACK2 WHERE MAIN_DOC_ID = ? AND MAIN_DOC_PATH = ?  ORDER BY END_TIME,START_TIME";
        try {
            con = ConnectionManager.getConnection();
            pstmt = con.prepareStatement(strSql);
            pstmt.setString(1, strMainDocID);
            pstmt.setString(2, strMainDocPath);
            crs = new CachedRowSet();
            rs=pstmt.executeQuery();
            crs.populate(rs);
        } catch (SQLException sqlException) {
            throw sqlException;
        } finally {
            try {
            	if (rs!= null) {
                    rs.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (con != null) {
                    con.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return crs;
	}
	
	/**
	 * 根据主文档ID、当前节点、当前办理人、开始时间四个字段获取flowTrack2
	 */
	public CachedRowSet getFlowTrack2(String strMainDocID, int curUserID, int curNodeID, String startTime) throws RemoteException, SQLException {
        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet rs=null;
        CachedRowSet crs = null;
        // Exact START_TIME match through TO_DATE with the same text layout as the other lookups,
        // for one user at one node.
        String strSql = "SELECT * FROM FLOW_TRACK2 WHERE MAIN_DOC_ID=? AND CUR_USER_ID=? AND CUR_NODE_ID=? AND START_TIME = TO_DATE(?,'YYYY-MM-DD HH24:MI:SS') ORDER BY END_TIME,START_TIME";
        try {
            con = ConnectionManager.getConnection();
            pstmt = con.prepareStatement(strSql);
            pstmt.setString(1, strMainDocID);
            pstmt.setInt(2, curUserID);
            pstmt.setInt(3, curNodeID);
            pstmt.setString(4, startTime);
            crs = new CachedRowSet();
            rs=pstmt.executeQuery();
            crs.populate(rs);
        } catch (SQLException sqlException) {
            throw sqlException;
        } finally {
            try {
            	if (rs!= null) {
                    rs.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (con != null) {
                    con.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return crs;
	}
	
	/**
	 * 根据主文档ID、文档存放地址、当前办理人ID、当前节点ID、结束时间为null 五个字段获取flowTrack2
	 */
	public CachedRowSet getFlowTrack2(String mainDocID, String docPath, int curUserID, int curNodeID) throws RemoteException, SQLException {
        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet rs=null;
        CachedRowSet crs = null;
        // Open rows only: END_TIME IS NULL selects entries not yet closed for this document, path,
        // user and node.
        String strSql = "SELECT * FROM FLOW_TRACK2 WHERE MAIN_DOC_ID=? AND DOC_PATH=? AND CUR_USER_ID=? AND CUR_NODE_ID=? AND END_TIME IS NULL";
        try {
            con = ConnectionManager.getConnection();
            pstmt = con.prepareStatement(strSql);
            pstmt.setString(1, mainDocID);
            pstmt.setString(2, docPath);
            pstmt.setInt(3, curUserID);
            pstmt.setInt(4, curNodeID);
            crs = new CachedRowSet();
            rs=pstmt.executeQuery();
             crs.populate(rs);
        } catch (SQLException sqlException) {
            throw sqlException;
        } finally {
            try {
            	if (rs!= null) {
                    rs.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (con != null) {
                    con.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return crs;
	}
	
	/**
	 * 根据主文档ID、结束时间获取flowTrack2  // 附属字段未用
	 */
	public CachedRowSet getFlowTrack2(String sMainDocID, String sEndTime, String append) throws RemoteException, SQLException {
        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet rs=null;
        CachedRowSet crs = null;
        // Rows of the main document that ended exactly at sEndTime, given in the 'YYYY-MM-DD
        // HH24:MI:SS' layout.
        String strSql = "SELECT * FROM FLOW_TRACK2 WHERE MAIN_DOC_ID=? AND END_TIME = TO_DATE(?,'YYYY-MM-DD HH24:MI:SS') ORDER BY  END_TIME";
        try {
            con = ConnectionManager.getConnection();
            pstmt = con.prepareStatement(strSql);
            pstmt.setString(1, sMainDocID);
            pstmt.setString(2, sEndTime);
            crs = new CachedRowSet();
            rs=pstmt.executeQuery();
            crs.populate(rs);
        } catch (SQLException sqlException) {
            throw sqlException;
        } finally {
            try {
            	if (rs!= null) {
                    rs.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (con != null) {
                    con.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return crs;
	}
	
	/**
	 * 插入一条flowTrack2记录
	 */
	public int insertFlowTrack2(FlowTrack2 flowTrack2) throws RemoteException, SQLException {
        Connection con = null;
        PreparedStatement pstmt = null;
        // 19 placeholders in column-list order. FLOW_TRACK2 stores next-user and next-node ID
        // lists as well as the short-name lists, and has no PRE_ columns.
        String strSql = "INSERT INTO FLOW_TRACK2(ID,CUR_USER_ID,CUR_NODE_ID,OPER_OPINION," +
        				"START_TIME,END_TIME,NEXT_USER_ID_LIST,NEXT_NODE_ID_LIST,DOC_ID,DOC_PATH," +
        				"MAIN_DOC_ID,MAIN_DOC_PATH,SERVER_NAME,OPER_DESC,CITY_ID," +
        				"NEXT_USER_SHORTNAME_LIST,NEXT_NODE_NAME_LIST,CUR_USER_SHORTNAME,CUR_NODE_NAME) VALUES("+
        				"?,?,?,?,?,?,?,?,?,?," +
        				"?,?,?,?,?,?,?,?,?)";
        int resultNum = 0;
        try {
            con = ConnectionManager.getConnection();
            pstmt = con.prepareStatement(strSql);
            int index = 1;
            pstmt.setInt(index++, flowTrack2.getId());
            pstmt.setInt(index++, flowTrack2.getCurUserID());
            pstmt.setInt(index++, flowTrack2.getCurNodeID());
            pstmt.setString(index++, flowTrack2.getOperOpinion());
            if(flowTrack2.getStartTime()!=null){
            	pstmt.setTimestamp(index++, new java.sql.Timestamp(flowTrack2.getStartTime().getTime()));
            }else{
            	pstmt.setTimestamp(index++, null);
            }
            if(flowTrack2.getEndTime()!=null){
            	pstmt.setTimestamp(index++, new java.sql.Timestamp(flowTrack2.getEndTime().getTime()));
            }else{
            	pstmt.setTimestamp(index++, null);
            }
            pstmt.setString(index++, flowTrack2.getNextUserIDList());
            pstmt.setString(index++, flowTrack2.getNextNodeIDList());
            pstmt.setString(index++, flowTrack2.getDocID());
            pstmt.setString(index++, flowTrack2.getDocPath());
            pstmt.setString(index++, flowTrack2.getMainDocID());
            pstmt.setString(index++, flowTrack2.getMainDocPath());
            pstmt.setString(index++, flowTrack2.getServerName());
            pstmt.setString(index++, flowTrack2.getOperDesc());
            pstmt.setInt(index++, flowTrack2.getCityID());
            pstmt.setString(index++, flowTrack2.getNextUserShortnameList());
            pstmt.setString(index++, flowTrack2.getNextNodeNameList());
            pstmt.setString(index++, flowTrack2.getCurUserShortName());
            pstmt.setString(index++, flowTrack2.getCurNodeName());
           resultNum = pstmt.executeUpdate();

        } catch (SQLException sqlException) {
            throw sqlException;
        } finally {
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (con != null) {
                    con.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resultNum;
	}
	
	/**
	 * 根据主文档存放地址和主文档ID更新未结束的flowTrack2记录的END_TIME、OPER_OPINION、NEXT_NODE_NAME_LIST、NEXT_USER_SHORTNAME_LIST、OPER_DESC字段
	 */
	public int updateFlowTrack2(String sNowDate, String sOperateNotion, String sNextNodeNames, String sNextOperatorShortNames, String sOperateDesc, String sMainDocPath, String sMainDocID) throws RemoteException, SQLException {
        Connection con = null;
        PreparedStatement pstmt = null;
        // Closes every still-open row of the main document at sNowDate, bound as a string, and
        // records opinion, next nodes, next users and description. Rows that already carry an
        // END_TIME are left alone.
        String strSql = " UPDATE   FLOW_TRACK2 SET  END_TIME=? , oper_opinion=? ,NEXT_NODE_NAME_LIST=? , NEXT_USER_SHORTNAME_LIST=? ,OPER_DESC=? where MAIN_DOC_PATH=?  and MAIN_DOC_ID=? and END_TIME IS NULL";
        int resultNum = 0;
        try {
            con = ConnectionManager.getConnection();
            pstmt = con.prepareStatement(strSql);
            int index = 1;
            pstmt.setString(index++, sNowDate);
            pstmt.setString(index++, sOperateNotion);
            pstmt.setString(index++, sNextNodeNames);
            pstmt.setString(index++, sNextOperatorShortNames);
            pstmt.setString(index++, sOperateDesc);
            pstmt.setString(index++, sMainDocPath);
            pstmt.setString(index++, sMainDocID);
            resultNum = pstmt.executeUpdate();
        } catch (SQLException sqlException) {
            throw sqlException;
        } finally {
            if (pstmt != null) {
                try {
                    pstmt.close();
                } catch (Exception e) {
                    e.printStackTrace();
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
        return resultNum;
	}
	
	/**
	 * 根据当前节点ID、当前办理人ID、文档ID、文档存放地址，更新未结束的flowTrack2记录
	 */
	public int updateFlowTrack2(FlowTrack2 flowTrack2, int curNodeID, int curUserID, String docID, String docPath) throws RemoteException, SQLException {
        Connection con = null;
        PreparedStatement pstmt = null;
        // Overwrites all 18 SET columns of every open row that matches the WHERE keys.
        // Placeholders 1 to 18 belong to SET and 19 to 23 to WHERE, bound in that order below.
        String strSql = "UPDATE FLOW_TRACK2 SET CUR_USER_ID = ?,CUR_NODE_ID = ?,OPER_OPINION = ?," +
        				"START_TIME = ?,END_TIME = ?,NEXT_USER_ID_LIST = ?,NEXT_NODE_ID_LIST = ?,DOC_ID = ?," +
        				"DOC_PATH = ?,MAIN_DOC_ID = ?,MAIN_DOC_PATH = ?,SERVER_NAME = ?," +
        				"OPER_DESC = ?,CITY_ID = ?,NEXT_USER_SHORTNAME_LIST = ?,NEXT_NODE_NAME_LIST = ?," +
        				"CUR_USER_SHORTNAME = ?,CUR_NODE_NAME = ? WHERE CUR_NODE_ID=? "+
        				"  and START_TIME  <>  ?and CUR_USER_ID=? and DOC_ID=?  and DOC_PATH=?  and END_TIME IS NULL";
        int resultNum = 0;
        try {
            con = ConnectionManager.getConnection();
            pstmt = con.prepareStatement(strSql);
            int index = 1;
            pstmt.setInt(index++, flowTrack2.getCurUserID());
            pstmt.setInt(index++, flowTrack2.getCurNodeID());
            pstmt.setString(index++, flowTrack2.getOperOpinion());
            if(flowTrack2.getStartTime()!=null){
            	pstmt.setTimestamp(index++, new java.sql.Timestamp(flowTrack2.getStartTime().getTime()));
            }else{
            	pstmt.setTimestamp(index++, null);
            }
            if(flowTrack2.getEndTime()!=null){
            	pstmt.setTimestamp(index++, new java.sql.Timestamp(flowTrack2.getEndTime().getTime()));
            }else{
            	pstmt.setTimestamp(index++, null);
            }
            pstmt.setString(index++, flowTrack2.getNextUserIDList());
            pstmt.setString(index++, flowTrack2.getNextNodeIDList());
            pstmt.setString(index++, flowTrack2.getDocID());
            pstmt.setString(index++, flowTrack2.getDocPath());
            pstmt.setString(index++, flowTrack2.getMainDocID());
            pstmt.setString(index++, flowTrack2.getMainDocPath());
            pstmt.setString(index++, flowTrack2.getServerName());
            pstmt.setString(index++, flowTrack2.getOperDesc());
            pstmt.setInt(index++, flowTrack2.getCityID());
            pstmt.setString(index++, flowTrack2.getNextUserShortnameList());
            pstmt.setString(index++, flowTrack2.getNextNodeNameList());
            pstmt.setString(index++, flowTrack2.getCurUserShortName());
            pstmt.setString(index++, flowTrack2.getCurNodeName());
            // The WHERE placeholders start here, at index 19, in the order the conditions appear
            // in the SQL.
            pstmt.setInt(index++, curNodeID);
             if(flowTrack2.getEndTime()!=null){
            	pstmt.setTimestamp(index++, new java.sql.Timestamp(flowTrack2.getEndTime().getTime()));
            }else{
            	pstmt.setTimestamp(index++, null);
            }
            pstmt.setInt(index++, curUserID);
            pstmt.setString(index++, docID);
            pstmt.setString(index++, docPath);
           resultNum = pstmt.executeUpdate();
        } catch (SQLException sqlException) {
            throw sqlException;
        } finally {
            try { 
                if (pstmt != null) {
                    pstmt.close();
                } 
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (con != null) {
                    con.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resultNum;
	}
	
	/**
	 * 根据主文档ID和主文档存放地址，更新未结束的flowTrack2记录的END_TIME、OPER_DESC字段
	 * 
	 */
	public int updateFlowTrack2(FlowTrack2 flowTrack2, String mainDocID, String mainDocPath) throws RemoteException, SQLException {
        Connection con = null;
        PreparedStatement pstmt = null;
        // Closes the open rows of the main document with the bean's end time and description; a
        // null end time writes NULL, which leaves those rows still matching END_TIME IS NULL.
        String strSql = " UPDATE   FLOW_TRACK2 SET  END_TIME=? , OPER_DESC=? where MAIN_DOC_PATH=?  and MAIN_DOC_ID=? and END_TIME IS NULL";
        int resultNum = 0;
        try {
            con = ConnectionManager.getConnection();
            pstmt = con.prepareStatement(strSql);
            int index = 1;
            if (flowTrack2.getEndTime() != null){
            	pstmt.setTimestamp(index++, new java.sql.Timestamp(flowTrack2.getEndTime().getTime()));
            }else{
            	pstmt.setTimestamp(index++, null);
            }
            pstmt.setString(index++, flowTrack2.getOperDesc());
            pstmt.setString(index++, mainDocPath);
            pstmt.setString(index++, mainDocID);
            resultNum = pstmt.executeUpdate();
        } catch (SQLException sqlException) {
            throw sqlException;
        } finally {
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (con != null) {
                    con.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resultNum;
	}
//========================================== 流程代理配置相关 ===========================================================	
	
	/**
     * 判断是否有授权配置
     * @param impower_user_id 授权人ID
     * @param flow_id 流程ID
     * @param node_name 节点名称（代理关键字）
     * @return
     */
    public boolean isDutyConfig(long impower_user_id,long flow_id,String node_name) throws RemoteException,java.sql.SQLException,ApplicationException{
        // flow_id is compared against the impower_type column, and node_name is matched as a
        // substring of node_id through LIKE. An empty node_name therefore matches any non-null
        // node_id, and a null one becomes the text "null" in the pattern.
        String sql = "select id from duty_config where impower_user_id=? and impower_type=? and node_id like ? ";
        Connection conn=null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        boolean  check = false;
        try{   
              conn=ConnectionManager.getConnection();
              pstmt = conn.prepareStatement(sql);
              pstmt.setLong(1,impower_user_id);
              pstmt.setLong(2,flow_id);
              pstmt.setString(3,"%"+node_name+"%");
              rs = pstmt.executeQuery();
              // Only existence matters, so reading one row is enough.
              if (rs.next()){
                  check = true;
              }
        }catch (SQLException sqle){
             throw sqle;
        }finally{
        	 try {
                 if (rs != null) {
                     rs.close();
                 }
             } catch (Exception exp) {
                 exp.printStackTrace();
             }
             try {
                 if (pstmt != null) {
                     pstmt.close();
                 }
             } catch (Exception exp) {
                 exp.printStackTrace();
             }
             try{
                  if(conn!=null){
                      conn.close();
                  }
              }catch(Exception e){
                  e.printStackTrace();
            }
        }
        return check;
    }
    
    /**
     * 获取配置的被授权群组
     * @param impower_user_id 授权人ID
     * @param flow_id 流程ID
     * @param node_name 节点名称（代理关键字）
     * @return 被授权群组
     */
    public String getDutyGroupUserId(long impower_user_id,long flow_id,String node_name) throws RemoteException,java.sql.SQLException,ApplicationException{
        // Same filter as isDutyConfig. Only the first row is read, so with several matching
        // configs the value depends on the row order the database returns; no match returns the
        // empty string.
        String sql = "select beimpower_user_id from duty_config where impower_user_id=? and impower_type=? and node_id like ?";
        Connection conn=null;
        String dutyGroupUserId = "";
        PreparedStatement pstmt = null;
        ResultSet rs = null;
       
        try{   
              conn=ConnectionManager.getConnection();
              pstmt = conn.prepareStatement(sql);
              pstmt.setLong(1,impower_user_id);
              pstmt.setLong(2,flow_id);
              pstmt.setString(3,"%"+node_name+"%");
              rs = pstmt.executeQuery();
              if (rs.next()){
                  dutyGroupUserId = rs.getString("beimpower_user_id");
              }
        }catch (SQLException sqle){
             throw sqle;
        }finally{
        	 try {
                 if (rs != null) {
                     rs.close();
                 }
             } catch (Exception exp) {
                 exp.printStackTrace();
             }
             try {
                 if (pstmt != null) {
                     pstmt.close();
                 }
             } catch (Exception exp) {
                 exp.printStackTrace();
             }
             try{
                  if(conn!=null){
                      conn.close();
                  }
              }catch(Exception e){
                  e.printStackTrace();
            }
        }
        return dutyGroupUserId;
    }
    
    /**
     * 获取配置的授权人
     * @param beimpower_user_id 被授权人ID
     * @param flow_id 流程ID
     * @param node_name 节点名称（代理关键字）
     * @return 授权人ID
     */
    public long getDutyUserId(long beimpower_user_id,long flow_id,String node_name) throws RemoteException,java.sql.SQLException, ApplicationException{
        // beimpower_user_id holds a comma-separated list; wrapping it and the searched ID in
        // commas makes LIKE match whole entries. Example: stored "7,12" becomes ",7,12,"; ID 12
        // gives "%,12,%" and matches, ID 2 gives "%,2,%" and does not.
        String sql = "select impower_user_id from duty_config where ','||beimpower_user_id||',' like ? and impower_type=? and node_id like ?";
        Connection conn=null;
        long dutyUserId =0;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
       
        try{   
              conn=ConnectionManager.getConnection();
              pstmt = conn.prepareStatement(sql);
              pstmt.setString(1,"%,"+beimpower_user_id+",%");
              pstmt.setLong(2,flow_id);
              pstmt.setString(3,"%"+node_name+"%");
              rs = pstmt.executeQuery();
              // The first matching row wins; 0 is returned when nothing matches.
              if (rs.next()){
                 dutyUserId = rs.getLong("impower_user_id");
              }
        }catch (SQLException sqle){
             throw sqle;
        }finally{
        	try {
                if (rs != null) {
                    rs.close();
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            }
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            }
            try{
                if(conn!=null){
                      conn.close();
                }
             }catch(Exception e){
                   e.printStackTrace();
            }
        }
        return dutyUserId;
    }
	
	/**
	 * 新加/更新一条会议记录
	 */
	public int insertMeeting(Meeting meeting) throws RemoteException, SQLException {
		// Upserts one MEETING row per user ID: an existing row is updated, otherwise one is
		// inserted, and intRow sums the affected rows. Example: three users, one already present,
		// gives one update plus two inserts, 3 in total. An empty user array runs no checks and
		// returns 0.
		int intRow = 0;
        boolean abortTransaction = false;
        Connection con = null;
        PreparedStatement pstmtInsert = null;		// 新加
        PreparedStatement pstmtUpdate = null;		// 更新
        String sqlInsert = "INSERT INTO MEETING(MAIN_DOC_ID, TITLE, URL, CITYID, USERID, MEET_LEVEL, START_TIME, END_TIME)VALUES(?,?,?,?,?,?,to_date(?,'YYYY-MM-DD HH24:Mi:SS'),to_date(?,'YYYY-MM-DD HH24:Mi:SS'))";
        String sqlUpdate = "UPDATE MEETING SET TITLE=?, URL=?, CITYID=?, MEET_LEVEL=?, START_TIME=to_date(?,'YYYY-MM-DD HH24:Mi:SS'), END_TIME=to_date(?,'YYYY-MM-DD HH24:Mi:SS') WHERE MAIN_DOC_ID=? AND USERID=?";
        try {
            // getTransactionConnection pairs with closeTransactionConnection in finally, which is
            // handed abortTransaction.
            con = ConnectionManager.getTransactionConnection();
            // 设定USERID参数
            long[] aUserIDs = meeting.getUserIDs();
            pstmtInsert = con.prepareStatement(sqlInsert);
            // The field checks run inside the loop before each user's row. A RemoteException
            // thrown by them is not caught by the SQLException handler, so abortTransaction is
            // still false when the connection is closed.
            for (int i=0; i<aUserIDs.length; i++) {
            	// 设定MAIN_DOC_ID参数
            	if (meeting.getMainDocID() == null || "".equals(meeting.getMainDocID())) {
            		throw new RemoteException("错误：MainDocID为空！");
            	} else {
            		pstmtInsert.setString(1, meeting.getMainDocID());
            	}
            	// 设定TITLE参数
            	if (meeting.getTitle() == null || "".equals(meeting.getTitle())) {
            		throw new RemoteException("错误：Title为空！");
            	} else {
            		pstmtInsert.setString(2, meeting.getTitle());
            	}
            	// 设定URL参数
            	if (meeting.getUrl() == null || "".equals(meeting.getUrl())) {
            		throw new RemoteException("错误：Url为空！");
            	} else {
            		pstmtInsert.setString(3, meeting.getUrl());
            	}
            	// 设定CITYID参数
            	if (meeting.getCityID() == -1) {
            		throw new RemoteException("错误：CityID为空！");
            	} else {
            		pstmtInsert.setInt(4, meeting.getCityID());
            	}
            	// 设定USERIDS参数
            	if (aUserIDs == null) {
            		throw new RemoteException("错误：UserIDs为null！");
            	} else {
            		pstmtInsert.setLong(5, aUserIDs[i]);
            	}
            	// 设定MEET_LEVEL参数
            	if (meeting.getMeetLevel() == -1) {
            		throw new RemoteException("错误：MeetLevel为空！");
            	} else {
            		pstmtInsert.setInt(6, meeting.getMeetLevel());
            	}
            	// 设定START_TIME参数
            	if (meeting.getStartTime() == null || "".equals(meeting.getStartTime())) {
            		throw new RemoteException("错误：StartTime为空！");
            	} else {
            		pstmtInsert.setString(7, meeting.getStartTime());
            	}
            	// 设定END_TIME参数
            	if (meeting.getEndTime() == null || "".equals(meeting.getEndTime())) {
            		throw new RemoteException("错误：EndTime为空！");
            	} else {
            		pstmtInsert.setString(8, meeting.getEndTime());
            	}
            	// 先查一下是否存在,存在则更新
            	if (isHasMeet(meeting.getMainDocID(), aUserIDs[i])) {
            		// The update statement is prepared once, on the first user that already has a
            		// row, and reused for later ones.
            		if (pstmtUpdate == null) {
            			pstmtUpdate = con.prepareStatement(sqlUpdate);
            		}
            		// 设定TITLE参数
            		pstmtUpdate.setString(1, meeting.getTitle());	
            		// 设定URL参数
            		pstmtUpdate.setString(2, meeting.getUrl());
            		// 设定CITYID参数
            		pstmtUpdate.setInt(3, meeting.getCityID());
            		// 设定MEET_LEVEL参数
            		pstmtUpdate.setInt(4, meeting.getMeetLevel());
            		// 设定START_TIME参数
            		pstmtUpdate.setString(5, meeting.getStartTime());
            		// 设定END_TIME参数
            		pstmtUpdate.setString(6, meeting.getEndTime());
                	// 设定MAIN_DOC_ID参数
            		pstmtUpdate.setString(7, meeting.getMainDocID());
            		// 设定USERID参数
            		pstmtUpdate.setLong(8, aUserIDs[i]);
            		// 执行更新操作
            		intRow += pstmtUpdate.executeUpdate();
            	} else {
            		// 执行插入操作
            		intRow += pstmtInsert.executeUpdate();
            	}
            }
        } catch (SQLException sqlException) {
        	// Set before rethrowing so finally passes true to closeTransactionConnection.
        	abortTransaction = true;
            throw sqlException;
        } finally {
            try {
                if (pstmtInsert != null) {
                	pstmtInsert.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (pstmtUpdate != null) {
                	pstmtUpdate.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            ConnectionManager.closeTransactionConnection(con, abortTransaction);
        }
        return intRow;
	}
	
	/**
	 * 查询某用户是否已有某条记录
	 */
	private boolean isHasMeet(String strMainDocID, long longUserID) {
		// Errors are printed and read as no meeting, so callers cannot tell a failed check from an
		// absent row.
		boolean bResult = false;
        String sql = "SELECT * FROM MEETING WHERE MAIN_DOC_ID=? AND USERID=?";
        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            con = ConnectionManager.getConnection();
            pstmt = con.prepareStatement(sql);
            pstmt.setString(1, strMainDocID);
            pstmt.setLong(2, longUserID);
            rs = pstmt.executeQuery();
            if (rs.next()) {
            	bResult = true;
            }
        } catch (Exception exp) {
        	exp.printStackTrace();
		} finally {
            try {
                if (rs != null) {
                	rs.close();
                }
            } catch (SQLException sqle) {
                sqle.printStackTrace();
            }
            try {
                if (pstmt != null) {
                	pstmt.close();
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            }
            try {
                if (con != null) {
                    con.close();
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }
        return bResult;
	}
	
	/**
	 * 判断一条MSS_YZG_DATA记录在数据库中是否已存在
	 */
	private boolean isHasMSSYzgData(Connection con, MSSYzgData mssYzgData) {
		// Runs on the caller's connection and closes only its own statement and result set; the
		// connection stays open for the caller. The while loop reads the single COUNT(*) row, and
		// any error prints and yields false.
		boolean bResult = false;
        String sql = "SELECT COUNT(*) FROM MSS_YZG_DATA WHERE MAIN_DOC_ID=?";
        String mainDocID = mssYzgData.getMainDocID();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = con.prepareStatement(sql);
            stmt.setString(1, mainDocID);
            rs = stmt.executeQuery();
            int intCount = 0;
            while (rs.next()) {
            	intCount = rs.getInt(1);
            }
            if (intCount > 0) {
            	bResult = true;
            }
        } catch (Exception exp) {
        	exp.printStackTrace();
		} finally {
            try {
                if (rs != null) {
                	rs.close();
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            }
            try {
                if (stmt != null) {
                	stmt.close();
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }
        return bResult;
	}
	
	/**
	 * 根据主文档ID获取阅读记录列表
	 * 
	 */
	public List getToreadByMainDocID(String strMainDocID) throws RemoteException, SQLException {
		// Maps each TOREAD row of the document to a Toread bean, using the column names
		// insertToread writes. Any exception is printed and the beans mapped so far are returned,
		// so a failure can look like a short or empty list.
		List listResult = new ArrayList();
		String sql = "SELECT * FROM TOREAD WHERE MAIN_DOC_ID=?";
		Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            con = ConnectionManager.getConnection();
            pstmt = con.prepareStatement(sql);
            pstmt.setString(1, strMainDocID);
            rs = pstmt.executeQuery();
            Toread toread = null;
            while (rs.next()) {
            	toread = new Toread();
				toread.setId(rs.getInt("ID"));
				toread.setMainDocID(rs.getString("MAIN_DOC_ID"));
				toread.setUserName(rs.getString("USERNAME"));
				toread.setUrl(rs.getString("URL"));
				toread.setDbID(rs.getInt("DB_ID"));
				toread.setTitle(rs.getString("TITLE"));
				toread.setFlowName(rs.getString("FLOW_NAME"));
				toread.setCurrNode(rs.getString("CURR_NODE"));
				toread.setPrevNode(rs.getString("PREV_NODE"));
				toread.setPrevUserName(rs.getString("PREV_USERNAME"));
				toread.setAuthor(rs.getString("AUTHOR"));
				toread.setUnit(rs.getString("UNIT"));
				toread.setCreatedTime(rs.getDate("CREATED_TIME"));
				toread.setStartTime(rs.getDate("START_TIME"));
				toread.setRequestTime(rs.getDate("REQUEST_TIME"));
				toread.setEndTime(rs.getDate("END_TIME"));
				toread.setLimitTime(rs.getInt("LIMIT_TIME"));
				toread.setLimitHour(rs.getInt("LIMIT_HOUR"));
				toread.setLimitMinute(rs.getInt("LIMIT_MINUTE"));
				toread.setCheck(rs.getInt("CHECKED"));
				toread.setPressNo(rs.getInt("PRESS_NO"));
				toread.setPressStTime(rs.getDate("PRESS_START_DATE"));
				toread.setPressEndTime(rs.getDate("PRESS_END_DATE"));
				toread.setDestUnit(rs.getString("DEST_UNIT"));
				toread.setInstDeg(rs.getInt("INST_DEG"));
				toread.setCityID(rs.getInt("CITY_ID"));
				toread.setUserID(rs.getInt("USER_ID"));
				toread.setOpinion(rs.getString("OPINION"));
				toread.setHisNode(rs.getString("HIS_NODE"));
				listResult.add(toread);
            }
        } catch (Exception exp) {
        	exp.printStackTrace();
		} finally {
            try {
                if (rs != null) {
                	rs.close();
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            }
            try {
                if (pstmt != null) {
                	pstmt.close();
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            }
            try {
                if (con != null) {
                    con.close();
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }
		return listResult;
	}

	/**
	 * 沿结束时间与开始时间的衔接向前追溯，查询得到最早的到达时间
	 */
	public String getEarliestStartTime(String mainDocID, int dbID, int nodeID, int deptID, String startTime) throws RemoteException,java.sql.SQLException, ApplicationException{
        String reValue = "";		// 返回值
        // Maps each finished record's END_TIME text to its START_TIME text, both cut to 19
        // characters, so the chain can be followed from an end back to its start.
        Hashtable htable = new Hashtable();	// 缓存map对象
		Connection conn=null;
        PreparedStatement pstmt = null;
		ResultSet rs = null;
        String sql = "";
        
        try	{
        	// 参数错误检查
        	if (mainDocID.equals("")) {
        		throw new RemoteException("参数错误：主文档ID不能为空！");
        	}
        	if (dbID == -1) {
        		throw new RemoteException("参数错误：数据库ID不能为空！");
        	}
        	if (startTime == null) {
        		throw new RemoteException("参数错误：到达时间不能为空！");
        	}
        	if (nodeID == -1 && deptID == -1) {
        		throw new RemoteException("参数错误：节点ID和部门ID不能同时为空！");
        	}
        	
        	// When both nodeID and deptID are given, the department query assigned second wins,
        	// and the binding below also picks deptID, so query and parameter always agree.
        	if (nodeID != -1) {
        		sql = "select * from EFFI_MONITOR where main_doc_id=? and  db_id=? and curr_node_id=? and END_TIME IS NOT NULL order by start_time";	
        	}
        	
        	if (deptID != -1) {
        		sql = "select * from EFFI_MONITOR where main_doc_id=? and  db_id=? and USER_DEPT_ID2=? AND END_TIME IS NOT NULL order by start_time";
        	}
        	
        	conn=ConnectionManager.getConnection();
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, mainDocID);
            pstmt.setInt(2, dbID);
            if (deptID == -1) {
            	pstmt.setInt(3, nodeID);
            } else {
            	pstmt.setInt(3, deptID);
            }
              
            rs = pstmt.executeQuery();
            while (rs.next()) {
            	// Two records ending in the same second share one key, and the later-read one,
            	// which has the later start since rows come ordered by start_time, overwrites the
            	// earlier.
            	htable.put(rs.getString("END_TIME").substring(0,19), rs.getString("START_TIME").substring(0,19));
            }
            
            // The walk finds the record that ended when startTime began, takes its start, and
            // repeats. Example: record A ran T1 to T2 and B ran T2 to T3; with startTime T3 the
            // map gives T2, T2 gives T1, T1 has no entry, so T1 is returned. If nothing ended at
            // startTime, startTime itself is returned.
            if (htable.get(startTime) != null) {
            	String tmpDate = (String)htable.get(startTime);
            	while (!tmpDate.equals("")) {
            		reValue = tmpDate;
            		if (htable.get(tmpDate) == null) {
            			tmpDate = "";
            		} else {
            			// Each followed entry is removed, so a chain that loops back on itself
            			// ends instead of cycling forever.
            			tmpDate = htable.remove(tmpDate).toString().substring(0,19);
            		}
            	}
            } else {
            	reValue = startTime;
            }
            // Returning inside try still runs finally, which closes the result set, statement and
            // connection and empties the map.
            return reValue;	// 返回最早到达时间
        } catch (SQLException sqlException) {
            throw sqlException;
        } finally {
            try {
                if (rs != null) {
                	rs.close();
                }
                htable.clear();
                htable = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            rs = null;
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
	
	/**
	 * 更新效能监察记录的END_TIME、IS_BACK及各项实际用时字段
	 */
	public int updateEffiMonitor(EffiMonitor em) throws RemoteException,java.sql.SQLException, ApplicationException{
		Connection conn=null;
        PreparedStatement pstmt = null;
        // The row is found by document, database ID, user and the exact start timestamp, so
        // getStartTime must carry the same instant that was stored.
        String sqlUpdate = "UPDATE EFFI_MONITOR SET end_time=?,is_back=?, fact_time_person=?, fact_time_node=?, fact_time_dept=? where main_doc_id=? and  db_id=? and user_id=? and start_time=?";
        
        int resultNum = 0;
        try {
        	// Same argument checks as insertEffiMonitor; a null mainDocID fails with
        	// NullPointerException on equals.
        	if (em.getMainDocID().equals("")) {
        		throw new RemoteException("参数错误：主文档ID为空！");
        	}
        	
        	if (em.getUserID() == -1) {
        		throw new RemoteException("参数错误：用户ID为空！");
        	}
        	
        	if (em.getDbID() == -1) {
        		throw new RemoteException("参数错误：数据库ID为空！");
        	}
        	
        	if (em.getStartTime() == null) {
        		throw new RemoteException("参数错误：到达时间为空！");
        	}
        	
        	conn = ConnectionManager.getConnection();
        	int m=1;
       		pstmt = conn.prepareStatement(sqlUpdate);
       		if (em.getEndTime() != null){
               	pstmt.setTimestamp(m++, new java.sql.Timestamp(em.getEndTime().getTime()));
            }else{
               	pstmt.setTimestamp(m++, null);
            }
       		pstmt.setString(m++, em.getIsBack());
       		pstmt.setDouble(m++, em.getFactTimePerson());
       		pstmt.setDouble(m++, em.getFactTimeNode());
       		pstmt.setDouble(m++, em.getFactTimeDept());
       		pstmt.setString(m++, em.getMainDocID());
       		pstmt.setInt(m++, em.getDbID());
       		pstmt.setInt(m++, em.getUserID());
       		
       		// Bound without a null branch because the check above has already rejected a null
       		// start time.
       		pstmt.setTimestamp(m++, new java.sql.Timestamp(em.getStartTime().getTime()));
       		
            resultNum = pstmt.executeUpdate();
        } catch (SQLException sqlException) {
        	sqlException.printStackTrace();
            throw sqlException;
        } finally {
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resultNum;
	}

	/**
	 * 新加/更新一条效能监察到达信息记录，已存在则更新
	 */
	public int insertEffiMonitor(EffiMonitor em) throws RemoteException,java.sql.SQLException, ApplicationException{
		Connection conn=null;
        PreparedStatement pstmt = null;		// 新加
		// The insert has 25 placeholders; the update below has 23 SET and 4 WHERE placeholders, 27
		// in all.
		String sqlInsert = "INSERT INTO EFFI_MONITOR(main_doc_id, db_id, serial_number, " +
				" projectname, doc_id, prev_node_id, prev_node_name, curr_node_id, curr_node_name, " +
				" city_id, author_id, author_name, user_id, user_name, user_dept_id2, user_dept_name2, " +
				" user_dept_id3, user_dept_name3, is_back, limit_day, limit_hour, limit_minute, inst_deg, " +
				" start_time, request_time)VALUES(?,?,?,?,?,?,?,?,?,?," +
				"?,?,?,?,?,?,?,?,?,?," +
				"?,?,?,?,?)";
		
		String sqlUpdate = "UPDATE EFFI_MONITOR SET serial_number=?," +
				"projectname=?, doc_id=?,prev_node_id=?,prev_node_name=?,curr_node_id=?,curr_node_name=?, " +
				" city_id=?,author_id=?, author_name=? ,user_id=?, user_name=?, user_dept_id2=?, user_dept_name2=?, " +
				" user_dept_id3=?, user_dept_name3=?,is_back=?,limit_day=?,limit_hour=? ,limit_minute=?, inst_deg=?," +
				"start_time=?,request_time=? where main_doc_id=? and  db_id=? and user_id=? and start_time=?";
		
        int resultNum = 0;
        try {
        	if (em.getMainDocID().equals("")) {
        		throw new RemoteException("参数错误：主文档ID为空！");
        	}
        	
        	if (em.getUserID() == -1) {
        		throw new RemoteException("参数错误：用户ID为空！");
        	}
        	
        	if (em.getDbID() == -1) {
        		throw new RemoteException("参数错误：数据库ID为空！");
        	}
        	
        	if (em.getStartTime() == null) {
        		throw new RemoteException("参数错误：到达时间为空！");
        	}
        	
        	conn = ConnectionManager.getConnection();
        	pstmt = conn.prepareStatement(sqlInsert);
        	// 先判断是否存在, true为存在,false为不存在
        	boolean hasEM=isHasEffiMonitor(em.getMainDocID(),em.getDbID(),em.getUserID(),em.getStartTime());
        	pstmt.close();
        	int m=1;
        	// The insert path binds main_doc_id and db_id first, the two columns the update leaves
        	// out of its SET list; both statements then share the same 23-column sequence from
        	// serial_number to request_time.
        	if (false==hasEM) {
        		pstmt = conn.prepareStatement(sqlInsert);
        		pstmt.setString(m++, em.getMainDocID());
        		pstmt.setInt(m++, em.getDbID());
        	} else {
            	pstmt = conn.prepareStatement(sqlUpdate);
        	}
        	
        	// Shared block: the insert fills positions 3 to 25, the update positions 1 to 23, so m
        	// counts on from wherever the branch above left it.
        	pstmt.setString(m++, em.getSerialNumber());
        	pstmt.setString(m++, em.getProjectName());
        	pstmt.setString(m++, em.getDocID());
        	pstmt.setString(m++, em.getPrevNodeID());
        	pstmt.setString(m++, em.getPrevNodeName());
        	
        	pstmt.setInt(m++, em.getCurrNodeID());
        	pstmt.setString(m++, em.getCurrNodeName());
        	pstmt.setInt(m++, em.getCity());
        	pstmt.setInt(m++, em.getAuthorID());
        	pstmt.setString(m++, em.getAuthorName());
        	
        	pstmt.setInt(m++, em.getUserID());
        	pstmt.setString(m++, em.getUserName());
        	pstmt.setInt(m++, em.getUserDeptID2());
        	pstmt.setString(m++, em.getUserDeptName2());
        	pstmt.setInt(m++, em.getUserDeptID3());
        	pstmt.setString(m++, em.getUserDeptName3());
        	
        	pstmt.setString(m++, em.getIsBack());
        	pstmt.setInt(m++, em.getLimitDay());
        	pstmt.setInt(m++, em.getLimitHour());
        	pstmt.setInt(m++, em.getLimitMinute());
        	pstmt.setInt(m++, em.getInstDeg());
    	
        	if(em.getStartTime()!=null){
               	pstmt.setTimestamp(m++, new java.sql.Timestamp(em.getStartTime().getTime()));
            }else{
               	pstmt.setTimestamp(m++, null);
            }
        	if(em.getRequestTime()!=null){
            	pstmt.setTimestamp(m++, new java.sql.Timestamp(em.getRequestTime().getTime()));
        	}else{
            	pstmt.setTimestamp(m++, null);
        	}
        	
        	// Only the update has the four WHERE placeholders, 24 to 27. start_time is both set
        	// and matched with the same value, so the row's key does not change.
        	if (true==hasEM) {
           		pstmt.setString(m++, em.getMainDocID());
           		pstmt.setInt(m++, em.getDbID());
           		pstmt.setInt(m++, em.getUserID());
           		pstmt.setTimestamp(m++, new java.sql.Timestamp(em.getStartTime().getTime()));
        	} 
            resultNum = pstmt.executeUpdate();
        } catch (SQLException sqlException) {
        	sqlException.printStackTrace();
            throw sqlException;
        } finally {
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resultNum;
	}
	/**
	 * Returns every EFFI_MONITOR row for the document and database ID as a disconnected
	 * CachedRowSet; the return inside try still lets finally close the result set, statement and
	 * connection.
	 */
	public CachedRowSet getEffiMonitor(String mainDocID,int db_ID) throws RemoteException,java.sql.SQLException, ApplicationException{
	       String sql = "select * from EFFI_MONITOR where MAIN_DOC_ID=? and DB_ID=? ";
		   Connection conn=null;
           PreparedStatement pstmt = null;
           ResultSet rs = null;
           CachedRowSet crs = null;
           try{   
                 conn=ConnectionManager.getConnection();
                 pstmt = conn.prepareStatement(sql);
                 pstmt.setString(1,mainDocID);
                 pstmt.setInt(2, db_ID);
                 rs = pstmt.executeQuery();
                 crs = new CachedRowSet();
                 crs.populate(rs);
                 return crs;
              }catch (SQLException sqle){
                 sqle.printStackTrace();
                 throw sqle;
              }finally{
                 try {
                     if (rs != null) {
                         rs.close();
                     }
                 } catch (Exception e) {
                     e.printStackTrace();
                 }
                 try {
                     if (pstmt != null) {
                         pstmt.close();
                     }
                 } catch (Exception e) {
                     e.printStackTrace();
                 }
                 try{
                     if(conn!=null){
                         conn.close();
                     }
                 }catch(Exception e){
                     e.printStackTrace();
                 }
              }
	}
    /**
     * 判断是否存在效能监察记录
     * @param mainDocID
     * @param db_ID
     * @param userID
     * @param startTime
     * @return
     * @throws RemoteException
     * @throws java.sql.SQLException
     * @throws ApplicationException
     */
    public  boolean isHasEffiMonitor(String mainDocID,int db_ID,int userID,Date startTime) throws RemoteException,java.sql.SQLException, ApplicationException{
       // A match needs the exact start timestamp. A null startTime binds NULL, and start_time =
       // NULL is never true in SQL, so the result is then false.
       String sql = "select * from EFFI_MONITOR where main_doc_id=? and  db_id=? and user_id=? and start_time=?";
	   Connection conn=null;
       PreparedStatement pstmt = null;
       ResultSet rs = null;
       
       try{   
             conn=ConnectionManager.getConnection();
             pstmt = conn.prepareStatement(sql);
             pstmt.setString(1,mainDocID);
             pstmt.setInt(2, db_ID);
             pstmt.setInt(3,userID);
             if(startTime!=null){
                pstmt.setTimestamp(4, new java.sql.Timestamp(startTime.getTime()));
             }else{
                pstmt.setTimestamp(4, null);
             }
             rs = pstmt.executeQuery();
             if(rs.next()){
                 return true;
             }else{
                 return false;
             }
          }catch (SQLException sqle){
             sqle.printStackTrace();
             throw sqle;
          }finally{
             try {
                 if (rs != null) {
                     rs.close();
                 }
             } catch (Exception e) {
                 e.printStackTrace();
             }
             try {
                 if (pstmt != null) {
                     pstmt.close();
                 }
             } catch (Exception e) {
                 e.printStackTrace();
             }
             try{
                 if(conn!=null){
                     conn.close();
                 }
             }catch(Exception e){
                 e.printStackTrace();
             }
          }
     }
    /**
     * 保存机票信息
     * @param flightsInfo
     * @return boolean
     * @throws RemoteException
     * @throws SQLException
     * @throws ApplicationException
     */
    public boolean insertFlightsInfo(FlightsInfo flightsInfo)throws RemoteException,java.sql.SQLException, ApplicationException{
    	// Returns true once FlightsInfoManager's insert completes; an SQLException is printed and
    	// rethrown, so false is never returned.
    	try{    
            FlightsInfoManager.getInstance().insertFlightInfo(flightsInfo);
            return true;
        }catch (SQLException sqle){
              sqle.printStackTrace();
              throw sqle;
        }finally{
              // Setting the parameter to null affects only this method's local reference, not the
              // caller's object.
              flightsInfo = null;
        }
    }
    
    /**
     * 3DES加密
     * @param src 原文
     * @return String 密文
     * @throws RemoteException
     */
    public String encrypt3DES(String src) throws RemoteException{
        // Returns whatever ThreeDES.encrypt3DES produces for src, unchanged.
        return ThreeDES.encrypt3DES(src);
    }
    
}
