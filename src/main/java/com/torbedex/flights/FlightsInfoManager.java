/*
 * Reads and writes rows of the flights_info table through JDBC. Each public method gets its own
 * connection from ConnectionManager, runs one prepared statement, and closes the statement and
 * connection in a finally block. Insert and update share bindFields, so both column lists must
 * keep the order of its sixteen setters. Queries copy the result into a CachedRowSet before the
 * connection closes, then read rows from that in-memory copy. Statement-phase SQL errors are
 * logged and rethrown, except in the count query, which prints them and returns 0; one shared
 * instance comes from getInstance.
 */
package com.torbedex.flights;

import com.torbedex.database.ConnectionManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.log4j.Logger;

import sun.jdbc.rowset.CachedRowSet;

public class FlightsInfoManager {
	/**
	 * One logger for all instances; warnings carry the SQLException text before it is rethrown.
	 */
	static Logger logger = Logger.getLogger(FlightsInfoManager.class);

	/**
	 * Created lazily by getInstance and then reused; the class holds no other instance state, so
	 * callers share nothing between calls.
	 */
	private static FlightsInfoManager _instance = null;

	// 插入
	private static final String INSERT_SQL =
			"INSERT INTO flights_info(id,title,passenger_id,passenger_name,flight_num,cabin_code,start_address,end_address,start_date,start_time,end_date,end_time,cost,order_name,order_phone,remark,status)"
			+ " VALUES(?,?,?,?,?,?,?,?,TO_DATE(?,'YYYY-MM-DD'),?,TO_DATE(?,'YYYY-MM-DD'),?,?,?,?,?,?)";
	// 更新
	private static final String UPDATE_SQL =
			"UPDATE flights_info SET title=?,passenger_id=?,passenger_name=?,flight_num=?,cabin_code=?,start_address=?,end_address=?,start_date=TO_DATE(?,'YYYY-MM-DD'),start_time=?,end_date=TO_DATE(?,'YYYY-MM-DD'),end_time=?,cost=?,order_name=?,order_phone=?,remark=?,status=?"
			+ " WHERE id=?";
	// 删除
	private static final String DELETE_SQL = "DELETE FROM flight_info WHERE id=?";

	/**
	 * The fifth marker goes through TO_DATE with 'YYYY-MM-DD', so callers must pass the date in
	 * that form. INSERT_SQL stores start_date through the same format, so an equality match finds
	 * rows of the same day.
	 */
	private static final String CHECK_SQL = "SELECT  * FROM flights_info WHERE passenger_id=? AND passenger_name=? AND start_address=? AND end_address=? AND start_date=TO_DATE(?,'YYYY-MM-DD')";

	/**
	 * Creates the instance on the first call; every later call returns that same object.
	 */
	public static FlightsInfoManager getInstance() {
		if (_instance == null) {
			_instance = new FlightsInfoManager();
		}

		return _instance;
	}

	// 插入航程信息
	public void insertFlightInfo(FlightsInfo flightsInfo) throws SQLException {
		Connection con = null;
		PreparedStatement pstmt = null;
		try {
			con = ConnectionManager.getConnection(); // 获得DBMS连接 

			pstmt = con.prepareStatement(INSERT_SQL);
			// Marker 1 is the id. bindFields then fills markers 2 through 17, matching the
			// seventeen columns of INSERT_SQL.
			int i = 1;
			pstmt.setString(i++, flightsInfo.getID());
			bindFields(pstmt, flightsInfo, i);
			pstmt.executeUpdate();
		} catch (SQLException e) {
			// The exception is rethrown so the caller sees the failed insert. The finally block
			// still closes the statement and connection.
			logger.warn("插入航程表出错:" + e);
			throw e;
		} finally {
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException e) {
					logger.warn(e);
				}
			}
			if (con != null) {
				try {
					// A failure to close the connection is swallowed, so it never hides the
					// original exception or a successful insert.
					con.close();
				} catch (SQLException e) {
				}
			}
		}
	}

	// 删除航程信息
	public void deleteFlightInfo(FlightsInfo flightsInfo) throws SQLException {
		Connection con = null;
		PreparedStatement pstmt = null;
		try {
			con = ConnectionManager.getConnection(); // 获得DBMS连接
			pstmt = con.prepareStatement(DELETE_SQL);
			// Only the id is used to pick the row; every other field of flightsInfo is ignored.
			pstmt.setString(1, flightsInfo.getID());
			pstmt.executeUpdate();
		}
		catch (SQLException e) {
			logger.warn(e);
			throw e;
		}
		finally {
			if (pstmt != null) {
				try {
					pstmt.close();
				}
				catch(SQLException e) {
					logger.warn(e);
				}
			}
			if (con != null) {
				try {
					con.close();
				}
				catch (SQLException e) {
				}
			}
			con = null;
		}
	}

	/**
	 * Binds the columns after the id, from title to status, starting at marker i, and returns the
	 * next marker.
	 */
	private static int bindFields(PreparedStatement pstmt, FlightsInfo flightsInfo, int i) throws SQLException {
		pstmt.setString(i++, flightsInfo.getTitle());
		pstmt.setString(i++, flightsInfo.getPassengerID());
		pstmt.setString(i++, flightsInfo.getPassengerName());
		pstmt.setString(i++, flightsInfo.getFlightNum());
		pstmt.setString(i++, flightsInfo.getCabinCode());
		pstmt.setString(i++, flightsInfo.getStartAddress());
		pstmt.setString(i++, flightsInfo.getEndAddress());
		// Start and end dates are bound as strings at markers 9 and 11 for insert (8 and 10 for
		// update). Both statements wrap them in TO_DATE with 'YYYY-MM-DD', so any other form fails
		// at execution.
		pstmt.setString(i++, flightsInfo.getStartDate());
		pstmt.setString(i++, flightsInfo.getStartTime());
		pstmt.setString(i++, flightsInfo.getEndDate());
		pstmt.setString(i++, flightsInfo.getEnd_time());
		// Cost is bound as a double and status as an int; the remaining fields go in as strings.
		pstmt.setDouble(i++, flightsInfo.getCost());
		pstmt.setString(i++, flightsInfo.getOrderName());
		pstmt.setString(i++, flightsInfo.getOrderPhone());
		pstmt.setString(i++, flightsInfo.getRemark());
		pstmt.setInt(i++, flightsInfo.getStatus());
		// From marker 2 this returns 18; from marker 1 it returns 17.
		return i;
	}

	// 更新航程信息
	public void updateFlightInfo(FlightsInfo flightsInfo) throws SQLException {
		Connection con = null;
		PreparedStatement pstmt = null;
		try {
			con = ConnectionManager.getConnection(); // 获得DBMS连接
			// UPDATE_SQL has sixteen SET markers at positions 1 to 16. bindFields, started at 1,
			// returns 17, which is the WHERE id marker.
			pstmt = con.prepareStatement(UPDATE_SQL);
			// Same columns and date format as insertFlightInfo; the id comes last.
			pstmt.setString(bindFields(pstmt, flightsInfo, 1), flightsInfo.getID());
			pstmt.executeUpdate();
		}
		catch (SQLException e) {
			logger.warn(e);           
			throw e;
		}
		finally {
			if (pstmt != null) {
				try {
					pstmt.close();
				}
				catch(SQLException e) {
					logger.warn(e);
				}
			}
			if (con != null) {
				try {
					con.close();
				}
				catch (SQLException e) {
				}
			}
			con = null;
		}
	}

	// 查询航程信息
	public String checkFlightInfo(Connection con1,SubOrderInfo subOrderInfo) throws SQLException {
		// The statement is prepared on the caller's con1, which this method leaves open. con comes
		// from ConnectionManager and is only closed in the finally block.
		Connection con = null;
		PreparedStatement pstmt = null;
		// Stays empty when no row matches or reading the cached rows fails.
		String mainDocID = "";
		ResultSet rs = null;
		CachedRowSet crs = null;
		String sql = "SELECT  * FROM flights_info WHERE passenger_id=? AND passenger_name=? AND start_address=? AND end_address=? AND start_date=TO_DATE(?,'YYYY-MM-DD')";
		try {
			con = ConnectionManager.getConnection(); // 获得DBMS连接     
			pstmt = con1.prepareStatement(sql);

			// Origin and destination codes are upper-cased and mapped to names by
			// FlightsCityManager. The trimmed names must equal the stored start_address and
			// end_address for a row to match.
			String startAddress = FlightsCityManager.getInstance().getName(subOrderInfo.getOrgName().toUpperCase()).trim();

			String endAddress = FlightsCityManager.getInstance().getName(subOrderInfo.getDstName().toUpperCase()).trim();

			logger.info("startAddress : " + startAddress);
			logger.info("endAddress : " + endAddress);
			logger.info("subOrderInfo.getIdNumber() : " + subOrderInfo.getIdNumber());
			logger.info("subOrderInfo.getName() : " + subOrderInfo.getName());
			logger.info("subOrderInfo.getTakeOffDate() : " + subOrderInfo.getTakeOffDate());

			// Each value is trimmed before binding, so a null id number, name or take-off date
			// throws NullPointerException before the query runs. The take-off date must be in
			// 'YYYY-MM-DD' form.
			pstmt.setString(1, subOrderInfo.getIdNumber().trim());
			pstmt.setString(2, subOrderInfo.getName().trim());
			pstmt.setString(3, startAddress);
			pstmt.setString(4, endAddress);
			pstmt.setString(5, subOrderInfo.getTakeOffDate().trim());
			rs = pstmt.executeQuery();
			logger.info("rs : " + rs);

			crs = new CachedRowSet();
			// Copying the rows into memory lets rs, pstmt and con close in the finally block
			// before the id is read below.
			crs.populate(rs);
		}
		catch (SQLException e) {
			// Because the exception is rethrown, the return statement is not reached on this path.
			mainDocID = "";
			logger.warn(e);
			throw e;
		}
		finally {
			if (rs != null) {
				try {
					rs.close();
				}
				catch(SQLException e) {
					logger.warn(e);
				}
			}

			if (pstmt != null) {
				try {
					pstmt.close();
				}
				catch(SQLException e) {
					logger.warn(e);
				}
			}

			if (con != null) {
				try {
					con.close();
				}
				catch(SQLException e) {
					logger.warn(e);
				}
			}
		}
		try {
			// Only the first matching row's id is returned; any further matches are ignored.
			if (crs.next()) {   //只获取一条记录
				mainDocID = crs.getString("id");
				logger.info("mainDocID111111111111 : " + mainDocID);
			}
			else {
				logger.info("mainDocID : " + mainDocID);
			}
		}
		catch (Exception e) {
			// Any failure while reading the cached row is logged and swallowed, so the method
			// returns whatever mainDocID holds, normally "".
			logger.error("获取信息出错:" + e);
			e.printStackTrace();
		}

		finally {
			if (crs != null) {
				try {
					crs.close();
				}
				catch(SQLException e) {
					e.printStackTrace();
				}
			}
			crs = null;
		}
		return mainDocID;
	}

	// 查询航程信息
	public String checkFlightInfo() throws SQLException {
		// Runs CHECK_SQL with fixed literal values instead of values from a sub-order. Otherwise
		// it follows the same flow as the two-argument version, but on its own connection.
		String startAddress = "北京";
		String endAddress ="上海";
		String idNumber ="110101199001010000";
		String name ="张三";
		String takeOffDate ="20090509";

		Connection con = null;
		PreparedStatement pstmt = null;
		String mainDocID = "";
		ResultSet rs = null;
		CachedRowSet crs = null;
		logger.info("con : " + con);
		try {
			con = ConnectionManager.getConnection(); // 获得DBMS连接     

			logger.info("con1 : " + con);
			pstmt = con.prepareStatement(CHECK_SQL);

			logger.info("startAddress : " + startAddress);
			logger.info("endAddress : " + endAddress);

			pstmt.setString(1, idNumber);
			pstmt.setString(2, name);
			pstmt.setString(3, startAddress);
			pstmt.setString(4, endAddress);
			pstmt.setString(5, takeOffDate);
			rs = pstmt.executeQuery();
			logger.info("sql : " + CHECK_SQL);
			logger.info("rs : " + rs);

			crs = new CachedRowSet();
			crs.populate(rs);
		}
		catch (SQLException e) {
			mainDocID = "";
			logger.warn(e);
			throw e;
		}
		finally {
			if (rs != null) {
				try {
					rs.close();
				}
				catch(SQLException e) {
					logger.warn(e);
				}
			}

			if (pstmt != null) {
				try {
					pstmt.close();
				}
				catch(SQLException e) {
					logger.warn(e);
				}
			}

			if (con != null) {
				try {
					con.close();
				}
				catch(SQLException e) {
				}
			}
		}
		try {
			if (crs.next()) {   //只获取一条记录
				mainDocID = crs.getString("id");
				logger.info("mainDocID111111111111 : " + mainDocID);
			}
			else {
				logger.info("mainDocID : " + mainDocID);
			}
		}
		catch (Exception e) {
			logger.error("获取信息出错:" + e);
			e.printStackTrace();
		}

		finally {
			if (crs != null) {
				try {
					crs.close();
				}
				catch(SQLException e) {
					e.printStackTrace();
				}
			}
			crs = null;
		}
		return mainDocID;
	}

	/**
	 * Oracle rownum paging: the innermost query filters and sorts by start_date descending, the
	 * middle one keeps rows with rownum <= result, and the outer one keeps r > start. result is
	 * therefore an end position, not a page size. For example, start=20 and result=30 return rows
	 * 21 to 30. A status of 9999 turns off the status filter.
	 */
	public ArrayList loadFlightsInfoByPage(int status,int start,int result,String title,String name,String startTime ,String endTime) throws SQLException{
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		CachedRowSet crs = null;
		ArrayList list = new ArrayList();
		FlightsInfo info = null;
		try {
			
			con = ConnectionManager.getConnection(); // 获得DBMS连接  
			String sql = "SELECT * FROM (SELECT A.*, rownum r" +
			" FROM (SELECT * FROM flights_info WHERE  title like ?  " ;
			
			sql += " AND passenger_name like ?  ";
			
			
			// Optional clauses are added in the order status, startTime, endTime. The binding
			// block below must follow the same order and conditions, or markers shift onto the
			// wrong columns.
			if(status != 9999){
				sql += " AND status=?  ";
			}
			
			if(!"".equals(startTime)){
				sql +=" AND start_date >= TO_DATE(?,'yyyy-mm-dd') ";
			}
			if(!"".equals(endTime)){
				// Adding one day and comparing with < includes every start_date on the endTime day
				// itself.
				sql +="  AND start_date < TO_DATE(?,'yyyy-mm-dd')+1 ";
			}
			sql += " ORDER BY start_date DESC)A WHERE rownum <= ?) B WHERE r >? ";
			pstmt = con.prepareStatement(sql);
			int i=1;
			// A null or empty title or name becomes '%%', which matches any non-null value. Rows
			// whose column is NULL still fail LIKE.
			pstmt.setString(i++,'%'+(title==null?"":title)+'%');
			pstmt.setString(i++,'%'+(name==null?"":name)+'%');

			if(status != 9999){
				pstmt.setInt(i++,status);
			}
			if(!"".equals(startTime)){
				pstmt.setString(i++,startTime);
			}
			if(!"".equals(endTime)){
				pstmt.setString(i++,endTime);
			}

			// The last two markers are the upper bound (result) for rownum, then the lower bound
			// (start) for r.
			pstmt.setInt(i++,result);
			pstmt.setInt(i++,start);


			rs = pstmt.executeQuery();

			// 将数据直接缓存于内存中，再用crs 方法检索其中的数据       
			crs = new CachedRowSet();
			crs.populate(rs);
		}
		catch (SQLException e) {
			logger.warn("获取订单信息出错:" + e);
			throw e;
		} finally {
			if (rs != null) {
				try {
					rs.close();
				}
				catch(SQLException e) {
					logger.warn(e);
				}
			}

			if (pstmt != null) {
				try  {
					pstmt.close();
				}
				catch(SQLException e) {
					logger.warn(e);
				}
			}

			if (con != null) {
				try {
					con.close();
				}
				catch(SQLException e) {

				}
			}
		}

		try {
			// Each cached row becomes one FlightsInfo. An exception while mapping is logged and
			// swallowed, so the list may hold only the rows mapped before it.
			while (crs.next()) {
				info = new FlightsInfo();

				info.setID(crs.getString("id"));
				info.setTitle(crs.getString("title"));
				info.setPassengerName(crs.getString("passenger_name"));
				info.setPassengerID(crs.getString("passenger_id"));
				info.setStartAddress(crs.getString("start_address"));
				info.setEndAddress(crs.getString("end_address"));
				info.setStartDate(crs.getString("start_date"));
				info.setStartTime(crs.getString("start_time"));
				info.setEnd_time(crs.getString("end_time"));
				info.setCreateDate(crs.getString("create_date"));
				info.setCost(crs.getDouble("cost"));
				info.setCabinCode(crs.getString("cabin_code"));
				info.setFlightNum(crs.getString("flight_num"));
				info.setOrderName(crs.getString("order_name"));
				info.setOrderPhone(crs.getString("order_phone"));
				info.setStatus(crs.getInt("status"));
				info.setRemark(crs.getString("remark"));

				list.add(info);
			}
		}
		catch (Exception e) {
			logger.error("获取信息出错:" + e);
			e.printStackTrace();
		}

		finally {
			info = null;
			if (crs != null) {
				try {
					crs.close();
				}
				catch(SQLException e) {
					e.printStackTrace();
				}
			}
			crs = null;
		}

		return list;
	}

	/**
	 * Uses the same filters as loadFlightsInfoByPage, without paging, so the total count matches
	 * the pages; any filter change must be made in both methods.
	 */
	public int loadFlightsInfoCount(int status,String title,String name,String startTime ,String endTime) throws SQLException{
	      Connection con = null;     
	      PreparedStatement pstmt = null;     
	      ResultSet rs = null;     
	      CachedRowSet crs = null;     
	      int num =0;
		try { 			
			con = ConnectionManager.getConnection();     
			String sql = "SELECT count(*) FROM flights_info WHERE  title like ?  " ;
			sql += " AND passenger_name like ?  ";
			if(status != 9999){
				sql += " AND status=?  ";
			}
			if(!"".equals(startTime)){
				sql +=" AND start_date >= TO_DATE(?,'yyyy-mm-dd') ";
			}
			if(!"".equals(endTime)){
				sql +="  AND start_date < TO_DATE(?,'yyyy-mm-dd')+1 ";
			}
			pstmt = con.prepareStatement(sql);  
			int i = 1;
			pstmt.setString(i++,'%'+(title==null?"":title)+'%');
			pstmt.setString(i++,'%'+(name==null?"":name)+'%');

			if(status != 9999){
				pstmt.setInt(i++,status);
			}
			if(!"".equals(startTime)){
				pstmt.setString(i++,startTime);
			}
			if(!"".equals(endTime)){
				pstmt.setString(i++,endTime);
			}  			
			rs = pstmt.executeQuery(); 	 		
			crs = new CachedRowSet();     
			crs.populate(rs);  
		} catch (SQLException e) {     
			// The error is printed, not rethrown. crs then stays null, so crs.next() below throws,
			// the catch logs it, and the method returns 0.
			e.printStackTrace();     
		} finally {     

			if (rs != null) {     
				try {     
					rs.close();     
				} catch (SQLException e) {     
					e.printStackTrace();     
				}     
			}     
			rs = null;     


			if (pstmt != null) {     
				try {     
					pstmt.close();     
				} catch (SQLException e) {     
					e.printStackTrace();     
				}     
			}     
			pstmt = null;     

			if (con != null) {     
				try {     
					con.close();     
				} catch (SQLException e) {     
					e.printStackTrace();     
				}     
			}     
			con = null;     
		}     
		try {     
			if (crs.next()) {     
				// count(*) returns exactly one row, so its first column is the total.
				num = crs.getInt(1);      
			}     
		} catch (Exception e) {     
			logger.warn("查找类型出错:" + e);     
		} finally {    

			if (crs != null) {     
				try {     
					crs.close();     
				} catch (SQLException e) {     
					e.printStackTrace();     
				}     
			}     
			crs = null;     
		}     

		return num;
	}
}
