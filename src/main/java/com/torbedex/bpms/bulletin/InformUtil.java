/*
 * Lists rows of the inform table one page at a time, narrowed by optional filters taken from a
 * HashMap keyed by column name. Each list method builds two SQL strings in step, a count query and
 * a row query, and appends the same clauses with placeholders in the same order, so one set of
 * parameter positions fits both. The count sets rowCount and totalPage and may lower currentPage.
 * The row query is then wrapped in a nested rownum window for that page, and its rows are mapped
 * into Inform objects. Callers set the page size and current page first, run one list method, and
 * read the getters afterwards.
 */
package com.torbedex.bpms.bulletin;

import com.torbedex.database.ConnectionManager;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * Every list method reads pageSize and currentPage and writes rowCount, totalPage and possibly
 * currentPage. A page number lowered by one call is therefore the starting page of the next call
 * on the same instance, unless setCurrentPage is called again in between.
 */
public class InformUtil {

	static Logger logger = Logger.getLogger(InformUtil.class);

	/**
	 * Rows per page, 20 unless setPageSize or either getLeadInfoListByPage changes it. It is the
	 * divisor for totalPage and the step between page windows.
	 */
	int pageSize = 20;
	/**
	 * Total matching rows from the latest count query. It is assigned only when the count returns
	 * a row, so a call that fails before that point keeps the previous value.
	 */
	int rowCount = 0;
	/**
	 * Number of pages, the ceiling of rowCount over pageSize. It is 0 when nothing matches: 0 rows
	 * at size 20 give (0 + 19) / 20 = 0.
	 */
	int totalPage = 0;
	/**
	 * One-based page to fetch. A list method lowers it to totalPage when it points past the last
	 * page.
	 */
	int currentPage = 1;
	int infoPageCount = 1;

	/**
	 * The size is not checked here. A size of 0 later makes the totalPage division throw inside a
	 * list method's try block, and that call ends with a logged warning and an empty list.
	 */
	public void setPageSize(int pagesize) {
		this.pageSize = pagesize;
	}

	/**
	 * These getters return what the latest list method computed, so read them after the query.
	 * Before any query they return the defaults, 0 pages and 0 rows.
	 */
	public int getTotalPage() {
		return this.totalPage;
	}

	public int getCurrentPage() {
		return this.currentPage;
	}

	public int getRowCount() {
		return this.rowCount;
	}

	/**
	 * Only 0 is mapped to the first page. Any other value, including a negative one, is stored as
	 * given, and a list method later caps it from above at totalPage.
	 */
	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
		if (this.currentPage == 0) {
			this.currentPage = 1;
		}
	}

	/**
	 * Returns one page of rows visible to the given groups, filtered by validity against the
	 * database clock and by the optional keys in columns, and updates the paging fields. A null
	 * InfoStatus, or a null value under TITLE, ISSUENAME, ISSUE_AREA, ISSCREEN, ISROLL or STATUS,
	 * throws NullPointerException before a connection is opened. Failures inside the try block are
	 * only logged, so database errors show up as an empty or short list rather than as a thrown
	 * SQLException.
	 */
	public ArrayList getInfoListByPage(String usergroups, String InfoStatus,
			HashMap columns) throws SQLException, UnsupportedEncodingException {
		ArrayList list = new ArrayList();
		// A row counts if it has an inform_dept link to one of the caller's groups or if its
		// issue_area is 0. groupList pastes the group list into the text instead of binding it, so
		// it adds no placeholders and leaves the parameter numbering below unaffected.
		String sqlcount = "select count(*) total from inform where ("
				+ "\t exists("
				+ "    select 'x'"
				+ "    from inform_dept"
				+ "\t   where inform.id=inform_dept.informid"
				+ "          and inform_dept.groupid in (" + groupList(usergroups) + "))"
				+ "\t\t\t or inform.issue_area=0) ";

		// Same visibility predicate as the count query. The two strings must select the same rows,
		// or totalPage and the page windows disagree with the rows actually returned.
		String sql = "select inform.* from inform where ("
				+ "  exists("
				+ "    select 'x'"
				+ "    from inform_dept"
				+ "\t  where inform.id=inform_dept.informid"
				+ "      and inform_dept.groupid in (" + groupList(usergroups) + "))"
				+ "\t\tor inform.issue_area=0) ";

		// InfoStatus picks the validity filter: "n" gives valid_time < sysdate, "all" gives no
		// filter, and any other value gives valid_time >= sysdate. The filter uses no placeholder
		// and is appended to both strings before the first optional clause.
		String UorL = ">=";
		String tmpInfoStatus = "";
		if (InfoStatus.equals("n"))
			UorL = "<";
		if (!(InfoStatus.equals("all")))
			tmpInfoStatus = " and valid_time" + UorL + "sysdate";
		sql = sql + tmpInfoStatus;
		sqlcount = sqlcount + tmpInfoStatus;

		// Each optional clause that is added takes the next position from this counter and stores
		// it in its lo variable; an absent clause leaves its variable at 0 and is never bound. For
		// example, TITLE, ISSUE_TIME_BEGIN and STATUS alone give loTitle 1, loIssue_Time_begin 2
		// and loStatus 3.
		int columnNum = 0;

		int loTitle = 0;
		// A text filter applies only when its key is present and its value is not blank after
		// trimming. The same test is repeated at both binding stages below, and all three copies
		// must stay identical, or a placeholder goes unbound or a value is bound at the wrong
		// position.
		if ((columns.containsKey("TITLE"))
				&& (!("".equals(columns.get("TITLE").toString().trim())))) {
			sql = sql + " and inform.TITLE like ?";
			sqlcount = sqlcount + " and inform.TITLE like ?";
			// The pre-increment gives the first added clause position 1, which matches JDBC's
			// one-based parameter indexes.
			loTitle = ++columnNum;
		}
		int loIssuename = 0;
		// ISSUENAME gets the same substring match as TITLE and takes the next free position: 2
		// when TITLE is also set, otherwise 1.
		if ((columns.containsKey("ISSUENAME"))
				&& (!("".equals(columns.get("ISSUENAME").toString().trim())))) {
			sql = sql + " and inform.ISSUENAME like ?";
			sqlcount = sqlcount + " and inform.ISSUENAME like ?";
			loIssuename = ++columnNum;
		}

		int loCreate_Time_Begin = 0;
		// A date filter needs only its key, not a non-blank value. The value is later cast to
		// java.sql.Date, so any other type raises ClassCastException inside the try, and the call
		// returns an empty list after logging.
		if (columns.containsKey("CREATE_TIME_BEGIN")) {
			sql = sql + " and inform.CREATE_TIME >= ?";
			// The count text differs from the row text here only in spacing around the operator,
			// which SQL ignores. Both strings still gain exactly one placeholder.
			sqlcount = sqlcount + " and inform.CREATE_TIME >=?";
			loCreate_Time_Begin = ++columnNum;
		}
		int loCreate_Time_End = 0;
		if (columns.containsKey("CREATE_TIME_END")) {
			// In Oracle date arithmetic, ? + 1 adds one day, so an end date keeps rows up to
			// midnight after that day and the whole end day counts as included. The issue and
			// valid end dates below use the same form.
			sql = sql + " and inform.CREATE_TIME <= ? + 1";
			sqlcount = sqlcount + " and inform.CREATE_TIME <= ? + 1";
			loCreate_Time_End = ++columnNum;
		}

		int loIssue_Time_begin = 0;
		// A begin bound compares with >= and has no day adjustment. A begin and an end on the same
		// day therefore cover that whole day together.
		if (columns.containsKey("ISSUE_TIME_BEGIN")) {
			sql = sql + " and inform.ISSUE_TIME >= ?";
			sqlcount = sqlcount + " and inform.ISSUE_TIME >= ?";
			loIssue_Time_begin = ++columnNum;
		}
		int loIssue_Time_end = 0;
		if (columns.containsKey("ISSUE_TIME_END")) {
			sql = sql + " and inform.ISSUE_TIME <= ? + 1";
			sqlcount = sqlcount + " and inform.ISSUE_TIME <=? + 1";
			loIssue_Time_end = ++columnNum;
		}
		int loValid_Time_begin = 0;
		// The valid-time bounds are joined by "and" to the InfoStatus clause. With InfoStatus
		// neither "n" nor "all", a VALID_TIME_END more than a day before sysdate leaves nothing to
		// match.
		if (columns.containsKey("VALID_TIME_BEGIN")) {
			sql = sql + " and inform.VALID_TIME >= ?";
			sqlcount = sqlcount + " and inform.VALID_TIME >= ?";
			loValid_Time_begin = ++columnNum;
		}
		int loValid_Time_end = 0;
		if (columns.containsKey("VALID_TIME_END")) {
			sql = sql + " and inform.VALID_TIME <= ? + 1";
			sqlcount = sqlcount + " and inform.VALID_TIME <= ? + 1";
			loValid_Time_end = ++columnNum;
		}
		int loIssue_Area = 0;
		// ISSUE_AREA, ISSCREEN, ISROLL and STATUS are exact-match filters, bound further down with
		// setString from the value's toString().
		if ((columns.containsKey("ISSUE_AREA"))
				&& (!("".equals(columns.get("ISSUE_AREA").toString().trim())))) {
			sql = sql + " and inform.ISSUE_AREA=?";
			sqlcount = sqlcount + " and inform.ISSUE_AREA=?";
			loIssue_Area = ++columnNum;
		}
		int loIsscreen = 0;
		if ((columns.containsKey("ISSCREEN"))
				&& (!("".equals(columns.get("ISSCREEN").toString().trim())))) {
			sql = sql + " and inform.ISSCREEN=?";
			sqlcount = sqlcount + " and inform.ISSCREEN=?";
			loIsscreen = ++columnNum;
		}
		int loIsroll = 0;
		if ((columns.containsKey("ISROLL"))
				&& (!("".equals(columns.get("ISROLL").toString().trim())))) {
			sql = sql + " and inform.ISROLL=?";
			sqlcount = sqlcount + " and inform.ISROLL=?";
			loIsroll = ++columnNum;
		}
		int loStatus = 0;
		if ((columns.containsKey("STATUS"))
				&& (!("".equals(columns.get("STATUS").toString().trim())))) {
			sql = sql + " and inform.STATUS=?";
			sqlcount = sqlcount + " and inform.STATUS=?";
			loStatus = ++columnNum;
		}
		// Only the row query is ordered: newest ISSUE_TIME first, with CREATE_TIME breaking ties.
		// The rownum window below numbers rows in this order because the ordering sits inside its
		// innermost subquery.
		sql = sql + " order by ISSUE_TIME desc,CREATE_TIME desc";
		Connection con = null;
		PreparedStatement pstmt = null;
		PreparedStatement pstmtcount = null;
		// Every resource variable is declared outside the try, so the finally block can close
		// whatever was opened before a failure.
		ResultSet rscount = null;
		ResultSet rs = null;

		try {
			// Both statements run on this one connection, which the finally block closes at the
			// end of the call.
			con = ConnectionManager.getConnection();
			pstmtcount = con.prepareStatement(sqlcount);
			// Binding the count statement repeats each clause test from the building stage and
			// uses the stored positions, so each value lands where its placeholder was appended.
			if ((columns.containsKey("TITLE"))
					&& (!("".equals(columns.get("TITLE").toString().trim())))) {
				// The original value, not its trimmed form, is wrapped for a substring match. " ab
				// " becomes "% ab %", so the surrounding spaces are part of the pattern.
				pstmtcount.setString(loTitle, "%"
						+ columns.get("TITLE").toString() + "%");
			}
			if ((columns.containsKey("ISSUENAME"))
					&& (!("".equals(columns.get("ISSUENAME").toString().trim())))) {
				pstmtcount.setString(loIssuename, "%"
						+ columns.get("ISSUENAME").toString() + "%");
			}
			if (columns.containsKey("CREATE_TIME_BEGIN")) {
				pstmtcount.setDate(loCreate_Time_Begin, (Date) columns
						.get("CREATE_TIME_BEGIN"));
			}
			if (columns.containsKey("CREATE_TIME_END")) {
				pstmtcount.setDate(loCreate_Time_End, (Date) columns
						.get("CREATE_TIME_END"));
			}
			if (columns.containsKey("ISSUE_TIME_BEGIN")) {
				pstmtcount.setDate(loIssue_Time_begin, (Date) columns
						.get("ISSUE_TIME_BEGIN"));
			}
			if (columns.containsKey("ISSUE_TIME_END")) {
				pstmtcount.setDate(loIssue_Time_end, (Date) columns
						.get("ISSUE_TIME_END"));
			}
			if (columns.containsKey("VALID_TIME_BEGIN")) {
				pstmtcount.setDate(loValid_Time_begin, (Date) columns
						.get("VALID_TIME_BEGIN"));
			}
			if (columns.containsKey("VALID_TIME_END")) {
				pstmtcount.setDate(loValid_Time_end, (Date) columns
						.get("VALID_TIME_END"));
			}
			if ((columns.containsKey("ISSUE_AREA"))
					&& (!("".equals(columns.get("ISSUE_AREA").toString().trim())))) {
				// Exact-match values are bound as text from toString(), so an Integer 1 in the map
				// is sent as the string 1.
				pstmtcount.setString(loIssue_Area, columns.get("ISSUE_AREA")
						.toString());
			}
			if ((columns.containsKey("ISSCREEN"))
					&& (!("".equals(columns.get("ISSCREEN").toString().trim())))) {
				pstmtcount.setString(loIsscreen, columns.get("ISSCREEN")
						.toString());
			}
			if ((columns.containsKey("ISROLL"))
					&& (!("".equals(columns.get("ISROLL").toString().trim())))) {
				pstmtcount.setString(loIsroll, columns.get("ISROLL").toString());
			}
			if ((columns.containsKey("STATUS"))
					&& (!("".equals(columns.get("STATUS").toString().trim())))) {
				pstmtcount.setString(loStatus, columns.get("STATUS").toString());
			}

			// count(*) without grouping yields exactly one row, read here through its alias total.
			// That number drives the page arithmetic below.
			rscount = pstmtcount.executeQuery();
			if (rscount.next()) {
				this.rowCount = rscount.getInt("total");
			}
			// This is integer ceiling division. 45 rows at size 20 give (45 + 19) / 20 = 3 pages,
			// and exactly 40 rows give 59 / 20 = 2.
			this.totalPage = ((this.rowCount + this.pageSize - 1) / this.pageSize);
			// A page past the end is pulled back to the last page, so page 5 of 3 becomes 3. With
			// no rows, totalPage is 0 and the guard leaves currentPage unchanged, so the window
			// below simply returns nothing.
			if ((this.currentPage > this.totalPage) && (this.totalPage != 0)) {
				this.currentPage = this.totalPage;
			}
			int minRow = 0;
			int maxRow = 0;
			// The window bounds are zero-based row offsets. Page 3 at size 20 gives minRow 40 and
			// maxRow 60, which selects rows 41 to 60 of the ordered result.
			minRow = (this.currentPage - 1) * this.pageSize;
			maxRow = minRow + this.pageSize;
			String newsql = "";
			// Oracle assigns rownum as rows are produced, so a filter such as rownum > 40 never
			// passes a first row. The inner level numbers the ordered rows and stops at maxRow,
			// and the outer level drops the first minRow rows through the aliased column r.
			newsql = newsql + "SELECT * FROM (";
			newsql = newsql + "\t\tSELECT A.*, rownum r FROM (";
			newsql = newsql + sql;
			newsql = newsql + "\t\t) A where rownum <= " + maxRow;
			newsql = newsql + "\t\t) B ";
			newsql = newsql + "WHERE r >" + minRow;

			// The bounds were concatenated as integer literals, so the wrapper added no
			// placeholders and the positions counted above still hold for this statement.
			pstmt = con.prepareStatement(newsql);
			// Each PreparedStatement holds its own parameters, so the values bound on the count
			// statement have to be bound again here, in the same order.
			if ((columns.containsKey("TITLE"))
					&& (!("".equals(columns.get("TITLE").toString().trim())))) {
				pstmt.setString(loTitle, "%"
						+ columns.get("TITLE").toString() + "%");
			}
			if ((columns.containsKey("ISSUENAME"))
					&& (!("".equals(columns.get("ISSUENAME").toString().trim())))) {
				pstmt.setString(loIssuename, "%"
						+ columns.get("ISSUENAME").toString() + "%");
			}
			if (columns.containsKey("CREATE_TIME_BEGIN")) {
				pstmt.setDate(loCreate_Time_Begin, (Date) columns
						.get("CREATE_TIME_BEGIN"));
			}
			if (columns.containsKey("CREATE_TIME_END")) {
				pstmt.setDate(loCreate_Time_End, (Date) columns
						.get("CREATE_TIME_END"));
			}
			if (columns.containsKey("ISSUE_TIME_BEGIN")) {
				pstmt.setDate(loIssue_Time_begin, (Date) columns
						.get("ISSUE_TIME_BEGIN"));
			}
			if (columns.containsKey("ISSUE_TIME_END")) {
				pstmt.setDate(loIssue_Time_end, (Date) columns
						.get("ISSUE_TIME_END"));
			}
			if (columns.containsKey("VALID_TIME_BEGIN")) {
				pstmt.setDate(loValid_Time_begin, (Date) columns
						.get("VALID_TIME_BEGIN"));
			}
			if (columns.containsKey("VALID_TIME_END")) {
				pstmt.setDate(loValid_Time_end, (Date) columns
						.get("VALID_TIME_END"));
			}
			if ((columns.containsKey("ISSUE_AREA"))
					&& (!("".equals(columns.get("ISSUE_AREA").toString().trim())))) {
				pstmt.setString(loIssue_Area, columns.get("ISSUE_AREA")
						.toString());
			}
			if ((columns.containsKey("ISSCREEN"))
					&& (!("".equals(columns.get("ISSCREEN").toString().trim())))) {
				pstmt.setString(loIsscreen, columns.get("ISSCREEN").toString());
			}
			if ((columns.containsKey("ISROLL"))
					&& (!("".equals(columns.get("ISROLL").toString().trim())))) {
				pstmt.setString(loIsroll, columns.get("ISROLL").toString());
			}
			if ((columns.containsKey("STATUS"))
					&& (!("".equals(columns.get("STATUS").toString().trim())))) {
				pstmt.setString(loStatus, columns.get("STATUS").toString());
			}
			rs = pstmt.executeQuery();
			Inform inform = null;
			// Each row of the window becomes one Inform, in page order, and the extra column r is
			// ignored. Under JDBC, a SQL NULL read with getInt or getLong yields 0, and read with
			// getDate or getString yields null.
			while (rs.next()) {

				inform = new Inform(rs.getString("ID"), rs.getString("URL"),
						rs.getString("TITLE"), rs.getInt("TYPE"), rs
								.getInt("ATTRIBUTE"), rs.getLong("NIGAOREN"),
						rs.getString("ISSUENAME"), rs.getDate("CREATE_TIME"),
						rs.getDate("ISSUE_TIME"), rs.getDate("VALID_TIME"),
						rs.getInt("ISSUE_AREA"), rs.getInt("ISSCREEN"), rs
								.getInt("ISROLL"), rs.getString("MEMO"), rs
								.getInt("STATUS"));
				list.add(inform);
			}

		} catch (Exception sqle) {
			// Any exception from connecting, binding, executing or mapping ends here. It is logged
			// at warn level and printed, and the method still returns the list, holding whatever
			// rows were mapped before the failure, often none.
			logger.warn(sqle);
			sqle.printStackTrace();
		} finally {
			// Each resource is closed in its own try, so one failing close does not skip the rest.
			// Result sets close before their statements and the connection closes last; variables
			// still null were never opened and are skipped.
			if (rscount != null) {
				try {
					rscount.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (pstmtcount != null) {
				try {
					pstmtcount.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (rs != null) {
				try {
					rs.close();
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
			if (con != null) {
				try {
					con.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// The returned list is never null, even when the query failed.
		return list;
	}

	/**
	 * Follows the same steps as the group-and-status overload but without the InfoStatus clause,
	 * so expired and current rows are both counted and listed. It also logs the final page SQL.
	 * Only the group visibility clause and the optional column filters limit the rows.
	 */
	public ArrayList getInfoListByPage(String usergroups, HashMap columns)
			throws SQLException, UnsupportedEncodingException {
		ArrayList list = new ArrayList();
		String sqlcount = "select count(*) total from inform where ("
				+ "\t exists("
				+ "    select 'x'"
				+ "    from inform_dept"
				+ "\t   where inform.id=inform_dept.informid"
				+ "          and inform_dept.groupid in (" + groupList(usergroups) + "))"
				+ "\t\t\t or inform.issue_area=0) ";

		String sql = "select inform.* from inform where ("
				+ "  exists("
				+ "    select 'x'"
				+ "    from inform_dept"
				+ "\t  where inform.id=inform_dept.informid"
				+ "      and inform_dept.groupid in (" + groupList(usergroups) + "))"
				+ "\t\tor inform.issue_area=0) ";

		int columnNum = 0;

		int loTitle = 0;
		// The optional filters here match the first overload clause for clause, so the same
		// columns map yields the same parameter positions.
		if ((columns.containsKey("TITLE"))
				&& (!("".equals(columns.get("TITLE").toString().trim())))) {
			sql = sql + " and inform.TITLE like ?";
			sqlcount = sqlcount + " and inform.TITLE like ?";
			loTitle = ++columnNum;
		}
		int loIssuename = 0;
		if ((columns.containsKey("ISSUENAME"))
				&& (!("".equals(columns.get("ISSUENAME").toString().trim())))) {
			sql = sql + " and inform.ISSUENAME like ?";
			sqlcount = sqlcount + " and inform.ISSUENAME like ?";
			loIssuename = ++columnNum;
		}

		int loCreate_Time_Begin = 0;
		if (columns.containsKey("CREATE_TIME_BEGIN")) {
			sql = sql + " and inform.CREATE_TIME >= ?";
			sqlcount = sqlcount + " and inform.CREATE_TIME >=?";
			loCreate_Time_Begin = ++columnNum;
		}
		int loCreate_Time_End = 0;
		if (columns.containsKey("CREATE_TIME_END")) {
			sql = sql + " and inform.CREATE_TIME <= ? + 1";
			sqlcount = sqlcount + " and inform.CREATE_TIME <= ? + 1";
			loCreate_Time_End = ++columnNum;
		}

		int loIssue_Time_begin = 0;
		if (columns.containsKey("ISSUE_TIME_BEGIN")) {
			sql = sql + " and inform.ISSUE_TIME >= ?";
			sqlcount = sqlcount + " and inform.ISSUE_TIME >= ?";
			loIssue_Time_begin = ++columnNum;
		}
		int loIssue_Time_end = 0;
		if (columns.containsKey("ISSUE_TIME_END")) {
			sql = sql + " and inform.ISSUE_TIME <= ? + 1";
			sqlcount = sqlcount + " and inform.ISSUE_TIME <=? + 1";
			loIssue_Time_end = ++columnNum;
		}
		int loValid_Time_begin = 0;
		if (columns.containsKey("VALID_TIME_BEGIN")) {
			sql = sql + " and inform.VALID_TIME >= ?";
			sqlcount = sqlcount + " and inform.VALID_TIME >= ?";
			loValid_Time_begin = ++columnNum;
		}
		int loValid_Time_end = 0;
		if (columns.containsKey("VALID_TIME_END")) {
			sql = sql + " and inform.VALID_TIME <= ? + 1";
			sqlcount = sqlcount + " and inform.VALID_TIME <= ? + 1";
			loValid_Time_end = ++columnNum;
		}
		int loIssue_Area = 0;
		if ((columns.containsKey("ISSUE_AREA"))
				&& (!("".equals(columns.get("ISSUE_AREA").toString().trim())))) {
			sql = sql + " and inform.ISSUE_AREA=?";
			sqlcount = sqlcount + " and inform.ISSUE_AREA=?";
			loIssue_Area = ++columnNum;
		}
		int loIsscreen = 0;
		if ((columns.containsKey("ISSCREEN"))
				&& (!("".equals(columns.get("ISSCREEN").toString().trim())))) {
			sql = sql + " and inform.ISSCREEN=?";
			sqlcount = sqlcount + " and inform.ISSCREEN=?";
			loIsscreen = ++columnNum;
		}
		int loIsroll = 0;
		if ((columns.containsKey("ISROLL"))
				&& (!("".equals(columns.get("ISROLL").toString().trim())))) {
			sql = sql + " and inform.ISROLL=?";
			sqlcount = sqlcount + " and inform.ISROLL=?";
			loIsroll = ++columnNum;
		}
		int loStatus = 0;
		if ((columns.containsKey("STATUS"))
				&& (!("".equals(columns.get("STATUS").toString().trim())))) {
			sql = sql + " and inform.STATUS=?";
			sqlcount = sqlcount + " and inform.STATUS=?";
			loStatus = ++columnNum;
		}
		sql = sql + " order by ISSUE_TIME desc,CREATE_TIME desc";
		Connection con = null;
		PreparedStatement pstmt = null;
		PreparedStatement pstmtcount = null;
		ResultSet rscount = null;
		ResultSet rs = null;

		try {
			con = ConnectionManager.getConnection();
			pstmtcount = con.prepareStatement(sqlcount);
			if ((columns.containsKey("TITLE"))
					&& (!("".equals(columns.get("TITLE").toString().trim())))) {
				pstmtcount.setString(loTitle, "%"
						+ columns.get("TITLE").toString() + "%");
			}
			if ((columns.containsKey("ISSUENAME"))
					&& (!("".equals(columns.get("ISSUENAME").toString().trim())))) {
				pstmtcount.setString(loIssuename, "%"
						+ columns.get("ISSUENAME").toString() + "%");
			}
			if (columns.containsKey("CREATE_TIME_BEGIN")) {
				pstmtcount.setDate(loCreate_Time_Begin, (Date) columns
						.get("CREATE_TIME_BEGIN"));
			}
			if (columns.containsKey("CREATE_TIME_END")) {
				pstmtcount.setDate(loCreate_Time_End, (Date) columns
						.get("CREATE_TIME_END"));
			}
			if (columns.containsKey("ISSUE_TIME_BEGIN")) {
				pstmtcount.setDate(loIssue_Time_begin, (Date) columns
						.get("ISSUE_TIME_BEGIN"));
			}
			if (columns.containsKey("ISSUE_TIME_END")) {
				pstmtcount.setDate(loIssue_Time_end, (Date) columns
						.get("ISSUE_TIME_END"));
			}
			if (columns.containsKey("VALID_TIME_BEGIN")) {
				pstmtcount.setDate(loValid_Time_begin, (Date) columns
						.get("VALID_TIME_BEGIN"));
			}
			if (columns.containsKey("VALID_TIME_END")) {
				pstmtcount.setDate(loValid_Time_end, (Date) columns
						.get("VALID_TIME_END"));
			}
			if ((columns.containsKey("ISSUE_AREA"))
					&& (!("".equals(columns.get("ISSUE_AREA").toString().trim())))) {
				pstmtcount.setString(loIssue_Area, columns.get("ISSUE_AREA")
						.toString());
			}
			if ((columns.containsKey("ISSCREEN"))
					&& (!("".equals(columns.get("ISSCREEN").toString().trim())))) {
				pstmtcount.setString(loIsscreen, columns.get("ISSCREEN")
						.toString());
			}
			if ((columns.containsKey("ISROLL"))
					&& (!("".equals(columns.get("ISROLL").toString().trim())))) {
				pstmtcount.setString(loIsroll, columns.get("ISROLL").toString());
			}
			if ((columns.containsKey("STATUS"))
					&& (!("".equals(columns.get("STATUS").toString().trim())))) {
				pstmtcount.setString(loStatus, columns.get("STATUS").toString());
			}

			// With no validity clause narrowing it, rowCount here includes rows whose valid_time
			// has passed.
			rscount = pstmtcount.executeQuery();
			if (rscount.next()) {
				this.rowCount = rscount.getInt("total");
			}
			// For 7 matching rows at the default size of 20 there is 1 page, and a leftover
			// currentPage of 4 is reduced to 1.
			this.totalPage = ((this.rowCount + this.pageSize - 1) / this.pageSize);
			if ((this.currentPage > this.totalPage) && (this.totalPage != 0)) {
				this.currentPage = this.totalPage;
			}
			int minRow = 0;
			int maxRow = 0;
			// Page 1 always starts at minRow 0; at size 20, page 2 starts at offset 20 and ends at
			// 40.
			minRow = (this.currentPage - 1) * this.pageSize;
			maxRow = minRow + this.pageSize;
			String newsql = "";
			newsql = newsql + "SELECT * FROM (";
			newsql = newsql + "\t\tSELECT A.*, rownum r FROM (";
			newsql = newsql + sql;
			newsql = newsql + "\t\t) A where rownum <= " + maxRow;
			newsql = newsql + "\t\t) B ";
			newsql = newsql + "WHERE r >" + minRow;
			// The page SQL is logged at info level with its placeholders still in place, so bound
			// filter values do not appear, but the group list pasted in by groupList does.
			logger.info("inform sql: " + newsql);

			pstmt = con.prepareStatement(newsql);
			if ((columns.containsKey("TITLE"))
					&& (!("".equals(columns.get("TITLE").toString().trim())))) {
				pstmt.setString(loTitle, "%"
						+ columns.get("TITLE").toString() + "%");
			}
			if ((columns.containsKey("ISSUENAME"))
					&& (!("".equals(columns.get("ISSUENAME").toString().trim())))) {
				pstmt.setString(loIssuename, "%"
						+ columns.get("ISSUENAME").toString() + "%");
			}
			if (columns.containsKey("CREATE_TIME_BEGIN")) {
				pstmt.setDate(loCreate_Time_Begin, (Date) columns
						.get("CREATE_TIME_BEGIN"));
			}
			if (columns.containsKey("CREATE_TIME_END")) {
				pstmt.setDate(loCreate_Time_End, (Date) columns
						.get("CREATE_TIME_END"));
			}
			if (columns.containsKey("ISSUE_TIME_BEGIN")) {
				pstmt.setDate(loIssue_Time_begin, (Date) columns
						.get("ISSUE_TIME_BEGIN"));
			}
			if (columns.containsKey("ISSUE_TIME_END")) {
				pstmt.setDate(loIssue_Time_end, (Date) columns
						.get("ISSUE_TIME_END"));
			}
			if (columns.containsKey("VALID_TIME_BEGIN")) {
				pstmt.setDate(loValid_Time_begin, (Date) columns
						.get("VALID_TIME_BEGIN"));
			}
			if (columns.containsKey("VALID_TIME_END")) {
				pstmt.setDate(loValid_Time_end, (Date) columns
						.get("VALID_TIME_END"));
			}
			if ((columns.containsKey("ISSUE_AREA"))
					&& (!("".equals(columns.get("ISSUE_AREA").toString().trim())))) {
				pstmt.setString(loIssue_Area, columns.get("ISSUE_AREA")
						.toString());
			}
			if ((columns.containsKey("ISSCREEN"))
					&& (!("".equals(columns.get("ISSCREEN").toString().trim())))) {
				pstmt.setString(loIsscreen, columns.get("ISSCREEN").toString());
			}
			if ((columns.containsKey("ISROLL"))
					&& (!("".equals(columns.get("ISROLL").toString().trim())))) {
				pstmt.setString(loIsroll, columns.get("ISROLL").toString());
			}
			if ((columns.containsKey("STATUS"))
					&& (!("".equals(columns.get("STATUS").toString().trim())))) {
				pstmt.setString(loStatus, columns.get("STATUS").toString());
			}
			rs = pstmt.executeQuery();
			Inform inform = null;
			while (rs.next()) {

				inform = new Inform(rs.getString("ID"), rs.getString("URL"),
						rs.getString("TITLE"), rs.getInt("TYPE"), rs
								.getInt("ATTRIBUTE"), rs.getLong("NIGAOREN"),
						rs.getString("ISSUENAME"), rs.getDate("CREATE_TIME"),
						rs.getDate("ISSUE_TIME"), rs.getDate("VALID_TIME"),
						rs.getInt("ISSUE_AREA"), rs.getInt("ISSCREEN"), rs
								.getInt("ISROLL"), rs.getString("MEMO"), rs
								.getInt("STATUS"));
				list.add(inform);
			}

		} catch (Exception sqle) {
			// Failures are swallowed here as in the first overload, so this overload also returns
			// a short list rather than throwing.
			logger.warn(sqle);
			sqle.printStackTrace();
		} finally {
			if (rscount != null) {
				try {
					rscount.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (pstmtcount != null) {
				try {
					pstmtcount.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (rs != null) {
				try {
					rs.close();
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
	 * Lists every row that has at least one inform_dept link or has issue_area 0, with no group
	 * restriction and no validity filter. Only the optional column filters narrow it; paging and
	 * binding follow the other overloads.
	 */
	public ArrayList getInfoListByPage(HashMap columns) throws SQLException,
			UnsupportedEncodingException {
		ArrayList list = new ArrayList();
		// With no group condition, the exists test is true for any inform row that has a link at
		// all, whichever group that link names.
		String sqlcount = "select count(*) total from inform where ("
				+ "\t exists("
				+ "    select 'x'"
				+ "    from inform_dept"
				+ "\t   where inform.id=inform_dept.informid)"
				+ "\t\t\t or inform.issue_area=0) ";

		String sql = "select inform.* from inform where ("
				+ "  exists("
				+ "    select 'x'"
				+ "    from inform_dept"
				+ "\t  where inform.id=inform_dept.informid)"
				+ "\t\tor inform.issue_area=0) ";

		int columnNum = 0;

		int loTitle = 0;
		if ((columns.containsKey("TITLE"))
				&& (!("".equals(columns.get("TITLE").toString().trim())))) {
			sql = sql + " and inform.TITLE like ?";
			sqlcount = sqlcount + " and inform.TITLE like ?";
			loTitle = ++columnNum;
		}
		int loIssuename = 0;
		if ((columns.containsKey("ISSUENAME"))
				&& (!("".equals(columns.get("ISSUENAME").toString().trim())))) {
			sql = sql + " and inform.ISSUENAME like ?";
			sqlcount = sqlcount + " and inform.ISSUENAME like ?";
			loIssuename = ++columnNum;
		}

		int loCreate_Time_Begin = 0;
		if (columns.containsKey("CREATE_TIME_BEGIN")) {
			sql = sql + " and inform.CREATE_TIME >= ?";
			sqlcount = sqlcount + " and inform.CREATE_TIME >=?";
			loCreate_Time_Begin = ++columnNum;
		}
		int loCreate_Time_End = 0;
		if (columns.containsKey("CREATE_TIME_END")) {
			sql = sql + " and inform.CREATE_TIME <= ? + 1";
			sqlcount = sqlcount + " and inform.CREATE_TIME <= ? + 1";
			loCreate_Time_End = ++columnNum;
		}

		int loIssue_Time_begin = 0;
		if (columns.containsKey("ISSUE_TIME_BEGIN")) {
			sql = sql + " and inform.ISSUE_TIME >= ?";
			sqlcount = sqlcount + " and inform.ISSUE_TIME >= ?";
			loIssue_Time_begin = ++columnNum;
		}
		int loIssue_Time_end = 0;
		if (columns.containsKey("ISSUE_TIME_END")) {
			sql = sql + " and inform.ISSUE_TIME <= ? + 1";
			sqlcount = sqlcount + " and inform.ISSUE_TIME <=? + 1";
			loIssue_Time_end = ++columnNum;
		}
		int loValid_Time_begin = 0;
		if (columns.containsKey("VALID_TIME_BEGIN")) {
			sql = sql + " and inform.VALID_TIME >= ?";
			sqlcount = sqlcount + " and inform.VALID_TIME >= ?";
			loValid_Time_begin = ++columnNum;
		}
		int loValid_Time_end = 0;
		if (columns.containsKey("VALID_TIME_END")) {
			sql = sql + " and inform.VALID_TIME <= ? + 1";
			sqlcount = sqlcount + " and inform.VALID_TIME <= ? + 1";
			loValid_Time_end = ++columnNum;
		}
		int loIssue_Area = 0;
		if ((columns.containsKey("ISSUE_AREA"))
				&& (!("".equals(columns.get("ISSUE_AREA").toString().trim())))) {
			sql = sql + " and inform.ISSUE_AREA=?";
			sqlcount = sqlcount + " and inform.ISSUE_AREA=?";
			loIssue_Area = ++columnNum;
		}
		int loIsscreen = 0;
		if ((columns.containsKey("ISSCREEN"))
				&& (!("".equals(columns.get("ISSCREEN").toString().trim())))) {
			sql = sql + " and inform.ISSCREEN=?";
			sqlcount = sqlcount + " and inform.ISSCREEN=?";
			loIsscreen = ++columnNum;
		}
		int loIsroll = 0;
		if ((columns.containsKey("ISROLL"))
				&& (!("".equals(columns.get("ISROLL").toString().trim())))) {
			sql = sql + " and inform.ISROLL=?";
			sqlcount = sqlcount + " and inform.ISROLL=?";
			loIsroll = ++columnNum;
		}
		int loStatus = 0;
		if ((columns.containsKey("STATUS"))
				&& (!("".equals(columns.get("STATUS").toString().trim())))) {
			sql = sql + " and inform.STATUS=?";
			sqlcount = sqlcount + " and inform.STATUS=?";
			loStatus = ++columnNum;
		}
		sql = sql + " order by ISSUE_TIME desc,CREATE_TIME desc";
		Connection con = null;
		PreparedStatement pstmt = null;
		PreparedStatement pstmtcount = null;
		ResultSet rscount = null;
		ResultSet rs = null;

		try {
			// Only the usergroups argument and the InfoStatus clause are absent here; the rest of
			// the query, binding and cleanup matches the earlier overloads.
			con = ConnectionManager.getConnection();
			pstmtcount = con.prepareStatement(sqlcount);
			if ((columns.containsKey("TITLE"))
					&& (!("".equals(columns.get("TITLE").toString().trim())))) {
				pstmtcount.setString(loTitle, "%"
						+ columns.get("TITLE").toString() + "%");
			}
			if ((columns.containsKey("ISSUENAME"))
					&& (!("".equals(columns.get("ISSUENAME").toString().trim())))) {
				pstmtcount.setString(loIssuename, "%"
						+ columns.get("ISSUENAME").toString() + "%");
			}
			if (columns.containsKey("CREATE_TIME_BEGIN")) {
				pstmtcount.setDate(loCreate_Time_Begin, (Date) columns
						.get("CREATE_TIME_BEGIN"));
			}
			if (columns.containsKey("CREATE_TIME_END")) {
				pstmtcount.setDate(loCreate_Time_End, (Date) columns
						.get("CREATE_TIME_END"));
			}
			if (columns.containsKey("ISSUE_TIME_BEGIN")) {
				pstmtcount.setDate(loIssue_Time_begin, (Date) columns
						.get("ISSUE_TIME_BEGIN"));
			}
			if (columns.containsKey("ISSUE_TIME_END")) {
				pstmtcount.setDate(loIssue_Time_end, (Date) columns
						.get("ISSUE_TIME_END"));
			}
			if (columns.containsKey("VALID_TIME_BEGIN")) {
				pstmtcount.setDate(loValid_Time_begin, (Date) columns
						.get("VALID_TIME_BEGIN"));
			}
			if (columns.containsKey("VALID_TIME_END")) {
				pstmtcount.setDate(loValid_Time_end, (Date) columns
						.get("VALID_TIME_END"));
			}
			if ((columns.containsKey("ISSUE_AREA"))
					&& (!("".equals(columns.get("ISSUE_AREA").toString().trim())))) {
				pstmtcount.setString(loIssue_Area, columns.get("ISSUE_AREA")
						.toString());
			}
			if ((columns.containsKey("ISSCREEN"))
					&& (!("".equals(columns.get("ISSCREEN").toString().trim())))) {
				pstmtcount.setString(loIsscreen, columns.get("ISSCREEN")
						.toString());
			}
			if ((columns.containsKey("ISROLL"))
					&& (!("".equals(columns.get("ISROLL").toString().trim())))) {
				pstmtcount.setString(loIsroll, columns.get("ISROLL").toString());
			}
			if ((columns.containsKey("STATUS"))
					&& (!("".equals(columns.get("STATUS").toString().trim())))) {
				pstmtcount.setString(loStatus, columns.get("STATUS").toString());
			}

			rscount = pstmtcount.executeQuery();
			if (rscount.next()) {
				this.rowCount = rscount.getInt("total");
			}
			// At the default size of 20, a count of 20 gives exactly 1 page and a count of 21
			// gives 2.
			this.totalPage = ((this.rowCount + this.pageSize - 1) / this.pageSize);
			if ((this.currentPage > this.totalPage) && (this.totalPage != 0)) {
				this.currentPage = this.totalPage;
			}
			int minRow = 0;
			int maxRow = 0;
			minRow = (this.currentPage - 1) * this.pageSize;
			maxRow = minRow + this.pageSize;
			String newsql = "";
			newsql = newsql + "SELECT * FROM (";
			newsql = newsql + "\t\tSELECT A.*, rownum r FROM (";
			newsql = newsql + sql;
			newsql = newsql + "\t\t) A where rownum <= " + maxRow;
			newsql = newsql + "\t\t) B ";
			newsql = newsql + "WHERE r >" + minRow;

			pstmt = con.prepareStatement(newsql);
			if ((columns.containsKey("TITLE"))
					&& (!("".equals(columns.get("TITLE").toString().trim())))) {
				pstmt.setString(loTitle, "%"
						+ columns.get("TITLE").toString() + "%");
			}
			if ((columns.containsKey("ISSUENAME"))
					&& (!("".equals(columns.get("ISSUENAME").toString().trim())))) {
				pstmt.setString(loIssuename, "%"
						+ columns.get("ISSUENAME").toString() + "%");
			}
			if (columns.containsKey("CREATE_TIME_BEGIN")) {
				pstmt.setDate(loCreate_Time_Begin, (Date) columns
						.get("CREATE_TIME_BEGIN"));
			}
			if (columns.containsKey("CREATE_TIME_END")) {
				pstmt.setDate(loCreate_Time_End, (Date) columns
						.get("CREATE_TIME_END"));
			}
			if (columns.containsKey("ISSUE_TIME_BEGIN")) {
				pstmt.setDate(loIssue_Time_begin, (Date) columns
						.get("ISSUE_TIME_BEGIN"));
			}
			if (columns.containsKey("ISSUE_TIME_END")) {
				pstmt.setDate(loIssue_Time_end, (Date) columns
						.get("ISSUE_TIME_END"));
			}
			if (columns.containsKey("VALID_TIME_BEGIN")) {
				pstmt.setDate(loValid_Time_begin, (Date) columns
						.get("VALID_TIME_BEGIN"));
			}
			if (columns.containsKey("VALID_TIME_END")) {
				pstmt.setDate(loValid_Time_end, (Date) columns
						.get("VALID_TIME_END"));
			}
			if ((columns.containsKey("ISSUE_AREA"))
					&& (!("".equals(columns.get("ISSUE_AREA").toString().trim())))) {
				pstmt.setString(loIssue_Area, columns.get("ISSUE_AREA")
						.toString());
			}
			if ((columns.containsKey("ISSCREEN"))
					&& (!("".equals(columns.get("ISSCREEN").toString().trim())))) {
				pstmt.setString(loIsscreen, columns.get("ISSCREEN").toString());
			}
			if ((columns.containsKey("ISROLL"))
					&& (!("".equals(columns.get("ISROLL").toString().trim())))) {
				pstmt.setString(loIsroll, columns.get("ISROLL").toString());
			}
			if ((columns.containsKey("STATUS"))
					&& (!("".equals(columns.get("STATUS").toString().trim())))) {
				pstmt.setString(loStatus, columns.get("STATUS").toString());
			}
			rs = pstmt.executeQuery();
			Inform inform = null;
			while (rs.next()) {

				inform = new Inform(rs.getString("ID"), rs.getString("URL"),
						rs.getString("TITLE"), rs.getInt("TYPE"), rs
								.getInt("ATTRIBUTE"), rs.getLong("NIGAOREN"),
						rs.getString("ISSUENAME"), rs.getDate("CREATE_TIME"),
						rs.getDate("ISSUE_TIME"), rs.getDate("VALID_TIME"),
						rs.getInt("ISSUE_AREA"), rs.getInt("ISSCREEN"), rs
								.getInt("ISROLL"), rs.getString("MEMO"), rs
								.getInt("STATUS"));
				list.add(inform);
			}

		} catch (Exception sqle) {
			logger.warn(sqle);
			sqle.printStackTrace();
		} finally {
			if (rscount != null) {
				try {
					rscount.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (pstmtcount != null) {
				try {
					pstmtcount.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (rs != null) {
				try {
					rs.close();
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
	 * Applies the same group visibility, validity filter and optional filters as getInfoListByPage
	 * with InfoStatus, and additionally makes both queries exclude rows whose TYPE equals '3'.
	 */
	public ArrayList getInfomationListByPage(String usergroups,
			String InfoStatus, HashMap columns) throws SQLException,
			UnsupportedEncodingException {
		ArrayList list = new ArrayList();
		String sqlcount = "select count(*) total from inform where ("
				+ "\t exists("
				+ "    select 'x'"
				+ "    from inform_dept"
				+ "\t   where inform.id=inform_dept.informid"
				+ "          and inform_dept.groupid in (" + groupList(usergroups) + "))"
				+ "\t\t\t or inform.issue_area=0) ";

		String sql = "select inform.* from inform where ("
				+ "  exists("
				+ "    select 'x'"
				+ "    from inform_dept"
				+ "\t  where inform.id=inform_dept.informid"
				+ "      and inform_dept.groupid in (" + groupList(usergroups) + "))"
				+ "\t\tor inform.issue_area=0) ";

		String UorL = ">=";
		String tmpInfoStatus = "";
		// Any InfoStatus other than "n" or "all", including an empty string, keeps only rows whose
		// valid_time has not yet passed.
		if (InfoStatus.equals("n"))
			UorL = "<";
		if (!(InfoStatus.equals("all")))
			tmpInfoStatus = " and valid_time" + UorL + "sysdate";
		sql = sql + tmpInfoStatus;
		sqlcount = sqlcount + tmpInfoStatus;

		int columnNum = 0;

		int loTitle = 0;
		if ((columns.containsKey("TITLE"))
				&& (!("".equals(columns.get("TITLE").toString().trim())))) {
			sql = sql + " and inform.TITLE like ?";
			sqlcount = sqlcount + " and inform.TITLE like ?";
			loTitle = ++columnNum;
		}
		int loIssuename = 0;
		if ((columns.containsKey("ISSUENAME"))
				&& (!("".equals(columns.get("ISSUENAME").toString().trim())))) {
			sql = sql + " and inform.ISSUENAME like ?";
			sqlcount = sqlcount + " and inform.ISSUENAME like ?";
			loIssuename = ++columnNum;
		}

		int loCreate_Time_Begin = 0;
		if (columns.containsKey("CREATE_TIME_BEGIN")) {
			sql = sql + " and inform.CREATE_TIME >= ?";
			sqlcount = sqlcount + " and inform.CREATE_TIME >=?";
			loCreate_Time_Begin = ++columnNum;
		}
		int loCreate_Time_End = 0;
		if (columns.containsKey("CREATE_TIME_END")) {
			sql = sql + " and inform.CREATE_TIME <= ? + 1";
			sqlcount = sqlcount + " and inform.CREATE_TIME <= ? + 1";
			loCreate_Time_End = ++columnNum;
		}

		int loIssue_Time_begin = 0;
		if (columns.containsKey("ISSUE_TIME_BEGIN")) {
			sql = sql + " and inform.ISSUE_TIME >= ?";
			sqlcount = sqlcount + " and inform.ISSUE_TIME >= ?";
			loIssue_Time_begin = ++columnNum;
		}
		int loIssue_Time_end = 0;
		if (columns.containsKey("ISSUE_TIME_END")) {
			sql = sql + " and inform.ISSUE_TIME <= ? + 1";
			sqlcount = sqlcount + " and inform.ISSUE_TIME <=? + 1";
			loIssue_Time_end = ++columnNum;
		}
		int loValid_Time_begin = 0;
		if (columns.containsKey("VALID_TIME_BEGIN")) {
			sql = sql + " and inform.VALID_TIME >= ?";
			sqlcount = sqlcount + " and inform.VALID_TIME >= ?";
			loValid_Time_begin = ++columnNum;
		}
		int loValid_Time_end = 0;
		if (columns.containsKey("VALID_TIME_END")) {
			sql = sql + " and inform.VALID_TIME <= ? + 1";
			sqlcount = sqlcount + " and inform.VALID_TIME <= ? + 1";
			loValid_Time_end = ++columnNum;
		}
		int loIssue_Area = 0;
		if ((columns.containsKey("ISSUE_AREA"))
				&& (!("".equals(columns.get("ISSUE_AREA").toString().trim())))) {
			sql = sql + " and inform.ISSUE_AREA=?";
			sqlcount = sqlcount + " and inform.ISSUE_AREA=?";
			loIssue_Area = ++columnNum;
		}
		int loIsscreen = 0;
		if ((columns.containsKey("ISSCREEN"))
				&& (!("".equals(columns.get("ISSCREEN").toString().trim())))) {
			sql = sql + " and inform.ISSCREEN=?";
			sqlcount = sqlcount + " and inform.ISSCREEN=?";
			loIsscreen = ++columnNum;
		}
		int loIsroll = 0;
		if ((columns.containsKey("ISROLL"))
				&& (!("".equals(columns.get("ISROLL").toString().trim())))) {
			sql = sql + " and inform.ISROLL=?";
			sqlcount = sqlcount + " and inform.ISROLL=?";
			loIsroll = ++columnNum;
		}
		int loStatus = 0;
		if ((columns.containsKey("STATUS"))
				&& (!("".equals(columns.get("STATUS").toString().trim())))) {
			sql = sql + " and inform.STATUS=?";
			sqlcount = sqlcount + " and inform.STATUS=?";
			loStatus = ++columnNum;
		}
		// The TYPE exclusion is a literal with no placeholder and comes after every optional
		// clause, so it shifts no parameter position. It goes into both strings so that rowCount
		// agrees with the rows listed.
		sql = sql + " and inform.TYPE!='3'";
		sqlcount = sqlcount + " and inform.TYPE!='3'";
		// The order by clause must come last, after the TYPE condition, since an and-condition
		// placed after it would not form valid SQL.
		sql = sql + " order by ISSUE_TIME desc,CREATE_TIME desc";
		Connection con = null;
		PreparedStatement pstmt = null;
		PreparedStatement pstmtcount = null;
		ResultSet rscount = null;
		ResultSet rs = null;

		try {
			con = ConnectionManager.getConnection();
			pstmtcount = con.prepareStatement(sqlcount);
			if ((columns.containsKey("TITLE"))
					&& (!("".equals(columns.get("TITLE").toString().trim())))) {
				pstmtcount.setString(loTitle, "%"
						+ columns.get("TITLE").toString() + "%");
			}
			if ((columns.containsKey("ISSUENAME"))
					&& (!("".equals(columns.get("ISSUENAME").toString().trim())))) {
				pstmtcount.setString(loIssuename, "%"
						+ columns.get("ISSUENAME").toString() + "%");
			}
			if (columns.containsKey("CREATE_TIME_BEGIN")) {
				pstmtcount.setDate(loCreate_Time_Begin, (Date) columns
						.get("CREATE_TIME_BEGIN"));
			}
			if (columns.containsKey("CREATE_TIME_END")) {
				pstmtcount.setDate(loCreate_Time_End, (Date) columns
						.get("CREATE_TIME_END"));
			}
			if (columns.containsKey("ISSUE_TIME_BEGIN")) {
				pstmtcount.setDate(loIssue_Time_begin, (Date) columns
						.get("ISSUE_TIME_BEGIN"));
			}
			if (columns.containsKey("ISSUE_TIME_END")) {
				pstmtcount.setDate(loIssue_Time_end, (Date) columns
						.get("ISSUE_TIME_END"));
			}
			if (columns.containsKey("VALID_TIME_BEGIN")) {
				pstmtcount.setDate(loValid_Time_begin, (Date) columns
						.get("VALID_TIME_BEGIN"));
			}
			if (columns.containsKey("VALID_TIME_END")) {
				pstmtcount.setDate(loValid_Time_end, (Date) columns
						.get("VALID_TIME_END"));
			}
			if ((columns.containsKey("ISSUE_AREA"))
					&& (!("".equals(columns.get("ISSUE_AREA").toString().trim())))) {
				pstmtcount.setString(loIssue_Area, columns.get("ISSUE_AREA")
						.toString());
			}
			if ((columns.containsKey("ISSCREEN"))
					&& (!("".equals(columns.get("ISSCREEN").toString().trim())))) {
				pstmtcount.setString(loIsscreen, columns.get("ISSCREEN")
						.toString());
			}
			if ((columns.containsKey("ISROLL"))
					&& (!("".equals(columns.get("ISROLL").toString().trim())))) {
				pstmtcount.setString(loIsroll, columns.get("ISROLL").toString());
			}
			if ((columns.containsKey("STATUS"))
					&& (!("".equals(columns.get("STATUS").toString().trim())))) {
				pstmtcount.setString(loStatus, columns.get("STATUS").toString());
			}

			// The count includes the TYPE exclusion, so totalPage covers only rows this method can
			// list.
			rscount = pstmtcount.executeQuery();
			if (rscount.next()) {
				this.rowCount = rscount.getInt("total");
			}
			this.totalPage = ((this.rowCount + this.pageSize - 1) / this.pageSize);
			if ((this.currentPage > this.totalPage) && (this.totalPage != 0)) {
				this.currentPage = this.totalPage;
			}
			int minRow = 0;
			int maxRow = 0;
			minRow = (this.currentPage - 1) * this.pageSize;
			maxRow = minRow + this.pageSize;
			String newsql = "";
			newsql = newsql + "SELECT * FROM (";
			newsql = newsql + "\t\tSELECT A.*, rownum r FROM (";
			newsql = newsql + sql;
			newsql = newsql + "\t\t) A where rownum <= " + maxRow;
			newsql = newsql + "\t\t) B ";
			newsql = newsql + "WHERE r >" + minRow;

			pstmt = con.prepareStatement(newsql);
			if ((columns.containsKey("TITLE"))
					&& (!("".equals(columns.get("TITLE").toString().trim())))) {
				pstmt.setString(loTitle, "%"
						+ columns.get("TITLE").toString() + "%");
			}
			if ((columns.containsKey("ISSUENAME"))
					&& (!("".equals(columns.get("ISSUENAME").toString().trim())))) {
				pstmt.setString(loIssuename, "%"
						+ columns.get("ISSUENAME").toString() + "%");
			}
			if (columns.containsKey("CREATE_TIME_BEGIN")) {
				pstmt.setDate(loCreate_Time_Begin, (Date) columns
						.get("CREATE_TIME_BEGIN"));
			}
			if (columns.containsKey("CREATE_TIME_END")) {
				pstmt.setDate(loCreate_Time_End, (Date) columns
						.get("CREATE_TIME_END"));
			}
			if (columns.containsKey("ISSUE_TIME_BEGIN")) {
				pstmt.setDate(loIssue_Time_begin, (Date) columns
						.get("ISSUE_TIME_BEGIN"));
			}
			if (columns.containsKey("ISSUE_TIME_END")) {
				pstmt.setDate(loIssue_Time_end, (Date) columns
						.get("ISSUE_TIME_END"));
			}
			if (columns.containsKey("VALID_TIME_BEGIN")) {
				pstmt.setDate(loValid_Time_begin, (Date) columns
						.get("VALID_TIME_BEGIN"));
			}
			if (columns.containsKey("VALID_TIME_END")) {
				pstmt.setDate(loValid_Time_end, (Date) columns
						.get("VALID_TIME_END"));
			}
			if ((columns.containsKey("ISSUE_AREA"))
					&& (!("".equals(columns.get("ISSUE_AREA").toString().trim())))) {
				pstmt.setString(loIssue_Area, columns.get("ISSUE_AREA")
						.toString());
			}
			if ((columns.containsKey("ISSCREEN"))
					&& (!("".equals(columns.get("ISSCREEN").toString().trim())))) {
				pstmt.setString(loIsscreen, columns.get("ISSCREEN").toString());
			}
			if ((columns.containsKey("ISROLL"))
					&& (!("".equals(columns.get("ISROLL").toString().trim())))) {
				pstmt.setString(loIsroll, columns.get("ISROLL").toString());
			}
			if ((columns.containsKey("STATUS"))
					&& (!("".equals(columns.get("STATUS").toString().trim())))) {
				pstmt.setString(loStatus, columns.get("STATUS").toString());
			}
			rs = pstmt.executeQuery();
			Inform inform = null;
			while (rs.next()) {

				inform = new Inform(rs.getString("ID"), rs.getString("URL"),
						rs.getString("TITLE"), rs.getInt("TYPE"), rs
								.getInt("ATTRIBUTE"), rs.getLong("NIGAOREN"),
						rs.getString("ISSUENAME"), rs.getDate("CREATE_TIME"),
						rs.getDate("ISSUE_TIME"), rs.getDate("VALID_TIME"),
						rs.getInt("ISSUE_AREA"), rs.getInt("ISSCREEN"), rs
								.getInt("ISROLL"), rs.getString("MEMO"), rs
								.getInt("STATUS"));
				// The rows kept follow the window order: ISSUE_TIME descending, then CREATE_TIME
				// descending.
				list.add(inform);
			}

		} catch (Exception sqle) {
			logger.warn(sqle);
			sqle.printStackTrace();
		} finally {
			if (rscount != null) {
				try {
					rscount.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (pstmtcount != null) {
				try {
					pstmtcount.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (rs != null) {
				try {
					rs.close();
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
	 * Counterpart of getInfomationListByPage that keeps only rows whose TYPE equals '3', at 30
	 * rows per page, with the same group visibility and InfoStatus handling.
	 */
	public ArrayList getLeadInfoListByPage(String usergroups,
			String InfoStatus, HashMap columns) throws SQLException,
			UnsupportedEncodingException {
		// The shared page size is overwritten with 30 before counting, replacing any setPageSize
		// value. It stays 30 for later calls on this instance, including calls to the other list
		// methods.
		pageSize = 30;
		ArrayList list = new ArrayList();
		String sqlcount = "select count(*) total from inform where ("
				+ "\t exists("
				+ "    select 'x'"
				+ "    from inform_dept"
				+ "\t   where inform.id=inform_dept.informid"
				+ "          and inform_dept.groupid in (" + groupList(usergroups) + "))"
				+ "\t\t\t or inform.issue_area=0) ";

		String sql = "select inform.* from inform where ("
				+ "  exists("
				+ "    select 'x'"
				+ "    from inform_dept"
				+ "\t  where inform.id=inform_dept.informid"
				+ "      and inform_dept.groupid in (" + groupList(usergroups) + "))"
				+ "\t\tor inform.issue_area=0) ";

		String UorL = ">=";
		String tmpInfoStatus = "";
		if (InfoStatus.equals("n"))
			UorL = "<";
		if (!(InfoStatus.equals("all")))
			tmpInfoStatus = " and valid_time" + UorL + "sysdate";
		sql = sql + tmpInfoStatus;
		sqlcount = sqlcount + tmpInfoStatus;

		int columnNum = 0;

		int loTitle = 0;
		if ((columns.containsKey("TITLE"))
				&& (!("".equals(columns.get("TITLE").toString().trim())))) {
			sql = sql + " and inform.TITLE like ?";
			sqlcount = sqlcount + " and inform.TITLE like ?";
			loTitle = ++columnNum;
		}
		int loIssuename = 0;
		if ((columns.containsKey("ISSUENAME"))
				&& (!("".equals(columns.get("ISSUENAME").toString().trim())))) {
			sql = sql + " and inform.ISSUENAME like ?";
			sqlcount = sqlcount + " and inform.ISSUENAME like ?";
			loIssuename = ++columnNum;
		}

		int loCreate_Time_Begin = 0;
		if (columns.containsKey("CREATE_TIME_BEGIN")) {
			sql = sql + " and inform.CREATE_TIME >= ?";
			sqlcount = sqlcount + " and inform.CREATE_TIME >=?";
			loCreate_Time_Begin = ++columnNum;
		}
		int loCreate_Time_End = 0;
		if (columns.containsKey("CREATE_TIME_END")) {
			sql = sql + " and inform.CREATE_TIME <= ? + 1";
			sqlcount = sqlcount + " and inform.CREATE_TIME <= ? + 1";
			loCreate_Time_End = ++columnNum;
		}

		int loIssue_Time_begin = 0;
		if (columns.containsKey("ISSUE_TIME_BEGIN")) {
			sql = sql + " and inform.ISSUE_TIME >= ?";
			sqlcount = sqlcount + " and inform.ISSUE_TIME >= ?";
			loIssue_Time_begin = ++columnNum;
		}
		int loIssue_Time_end = 0;
		if (columns.containsKey("ISSUE_TIME_END")) {
			sql = sql + " and inform.ISSUE_TIME <= ? + 1";
			sqlcount = sqlcount + " and inform.ISSUE_TIME <=? + 1";
			loIssue_Time_end = ++columnNum;
		}
		int loValid_Time_begin = 0;
		if (columns.containsKey("VALID_TIME_BEGIN")) {
			sql = sql + " and inform.VALID_TIME >= ?";
			sqlcount = sqlcount + " and inform.VALID_TIME >= ?";
			loValid_Time_begin = ++columnNum;
		}
		int loValid_Time_end = 0;
		if (columns.containsKey("VALID_TIME_END")) {
			sql = sql + " and inform.VALID_TIME <= ? + 1";
			sqlcount = sqlcount + " and inform.VALID_TIME <= ? + 1";
			loValid_Time_end = ++columnNum;
		}
		int loIssue_Area = 0;
		if ((columns.containsKey("ISSUE_AREA"))
				&& (!("".equals(columns.get("ISSUE_AREA").toString().trim())))) {
			sql = sql + " and inform.ISSUE_AREA=?";
			sqlcount = sqlcount + " and inform.ISSUE_AREA=?";
			loIssue_Area = ++columnNum;
		}
		int loIsscreen = 0;
		if ((columns.containsKey("ISSCREEN"))
				&& (!("".equals(columns.get("ISSCREEN").toString().trim())))) {
			sql = sql + " and inform.ISSCREEN=?";
			sqlcount = sqlcount + " and inform.ISSCREEN=?";
			loIsscreen = ++columnNum;
		}
		int loIsroll = 0;
		if ((columns.containsKey("ISROLL"))
				&& (!("".equals(columns.get("ISROLL").toString().trim())))) {
			sql = sql + " and inform.ISROLL=?";
			sqlcount = sqlcount + " and inform.ISROLL=?";
			loIsroll = ++columnNum;
		}
		int loStatus = 0;
		if ((columns.containsKey("STATUS"))
				&& (!("".equals(columns.get("STATUS").toString().trim())))) {
			sql = sql + " and inform.STATUS=?";
			sqlcount = sqlcount + " and inform.STATUS=?";
			loStatus = ++columnNum;
		}
		// Only TYPE '3' rows are kept. The clause is appended after the placeholder clauses, as in
		// getInfomationListByPage, so no binding position moves.
		sql = sql + " and inform.TYPE='3'";
		sqlcount = sqlcount + " and inform.TYPE='3'";
		sql = sql + " order by ISSUE_TIME desc,CREATE_TIME desc";
		Connection con = null;
		PreparedStatement pstmt = null;
		PreparedStatement pstmtcount = null;
		ResultSet rscount = null;
		ResultSet rs = null;

		try {
			con = ConnectionManager.getConnection();
			pstmtcount = con.prepareStatement(sqlcount);
			if ((columns.containsKey("TITLE"))
					&& (!("".equals(columns.get("TITLE").toString().trim())))) {
				pstmtcount.setString(loTitle, "%"
						+ columns.get("TITLE").toString() + "%");
			}
			if ((columns.containsKey("ISSUENAME"))
					&& (!("".equals(columns.get("ISSUENAME").toString().trim())))) {
				pstmtcount.setString(loIssuename, "%"
						+ columns.get("ISSUENAME").toString() + "%");
			}
			if (columns.containsKey("CREATE_TIME_BEGIN")) {
				pstmtcount.setDate(loCreate_Time_Begin, (Date) columns
						.get("CREATE_TIME_BEGIN"));
			}
			if (columns.containsKey("CREATE_TIME_END")) {
				pstmtcount.setDate(loCreate_Time_End, (Date) columns
						.get("CREATE_TIME_END"));
			}
			if (columns.containsKey("ISSUE_TIME_BEGIN")) {
				pstmtcount.setDate(loIssue_Time_begin, (Date) columns
						.get("ISSUE_TIME_BEGIN"));
			}
			if (columns.containsKey("ISSUE_TIME_END")) {
				pstmtcount.setDate(loIssue_Time_end, (Date) columns
						.get("ISSUE_TIME_END"));
			}
			if (columns.containsKey("VALID_TIME_BEGIN")) {
				pstmtcount.setDate(loValid_Time_begin, (Date) columns
						.get("VALID_TIME_BEGIN"));
			}
			if (columns.containsKey("VALID_TIME_END")) {
				pstmtcount.setDate(loValid_Time_end, (Date) columns
						.get("VALID_TIME_END"));
			}
			if ((columns.containsKey("ISSUE_AREA"))
					&& (!("".equals(columns.get("ISSUE_AREA").toString().trim())))) {
				pstmtcount.setString(loIssue_Area, columns.get("ISSUE_AREA")
						.toString());
			}
			if ((columns.containsKey("ISSCREEN"))
					&& (!("".equals(columns.get("ISSCREEN").toString().trim())))) {
				pstmtcount.setString(loIsscreen, columns.get("ISSCREEN")
						.toString());
			}
			if ((columns.containsKey("ISROLL"))
					&& (!("".equals(columns.get("ISROLL").toString().trim())))) {
				pstmtcount.setString(loIsroll, columns.get("ISROLL").toString());
			}
			if ((columns.containsKey("STATUS"))
					&& (!("".equals(columns.get("STATUS").toString().trim())))) {
				pstmtcount.setString(loStatus, columns.get("STATUS").toString());
			}

			rscount = pstmtcount.executeQuery();
			if (rscount.next()) {
				this.rowCount = rscount.getInt("total");
			}
			// At size 30, 61 rows give (61 + 29) / 30 = 3 pages, and page 2 covers rows 31 to 60
			// with minRow 30 and maxRow 60.
			this.totalPage = ((this.rowCount + this.pageSize - 1) / this.pageSize);
			if ((this.currentPage > this.totalPage) && (this.totalPage != 0)) {
				this.currentPage = this.totalPage;
			}
			int minRow = 0;
			int maxRow = 0;
			minRow = (this.currentPage - 1) * this.pageSize;
			maxRow = minRow + this.pageSize;
			String newsql = "";
			newsql = newsql + "SELECT * FROM (";
			newsql = newsql + "\t\tSELECT A.*, rownum r FROM (";
			newsql = newsql + sql;
			// At size 30 the inner level stops at rownum 30 times the current page number.
			newsql = newsql + "\t\t) A where rownum <= " + maxRow;
			newsql = newsql + "\t\t) B ";
			newsql = newsql + "WHERE r >" + minRow;

			pstmt = con.prepareStatement(newsql);
			if ((columns.containsKey("TITLE"))
					&& (!("".equals(columns.get("TITLE").toString().trim())))) {
				pstmt.setString(loTitle, "%"
						+ columns.get("TITLE").toString() + "%");
			}
			if ((columns.containsKey("ISSUENAME"))
					&& (!("".equals(columns.get("ISSUENAME").toString().trim())))) {
				pstmt.setString(loIssuename, "%"
						+ columns.get("ISSUENAME").toString() + "%");
			}
			if (columns.containsKey("CREATE_TIME_BEGIN")) {
				pstmt.setDate(loCreate_Time_Begin, (Date) columns
						.get("CREATE_TIME_BEGIN"));
			}
			if (columns.containsKey("CREATE_TIME_END")) {
				pstmt.setDate(loCreate_Time_End, (Date) columns
						.get("CREATE_TIME_END"));
			}
			if (columns.containsKey("ISSUE_TIME_BEGIN")) {
				pstmt.setDate(loIssue_Time_begin, (Date) columns
						.get("ISSUE_TIME_BEGIN"));
			}
			if (columns.containsKey("ISSUE_TIME_END")) {
				pstmt.setDate(loIssue_Time_end, (Date) columns
						.get("ISSUE_TIME_END"));
			}
			if (columns.containsKey("VALID_TIME_BEGIN")) {
				pstmt.setDate(loValid_Time_begin, (Date) columns
						.get("VALID_TIME_BEGIN"));
			}
			if (columns.containsKey("VALID_TIME_END")) {
				pstmt.setDate(loValid_Time_end, (Date) columns
						.get("VALID_TIME_END"));
			}
			if ((columns.containsKey("ISSUE_AREA"))
					&& (!("".equals(columns.get("ISSUE_AREA").toString().trim())))) {
				pstmt.setString(loIssue_Area, columns.get("ISSUE_AREA")
						.toString());
			}
			if ((columns.containsKey("ISSCREEN"))
					&& (!("".equals(columns.get("ISSCREEN").toString().trim())))) {
				pstmt.setString(loIsscreen, columns.get("ISSCREEN").toString());
			}
			if ((columns.containsKey("ISROLL"))
					&& (!("".equals(columns.get("ISROLL").toString().trim())))) {
				pstmt.setString(loIsroll, columns.get("ISROLL").toString());
			}
			if ((columns.containsKey("STATUS"))
					&& (!("".equals(columns.get("STATUS").toString().trim())))) {
				pstmt.setString(loStatus, columns.get("STATUS").toString());
			}
			rs = pstmt.executeQuery();
			Inform inform = null;
			while (rs.next()) {

				inform = new Inform(rs.getString("ID"), rs.getString("URL"),
						rs.getString("TITLE"), rs.getInt("TYPE"), rs
								.getInt("ATTRIBUTE"), rs.getLong("NIGAOREN"),
						rs.getString("ISSUENAME"), rs.getDate("CREATE_TIME"),
						rs.getDate("ISSUE_TIME"), rs.getDate("VALID_TIME"),
						rs.getInt("ISSUE_AREA"), rs.getInt("ISSCREEN"), rs
								.getInt("ISROLL"), rs.getString("MEMO"), rs
								.getInt("STATUS"));
				list.add(inform);
			}

		} catch (Exception sqle) {
			logger.warn(sqle);
			sqle.printStackTrace();
		} finally {
			if (rscount != null) {
				try {
					rscount.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (pstmtcount != null) {
				try {
					pstmtcount.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (rs != null) {
				try {
					rs.close();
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
	 * Lists TYPE '3' rows with no group restriction, still applying the InfoStatus validity filter
	 * and the optional column filters, 30 per page.
	 */
	public ArrayList getLeadInfoListByPage(String InfoStatus, HashMap columns)
			throws SQLException, UnsupportedEncodingException {
		// This is the same override of the shared page size as in the other getLeadInfoListByPage,
		// and it persists on the instance in the same way.
		pageSize = 30;
		ArrayList list = new ArrayList();
		// The exists test has no group condition, so any row with at least one inform_dept link
		// qualifies, as in getInfoListByPage(HashMap).
		String sqlcount = "select count(*) total from inform where ("
				+ "\t exists("
				+ "    select 'x'"
				+ "    from inform_dept"
				+ "\t   where inform.id=inform_dept.informid)"
				+ "\t\t\t or inform.issue_area=0) ";

		String sql = "select inform.* from inform where ("
				+ "  exists("
				+ "    select 'x'"
				+ "    from inform_dept"
				+ "\t  where inform.id=inform_dept.informid)"
				+ "\t\tor inform.issue_area=0) ";

		// InfoStatus is required: a null value throws NullPointerException at the equals call
		// below, before any connection is opened.
		String UorL = ">=";
		String tmpInfoStatus = "";
		if (InfoStatus.equals("n"))
			UorL = "<";
		if (!(InfoStatus.equals("all")))
			tmpInfoStatus = " and valid_time" + UorL + "sysdate";
		sql = sql + tmpInfoStatus;
		sqlcount = sqlcount + tmpInfoStatus;

		int columnNum = 0;

		int loTitle = 0;
		if ((columns.containsKey("TITLE"))
				&& (!("".equals(columns.get("TITLE").toString().trim())))) {
			sql = sql + " and inform.TITLE like ?";
			sqlcount = sqlcount + " and inform.TITLE like ?";
			loTitle = ++columnNum;
		}
		int loIssuename = 0;
		if ((columns.containsKey("ISSUENAME"))
				&& (!("".equals(columns.get("ISSUENAME").toString().trim())))) {
			sql = sql + " and inform.ISSUENAME like ?";
			sqlcount = sqlcount + " and inform.ISSUENAME like ?";
			loIssuename = ++columnNum;
		}

		int loCreate_Time_Begin = 0;
		if (columns.containsKey("CREATE_TIME_BEGIN")) {
			sql = sql + " and inform.CREATE_TIME >= ?";
			sqlcount = sqlcount + " and inform.CREATE_TIME >=?";
			loCreate_Time_Begin = ++columnNum;
		}
		int loCreate_Time_End = 0;
		if (columns.containsKey("CREATE_TIME_END")) {
			sql = sql + " and inform.CREATE_TIME <= ? + 1";
			sqlcount = sqlcount + " and inform.CREATE_TIME <= ? + 1";
			loCreate_Time_End = ++columnNum;
		}

		int loIssue_Time_begin = 0;
		if (columns.containsKey("ISSUE_TIME_BEGIN")) {
			sql = sql + " and inform.ISSUE_TIME >= ?";
			sqlcount = sqlcount + " and inform.ISSUE_TIME >= ?";
			loIssue_Time_begin = ++columnNum;
		}
		int loIssue_Time_end = 0;
		if (columns.containsKey("ISSUE_TIME_END")) {
			sql = sql + " and inform.ISSUE_TIME <= ? + 1";
			sqlcount = sqlcount + " and inform.ISSUE_TIME <=? + 1";
			loIssue_Time_end = ++columnNum;
		}
		int loValid_Time_begin = 0;
		if (columns.containsKey("VALID_TIME_BEGIN")) {
			sql = sql + " and inform.VALID_TIME >= ?";
			sqlcount = sqlcount + " and inform.VALID_TIME >= ?";
			loValid_Time_begin = ++columnNum;
		}
		int loValid_Time_end = 0;
		if (columns.containsKey("VALID_TIME_END")) {
			sql = sql + " and inform.VALID_TIME <= ? + 1";
			sqlcount = sqlcount + " and inform.VALID_TIME <= ? + 1";
			loValid_Time_end = ++columnNum;
		}
		int loIssue_Area = 0;
		if ((columns.containsKey("ISSUE_AREA"))
				&& (!("".equals(columns.get("ISSUE_AREA").toString().trim())))) {
			sql = sql + " and inform.ISSUE_AREA=?";
			sqlcount = sqlcount + " and inform.ISSUE_AREA=?";
			loIssue_Area = ++columnNum;
		}
		int loIsscreen = 0;
		if ((columns.containsKey("ISSCREEN"))
				&& (!("".equals(columns.get("ISSCREEN").toString().trim())))) {
			sql = sql + " and inform.ISSCREEN=?";
			sqlcount = sqlcount + " and inform.ISSCREEN=?";
			loIsscreen = ++columnNum;
		}
		int loIsroll = 0;
		if ((columns.containsKey("ISROLL"))
				&& (!("".equals(columns.get("ISROLL").toString().trim())))) {
			sql = sql + " and inform.ISROLL=?";
			sqlcount = sqlcount + " and inform.ISROLL=?";
			loIsroll = ++columnNum;
		}
		int loStatus = 0;
		if ((columns.containsKey("STATUS"))
				&& (!("".equals(columns.get("STATUS").toString().trim())))) {
			sql = sql + " and inform.STATUS=?";
			sqlcount = sqlcount + " and inform.STATUS=?";
			loStatus = ++columnNum;
		}
		// Both strings get the TYPE '3' condition after all placeholder clauses, which keeps the
		// count and the listed rows consistent.
		sql = sql + " and inform.TYPE='3'";
		sqlcount = sqlcount + " and inform.TYPE='3'";
		sql = sql + " order by ISSUE_TIME desc,CREATE_TIME desc";
		Connection con = null;
		PreparedStatement pstmt = null;
		PreparedStatement pstmtcount = null;
		ResultSet rscount = null;
		ResultSet rs = null;

		try {
			con = ConnectionManager.getConnection();
			pstmtcount = con.prepareStatement(sqlcount);
			if ((columns.containsKey("TITLE"))
					&& (!("".equals(columns.get("TITLE").toString().trim())))) {
				pstmtcount.setString(loTitle, "%"
						+ columns.get("TITLE").toString() + "%");
			}
			if ((columns.containsKey("ISSUENAME"))
					&& (!("".equals(columns.get("ISSUENAME").toString().trim())))) {
				pstmtcount.setString(loIssuename, "%"
						+ columns.get("ISSUENAME").toString() + "%");
			}
			if (columns.containsKey("CREATE_TIME_BEGIN")) {
				pstmtcount.setDate(loCreate_Time_Begin, (Date) columns
						.get("CREATE_TIME_BEGIN"));
			}
			if (columns.containsKey("CREATE_TIME_END")) {
				pstmtcount.setDate(loCreate_Time_End, (Date) columns
						.get("CREATE_TIME_END"));
			}
			if (columns.containsKey("ISSUE_TIME_BEGIN")) {
				pstmtcount.setDate(loIssue_Time_begin, (Date) columns
						.get("ISSUE_TIME_BEGIN"));
			}
			if (columns.containsKey("ISSUE_TIME_END")) {
				pstmtcount.setDate(loIssue_Time_end, (Date) columns
						.get("ISSUE_TIME_END"));
			}
			if (columns.containsKey("VALID_TIME_BEGIN")) {
				pstmtcount.setDate(loValid_Time_begin, (Date) columns
						.get("VALID_TIME_BEGIN"));
			}
			if (columns.containsKey("VALID_TIME_END")) {
				pstmtcount.setDate(loValid_Time_end, (Date) columns
						.get("VALID_TIME_END"));
			}
			if ((columns.containsKey("ISSUE_AREA"))
					&& (!("".equals(columns.get("ISSUE_AREA").toString().trim())))) {
				pstmtcount.setString(loIssue_Area, columns.get("ISSUE_AREA")
						.toString());
			}
			if ((columns.containsKey("ISSCREEN"))
					&& (!("".equals(columns.get("ISSCREEN").toString().trim())))) {
				pstmtcount.setString(loIsscreen, columns.get("ISSCREEN")
						.toString());
			}
			if ((columns.containsKey("ISROLL"))
					&& (!("".equals(columns.get("ISROLL").toString().trim())))) {
				pstmtcount.setString(loIsroll, columns.get("ISROLL").toString());
			}
			if ((columns.containsKey("STATUS"))
					&& (!("".equals(columns.get("STATUS").toString().trim())))) {
				pstmtcount.setString(loStatus, columns.get("STATUS").toString());
			}

			rscount = pstmtcount.executeQuery();
			if (rscount.next()) {
				this.rowCount = rscount.getInt("total");
			}
			this.totalPage = ((this.rowCount + this.pageSize - 1) / this.pageSize);
			if ((this.currentPage > this.totalPage) && (this.totalPage != 0)) {
				this.currentPage = this.totalPage;
			}
			int minRow = 0;
			int maxRow = 0;
			// Page windows hold 30 rows: page 3 gives minRow 60 and maxRow 90, so rows 61 to 90
			// are returned.
			minRow = (this.currentPage - 1) * this.pageSize;
			maxRow = minRow + this.pageSize;
			String newsql = "";
			newsql = newsql + "SELECT * FROM (";
			newsql = newsql + "\t\tSELECT A.*, rownum r FROM (";
			newsql = newsql + sql;
			newsql = newsql + "\t\t) A where rownum <= " + maxRow;
			newsql = newsql + "\t\t) B ";
			newsql = newsql + "WHERE r >" + minRow;

			pstmt = con.prepareStatement(newsql);
			if ((columns.containsKey("TITLE"))
					&& (!("".equals(columns.get("TITLE").toString().trim())))) {
				pstmt.setString(loTitle, "%"
						+ columns.get("TITLE").toString() + "%");
			}
			if ((columns.containsKey("ISSUENAME"))
					&& (!("".equals(columns.get("ISSUENAME").toString().trim())))) {
				pstmt.setString(loIssuename, "%"
						+ columns.get("ISSUENAME").toString() + "%");
			}
			if (columns.containsKey("CREATE_TIME_BEGIN")) {
				pstmt.setDate(loCreate_Time_Begin, (Date) columns
						.get("CREATE_TIME_BEGIN"));
			}
			if (columns.containsKey("CREATE_TIME_END")) {
				pstmt.setDate(loCreate_Time_End, (Date) columns
						.get("CREATE_TIME_END"));
			}
			if (columns.containsKey("ISSUE_TIME_BEGIN")) {
				pstmt.setDate(loIssue_Time_begin, (Date) columns
						.get("ISSUE_TIME_BEGIN"));
			}
			if (columns.containsKey("ISSUE_TIME_END")) {
				pstmt.setDate(loIssue_Time_end, (Date) columns
						.get("ISSUE_TIME_END"));
			}
			if (columns.containsKey("VALID_TIME_BEGIN")) {
				pstmt.setDate(loValid_Time_begin, (Date) columns
						.get("VALID_TIME_BEGIN"));
			}
			if (columns.containsKey("VALID_TIME_END")) {
				pstmt.setDate(loValid_Time_end, (Date) columns
						.get("VALID_TIME_END"));
			}
			if ((columns.containsKey("ISSUE_AREA"))
					&& (!("".equals(columns.get("ISSUE_AREA").toString().trim())))) {
				pstmt.setString(loIssue_Area, columns.get("ISSUE_AREA")
						.toString());
			}
			if ((columns.containsKey("ISSCREEN"))
					&& (!("".equals(columns.get("ISSCREEN").toString().trim())))) {
				pstmt.setString(loIsscreen, columns.get("ISSCREEN").toString());
			}
			if ((columns.containsKey("ISROLL"))
					&& (!("".equals(columns.get("ISROLL").toString().trim())))) {
				pstmt.setString(loIsroll, columns.get("ISROLL").toString());
			}
			if ((columns.containsKey("STATUS"))
					&& (!("".equals(columns.get("STATUS").toString().trim())))) {
				pstmt.setString(loStatus, columns.get("STATUS").toString());
			}
			rs = pstmt.executeQuery();
			Inform inform = null;
			while (rs.next()) {

				inform = new Inform(rs.getString("ID"), rs.getString("URL"),
						rs.getString("TITLE"), rs.getInt("TYPE"), rs
								.getInt("ATTRIBUTE"), rs.getLong("NIGAOREN"),
						rs.getString("ISSUENAME"), rs.getDate("CREATE_TIME"),
						rs.getDate("ISSUE_TIME"), rs.getDate("VALID_TIME"),
						rs.getInt("ISSUE_AREA"), rs.getInt("ISSCREEN"), rs
								.getInt("ISROLL"), rs.getString("MEMO"), rs
								.getInt("STATUS"));
				list.add(inform);
			}

		} catch (Exception sqle) {
			logger.warn(sqle);
			sqle.printStackTrace();
		} finally {
			if (rscount != null) {
				try {
					rscount.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (pstmtcount != null) {
				try {
					pstmtcount.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (rs != null) {
				try {
					rs.close();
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
	 * Turns a comma-separated group string into the body of an SQL IN list. All-digit items are
	 * written bare, and every other item becomes a quoted literal with its inner single quotes
	 * doubled. For example, "12, 'ab', x'y" gives 12,'ab','x''y'.
	 */
	private static String groupList(String usergroups) {
		// Null or blank input gives the text "null", so the clause becomes IN (null), which
		// matches no group; only rows with issue_area 0 remain.
		if (usergroups == null || usergroups.trim().length() == 0) {
			return "null";
		}
		// Items are emitted in input order and duplicates are kept, which an IN list tolerates.
		StringBuffer buf = new StringBuffer();
		// The limit -1 keeps empty items, including trailing ones, so "1,,2" yields the items 1,
		// empty and 2. Each empty item is written as the empty literal '', giving 1,'',2.
		String[] items = usergroups.split(",", -1);
		for (int i = 0; i < items.length; i++) {
			// Spaces around an item are dropped before any test, so " 7 " is treated as the number
			// 7.
			String item = items[i].trim();
			// A comma is written before every item except the first, so the output never starts or
			// ends with a separator of its own.
			if (i > 0) {
				buf.append(",");
			}
			// Only items made entirely of the digits 0 to 9 are written unquoted. matches tests
			// the whole item, so 12a is not numeric and goes on to be quoted.
			if (item.matches("\\d+")) {
				buf.append(item);
				continue;
			}
			// An item already wrapped in single quotes loses that outer pair, and its doubled
			// quotes turn back into single ones, so 'a''b' becomes a'b before it is escaped again;
			// this keeps quoted input from being quoted twice. A lone ' is shorter than two
			// characters and comes out as ''''.
			if (item.length() >= 2 && item.startsWith("'") && item.endsWith("'")) {
				item = item.substring(1, item.length() - 1).replace("''", "'");
			}
			// Each single quote inside the item is doubled, the SQL way of writing a quote within
			// a literal, so a'b becomes 'a''b'.
			buf.append("'").append(item.replace("'", "''")).append("'");
		}
		// For "3,x" the result is 3,'x', which the list methods place inside groupid in ( ... ) in
		// both their count and row queries.
		return buf.toString();
	}

}
