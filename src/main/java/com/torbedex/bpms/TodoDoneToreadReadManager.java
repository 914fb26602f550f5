package com.torbedex.bpms;

import com.torbedex.ApplicationException;
import com.torbedex.admin.FlowConfigManager;
import com.torbedex.database.ConnectionManager;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * Each instance carries one caller's identity plus mutable paging fields, so an instance serves
 * one listing at a time.
 */
public class TodoDoneToreadReadManager {
	private static TodoDoneToreadReadManager _instance=null;
	/**
	 * One formatter is shared by every thread, and SimpleDateFormat is not thread-safe, so each
	 * format call below synchronizes on it.
	 */
	private static SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd");//设置日期格式 
	static Logger logger = Logger.getLogger(TodoDoneToreadReadManager.class);
	private int city_id;
	private long role_id;
	private String user_name;
	private String full_name;
	private long user_id;
	private long group_id;
	private String dispatchNo;
	private int flowId;
	public TodoDoneToreadReadManager(){
		
	}
	
	/**
	 * getInfoListByPage reads this identity. city_id restricts every query, user_id and role_id
	 * select the query scope, group_id is used by scope 2, and full_name is the fallback filter
	 * when no scope row exists.
	 */
	public TodoDoneToreadReadManager(int city_id, long role_id, long user_id,
			String user_name, String full_name,long group_id) {
		super();
		this.city_id = city_id;
		this.role_id = role_id;
		this.user_id = user_id;
		this.user_name = user_name;
		this.full_name = full_name;		
		this.group_id=group_id;
	}
	
	/**
	 * Passes straight through to getFileQueryList, so the returned list ends with an Integer page
	 * count after the items.
	 */
	public static ArrayList getFileList(String username,String tbQuery,String title,String author,String unit,int currentPage) throws SQLException, ApplicationException {
		return getFileQueryList(username,tbQuery,title,author,unit,currentPage);
	}
	// 定义每页显示行数
	int pageSize = 20;
	// 定义记录总数
	int rowCount = 0;
	// 定义总页数
	int totalPage = 0;
	// 定义当前页次
	int currentPage = 0;
	// 信息页次数，每页一次数
	int infoPageCount = 1;
	/**
	 * 查询列表中每页显示记录数
	 * @param pagesize
	 */
	public void setPageSize(int pagesize) {
		this.pageSize = pagesize;
	}

	/**
	 * 得到总页数
	 * @return
	 */
	public int getTotalPage() {
		return totalPage;
	}
	/**
	 * 得到当前页次
	 * @return
	 */
	public int getCurrentPage() {
		return currentPage;
	}
	/**
	 * 设置当前页次
	 * @param currentPage
	 */
	public void setCurrentPage(int currentPage) {
		// Page 0 is treated as page 1; negative values are kept as given.
		this.currentPage = currentPage;
		if (this.currentPage == 0) {
			this.currentPage = 1;
		}
	}
	
	/**
	 * Reads optional filter keys tbQuery, flowId, title, author, unit, dispatchNo, startTime and
	 * endTime from columns. It also updates rowCount, totalPage and currentPage on this instance.
	 */
	public ArrayList getInfoListByPage(HashMap columns) throws SQLException, UnsupportedEncodingException {
		ArrayList list = new ArrayList();
		String tbQuery = tableName(columns.get("tbQuery"));
		Connection con = null;
		PreparedStatement pstmt_user=null;
		PreparedStatement pstmt_role=null;
		ResultSet rs_user=null;
		ResultSet rs_role=null;
		PreparedStatement pstmt = null;
		PreparedStatement pstmtcount = null;
		ResultSet rscount=null;
		ResultSet rs = null;
		String sqlcount="";
		try {
		con = ConnectionManager.getConnection();
		
		// With the GROUP BY main_doc_id added later, the nested Oracle aggregate returns one row
		// holding the number of documents, which matches the grouping of the page query.
		sqlcount = "SELECT count(count(*)) total FROM "+tbQuery+" t WHERE 1=1 ";
		// Rows are grouped per main_doc_id, so max picks one value per column for each document,
		// and created_time takes the earliest value through min.
		String sql = "SELECT distinct t.main_doc_id,max(t.title) as title,max(t.username) as username,max(url) as url,max(db_id) as db_id,max(curr_node) as curr_node,max(prev_node) as prev_node,max(flow_name) as flow_name,max(author) as author,max(start_time) as start_time,max(request_time) as request_time,max(inst_deg) as inst_deg,max(city_id) as city_id,max(user_id) as user_id,max(dest_unit) as dest_unit,min(created_time) as created_time,max(end_time) as end_time,max(opinion) as opinion,max(his_node) as his_node,max(dispatch_no) as dispatch_no FROM "+tbQuery+" t\tWHERE 1=1 ";
		// 按用户或角色的查询权限范围拼接条件
		String sql_user="SELECT purview_area,flow_id FROM purview_query_user WHERE city_id=? and ','||user_id||',' like ?";
		pstmt_user=con.prepareStatement(sql_user);
		pstmt_user.setInt(1,this.city_id);
		// The user_id column holds a comma-separated id list, and both sides are wrapped in
		// commas. User 12 therefore matches ",5,12,30," but not ",112,".
		pstmt_user.setString(2,"%,"+this.user_id+",%");
		rs_user=pstmt_user.executeQuery();
		// Only the first matching user row is used; when there is none, the role table decides the
		// scope.
		if(rs_user.next()){
			int purview_area=rs_user.getInt(1);
			String flow_id=rs_user.getString(2);
			// Scope 2 replaces both queries with a join on gdtel_user, keeping only items of users
			// in this.group_id. Scope 3 limits flow_name to the row's flow_id list. Any other
			// value adds no restriction beyond the city filter.
			if(purview_area==2){
				sql="SELECT distinct t.main_doc_id,max(t.title) as title,max(t.username) as username,max(url) as url,max(db_id) as db_id,max(curr_node) as curr_node,max(prev_node) as prev_node,max(flow_name) as flow_name,max(author) as author,max(start_time) as start_time,max(request_time) as request_time,max(inst_deg) as inst_deg,max(city_id) as city_id,max(user_id) as user_id,max(dest_unit) as dest_unit,min(created_time) as created_time,max(end_time) as end_time,max(opinion) as opinion,max(his_node) as his_node,max(dispatch_no) as dispatch_no FROM "+tbQuery+" t,gdtel_user u\tWHERE t.user_id=u.userid and u.groupid="+this.group_id+" ";
				sqlcount="SELECT count(count(*)) total FROM "+tbQuery+" t,gdtel_user u WHERE  t.user_id=u.userid and u.groupid="+this.group_id+" ";
			}else if(purview_area==3){				
				sql+=" and t.flow_name in ("+flow_id+")";
				sqlcount+=" and t.flow_name in ("+flow_id+") ";				
			}
		}else{
			String sql_role="SELECT purview_area FROM purview_query_role WHERE city_id=? and role_id=? ";
			pstmt_role=con.prepareStatement(sql_role);
			pstmt_role.setInt(1,this.city_id);
			pstmt_role.setLong(2,this.role_id);
			rs_role=pstmt_role.executeQuery();
			if(rs_role.next()){
				int purview_area=rs_role.getInt(1);
				// A role with scope 2 gets the same group join; any other role scope adds no
				// restriction.
				if(purview_area==2){
					sql="SELECT distinct t.main_doc_id,max(t.title) as title,max(t.username) as username,max(url) as url,max(db_id) as db_id,max(curr_node) as curr_node,max(prev_node) as prev_node,max(flow_name) as flow_name,max(author) as author,max(start_time) as start_time,max(request_time) as request_time,max(inst_deg) as inst_deg,max(city_id) as city_id,max(user_id) as user_id,max(dest_unit) as dest_unit,min(created_time) as created_time,max(end_time) as end_time,max(opinion) as opinion,max(his_node) as his_node,max(dispatch_no) as dispatch_no FROM "+tbQuery+" t,gdtel_user u WHERE "+" t.user_id=u.userid and u.groupid="+this.group_id+" ";
					sqlcount="SELECT count(count(*)) total FROM "+tbQuery+" t,gdtel_user u \tWHERE "+" t.user_id=u.userid and u.groupid="+this.group_id+" ";
				}
			}else{
				// 单引号转义，防止SQL注入
				String safeFullName=this.full_name==null?null:this.full_name.replace("'","''");
				// With neither a user row nor a role row, only items whose username equals the
				// caller's full name are listed.
				sql+=" and t.username='"+safeFullName+"' ";
				sqlcount+=" and t.username='"+safeFullName+"' ";
			}
			// These are closed again in the finally block; under JDBC, closing an already closed
			// statement or result set has no effect.
			rs_role.close();
			pstmt_role.close();
		}
		rs_user.close();
		pstmt_user.close();

		// columnNum counts placeholders in the order their clauses are appended, and each lo*
		// variable keeps its 1-based index so that both statements can be bound the same way. For
		// example, with only flowId and title given, city_id is 1, flow_name is 2 and title is 3,
		// while unused indexes stay 0 and are never bound.
		int columnNum=0;
		int locityid=0;
		// city_id is always the first placeholder, so locityid is always 1.
		sql+=" and t.city_id=?";
		sqlcount+=" and t.city_id=?";
		columnNum++;
		locityid=columnNum;				

		int loFlowId=0;
		// The value 99999 selects all flows, so no flow_name clause is added.
		if(columns.containsKey("flowId") && !"99999".equals(columns.get("flowId").toString().trim())){
			sql+=" and t.flow_name=? ";
			sqlcount+=" and t.flow_name=? ";
			columnNum++;
			loFlowId=columnNum;
		}
		
		int lotitle=0;
		// Blank values are skipped. A given value is bound wrapped in % for substring matching,
		// but without trimming, so " abc " becomes "% abc %".
		if(columns.containsKey("title") && !"".equals(columns.get("title").toString().trim())){
			sql+=" and t.title like ?";
			sqlcount+=" and t.title like ? ";
			columnNum++;
			lotitle=columnNum;
		}
		
		int loauthor=0;
		if(columns.containsKey("author") && !"".equals(columns.get("author").toString().trim())){
			sql+=" and t.author like ?";
			sqlcount+=" and t.author like ? ";
			columnNum++;
			loauthor=columnNum;
		}
		
		int lounit=0;
		if(columns.containsKey("unit") && !"".equals(columns.get("unit").toString().trim())){
			sql+=" and t.unit like ?";
			sqlcount+=" and t.unit like ? ";
			columnNum++;
			lounit=columnNum;
		}
		int loDispatchNo=0;
		if(columns.containsKey("dispatchNo") && !"".equals(columns.get("dispatchNo").toString().trim())){
			sql+=" and t.dispatch_no like ?";
			sqlcount+=" and t.dispatch_no like ? ";
			columnNum++;
			loDispatchNo=columnNum;
		}
		int loStartTime=0;
		if(columns.containsKey("startTime") && !"".equals(columns.get("startTime").toString().trim())){
			// Dates arrive as YYYY-MM-DD strings and are converted by Oracle's to_date.
			sql+=" and t.start_time>=to_date(?,'YYYY-MM-DD') ";
			sqlcount+=" and t.start_time>=to_date(?,'YYYY-MM-DD') ";
			columnNum++;
			loStartTime=columnNum;
		}
		int loEndTime=0;
		if(columns.containsKey("endTime") && !"".equals(columns.get("endTime").toString().trim())){
			// Adding 1 moves the bound to midnight after the end day, so items started at any time
			// on that day are still included.
			sql+=" and t.start_time<=to_date(?,'YYYY-MM-DD')+1 ";
			sqlcount+=" and t.start_time<=to_date(?,'YYYY-MM-DD')+1 ";
			columnNum++;
			loEndTime=columnNum;
		}
		// Grouping must come after every WHERE clause. The count query gets no ORDER BY because
		// only its row total is read.
		sql=sql+" GROUP BY t.main_doc_id ORDER BY start_time desc";
		sqlcount=sqlcount+" GROUP BY t.main_doc_id ";
			// 查得记录总数
			pstmtcount = con.prepareStatement(sqlcount);
			// Each bind repeats the exact test used when its clause was appended, so a placeholder
			// is bound only if it exists. Changing one test without the other shifts the
			// numbering.
			pstmtcount.setInt(locityid,this.city_id);			
			if(columns.containsKey("flowId") && !"99999".equals(columns.get("flowId").toString().trim())){
				pstmtcount.setString(loFlowId,columns.get("flowId").toString());
			}
			
			if(columns.containsKey("title") && !"".equals(columns.get("title").toString().trim()))
				pstmtcount.setString(lotitle,"%"+columns.get("title").toString()+"%");
				
			if(columns.containsKey("author") && !"".equals(columns.get("author").toString().trim()))
				pstmtcount.setString(loauthor,"%"+columns.get("author").toString()+"%");
			
			if(columns.containsKey("unit") && !"".equals(columns.get("unit").toString().trim()))
				pstmtcount.setString(lounit,"%"+columns.get("unit").toString()+"%");
			
			if(columns.containsKey("dispatchNo") && !"".equals(columns.get("dispatchNo").toString().trim()))
				pstmtcount.setString(loDispatchNo,"%"+columns.get("dispatchNo").toString()+"%");
			
			if(columns.containsKey("startTime") && !"".equals(columns.get("startTime").toString().trim()))
				pstmtcount.setString(loStartTime,columns.get("startTime").toString());
			
			if(columns.containsKey("endTime") && !"".equals(columns.get("endTime").toString().trim()))
				pstmtcount.setString(loEndTime,columns.get("endTime").toString());
			
			rscount = pstmtcount.executeQuery();
			if (rscount.next())
				rowCount = rscount.getInt("total");
			rscount.close();
			pstmtcount.close();

			/**** 计算总页数 *****/
			totalPage = (rowCount + pageSize - 1) / pageSize;
			if (currentPage > totalPage) {
				currentPage = totalPage;
			}
			/****** 分页处理 *********/
			int minRow = 0;
			int maxRow = 0;
			// Page 2 gives minRow 20 and maxRow 40, so the outer filter keeps rows 21 to 40.
			// rownum is aliased as r because Oracle cannot filter rownum with > directly.
			minRow = (currentPage - 1) * pageSize;
			maxRow = minRow + pageSize;
			String newsql = "";
			newsql = newsql + "SELECT * FROM (";
			newsql = newsql + "\t\tSELECT A.*, rownum r FROM (";
			newsql = newsql + sql;
			newsql = newsql + "\t\t) A";
			newsql = newsql + " WHERE rownum <= " + maxRow;
			newsql = newsql + "\t\t) B ";
			newsql = newsql + "WHERE r >" + minRow;
			logger.info("newsql: " + newsql);
			// The filtered query is embedded unchanged, so its placeholders keep the same indexes
			// as in the count query.
			pstmt = con.prepareStatement(newsql);	
			
			pstmt.setInt(locityid,this.city_id);
			
			if(columns.containsKey("flowId") && !"99999".equals(columns.get("flowId").toString().trim())){
				pstmt.setString(loFlowId,columns.get("flowId").toString());
			}
			
			if(columns.containsKey("title") && !"".equals(columns.get("title").toString().trim()))
				pstmt.setString(lotitle,"%"+columns.get("title").toString()+"%");
			
			if(columns.containsKey("author") && !"".equals(columns.get("author").toString().trim()))
				pstmt.setString(loauthor,"%"+columns.get("author").toString()+"%");
			
			if(columns.containsKey("unit") && !"".equals(columns.get("unit").toString().trim()))
				pstmt.setString(lounit,"%"+columns.get("unit").toString()+"%");
	
			if(columns.containsKey("dispatchNo") && !"".equals(columns.get("dispatchNo").toString().trim()))
				pstmt.setString(loDispatchNo,"%"+columns.get("dispatchNo").toString()+"%");
			
			if(columns.containsKey("startTime") && !"".equals(columns.get("startTime").toString().trim()))
				pstmt.setString(loStartTime,columns.get("startTime").toString());
			
			if(columns.containsKey("endTime") && !"".equals(columns.get("endTime").toString().trim()))
				pstmt.setString(loEndTime,columns.get("endTime").toString());

			rs = pstmt.executeQuery();
			String request_time="";
			String start_time="";
			while (rs.next()) {
				
				// Both dates are formatted in Java as yyyy.MM.dd, and a failed format leaves an
				// empty string.
				java.sql.Date date=rs.getDate("REQUEST_TIME") ;
				java.sql.Date date_start=rs.getDate("START_TIME");
        		try {
        			synchronized (df) { start_time=df.format(date_start); }
        		} catch (Exception e) {
        			start_time="";
        		}
        		
        		try {
        			synchronized (df) { request_time=df.format(date); }
        		} catch (Exception e) {
        			request_time="";
        		}
        		// flow_name holds a numeric flow id, which FlowConfigManager maps to the display
        		// name.
        		String flowName=FlowConfigManager.getFlowConfig(rs.getInt("flow_name")).getFlowName();
				// This query has no module name column, so the last argument is an empty string,
				// where getFileQueryList passes MODULE_NAME.
				TodoDoneToreadRead td=new TodoDoneToreadRead(rs.getString("MAIN_DOC_ID"),rs.getString("USERNAME"),rs.getString("URL"),rs.getLong("DB_ID"),rs.getString("TITLE"),
						flowName,rs.getString("CURR_NODE"),
						"",rs.getString("AUTHOR"),rs.getString("CREATED_TIME"),
						start_time,request_time,rs.getString("END_TIME"),rs.getString("DEST_UNIT"),rs.getInt("INST_DEG"),rs.getInt("CITY_ID"),rs.getLong("USER_ID"),rs.getString("OPINION"),rs.getString("HIS_NODE"),rs.getString("DISPATCH_NO"),"");
				list.add(td);
			}
			rs.close();
			pstmt.close();
		} catch (Exception sqle) {
			logger.warn("get info catch SQLException:" + sqle.toString());
			// A SQLException is logged, then rethrown to the caller.
			if (sqle instanceof SQLException) throw (SQLException) sqle;
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e1) {
					logger.error(e1);
				}
			}

			if (rs_user != null) {
				try {
					rs_user.close();
				} catch (SQLException e1) {
					logger.error(e1);
				}
			}
			
			if (rs_role != null) {
				try {
					rs_role.close();
				} catch (SQLException e1) {
					logger.error(e1);
				}
			}
			
			if (rscount != null) {
				try {
					rscount.close();
				} catch (SQLException e1) {
					logger.error(e1);
				}
			}
			
			if (pstmt_user != null) {
				try {
					pstmt_user.close();
				} catch (SQLException e1) {
					logger.error(e1);
				}
			}
			
			if (pstmt_role != null) {
				try {
					pstmt_role.close();
				} catch (SQLException e1) {
					logger.error(e1);
				}
			}
			
			if (pstmtcount != null) {
				try {
					pstmtcount.close();
				} catch (SQLException e1) {
					logger.error(e1);
				}
			}
			
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException e1) {
					logger.error(e1);
				}
			}
			if (con != null) {
				try {
					con.close();
				} catch (Exception e1) {
					logger.error("close connection catch error:" + e1.toString());
				}
			}
		}
		return list;
	}

	

	/**
	 * Holds the number of distinct documents found by the last getInfoListByPage call, and stays 0
	 * before any call.
	 */
	public int getRowCount() {
		return rowCount;
	}

	/**
	 * Accepts a letter followed by letters, digits, _, $ or #, with an optional schema prefix:
	 * "flow_todo" and "bpms.flow_todo" pass. Null, spaces, quotes and semicolons raise
	 * SQLException before any SQL is built.
	 */
	private static String tableName(Object name) throws SQLException {
		String s = name == null ? null : name.toString();
		if (s == null || !s.matches("[A-Za-z][A-Za-z0-9_$#]*(\\.[A-Za-z][A-Za-z0-9_$#]*)?")) {
			throw new SQLException("Invalid table name: " + name);
		}
		return s;
	}
	
	
	/**
	 * Uses a fixed page size of 20 and keeps no instance state. The page count is appended after
	 * the items, so an empty result still returns a one-element list.
	 */
	public static ArrayList getFileQueryList(String username,String tbQuery,String title,String author,String unit,int currentPage) throws SQLException {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		PreparedStatement pstmtCount=null;
		ResultSet rsCount=null;
		ArrayList list = null;
		int total=0;
		int pageSize=20;
		int totalPage=0;
		try {
			list = new ArrayList();
	    	String sql="SELECT t.MAIN_DOC_ID,"		//主文档ID
	    	+"t.USERNAME,"							//待办人
	    	+"t.CITY_ID,"							//地市编码
	    	+"t.USER_ID,"							//待办人id
	    	+"t.URL,"								//内容连接
	    	+"t.DB_ID,"								//模块ID
	    	+"t.TITLE,"								//标题
	    	+"t.FLOW_NAME,"							//流程名称
	    	+"t.CURR_NODE,"							//待办节点
	    	+"t.PREV_USERNAME,"						//上一节点用户名
	    	+"t.AUTHOR,"							//起草人
	    	+"t.UNIT,"								//起草部门
	    	+"t.CREATED_TIME,"						//流程创建时间
	    	+"TO_CHAR(t.START_TIME,'YYYY.MM.DD') START_TIME,"					//当前环节接收时间
	    	+" REQUEST_TIME,"						//当前环节接收时间
	    	+"TO_CHAR(t.END_TIME,'YYYY.MM.DD') END_TIME,"						//办结时间
	    	+"t.DEST_UNIT,"							//承办单位
	    	+"t.INST_DEG,"							//流程实例号
	    	+"t.OPINION,"							//审批意见
	    	+"t.HIS_NODE,"							//历史节点
	    	+"t.DISPATCH_NO,"						//文号
	    	+"m.MODULE_NAME"						//模块名称
	    	+" FROM "+tableName(tbQuery)+" t inner join FLOW_MODULE m on t.DB_ID=m.MODULE_ID WHERE t.USERNAME=?";
	    	
	    	if(author!=null && !author.trim().equals(""))
	    		sql=sql+" and t.AUTHOR LIKE ?";
	    	if(title!=null && !title.trim().equals(""))
	    		sql=sql+" and t.TITLE LIKE ?";
	    	if(unit!=null && !unit.trim().equals(""))
	    		sql=sql+" and t.UNIT LIKE ? ";
	    	// The count wraps the filtered query before ORDER BY is added, so it uses the same
	    	// placeholders in the same order.
	    	String sqlCount="select count(*) total from ("+sql+")";
	    	sql=sql+" ORDER BY t.START_TIME DESC";

			conn = ConnectionManager.getConnection();
			
			pstmtCount= conn.prepareStatement(sqlCount);
			// n advances only for clauses that were appended, and author, title and unit must be
			// bound in the same order as they were added above.
			int n=1;
			pstmtCount.setString(n++,username);
			if(author!=null && !author.trim().equals(""))
				pstmtCount.setString(n++,"%"+author.trim()+"%");
				if(title!=null && !title.trim().equals(""))
				pstmtCount.setString(n++,"%"+title.trim()+"%");
				if(unit!=null && !unit.trim().equals(""))
				pstmtCount.setString(n++,"%"+unit.trim()+"%");
				
			rsCount = pstmtCount.executeQuery();
			// count(*) returns a single row, so the loop reads it once.
			while(rsCount.next()){
				total=rsCount.getInt(1);
			}
			totalPage=(total+pageSize-1)/pageSize;
			// When nothing matches, totalPage is 0 and the page is not clamped, so page 1 simply
			// returns no rows.
			if(currentPage>totalPage && totalPage!=0){
				currentPage=totalPage;
			}
			int minRow=0;
			int maxRow=0;
			minRow=(currentPage-1)*pageSize;
			maxRow=minRow+pageSize;
			String newsql = "";
			newsql = newsql + "SELECT * FROM (";
			newsql = newsql + "\t\tSELECT A.*, rownum r FROM (";
			newsql = newsql + sql;
			// Same rownum windowing as getInfoListByPage: page 3 keeps rows 41 to 60.
			newsql = newsql + "\t\t) A where rownum <= " + maxRow;
			newsql = newsql + "\t\t) B ";
			newsql = newsql + "WHERE r >" + minRow;
	
			pstmt = conn.prepareStatement(newsql);
			int i=1;
			pstmt.setString(i++,username);
			if(author!=null && !author.trim().equals(""))
				pstmt.setString(i++,"%"+author.trim()+"%");
				if(title!=null && !title.trim().equals(""))
				pstmt.setString(i++,"%"+title.trim()+"%");
				if(unit!=null && !unit.trim().equals(""))
				pstmt.setString(i++,"%"+unit.trim()+"%");
	
			rs = pstmt.executeQuery();
			String request_time="";
			while (rs.next()) {
				
				java.sql.Date date=rs.getDate("REQUEST_TIME") ;
				
        		try {
        			synchronized (df) { request_time=df.format(date); }
        		} catch (Exception e) {
        			request_time="";
        		}
				// START_TIME and END_TIME are already formatted by TO_CHAR in the SQL, so only
				// REQUEST_TIME is formatted in Java.
				TodoDoneToreadRead td=new TodoDoneToreadRead(rs.getString("MAIN_DOC_ID"),rs.getString("USERNAME"),rs.getString("URL"),rs.getLong("DB_ID"),rs.getString("TITLE"),
						rs.getString("FLOW_NAME"),rs.getString("CURR_NODE"),
						"",rs.getString("AUTHOR"),rs.getString("CREATED_TIME"),
						rs.getString("START_TIME"),request_time,rs.getString("END_TIME"),rs.getString("DEST_UNIT"),rs.getInt("INST_DEG"),rs.getInt("CITY_ID"),rs.getLong("USER_ID"),rs.getString("OPINION"),rs.getString("HIS_NODE"),rs.getString("DISPATCH_NO"),rs.getString("MODULE_NAME"));
				list.add(td);
			}
		} catch (SQLException e) {
			logger.warn("Query file catch error:"+e);
			throw e;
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
			if (rsCount != null) {
				try {
					rsCount.close();
				} catch (SQLException e) {
					logger.error(e);
				}
			}
			if (pstmtCount != null) {
				try {
					pstmtCount.close();
				} catch (SQLException e) {
					logger.error(e);
				}
			}
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException e) {
					logger.error(e);
				}
			}
		}
		// The caller must remove this trailing Integer before treating the list as items. It is
		// not added when a SQLException is thrown.
		list.add(new Integer(totalPage));
		return list;
	}
	
}
