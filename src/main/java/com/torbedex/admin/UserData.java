/*
 * Lists one page of log rows that match optional request filters. GetInfo builds a count query and
 * a data query with the same conditions. getRowCount runs the count, and construtSql uses that
 * count to fix the page fields and wrap the data query in rownum bounds. getLogValue then binds
 * the filters and copies the rows out. The page fields are instance state, so currentPage carries
 * over between calls, and the inputs and page numbers go back to the request as attributes.
 */
package com.torbedex.admin;

import com.torbedex.database.ConnectionManager;
import com.torbedex.servlet.RequestHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.log4j.Logger;

import sun.jdbc.rowset.CachedRowSet;

public class UserData {
	static Logger logger = Logger.getLogger(UserData.class);

	/**
	 * Each GetInfo call with a valid table replaces this from the request. construtSql divides by
	 * it, so a value of 0 throws, and GetInfo logs the error and returns an empty list.
	 */
	private int pageSize = 20; // 分页尺寸，默认为20
	private int currentPage = 1; // 分页指针，默认为1
	private int totalPage = 0; // 共几页

	public UserData() {
	}

	/**
	 * Returns one String[4] per row: username, url, title and start time as yyyymmddhh24miss.
	 * Conditions are appended in the order username, url, title, city, which is the order
	 * getRowCount and getLogValue bind them, so a new filter must be added the same way in all
	 * three places.
	 */
	public ArrayList GetInfo(RequestHelper helper) {
		ArrayList list = new ArrayList();

		String tableName = helper.getParameter("tableName", "");
		String userName = "";
		String title = "";
		String url = "";

		if (!"".equals(tableName.trim()) && isTableName(tableName)) {
			helper.setAttribute("CURRENTPAGE", String.valueOf(this.currentPage));
			helper.setAttribute("TOTALPAGE", String.valueOf(this.totalPage));
			// The request sets currentPage, defaulting to 1. A value below 1 keeps the field's
			// current value.
			if (helper.getIntParameter("CurrentPage", 1) >= 1) {
				this.currentPage = helper.getIntParameter("CurrentPage", 1);
			}
			this.pageSize = helper.getIntParameter("PageSize", 20);
			System.out.println(this.currentPage);
			System.out.println(this.pageSize);

			String sql = "select to_char(start_time,'yyyymmddhh24miss')as ST_STR, "
					+ tableName + ".* from  " + tableName + " where 1=1 ";
			String Count_sql = "";
			CachedRowSet crs = null;
			userName = helper.getParameter("userName", "");
			title = helper.getParameter("title", "");
			url = helper.getParameter("url", "");
			int cityID = helper.getCityId();
			Count_sql = "select count(*) from " + tableName + " where 1=1";

			// 模糊匹配
			if (!"".equals(userName.trim())) {

				Count_sql += " and username like ? ";
				sql += " and username like ? ";
			}
			if (!"".equals(url.trim())) {

				Count_sql += " and url like ? ";
				sql += " and url like ? ";
			}
			if (!"".equals(title.trim())) {

				Count_sql += " and title like ? ";
				sql += " and title like ? ";
			}
			if (cityID != 0) {

				Count_sql += " and city_id =?";
				sql += " and city_id=? ";
			}

			sql += " order by created_time";
			try {
				int tmp_RowCount = getRowCount(Count_sql, userName, url, title, cityID);

				String TmpSql = this.construtSql(tmp_RowCount, sql);

				HashMap columns = new HashMap();
				columns.put("username", userName);
				columns.put("title", title);
				columns.put("url", url);
				columns.put("tablename", tableName);

				// getLogValue returns null on failure; crs.next() then throws, the catch below
				// logs it and the list stays empty.
				crs = getLogValue(columns, cityID, TmpSql);
				String[] tmpValue;
				while (crs.next()) {
					tmpValue = new String[4];
					tmpValue[0] = crs.getString("username");
					tmpValue[1] = crs.getString("url");
					tmpValue[2] = crs.getString("title");
					tmpValue[3] = crs.getString("ST_STR");

					list.add(tmpValue);
				}
			} catch (Exception e) {
				logger.warn(e);
			} finally {
				if (crs != null) {
					try {
						crs.close();
					} catch (SQLException e) {
						logger.warn(e);
					}
				}
			}

		}
		// 参数设置
		helper.setAttribute("tableName", tableName);
		helper.setAttribute("userName", userName);
		helper.setAttribute("title", title);
		helper.setAttribute("url", url);
		helper.setAttribute("PageSize", String.valueOf(this.pageSize));
		helper.setAttribute("CURRENTPAGE", String.valueOf(this.currentPage));
		helper.setAttribute("TOTALPAGE", String.valueOf(this.totalPage));
		return list;
	}

	/**
	 * Accepts an identifier or schema.identifier that starts with a letter, with optional spaces
	 * around the whole name; "LOG.T_1" passes, while "1LOG" and "a b" do not.
	 */
	private static boolean isTableName(String name) {
		return name.matches("\\s*[A-Za-z][A-Za-z0-9_$#]*(\\.[A-Za-z][A-Za-z0-9_$#]*)?\\s*");
	}

	/**
	 * Example: 45 rows with pageSize 20 give totalPage (45+19)/20 = 3. A currentPage of 5 is
	 * clamped to 3, so minRow 40 and maxRow 60 keep rownum 41 to 60, here rows 41 to 45. With 0
	 * rows, totalPage and currentPage both become 0 and rownum <= 0 returns nothing.
	 */
	private String construtSql(int rowCount, String sql) {
		this.totalPage = (rowCount + this.pageSize - 1) / this.pageSize; // 获取总页数
		if (this.currentPage > this.totalPage)
			this.currentPage = this.totalPage;

		int minRow = 0;
		int maxRow = 0;
		minRow = (this.currentPage - 1) * this.pageSize; // 最小行数
		maxRow = minRow + this.pageSize; // 最大行数

		String newsql = "";
		newsql += "SELECT * FROM (";
		newsql += "		SELECT A.*, rownum r FROM (";
		newsql += sql;
		newsql += "		) A where rownum <= " + maxRow;
		newsql += "		) B ";
		newsql += "WHERE r >" + minRow;
		return newsql;
	}

	/**
	 * Binds each non-blank filter as a trimmed prefix pattern (value plus %), then the city ID
	 * when it is not 0, in the same way as getRowCount. Returns null when tablename is blank or
	 * any step throws.
	 */
	private CachedRowSet getLogValue(HashMap columns, int cityID, String sql) {
		Connection conn = null; // 数据库连接
		PreparedStatement pstmt = null;

		CachedRowSet crs = null;
		ResultSet rs = null;

		try {

			if (columns.containsKey("tablename")) {
				if (!"".equals(columns.get("tablename").toString().trim())) {
					conn = ConnectionManager.getConnection();
					pstmt = conn.prepareStatement(sql);
					int i = 1;

					if (columns.containsKey("username")) {
						if (!"".equals(columns.get("username").toString()
								.trim())) {
							pstmt.setString(i++,
									columns.get("username").toString().trim()
											+ "%");
						}
					}
					if (columns.containsKey("url")) {
						if (!"".equals(columns.get("url").toString().trim())) {
							pstmt.setString(i++, columns.get("url").toString()
									.trim() + "%");
						}
					}
					if (columns.containsKey("title")) {
						if (!"".equals(columns.get("title").toString().trim())) {
							pstmt.setString(i++, columns.get("title")
									.toString().trim() + "%");
						}
					}

					if (cityID != 0) {
						pstmt.setInt(i++, cityID);
					}
					logger.warn(sql);

					crs = new CachedRowSet();
					rs = pstmt.executeQuery();
					crs.populate(rs);
				}
			}
		} catch (Exception ex) {
			logger.warn(ex);
		} finally {
			CloseCon(rs, pstmt, conn);
		}

		return crs;
	}

	/**
	 * Returns 0 when there is no row or the query throws, and construtSql then treats the table as
	 * empty.
	 */
	private int getRowCount(String sqlCount, String userName, String url, String title, int cityID) {
		int MaxRow = 0;
		Connection conn = null;
		PreparedStatement pstmt = null;

		ResultSet rs = null;
		try {
			conn = ConnectionManager.getConnection();
			pstmt = conn.prepareStatement(sqlCount);
			// 按条件拼接的顺序绑定参数
			int i = 1;
			if (!"".equals(userName.trim()))
				pstmt.setString(i++, userName.trim() + "%");
			if (!"".equals(url.trim()))
				pstmt.setString(i++, url.trim() + "%");
			if (!"".equals(title.trim()))
				pstmt.setString(i++, title.trim() + "%");
			if (cityID != 0)
				pstmt.setInt(i++, cityID);

			rs = pstmt.executeQuery();
			if (rs.next())
				MaxRow = rs.getInt(1);
		} catch (SQLException e) {
			logger.warn(e);
		} finally {
			CloseCon(rs, pstmt, conn);
		}

		return MaxRow;
	}

	private void CloseCon(ResultSet rs, PreparedStatement pstmt, Connection conn) {
		if (rs != null)
			try {
				rs.close();
			} catch (SQLException e) {
				logger.warn(e);
			}
		if (pstmt != null)
			try {
				pstmt.close();
			} catch (SQLException e) {
				logger.warn(e);
			}
		if (conn != null)
			try {
				conn.close();
			} catch (SQLException e) {
				logger.warn(e);
			}
	}

}
