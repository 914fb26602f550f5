package com.torbedex.admin;

import com.torbedex.ApplicationException;
import com.torbedex.database.ConnectionManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class FlowModuleUser {
	/**
	 * Shared log4j logger; SQL failures are written here at warn level, while most close failures
	 * only go to stderr.
	 */
	static Logger logger = Logger.getLogger(FlowModuleUser.class);
	/**
	 * <p>
	 * 从数据库中查询用户的流程，应用模块
	 * </p>
	 * 
	 * @ 查询用户的工作流模块
	 */
	public static Iterator getModuleIter(String username, String tablename) {
		// Holds FlowModule objects in first-seen order; the returned iterator walks this list, so
		// it is empty if setup or every query fails.
		ArrayList list = new ArrayList();
        Connection con = null;
        FlowModule module = null;
        try {
		// The returned instance is discarded; the call is made before any getFlowModule lookup
		// below.
		FlowModuleManager.getInstance();
		con = ConnectionManager.getConnection();
		
		if(tablename.equalsIgnoreCase("todo")){
			//根据权限部分
			PreparedStatement pstmt_config = null;
			PreparedStatement pstmt = null;
			ResultSet rs = null;
			// Distinct db_id values from the user's rows are joined to flow_module, so modules
			// arrive ordered by flow_module.orderid.
			String sql = "select m.module_id from flow_module m,(select distinct db_id" +
	                " from " +
	                tablename +
	                " where username=?) t1 where t1.db_id = m.module_id order by m.orderid";
			try {
				pstmt = con.prepareStatement(sql);
				pstmt.setString(1, username);
				rs = pstmt.executeQuery();
				while (rs.next()) {
					module = FlowModuleManager.getFlowModule(rs.getInt("module_id"));
					// Skips modules already in the list, compared by moduleID through
					// FlowModule.equals, because the delegation pass below can find the same
					// modules again.
					if(!list.contains(module))
						list.add(module);
				}
			}catch (SQLException sqle) {
				// A failed direct query is only logged; the delegation pass still runs on the same
				// connection.
				logger.warn(sqle);
			} finally {
				if(rs != null){
					try {
						rs.close();
					}
					catch (Exception e) {
						e.printStackTrace();
					}
                }
				if(pstmt != null){
                    try{
                        pstmt.close();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
			}//根据权限转办的权限
			// The part of username before the first slash is matched against delegation configs,
			// e.g. "abc/xyz" gives "abc". With no slash, indexOf returns -1 and substring throws
			// StringIndexOutOfBoundsException, which no catch here handles, so it leaves the
			// method after the finally closes the connection.
			int pos = username.indexOf("/");	
			String name = username.substring(0, pos);
			// Keeps delegation rows whose end_time is later than one day before the database
			// clock. The name is matched anywhere in beimpower_user_name, so "abc" also matches
			// longer names that contain it.
			String sql_config = "select impower_user_name,impower_type,node_id from section_config" +
					" where beimpower_user_name like ? and end_time > sysdate-1 ";
			ResultSet rs_config = null;			
			try{
				pstmt_config = con.prepareStatement(sql_config);
				pstmt_config.setString(1, "%"+name +"%");
				rs_config = pstmt_config.executeQuery();
				String impower_user_name = "";
				String flow_id = "";
			    String node_name = "";
				while(rs_config.next()){
					impower_user_name = rs_config.getString(1);
					flow_id = rs_config.getString(2);
					node_name = rs_config.getString(3);					
					// The node value goes into the SQL text, so this statement is prepared again
					// for every delegation row.
					sql =  "select m.module_id from flow_module m,(select distinct db_id" +
	                " from " +
	                tablename +
	                " where username like ? and flow_name=? and curr_node in ('"+node_name+")) t1 where t1.db_id = m.module_id order by m.orderid";
					ResultSet rs_module = null;
					PreparedStatement pstmt_module = null;
					try {
						pstmt_module = con.prepareStatement(sql);
						pstmt_module.setString(1, impower_user_name + "%");
						pstmt_module.setString(2,flow_id);
						rs_module = pstmt_module.executeQuery();
						while (rs_module.next()) {
							module = FlowModuleManager.getFlowModule(rs_module.getInt("module_id"));
							if(!list.contains(module))
								list.add(module);
						}
					}catch (SQLException sqle) {
						// A failure for one delegation row is logged, and the loop goes on with
						// the next row.
						logger.warn(sqle);
					} finally {
						if(rs_module != null){
							try {
								rs_module.close();
							}
							catch (Exception e) {
								e.printStackTrace();
							}
		                }

						if(pstmt_module != null){
		                    try{
		                        pstmt_module.close();
		                    }
		                    catch (Exception e) {
		                        e.printStackTrace();
		                    }
		                }
					
					}
				}	
				
			}catch (SQLException sqle) {
				// If section_config cannot be read, the list keeps only the modules from the
				// direct query.
				logger.warn(sqle);
			} finally {
				if(rs_config != null){
					try {
						rs_config.close();
					}
					catch (Exception e) {
						e.printStackTrace();
					}
                }

				if(pstmt_config != null){
                    try{
                    	pstmt_config.close();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
			
			}		
		}
		else{
			//从指定表得到模块
			String sql =  "select m.module_id from flow_module m,(select distinct db_id" +
                " from " +
                tablename +
                " where username=?) t1 where t1.db_id = m.module_id order by m.orderid";
			PreparedStatement pstmt = null;
			ResultSet rs = null;
			try {
				pstmt = con.prepareStatement(sql);
				pstmt.setString(1, username);
				rs = pstmt.executeQuery();
				while (rs.next()) {
					module = FlowModuleManager.getFlowModule(rs.getInt("module_id"));
					// No contains check here, because a single query feeds the list and its
					// subquery already yields each db_id once.
					list.add(module);
				}
			}catch (SQLException sqle) {
				logger.warn(sqle);
			} finally {
				if(rs != null){
					try {
						rs.close();
					}
					catch (Exception e) {
						e.printStackTrace();
					}
                }

				if(pstmt != null){
                    try{
                    	pstmt.close();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
			
			}			
			
		}
		
     } catch (SQLException e) {
            // Inner blocks handle their own SQLException, so these catches see failures of the
            // setup calls or any ApplicationException raised inside a loop. In either case the
            // partial list is still returned.
            logger.warn(e);
            e.printStackTrace();
            
        } catch (ApplicationException ex) {
        	logger.warn(ex);
            ex.printStackTrace();
            
        } finally {
     	    // Every query in the call shares this connection, and it is closed only here, after
     	    // all of them.
     	    if (con != null) {
                try {
                    con.close();
                } catch (SQLException e) {
                    logger.error(e);
                }
            }

        }
		return list.iterator();
	}
	
	
	
	/**
	 * <p>
	 * 从数据库中查询用户的流程，应用模块 流程发起中的待办以及创建文件分开
	 * </p>
	 */
	public static Iterator getModuleIter(String username, String tablename,int inst_deg) {
		ArrayList list = new ArrayList();
        Connection con = null;
        FlowModule module = null;
        try {
		FlowModuleManager.getInstance();
		con = ConnectionManager.getConnection();
		
		if(tablename.equalsIgnoreCase("todo")){
			//根据权限部分
			PreparedStatement pstmt_config = null;
			PreparedStatement pstmt = null;
			ResultSet rs = null;
			String sql = ""; 
			if(inst_deg==0){
			sql = "select m.module_id from flow_module m,(select distinct db_id" +
	                " from " +
	                tablename +
	                " where username=? and inst_deg!=1) t1 where t1.db_id = m.module_id order by m.orderid";				
			}
			else{
			sql = "select m.module_id from flow_module m,(select distinct db_id" +
	                " from " +
	                tablename +
	                " where username=? and inst_deg=1) t1 where t1.db_id = m.module_id order by m.orderid";				
			}
			try {
				pstmt = con.prepareStatement(sql);
				pstmt.setString(1, username);
				
				rs = pstmt.executeQuery();
				while (rs.next()) {
					module = FlowModuleManager.getFlowModule(rs.getInt("module_id"));
					if(!list.contains(module))
						list.add(module);
				}
			}catch (SQLException sqle) {
				logger.warn(sqle);
			} finally {
				if(rs != null){
					try {
						rs.close();
					}
					catch (Exception e) {
						e.printStackTrace();
					}
                }
				if(pstmt != null){
                    try{
                        pstmt.close();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
			}//根据权限转办的权限
			// Same slash rule as the two-argument version: a username without '/' throws out of
			// the method.
			int pos = username.indexOf("/");	
			String name = username.substring(0, pos);
			String sql_config = "select impower_user_name,impower_type,node_id from section_config" +
					" where beimpower_user_name like ? and end_time > sysdate-1 ";
			ResultSet rs_config = null;			
			try{
				pstmt_config = con.prepareStatement(sql_config);
				pstmt_config.setString(1, "%"+name +"%");
				rs_config = pstmt_config.executeQuery();
				String impower_user_name = "";
				String flow_id = "";
			    String node_name = "";
				while(rs_config.next()){
					impower_user_name = rs_config.getString(1);
					flow_id = rs_config.getString(2);
					node_name = rs_config.getString(3);					
					// The delegated query carries the same inst_deg filter as the direct one, so
					// both halves of the list count the same kind of item.
					sql =  "select m.module_id from flow_module m,(select distinct db_id" +
	                " from " +
	                tablename +
	                " where username like ? and flow_name=? and curr_node in ('"+node_name+") and inst_deg" + (inst_deg==0 ? "!=1" : "=1") + ") t1 where t1.db_id = m.module_id order by m.orderid";
					ResultSet rs_module = null;
					PreparedStatement pstmt_module = null;
					try {
						pstmt_module = con.prepareStatement(sql);
						pstmt_module.setString(1, impower_user_name + "%");
						pstmt_module.setString(2,flow_id);
						rs_module = pstmt_module.executeQuery();
						while (rs_module.next()) {
							module = FlowModuleManager.getFlowModule(rs_module.getInt("module_id"));
							if(!list.contains(module))
								list.add(module);
						}
					}catch (SQLException sqle) {
						logger.warn(sqle);
					} finally {
						if(rs_module != null){
							try {
								rs_module.close();
							}
							catch (Exception e) {
								e.printStackTrace();
							}
		                }

						if(pstmt_module != null){
		                    try{
		                        pstmt_module.close();
		                    }
		                    catch (Exception e) {
		                        e.printStackTrace();
		                    }
		                }
					
					}
				}	
				
			}catch (SQLException sqle) {
				logger.warn(sqle);
			} finally {
				if(rs_config != null){
					try {
						rs_config.close();
					}
					catch (Exception e) {
						e.printStackTrace();
					}
                }

				if(pstmt_config != null){
                    try{
                    	pstmt_config.close();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
			
			}		
		}
		else{
			//从指定表得到模块
			String sql =  "select m.module_id from flow_module m,(select distinct db_id" +
                " from " +
                tablename +
                " where username=?) t1 where t1.db_id = m.module_id order by m.orderid";
			PreparedStatement pstmt = null;
			ResultSet rs = null;
			try {
				pstmt = con.prepareStatement(sql);
				pstmt.setString(1, username);
				rs = pstmt.executeQuery();
				while (rs.next()) {
					module = FlowModuleManager.getFlowModule(rs.getInt("module_id"));
					list.add(module);
				}
			}catch (SQLException sqle) {
				logger.warn(sqle);
			} finally {
				if(rs != null){
					try {
						rs.close();
					}
					catch (Exception e) {
						e.printStackTrace();
					}
                }

				if(pstmt != null){
                    try{
                    	pstmt.close();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
			
			}			
			
		}
		
     } catch (SQLException e) {
            logger.warn(e);
            e.printStackTrace();
            
        } catch (ApplicationException ex) {
        	logger.warn(ex);
            ex.printStackTrace();
            
        } finally {
     	    if (con != null) {
                try {
                    con.close();
                } catch (SQLException e) {
                    logger.error(e);
                }
            }

        }
		return list.iterator();
	}	
	
	//得到用户的转办权限的模块(授权期间内的待办)
	public static Iterator getImpower(long userid){ //当前被授权的userid
		ArrayList list = new ArrayList();
		Connection con = null;
		PreparedStatement pstmt = null;
		PreparedStatement pstmt2 = null;
		ResultSet rs2 = null;
		ResultSet rs = null;
		try{
		FlowModuleManager.getInstance();
		con = ConnectionManager.getConnection();		
		// A delegation is active when it is not cancelled (iscancel=0) and its end_time has not
		// passed by the database clock.
		String sql_impower = " select impower_user_id,start_time,end_time from impower where" +
				" beimpower_user_id=? and end_time >=sysdate and iscancel=0 ";
		pstmt = con.prepareStatement(sql_impower);
		pstmt.setLong(1,userid);
		rs = pstmt.executeQuery();
		while(rs.next()){
			long impower_user_id = rs.getLong("impower_user_id") ;
			// The first 19 characters give the date and time down to seconds, the length of the
			// 'YYYY-MM-DD HH24:MI:SS' pattern that to_date uses below. A longer timestamp string
			// with fractional seconds is cut down to that form.
			String start_time = rs.getString("start_time").substring(0, 19);
			String end_time = rs.getString("end_time").substring(0, 19);
		    //得到模块id
			String sql = "select m.module_id from flow_module m,(select distinct db_id" +
            " from " +
            "todo" +
            " where user_id=? and start_time>=to_date('"+start_time+"','YYYY-MM-DD HH24:MI:SS') and start_time<=to_date('"+end_time+"','YYYY-MM-DD HH24:MI:SS')" +
            ") t1 where t1.db_id = m.module_id order by m.orderid";
			try {
                
                pstmt2 = con.prepareStatement(sql);
                
                // Matches by user_id here, unlike the name prefix used by getModuleIter and
                // getDutyModule.
                pstmt2.setLong(1,impower_user_id);
                

                rs2 = pstmt2.executeQuery();
                
                while (rs2.next()) {                
                    FlowModule module = new FlowModule();
					module = FlowModuleManager.getFlowModule(rs2.getInt("module_id"));
					if(!list.contains(module)){
						list.add(module);
					}
                }                
            	}catch (SQLException sqle) {
            		logger.warn(sqle);
  			    } finally {
  				if(rs2 != null){
  					try {
  						rs2.close();
  					}
  					catch (Exception e) {
  						e.printStackTrace();
  					}
                  }
  				// pstmt2 and rs2 are closed once per delegation row, so only the outer impower
  				// statement stays open while the loop runs.
  				if(pstmt2 != null){
                      try{
                          pstmt2.close();
                      }
                      catch (Exception e) {
                          e.printStackTrace();
                      }
                  }
  			}
		}
		}
		catch (SQLException e) {
            logger.warn(e);
            e.printStackTrace();
            
        } catch (ApplicationException ex) {
        	logger.warn(ex);
            ex.printStackTrace();
            
        } finally {
        	// The outer impower result and statement are closed here, before the connection.
        	if(rs != null){
              try {
                  rs.close();
              }
              catch (Exception e) {
                  e.printStackTrace();
              }
            }
			if(pstmt != null){
                try{
                    pstmt.close();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (con != null) {
                try {
                    con.close();
                } catch (SQLException e) {
                    logger.error(e);
                }
            }

        }
		return list.iterator();

	}
	
	
	//得到转办需要承办的待办
	public static Iterator getDutyModule(String username){
		ArrayList list = new ArrayList();
		Connection con = null;
		PreparedStatement pstmt_duty = null;
		PreparedStatement pstmt_module = null;
		ResultSet rs = null;
		ResultSet rs_module = null;
		try{
			FlowModuleManager.getInstance();
			con = ConnectionManager.getConnection();
			
			// Same name rule: the text before the first '/'. A username without a slash makes
			// substring throw past the catch blocks, though the finally still closes the
			// connection.
			int pos = username.indexOf("/");
			String name = username.substring(0, pos);  //承办人名字
			String sql_config = "select impower_user_name,impower_type,node_id from duty_config" +
					" where beimpower_user_name like ? ";
			pstmt_duty = con.prepareStatement(sql_config);
			pstmt_duty.setString(1,"%"+name +"%");
			rs = pstmt_duty.executeQuery();
			
			String impower_user_name = "";  
			String flow_id = "";
			String node_id = "";
			
			while(rs.next()){
				impower_user_name = rs.getString("impower_user_name");
				flow_id = rs.getString("impower_type");
				node_id = rs.getString("node_id");
				
				//得到模块的id
				String sql =  "select m.module_id from flow_module m,(select distinct db_id" +
                " from " +
                " todo" +
                " where username like ? and flow_name=? and curr_node in ('"+node_id+")) t1 where t1.db_id = m.module_id order by m.orderid";
				
				try{
					pstmt_module = con.prepareStatement(sql);
					pstmt_module.setString(1,impower_user_name + "%");
					pstmt_module.setString(2,flow_id);
					rs_module = pstmt_module.executeQuery();
					while(rs_module.next()){
						FlowModule module = new FlowModule();
						module = FlowModuleManager.getFlowModule(rs_module.getInt("module_id"));
						if(!list.contains(module))
							list.add(module);
					}
				}
				catch(SQLException e){
					// An SQL failure for one config row is logged, and the remaining rows are
					// still tried.
					logger.warn(e);
			        e.printStackTrace();
				}	
				finally {
					if(rs_module != null){
					    try {
						    rs_module.close();
					    }
					    catch (Exception e) {
						    e.printStackTrace();
					    }
		            }

					// pstmt_module is reassigned on each iteration, so it is closed here rather
					// than in the outer finally.
					if(pstmt_module != null){
		                try{
		                    pstmt_module.close();
		                }
		                catch (Exception e) {
		                    e.printStackTrace();
		                }
		            }
				
				}				
			}				
		}
        catch (SQLException e) {
            logger.warn(e);
            e.printStackTrace();
            
        } catch (ApplicationException ex) {
        	logger.warn(ex);
            ex.printStackTrace();
            
        } finally {
        	if(rs != null){
              try {
                  rs.close();
              }
              catch (Exception e) {
                  e.printStackTrace();
              }
            }

			if(pstmt_duty != null){
                try{
                	pstmt_duty.close();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (con != null) {
                try {
                    con.close();
                } catch (SQLException e) {
                    logger.error(e);
                }
            }

        }			
        
		return list.iterator();		
	}
}
