/*
 * A timer task that keeps in-memory manager caches in step with the database by polling the
 * data_action table, where each row names a changed table and its act_time. The static lastTime
 * holds the act_time watermark across runs. The first successful run only sets the watermark, from
 * the newest act_time or, if the table is empty, from the Oracle clock. Later runs act only when
 * the newest act_time differs from lastTime: they reload the manager for each table named since
 * the watermark, delete rows older than an hour, and then move the watermark forward.
 */
package com.torbedex;

import java.util.Date;

import org.apache.log4j.Logger;

import sun.jdbc.rowset.CachedRowSet;

// use to reload java data object
class ReloadData extends java.util.TimerTask {
	static Logger logger = Logger.getLogger(ReloadData.class);
	/**
	 * Watermark in "yyyy-mm-dd hh24:mi:ss" form, shared by every run; it stays null until an
	 * initial time is obtained, so each run retries initialisation until then.
	 */
	static String lastTime = null;
	/**
	 * Watermark from the run before; the shown code only logs it.
	 */
	static String lastTime1 = null;
	static String MaxTimeSql = "select max(act_time) from data_action";

	/**
	 * Stops its own timer once the application reports it is no longer running, so the task does
	 * not outlive the server.
	 */
	public void run() {
		// test server is startup,if not startup,stop timer process
		if (!AppStartServlet.isRunning()) {
			this.cancel();
			return;
		}
		String sql = "";
		CachedRowSet crs = null;
		String tableName = "";
		String oldLastTime = "";
		String MaxTime = "";
		boolean UpdateLastTime = false;
		long t1 = System.currentTimeMillis();
		CachedRowSet crs1 = null;
		try {
			// get max act_time
			try {
				// If this query fails, MaxTime stays "", and that blocks both initialisation from
				// the table and change detection for this run.
				crs1 = com.torbedex.database.DatabaseUtils.query(MaxTimeSql);
				// Only values longer than 20 characters are used, cut to 19. For example, a
				// 21-character "yyyy-mm-dd hh:mm:ss.f" becomes "yyyy-mm-dd hh:mm:ss". A bare
				// 19-character value is ignored.
				if (crs1.next() && !"".equals(crs1.getString(1)) && !"null".equals(crs1.getString(1))
						&& crs1.getString(1) != null && crs1.getString(1).length() > 20) {
					MaxTime = crs1.getString(1).substring(0, 19);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (crs1 != null) {
					try {
						crs1.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
					crs1 = null;
				}
			}
			// First run: set the watermark without reloading anything. Because lastTime then
			// equals MaxTime, the change test below fails on this run.
			if (lastTime == null) {
				if ("null".equals(MaxTime) || "".equals(MaxTime.trim())) {
					CachedRowSet crs2 = null;
					try {
						// Fallback for an empty data_action. The database's own clock is used, so
						// the watermark matches act_time values written by the database.
						String cur_ora_time = "select to_char(sysdate,'yyyy-mm-dd hh24:mi:ss')sys_date from dual";
						crs2 = com.torbedex.database.DatabaseUtils.query(cur_ora_time);
						if (crs2.next()) {
							MaxTime = crs2.getString("sys_date");
							System.out.println("1" + MaxTime);
							MaxTime = MaxTime.substring(0, 19);
							System.out.println("2" + MaxTime);

						}
						logger.debug("get oracle time:" + MaxTime);
					} catch (Exception e) {
						e.printStackTrace();
						logger.debug("get oracle time Failure...............");
					} finally {
						if (crs2 != null) {
							try {
								crs2.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
							crs2 = null;
						}
					}
					logger.debug("no value in table(data_action)................");
					// If the clock could not be read either, return with lastTime still null so
					// the next run tries again.
					if ("null".equals(MaxTime) || "".equals(MaxTime.trim())) {
						logger.debug("init failed!!!................");
						return;
					}
					lastTime = MaxTime;
					lastTime1 = MaxTime;
				} else {
					lastTime = MaxTime;
					lastTime1 = MaxTime;
				}
			}
			logger.debug("get last update time:" + lastTime1);
			// A change is detected only by the newest act_time differing from the watermark. New
			// rows carrying a time equal to the current maximum go unseen until a later time
			// appears.
			if (!MaxTime.equals(lastTime) && !"null".equals(MaxTime) && !"".equals(MaxTime.trim())) {
				UpdateLastTime = true;
				logger.debug("get current update time:" + lastTime);
				logger.debug(new Date() + " check new data for reload......");
				// Uses >= rather than >, so rows stamped exactly at the old watermark are read
				// again. The reloads below may repeat, but no change at the boundary is missed.
				sql = new StringBuffer().append("select distinct table_name from data_action where act_time >=to_date('").append(lastTime).append("','yyyy-mm-dd hh24:mi:ss') ").toString();
				// Kept so every reload in this loop gets the same since-time. Some managers take
				// it and reload only rows changed after it; others, such as the server_config,
				// handle_type and holiday_conf handlers, reload everything.
				oldLastTime = lastTime;
				logger.debug(sql);
				crs = com.torbedex.database.DatabaseUtils.query(sql);
				while (crs.next()) {
					tableName = crs.getString("TABLE_NAME");
					// Table names are matched case-insensitively. Each match runs its reload and
					// skips to the next name, and a name with no handler is ignored.
					if (tableName.toLowerCase().equals("flow_config")) {
						com.torbedex.admin.FlowConfigManager.reloadAll(oldLastTime);
						logger.debug("reload flow config data");
						continue;
					}
					if (tableName.toLowerCase().equals("flow_module")) {
						com.torbedex.admin.FlowModuleManager.reloadAll(oldLastTime);
						logger.debug("reload flow module data");
						continue;
					}
					if (tableName.toLowerCase().equals("flow_node")) {
						com.torbedex.admin.FlowNodeManager.reloadAll(oldLastTime);
						logger.debug("reload flow node data");
						continue;
					}
					if (tableName.toLowerCase().equals("sys_function")) {
						com.torbedex.admin.FunctionManager.reloadAll(oldLastTime);
						logger.debug("reload function data");
						continue;
					}
					if (tableName.toLowerCase().equals("server_config")) {
						com.torbedex.admin.GDCityServerManager.reloadAll();
						logger.debug("reload city server data");
						continue;
					}
					if (tableName.toLowerCase().equals("gdtel_group")) {
						com.torbedex.admin.GroupManager.reloadAll(oldLastTime);
						logger.debug("reload group data");
						continue;
					}
					if (tableName.toLowerCase().equals("handle_type")) {
						com.torbedex.admin.HandleTypeManager.reloadAll();
						logger.debug("reload handle type data");
						continue;
					}
					if (tableName.toLowerCase().equals("holiday_conf")) {
						com.torbedex.admin.HolidayConfManager.reloadAll();
						logger.debug("reload holiday config data");
						continue;
					}
					if (tableName.toLowerCase().equals("node_route")) {
						com.torbedex.admin.NodeRouteManager.reloadAll(oldLastTime);
						logger.debug("reload node route data");
						continue;
					}
					if (tableName.toLowerCase().equals("position")) {
						com.torbedex.admin.PositionManager.reloadAll(oldLastTime);
						logger.debug("reload position data");
						continue;
					}
					if (tableName.toLowerCase().equals("pos_node")) {
						com.torbedex.admin.PosNodeManager.reloadAll(oldLastTime);
						logger.debug("reload position node data");
						continue;
					}
					if (tableName.toLowerCase().equals("sys_role")) {
						com.torbedex.admin.RoleManager.reloadAll(oldLastTime);
						logger.debug("reload role data");
						continue;
					}
					if (tableName.toLowerCase().equals("gdtel_user")) {
						com.torbedex.admin.UserManager.reloadAll(oldLastTime);
						logger.debug("reload user data");
						continue;
					}
					if (tableName.toLowerCase().equals("gdind_user")) {
						com.torbedex.admin.GDIndUserManager.reloadAll(oldLastTime);
						logger.debug("reload gdinduser data");
						continue;
					}
					if (tableName.toLowerCase().equals("gdind_group")) {
						com.torbedex.admin.GDIndGroupManager.reloadAll(oldLastTime);
						logger.debug("reload gdind group data");
						continue;
					}
					if (tableName.toLowerCase().equals("user_node")) {
						com.torbedex.admin.UserNodeManager.reloadAll(oldLastTime);
						logger.debug("reload user node data");
						continue;
					}
					if(tableName.toLowerCase().equals("sys_user_role")){
						com.torbedex.admin.UserRoleManager.loadAll();
						logger.debug("reload sys user role data");
						continue;
					}
					// reload all, included FlowConfigManager, FlowModuleManager,
					// FlowNodeManager, FunctionManager, GDCityServerManager,
					// GroupManager,HandleTypeManager,HolidayConfManager,
					// NodeRouteManager,PositionManager, PosNodeManager,
					// RoleFunctionManager,RoleManager, UserManager,
					// UserNodeManager, UserRoleManager
					if (!tableName.toLowerCase().equals("all")) continue;
					com.torbedex.admin.FlowConfigManager.reloadAll();
					com.torbedex.admin.FlowModuleManager.reloadAll();
					com.torbedex.admin.FlowNodeManager.reloadAll();
					com.torbedex.admin.FunctionManager.reloadAll();
					com.torbedex.admin.GDCityServerManager.reloadAll();
					com.torbedex.admin.GroupManager.reloadAll();
					com.torbedex.admin.HandleTypeManager.reloadAll();
					com.torbedex.admin.HolidayConfManager.reloadAll();
					com.torbedex.admin.NodeRouteManager.reloadAll();
					com.torbedex.admin.PositionManager.reloadAll();
					com.torbedex.admin.PosNodeManager.reloadAll();
					com.torbedex.admin.RoleFunctionManager.reloadAll();
					com.torbedex.admin.RoleManager.reloadAll();
					com.torbedex.admin.UserManager.reloadAll();
					com.torbedex.admin.UserNodeManager.reloadAll();
					com.torbedex.admin.UserRoleManager.loadAll();
					logger.debug("reload all data");
					break;
				}
				// Oracle date arithmetic: sysdate-1/24 is one hour ago. This runs only after a
				// detected change, so old rows are not purged while nothing changes.
				sql = "delete from data_action where act_time < sysdate-1/24"; // delete records older than an hour
				com.torbedex.database.DatabaseUtils.update(sql);
				// Reached only when the query and every reload succeed. An exception jumps to the
				// catch block, leaves the watermark unmoved, and the next run reads the same
				// window again.
				if (UpdateLastTime) {
					lastTime1 = lastTime;
					lastTime = MaxTime;
					logger.debug("set next update time:" + lastTime);
				}
			} else {
				logger.debug("no changed!!!");
			}
		} catch (Exception ex) {
			logger.debug(ex);
			ex.printStackTrace();
		} finally {
			logger.debug("Complete data synchronization, using("
					+ (System.currentTimeMillis() - t1) + ")ms");
		}
	}
}
