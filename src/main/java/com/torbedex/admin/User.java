/*
 * Maps one row of the GDTEL_USER table to a mutable object and back through JDBC. Each persistence
 * operation comes in two forms: a no-argument form that borrows a connection from
 * ConnectionManager, delegates to the second form and closes the connection, and a second form
 * that runs on a caller's Connection and leaves it open. insertIntoDb and saveToDb write the full
 * profile. insertAdUser and updateAdUser write a narrower column set that includes AD_UNID and
 * PUBLICKEY. loadFromDb fills the fields from the row keyed by id. Identity for equals, hashCode
 * and compareTo is the id alone, and date-like profile fields travel as YYYY-MM-DD text that the
 * database converts.
 */
package com.torbedex.admin;

import com.torbedex.Constants;
import com.torbedex.DbObjectI;
import com.torbedex.Globals;
import com.torbedex.cache.CacheSizes;
import com.torbedex.database.ConnectionManager;
import com.torbedex.util.StringUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * String fields start as empty strings and numbers as zero, so a new object can be bound to a
 * statement without null checks. After loadFromDb, a SQL NULL column becomes a null String, or 0
 * and false for numeric and boolean columns, per the standard ResultSet getters.
 */
public class User implements DbObjectI {
	static final long serialVersionUID = 2384037908268799700L;
	/**
	 * Most data-access methods log an SQLException here at warn and then rethrow it, so callers
	 * still receive the failure. Errors while closing statements or connections are logged or
	 * silently dropped rather than thrown.
	 */
	private static Logger logger = Logger.getLogger(User.class);
	// 比较密码是否一致
	private String comfirmPassword = "";
	/**
	 * Primary key USERID. It stays 0 on a new object until setId is called or insertIntoDb assigns
	 * it; every load, update and delete statement binds it as the WHERE value.
	 */
	private long id;
	// 用户登录名
	private String userName = "";
	// 工作职能
	private long groupID;
	// 用户角色
	private long roleID;
	// 职位
	private int posId;
	// 真实名称
	private String fullName = "";
	// 密码
	private String password = "5f933566e6a228758725650790720349";
	// 部门
	private String name = "";
	// Email
	private String email = "";
	// 单位电话
	private String officePhone = "";
	// 移动电话
	private String mobilePhone = "";
	// ?电话
	private String phs = "";
	// 传真
	private String fax = "";
	// 家庭电话
	private String homePhone = "";
	// 其它联系方式
	private String otherContact = "";
	// 人工呼叫转移
	private String selfDirect = "";
	// 信箱容量
	private long boxContent = 0;
	// 登录IP
	private String loginIP = "";
	// 是否限制IP
	private boolean limitIP = false;
	// 备注
	private String note = "";
	// 是否有效
	private boolean isUse = true;
	// 是否可以发送SMS短信
	private boolean canSendSMS = false;
	// 创建人
	private long createUserID;
	// 创建日期
	private java.sql.Timestamp createDate = new java.sql.Timestamp(System
			.currentTimeMillis());
	// 首页
	private int homepage;
	// SAP人员ID
	private String sapID = "";
	// 顺序 
	private double orderId;
	// 行政角色
	private long adminGroupScope;
	//  EMAIL_PATH: Email 附件的路径
	private String emailPath="";
	private String emailServer="";
	// 内网部门, 为0时按groupID查询
	private long arcDeptID=0;
	//城市ID
	private int cityID=0;
	// AD unid
	private String ad_unid="";
	// Does this user has key now?
	private boolean hasKey=false;
	// Saved public key
	private String publicKey="";
	
	//是否发送tips
	private long isTips = 0;
	private String workAddress="";
	private String origin="";//籍贯
	//工龄
	private String entryDate="";
	private String birthDate="";
	private String national="";
	private String graduateCollege="";
	private String graduateDate="";
	private String speciality="";
	private String highest="";
	private String photo="";
	private long hbID=0;
	private String defaultPage="";
	//身份证号码
	private String idCard="";

	/**
	 * 43 columns with 43 placeholders. The 33rd, 34th and 37th placeholders are wrapped in TO_DATE
	 * for ENTRY_DATE, BIRTH_DATE and GRADUATE_DATE, so the binding order in insertIntoDb must
	 * follow this column list exactly.
	 */
	private final static String INSERT_GDTEL_USER = "INSERT INTO GDTEL_USER"
			+ " (USERID,USERNAME,GROUPID,ROLEID,POSID,FULLNAME,PASSWORD,"
			+ "NAME,EMAIL,OPHONE,MOBILE,PHS,FAX,OTHER,SELFDIRECT,"
			+ "BOXCONTENT,LOGINIP,ISLIMITIP,NOTE,ISUSE,canSendSMS,CREATEUSERID,"
			+ "CREATEDATE,HOMEPAGE,ORDERID,SAPID,adminGroupScope,"
		    +	"EMAIL_PATH,EMAIL_SERVER,ISTIPS,"
		    + "WORK_ADDRESS,ORIGIN,ENTRY_DATE,BIRTH_DATE,NATIONAL,GRADUATE_COLLEGE,GRADUATE_DATE,SPECIALITY,HIGHEST,"
		    + "PHOTO,HB_ID,DEFAULT_PAGE,ID_CARD"
			+ ") VALUES("
			+ "?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,TO_DATE(?,'YYYY-MM-DD'),TO_DATE(?,'YYYY-MM-DD'),?,?,TO_DATE(?,'YYYY-MM-DD'),?,?,?,?,?,?"
			+ ")";

	/**
	 * Binds 42 SET values and then USERID as the 43rd parameter. PASSWORD, CREATEDATE, AD_UNID and
	 * PUBLICKEY are not in the SET list, so saveToDb leaves those columns as they are.
	 */
	private final static String UPDATE_GDTEL_USER = ""
			+ "UPDATE GDTEL_USER SET USERNAME=?,GROUPID=?,ROLEID=?,POSID=?,"
			+ "FULLNAME=?,NAME=?,EMAIL=?,OPHONE=?,MOBILE=?,PHS=?,FAX=?,OTHER=?,"
			+ "SELFDIRECT=?,BOXCONTENT=?,LOGINIP=?,ISLIMITIP=?,NOTE=?,ISUSE=?,"
			+ "canSendSMS=?,CREATEUSERID=?,HOMEPAGE=?,ORDERID=?,SAPID=?,adminGroupScope=?,hphone=?, "
			+ "EMAIL_PATH=?, EMAIL_SERVER=?,hasKey=?,isTips=?,"
			+ "WORK_ADDRESS=?,ORIGIN=?,ENTRY_DATE=TO_DATE(?,'YYYY-MM-DD'),BIRTH_DATE=TO_DATE(?,'YYYY-MM-DD'),NATIONAL=?,GRADUATE_COLLEGE=?,GRADUATE_DATE=TO_DATE(?,'YYYY-MM-DD'),SPECIALITY=?,HIGHEST=?,"
		    + "PHOTO=?,HB_ID=?,DEFAULT_PAGE=?,ID_CARD=?"
			+ " WHERE USERID=?";

	private final static String DELETE_GDTEL_USER =  
			"DELETE FROM GDTEL_USER WHERE USERID=?";

	/**
	 * The select list order is the read order in loadFromDb, which uses a running index. Inserting
	 * a column here without the matching read shifts every later field.
	 */
	private final static String LOAD_GDTEL_USER = ""
			+ "SELECT USERNAME,GROUPID,ROLEID,POSID,FULLNAME,PASSWORD,"
			+ "NAME,EMAIL,OPHONE,MOBILE,PHS,FAX,OTHER,SELFDIRECT,BOXCONTENT,"
			+ "LOGINIP,ISLIMITIP,NOTE,ISUSE,canSendSMS,CREATEUSERID,CREATEDATE,"
			+ "HOMEPAGE,ORDERID,SAPID,adminGroupScope,HPHONE," 
			+ "EMAIL_PATH,EMAIL_SERVER,AD_UNID,HASKEY,"
			+ "PUBLICKEY,ISTIPS,"
		    + "WORK_ADDRESS,ORIGIN,TO_CHAR(ENTRY_DATE,'YYYY-MM-DD'),TO_CHAR(BIRTH_DATE,'YYYY-MM-DD'),NATIONAL,GRADUATE_COLLEGE,TO_CHAR(GRADUATE_DATE,'YYYY-MM-DD'),SPECIALITY,HIGHEST,"
		    + "PHOTO,HB_ID,DEFAULT_PAGE,ID_CARD "
		    + "FROM GDTEL_USER WHERE USERID=?";
	
	/**
	 * First parameter is the stored password value, second the user id.
	 */
	private final static String SAVE_USER_PASSWORD  = 
		"UPDATE GDTEL_User SET password=? WHERE userID=?";
	
	/**
	 * Marks the row inactive instead of removing it, so the user can still be loaded by id
	 * afterwards.
	 */
	private final static  String SOFT_DELETE_GDTEL_USER = 
		"UPDATE GDTEL_USER SET ISUSE=0 WHERE USERID=?";
	
    /**
     * 21 placeholders. POSID, PASSWORD, the contact and profile extras, and CREATEDATE are not
     * written, so the database supplies whatever it has for them.
     */
    private final static String INSERT_AD_GDTEL_USER = "INSERT INTO GDTEL_USER"
			+ " (USERID,USERNAME,GROUPID,ROLEID,FULLNAME,"
			+ "NAME,EMAIL,OPHONE,MOBILE,PHS,FAX,OTHER,NOTE,ISUSE,"
			+ "SAPID,EMAIL_PATH,EMAIL_SERVER,AD_UNID,HASKEY,PUBLICKEY,ISTIPS"
			+ ") VALUES("
			+ "?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?" + ")";

    /**
     * ROLEID is not in this SET list, so an AD update never changes the role. USERID is bound last
     * as the 20th parameter.
     */
    private final static String UPDATE_AD_GDTEL_USER = ""
			+ "UPDATE GDTEL_USER SET USERNAME=?,GROUPID=?,FULLNAME=?,"
			+ "NAME=?,EMAIL=?,OPHONE=?,MOBILE=?,PHS=?,FAX=?,OTHER=?,"
			+ "NOTE=?,ISUSE=?,SAPID=?,EMAIL_PATH=?, EMAIL_SERVER=?," 
			+ "AD_UNID=?,HASKEY=?,PUBLICKEY=?,ISTIPS=? WHERE USERID=?";
	
	public User() {}

	/**
	 * Loads immediately. A missing row raises ApplicationException from loadFromDb, so no
	 * half-filled object escapes this constructor.
	 */
	public User(long userID) throws SQLException, com.torbedex.ApplicationException {
		id = userID;
		loadFromDb();
	}

	/**
	 * Opens a pooled connection only for this call and closes it in finally, even when the insert
	 * fails.
	 */
	public void insertAdUser() throws java.sql.SQLException {
		Connection con = null;
		try {
			con = ConnectionManager.getConnection();
			insertAdUser(con);
		} catch (java.sql.SQLException e) {
			logger.warn(e);
			throw e;
		} finally {
			if (con!=null) try { con.close(); } catch (SQLException e) {}
			con=null;
		}
	}

	/**
	 * Writes the current id as given; unlike insertIntoDb it does not draw an id from a sequence,
	 * so the caller must call setId first.
	 */
	public void insertAdUser(Connection con) throws java.sql.SQLException {
		PreparedStatement pstmt = null;
		int i = 1;
		try {
			pstmt = con.prepareStatement(INSERT_AD_GDTEL_USER);

			pstmt.setLong  (i++, id); // LONG
			pstmt.setString(i++, userName); // varchar
			pstmt.setLong  (i++, groupID); // LONG
			pstmt.setLong  (i++, roleID); // LONG

			pstmt.setString(i++, fullName); // varchar
			pstmt.setString(i++, name); // varchar
			pstmt.setString(i++, email); // varchar
			pstmt.setString(i++, officePhone); // varchar

			pstmt.setString(i++, mobilePhone); // varchar
			pstmt.setString(i++, phs); // varchar
			pstmt.setString(i++, fax); // varchar
			pstmt.setString(i++, otherContact); // varchar

			pstmt.setString(i++, note); // varchar
			pstmt.setBoolean(i++, isUse); // NUMBER

			pstmt.setString(i++, sapID); // varchar
			pstmt.setString(i++, emailPath);
			pstmt.setString(i++, emailServer);
			
			pstmt.setString(i++, ad_unid);
			pstmt.setBoolean(i++, hasKey);
			pstmt.setString(i++, publicKey);
			
			pstmt.setLong(i++, isTips);

			pstmt.executeUpdate();
		} catch (SQLException e) {
			logger.warn(e);
			throw e;
		} finally {
			if (pstmt!=null) try { pstmt.close(); } catch (SQLException e) {}
			pstmt=null;
		}
	}
	
	public void updateAdUser() throws java.sql.SQLException {
		Connection con = null;
		try {
			con = ConnectionManager.getConnection();
			updateAdUser(con);
		} catch (java.sql.SQLException e) {
			logger.warn(e);
			throw e;
		} finally {
			if (con!=null) try { con.close(); } catch (SQLException e) {}
			con=null;
		}
	}

	public void updateAdUser(Connection con) throws java.sql.SQLException {
		PreparedStatement pstmt = null;
		int i = 1;
		try {
			// Parameter order must match the SET list: username, group, then the contact fields,
			// with the id bound last for the WHERE clause.
			pstmt = con.prepareStatement(UPDATE_AD_GDTEL_USER);

			pstmt.setString    (i++, userName);
			pstmt.setLong(i++, this.groupID); // long
            pstmt.setString(i++, fullName);
            pstmt.setString(i++, name);
            pstmt.setString(i++, email);
            pstmt.setString(i++, officePhone);
            pstmt.setString(i++, mobilePhone);
            pstmt.setString(i++, phs);
            pstmt.setString(i++, fax);
            pstmt.setString(i++, otherContact);
            pstmt.setString(i++, note);
            pstmt.setBoolean(i++, isUse);
            pstmt.setString(i++, sapID);    
            pstmt.setString(i++, emailPath);
			pstmt.setString(i++, emailServer);	
			pstmt.setString(i++, ad_unid);
			pstmt.setBoolean(i++, hasKey);	
			pstmt.setString(i++, publicKey);
			pstmt.setLong  (i++, isTips);
       		pstmt.setLong  (i++, id);
			pstmt.executeUpdate();
		} catch (SQLException e) {
			logger.warn(e);
			throw e;
		} finally {
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException e) {
				}
			}
			pstmt = null;
		}
	}

	/**
	 * Same borrow-delegate-close pattern as the other no-argument forms.
	 */
	public void softDelete() throws java.sql.SQLException {
		Connection con = null;
		try {
			con = ConnectionManager.getConnection();
			softDelete(con);
		} catch (java.sql.SQLException e) {
			logger.warn(e);
			throw e;
		} finally {
			if (con!=null) try { con.close(); } catch (SQLException e) {}
			con=null;
		}
	}

	/**
	 * Sets ISUSE to 0 for this id. If no row has the id, the update affects nothing and no error
	 * is raised.
	 */
	public void softDelete(Connection conn) throws java.sql.SQLException {

		PreparedStatement pstmt = null;
		try {
			pstmt = conn.prepareStatement(SOFT_DELETE_GDTEL_USER);
			pstmt.setLong(1, id);
			pstmt.executeUpdate();
		} catch (SQLException e) {
			logger.warn(e);
			throw e;
		} finally {
			if (pstmt!=null) 
				try { pstmt.close(); } 
				catch (SQLException e) {}
			pstmt = null;
		}
	}

	// BEGIN: getter and setter
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public java.sql.Timestamp getCreateDate() {
		return this.createDate;
	}

	public int getPosId() {
		return posId;
	}

	public void setPosId(int posId) {
		this.posId = posId;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getOfficePhone() {
		return officePhone;
	}

	public void setOfficePhone(String officePhone) {
		this.officePhone = officePhone;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getPhs() {
		return phs;
	}

	public void setPhs(String phs) {
		this.phs = phs;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getOtherContact() {
		return otherContact;
	}

	public void setOtherContact(String otherContact) {
		this.otherContact = otherContact;
	}

	public String getSelfDirect() {
		return selfDirect;
	}

	public void setSelfDirect(String selfDirect) {
		this.selfDirect = selfDirect;
	}

	public long getBoxContent() {
		return boxContent;
	}

	public void setBoxContent(long boxContent) {
		this.boxContent = boxContent;
	}

	public boolean isLimitIP() {
		return limitIP;
	}

	public void setLimitIP(boolean limitIP) {
		this.limitIP = limitIP;
	}

	/**
	 * Reflects ISUSE; softDelete and deleteFromDb change only the database row, not this field.
	 */
	public boolean isUse() {
		return isUse;
	}

	public void setUse(boolean use) {
		isUse = use;
	}

	public boolean isCanSendSMS() {
		return canSendSMS;
	}

	public void setCanSendSMS(boolean canSendSMS) {
		this.canSendSMS = canSendSMS;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	/**
	 * Stores the hash of the argument, not the text, so pass the plain password. Passing the value
	 * from getPassword after a load would hash an already stored value a second time.
	 */
	public void setPassword(String password) {
		this.password = StringUtils.hash(password);
	}

	public java.lang.String getComfirmPassword() {
		return comfirmPassword;
	}

	/**
	 * Hashed the same way as setPassword, so the two can be compared as stored hashes.
	 */
	public void setComfirmPassword(java.lang.String comfirmPassword) {
		this.comfirmPassword = StringUtils.hash(comfirmPassword);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public long getCreateUserID() {
		return this.createUserID;
	}

	public void setCreateUserID(long createUserID) {
		this.createUserID = createUserID;
	}

	public String getLoginIP() {
		return loginIP;
	}

	public void setLoginIP(String loginIP) {
		this.loginIP = loginIP;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public long getRoleID() {
		return roleID;
	}

	public void setRoleID(long roleID) {
		this.roleID = roleID;
	}

	public long getGroupID() {
		return groupID;
	}

	public void setGroupID(long groupID) {
		this.groupID = groupID;
	}

	/**
	 * Returns the int field widened to long.
	 */
	public long getHomepage() {
		return homepage;
	}

	public void setHomepage(int homepage) {
		this.homepage = homepage;
	}

	public double getOrderId() {
		return orderId;
	}

	public void setOrderId(double orderId) {
		this.orderId = orderId;
	}

	public long getAdminGroupScope() {
		return this.adminGroupScope;
	}

	public void setAdminGroupScope(long adminGroupScope) {
		this.adminGroupScope = adminGroupScope;
	}

	/**
	 * Lazy lookup: 0 means not yet resolved, so the first call asks GroupManager using the current
	 * groupID and keeps the answer. If the lookup itself yields 0, every later call queries again.
	 * A later setGroupID does not refresh a cached non-zero value.
	 */
	public long getArcDeptID() { 
		if(this.arcDeptID==0)
		   this.arcDeptID=GroupManager.getArcDeptID(this.groupID);
		return this.arcDeptID;
	}
	
	/**
	 * Forces a fresh lookup from the current groupID, for use after the group has changed.
	 */
	public void setArcDeptID() { 
		this.arcDeptID = GroupManager.getArcDeptID(this.groupID);
		return ;
	}
	
	public void saveToDb() 
	        throws java.sql.SQLException, com.torbedex.ApplicationException {
		Connection con = null;
		try {
			con = ConnectionManager.getConnection();
			saveToDb(con);
		} catch (java.sql.SQLException e) {
			logger.warn(e);
			throw e;
		} finally {
			if (con != null) {
				try {
					con.close();
				} catch (SQLException e) {
					logger.error(e);
				}
			}
		}
	}

	/**
	 * Runs two statements on the same connection. The second runs only after the first has matched
	 * exactly one row.
	 */
	public void saveToDb(Connection con) throws java.sql.SQLException,
	        com.torbedex.ApplicationException {
		PreparedStatement pstmt = null;
		PreparedStatement pstmt1 = null;
		try {
			// The binding order below must follow UPDATE_GDTEL_USER, and homePhone goes to the
			// HPHONE column in the 25th position.
			pstmt = con.prepareStatement(UPDATE_GDTEL_USER);
			
			int i = 1;
			pstmt.setString(i++, userName); // 用户登录名
			pstmt.setLong  (i++, groupID); // 工作职能
			pstmt.setLong  (i++, roleID); // 用户角色
			pstmt.setInt   (i++, posId); // 职位
			pstmt.setString(i++, fullName);  // 真实名称
			pstmt.setString(i++, name); // 部门
			pstmt.setString(i++, email); // Email
			pstmt.setString(i++, officePhone); // 单位电话
			pstmt.setString(i++, mobilePhone); // 移动电话
			pstmt.setString(i++, phs); // ?电话
			pstmt.setString(i++, fax); // 传真
			pstmt.setString(i++, otherContact); // 其它联系方式
			pstmt.setString(i++, selfDirect); // 人工呼叫转移
			pstmt.setLong  (i++, boxContent); // 信箱容量
			pstmt.setString(i++, loginIP); // 登录IP
			pstmt.setBoolean(i++, limitIP); // 是否限制IP
			pstmt.setString(i++, note); // 备注
			pstmt.setBoolean(i++, isUse); // 是否有效
			pstmt.setBoolean(i++, canSendSMS); // 是否可以发送SMS短信
			pstmt.setLong  (i++, createUserID); // 创建人
			pstmt.setInt(i++, homepage); // 首页

			pstmt.setDouble(i++, orderId); // 顺序

			pstmt.setString(i++, sapID); // SAP人员ID
			pstmt.setLong  (i++, adminGroupScope); // 行政角色
			
			pstmt.setString(i++, homePhone);
			pstmt.setString(i++, emailPath);
			pstmt.setString(i++, emailServer);
			pstmt.setBoolean(i++, hasKey);
			pstmt.setLong(i++, isTips);
			pstmt.setString(i++, workAddress);
			pstmt.setString(i++, origin);
			pstmt.setString(i++, entryDate);
			pstmt.setString(i++, birthDate);
			pstmt.setString(i++, national);
			pstmt.setString(i++, graduateCollege);
			pstmt.setString(i++, graduateDate);
			pstmt.setString(i++, speciality);
			pstmt.setString(i++, highest);
			pstmt.setString(i++, photo);
			pstmt.setLong(i++, hbID);
			pstmt.setString(i++, defaultPage);
			pstmt.setString(i++, idCard);
			
			pstmt.setLong(i++, id);

			// A count other than 1, such as 0 when no row has this id, aborts with
			// ApplicationException before the SAPID propagation below.
			if (pstmt.executeUpdate() != 1) {
				throw new com.torbedex.ApplicationException("修改用户信息失败！");
			}
			// update SAPID of all users with the same fullname
			pstmt1 = con.prepareStatement(
					" update gdtel_user set sapid=? where fullname=? ");
			pstmt1.setString(1, this.sapID);
			pstmt1.setString(2, this.fullName);
			pstmt1.executeUpdate();
		} catch (SQLException e) {
			logger.warn(e);
			throw e;
		} finally {
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException e) {
					logger.warn(e);
				}
			}
			if (pstmt1 != null) {
				try {
					pstmt1.close();
				} catch (SQLException e) {
					logger.warn(e);
				}
			}
		}
	}

	/**
	 * Unlike the other wrappers, this one rethrows without logging; the inner method has already
	 * logged the failure.
	 */
	public void insertIntoDb() throws java.sql.SQLException {
		Connection con = null;
		try {
			con = ConnectionManager.getConnection();
			insertIntoDb(con);
		} catch (java.sql.SQLException e) {
			throw e;
		} finally {
			if (con != null) {
				try {
					con.close();
				} catch (SQLException e) {
					logger.error(e);
				}
			}
		}
	}

	/**
	 * Overwrites any id already set, so after this call getId returns the newly assigned key.
	 */
	public void insertIntoDb(Connection con) throws java.sql.SQLException {
		PreparedStatement pstmt = null;
		try {
			pstmt = con.prepareStatement(INSERT_GDTEL_USER);
			
			//调用CitySequenceManager
			this.id = com.torbedex.CitySequenceManager.nextID(Constants.USER,
					this.getCityID());
			
			int i = 1;
			pstmt.setLong(i++, id); // LONG
			pstmt.setString(i++, userName); // 用户登录名
			pstmt.setLong(i++, groupID); // 工作职能
			pstmt.setLong(i++, roleID); // 用户角色
			pstmt.setInt(i++, posId); // 职位

			pstmt.setString(i++, fullName); // 真实名称
			// The password field already holds a hash, either from setPassword or the field's
			// initial value.
			pstmt.setString(i++, password); // 密码
			pstmt.setString(i++, name); // 部门
			pstmt.setString(i++, email); // Email
			pstmt.setString(i++, officePhone); // 单位电话

			pstmt.setString(i++, mobilePhone); // 移动电话
			pstmt.setString(i++, phs); // ?电话
			pstmt.setString(i++, fax); // 传真
			pstmt.setString(i++, otherContact); // 其它联系方式
			pstmt.setString(i++, selfDirect); // 人工呼叫转移

			pstmt.setLong(i++, boxContent); // 信箱容量
			pstmt.setString(i++, loginIP); // 登录IP
			pstmt.setBoolean(i++, limitIP); // 是否限制IP
			pstmt.setString(i++, note); // 备注
			pstmt.setBoolean(i++, isUse); // 是否有效

			pstmt.setBoolean(i++, canSendSMS); // 是否可以发送SMS短信
			pstmt.setLong(i++, createUserID); // 创建人
			// createDate defaults to the moment the object was built unless setCreateDate or a
			// load replaced it.
			pstmt.setTimestamp(i++, createDate); // 创建日期
			pstmt.setInt(i++, homepage); // 首页

			pstmt.setDouble(i++, orderId); // 顺序
			pstmt.setString(i++, sapID); // SAP人员ID
			pstmt.setLong(i++, adminGroupScope); // 行政角色
		
			pstmt.setString(i++, emailPath);
			pstmt.setString(i++, emailServer);
			pstmt.setLong(i++, isTips);
			pstmt.setString(i++, workAddress);
			pstmt.setString(i++, origin);
			// Bound as plain strings into TO_DATE placeholders 33, 34 and 37.
			pstmt.setString(i++, entryDate);
			pstmt.setString(i++, birthDate);
			pstmt.setString(i++, national);
			pstmt.setString(i++, graduateCollege);
			pstmt.setString(i++, graduateDate);
			pstmt.setString(i++, speciality);
			pstmt.setString(i++, highest);
			pstmt.setString(i++, photo);
			pstmt.setLong(i++, hbID);
			pstmt.setString(i++, defaultPage);
			pstmt.setString(i++, idCard);

			pstmt.executeUpdate();
		} catch (SQLException e) {
			logger.warn(e);
			throw e;
		} finally {
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException e) {
					logger.warn(e);
				}
			}
		}

	}

	public void deleteFromDb() throws java.sql.SQLException {
		Connection con = null;
		try {
			con = ConnectionManager.getConnection();
			deleteFromDb(con);
		} catch (java.sql.SQLException e) {
			logger.warn(e);
			throw e;
		} finally {
			if (con != null) {
				try {
					con.close();
				} catch (SQLException e) {
					logger.error(e);
				}
			}
		}
	}

	/**
	 * Runs the same ISUSE=0 statement as softDelete, so the row remains in the table and can still
	 * be loaded.
	 */
	public void deleteFromDb(Connection con) throws java.sql.SQLException {

		PreparedStatement pstmt = null;
		try {
			pstmt = con.prepareStatement(SOFT_DELETE_GDTEL_USER);
			pstmt.setLong(1, id);
			pstmt.executeUpdate();
		} catch (SQLException e) {
			logger.warn(e);
			throw e;
		} finally {
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException e) {
					logger.warn(e);
				}
			}
		}
	}

	public void loadFromDb() throws java.sql.SQLException,
	        com.torbedex.ApplicationException {
		Connection con = null;
		try {
			con = ConnectionManager.getConnection();
			loadFromDb(con);
		} catch (java.sql.SQLException e) {
			logger.warn(e);
			throw e;
		} finally {
			if (con != null) {
				try {
					con.close();
				} catch (SQLException e) {
					logger.error(e);
				}
			}
		}
	}

	/**
	 * Fields are assigned one by one while reading, but only after rs.next succeeds. When no row
	 * matches, nothing is changed and ApplicationException is thrown instead.
	 */
	public void loadFromDb(Connection con) throws java.sql.SQLException,
	        com.torbedex.ApplicationException {

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			pstmt = con.prepareStatement(LOAD_GDTEL_USER);
			pstmt.setLong(1, id);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				int i = 1;
				userName = rs.getString(i++);
				groupID = rs.getLong(i++);
				roleID = rs.getLong(i++);
				posId = rs.getInt(i++);
				fullName = rs.getString(i++);
				password = rs.getString(i++);
				name = rs.getString(i++);
				email = rs.getString(i++);
				officePhone = rs.getString(i++);
				mobilePhone = rs.getString(i++);
				phs = rs.getString(i++);
				fax = rs.getString(i++);
				otherContact = rs.getString(i++);
				selfDirect = rs.getString(i++);
				boxContent = rs.getLong(i++);
				loginIP = rs.getString(i++);
				limitIP = rs.getBoolean(i++);
				note = rs.getString(i++);
				isUse = rs.getBoolean(i++);
				canSendSMS = rs.getBoolean(i++);
				createUserID = rs.getLong(i++);
				// Replaces the construction-time default with the stored creation time.
				createDate = rs.getTimestamp(i++);
				homepage = rs.getInt(i++);
				orderId = rs.getDouble(i++);
				sapID = rs.getString(i++);
				adminGroupScope=rs.getLong(i++);
				homePhone=rs.getString(i++);
				emailPath=rs.getString(i++);
				emailServer=rs.getString(i++);
				ad_unid=rs.getString(i++);
				hasKey=rs.getBoolean(i++);
				publicKey=rs.getString(i++);
				isTips=rs.getLong(i++);
				workAddress=rs.getString(i++);
				origin=rs.getString(i++);
				// These three values arrive already formatted as YYYY-MM-DD text by TO_CHAR in the
				// query.
				entryDate=rs.getString(i++);
				birthDate=rs.getString(i++);
				national=rs.getString(i++);
				graduateCollege=rs.getString(i++);
				graduateDate=rs.getString(i++);
				speciality=rs.getString(i++);
				highest=rs.getString(i++);
				photo=rs.getString(i++);
				hbID=rs.getLong(i++);
				defaultPage=rs.getString(i++);
				idCard=rs.getString(i++);
			} else {
				// Raised for a missing row. This exception is not an SQLException, so it skips the
				// logging catch below.
				throw new com.torbedex.ApplicationException(
				        "Failed to read GDTEL_USER with id " + id
				                + " from database.");
			}
		} catch (SQLException e) {
			logger.warn(e);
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
		}
	}

	/**
	 * Orders by id only. A null or non-User argument counts as smaller, so this object compares as
	 * greater and returns 1.
	 */
	public int compareTo(Object object) {
		if (this == object)
			return 0;
		if (object == null || !(object instanceof User))
			return 1;
		if (id > ((User) object).getId())
			return 1;
		else if (id == ((User) object).getId())
			return 0;
		else
			return -1;
	}

	/**
	 * Two User objects are equal exactly when their ids match, regardless of every other field.
	 * This means all new, unsaved users with id 0 compare equal to each other.
	 */
	public boolean equals(Object object) {
		if (this == object)
			return true;
		if (object == null || !(object instanceof User))
			return false;
		return id == ((User) object).getId();
	}

	/**
	 * Folds the 64-bit id into an int by XOR of its two halves. For example, id 2^32 + 5 gives
	 * (2^32 + 5) ^ 1 = 2^32 + 4, and the int cast keeps 4.
	 */
	public int hashCode() {
		return (int) (id ^ (id >>> 32));
	}

	/**
	 * Returns the department name field, which may be null after a load.
	 */
	public String toString() {
		return this.name;
	}

	/**
	 * A rough size estimate built from CacheSizes: one string term per String field and one fixed
	 * term per primitive or date slot. When a field is added to the class, a matching term belongs
	 * here to keep the estimate aligned.
	 */
	public int getCachedSize() {
		int size = 0;
		size += CacheSizes.sizeOfLong();
		size += CacheSizes.sizeOfString(this.userName);
		size += CacheSizes.sizeOfLong();
		size += CacheSizes.sizeOfLong();
		size += CacheSizes.sizeOfLong();
		size += CacheSizes.sizeOfString(this.fullName);
		size += CacheSizes.sizeOfString(this.password);
		size += CacheSizes.sizeOfString(this.comfirmPassword);
		size += CacheSizes.sizeOfString(this.name);
		size += CacheSizes.sizeOfString(this.email);
		size += CacheSizes.sizeOfString(this.officePhone);

		size += CacheSizes.sizeOfString(this.mobilePhone);
		size += CacheSizes.sizeOfString(this.phs);
		size += CacheSizes.sizeOfString(this.fax);
		size += CacheSizes.sizeOfString(this.otherContact);
		size += CacheSizes.sizeOfString(this.selfDirect);

		size += CacheSizes.sizeOfLong();
		size += CacheSizes.sizeOfString(this.loginIP);
		size += CacheSizes.sizeOfBoolean();
		size += CacheSizes.sizeOfString(this.note);
		size += CacheSizes.sizeOfBoolean();

		size += CacheSizes.sizeOfBoolean();
		size += CacheSizes.sizeOfLong();
		size += CacheSizes.sizeOfDate();
		size += CacheSizes.sizeOfInt();
		size += CacheSizes.sizeOfDouble();

		size += CacheSizes.sizeOfString(this.sapID);
		size += CacheSizes.sizeOfLong();
		size += CacheSizes.sizeOfString(this.emailPath);
		size += CacheSizes.sizeOfString(this.emailServer);
		size += CacheSizes.sizeOfInt();

		size += CacheSizes.sizeOfString(this.ad_unid);
		size += CacheSizes.sizeOfBoolean();
		size += CacheSizes.sizeOfString(this.publicKey);
		size += CacheSizes.sizeOfLong();
		size += CacheSizes.sizeOfString(this.workAddress);
		size += CacheSizes.sizeOfString(this.origin);
		size += CacheSizes.sizeOfString(this.entryDate);
		size += CacheSizes.sizeOfString(this.birthDate);
		size += CacheSizes.sizeOfString(this.national);
		size += CacheSizes.sizeOfString(this.graduateCollege);
		size += CacheSizes.sizeOfString(this.graduateDate);
		size += CacheSizes.sizeOfString(this.speciality);
		size += CacheSizes.sizeOfString(this.highest);
		size += CacheSizes.sizeOfString(this.photo);
		size += CacheSizes.sizeOfLong();
		size += CacheSizes.sizeOfString(this.defaultPage);
		size += CacheSizes.sizeOfString(this.idCard);
		

		return size;
	}

	/**
	 * Skipped only when the global "encoding" property is exactly the text "false". A missing
	 * property still runs the conversion, which touches just six name and text fields.
	 */
	public void encoding() {
		if ("false".equals(Globals.getProperty("encoding")))
			return;
		this.name = StringUtils.toGb2312(this.name);
		this.userName = StringUtils.toGb2312(this.userName);
		this.fullName = StringUtils.toGb2312(this.fullName);

		this.otherContact = StringUtils.toGb2312(this.otherContact);
		this.selfDirect = StringUtils.toGb2312(this.selfDirect);
		this.note = StringUtils.toGb2312(this.note);

	}

	public String getSapID() {
		return sapID;
	}

	public void setSapID(String sapID) {
		this.sapID = sapID;
	}

	public String getHomePhone() {
		return homePhone;
	}

	public void setHomePhone(String homePhone) {
		this.homePhone = homePhone;
	}

	public String getEmailPath() {
		return this.emailPath;
	}

	public String getEmailServer() {
		return this.emailServer;
	}

	public void setEmailPath(String string) {
		emailPath = string;
	}

	public void setEmailServer(String string) {
		emailServer = string;
	}

	public int getCityID() {
		return cityID;
	}

	public void setCityID(int cityID) {
		this.cityID = cityID;
	}

	public String getAd_unid() {
		return ad_unid;
	}

	public void setAd_unid(String ad_unid) {
		this.ad_unid = ad_unid;
	}

	public boolean hasKey() {
		return hasKey;
	}

	public void setHasKey(boolean hasKey) {
		this.hasKey = hasKey;
	}

	public String getPublicKey() {
		return publicKey;
	}

	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}

	public long getIsTips() {
		return isTips;
	}

	public void setIsTips(long isTips) {
		this.isTips = isTips;
	}
	public String getBirthDate(){
		return birthDate;
	}
	public void setBirthDate(String birthDate){
		this.birthDate=birthDate;
	}
	public String getEntryDate(){
		return entryDate;
	}
	public void setEntryDate(String entryDate){
		this.entryDate=entryDate;
	}
	public String getGraduateCollege(){
		return graduateCollege;
	}
	public void setGraduateCollege(String graduateCollege){
		this.graduateCollege=graduateCollege;
	}
	public String getGraduateDate(){
		return graduateDate;
	}
	public void setGraduateDate(String graduateDate){
		this.graduateDate=graduateDate;
	}
	public String getHighest(){
		return highest;
	}
	public void setHighest(String highest){
		this.highest=highest;
	}
	public String getNational(){
		return national;
	}
	public void setNational(String national){
		this.national=national;
	}
	public String getOrigin(){
		return origin;
	}
	public void setOrigin(String origin){
		this.origin=origin;
	}
	public String getPhoto(){
		return photo;
	}
	public void setPhoto(String photo){
		this.photo=photo;
	}
	public String getSpeciality(){
		return speciality;
	}
	public void setSpeciality(String speciality){
		this.speciality=speciality;
	}
	public String getWorkAddress(){
		return workAddress;
	}
	public void setWorkAddress(String workAddress){
		this.workAddress=workAddress;
	}
	public void setCreateDate(java.sql.Timestamp createDate) {
		this.createDate = createDate;
	}
	public String getDefaultPage() {
		return defaultPage;
	}

	public void setDefaultPage(String defaultPage) {
		this.defaultPage = defaultPage;
	}
	public long getHbID() {
		return hbID;
	}
	public void setHbID(long hbID) {
		this.hbID = hbID;
	}
	public String getIdCard() {
		return idCard;
	}
	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}
}
