package com.torbedex.bpms;

import com.torbedex.ApplicationException;
import com.torbedex.database.ConnectionManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.apache.log4j.Logger;

public class YbTodoManager {
	static Logger logger = Logger.getLogger(YbTodoManager.class);

	private static YbTodoManager _instance = null;

	private YbTodoManager() {

	}

	public static YbTodoManager getInstance() {

		if (_instance == null) {
			_instance = new YbTodoManager();
		}

		return _instance;

	}

	public static void create(Todo object) throws SQLException {

		object.insertIntoDb();

	}

	public static void remove(Todo object) throws SQLException {

		object.deleteFromDb();

	}

	public static void modify(Todo object) throws SQLException {

		object.saveToDb();

	}

	public static Todo get(long id) throws SQLException,
			ApplicationException {
		Todo object = new Todo(id);
		object.loadFromDb();
		return object;
	}

	public static ArrayList getList(String UserName, int DB_ID, int RowNum)
			throws SQLException, ApplicationException {
		Todo object = new Todo();
		return object.getList(UserName, DB_ID, RowNum);
	}

	/**
	 * docid is bound to main_doc_id and sourcedbid to db_id. Insertion order of the LinkedHashMaps
	 * follows the SQL order. For example, the rows (P1,G1,A), (P1,G1,B), (P1,G2,C) and (P2,G3,D)
	 * give {P1={G1="A；B", G2="C"}, P2={G3="D"}}.
	 */
	public static LinkedHashMap getToReadDeptAndUser(String db_id,
			String docid, String sourcedbid) {

		LinkedHashMap hashL2Group = new LinkedHashMap();
		LinkedHashMap hashGroup = null;
		// -1 means no row has been read yet. That sends the first row into the branch that starts
		// the first parent map.
		long parentGroupId = -1;
		long groupId = -1;
		String strParentGroupname = "";
		String strGroupname = "";
		String strUsernames = "";

		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {


			// get the todo users of the document, grouped by parent group and group.
			String sql = "select  g1.groupid groupid1, g1.group_name group_name1, g2.groupid groupid2, \t\t g2.group_name group_name2, u.name from \t\ttodo r, gdtel_user u, gdtel_group g1, gdtel_group g2 "
					+ "where r.user_id=u.userid and u.groupid=g2.groupid and g1.groupid=g2.parentid and\t\tr.main_doc_id=? "
					+ "\t\tand r.db_id=? order by groupid1, groupid2";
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

					hashGroup = new LinkedHashMap();
					// The outer map is keyed by group name, not id. A second parent with an equal
					// name takes the same key.
					hashL2Group.put(strParentGroupname, hashGroup);
					System.out.println("put hashL2Group:"+strParentGroupname);
				} else if (parentGroupId != rs.getLong("groupid1")) {
					hashGroup.put(strGroupname, strUsernames);

					parentGroupId = rs.getLong("groupid1");
					groupId = rs.getLong("groupid2");

					strParentGroupname = rs.getString("group_name1");
					strGroupname = rs.getString("group_name2");
					strUsernames = rs.getString("name");

					hashGroup = new LinkedHashMap();
					hashL2Group.put(strParentGroupname, hashGroup);
				} else if (groupId != rs.getLong("groupid2")) {
					hashGroup.put(strGroupname, strUsernames);
					System.out.println("put hashGroup:"+strParentGroupname+"|"+strGroupname+"|"+strUsernames);
					groupId = rs.getLong("groupid2");
					strGroupname = rs.getString("group_name2");
					strUsernames = rs.getString("name");

				} else {
					// Rows in the same group are joined with a full-width semicolon, so A then B
					// gives "A；B".
					strUsernames += "；" + rs.getString("name");
				}

			}
			// This stores the last group, which no change of id in the loop ever stored. hashGroup
			// stays null only when there were no rows, and the empty map is then returned.
			if (hashGroup != null) {
				hashGroup.put(strGroupname, strUsernames);
			}

		} catch (SQLException se) {
			logger.warn(se);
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
	 * isgroup true keeps only rows whose parent group or group id equals group_Id; false drops
	 * both. Each name carries its current node: names in one group on the same node are joined
	 * with "；", and a new node starts on a new "<br>" line. For example, (n1,A), (n1,B), (n2,C)
	 * give "n1：A；B<br>n2：C".
	 */
	public static LinkedHashMap getToReadDeptAndUser(String db_id,
			String docid, String sourcedbid,
			boolean isgroup,long group_Id) {

		LinkedHashMap hashL2Group = new LinkedHashMap();
		LinkedHashMap hashGroup = null;
		long parentGroupId = -1;
		long groupId = -1;
		String strParentGroupname = "";
		String strGroupname = "";
		String strUsernames = "";
		String strCurr_node="";
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {


			// get the todo users of the document with their current node, grouped by parent group and group.
			String sql = "select r.curr_node, g1.groupid groupid1, g1.group_name group_name1, g2.groupid groupid2, \t\t g2.group_name group_name2, u.name from \t\ttodo r, gdtel_user u, gdtel_group g1, gdtel_group g2 "
					+ "where r.user_id=u.userid and u.groupid=g2.groupid and g1.groupid=g2.parentid and\t\tr.main_doc_id=? "
					+ "\t\tand r.db_id=? ";
			if(isgroup){
				// group_Id is a long that is joined into the SQL text, while docid and sourcedbid
				// stay bound parameters.
				sql+=" and (g1.groupid="+group_Id+" or g2.groupid="+group_Id+") ";
			}else{
				sql+=" and g1.groupid!="+group_Id+" and g2.groupid!="+group_Id+" ";
			}
			// Adding curr_node to the ORDER BY keeps each node's rows together within a group,
			// which the node test at 448 depends on.
			sql+="order by groupid1, groupid2,curr_node";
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
					strCurr_node=rs.getString("curr_node");
					parentGroupId = rs.getLong("groupid1");
					groupId = rs.getLong("groupid2");

					strParentGroupname = rs.getString("group_name1");
					strGroupname = rs.getString("group_name2");
					strUsernames = rs.getString("curr_node")+"："+rs.getString("name");

					hashGroup = new LinkedHashMap();
					hashL2Group.put(strParentGroupname, hashGroup);
					System.out.println("put hashL2Group:"+strParentGroupname);
				} else if (parentGroupId != rs.getLong("groupid1")) {
					hashGroup.put(strGroupname, strUsernames);

					parentGroupId = rs.getLong("groupid1");
					groupId = rs.getLong("groupid2");

					strParentGroupname = rs.getString("group_name1");
					strGroupname = rs.getString("group_name2");
					strUsernames = rs.getString("curr_node")+"："+rs.getString("name");
					strCurr_node=rs.getString("curr_node");
					hashGroup = new LinkedHashMap();
					hashL2Group.put(strParentGroupname, hashGroup);
				} else if (groupId != rs.getLong("groupid2")) {
					hashGroup.put(strGroupname, strUsernames);
					System.out.println("put hashGroup:"+strParentGroupname+"|"+strGroupname+"|"+strUsernames);
					groupId = rs.getLong("groupid2");
					strGroupname = rs.getString("group_name2");
					strUsernames = rs.getString("curr_node")+"："+rs.getString("name");
					strCurr_node=rs.getString("curr_node");
				} else {
					// strCurr_node holds the previous row's node, set at 458 after every row. This
					// tells whether the row begins a new node line or extends the current one.
					if(!strCurr_node.equals(rs.getString("curr_node")))
					{
						strUsernames+="<br>"+rs.getString("curr_node")+"："+rs.getString("name");
					}
					else
					{
						strUsernames += "；" + rs.getString("name");
						
					}
				}
				strCurr_node=rs.getString("curr_node");
			}
			if (hashGroup != null) {
				hashGroup.put(strGroupname, strUsernames);
			}
			// These are closed here and again in finally. JDBC defines close on an already closed
			// ResultSet or Statement as having no effect.
			rs.close();
			pstmt.close();
		} catch (SQLException se) {
			logger.warn(se);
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
}
