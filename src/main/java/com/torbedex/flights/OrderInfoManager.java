/*
 * Stores flight orders in the flights_order_info table, reads them back, and reports approval
 * decisions to a remote SOAP service. An order holds an array of sub-orders. Insert and batch
 * update write one row per sub-order inside a single transaction, and the load methods rebuild one
 * OrderInfo per row, each holding exactly one SubOrderInfo. The three query methods share the same
 * group-tree join and the same optional filters, so loadOrderInfoCount counts the rows that
 * loadOrderInfo returns and that loadOrderInfoByPage slices. passOrder writes the approval locally
 * through updateOrderInfoByPage only after the remote service answers "1".
 */
package com.torbedex.flights;

import com.torbedex.ApplicationException;
import com.torbedex.Globals;
import com.torbedex.database.ConnectionManager;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.xml.namespace.QName;
import javax.xml.rpc.Call;
import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Service;
import org.apache.log4j.Logger;

import sun.jdbc.rowset.CachedRowSet;

public class OrderInfoManager
{
    /**
     * Shared instance, created on the first call to getInstance. The class keeps no per-instance
     * state, so every caller uses the same object only for its methods.
     */
    static OrderInfoManager _instance = null;
    static Logger logger = Logger.getLogger(OrderInfoManager.class);
    /**
     * Fourteen placeholders, filled in this column order by insertOrderInfo. take_off_date must
     * arrive as text in YYYY-MM-DD form because TO_DATE parses it with that mask.
     */
    private final static String INSERT_SQL = 
        "INSERT INTO flights_order_info(forder_formid,money,check_value," +
                "fsub_orderid,org_name,dst_name,take_off_date,name,certify_id,id_number," +
                "flight_class,price,status,main_doc_id) VALUES(?,?,?,?,?,?,TO_DATE(?,'YYYY-MM-DD'),?,?,?,?,?,?,?)";
    
    /**
     * Nine placeholders: the six SET values, then the three-part key of form id, check value and
     * sub-order id, which picks out one sub-order row. process_time must be text matching the
     * 'YYYY-MM-DD hh24:mi:ss' mask.
     */
    private final static String UPDATE_SQL = 
        "UPDATE flights_order_info SET status=?,return_fee=?,process_time=TO_DATE(?,'YYYY-MM-DD hh24:mi:ss'),sub_status=?,fail=?,sub_ticketno=? " +
                "WHERE forder_formid=? AND check_value=? AND fsub_orderid=?";
    /**
     * The key has no sub-order id, so this updates every sub-order row of one order at once.
     * pass_date takes the database clock instead of a bound value.
     */
    private final static String UPDATE_SQL_BY_PAGE = 
        "UPDATE flights_order_info SET status=?,pass_user_id=?,main_doc_id=?,pass_date=sysdate " +
                "WHERE forder_formid=? AND check_value=? ";

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static OrderInfoManager getInstance() throws ApplicationException
    {
        if (_instance == null) {
            _instance = new OrderInfoManager();
        }

        return _instance;
    }

    
    /**
     * Inserts one row per sub-order in one batch and one transaction, and returns false if any
     * sub-order fails the flight check. For each sub-order, checkFlightInfo runs on the same
     * connection. A non-empty result is stored as main_doc_id and the sub-order keeps its own
     * status. An empty result forces status 2 and clears pass, but the row is still inserted. For
     * example, with three sub-orders where only the second check returns empty, three rows are
     * written, the second with status 2, and the method returns false.
     */
    public boolean insertOrderInfo(OrderInfo orderInfo) throws SQLException {
        Connection con = null;
        PreparedStatement pstmt = null;
        int i = 0, j = 1;
        SubOrderInfo[] subOrderInfo = null;
        String mainDocID = "";
        boolean pass = true;
        try {
            con = ConnectionManager.getConnection();
            // Autocommit is turned off so all sub-order rows commit together or roll back
            // together.
            con.setAutoCommit(false);
            pstmt = con.prepareStatement(INSERT_SQL);
            subOrderInfo = new SubOrderInfo[orderInfo.getSubOrderInfo().length];
            
            for(i=0;i<orderInfo.getSubOrderInfo().length;i++) {
                subOrderInfo[i] = orderInfo.getSubOrderInfo()[i];  
                // The check runs on the transaction's connection, and its result decides both the
                // status and main_doc_id of this row.
                mainDocID = FlightsInfoManager.getInstance().checkFlightInfo(con, subOrderInfo[i]);
                // Placeholder indexes start again at 1 for each batched row. After the fourteen
                // setters, j is 15.
                j = 1;
                // The trim calls throw NullPointerException on a null field. That exception is not
                // a SQLException, so it skips the rollback branch, although the finally block
                // still restores autocommit and closes the connection.
                pstmt.setString(j++, orderInfo.getForderFormid().trim());
                // Money and price are text parsed to double: "12.5" binds as 12.5, and non-numeric
                // text throws NumberFormatException before the batch runs.
                pstmt.setDouble(j++, Double.parseDouble(orderInfo.getMoney()));
                pstmt.setString(j++, orderInfo.getCheckValue());
                pstmt.setString(j++, subOrderInfo[i].getFsubOrderid().trim());
                pstmt.setString(j++, subOrderInfo[i].getOrgName().trim());
                pstmt.setString(j++, subOrderInfo[i].getDstName().trim());
                pstmt.setString(j++, subOrderInfo[i].getTakeOffDate().trim());
                pstmt.setString(j++, subOrderInfo[i].getName().trim());
                pstmt.setString(j++, subOrderInfo[i].getCertifyID().trim());
                pstmt.setString(j++, subOrderInfo[i].getIdNumber().trim());
                pstmt.setString(j++, subOrderInfo[i].getFlightClass());
                pstmt.setDouble(j++, Double.parseDouble(subOrderInfo[i].getPrice()));
                // A non-empty main document ID from checkFlightInfo means the sub-order passed the
                // check.
                if(!"".equals(mainDocID)) {
                    pstmt.setInt(j++, subOrderInfo[i].getStatus());
                }else{
                    // 未通过
                    pstmt.setInt(j++, 2);
                    logger.info("子订单中有不符合审批结果的航程,子订单：" + subOrderInfo[i].getFsubOrderid());
                    pass = false;
                    
                }
                pstmt.setString(j++, mainDocID);
                
                pstmt.addBatch();
            }
            // Runs all queued inserts at once. The count array has one entry per sub-order, and
            // its length is what gets logged.
            int[] count = pstmt.executeBatch();
            con.commit();
            logger.info("订单信息成功写入数据库，子订单数量" + count.length);
        }
        catch (SQLException e) {
            if (con != null) {
                // Rolls back every row of this order, then rethrows so the caller sees the
                // original SQLException.
                con.rollback();
                con.setAutoCommit(true);
            }
            logger.warn("插入订单信息出错:" + e);
            throw e;
        }
        finally {
            // Autocommit is restored on every path, including success, before the connection is
            // closed.
            try {
                if (con != null) {
                    con.setAutoCommit(true);
                }
            }
            catch (SQLException e) {
                logger.warn(e);
            }
            if (pstmt != null) {
                try {
                    pstmt.close();
                }
                catch (SQLException e) {
                    logger.warn(e);
                }
            }
            

            if (con != null) {
                try {
                    con.close();
                }
                catch (SQLException e) {
                    logger.warn(e);
                }
            }
        }
        return pass;
    }


    /**
     * Writes processing results to each sub-order row as one batched UPDATE per sub-order, all in
     * one transaction. Order-level values (the check result and process time) are repeated on
     * every row, and per-row values come from the sub-order. A sub-order with no matching row
     * updates nothing and raises no error here. On SQLException the whole batch rolls back and the
     * exception is rethrown.
     */
    public void updateOrderInfo(OrderInfo orderInfo) throws SQLException {
        Connection con = null;
        PreparedStatement pstmt = null;
        int i = 0;
        SubOrderInfo[] subOrderInfo = null;
        
        try {
            con = ConnectionManager.getConnection();
            con.setAutoCommit(false);
            pstmt = con.prepareStatement(UPDATE_SQL);
            subOrderInfo = orderInfo.getSubOrderInfo();
            
            for(i=0;i<orderInfo.getSubOrderInfo().length;i++) {
                // The order's check result becomes the status column of every sub-order row.
                pstmt.setString(1, orderInfo.getCheckResult());
                pstmt.setString(2, subOrderInfo[i].getReturnFee());
                pstmt.setString(3, orderInfo.getProcessTime());
                pstmt.setString(4, subOrderInfo[i].getSubStatus());
                pstmt.setString(5, subOrderInfo[i].getFail());
                pstmt.setString(6, subOrderInfo[i].getSubTicketNo());
                pstmt.setString(7, orderInfo.getForderFormid());
                pstmt.setString(8, orderInfo.getCheckValue());
                // The last three bindings form the WHERE key and must stay in the same order as
                // UPDATE_SQL.
                pstmt.setString(9, subOrderInfo[i].getFsubOrderid());
                
                pstmt.addBatch();
            }
            pstmt.executeBatch();
            con.commit();
        }
        catch (SQLException e) {
            if (con != null) {
                con.rollback();
                con.setAutoCommit(true);
            }
            logger.warn("修改订单信息出错:" + e);
            throw e;
        }
        finally {
            try {
                if (con != null) {
                    con.setAutoCommit(true);
                }
            }
            catch (SQLException e) {
                logger.warn(e);
            }
            if (pstmt != null) {
                try {
                    pstmt.close();
                }
                catch (SQLException e) {
                    logger.warn(e);
                }
            }


            if (con != null) {
                try {
                    con.close();
                }
                catch (SQLException e) {
                    logger.warn(e);
                }
            }
        }
    }
    
    /**
     * Runs a single UPDATE in the connection's default commit mode, with no explicit transaction.
     * It marks every sub-order row of the order with the check result, the approving user and the
     * main document ID.
     */
    public void updateOrderInfoByPage(OrderInfo orderInfo) throws SQLException {
        Connection con = null;
        PreparedStatement pstmt = null;
        
        try {
            con = ConnectionManager.getConnection();
            pstmt = con.prepareStatement(UPDATE_SQL_BY_PAGE);
            pstmt.setString(1, orderInfo.getCheckResult());
            pstmt.setLong(2, orderInfo.getPassUserID());
            pstmt.setString(3, orderInfo.getMainDocID());
            pstmt.setString(4, orderInfo.getForderFormid());
            pstmt.setString(5, orderInfo.getCheckValue());
            pstmt.executeUpdate();
        }
        catch (SQLException e) {
            logger.warn("修改订单信息出错:" + e);
            throw e;
        }
        finally {
            if (pstmt != null) {
                try {
                    pstmt.close();
                }
                catch (SQLException e) {
                    logger.warn(e);
                }
            }


            if (con != null) {
                try {
                    con.close();
                }
                catch (SQLException e) {
                    logger.warn(e);
                }
            }
        }
    }

    
    
    /**
     * Returns one page of orders booked by users of the active group tree rooted at groupID,
     * newest take-off date first. Oracle rownum nesting does the paging: the inner query filters
     * and sorts, the middle one keeps rows up to result and numbers them r, and the outer one
     * keeps rows with r greater than start. So start is an exclusive offset and result is an end
     * position, not a page size. For example, start 20 and result 30 return rows 21 to 30.
     */
    public ArrayList loadOrderInfoByPage(int status, int start, int result,
                                         String name, String forderFormid, String startTime, String endTime, long groupID)
        throws SQLException {
        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        CachedRowSet crs = null;
        ArrayList list = new ArrayList();
        OrderInfo orderInfo = null;
        SubOrderInfo[] subOrderInfo = null;
        
        try {
            con = ConnectionManager.getConnection();
            // The group subquery walks active groups from groupID downward through parentid, so
            // users in that group and in every active descendant group are included. Orders are
            // matched to users by the order's id_number against the user's id_card.
            String sql = "SELECT * FROM ("+
            "SELECT A.*, rownum r FROM ("+
            "SELECT t.*,u.userid,g.groupid,g.group_name FROM flights_order_info t,gdtel_user u," +
            		"(SELECT groupid,group_name,rownum od FROM (SELECT * FROM gdtel_group t WHERE ISUSE = 1 ) a CONNECT BY PRIOR a.groupid = a.parentid START WITH a.groupid = ? ORDER  SIBLINGS BY a.orderid) g " +
            " WHERE t.id_number=u.id_card AND u.isuse = 1 AND u.groupid=g.groupid  AND t.name like ? " +
                " ";
            // Filters are appended in a fixed order. The bindings below must test the same
            // conditions in the same order, or the placeholder indexes shift.
            if(!"".equals(forderFormid)) {
                sql += " AND t.forder_formid=? " +
                		" ";
            }
            // A status of 9999 means no status filter.
            if(status != 9999) {
                sql += " AND t.status=? " +
                		" ";
            }
            if(!"".equals(startTime)) {
                sql += " AND t.take_off_date >= TO_DATE(?,'yyyy-mm-dd') ";
            }
            // Adding one day to the end date and comparing with less-than makes the whole end day
            // count, including flights later that day.
            if(!"".equals(endTime)) {
                sql += "  AND t.take_off_date < TO_DATE(?,'yyyy-mm-dd')+1 ";
            }
            // Rows are sorted before rownum is applied, so the page boundaries follow this order.
            // Orders on the same day are separated by form id.
            sql += " ORDER BY t.take_off_date DESC,t.forder_formid DESC" +
                    ")A WHERE rownum <= ?" +
                    ") B WHERE r >? ";
            pstmt = con.prepareStatement(sql);
            
            int i = 1;
            pstmt.setLong(i++, groupID);
            // A null name becomes an empty pattern that matches every non-null name. Wildcard
            // characters inside name are not escaped, so they act as wildcards.
            pstmt.setString(i++, "%" + (name==null?"":name) + "%");
            if(!"".equals(forderFormid)) {
                pstmt.setString(i++, forderFormid);
            }
            if(status != 9999) {
                pstmt.setInt(i++, status);
            }
            if(!"".equals(startTime)) {
                pstmt.setString(i++, startTime);
            }
            if(!"".equals(endTime)) {
                pstmt.setString(i++, endTime);
            }
            // result binds the upper rownum bound and start binds the exclusive lower bound on r,
            // matching the two last placeholders.
            pstmt.setInt(i++, result);
            pstmt.setInt(i++, start);
            rs = pstmt.executeQuery();
            // The whole page is copied into memory so that the connection can be closed before the
            // rows are mapped.
            crs = new CachedRowSet();
            crs.populate(rs);
        }
        catch (SQLException e) {
            logger.warn("获取订单信息出错:" + e);
            throw e;
        }
        finally {
            if (rs != null) {
                try {
                    rs.close();
                }
                catch (SQLException e) {
                    logger.warn(e);
                }
            }

            if (pstmt != null) {
                try {
                    pstmt.close();
                }
                catch (SQLException e) {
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
        }
        
        try{
            // Mapping runs after the connection is closed, reading only from the cached copy.
            while (crs.next()) {
                orderInfo = new OrderInfo();
                orderInfo.setForderFormid(crs.getString("forder_formid"));
                orderInfo.setMoney(crs.getString("money"));
                orderInfo.setCheckValue(crs.getString("check_value"));
                // This method fills the pass user and pass date. loadOrderInfo fills the user and
                // group fields instead.
                orderInfo.setPassUserID(crs.getLong("pass_user_id"));
                orderInfo.setPassDate(crs.getString("pass_date"));
                
                
                subOrderInfo = new SubOrderInfo[1];
                subOrderInfo[0] = new SubOrderInfo();
                subOrderInfo[0].setName(crs.getString("name"));
                // City codes are trimmed and upper-cased before FlightsCityManager turns them into
                // names. A null code throws NullPointerException, which the catch below turns into
                // a SQLException.
                subOrderInfo[0].setOrgName(FlightsCityManager.getInstance().getName(crs.getString("org_name").trim().toUpperCase()));
                subOrderInfo[0].setDstName(FlightsCityManager.getInstance().getName(crs.getString("dst_name").trim().toUpperCase()));
                subOrderInfo[0].setFsubOrderid(crs.getString("fsub_orderid"));
                subOrderInfo[0].setCertifyID(crs.getString("certify_id"));
                subOrderInfo[0].setIdNumber(crs.getString("id_number"));
                subOrderInfo[0].setFlightClass(crs.getString("flight_class"));
                subOrderInfo[0].setPrice(crs.getString("price"));
                subOrderInfo[0].setTakeOffDate(crs.getString("take_off_date"));
                subOrderInfo[0].setStatus(crs.getInt("status"));
                subOrderInfo[0].setMainDocID(crs.getString("main_doc_id"));
                subOrderInfo[0].setReturnFee(crs.getString("return_fee"));
                orderInfo.setSubOrderInfo(subOrderInfo);
                orderInfo.setProcessTime(crs.getString("process_time"));

                list.add(orderInfo);
            }
        }
        catch (Exception e) {
            // Any failure while mapping is rethrown as a SQLException that carries only the
            // message text, not the original exception as its cause.
            logger.error("获取信息出错:" + e);
            e.printStackTrace();
            throw new SQLException("获取信息出错:" + e);
        }finally {
            subOrderInfo = null;
            orderInfo = null;
            if (crs != null) {
                try {
                    crs.close();
                }
                catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            crs = null;
        }
        // The list is empty when no row matches.
        return list;
    }
    
    /**
     * Same joins and filters as loadOrderInfoByPage, but with no paging, so every matching row is
     * loaded into memory. Each OrderInfo carries the user ID, group ID and group name instead of
     * the pass fields.
     */
    public ArrayList loadOrderInfo(int status,
                                   String name, String forderFormid, String startTime, String endTime, long groupID)
        throws SQLException {
        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        CachedRowSet crs = null;
        ArrayList list = new ArrayList();
        OrderInfo orderInfo = null;
        SubOrderInfo[] subOrderInfo = null;
        
        try {
            con = ConnectionManager.getConnection();
            String sql = 
            "SELECT t.*,u.userid,g.groupid,g.group_name FROM flights_order_info t,gdtel_user u," +
            "(SELECT groupid,group_name,rownum od FROM (SELECT * FROM gdtel_group t WHERE ISUSE = 1 ) a CONNECT BY PRIOR a.groupid = a.parentid START WITH a.groupid = ? ORDER  SIBLINGS BY a.orderid) g " +
            " WHERE t.id_number=u.id_card AND u.isuse = 1 AND u.groupid=g.groupid " +
            " AND  t.name like ? " +
                " ";
            if(!"".equals(forderFormid)) {
                sql += " AND t.forder_formid=? " +
                        " ";
            }
            if(status != 9999) {
                sql += " AND t.status=? " +
                        " ";
            }
            if(!"".equals(startTime)) {
                sql += " AND t.take_off_date >= TO_DATE(?,'yyyy-mm-dd') ";
            }
            if(!"".equals(endTime)) {
                sql += "  AND t.take_off_date < TO_DATE(?,'yyyy-mm-dd')+1 ";
            }
            // od is the rownum given during the hierarchical walk with ORDER SIBLINGS BY, so
            // results come in group-tree order, then by user orderid, then by newest take-off
            // date.
            sql += " ORDER BY od,u.orderid,t.take_off_date DESC ";
            pstmt = con.prepareStatement(sql);
            
            int i = 1;
            pstmt.setLong(i++, groupID);
            pstmt.setString(i++, "%" + (name==null?"":name) + "%");
            if(!"".equals(forderFormid)) {
                pstmt.setString(i++, forderFormid);
            }
            if(status != 9999) {
                pstmt.setInt(i++, status);
            }
            if(!"".equals(startTime)) {
                pstmt.setString(i++, startTime);
            }
            if(!"".equals(endTime)) {
                pstmt.setString(i++, endTime);
            }
            rs = pstmt.executeQuery();
            crs = new CachedRowSet();
            crs.populate(rs);
        }
        catch (SQLException e) {
            logger.warn("获取订单信息出错:" + e);
            throw e;
        }
        finally {
            if (rs != null) {
                try {
                    rs.close();
                }
                catch (SQLException e) {
                    logger.warn(e);
                }
            }

            if (pstmt != null) {
                try {
                    pstmt.close();
                }
                catch (SQLException e) {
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
        }
        
        try{
            while (crs.next()) {
                orderInfo = new OrderInfo();
                orderInfo.setForderFormid(crs.getString("forder_formid"));
                orderInfo.setMoney(crs.getString("money"));
                orderInfo.setCheckValue(crs.getString("check_value"));
                orderInfo.setUserID(crs.getLong("userid"));
                orderInfo.setGroupID(crs.getLong("groupid"));
                orderInfo.setGroupName(crs.getString("group_name"));
                subOrderInfo = new SubOrderInfo[1];
                subOrderInfo[0] = new SubOrderInfo();
                subOrderInfo[0].setName(crs.getString("name"));
                subOrderInfo[0].setOrgName(FlightsCityManager.getInstance().getName(crs.getString("org_name").trim().toUpperCase()));
                subOrderInfo[0].setDstName(FlightsCityManager.getInstance().getName(crs.getString("dst_name").trim().toUpperCase()));
                subOrderInfo[0].setFsubOrderid(crs.getString("fsub_orderid"));
                subOrderInfo[0].setCertifyID(crs.getString("certify_id"));
                subOrderInfo[0].setIdNumber(crs.getString("id_number"));
                subOrderInfo[0].setFlightClass(crs.getString("flight_class"));
                subOrderInfo[0].setPrice(crs.getString("price"));
                subOrderInfo[0].setTakeOffDate(crs.getString("take_off_date"));
                subOrderInfo[0].setStatus(crs.getInt("status"));
                subOrderInfo[0].setMainDocID(crs.getString("main_doc_id"));
                subOrderInfo[0].setReturnFee(crs.getString("return_fee"));
                orderInfo.setProcessTime(crs.getString("process_time"));
                orderInfo.setSubOrderInfo(subOrderInfo);

                list.add(orderInfo);
            }
        }
        catch (Exception e) {
            logger.error("获取信息出错:" + e);
            e.printStackTrace();
            throw new SQLException("获取信息出错:" + e);
        }finally {
            subOrderInfo = null;
            orderInfo = null;
            if (crs != null) {
                try {
                    crs.close();
                }
                catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            crs = null;
        }
        return list;
    }
    
    /**
     * Counts the rows that loadOrderInfo would return for the same arguments, so the count can
     * size the pages of loadOrderInfoByPage. The placeholder order and the 9999 status rule are
     * the same as in the load methods.
     */
    public int loadOrderInfoCount(int status,
                                   String name, String forderFormid, String startTime, String endTime, long groupID)
        throws SQLException {
        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        int num = 0;
        
        try {
            con = ConnectionManager.getConnection();
            String sql = 
            "SELECT count(*) FROM flights_order_info t,gdtel_user u," +
            "(SELECT groupid,group_name,rownum od FROM (SELECT * FROM gdtel_group t WHERE ISUSE = 1 ) a CONNECT BY PRIOR a.groupid = a.parentid START WITH a.groupid = ? ORDER  SIBLINGS BY a.orderid) g " +
            " WHERE t.id_number=u.id_card AND u.isuse = 1 AND u.groupid=g.groupid " +
            " AND  t.name like ? " +
                " ";
            if(!"".equals(forderFormid)) {
                sql += " AND t.forder_formid=? " +
                        " ";
            }
            if(status != 9999) {
                sql += " AND t.status=? " +
                        " ";
            }
            if(!"".equals(startTime)) {
                sql += " AND t.take_off_date >= TO_DATE(?,'yyyy-mm-dd') ";
            }
            if(!"".equals(endTime)) {
                sql += "  AND t.take_off_date < TO_DATE(?,'yyyy-mm-dd')+1 ";
            }
            pstmt = con.prepareStatement(sql);
            
            int i = 1;
            pstmt.setLong(i++, groupID);
            pstmt.setString(i++, "%" + (name==null?"":name) + "%");
            if(!"".equals(forderFormid)) {
                pstmt.setString(i++, forderFormid);
            }
            if(status != 9999) {
                pstmt.setInt(i++, status);
            }
            if(!"".equals(startTime)) {
                pstmt.setString(i++, startTime);
            }
            if(!"".equals(endTime)) {
                pstmt.setString(i++, endTime);
            }
            rs = pstmt.executeQuery();
            // count(*) always returns one row, so num takes the count whenever the query succeeds.
            if (rs.next()) {
                num = rs.getInt(1);
            }
        }
        catch (SQLException e) {
            e.printStackTrace();
            // A query error is printed and 0 is returned instead of being thrown. The finally
            // block still runs and closes all resources.
            return num;
        }
        finally {
            if (rs != null) {
                try {
                    rs.close();
                }
                catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            rs = null;

            if (pstmt != null) {
                try {
                    pstmt.close();
                }
                catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            pstmt = null;

            if (con != null) {
                try {
                    con.close();
                }
                catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            con = null;
        }
        return num;
    }
    
    
    /**
     * Sends the approval record to the SOAP endpoint named by the hbService property, using an
     * Axis dynamic call to approvalOrder with a user name, a password and the order. It returns
     * true only when the reply is the string "1". In that case, if userID is not 0, it also
     * records the approval locally; a userID of 0 skips the local write. Remote and service
     * exceptions are printed and give false, while a SQLException from the local update propagates
     * to the caller.
     */
    public boolean passOrder(ApprovalOrderInfo orderInfo, long userID, String mainDocID) throws Exception {
        String endpoint = Globals.getProperty("hbService");
        logger.info("service:" + endpoint);
        Service service = null;
        Call call = null;
        Object[] params = new Object[3];
        boolean pass = false;
        try{
            service = new Service();
            call = service.createCall();
            call.setTargetEndpointAddress(endpoint);
            // The namespace and operation name must match what the remote service publishes, or
            // the call fails with a RemoteException.
            call.setOperationName(new QName("http://ws.mstar.org", "approvalOrder"));
            params[0] = "hb_user";
            params[1] = "YOUR_SERVICE_PASSWORD";
            params[2] = orderInfo;
            // The reply is cast to String, so a reply of any other type throws ClassCastException,
            // which is not caught here.
            String approval = (String)call.invoke(params);
            System.out.println("反馈给号百系统结果:  " + approval);
            if("1".equals(approval)) {
                pass = true;
                // The local update runs only after the remote side has accepted. If the update
                // throws, the remote approval has already been sent.
                if(userID != 0) {
                    OrderInfo order = new OrderInfo();
                    order.setForderFormid(orderInfo.getForderformid());
                    order.setCheckValue(orderInfo.getCheckvalue());
                    order.setCheckResult(orderInfo.getCheckResult());
                    order.setPassUserID(userID);
                    order.setMainDocID(mainDocID);
                    // All sub-order rows of the order receive the check result, the approving user
                    // and mainDocID, and pass_date is set by the database.
                    updateOrderInfoByPage(order);
                }
            }
        }catch (RemoteException e) {
            pass = false;
            System.out.println("反馈给号百系统出错:  " + e.toString());
            e.printStackTrace();
        }catch (ServiceException e) {
            pass = false;
            System.out.println("反馈给号百系统出错:  " + e.toString());
            e.printStackTrace();
        }finally {
            orderInfo = null;
            params = null;
            service = null;
            call = null;
        }
        return pass;
    }

}
