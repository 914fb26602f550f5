/*
 * Reads one page of role configurations for a city from the purview_query_role table, newest id
 * first. Callers set the page size and current page, then call getInfoListByPage. That call counts
 * matching rows, computes the page total, clamps the current page, runs a rownum-wrapped query for
 * that slice and fills in each record's role name through RoleManager. The row count, page total
 * and clamped page are written only by that call, so getTotalPage, getCurrentPage and getRowCount
 * report them correctly only afterwards.
 */
package com.torbedex.bpms.purview;

import com.torbedex.admin.Role;
import com.torbedex.admin.RoleManager;
import com.torbedex.database.ConnectionManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * 角色配置查询管理
 * 
 */
public class PurviewQueryRoleUtil {
	static Logger logger = Logger.getLogger(PurviewQueryRoleUtil.class);
	/**
	 * Bound to the city_id condition of both queries; the no-argument constructor leaves it at 0.
	 */
	private int city_id;

	/**
	 * 角色配置查询管理
	 */
	public PurviewQueryRoleUtil() {

	}

	/**
	 * 角色配置查询管理
	 */
	public PurviewQueryRoleUtil(int city_id) {
		this.city_id = city_id;
	}

	int pageSize = 20;

	int rowCount = 0;

	int totalPage = 0;

	int currentPage = 0;

	int infoPageCount = 1;

	/**
	 * 设置每页显示的记录数
	 * 
	 * @param pagesize
	 */
	public void setPageSize(int pagesize) {
		this.pageSize = pagesize;
	}

	/**
	 * 总页数
	 * 
	 * @return
	 */
	public int getTotalPage() {
		return this.totalPage;
	}

	public int getCurrentPage() {
		return this.currentPage;
	}

	/**
	 * 设置当前页数
	 */
	public void setCurrentPage(int currentPage) {
		// Only 0 is mapped to page 1; a page beyond the last is clamped later in
		// getInfoListByPage, and a negative page is left as it is.
		this.currentPage = currentPage;
		if (this.currentPage == 0)
			this.currentPage = 1;
	}

	public ArrayList getInfoListByPage() throws SQLException,
			java.io.UnsupportedEncodingException {
		ArrayList list = new ArrayList();
		String sqlcount = "select count(*) total from purview_query_role where 1=1";
		String sql = "select * from purview_query_role where 1=1";
		int columnNum = 0;
		// WHERE子句中按对应顺序排放的查询条件 必须语句
		int locity_id = 0;
		sql += " and city_id=?";
		sqlcount += " and city_id=?";
		columnNum++;
		// Records the 1-based parameter index of the city condition; it is the only placeholder,
		// so index 1 serves both statements.
		locity_id = columnNum;
		sql += " order by id desc";
		logger.info("SQL: " + sql);
		logger.info("SQLCOUNT: " + sqlcount);

		Connection con = null;
		PreparedStatement pstmt = null, pstmtcount = null;
		ResultSet rscount = null, rs = null;
		try {

			con = ConnectionManager.getConnection();
			pstmtcount = con.prepareStatement(sqlcount);
			pstmtcount.setInt(locity_id, city_id);
			rscount = pstmtcount.executeQuery();
			if (rscount.next()) {
				this.rowCount = rscount.getInt("total");
			}
			// Ceiling division: 45 rows at 20 per page give (45+19)/20 = 3 pages, and 0 rows give
			// 0 pages.
			totalPage = (this.rowCount + this.pageSize - 1) / this.pageSize;
			// With 0 rows this sets currentPage to 0, so minRow becomes -20 and maxRow 0, and
			// rownum <= 0 returns no rows.
			if (this.currentPage > this.totalPage)
				this.currentPage = this.totalPage;
			int minRow = 0;
			int maxRow = 0;
			// Page 2 at 20 per page gives minRow 20 and maxRow 40, selecting rows 21 to 40 of the
			// ordered result.
			minRow = (this.currentPage - 1) * this.pageSize;
			maxRow = minRow + this.pageSize;
			// Oracle rownum 分页
			String newsql = "";
			newsql += "SELECT * FROM (";
			// rownum is assigned over the already ordered subquery, so numbering follows id desc;
			// the lower bound goes through the alias r in the outer query because an Oracle rownum
			// > n filter on the same level returns nothing.
			newsql += "		SELECT A.*, rownum r FROM (";
			newsql += sql;
			newsql += "		) A where rownum <= " + maxRow;
			newsql += "		) B ";
			newsql += "WHERE r >" + minRow;
			logger.info("newsql: " + newsql);
			pstmt = con.prepareStatement(newsql);
			// The row bounds are concatenated as literals, so the city placeholder keeps the same
			// index in the paging query.
			pstmt.setInt(locity_id, city_id);
			
			rs = pstmt.executeQuery();
			PurviewQueryRole pqr = null;
			while (rs.next()) {
				pqr = new PurviewQueryRole();
				
				pqr.setId(rs.getLong("id"));
				pqr.setRole_id(rs.getLong("role_id"));
				pqr.setPurview_area(rs.getInt("purview_area"));
				pqr.setCity_id(rs.getInt("city_id"));
				// The role name is looked up per row; any exception here or in the queries is
				// caught below and only logged, so the caller gets the rows added so far.
				Role role = RoleManager.getRole(rs.getLong("role_id"));
				pqr.setRole_name(role.getName());
				list.add(pqr);
			}

		} catch (Exception sqle) {
			logger.warn(sqle);
			sqle.printStackTrace();
		} finally {

			// Each close has its own try so that a failing close does not skip the later ones, and
			// the connection is closed last.
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					logger.warn(e.toString());
				}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException e) {
					logger.warn(e.toString());
				}
			}
			if (rscount != null) {
				try {
					rscount.close();
				} catch (SQLException e) {
					logger.warn(e.toString());
				}
			}
			if (pstmtcount != null) {
				try {
					pstmtcount.close();
				} catch (SQLException e) {
					logger.warn(e.toString());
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
		return list;
	}

	/**
	 * 含有的记录数
	 * 
	 * @return
	 */
	public int getRowCount() {
		return rowCount;
	}
}
