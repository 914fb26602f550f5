package com.torbedex.admin;

import com.torbedex.ApplicationException;
import com.torbedex.BinarySearchList;
import com.torbedex.database.ConnectionManager;
import com.torbedex.database.DatabaseUtils;
import com.util.StrUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;

import org.apache.log4j.Logger;


/**
 * Keeps every workflow application module (FLOW_MODULE table) in one static list ordered by
 * MODULE_ID descending, and answers module lookups by ID, by module database name and by city and
 * Domino type.
 */
public class FlowModuleManager {
	static Logger logger = Logger.getLogger(FlowModuleManager.class);

	private static final String LOAD_MODULE = "SELECT * FROM FLOW_MODULE ORDER BY MODULE_ID DESC";

	private static final String LOAD_MODULE_BY_ID = "SELECT * FROM FLOW_MODULE WHERE MODULE_ID=?";

	/**
	 * Sorted by MODULE_ID descending, the order of FlowModule.compareTo, because getFlowModule
	 * binary-searches it.
	 */
	protected static BinarySearchList memory = new BinarySearchList();

	protected static FlowModuleManager _instance = null;

	/**
	 * Constructs the manager and loads all modules into memory.
	 */
	protected FlowModuleManager() throws ApplicationException {
		loadAll();
	}

	/**
	 * Returns the only instance; the first call loads the table.
	 */
	public static FlowModuleManager getInstance() throws ApplicationException {
		if (_instance == null) {
			_instance = new FlowModuleManager();
		}
		return _instance;
	}

	/**
	 * Drops the singleton and reloads the whole table.
	 */
	public static synchronized void reloadAll() throws ApplicationException {
		_instance = null;
		getInstance();
	}

	/**
	 * Reloads only the modules that data_action records as changed (table_name 'flow_module') at
	 * or after lastTime, given as yyyy-mm-dd hh24:mi:ss. An ID list of 499 characters or more
	 * triggers a full reload instead. Failures are logged and passed on as an ApplicationException.
	 */
	public static synchronized void reloadAll(String lastTime) throws ApplicationException {
		try {
			String moduleIDList = DatabaseUtils.changedIDs("flow_module", lastTime);
			if (moduleIDList.length() > 0) {
				if (moduleIDList.length() < 499) {
					load(moduleIDList);
				} else {
					reloadAll();
				}
			}
		} catch (Exception ex) {
			logger.warn(ex);
			throw (ex instanceof ApplicationException) ? (ApplicationException) ex
				: new ApplicationException(ex.toString());
		}
	}

	/**
	 * Drops each listed module from memory, then re-reads the rows that still exist and inserts
	 * them in ID order. A module whose row was deleted stays out of memory.
	 */
	private static synchronized void load(String moduleIDList) throws ApplicationException {
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			int[] moduleIDs = StrUtil.toInt(StrUtil.split(moduleIDList, ","), 0);
			con = ConnectionManager.getConnection();
			pstmt = con.prepareStatement(LOAD_MODULE_BY_ID);
			for (int i = 0; i < moduleIDs.length; i++) {
				pstmt.setInt(1, moduleIDs[i]);
				rs = pstmt.executeQuery();
				// Each module is removed only once its row has been read.
				FlowModule module = rs.next() ? readModule(rs) : null;
				memory.remove(new FlowModule(moduleIDs[i]));
				if (module != null) {
					insertMemory(module);
				}
				rs.close();
				rs = null;
			}
		} catch (SQLException sqlExcep) {
			logger.warn(sqlExcep);
			throw new ApplicationException(sqlExcep.toString());
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					logger.warn(e);
				}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException e) {
					logger.warn(e);
				}
			}
			if (con != null) {
				try {
					con.close();
				} catch (SQLException e) {
					logger.warn(e);
				}
			}
		}
	}

	/**
	 * Reads the table into a new list and swaps it in only when every row was read. A failed read
	 * is logged, keeps the old list and is passed on, as in the other flow managers.
	 */
	private static synchronized void loadAll() throws ApplicationException {
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		BinarySearchList tempMemory = new BinarySearchList();
		try {
			con = ConnectionManager.getConnection();
			pstmt = con.prepareStatement(LOAD_MODULE);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				tempMemory.add(readModule(rs));
			}
			memory = tempMemory;
		} catch (SQLException ex) {
			logger.warn(ex);
			throw new ApplicationException(ex.toString());
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					logger.warn(e);
				}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException e) {
					logger.warn(e);
				}
			}
			if (con != null) {
				try {
					con.close();
				} catch (SQLException e) {
					logger.warn(e);
				}
			}
		}
	}

	/**
	 * Builds a FlowModule from the current row of a FLOW_MODULE query.
	 */
	private static FlowModule readModule(ResultSet rs) throws SQLException {
		FlowModule module = new FlowModule(rs.getInt("MODULE_ID"));
		module.setModuleName(StrUtil.toString(rs.getString("MODULE_NAME")));
		module.setModuleDB(StrUtil.toString(rs.getString("MODULE_DB")));
		module.setBackupDB(StrUtil.toString(rs.getString("BACKUP_DB")));
		module.setStatDB(StrUtil.toString(rs.getString("STAT_DB")));
		module.setLogDB(StrUtil.toString(rs.getString("LOG_DB")));
		module.setDbSize(rs.getInt("DB_SIZE"));
		module.setAnonPrivilege(rs.getInt("ANON_PRIVILEGE"));
		module.setNote(StrUtil.toString(rs.getString("NOTE")));
		module.setLogSet(StrUtil.toString(rs.getString("LOG_SET")));
		module.setCityID(rs.getInt("GDCITY_ID"));
		module.setTypeID(rs.getInt("TYPE_ID"));
		module.setDirectory(StrUtil.toString(rs.getString("DIRECTORY")));
		return module;
	}

	/**
	 * Inserts before the first entry with a smaller ID, which keeps memory in descending ID order.
	 */
	private static void insertMemory(FlowModule module) {
		for (int i = 0; i < memory.size(); i++) {
			if (module.getModuleID() > ((FlowModule) memory.get(i)).getModuleID()) {
				memory.add(i, module);
				return;
			}
		}
		memory.add(module);
	}

	/**
	 * Inserts the module (the ID comes from the sequence of its city, so cityID must be set) and
	 * adds it to memory. A failed insert leaves memory unchanged.
	 */
	public static synchronized void createFlowModule(FlowModule module) throws ApplicationException {
		module.insertIntoDb();
		insertMemory(module);
	}

	/**
	 * Saves the module and replaces its cached entry. The module must be in memory already.
	 */
	public static synchronized void updateFlowModule(FlowModule module) throws ApplicationException {
		module.saveToDb();
		int index = memory.find(module);
		if (index >= 0) {
			memory.set(index, module);
		} else {
			insertMemory(module);
		}
	}

	/**
	 * Deletes the module's row and drops it from memory. The ID must be cached.
	 */
	public static synchronized void deleteFlowModule(int moduleID) throws ApplicationException {
		FlowModule module = getFlowModule(moduleID);
		module.deleteFromDb();
		memory.remove(module);
	}

	/**
	 * Returns the live list of all modules, highest ID first.
	 */
	public static BinarySearchList getMemory() {
		return memory;
	}

	/**
	 * Returns the module with this ID, or null if there is none.
	 */
	public static FlowModule getFlowModule(int moduleID) {
		int index = memory.find(new FlowModule(moduleID));
		if (index >= 0) {
			return (FlowModule) memory.get(index);
		}
		return null;
	}

	/**
	 * Returns the module whose database name (MODULE_DB, the module code used by the Domino side)
	 * equals moduleDB, ignoring case, or null if there is none.
	 */
	public static FlowModule getFlowModule(String moduleDB) {
		FlowModule module = null;
		for (int i = 0; i < memory.size(); i++) {
			module = (FlowModule) memory.get(i);
			if (module.getModuleDB().equalsIgnoreCase(moduleDB)) {
				return module;
			}
		}
		return null;
	}

	/**
	 * Returns all modules, highest ID first.
	 */
	public static Iterator getAll() {
		return memory.iterator();
	}

	/**
	 * Returns the modules of a city and Domino type; see getMemory(int, int).
	 */
	public static Iterator getAll(int cityID, int typeID) {
		return getMemory(cityID, typeID).iterator();
	}

	/**
	 * Returns a new list with the modules of the given Domino type that belong to cityID. City 0,
	 * or a type shared by all cities, matches every city.
	 */
	public static BinarySearchList getMemory(int cityID, int typeID) {
		BinarySearchList moduleList = new BinarySearchList();
		DominoType dt = DominoTypeManager.getDominoType(typeID);
		if (dt != null && dt.isShare()) {
			cityID = 0;
		}
		FlowModule module = null;
		for (int i = 0; i < memory.size(); i++) {
			module = (FlowModule) memory.get(i);
			if (module.getTypeID() == typeID && (module.getCityID() == cityID || cityID == 0)) {
				moduleList.add(module);
			}
		}
		return moduleList;
	}
}
