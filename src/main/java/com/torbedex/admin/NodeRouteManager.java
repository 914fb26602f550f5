/*
 * Keeps every NODE_ROUTE row in memory as one static list in descending route-ID order, which all
 * the static methods read and change. The singleton constructor fills it through loadAll, and
 * reloadAll() rebuilds it from the whole table. reloadAll(lastTime) asks data_action which route
 * records changed since a timestamp, then refreshes only those rows through load, or rebuilds
 * everything when the ID string is long. Create, update and delete write to the database through
 * NodeRoute first and then adjust the list, while the lookup methods scan the list or search it
 * with find.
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
import java.util.Iterator;

import sun.jdbc.rowset.CachedRowSet;

/*******************************************************************************
 * @Description:节点路由处理类。
 * 			<br>内存中保存所有节点路由数据。
 ******************************************************************************/

public class NodeRouteManager {
	/**
	 * Rows arrive in descending ROUTE_ID order, the same order insertMemory keeps, so a list built
	 * here and one extended later agree.
	 */
	private static final String LOAD_ROUTE = "SELECT * FROM NODE_ROUTE "
			+ "ORDER BY ROUTE_ID DESC";

	private static final String DELETE_ROUTE_BY_NODEID = "DELETE FROM NODE_ROUTE "
			+ "WHERE START_NODE = ? OR ARRIVE_NODE = ?";
	/**
	 * Parameter 1 is a timestamp string in the format given to to_date, and parameter 2 is the
	 * table name; distinct returns a record changed several times only once.
	 */
	private static final String GET_IDLIST_SQL="select distinct record_id from data_action where act_time >=to_date(?,'yyyy-mm-dd hh24:mi:ss') and table_name=?";
	// memory 保全部的节点路由
	protected static BinarySearchList memory = new BinarySearchList();

	/**
	 * Set by the first getInstance call and cleared by reloadAll(); the instance itself holds no
	 * data, only the static list.
	 */
	protected static NodeRouteManager _instance = null;

	protected NodeRouteManager() throws ApplicationException {
		loadAll();
	}

	/**
	 * The first call runs the constructor and so a full database load; later calls return the same
	 * object without touching the database.
	 */
	public static NodeRouteManager getInstance() throws ApplicationException {
		if (_instance == null) {
			_instance = new NodeRouteManager();
		}
		return _instance;
	}

	/**
	 * Clearing the instance makes getInstance run the constructor again, so loadAll reads the
	 * whole table and swaps in a new list.
	 */
	public synchronized static void reloadAll() throws ApplicationException {
		_instance = null;
		getInstance();
	}

	/***************************************************************************
	 * @Description:更新缓存
	 * @Return void
	 ***************************************************************************/
	public synchronized static void reloadAll(String lastTime)
			throws ApplicationException {
		CachedRowSet crs = null;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			conn = ConnectionManager.getConnection();
			pstmt = conn.prepareStatement(GET_IDLIST_SQL);
			pstmt.setString(1, lastTime);
			pstmt.setString(2, "node_route");
			rs = pstmt.executeQuery();
			crs = new CachedRowSet();
			crs.populate(rs);
			// Each ID is prefixed with a comma: IDs 12 and 7 give ",12,7" (length 5), substring(1)
			// turns it into "12,7" for load, and no rows give "", which triggers nothing.
			String routeIDList = "";
			StringBuffer sbuf = new StringBuffer();
			while (crs.next()) {
				sbuf.append(",");
				sbuf = sbuf.append(crs.getString("record_id"));
			}
			routeIDList = sbuf.toString();
			if (routeIDList.length() > 1) {
				// Once the joined string reaches 500 characters, a full reload is done instead of
				// a partial one.
				if (routeIDList.length() < 500) {
					routeIDList = routeIDList.substring(1);
					load(routeIDList);
				} else {
					// Java monitors are reentrant, so calling this synchronized method from inside
					// the synchronized reloadAll(String) does not block.
					reloadAll();
				}
			}
		} catch (Exception ex) {
			// Any failure, including one from load or the full reload, is printed and passed on.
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

	/***************************************************************************
	 * @Description:根据路由ID列表重新加载路由
	 * @Return void
	 ***************************************************************************/
	private synchronized static void load(String routeIDList)
			throws ApplicationException {
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		NodeRoute nodeRoute = null;
		FindableList tempMemory = new FindableList();
		try {
			
			// The list is split on commas and turned into ints, with 0 passed as StrUtil.toInt's
			// second argument.
			int[] routeIDs = StrUtil.toInt(StrUtil.split(routeIDList, ","), 0);
			// 只用解析后的数字ID拼接查询条件
			StringBuffer idBuf = new StringBuffer();
			// Rebuilds the text from the int array: [12, 7] becomes "12,7", which goes into the IN
			// clause.
			for(int i = 0;i<routeIDs.length;i++) {
				if (i > 0) {
					idBuf.append(",");
				}
				idBuf.append(routeIDs[i]);
			}
			
			con = ConnectionManager.getConnection();
			pstmt = con.prepareStatement("SELECT * FROM NODE_ROUTE where ROUTE_ID in("
					+ idBuf.toString() + ") ORDER BY ROUTE_ID desc");
			rs = pstmt.executeQuery();
			// Each listed route is removed once the query has run so the loop can put back the
			// current row. A route deleted from the database stays out of memory, because the
			// query returns nothing for it.
			for(int i = 0;i<routeIDs.length;i++) {
				// A NodeRoute built from just the ID is the key for remove, the same way
				// getNodeRoute searches with one.
				nodeRoute = new NodeRoute(routeIDs[i]);
				try {
					// Any exception from removing one ID is printed and the loop moves on to the
					// next ID.
					memory.remove(nodeRoute);
				}catch(Exception ex) {System.out.println(ex);}
			}
			while (rs.next()) {
				nodeRoute = new NodeRoute();
				nodeRoute.setRouteID(rs.getInt("ROUTE_ID"));
				nodeRoute.setStartNode(rs.getInt("START_NODE"));
				nodeRoute.setRouteType(rs.getInt("ROUTE_TYPE"));
				nodeRoute.setArriveNode(rs.getInt("ARRIVE_NODE"));
				nodeRoute.setIsDefaultNode(rs
						.getInt("ISDEFAULT_NODE"));
				nodeRoute.setHandleID(rs.getInt("HANDLE_ID"));
				nodeRoute.setHandleKey(StrUtil.toString(rs
						.getString("HANDLE_KEY")));
				nodeRoute.setKeyShow(StrUtil.toString(rs
						.getString("KEY_SHOW")));
				nodeRoute.setDomainName(StrUtil.toString(rs
						.getString("DOMAIN_NAME")));
				nodeRoute.setOperator(StrUtil.toString(rs
						.getString("OPERATOR")));
				nodeRoute.setResult(StrUtil.toString(rs
						.getString("RESULT")));
				nodeRoute
						.setNote(StrUtil.toString(rs.getString("NOTE")));
				nodeRoute.setIsSM(rs.getInt("ISSM"));
				nodeRoute.setSubForm(StrUtil.toString(rs
						.getString("SUB_FORM")));
				nodeRoute.setFirstSel(rs.getInt("FIRST_SEL"));
				nodeRoute.setProGroup(StrUtil.toString(rs
						.getString("PRO_GROUP")));
				nodeRoute.setProUser(StrUtil.toString(rs
						.getString("PRO_USER")));
				nodeRoute.setHandleID2(rs.getInt("HANDLE_ID2"));
				nodeRoute.setHandleKey2(StrUtil.toString(rs
						.getString("HANDLE_KEY2")));
				nodeRoute.setKeyShow2(StrUtil.toString(rs
						.getString("KEY_SHOW2")));

				nodeRoute
						.setAffixItem(rs.getInt("AFFIX_ITEM"));
				nodeRoute.setDefProUser(StrUtil.toString(rs
						.getString("DEF_PRO_USER")));
				nodeRoute
						.setUserKeyShow(StrUtil.toString(rs
								.getString("USER_KEY_SHOW")));
				nodeRoute.setMuxRouteKey(StrUtil.toString(rs
						.getString("MUX_ROUTE_KEY")));
				nodeRoute.setKeyShow3(StrUtil.toString(rs
						.getString("KEY_SHOW3")));
				nodeRoute.setDominoFormula(StrUtil.toString(rs.getString("DOMINO_FORMULA")));
				tempMemory.add(nodeRoute);

				// insertMemory puts each fetched row back at its descending position, so the list
				// stays ordered after a partial reload.
				insertMemory(nodeRoute);
			}
		} catch (java.sql.SQLException sqlExcep) {
			throw new ApplicationException(sqlExcep.toString());
		} catch (Exception ex) {System.out.println(ex);}
		finally {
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

	private void loadAll() throws ApplicationException {
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// Rows go into a new list that replaces memory only after every row has been read; on an
		// SQLException the old list stays in place.
		BinarySearchList tempMemory = new BinarySearchList();
		tempMemory.clear();
		try {
			con = ConnectionManager.getConnection();
			pstmt = con.prepareStatement(LOAD_ROUTE);
			rs = pstmt.executeQuery();
			NodeRoute nodeRoute = null;
			while (rs.next()) {
				nodeRoute = new NodeRoute();
				nodeRoute.setRouteID(rs.getInt("ROUTE_ID"));
				nodeRoute.setStartNode(rs.getInt("START_NODE"));
				nodeRoute.setRouteType(rs.getInt("ROUTE_TYPE"));
				nodeRoute.setArriveNode(rs.getInt("ARRIVE_NODE"));
				nodeRoute.setIsDefaultNode(rs
						.getInt("ISDEFAULT_NODE"));
				nodeRoute.setHandleID(rs.getInt("HANDLE_ID"));
				nodeRoute.setHandleKey(StrUtil.toString(rs
						.getString("HANDLE_KEY")));
				nodeRoute.setKeyShow(StrUtil.toString(rs
						.getString("KEY_SHOW")));
				nodeRoute.setDomainName(StrUtil.toString(rs
						.getString("DOMAIN_NAME")));
				nodeRoute.setOperator(StrUtil.toString(rs
						.getString("OPERATOR")));
				nodeRoute.setResult(StrUtil.toString(rs
						.getString("RESULT")));
				nodeRoute
						.setNote(StrUtil.toString(rs.getString("NOTE")));
				nodeRoute.setIsSM(rs.getInt("ISSM"));
				nodeRoute.setSubForm(StrUtil.toString(rs
						.getString("SUB_FORM")));
				nodeRoute.setFirstSel(rs.getInt("FIRST_SEL"));
				nodeRoute.setProGroup(StrUtil.toString(rs
						.getString("PRO_GROUP")));
				nodeRoute.setProUser(StrUtil.toString(rs
						.getString("PRO_USER")));
				nodeRoute.setHandleID2(rs.getInt("HANDLE_ID2"));
				nodeRoute.setHandleKey2(StrUtil.toString(rs
						.getString("HANDLE_KEY2")));
				nodeRoute.setKeyShow2(StrUtil.toString(rs
						.getString("KEY_SHOW2")));

				nodeRoute
						.setAffixItem(rs.getInt("AFFIX_ITEM"));
				nodeRoute.setDefProUser(StrUtil.toString(rs
						.getString("DEF_PRO_USER")));
				nodeRoute
						.setUserKeyShow(StrUtil.toString(rs
								.getString("USER_KEY_SHOW")));
				nodeRoute.setMuxRouteKey(StrUtil.toString(rs
						.getString("MUX_ROUTE_KEY")));
				nodeRoute.setKeyShow3(StrUtil.toString(rs
						.getString("KEY_SHOW3")));
				nodeRoute.setDominoFormula(StrUtil.toString(rs
						.getString("DOMINO_FORMULA")));
				tempMemory.add(nodeRoute);
			}
			// Readers that already hold the old list keep it, and callers that come afterwards see
			// the new one.
			memory = tempMemory;
			pstmt.close();
		} catch (SQLException ex) {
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
	 * The database insert comes first; if insertIntoDb throws, the list is left unchanged.
	 */
	public static void createNodeRoute(NodeRoute nodeRoute)
			throws ApplicationException {
		nodeRoute.insertIntoDb();
		// 放入内存中
		insertMemory(nodeRoute);
	}

	/**
	 * Finds the first entry with a smaller route ID and inserts in front of it. With IDs [9,5,2],
	 * adding 6 fails against 9, matches 5 at i=1 and gives [9,6,5,2]. An ID smaller than all, or
	 * any ID into an empty list, is added at the end, and an ID equal to one already there goes
	 * after it.
	 */
	private synchronized static void insertMemory(NodeRoute nodeRoute) {
		for (int i = 0; i < memory.size(); i++) {
			if (nodeRoute.getRouteID() > ((NodeRoute) memory.get(i))
					.getRouteID()) {
				memory.add(i, nodeRoute);
				return;
			}
		}
		memory.add(memory.size(), nodeRoute);
	}

	/**
	 * Saves to the database first, then puts the new object at the position find returns for its
	 * route ID.
	 */
	public synchronized static void updateNodeRoute(NodeRoute nodeRoute)
			throws ApplicationException {
		nodeRoute.saveToDb();
		int index = memory.find(nodeRoute);
		memory.set(index, nodeRoute);
	}

	/**
	 * The route object is taken from memory by ID, deleted from the database, then removed from
	 * the list.
	 */
	public synchronized static void deleteNodeRoute(int nodeRouteID)
			throws ApplicationException {
		NodeRoute nodeRoute = getNodeRoute(nodeRouteID);
		nodeRoute.deleteFromDb();
		memory.remove(nodeRoute);
	}

	/**
	 * A NodeRoute holding only the ID is the search key; a negative index from find means the
	 * route is not in memory, and null is returned.
	 */
	public static NodeRoute getNodeRoute(int ID) {
		NodeRoute nodeRoute = new NodeRoute(ID);
		int index = memory.find(nodeRoute);
		if (index >= 0)
			return (NodeRoute) memory.get(index);
		else
			return null;
	}

	/**
	 * Iterates the list in descending route-ID order.
	 */
	public static Iterator getAll() {
		return memory.iterator();
	}

	/**
	 * Collects routes that start at nodeID, checking every entry in the list.
	 */
	public static BinarySearchList getMemoryByNodeID(int nodeID) {
		BinarySearchList routes = new BinarySearchList();
		NodeRoute route = null;
		for (int i = 0; i < memory.size(); i++) {
			route = (NodeRoute) memory.get(i);
			if (route.getStartNode() == nodeID) {
				routes.add(route);
			}
		}
		return routes;
	}

	/**
	 * Collects the start node, looked up through FlowNodeManager, of each route that arrives at
	 * nodeID.
	 */
	public static BinarySearchList getAllArrNode(int nodeID) {
		BinarySearchList nodes = new BinarySearchList();
		NodeRoute route = null;
		for (int i = 0; i < memory.size(); i++) {
			route = (NodeRoute) memory.get(i);
			if (route.getArriveNode() == nodeID) {
				nodes.add(FlowNodeManager
						.getFlowNode(route.getStartNode()));
			}
		}
		return nodes;
	}

	/**
	 * Like getAllArrNode, but returns the route objects themselves rather than their start nodes.
	 */
	public static BinarySearchList getAllRoute(int nodeID) {
		BinarySearchList routes = new BinarySearchList();
		NodeRoute route = null;
		for (int i = 0; i < memory.size(); i++) {
			route = (NodeRoute) memory.get(i);
			if (route.getArriveNode() == nodeID) {
				routes.add(route);
			}
		}
		return routes;
	}

	// 根据节点ID取得到达节点。
	public static Iterator getByNodeID(int nodeID) {
		return getMemoryByNodeID(nodeID).iterator();
	}

	// 根据节点ID取得到达节点名称。联合成一个字串。
	public static String getNameByNodeID(int nodeID) {
		// For routes starting at nodeID, arrive-node names "A" and "B" build ",A,B", which is
		// returned as "A,B"; a route whose name lookup throws is skipped by the empty catch.
		StringBuffer sbuf = new StringBuffer();
		NodeRoute route = null;
		String nodeNames = null;
		for (int i = 0; i < memory.size(); i++) {
			try {
				route = (NodeRoute) memory.get(i);
				if (route.getStartNode() == nodeID) {
					sbuf.append(","
							+ FlowNodeManager.getFlowNode(
									route.getArriveNode()).getNodeName());
				}
			} catch (Exception ex) {
			}
		}

		nodeNames = sbuf.toString();
		if (nodeNames.length() > 0)
			return sbuf.toString().substring(1);
		else
			return "";

	}

	/**
	 * Checks memory only, not the database, and returns true at the first route with the same
	 * start and arrive pair.
	 */
	public static boolean checkSame(int startNode, int arriveNode)
			throws ApplicationException {
		// 1。在内存中查找是否已有相同的..存在则返回true..
		NodeRoute route = null;
		for (int i = 0; i < memory.size(); i++) {
			route = (NodeRoute) memory.get(i);
			if (route.getStartNode() == startNode
					&& route.getArriveNode() == arriveNode)
				return true;
		}
		return false;
	}

	public synchronized static void deleteByNodeID(int nodeID) {
		Connection con = null;
		PreparedStatement pstmt = null;
		try {
			// The database delete runs first; if it throws an SQLException, that is printed only
			// and the list is left unchanged.
			con = ConnectionManager.getConnection();
			pstmt = con.prepareStatement(DELETE_ROUTE_BY_NODEID);
			pstmt.setInt(1, nodeID);
			pstmt.setInt(2, nodeID);
			pstmt.executeUpdate();
			// 在内存中删除
			NodeRoute route = null;
			for (int i = 0; i < memory.size(); i++) {
				route = (NodeRoute) memory.get(i);
				if (route.getStartNode() == nodeID
						|| route.getArriveNode() == nodeID) {
					// With routes [9,5,2] where 5 and 2 match, removing 5 at i=1 leaves [9,2]; i
					// drops back to 0, so the next pass checks 2 at index 1 and none is skipped.
					memory.remove(route);
					// 删除后下一个元素移到当前位置
					i--;
				}
			}

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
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

}
