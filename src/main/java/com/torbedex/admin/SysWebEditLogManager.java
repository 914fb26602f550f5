/*
 * Lists audit entries from SYS_WEBEDIT_LOG a page at a time, newest first, and records new
 * entries. getLogList reads the paging parameters and counts rows with getRowCount. construtSql
 * then wraps the base query in a rownum window, and getLogValue runs it into a CachedRowSet. Each
 * row becomes a SysWebEditLog, and the list and page numbers go onto the request. pageSize,
 * currentPage and totalPage are fields shared by getLogList and construtSql, so getLogList must
 * set the first two before construtSql reads them. InsetLog and getIp supply and write a new
 * entry.
 */
package com.torbedex.admin;

import com.torbedex.database.ConnectionManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

import sun.jdbc.rowset.CachedRowSet;

public class SysWebEditLogManager
{
	static Logger logger = Logger.getLogger(SysWebEditLogManager.class);

    private int pageSize = 20;
	private int currentPage = 0;
	private int totalPage = 0;
	
	private String sql = "select * from SYS_WEBEDIT_LOG order by OPER_TIME desc";
	
	public void getLogList(HttpServletRequest request)
	{
		CachedRowSet crs = null;

		// 每页显示的记录条数
		String TmpPage = request.getParameter("pageSize");
		// A non-numeric parameter throws NumberFormatException here, outside the try, so it
		// reaches the caller; a pageSize of 0 makes construtSql divide by zero, which the catch
		// below logs, leaving the list empty.
		if (TmpPage != null)
			pageSize = Integer.parseInt(TmpPage);
		else
			pageSize = 20;
		//当前页数
		int TmpCurPage = 1;

		if(request.getParameter("currentPage")!=null)
			TmpCurPage = Integer.parseInt(request.getParameter("currentPage"));
		else
			TmpCurPage = 1;
		currentPage = TmpCurPage;
		
		ArrayList list = new ArrayList();
		SysWebEditLog info = null;
		try{
			String SqlCount = "select Count(*) CountRow from SYS_WEBEDIT_LOG";
			int RowCount = getRowCount(SqlCount,"CountRow");
			String Sql = construtSql(RowCount);
			crs = getLogValue(Sql);
			
			// If getLogValue returned null, this call throws and the catch logs it, leaving the
			// list empty.
			while( crs.next() )
			{
				info = new SysWebEditLog();
				info.setUser_id(crs.getLong("USER_ID"));
				info.setUser_name(crs.getString("USER_NAME"));
				info.setOrg_id(crs.getLong("ORG_ID"));
				info.setOrg_name(crs.getString("ORG_NAME"));
				info.setCity_id(crs.getInt("city_id"));
				info.setRemote_ip(crs.getString("REMOTE_IP"));
				info.setRemote_term(crs.getString("REMOTE_TERM"));
				info.setRemote_host(crs.getString("REMOTE_HOST"));
				info.setOper_type(crs.getString("OPER_TYPE"));
				info.setOper_table(crs.getString("OPER_TABLE"));
				info.setOper_data_id(crs.getString("OPER_DATA_ID"));
				info.setOper_data_parent_id(crs.getString("OPER_DATA_PARENT_ID"));
				info.setOper_time(crs.getString("OPER_TIME"));
				info.setId_column(crs.getString("ID_COLUMN"));
				list.add(info);
			}
		}catch(Exception e){
			logger.warn(e);
		}finally{			
			if(crs != null){
				try{
					crs.close();
				}catch(Exception e){
					logger.warn(e);
				}
			}
		}	
		// Set even after a failure inside the try, so the page then receives an empty list.
		request.setAttribute("INFOLIST", list);
		request.setAttribute("CURRENTPAGE",String.valueOf(currentPage));
		request.setAttribute("TOTALPAGE",String.valueOf(totalPage));
	}
	
	/**
	 * Rounds the page count up and clamps the page. With 45 rows at 20 a page, totalPage is
	 * (45+19)/20 = 3; asking for page 5 becomes page 3, so minRow 40 and maxRow 60 select rows 41
	 * to 45. With 0 rows, totalPage and currentPage become 0, maxRow is 0 and nothing is returned.
	 */
	private String construtSql(int rowCount)
	{
		int minRow, maxRow;
		// 总行页数
		totalPage = (rowCount + pageSize - 1) / pageSize;
		// 当前页数大于总页数
		if (currentPage > totalPage)
			currentPage = totalPage;
			
		// 最小行数
		minRow = (currentPage - 1) *pageSize;
		// 最大行数
		maxRow = minRow + pageSize;
		

		String newsql = "";
		newsql += "SELECT * FROM (";
		// rownum is assigned as rows come out, so the upper bound is applied inside and the lower
		// bound on the aliased r outside; a direct rownum > n filter would match no rows.
		newsql += "\t\tSELECT A.*, rownum r FROM (";
		newsql += sql;
		newsql += "\t\t) A where rownum <= " + maxRow;
		newsql += "\t\t) B ";
		newsql += "WHERE r >" + minRow;
		
		return newsql;	
	}
	
	private CachedRowSet getLogValue(String Sql)
	{

		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		CachedRowSet crs = null;
		
		try{			
			con = ConnectionManager.getConnection();
			pstmt = con.prepareStatement(Sql);
			// The CachedRowSet keeps the rows after finally closes the connection; crs stays null
			// if getting the connection or preparing fails, and stays unpopulated if the query
			// fails.
			crs = new CachedRowSet();
			rs = pstmt.executeQuery();
			crs.populate(rs);
		}catch(SQLException e){
			logger.warn(e);
		}finally{
			close( con, pstmt, rs);
		}
		return crs;
	}
	
	private int getRowCount(String sqlCount, String RowName)
	{
		int MaxRow = 0;
		
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try{			
			con = ConnectionManager.getConnection();
			pstmt = con.prepareStatement(sqlCount);
			rs = pstmt.executeQuery();
			// MaxRow stays 0 when the query yields no row or fails.
			if(rs.next())
				MaxRow = rs.getInt(RowName);
		}catch(SQLException e){
			logger.warn(e);
		}finally{
			close(con, pstmt, rs);
		}
		return MaxRow;
	}
	
	/**
	 * Writes at once through createLog, so database errors are only logged and never thrown to the
	 * caller.
	 */
	public void InsetLog(
			long user_id,
			String user_name,
			long org_id,
			String org_name,
			int city_id,
			String remote_ip,
			String remote_term,
			String remote_host,
			String oper_type,
			String oper_table,
			String oper_data_id,
			String oper_data_parent_id,
			String id_column
	    ){
		
		SysWebEditLog log = new SysWebEditLog();
		log.setUser_id(user_id);
		log.setUser_name(user_name);
		log.setOrg_id(org_id);
		log.setOrg_name(org_name);
		log.setCity_id(city_id);
		log.setRemote_ip(remote_ip);
		log.setRemote_term(remote_term);
		log.setRemote_host(remote_host);
		log.setOper_type(oper_type);
		log.setOper_table(oper_table);
		log.setOper_data_id(oper_data_id);
		log.setOper_data_parent_id(oper_data_parent_id);
		log.setId_column(id_column);
		log.createLog();		
	}
	/**
	 * Tries x-forwarded-for, then Proxy-Client-IP, then WL-Proxy-Client-IP, treating null, empty
	 * or "unknown" in any case as absent, and falls back to the remote address; a header value is
	 * returned unchanged, so a comma-separated chain stays one string.
	 */
	public String getIp(HttpServletRequest request){
		String remote_ip=null;  
		remote_ip=request.getHeader("x-forwarded-for");  
		if(remote_ip == null || remote_ip.length() == 0 || "unknown".equalsIgnoreCase(remote_ip)) {  
			remote_ip = request.getHeader("Proxy-Client-IP");  
		}  
		if(remote_ip == null || remote_ip.length() == 0 || "unknown".equalsIgnoreCase(remote_ip)) {  
			remote_ip = request.getHeader("WL-Proxy-Client-IP");  
		}  
		if(remote_ip == null || remote_ip.length() == 0 || "unknown".equalsIgnoreCase(remote_ip)) {  
			remote_ip = request.getRemoteAddr();  
		} 
		return remote_ip;
	}
	/**
	 * Closes in the reverse of the opening order, each in its own try, so one failure does not
	 * stop the rest.
	 */
	private void close(Connection con, PreparedStatement pstmt, ResultSet rs){
		if(rs != null){
			try{
				rs.close();
			}catch (SQLException e){
				logger.error(e);
				e.printStackTrace();
			}
		}
		if(pstmt != null){
			try{
				pstmt.close();
			}catch (SQLException e){
				logger.error(e);
				e.printStackTrace();
			}
		}
		if(con != null){
			try{
				con.close();
			}catch (SQLException e){
				logger.error(e);
				e.printStackTrace();
			}
		}
	}


}
