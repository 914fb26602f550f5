package com.torbedex.admin;

import com.torbedex.Constants;
import com.torbedex.ApplicationException;
import com.torbedex.CitySequenceManager;
import com.torbedex.Globals;
import com.torbedex.database.ConnectionManager;
import com.util.StrUtil;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * <p>
 * Title:工作流应用模块类
 * </p>
 * <p>
 * Description: 工作流应用模块类（含数据库访问方法）
 * </p>
 */
public class FlowModule implements Comparable, Serializable {
	// The stream id that RMI clients already hold for this class.
	private static final long serialVersionUID = 2795870025435683232L;
	private int moduleID = 0;// 模块ID

	private String moduleName = "";

	private String moduleDB = "";// 模块数据库名

	private String backupDB = "";// 模块备份库名

	private String statDB = "";// 模块流量表名

	private String logDB = "";// 模块日志表名

	private String logSet = "";// 日志统计表名

	private int dbSize = 0;// 库容量

	private int anonPrivilege = 0;// 匿名权限
	
	private String note = "";// 模块备注信息
	
	private int cityID = 0;
	
	private int typeID = 0;
	
	private String directory = "";

	/**
	 * 创建一个新的实例
	 * 
	 * @param moduleID
	 *            模块ID
	 * @roseuid 3E475EA8004E
	 */
	public FlowModule(int moduleID) {
		this.moduleID = moduleID;
	}

	public FlowModule(){		
	}

	/**
	 * 获得匿名权限标志
	 * 
	 * @return 匿名权限标志
	 * @roseuid 3E485BEC0220
	 */
	public int getAnonPrivilege() {
		return anonPrivilege;
	}

	/**
	 * 获得模块备份库名
	 * 
	 * @return 模块备份库名
	 * @roseuid 3E485BED0021
	 */
	public String getBackupDB() {
		return this.backupDB;
	}

	/**
	 * 获得模块数据库容量
	 * 
	 * @return 模块数据库容量
	 * @roseuid 3E485BEF0229
	 */
	public int getDbSize() {
		return this.dbSize;
	}

	/**
	 * 获得日志表名
	 * 
	 * @return 日志表名
	 * @roseuid 3E485BF1033E
	 */
	public String getLogDB() {
		return this.logDB;
	}

	/**
	 * 获得日志统计表名
	 * 
	 * @return 日志统计表名
	 * @roseuid 3E485BF201F3
	 */
	public String getLogSet() {
		return this.logSet;
	}

	/**
	 * 获得模块ID
	 * 
	 * @return 模块ID
	 * @roseuid 3E485BF30119
	 */
	public int getModuleID() {
		return this.moduleID;
	}

	/**
	 * 获得模块数据库名
	 * 
	 * @return 模块数据库名
	 * @roseuid 3E485BF4021D
	 */
	public String getModuleDB() {
		return this.moduleDB;
	}

	/**
	 * 获得模块备注信息
	 * 
	 * @return 模块备注信息
	 * @roseuid 3E485BF701CA
	 */
	public String getNote() {
		return this.note;
	}

	/**
	 * 获得模块流量表名
	 * 
	 * @return 模块流量表名
	 * @roseuid 3E485BF8022C
	 */
	public String getStartDB() {
		return this.statDB;
	}

	/**
	 * 设置匿名权限标志
	 * 
	 * @param anonPrivilege
	 *            匿名权限标志
	 * @roseuid 3E485C0F0295
	 */
	public void setAnonPrivilege(int anonPrivilege) {
		this.anonPrivilege = anonPrivilege;
	}

	/**
	 * 设置模块备份库名
	 * 
	 * @param backupDB
	 *            模块备份库名
	 * @roseuid 3E485C10035E
	 */
	public void setBackupDB(String backupDB) {
		this.backupDB = backupDB;
	}

	/**
	 * 设置模块库容量
	 * 
	 * @param dbSize
	 *            模块库容量
	 * @roseuid 3E485C120320
	 */
	public void setDbSize(int dbSize) {
		this.dbSize = dbSize;
	}

	/**
	 * 设置模块日志表名
	 * 
	 * @param logDB
	 *            模块日志表名
	 * @roseuid 3E485C150166
	 */
	public void setLogDB(String logDB) {
		this.logDB = logDB;
	}

	/**
	 * 设置模块日志统计表名
	 * 
	 * @param logSet
	 *            模块日志统计表名
	 * @roseuid 3E485C16015F
	 */
	public void setLogSet(String logSet) {
		this.logSet = logSet;
	}

	/**
	 * 设置模块ID
	 * 
	 * @param moduleID
	 *            模块ID
	 * @roseuid 3E485C1C00E7
	 */
	public void setModuleID(int moduleID) {
		this.moduleID = moduleID;
	}

	/**
	 * 设置模块数据库名
	 * 
	 * @param moduleDB
	 *            模块数据库名
	 * @roseuid 3E485C1E019E
	 */
	public void setModuleDB(String moduleDB) {
		this.moduleDB = moduleDB;
	}

	/**
	 * 设置模块备注信息
	 * 
	 * @param note
	 *            模块备注信息
	 * @roseuid 3E485C1F003E
	 */
	public void setNote(String note) {
		this.note = note;
	}

	/**
	 * 设置模块流量统计表名
	 * 
	 * @param statDB
	 *            模块流量统计表名
	 * @roseuid 3E485C200071
	 */
	public void setStatDB(String statDB) {
		this.statDB = statDB;
	}

	/**
	 * 实现Comparable接口，使FlowModule对象可以进行比较
	 * 
	 * @param object
	 *            要比较的对象
	 * @return 比较结果
	 * @roseuid 3E486E960049
	 */
	public int compareTo(Object object) {
		if (this == object)
			return 0;
		else if (object != null && object instanceof FlowModule) {
			if (this.moduleID > ((FlowModule) object).getModuleID())
				return -1;
			else if (this.moduleID == ((FlowModule) object).getModuleID())
				return 0;
			else
				return 1;
		} else
			return -1;
	}

	/**
	 * 重写Object的equals方法
	 * 
	 * @param object
	 *            要比较的对象
	 * @return 比较结果
	 * @roseuid 3E486F300153
	 */
	public boolean equals(Object object) {
		if (this == object)
			return true;
		else if (object != null && object instanceof FlowModule) {
			return (this.moduleID == ((FlowModule) object).getModuleID());
		} else {
			return false;
		}
	}

	/**
	 * 重写Object的hashCode方法，与equals保持一致
	 * 
	 * @return 哈希值
	 */
	public int hashCode() {
		return moduleID;
	}

	/**
	 * 重写Object的toString方法
	 * 
	 * @return 模块名
	 * @roseuid 3E4871CB010F
	 */
	public String toString() {
		return moduleName;
	}

	/**
	 * 返回私有的成员变量moduleName
	 * 
	 * @return 模块名
	 */
	public String getModuleName() {
		return moduleName;
	}

	/**
	 * 设置私有的成员变量moduleName
	 * 
	 * @param moduleName
	 *            模块名
	 */
	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	/**
	 * @return 模块流量表名
	 */
	public String getStatDB() {
		return statDB;
	}

	/**
	 * <p>
	 * Title: 从GB编码转换到unicode
	 * </p>
	 * <p>
	 * Description: 对类中所有字符串类型的属性进行GBtoUnicode的转换
	 * </p>
	 */
	public void GBtoUnicode() {
		if ("false".equals(Globals.getProperty("encoding"))) {
			return;
		}
		this.setModuleName(StrUtil.GBtoUnicode(this.moduleName));
		this.setModuleDB(StrUtil.GBtoUnicode(this.moduleDB));
		this.setBackupDB(StrUtil.GBtoUnicode(this.backupDB));
		this.setStatDB(StrUtil.GBtoUnicode(this.statDB));
		this.setLogDB(StrUtil.GBtoUnicode(this.logDB));
		this.setLogSet(StrUtil.GBtoUnicode(this.logSet));
		this.setNote(StrUtil.GBtoUnicode(this.note));
	}

	private final String INSERT_MODULE = "INSERT INTO FLOW_MODULE(MODULE_ID, MODULE_NAME, MODULE_DB, " +
			" BACKUP_DB, STAT_DB, LOG_DB, DB_SIZE, ANON_PRIVILEGE, NOTE, LOG_SET,GDCITY_ID,TYPE_ID,DIRECTORY) "
			+ " VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?,?,?)";

	private final String SAVE_MODULE = "UPDATE FLOW_MODULE SET MODULE_NAME = ?, MODULE_DB = ?,"
			+ "BACKUP_DB = ?,STAT_DB =?,LOG_DB = ?,DB_SIZE = ?, ANON_PRIVILEGE = ?,"
			+ "NOTE = ?,LOG_SET = ?,DIRECTORY = ? WHERE MODULE_ID = ? ";

	private final String DELETE_MODULE = "DELETE FROM FLOW_MODULE WHERE\tMODULE_ID = ?";

	/**
	 * <p>
	 * 插入对象
	 * </p>
	 * 
	 * @throws ApplicationException
	 */
	public void insertIntoDb() throws ApplicationException {
		Connection con = null;
		PreparedStatement pstmt = null;
		try {
			con = ConnectionManager.getConnection();
			pstmt = con.prepareStatement(INSERT_MODULE);
			int i = 1;
			GBtoUnicode();
			moduleID = (int)CitySequenceManager.nextID(Constants.FLOW_MODULE,cityID);
			pstmt.setInt(i++, moduleID);
			pstmt.setString(i++, moduleName);
			pstmt.setString(i++, moduleDB);
			pstmt.setString(i++, backupDB);
			pstmt.setString(i++, statDB);
			pstmt.setString(i++, logDB);
			pstmt.setInt(i++, dbSize);
			pstmt.setInt(i++, anonPrivilege);
			pstmt.setString(i++, note);
			pstmt.setString(i++, logSet);
			pstmt.setInt(i++, cityID);
			pstmt.setInt(i++, typeID);
			pstmt.setString(i++, directory);
			pstmt.executeUpdate();
		} catch (SQLException e) {
			e.printStackTrace();
			throw new ApplicationException(e.toString());
		} finally {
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
	}// end insertIntoDb()

	/**
	 * <p>
	 * 更新对象到数据库中去
	 * </p>
	 * 
	 * @throws ApplicationException
	 */
	public void saveToDb() throws ApplicationException {
		Connection con = null;
		PreparedStatement pstmt = null;
		try {
			con = ConnectionManager.getConnection();
			pstmt = con.prepareStatement(SAVE_MODULE);
			GBtoUnicode();
			int i = 1;
			pstmt.setString(i++, moduleName);

			pstmt.setString(i++, moduleDB);
			pstmt.setString(i++, backupDB);
			pstmt.setString(i++, statDB);
			pstmt.setString(i++, logDB);
			pstmt.setInt(i++, dbSize);
			pstmt.setInt(i++, anonPrivilege);
			pstmt.setString(i++, note);
			pstmt.setString(i++, logSet);
			pstmt.setString(i++, directory);
			pstmt.setInt(i++, moduleID);
			pstmt.executeUpdate();
		} catch (SQLException e) {
			e.printStackTrace();
			throw new ApplicationException(e.toString());
		} finally {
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
	}// end saveToDb()

	/**
	 * <p>
	 * 从数据库中删除对象
	 * </p>
	 * 
	 * @throws ApplicationException
	 */
	public void deleteFromDb() throws ApplicationException {
		Connection con = null;
		PreparedStatement pstmt = null;
		try {
			con = ConnectionManager.getConnection();
			pstmt = con.prepareStatement(DELETE_MODULE);
			pstmt.setInt(1, moduleID);
			pstmt.executeUpdate();
		} catch (SQLException e) {
			e.printStackTrace();
			throw new ApplicationException(e.toString());
		} finally {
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
	}// end deleteFromDb()
	public int getCityID() {
		return cityID;
	}
	public int getTypeID() {
		return typeID;
	}
	public void setCityID(int i) {
		cityID = i;
	}
	public void setTypeID(int i) {
		typeID = i;
	}
	/**
	 * @return Returns the directory.
	 */
	public String getDirectory() {
		return directory;
	}
	/**
	 * @param directory The directory to set.
	 */
	public void setDirectory(String directory) {
		this.directory = directory;
	}
}// end class
