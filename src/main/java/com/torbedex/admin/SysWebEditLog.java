/*
 * Carries one audit entry about a web edit: the user, organisation, city, client address,
 * operation type, and the table and row ids it touched. createLog writes the entry as a new
 * SYS_WEBEDIT_LOG row. The database sequence supplies LOG_ID, and OPER_TIME is left out of the
 * insert, so log_id and oper_time matter only on objects filled from a query. Write failures are
 * logged as warnings and never reach the caller.
 */
package com.torbedex.admin;

import com.torbedex.database.ConnectionManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class SysWebEditLog
{
	static Logger logger = Logger.getLogger(SysWebEditLog.class);
	
    private long log_id;
    /**
     * Numeric ids default to -1 and text fields to an empty string, and createLog writes these
     * defaults for anything left unset.
     */
    private long user_id = -1;
    private String user_name="";
    private long org_id = -1;
    private String org_name="";
    private int city_id =-1;
    private String remote_ip="";
    private String remote_term="";
    private String remote_host="";
    private String oper_type="";
    private String oper_table="";
    private String oper_data_id="";
    private String oper_data_parent_id="";
    /**
     * createLog never writes this field; it is set only when entries are read back from the table.
     */
    private String oper_time=null;
    private String id_column = "";
    
    
    
    /**
     * Thirteen placeholders follow LOG_ID, which the sequence fills, and they match the binds in
     * createLog one to one.
     */
    private static String INSERT_LOG_SQL =
    	"INSERT INTO SYS_WEBEDIT_LOG(LOG_ID,USER_ID,USER_NAME,ORG_ID,ORG_NAME,CITY_ID,REMOTE_IP,REMOTE_TERM,REMOTE_HOST,OPER_TYPE,OPER_TABLE,OPER_DATA_ID,OPER_DATA_PARENT_ID,ID_COLUMN)" +
                	 " VALUES(SYSwebeditLOG_SEQ.NEXTVAL,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    
    public void createLog(){
    	Connection con = null;
        PreparedStatement pstmt = null;
        try{
        	con = ConnectionManager.getConnection();
        	pstmt = con.prepareStatement(INSERT_LOG_SQL);
        	
        	// The running index ties each bind to its position in the column list, so adding or
        	// moving a column means changing both in the same order.
        	int i= 1;
        	pstmt.setLong(i++, user_id);
        	pstmt.setString(i++,user_name);
        	pstmt.setLong(i++, org_id);
        	pstmt.setString(i++, org_name);
        	pstmt.setInt(i++, city_id);
        	pstmt.setString(i++, remote_ip);
        	pstmt.setString(i++, remote_term);
        	pstmt.setString(i++, remote_host);
        	pstmt.setString(i++, oper_type);
        	pstmt.setString(i++, oper_table);
        	pstmt.setString(i++, oper_data_id);
        	pstmt.setString(i++, oper_data_parent_id);
        	pstmt.setString(i++, id_column);
        	
        	pstmt.executeUpdate();
        }catch(SQLException sqlExcep){
        	// The exception is logged and dropped, so a failed audit write does not interrupt the
        	// operation being logged.
        	logger.warn(sqlExcep);
            logger.warn("写入日志记录失败");
        }finally{
            // Statement and connection are closed separately, so a failure on one still lets the
            // other close.
            if( pstmt != null )
            {
                try{
                    pstmt.close();
                }
                catch(Exception ex)
                {
                	logger.warn(ex);
                }
            }

            if( con != null )
            {
                try{
                    con.close();
                }
                catch(Exception e)
                {
                	logger.warn(e);
                }
            }
        }    	
    }
	public long getLog_id() {
		return log_id;
	}
	public String getOper_data_id() {
		return oper_data_id;
	}
	public String getOper_data_parent_id() {
		return oper_data_parent_id;
	}
	public String getOper_table() {
		return oper_table;
	}
	public String getOper_type() {
		return oper_type;
	}
	public long getOrg_id() {
		return org_id;
	}
	public String getRemote_host() {
		return remote_host;
	}
	public String getRemote_ip() {
		return remote_ip;
	}
	public String getRemote_term() {
		return remote_term;
	}
	public long getUser_id() {
		return user_id;
	}
	public void setOper_data_id(String oper_data_id) {
		this.oper_data_id = oper_data_id;
	}
	public void setOper_data_parent_id(String oper_data_parent_id) {
		this.oper_data_parent_id = oper_data_parent_id;
	}
	public void setOper_table(String oper_table) {
		this.oper_table = oper_table;
	}
	public void setOper_type(String oper_type) {
		this.oper_type = oper_type;
	}
	public void setOrg_id(long org_id) {
		this.org_id = org_id;
	}
	public void setRemote_host(String remote_host) {
		this.remote_host = remote_host;
	}
	public void setRemote_ip(String remote_ip) {
		this.remote_ip = remote_ip;
	}
	public void setRemote_term(String remote_term) {
		this.remote_term = remote_term;
	}
	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}
	public String getOrg_name() {
		return org_name;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setOrg_name(String org_name) {
		this.org_name = org_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public int getCity_id() {
		return city_id;
	}
	public void setCity_id(int city_id) {
		this.city_id = city_id;
	}
	public String getOper_time() {
		return oper_time;
	}
	public void setOper_time(String oper_time) {
		this.oper_time = oper_time;
	}
	public String getId_column() {
		return id_column;
	}
	public void setId_column(String id_column) {
		this.id_column = id_column;
	}

}
