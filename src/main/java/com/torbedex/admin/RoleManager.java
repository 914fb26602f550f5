/*
 * Keeps an in-memory list of roles loaded from Sys_Role, each role holding the ids of the
 * functions linked to it in Sys_RoleFunc. Role create, update and delete operations change both
 * the database and that list. loadAll builds a fresh list from two queries ordered by role id and
 * swaps it in. load rebuilds only the named roles, and the time-based reloadAll chooses between
 * these two paths by how many changed role ids the action log reports. Tree questions (children,
 * descendants, ancestry, path) scan the in-memory list by parent id, and each write passes an
 * audit entry built from the request to SysWebEditLogManager.
 */
package com.torbedex.admin;

import com.torbedex.ApplicationException;
import com.torbedex.FindableList;
import com.torbedex.database.ConnectionManager;
import com.torbedex.database.DatabaseUtils;
import com.list.LongList;
import com.list.SortedLongList;
import com.util.StrUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

import sun.jdbc.rowset.CachedRowSet;

/**
 * This class handles all of the database I/O and in memory access for Roles.
 * RoleManager contains the in memory list of Roles and handles all interactions
 * with the underlying database system. It is a singleton class which will load
 * all Roles from the database on initialization.
 */

public class RoleManager {

	/**
	 * Used only by loadAll, to warn about an SQLException before it is wrapped.
	 */
	static Logger logger = Logger.getLogger(RoleManager.class);
	/**
	 * Selects every column, and loadAll and load read them by position 1 to 7 (id, name, layer,
	 * parent id, has-child flag, homepage, note), so the column order of Sys_Role matters.
	 */
	private static final String LOAD_ALL_ROLE =
		"SELECT * FROM Sys_Role ORDER by roleID";
	/**
	 * Ordering by roleID and then functionID lets loadAll walk the role rows and function rows
	 * together in one merge pass.
	 */
	private static final String LOAD_FUNCTION_BY_ROLEID =
		"SELECT functionID,roleID FROM Sys_RoleFunc order by roleID, functionID";

	//获取指定日期之后跟角色相关的操作信息的sql
	private static final String GET_IDLIST_SQL =
		"select distinct record_id from data_action where table_name=? and "
			+ " act_time >=to_date(?,'yyyy-mm-dd hh24:mi:ss')";
	/**
	 * Removes action rows older than one hour (sysdate minus 1/24 of a day); load runs it after
	 * rebuilding roles.
	 */
	private static final String DEL_ACTION_SQL =
		"delete from sys_rolefunc_action where act_time < sysdate-1/24";

	/**
	 * Shared list of Role objects kept in ascending id order by insertMemory; lookups pass a Role
	 * built from just an id to find or remove, and loadAll replaces the whole reference.
	 */
	private static FindableList memory = new FindableList();
	/**
	 * Created lazily by getInstance; since the constructor runs loadAll, the first call fills
	 * memory.
	 */
	private static RoleManager _instance = null;

	/**
	 * Constructor for RoleManager.
	 * 
	 * @throws ApplicationException
	 */
	protected RoleManager() throws ApplicationException {
		loadAll();
	}

	public synchronized static void reloadAll()
		throws ApplicationException {
		// Dropping the instance makes getInstance construct a new one, whose constructor reloads
		// every role and replaces memory.
		_instance = null;
		getInstance();
	}
/***
 * 根据权限系统中的操作记录信息选择性的重新构造角色
 * (1)取出从lastTime到现在为止发生变化的角色ID
 * (2)变化的角色ID列表较短时只重新载入这些角色，否则重新载入所有角色
 * @param lastTime，开始载入角色的时间点
 *
 */
	  public synchronized static void reloadAll(String lastTime) throws ApplicationException {

	    // lastTime must match the 'yyyy-mm-dd hh24:mi:ss' pattern that the query hands to to_date.
	    Connection conn = null;
	    PreparedStatement pstmt = null;
	    ResultSet rs = null;
	    CachedRowSet crs = null;
	    try {
	      conn = ConnectionManager.getConnection();
	      pstmt = conn.prepareStatement(GET_IDLIST_SQL);
	      // Restricts the action records to those logged against sys_role, so only role ids are
	      // collected.
	      pstmt.setString(1, "sys_role");
	      pstmt.setString(2, lastTime);
	      rs = pstmt.executeQuery();
	      crs = new CachedRowSet();
	      crs.populate(rs);
	      String roleIDList = "";
	      StringBuffer sbuf = new StringBuffer();
	      while (crs.next()) {
	        // Each id is prefixed with a comma, so ids 3 and 17 build ",3,17".
	        sbuf.append(",");
	        sbuf = sbuf.append(crs.getString("record_id"));

	      }

	      roleIDList = sbuf.toString();

	      // No rows leave the string empty, so nothing is reloaded; any id makes it longer than
	      // one character.
	      if(roleIDList.length()>1){//表示权限系统中角色发生了变化了
	        // Below 200 characters the leading comma is cut, e.g. ",3,17" becomes "3,17" for load;
	        // at 200 or more every role is reloaded instead. The inner reloadAll takes the same
	        // class lock this thread already holds.
	        if(roleIDList.length()<200){
	          roleIDList = roleIDList.substring(1);
	          load(roleIDList);//数据量不是很大，获取相关角色信息进行重新构建
	        }else{
	        	reloadAll();//数据较大，全部重新构造
	        }
	      }

	    }catch (Exception ex ) {
			ex.printStackTrace();
			// Any failure, including one from load or the full reload, reaches the caller as an
			// ApplicationException carrying the exception's text.
			throw new ApplicationException(ex.toString());

		} finally {

			// Each resource is closed in its own try, so a failing close does not stop the ones
			// after it.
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
 * 重组权限系统角色信息
 *(1)删除原有角色信息
 *(2)重新载入角色信息
 * @param roleIDList.需要重新载入的角色ID
 */
	  public synchronized static void load(String roleIDList) throws ApplicationException {
	    Connection con = null;
	    PreparedStatement pstmt1 = null;
	    PreparedStatement pstmt2 = null;
	    ResultSet rs1 = null;
	    ResultSet rs2 = null;
	    CachedRowSet crs = null;
	    CachedRowSet crs2 = null;
	    String sql = "";
	    Role role = null;
	    FindableList tempMemory = new FindableList();

	    try {

	      int userID = 0;
	      int nodeID = 0;
	      role = null;
	      // The comma list becomes an int array with one element per id, e.g. "3,17" gives the two
	      // ids 3 and 17.
	      int[] roleIDs= StrUtil.toInt(StrUtil.split(roleIDList, ","), 0);

	      //按角色ID个数生成参数占位符
	      StringBuffer placeholders = new StringBuffer();
	      // One "?" per id, e.g. two ids give "?,?", so the ids are bound as parameters instead of
	      // being spliced into the SQL text.
	      for (int i = 0; i < roleIDs.length; i++) {
	        if (i > 0) {
	          placeholders.append(",");
	        }
	        placeholders.append("?");
	      }

	      con = ConnectionManager.getConnection();
	      sql = "SELECT * FROM Sys_Role where roleid in (" + placeholders +
	          ") ORDER by roleID ";
	      pstmt1 = con.prepareStatement(sql);
	      sql =
	          "SELECT functionID,roleID FROM Sys_RoleFunc where roleid in("
	          + placeholders + ") order by roleID, functionID";
	      pstmt2 = con.prepareStatement(sql);
	      // Both statements share the same placeholders and the same id order, so position i+1
	      // binds the same id in each.
	      for (int i = 0; i < roleIDs.length; i++) {
	        pstmt1.setInt(i + 1, roleIDs[i]);
	        pstmt2.setInt(i + 1, roleIDs[i]);
	      }

	      //一次性取出sys_role和sys_rolefunc中的记录
	      rs1 = pstmt1.executeQuery();
	      rs2 = pstmt2.executeQuery();
	      crs = new CachedRowSet();
	      crs2 = new CachedRowSet();
	      crs.populate(rs1);
	      crs2.populate(rs2);

	      LongList funcIDList = new SortedLongList();
	      int tempRoleID = 0;
	      int tempFuncID = 0;
	      // The first function row is read ahead; tempRoleID and tempFuncID hold it until the role
	      // it belongs to comes up. Both row sets ascend by role id.
	      if (crs2.next()) {
	        tempRoleID = crs2.getInt(2);
	        tempFuncID = crs2.getInt(1);
	      }
	      while (crs.next()) {

	        role = new Role();
	        role.setId(crs.getInt(1));
	        role.setName(crs.getString(2));
	        role.setLayer(crs.getInt(3));
	        role.setParentID(crs.getInt(4));
	        role.setHasChild(crs.getBoolean(5));
	        role.setHomepage(crs.getInt(6));
	        role.setNote(crs.getString(7) == null ? "" : crs.getString(7));

	        FindableList functionMemory = new FindableList();
	        funcIDList = new SortedLongList();

	        // If the held row belongs to this role, it and every following row for the same role
	        // are collected. The first row for another role becomes the new held row. For example,
	        // rows (5,3),(9,3),(2,17) give role 3 the functions 5 and 9, and (2,17) waits for role
	        // 17. A role with no rows gets an empty list.
	        if (tempRoleID == role.getId()) {
	          functionMemory.add(FunctionManager.getFunction(tempFuncID));
	          funcIDList.add(tempFuncID);
	          while (crs2.next()) {
	            if (crs2.getInt(2) == role.getId()) {
	              functionMemory.add(FunctionManager.getFunction(crs2.getInt(1)));
	              funcIDList.add(crs2.getLong(1));
	            }else {
	              tempRoleID = crs2.getInt(2);
	              tempFuncID = crs2.getInt(1);
	              break;
	            }
	          }
	        }
	        role.setFuncIDList(funcIDList);
	        tempMemory.add(role);

	      }
	      //删除原有旧的角色在全局对象中
	      for(int i=0;i<roleIDs.length;i++){
	        // Every requested id is removed, including ids no longer in Sys_Role, so deleted roles
	        // drop out of memory; roles that still exist are added back below.
	        role = new Role(roleIDs[i]);
	        memory.remove(role);
	      }

	      //添加新的角色在全局对象中
	      for(int i=0;i<tempMemory.size();i++){
	    	  role = (Role)tempMemory.get(i);
	        // insertMemory places each rebuilt role so the list stays in ascending id order.
	        insertMemory(role);
	      }

	      //删除一小时以前的角色功能操作记录
	  	  DatabaseUtils.update(DEL_ACTION_SQL);



	    }catch (SQLException ex) {
			// SQL and other failures are printed and then rethrown as ApplicationException with
			// the exception's text.
			ex.printStackTrace();
			System.out.println(ex);
			throw new ApplicationException(ex.toString());
		} catch (Exception ex) {
			ex.printStackTrace();
			System.out.println(ex);
			throw new ApplicationException(ex.toString());
		} finally {

			if (rs1 != null) {
	        try {
				rs1.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
	      }
			if (rs2 != null) {
	        try {
				rs2.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
	      }
			if (crs != null) {
	        try {
				crs.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
	      }
			if (crs2 != null) {
	        try {
				crs2.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
	      }
			if (pstmt1 != null) {
	        try {
				pstmt1.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
	      }
			if (pstmt2 != null) {
	        try {
				pstmt2.close();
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
	  }
	/**
	 * Retrieves the only instance of this class.
	 * @return RoleManager
	 */
	public static RoleManager getInstance()
		throws ApplicationException {
		// The first call loads every role through the constructor, and later calls return the same
		// object until reloadAll clears it.
		if (_instance == null) {
			_instance = new RoleManager();
		}
		return _instance;
	}

	/**
	 * Updates a role in the database and in memory
	 * @param role
	 * @throws ApplicationException
	 */
	public static void updateRole(Role role,long user_id, String user_name,long org_id,String org_name,
									HttpServletRequest request) throws ApplicationException {
		try {
			// The database row is saved first, then the in-memory entry at the role's index is
			// replaced with the given object.
			role.saveToDb();
			int index = memory.find(role);
			memory.set(index, role);

		String oper_data_id = Long.toString(role.getId());
		String oper_data_parent_id = Long.toString(role.getParentID());
			String remote_term = request.getRemoteUser();
			String remote_host = request.getRemoteHost();

			String oper_type = "UPDATE";
			String oper_table = "SYS_ROLE";
			String id_column = "ROLEID";
			SysWebEditLogManager logManager = new SysWebEditLogManager();
		// The audit entry records an UPDATE on SYS_ROLE keyed by ROLEID, with the role and parent
		// ids as strings and the client address, user and host taken from the request.
		String remote_ip = logManager.getIp(request);
			logManager.InsetLog(user_id, user_name,org_id, org_name, role.getCityID(),
				remote_ip, remote_term,
				 remote_host, oper_type, oper_table, oper_data_id, oper_data_parent_id,
				id_column);

			}
			catch (Throwable e) {
			throw e;
		}
	}

	/**
	 * Updates a role in memory
	 * @param role
	 * @throws ApplicationException
	 */
	private static void updateInMemory(Role role)
		throws ApplicationException {
		int index = memory.find(role);
		// A role missing from the list triggers a full reload rather than an insert.
		if (index >= 0) {
			memory.set(index, role);
		} else {
			loadAll();
		}
	}

	/**
	 * Retrieves all descendant nodes for the given Role if the given Role
	 * has any children nodes.
	 * @param role
	 * @return FindableList containing all descendant nodes.
	 */
	public static FindableList getAllChild(Role role) {
		// Recurses depth first, placing each child directly before its own descendants. For
		// example, if role 1 has children 2 and 5 and role 2 has child 3, the result is [2, 3, 5].
		FindableList allChildRole = new FindableList();
		Iterator iterRole = getChild(role);
		while (iterRole.hasNext()) {
			Role temp = (Role) iterRole.next();
			allChildRole.add(temp);
			allChildRole.addAll(getAllChild(temp));
		}
		return allChildRole;
	}

	/**
	 * Retrieves all children nodes for the given Role if the given Role
	 * has any children nodes.
	 * @param role
	 * @return Iterator over all child nodes.
	 */
	public synchronized static Iterator getChild(Role role) {
		long roleID = role.getId();
		int i = 0;
		FindableList childRole = new FindableList();
		/*如果没有子节点，则直接返回空的childRole对象*/
		if(!role.isHasChild()){
			return childRole.iterator();
		}
		
		// Linear scan of the whole list; children come back in memory order, which is ascending
		// id.
		for (i = 0; i < memory.size(); i++) {
			if (((Role) memory.get(i)).getParentID() == roleID) {
				childRole.add((Role) memory.get(i));
			}
		}
		return childRole.iterator();
	}

	/**
	 * Deletes the given Role from memory
	 * 
	 * @param role
	 * @throws ApplicationException
	 */
	private static void deleteFromMemory(Role role)
		throws ApplicationException {
		// A role missing from the list triggers a full reload instead of a removal.
		int index = memory.find(role);
		if (index >= 0) {
			memory.remove(index);
		} else {
			loadAll();
		}
	}

	/**
	 * Deletes the given Role from the database
	 * 
	 * @param role
	 * @throws ApplicationException
	 * @throws SQLException
	 */
	public static void deleteRole(Role role, long user_id, String user_name,long org_id,String org_name,
									HttpServletRequest request)
		throws
			java.sql.SQLException,
			ApplicationException {

		Role parentRole = null;

		//查询该资源是否有下级，并递归删除.
		Iterator child = getChild(role);
		// getChild returns a separate list, so removing roles from memory during the recursion
		// does not disturb this loop; each descendant is deleted and logged before its parent.
		while (child.hasNext()) {
			deleteRole((Role) child.next(), user_id,user_name,org_id, org_name, request);
		}

		role.deleteFromDb();
		memory.remove(role);

		// Once the last child is gone, the parent's hasChild flag is cleared and saved, so
		// getChild stops scanning for that parent. A top-level role (parent 0) has no parent.
		if (role.getParentID() > 0) {
			parentRole = getParent(role);
			// The deleted role is already out of memory here, so an empty result means it was the
			// parent's last child.
			Iterator parent = RoleManager.getChild(parentRole);
			if (!parent.hasNext()) {
				parentRole.setHasChild(false);
				updateRole(parentRole, user_id,user_name,org_id, org_name, request);
			}
		}

		// Logged as a DELETE on SYS_ROLE, one entry per role removed, descendants included.
		String oper_data_id = Long.toString(role.getId());
		String oper_data_parent_id = Long.toString(role.getParentID());
			String remote_term = request.getRemoteUser();
			String remote_host = request.getRemoteHost();

			String oper_type = "DELETE";
			String oper_table = "SYS_ROLE";
			String id_column = "ROLEID";
			SysWebEditLogManager logManager = new SysWebEditLogManager();
		String remote_ip = logManager.getIp(request);
			logManager.InsetLog(user_id, user_name,org_id, org_name, role.getCityID(),
				remote_ip, remote_term,
				 remote_host, oper_type, oper_table, oper_data_id, oper_data_parent_id,
				id_column);
	}

	public static boolean isParentAndSon(long parentID, long sonID)
		throws ApplicationException {

		// A role counts as related to itself.
		if (parentID == sonID) {
			return true;
		}

		// Walks up parent ids until parentID or 0 is reached. For chain 7→4→1→0, (1,7) visits 4
		// then 1 and returns true, while (2,7) visits 4, 1, 0 and returns false. Each step calls
		// getRole, which throws if an id on the chain is not in memory.
		long roleid = getRole(sonID).getParentID();

		while (roleid != parentID && roleid != 0) {
			roleid = getRole(roleid).getParentID();
		}

		if (roleid == parentID) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the Role of the given Role's parent.
	 * 
	 * @param role
	 * @return Role
	 */
	public static Role getParent(Role role)
		throws ApplicationException {
		// Throws through getRole when the parent id is not in memory, including parent id 0 unless
		// a role with id 0 is loaded.
		return getRole(role.getParentID());
	}

	/**
	 * Returns the given Role
	 * @param roleID
	 * @return Role
	 * @throws ApplicationException if Role could not be found.
	 */
	public synchronized static Role getRole(long roleID)
		throws ApplicationException {
		// A probe Role carrying only the id is used to locate the stored instance, and that stored
		// object is returned, not a copy.
		Role role = new Role(roleID);
		int index = memory.find(role);
		if (index >= 0) {
			role = (Role) memory.get(index);
			return role;
		} else {
			throw new ApplicationException("角色" + roleID + "没有找到");
		}
	}

	/**
	 * Adds a Role to the database and in memory.
	 * 
	 * @param role
	 * @throws ApplicationException
	 */
	public static void createRole(Role role, long user_id, String user_name,long org_id,String org_name,
									HttpServletRequest request)
		throws ApplicationException {

		// The role is written to the database before its parent is looked up. If the parent is
		// missing, getRole throws after that insert. A top-level role (parent 0) has no parent.
		role.insertIntoDb();

		if (role.getParentID() > 0) {
			Role parentRole = getParent(role);
			// Only the first child flips the parent's flag; updateRole saves it and also logs an
			// UPDATE for the parent.
			if (!parentRole.isHasChild()) {
				parentRole.setHasChild(true);
				updateRole(parentRole, user_id,user_name,org_id, org_name, request);
			}
		}
		// Added to memory only after the database insert and the parent update have succeeded.
		insertMemory(role);

		String oper_data_id = Long.toString(role.getId());
		String oper_data_parent_id = Long.toString(role.getParentID());
			String remote_term = request.getRemoteUser();
			String remote_host = request.getRemoteHost();

			String oper_type = "CREATE";
			String oper_table = "SYS_ROLE";
			String id_column = "ROLEID";
			SysWebEditLogManager logManager = new SysWebEditLogManager();
		String remote_ip = logManager.getIp(request);
			logManager.InsetLog(user_id, user_name,org_id, org_name, role.getCityID(),
				remote_ip, remote_term,
				 remote_host, oper_type, oper_table, oper_data_id, oper_data_parent_id,
				id_column);
	}

	/**
	 * Adds a Role to the in memory list, keeping it ordered by id.
	 * @param role
	 */
	public synchronized static void insertMemory(Role role) {
		int i = 0;
		// Inserts before the first role with a larger id. For example, with ids [2,5,9], id 6 goes
		// to index 2. A role with an id equal to an existing one goes after it, and an id larger
		// than all others is appended.
		for (i = 0; i < memory.size(); i++) {
			if( role.getId() < ((Role)memory.get(i)).getId() ) {
				memory.add(i, role);
				return;
			}
		}
		memory.add(memory.size(), role);
	}

	/**
	 * Load objects.
	 * @exception ApplicationException
	 */
	private static synchronized void loadAll()
		throws ApplicationException {

		Connection con = null;
		PreparedStatement pstmt = null;
		PreparedStatement pstmt2 = null;
		ResultSet rs = null;
		ResultSet rs2 = null;
		CachedRowSet crs = null;
		CachedRowSet crs2 = null;
		FindableList tempMemory = new FindableList();

		Role role = null;
		LongList funcIDList = new SortedLongList();
		FindableList functionMemory = null;

		try {

			// Both queries use one connection; the rows are copied into cached row sets, so the
			// result set and statement are closed right after each populate.
			con = ConnectionManager.getConnection();
			crs = new CachedRowSet();
			crs2 = new CachedRowSet();
			pstmt = con.prepareStatement(LOAD_ALL_ROLE);
			rs = pstmt.executeQuery();
			crs.populate(rs);
			rs.close();
			pstmt.close();
			pstmt2 = con.prepareStatement(LOAD_FUNCTION_BY_ROLEID);
			rs2 = pstmt2.executeQuery();
			crs2.populate(rs2);
			pstmt2.close();

			// The same read-ahead merge as in load: function rows are consumed in step with role
			// rows, both in ascending role id.
			int tempRoleID = 0;
			int tempFuncID = 0;
			if (crs2.next()) {
				tempRoleID = crs2.getInt(2);
				tempFuncID = crs2.getInt(1);
			}
			while (crs.next()) {

				role = null;
				role = new Role();
				role.setId(crs.getInt(1));
				role.setName(crs.getString(2));
				role.setLayer(crs.getInt(3));
				role.setParentID(crs.getInt(4));
				role.setHasChild(crs.getBoolean(5));
				role.setHomepage(crs.getInt(6));
				role.setNote(crs.getString(7) == null ? "" : crs.getString(7));

				functionMemory = new FindableList();
				funcIDList = new SortedLongList();
				// No held function row for this role, so it keeps an empty function id list.
				if (tempRoleID != role.getId()) {
				} else {
					functionMemory.add(FunctionManager.getFunction(tempFuncID));
					funcIDList.add(tempFuncID);
					while (crs2.next()) {
						if (crs2.getInt(2) == role.getId()) {
							functionMemory.add(FunctionManager.getFunction(crs2.getInt(1)));
							funcIDList.add(crs2.getLong(1));
						} else {
							tempRoleID = crs2.getInt(2);
							tempFuncID = crs2.getInt(1);
							break;
						}
					}
				}
				role.setFuncIDList(funcIDList);
				tempMemory.add(role);
			}
		} catch (SQLException sqle) {
			logger.warn(sqle);
			throw new ApplicationException(sqle);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (rs2 != null) {
				try {
					rs2.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (crs != null) {
				try {
					crs.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (crs2 != null) {
				try {
					crs2.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (pstmt2 != null) {
				try {
					pstmt2.close();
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
		// The new list becomes memory only after all rows were read, so an SQLException leaves the
		// old list in place. Clearing the old list also empties it for any caller still holding
		// that reference.
		memory.clear();
		memory = tempMemory;
	}

	/**
	 * 找到从指定父节点到指定子节点的角色路径
	 *
	 * @param parentRoleID
	 * @param childRoleID
	 *
	 * @return Iterator
	 */
	public static Iterator getParentToChildPath(long parentRoleID,
		long childRoleID) throws ApplicationException {
		java.util.ArrayList path = new ArrayList();

		// Starts at the child and adds each parent at the front, so (1,7) with chain 7→4→1 gives
		// [1, 4, 7]. If parentRoleID is not an ancestor, the walk goes on until getParent throws
		// for an id that is not in memory.
		Role role = getRole(childRoleID);
		path.add(role);

		while (parentRoleID != role.getId()) {
			role = getParent(role);
			path.add(0, role);
		}
		if (parentRoleID == role.getId()) {
			return path.iterator();
		} else {
			return (new ArrayList()).iterator();
		}
	}

	/**
	 * 与角色分配关联的功能删除操作
	 *
	 * @param functionID
	 */
	public synchronized static void deleteFunction(long functionID) {
		Role role = null;
		// Every role in memory is asked to drop the function id; roles that do not have it are
		// still visited.
		for (int i = 0; i < memory.size(); i++) {
			role = (Role) memory.get(i);
			role.deleteFunction(functionID);
		}

	}

}
