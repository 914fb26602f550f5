/*
 * Manages pending-read TOREAD entries: create, remove, modify, get and the list, count and JSON
 * queries delegate to a ToRead object. toread marks documents as read for one user by parsing the
 * id list with splitDocIds, copying the matching TOREAD rows into READ and then deleting them, all
 * in one transaction. The two getToReadDeptAndUser overloads join TOREAD with users and a
 * two-level group hierarchy and fold the sorted rows into an ordered map of parent group name to
 * child group name to joined user names. All methods share one log4j logger.
 */
package com.torbedex.bpms;

import com.torbedex.ApplicationException;
import com.torbedex.database.ConnectionManager;
import com.torbedex.json.JSONObject;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.apache.log4j.Logger;

/** 类名: ToReadManager */
public class  ToReadManager {
	static Logger logger = Logger.getLogger(ToReadManager.class);
	

	private static ToReadManager _instance = null;

	private ToReadManager() {
	}

	public static ToReadManager getInstance() {
		if (_instance == null) {
			_instance = new ToReadManager();
		}
		return _instance;
	}

	public static void create(ToRead object) throws SQLException {
		object.insertIntoDb();
	}

	public static void remove(ToRead object) throws SQLException {
		 object.deleteFromDb();
	}

	public static void modify(ToRead object) throws SQLException {
		object.saveToDb();
	}

	public static ToRead get(long id)
		throws SQLException, ApplicationException {

		ToRead object = new ToRead(id);
		object.loadFromDb();
		return object;
	}

		public static ArrayList getList(String USERNAME,int DB_ID,String AUTHOR,String TITLE,String UNIT)
	    throws SQLException, ApplicationException {
			ToRead object = new ToRead();
			return object.getList(USERNAME,DB_ID,AUTHOR,TITLE,UNIT);
		}

      /**
       * Same delegation as the five-argument getList, but filtered by user, DB_ID and RowNum only.
       */
      public static ArrayList getList(String UserName, int DB_ID, int RowNum)
      throws SQLException, ApplicationException{
        ToRead object = new ToRead();
        return object.getList(UserName, DB_ID, RowNum);
      }

      public static int getCountNum(String UserName, int DB_ID, int RowNum)
      throws SQLException,ApplicationException{
        ToRead object = new ToRead();
        return object.getCountNum(UserName, DB_ID, RowNum);
      }
      
      //过滤重复的未读数据返回JSON
      public static JSONObject getListBy_Ajax(String UserName, int DB_ID, int RowNum)
      throws SQLException,ApplicationException{
        ToRead object = new ToRead();
        return object.getListBy_Ajax(UserName, DB_ID, RowNum);
      }

      //已阅，把未阅的转为已阅
  	public static void toread(String alldocid, String username) throws SQLException,ApplicationException{
  		Connection con = null;
  		PreparedStatement insertStmt = null;
  		PreparedStatement deleteStmt = null;
  		try{
  			ArrayList docIds = splitDocIds(alldocid);
  			if (docIds.isEmpty()) {
  				return;
  			}
  			// Builds one placeholder per id, e.g. "?, ?, ?" for three ids, so every id is bound as
  			// a parameter.
  			StringBuffer marks = new StringBuffer();
  			for (int i = 0; i < docIds.size(); i++) {
  				if (i > 0) {
  					marks.append(", ");
  				}
  				marks.append("?");
  			}
  			// Copies each matching row into READ with a fixed read opinion, END_TIME set to
  			// SYSDATE and the URL's Read flag forced to False: "x?id=1&Read=True" becomes
  			// "x?id=1&Read=False", "x?id=1" gets "&Read=False" appended, and a null URL stays
  			// null.
  			String sql_insert = "INSERT INTO READ(OPINION, HIS_NODE, ID, MAIN_DOC_ID, USERNAME, URL, DB_ID, TITLE, FLOW_NAME, CURR_NODE, PREV_NODE, PREV_USERNAME, AUTHOR, UNIT, " 
          + "CREATED_TIME, START_TIME, REQUEST_TIME, END_TIME, LIMIT_TIME, LIMIT_HOUR, LIMIT_MINUTE, " 
          + "CHECKED, PRESS_NO, PRESS_START_DATE, PRESS_END_DATE, DEST_UNIT, INST_DEG, CITY_ID, USER_ID)" 
          + "SELECT '已阅。', HIS_NODE, ID, MAIN_DOC_ID, USERNAME, "
          + "CASE WHEN URL IS NULL THEN NULL "
			    + "\t  WHEN INSTR(URL, '&Read=True')=0 THEN URL||'&Read=False' "
			    + "ELSE REPLACE(URL, '&Read=True', '&Read=False')" 
          + "END, " 
          + "DB_ID, TITLE, FLOW_NAME, CURR_NODE, PREV_NODE, PREV_USERNAME, AUTHOR, UNIT, CREATED_TIME, START_TIME, REQUEST_TIME, SYSDATE, LIMIT_TIME, LIMIT_HOUR, LIMIT_MINUTE, " 
          + "CHECKED, PRESS_NO, PRESS_START_DATE, PRESS_END_DATE, DEST_UNIT, INST_DEG, CITY_ID, USER_ID FROM TOREAD " 
          + "WHERE MAIN_DOC_ID IN (" + marks + ") AND USERNAME=?";
  			// Uses the same WHERE clause as the insert, so it removes the rows that were just
  			// copied.
  			String sql_delete = "DELETE FROM TOREAD WHERE MAIN_DOC_ID IN (" + marks + ") AND USERNAME=?";
  			
  			con = ConnectionManager.getConnection();
  			// Autocommit is off so the copy and the delete commit together; a failure in either is
  			// rolled back in the catch.
  			con.setAutoCommit(false);
  			insertStmt = con.prepareStatement(sql_insert);
  			deleteStmt = con.prepareStatement(sql_delete);
  			// Parameters 1 to n are the ids in order and n+1 is the user name, identical for both
  			// statements.
  			for (int i = 0; i < docIds.size(); i++) {
  				insertStmt.setString(i + 1, (String) docIds.get(i));
  				deleteStmt.setString(i + 1, (String) docIds.get(i));
  			}
  			insertStmt.setString(docIds.size() + 1, username);
  			deleteStmt.setString(docIds.size() + 1, username);
  			// The insert has to run before the delete, or its SELECT would find no TOREAD rows to
  			// copy.
  			insertStmt.execute();
  			deleteStmt.execute();
  			con.commit();
  		}catch(SQLException e){
  			if (con != null) {
  				try {
  					con.rollback();
  				}catch(SQLException re){
  					logger.error(re);
  				}
  			}
  			logger.warn(e);
  			throw e;
  		}finally {
  			if (insertStmt != null) {
  				try {
  					insertStmt.close();
  				}catch(SQLException e){
  					logger.error(e);
  				}
  			}
  			if (deleteStmt != null) {
  				try {
  					deleteStmt.close();
  				}catch(SQLException e){
  					logger.error(e);
  				}
  			}


  			// Autocommit is switched back on before the connection is closed, undoing the setting
  			// made for the transaction.
  			if (con != null) {
  				try{
  					con.setAutoCommit(true);
  				}catch(SQLException e){
  					logger.error(e);
  				}
  			}
  			
  			if (con != null) {
  				try {
  					con.close();
  				}
  				catch(SQLException e) {
  					logger.error(e);
  				}
  			}
  		}
  	}

  	/**
  	 * Splits on commas outside single quotes: quotes are dropped, a doubled quote inside quotes
  	 * becomes one quote, whitespace outside quotes is skipped and empty items are ignored.
  	 * Example: " a , 'b c','d''e',, " gives [a, b c, d'e]; null gives an empty list.
  	 */
  	private static ArrayList splitDocIds(String ids) {
  		ArrayList result = new ArrayList();
  		if (ids == null) {
  			return result;
  		}
  		StringBuffer cur = new StringBuffer();
  		boolean quoted = false;
  		for (int i = 0; i < ids.length(); i++) {
  			char c = ids.charAt(i);
  			if (c == '\'') {
  				// A doubled quote counts as an escaped quote only inside quotes; outside, the pair
  				// toggles quoting twice and adds nothing.
  				if (quoted && i + 1 < ids.length() && ids.charAt(i + 1) == '\'') {
  					cur.append(c);
  					i++;
  				} else {
  					quoted = !quoted;
  				}
  			} else if (c == ',' && !quoted) {
  				if (cur.length() > 0) {
  					result.add(cur.toString());
  				}
  				cur.setLength(0);
  			} else if (quoted || !Character.isWhitespace(c)) {
  				cur.append(c);
  			}
  		}
  		// The last item has no trailing comma, so it is added after the loop.
  		if (cur.length() > 0) {
  			result.add(cur.toString());
  		}
  		return result;
  	}

    /**
	   * 根据文件id，获取省公司文件九套人员名单
	   */
	  public static LinkedHashMap getToReadDeptAndUser(String db_id,String docid) {
	  	int i = 0;
	    // Result maps parent group name to a LinkedHashMap of child group name to user names; both
	    // keep the order of the ORDER BY.
	    LinkedHashMap hashL2Group = new LinkedHashMap();
	    LinkedHashMap hashGroup = null;
	    // -1 means no row has been read yet, so the first row opens the first parent and child
	    // group.
	    long parentGroupId = -1;
	    long groupId = -1;
	    String strParentGroupname = "";
	    String strGroupname = "";
	    String strUsernames = "";
	    Connection con = null;
	    PreparedStatement pstmt = null;
	    ResultSet rs = null;
	    try {
	    	// Inner joins tie each TOREAD row to its user, the user's group g2 and g2's parent g1,
	    	// so users whose group has no parent row are left out. Sorting by groupid1 then
	    	// groupid2 lets the loop detect a group change by comparing with the previous row.
	    	String sql = "select g1.groupid groupid1, g1.group_name group_name1, g2.groupid groupid2, " + 
	    					 "\t\t g2.group_name group_name2, u.name from " + 
	    					 "\t\ttoread r, gdtel_user u, gdtel_group g1, gdtel_group g2 where r.user_id=u.userid and u.groupid=g2.groupid and g1.groupid=g2.parentid and" + 
	    					 "\t\tr.main_doc_id=? " + 
	    					 "\t\tand r.db_id=? order by groupid1, groupid2";
	    	logger.info(sql);
	    	logger.info("dbpath:" + db_id);
	    	logger.info("docid:" + docid);
	    	
	      con = ConnectionManager.getConnection();
	      pstmt = con.prepareStatement(sql);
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

	      		hashGroup = new LinkedHashMap();
      			hashL2Group.put(strParentGroupname, hashGroup);
      			System.out.println("put hashL2Group:" + strParentGroupname);
	      	}
	      	else {
	      		// A new parent flushes the pending child group into the current parent map before
	      		// a new one starts. Rows (P1,C1,a), (P1,C1,b), (P1,C2,c), (P2,C3,d) give
	      		// {P1={C1=a；b, C2=c}, P2={C3=d}}.
	      		if (parentGroupId != rs.getLong("groupid1")) {
	      			hashGroup.put(strGroupname, strUsernames);
	      			System.out.println("put hashGroup:" + strParentGroupname + "|" + strGroupname + "|" + strUsernames);
	      			
	      			parentGroupId = rs.getLong("groupid1");
		      		groupId = rs.getLong("groupid2");
		      		strParentGroupname = rs.getString("group_name1");
		      		strGroupname = rs.getString("group_name2");
		      		strUsernames = rs.getString("name");
		      		
	      			hashGroup = new LinkedHashMap();
	      			hashL2Group.put(strParentGroupname, hashGroup);
	      		}
	      		else if (groupId != rs.getLong("groupid2") ) {
	      			hashGroup.put(strGroupname, strUsernames);
	      			System.out.println("put hashGroup:" + strParentGroupname + "|" + strGroupname + "|" + strUsernames);
	      			
	      			groupId = rs.getLong("groupid2");
		      		strGroupname = rs.getString("group_name2");
		      		strUsernames = rs.getString("name");
	      		} 
	      		else {
	      			// Same parent and child group as the previous row, so the name is appended
	      			// with a full-width semicolon.
	      			strUsernames += "；" + rs.getString("name");
	      		}
	      	}
	      }

	      // The last child group is stored only here; with no rows hashGroup stays null and an
	      // empty map is returned.
	      if (hashGroup != null) hashGroup.put(strGroupname, strUsernames);
	    }
	    catch (SQLException e) {
	      logger.warn(e);
	    }
	    finally {
	      if (rs != null) {
	        try {
	          rs.close();
	        }
	        catch (SQLException e) {
	          logger.error(e);
	        }
	      }
	      if (pstmt != null) {
	        try {
	          pstmt.close();
	        }
	        catch (SQLException e) {
	          logger.error(e);
	        }
	      }
	      if (con != null) {
	        try {
	          con.close();
	        }
	        catch (SQLException e) {
	          logger.error(e);
	        }
	      }
	    }

	    return hashL2Group;
	  }
	  

	  /**
	   * 根据文件id，获取分省公司文件九套人员名单
	   * isgroup为true 则根据 group_Id查询第一级或第二级的组名，false为查询第一级或第二级除group_Id外的所有组名 groupId为组的id
	   */
	  public static LinkedHashMap getToReadDeptAndUser(String db_id,String docid,boolean isgroup,long group_Id) {
	    LinkedHashMap hashL2Group = new LinkedHashMap();
	    LinkedHashMap hashGroup = null;
	    long parentGroupId = -1;
	    long groupId = -1;
	    String strParentGroupname = "";
	    String strGroupname = "";
	    String strUsernames = "";
	    String strCurr_node = "";
	    Connection con = null;
	    PreparedStatement pstmt = null;
	    ResultSet rs = null;
	    try {
	      String sql = "select r.curr_node, g1.groupid groupid1, g1.group_name group_name1, g2.groupid groupid2, " +
	          "\t\t g2.group_name group_name2, u.name from " +
	          "\t\ttoread r, gdtel_user u, gdtel_group g1, gdtel_group g2 " +
	          "where r.user_id=u.userid and u.groupid=g2.groupid and g1.groupid=g2.parentid and" +
	          "\t\tr.main_doc_id=? " +
	          "\t\tand r.db_id=? ";
	      // isgroup true keeps rows where group_Id is the parent or the child group; false keeps
	      // rows where it is neither. group_Id is a long, so only digits are appended.
	      if (isgroup)
	      {
	        sql += " and (g1.groupid=" + group_Id + " or g2.groupid=" + group_Id + ") ";
	      }else{
	        sql += " and g1.groupid!=" + group_Id + " and g2.groupid!=" + group_Id + " ";
	      }
	      sql += "order by groupid1, groupid2";
	      logger.info(sql);
	      logger.info("dbpath:" + db_id);
	      logger.info("docid:" + docid);

	      con = ConnectionManager.getConnection();
	      pstmt = con.prepareStatement(sql);
	      pstmt.setString(1, docid);
	      pstmt.setString(2, db_id);
	      rs = pstmt.executeQuery();
	      while (rs.next()) {
	        if (parentGroupId == -1) {
	        	// strCurr_node holds the previous row's curr_node so that names under the same
	        	// node can be joined.
	        	strCurr_node = rs.getString("curr_node");
	        	
	          parentGroupId = rs.getLong("groupid1");
	          groupId = rs.getLong("groupid2");
	          strParentGroupname = rs.getString("group_name1");
	          strGroupname = rs.getString("group_name2");
	          // Each child group's list starts with the node name and a full-width colon, e.g.
	          // "N1：a".
	          strUsernames = rs.getString("curr_node") + "："  + rs.getString("name");

	          hashGroup = new LinkedHashMap();
	          hashL2Group.put(strParentGroupname, hashGroup);
	          System.out.println("put hashL2Group:" + strParentGroupname);
	        }
	        else {
	          if (parentGroupId != rs.getLong("groupid1")) {
	            hashGroup.put(strGroupname, strUsernames);
	            System.out.println("put hashGroup:" + strParentGroupname + "|" + strGroupname + "|" + strUsernames);

	            parentGroupId = rs.getLong("groupid1");
	            groupId = rs.getLong("groupid2");
	            strParentGroupname = rs.getString("group_name1");
	            strGroupname = rs.getString("group_name2");
	            strUsernames = rs.getString("curr_node") + "："  + rs.getString("name");
	            
	        		strCurr_node = rs.getString("curr_node");
	            
	            hashGroup = new LinkedHashMap();
	            hashL2Group.put(strParentGroupname, hashGroup);
	          }
	          else if (groupId != rs.getLong("groupid2")) {
	            hashGroup.put(strGroupname, strUsernames);
	            System.out.println("put hashGroup:" + strParentGroupname + "|" + strGroupname + "|" + strUsernames);

	            groupId = rs.getLong("groupid2");
	            strGroupname = rs.getString("group_name2");
	            strUsernames = rs.getString("curr_node") + "："  + rs.getString("name");
	            
	        		strCurr_node = rs.getString("curr_node");
	          }
	          else {
	          	// Within one child group a new curr_node starts a "<br>node：" segment, otherwise
	          	// the name is joined with "；". Rows (N1,a), (N1,b), (N2,c) give "N1：a；b<br>N2：c";
	          	// rows are not sorted by curr_node, so one node can appear in several segments.
	          	if (!strCurr_node.equals(rs.getString("curr_node"))) {
	          		strUsernames += "<br>" + rs.getString("curr_node") + "：" + rs.getString("name");
	          	}
	          	else {
	          		strUsernames += "；" + rs.getString("name");
	          	}
	        		strCurr_node = rs.getString("curr_node");
	          }
	        }
	      }

	      // Stores the final child group, as in the first overload.
	      if (hashGroup != null) hashGroup.put(strGroupname, strUsernames);
	    }
	    catch (SQLException e) {
	      logger.warn(e);
	    }
	    finally {
	      if (rs != null) {
	        try {
	          rs.close();
	        }
	        catch (SQLException e) {
	          logger.error(e);
	        }
	      }
	      if (pstmt != null) {
	        try {
	          pstmt.close();
	        }
	        catch (SQLException e) {
	          logger.error(e);
	        }
	      }
	      if (con != null) {
	        try {
	          con.close();
	        }
	        catch (SQLException e) {
	          logger.error(e);
	        }
	      }
	    }

	    return hashL2Group;
	  }
	} /** end of class ToReadManager */
