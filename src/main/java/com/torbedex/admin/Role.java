/*
 * Holds one role's fields and its list of granted function ids, and writes them to the Sys_Role
 * and Sys_RoleFunc tables. Each database method opens its own connection from ConnectionManager
 * and closes it in finally. The batch function insert and the whole-role delete switch off
 * auto-commit, then commit or roll back, and turn auto-commit back on before closing. The write
 * methods change funcIDList only after the matching database write returns, so the list follows
 * the table when writes succeed. Equality, ordering and hashing all use the role id alone.
 */
package com.torbedex.admin;

import com.torbedex.Constants;
import com.torbedex.ApplicationException;
import com.torbedex.CitySequenceManager;
import com.torbedex.Globals;
import com.torbedex.database.ConnectionManager;
import com.torbedex.database.DatabaseUtils;
import com.torbedex.util.StringUtils;
import com.list.LongList;
import com.list.SortedLongList;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

/**
 * 角色。
 */
public class Role implements Comparable {
    static Logger logger = Logger.getLogger(Role.class);
    /**
     * Parameter order must match the setX indexes in insertIntoDb: roleID is first and note is
     * seventh.
     */
    private static final String INSERT_ROLE = "INSERT INTO Sys_Role(roleID,name,layer,parentID,hasChild,homepage,note) VALUES(?,?,?,?,?,?,?)";
    /**
     * roleID is the last parameter (7), after the six updated columns, which is how saveToDb binds
     * it.
     */
    private static final String SAVE_ROLE = "UPDATE Sys_Role SET name=?,layer=?,parentID=?,hasChild=?,homepage=?,note=? WHERE roleID=?";
    private static final String DELETE_ROLE = "DELETE FROM Sys_Role WHERE roleID=?";
    private static final String DELETE_ROLEFUNCTION = "DELETE FROM Sys_RoleFunc WHERE roleID=?";
    private static final String INSERT_ROLEFUNCTION = "INSERT INTO Sys_RoleFunc (roleID,functionID) values(?,?)";
    /**
     * Removes a single role-function link; deleteFromDb(long) uses it.
     */
    private static final String DELETE_ROLEFUNCTION2 = "DELETE FROM Sys_RoleFunc WHERE roleID=? AND functionid=? ";

    // 角色名称
    private String name;
    // 角色所在层次
    private int layer;
    // 上级ID
    private long parentID;
    // 是否存在子角色
    private boolean hasChild;
    // 首页
    private int homepage;
    // 描述
    private String note = "";
    // 角色ID
    private long id;
    // 角色功能清单
    private LongList funcIDList;
    
    /**
	 * 角色所属城市ID
	 */
    private int cityID = 0;

    /**
     * Starts with an empty SortedLongList so insertFunc and deleteFunc can add and remove ids at
     * once; id stays 0 until it is set or assigned by insertIntoDb.
     */
    public Role() {
	super();
	funcIDList = new SortedLongList();
    }

    /**
     * For a role that is already stored: only the id is set, and the other fields keep their
     * defaults until the caller fills them in.
     */
    public Role(long roleID) {
	this();
	this.id = roleID;
    }
    
    /**
     * 获取角色名称。
     * @return 角色名称。
     */
    public String getName() {
	return name;
    }

    /**
     * 将角色名称保存作为角色名称。
     * @param name：名称。
     */
    public void setName(String name) {
	this.name = name;
    }

    /**
     * 获取角色所在层次。
     * @return 角色所在的层次。
     */
    public int getLayer() {
	return layer;
    }

    /**
     * 将层次保存作为角色所在的层次。
     * @param layer：角色所在的层次。
     */
    public void setLayer(int layer) {
	this.layer = layer;
    }

    /**
     * 获取上级角色ID。
     * @return 上级角色ID。
     */
    public long getParentID() {
	return parentID;
    }

    /**
     * 将上级角色ID保存作为上级角色ID。
     * @param parentID：上级角色ID。
     */
    public void setParentID(long parentID) {
	this.parentID = parentID;
    }

    /**
     * 获取是否存在子角色。
     * @return 是否存在子角色。
     */
    public boolean isHasChild() {
	return hasChild;
    }

    /**
     * 将是否存在子角色保存作为是否存在子角色。
     * @param hasChild：是否存在子角色。
     */
    public void setHasChild(boolean hasChild) {
	this.hasChild = hasChild;
    }

    /**
     * 获取首页。
     * @return 首页。
     */
    public int getHomepage() {
	return homepage;
    }

    /**
     * 将首页保存作为首页。
     * @param homepage：首页。
     */
    public void setHomepage(int homepage) {
	this.homepage = homepage;
    }

    /**
     * 获取描述。
     * @return 描述。
     */
    public String getNote() {
	return note;
    }

    /**
     * 将描述保存作为描述。
     * @param note：描述。
     */
    public void setNote(String note) {
	this.note = note;
    }

    /**
     * 获取角色ID。
     * @return 角色ID。
     */
    public long getId() {
	return id;
    }

    /**
     * Changing the id changes the results of equals, hashCode and compareTo, so a role should not
     * get a new id while it sits in a hashed or sorted collection.
     */
    public void setId(long id) {
	this.id = id;
    }

    /**
     * 获取角色功能清单。
     * @return 角色功能清单。
     */
    public LongList getFuncIDList() {
	// Returns the live list, not a copy, so holders of it see later insertFunc, deleteFunc and
	// deleteFunction changes.
	return funcIDList;
    }

    /**
     * 将角色功能清单保存作为角色功能清单。
     * @param funcIDList：角色功能清单。
     */
    public void setFuncIDList(LongList funcIDList) {
	// Replaces the list object itself; later insertFunc and deleteFunc calls then change the list
	// that was passed in.
	this.funcIDList = funcIDList;
    }

    /**
     * Orders roles by ascending id, so ids 5 and 9 give -1; any non-Role argument, null included,
     * gives 1.
     */
    public int compareTo(Object o) {
	if (this == o) {
	    return 0;
	} else if (o instanceof Role) {
	    if (this.id > ((Role) o).getId()) {
		return 1;
	    } else if (this.id == ((Role) o).getId()) {
		return 0;
	    } else {
		return -1;
	    }
	} else {
	    return 1;
	}
    }

    /**
     * Two roles are equal when their ids match, whatever their names or functions, which agrees
     * with compareTo and hashCode.
     */
    public boolean equals(Object obj) {
	if (this == obj) {
	    return true;
	} else if (obj == null) {
	    return false;
	} else if (obj instanceof Role) {
	    return (this.id == ((Role) obj).getId());
	} else {
	    return false;
	}
    }

    /**
     * Folds the high 32 bits into the low ones so ids that differ only above bit 31 still hash
     * apart; for id 5 the result is 5.
     */
    public int hashCode() {
	return (int) (id ^ (id >>> 32));
    }

    /**
     * 将本角色写入数据库。
     * @throws ApplicationException
     */
    public void insertIntoDb() throws ApplicationException {
	Connection con = null;
	PreparedStatement pstmt = null;
	try {
	    con = ConnectionManager.getConnection();
	    pstmt = con.prepareStatement(INSERT_ROLE);
	    // The id comes from the per-city sequence before the insert, so cityID must be set first;
	    // the field keeps the new value even if executeUpdate then fails.
	    id = (int) CitySequenceManager.nextID(Constants.ROLE,cityID);
	    pstmt.setLong(1, id);
	    pstmt.setString(2, name);
	    pstmt.setInt(3, layer);
	    pstmt.setLong(4, parentID);
	    pstmt.setBoolean(5, hasChild);
	    pstmt.setInt(6, homepage);
	    pstmt.setString(7, note);
	    pstmt.executeUpdate();
	} catch (SQLException sqle) {
	    logger.warn(sqle);
	    // Failures are logged and rethrown wrapped, while insertFunc only logs them.
	    throw new ApplicationException(sqle);
	} finally {
	    if (pstmt != null)
		try {
		    pstmt.close();
		} catch (SQLException sqlExcep) {
		    sqlExcep.printStackTrace();
		}
	    if (con != null)
		try {
		    con.close();
		} catch (SQLException sqlExcep) {
		    sqlExcep.printStackTrace();
		}
	}
    }

    /**
     * 将一个角色功能写入数据库。
     * @param func：角色功能
     */
    public void insertFunc(Function func) {
    	
    	// The in-memory list is updated only after the database insert. An SQLException below is
    	// only logged, and the list then stays without the id.
    	PreparedStatement pstmt = null;
    	Connection con = null;
	try {
	    con = ConnectionManager.getConnection();
	    pstmt = con.prepareStatement(INSERT_ROLEFUNCTION);
	    pstmt.setLong(1, id);
	    pstmt.setLong(2, func.getId());
	    pstmt.executeUpdate();
	    funcIDList.add(func.getId());
	} catch (SQLException sqlEx) {
	    logger.warn(sqlEx);
	} finally {
	    if (pstmt != null)
		try {
		    pstmt.close();
		} catch (SQLException sqlExcep) {
		    sqlExcep.printStackTrace();
		}

	    if (con != null)
		try {
		    con.close();
		} catch (SQLException sqlExcep) {
		    sqlExcep.printStackTrace();
		}
	}
    }

    /**
     * 将角色功能清单写入数据库。
     * @param newFuncIDList：角色功能清单。
     */
    public void insertFunc(LongList newFuncIDList) {
    	String sql = "";
    	Connection con = null;
        Statement stmt = null;
        	try {

        	    con = ConnectionManager.getConnection();
            	// All inserts go in one batch and are committed together. On an SQLException
            	// the batch is rolled back and the error is logged.
            	con.setAutoCommit(false);
            	// Each id becomes one INSERT statement with the function id first and the role id
            	// second; with an empty list no statement is added.
            	stmt =con.createStatement();
    		
    			for (int i = 0; i < newFuncIDList.size(); i++) {
    			    sql= "insert into sys_rolefunc(functionid,roleid)values("
    			    	+ newFuncIDList.get(i)+","+id+")";
    		    	stmt.addBatch(sql);
    			}
    			stmt.executeBatch();
    			con.commit();
    			// Ids are copied into funcIDList only after the commit, so a failed batch leaves
    			// the list untouched.
    			for (int i = 0; i < newFuncIDList.size(); i++) {
    		    	// 改变内存中的角色功能树结构
    		    	funcIDList.add(newFuncIDList.get(i));
    			}
        	} catch(SQLException sqlEx) {
        	    logger.warn(sqlEx);
        	    if (con != null) {
        		try {
        		    con.rollback();
        		} catch (SQLException rbEx) {
        		    logger.warn(rbEx);
        		}
        	    }
        	}finally{
        	    // Auto-commit is restored before the close so the connection is closed in
        	    // auto-commit mode; errors from this step and from closing the statement are
        	    // ignored.
        	    if (con != null) {
        		try {
					con.setAutoCommit(true);
				} catch (SQLException sqlEx) {
				}
        	    }
        	    if (stmt != null) {
        		try {
        		stmt.close();
        	    } catch (SQLException sqlEx) {
        	    }
        	}

        	    if (con != null)
        		try {
        		    con.close();
        		} catch (SQLException sqlExcep) {
        		    sqlExcep.printStackTrace();
        		}
        	}
    }
    
    /**
     * 将角色功能清单删除。
     * @param delFuncIDList：角色功能清单。
     */
    public void deleteFunc(LongList delFuncIDList) {
	String sql = "";
	try {
	    // The ids fill the IN clause through the list's toString(","), and the roleid condition
	    // limits the delete to this role.
	    sql="delete from sys_rolefunc where roleid= "+id+" and functionid in("+delFuncIDList.toString(",")+")";
	    DatabaseUtils.update(sql);
	    // 改变内存中的角色功能树结构
	    for (int i = 0; i < delFuncIDList.size(); i++) {
	    	// Memory changes only after the delete returns. If it throws, both the table and the
	    	// list stay as they were, and the error is logged.
	    	funcIDList.remove(delFuncIDList.get(i));
	    }
	} catch (SQLException sqlEx) {
	    logger.warn(sqlEx);
	}
    }

    /**
     * 将本角色信息保存到数据库中。
     * @throws ApplicationException
     */
    public void saveToDb() throws ApplicationException {
	Connection con = null;
	PreparedStatement pstmt = null;
	try {
	    con = ConnectionManager.getConnection();
	    pstmt = con.prepareStatement(SAVE_ROLE);
	    pstmt.setString(1, name);
	    pstmt.setInt(2, layer);
	    pstmt.setLong(3, parentID);
	    pstmt.setBoolean(4, hasChild);
	    pstmt.setInt(5, homepage);
	    pstmt.setString(6, note);
	    pstmt.setLong(7, id);
	    // Exactly one row must change; zero rows, meaning no Sys_Role row has this id, raise an
	    // ApplicationException that the SQLException handler does not catch.
	    if (pstmt.executeUpdate() == 1L) {
		    ; 
	    } else {
		throw new ApplicationException("修改角色失败！");
	    }
	} catch (SQLException sqle) {
	    logger.warn(sqle);
	    throw new ApplicationException("修改角色失败！", sqle);
	} finally {
	    if (pstmt != null)
		try {
		    pstmt.close();
		} catch (SQLException e) {
		    e.printStackTrace();
		    logger.warn(e);
		}
	    if (con != null)
		try {
		    con.close();
		} catch (SQLException e) {
		    e.printStackTrace();
		    logger.warn(e);
		}
	}
    }

    /**
     * 从数据库中删除本角色信息。
     * @throws ApplicationException
     */
    public void deleteFromDb() throws ApplicationException {
	Connection con = null;
	PreparedStatement pstmt = null;
	try {
	    con = ConnectionManager.getConnection();
	    con.setAutoCommit(false);
	    // The Sys_RoleFunc links go first and the role row second, in one transaction, so a
	    // failure after the first delete rolls both back.
	    pstmt = con.prepareStatement(DELETE_ROLEFUNCTION);
	    pstmt.setLong(1, id);
	    pstmt.executeUpdate();
	    // The first statement is closed here because pstmt is reassigned next; finally closes only
	    // the second one.
	    pstmt.close();

	    pstmt = con.prepareStatement(DELETE_ROLE);
	    pstmt.setLong(1, id);
	    pstmt.executeUpdate();
	    con.commit();
	} catch (SQLException sqle) {
	    logger.warn(sqle);
	    if (con != null)
		try {
		    con.rollback();
		} catch (SQLException rbEx) {
		    logger.warn(rbEx);
		}
	    // After the rollback the error is rethrown; this method leaves funcIDList and the other
	    // fields as they were.
	    throw new ApplicationException("删除角色失败！", sqle);
	} finally {
	    if (con != null)
		try {
		    con.setAutoCommit(true);
		} catch (SQLException sqlExcep) {
		    sqlExcep.printStackTrace();
		}
	    if (pstmt != null)
		try {
		    pstmt.close();
		} catch (SQLException sqlExcep) {
		    sqlExcep.printStackTrace();
		}

	    if (con != null)
		try {
		    con.close();
		} catch (SQLException sqlExcep) {
		    sqlExcep.printStackTrace();
		}
	}
    }

    /**
     * 从数据库中删除本角色指定功能。
     * @throws ApplicationException
     */
    public void deleteFromDb(long functionID) throws ApplicationException {
	Connection con = null;
	PreparedStatement pstmt = null;
	try {
	    con = ConnectionManager.getConnection();
	    // Only the Sys_RoleFunc row is removed here; funcIDList is left for the caller to update,
	    // as deleteFunction does.
	    pstmt = con.prepareStatement(DELETE_ROLEFUNCTION2);
	    pstmt.setLong(1, id);
	    pstmt.setLong(2,functionID);
	    pstmt.executeUpdate();
	} catch (SQLException sqle) {
	    logger.warn(sqle);
	    throw new ApplicationException("删除角色-功能失败！", sqle);
	} finally {
	    if (pstmt != null)
		try {
		    pstmt.close();
		} catch (SQLException sqlExcep) {
		    sqlExcep.printStackTrace();
		}

	    if (con != null)
		try {
		    con.close();
		} catch (SQLException sqlExcep) {
		    sqlExcep.printStackTrace();
		}
	}
    }

    /**
     * 获取角色名称。
     * @return 角色名称。
     */
    public String toString() {
	// Returns the name, so a role with no name yet prints as null.
	return name;
    }

    /**
     * Passes name and note through StringUtils.toGb2312 unless the encoding property is exactly
     * "false"; any other value, null included, leads to the conversion.
     */
    public void encoding() {
	//转换
        if ("false".equals(Globals.getProperty("encoding")))
        {
        	return;
        }
        
        name = StringUtils.toGb2312(name);
        note = StringUtils.toGb2312(note);
    }
    
    /*
     * 删除角色功能
     */
    public void deleteFunction(long functionID){
    	Function fun = null;
    	try {
			// The id leaves funcIDList only if the database delete did not throw; any exception is
			// printed and swallowed, so callers get no sign of a failure.
			this.deleteFromDb(functionID);
			this.funcIDList.remove(functionID);
    	} catch( Exception ex) {
    		ex.printStackTrace();
    	};

    	
    }

	/**
	 * 获取 cityID
	 * @return 返回 cityID。
	 */
	public int getCityID() {
		return cityID;
	}
	/**
	 * 设置 cityID
	 * @param cityID 要设置的 cityID。
	 */
	public void setCityID(int cityID) {
		this.cityID = cityID;
	}
}
