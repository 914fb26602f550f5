/*
 * Maps PurviewQueryRole fields to purview_query_role columns for check, insert, update, delete and
 * lookup by id. The instance keeps no state besides the shared static logger, so calls can come in
 * any order. Check_Purview_Role only counts rows, leaving the decision to add to its caller.
 * Fnd_Purview_Role also fills role_name through RoleManager, which the insert and update never
 * write.
 */
package com.torbedex.bpms.purview;

import com.torbedex.ApplicationException;
import com.torbedex.SequenceManager;
import com.torbedex.admin.RoleManager;
import com.torbedex.database.ConnectionManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Data access for rows of purview_query_role. Each method opens its own connection and closes it
 * before returning. SQL errors are logged, not rethrown.
 */
public class PurviewQueryRoleManager
{
	static Logger logger = Logger.getLogger(PurviewQueryRoleManager.class);

	public PurviewQueryRoleManager()
	{
	}

	/**
	 * Returns true when no row exists yet for this role, in any city, so the role may be added.
	 * Returns false when a row exists or the check fails.
	 */
	public boolean Check_Purview_Role(long role_id)
	{
		String sql = "select count(*) total from purview_query_role where role_id=?";

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// A count(*) query always returns one row, so this default of false normally survives only
		// when the query throws.
		boolean check = false;
		try
		{
			conn = ConnectionManager.getConnection();
			pstmt = conn.prepareStatement(sql);
			pstmt.setLong(1, role_id);
			rs = pstmt.executeQuery();
			if (rs.next())
				check = rs.getInt("total") == 0;
		}
		catch (SQLException sqle)
		{
			logger.warn(sqle);
			sqle.printStackTrace();
		}
		finally
		{
			// Runs on success and on failure alike, so the connection is handed back even when the
			// query throws.
			ConnectionManager.closeObject(logger, conn, pstmt, rs);
		}
		return check;
	}

	//增加角色权限
	public void Add_Purview_Role(PurviewQueryRole pqr)
	{
		// The id column comes from SequenceManager.nextID, not from pqr.getId, so any id set on
		// pqr is ignored and the caller is not told the new one.
		String sql = "insert into purview_query_role(id,role_id,purview_area,city_id) values(?, ?, ?, ?)";

		Connection conn = null;
		PreparedStatement pstmt = null;
		try
		{
			conn = ConnectionManager.getConnection();
			pstmt = conn.prepareStatement(sql);
			// The index counts up with each set call, so the calls must follow the column order in
			// the SQL: id, role_id, purview_area, city_id.
			int i = 1;
			pstmt.setLong(i++, SequenceManager.nextID());
			pstmt.setLong(i++, pqr.getRole_id());
			pstmt.setInt(i++, pqr.getPurview_area());
			pstmt.setInt(i++, pqr.getCity_id());
			pstmt.execute();
		}
		catch (SQLException sqle)
		{
			// The method still returns normally, so a caller cannot tell that the insert failed.
			logger.warn(sqle);
			sqle.printStackTrace();
		}
		finally
		{
			ConnectionManager.closeObject(logger, conn, pstmt, null);
		}
	}

	//编辑角色权限
	public void Edit_Purview_Role(PurviewQueryRole pqr)
	{
		String sql = "update purview_query_role set role_id=?,purview_area=?,city_id=? where id=?";

		Connection conn = null;
		PreparedStatement pstmt = null;
		try
		{
			conn = ConnectionManager.getConnection();
			pstmt = conn.prepareStatement(sql);
			int i = 1;
			pstmt.setLong(i++, pqr.getRole_id());
			pstmt.setInt(i++, pqr.getPurview_area());
			pstmt.setInt(i++, pqr.getCity_id());
			// Placeholder 4 is the where-clause id; an id with no row updates nothing and raises
			// no error.
			pstmt.setLong(i++, pqr.getId());
			pstmt.execute();
		}
		catch (SQLException sqle)
		{
			logger.warn(sqle);
			sqle.printStackTrace();
		}
		finally
		{
			ConnectionManager.closeObject(logger, conn, pstmt, null);
		}
	}

	//删除角色权限
	public void Del_Purview_Role(long id)
	{
		String sql = "delete from purview_query_role where id=?";

		Connection conn = null;
		PreparedStatement pstmt = null;
		try
		{
			conn = ConnectionManager.getConnection();
			pstmt = conn.prepareStatement(sql);
			// Deleting an id that has no row affects nothing and reports nothing.
			pstmt.setLong(1, id);
			pstmt.execute();
		}
		catch (SQLException sqle)
		{
			logger.warn(sqle);
			sqle.printStackTrace();
		}
		finally
		{
			ConnectionManager.closeObject(logger, conn, pstmt, null);
		}
	}

	/**
	 * Returns the row with this id, with role_name filled from RoleManager, or null when no row
	 * matches. role_name stays null when the role is unknown.
	 */
	public PurviewQueryRole Fnd_Purview_Role(long id)
	{
		String sql = "select id,role_id,purview_area,city_id from purview_query_role where id=?";

		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// Stays null when no row matches and also when the query throws, so null alone does not
		// tell the two apart.
		PurviewQueryRole pqr = null;
		try
		{
			conn = ConnectionManager.getConnection();
			pstmt = conn.prepareStatement(sql);
			pstmt.setLong(1, id);
			rs = pstmt.executeQuery();
			if (rs.next())
			{
				pqr = new PurviewQueryRole();
				pqr.setId(rs.getLong("id"));
				pqr.setRole_id(rs.getLong("role_id"));
				pqr.setPurview_area(rs.getInt("purview_area"));
				pqr.setCity_id(rs.getInt("city_id"));
				try
				{
					// The inner catch keeps a failed role lookup from throwing away the row
					// already read.
					pqr.setRole_name(RoleManager.getRole(pqr.getRole_id()).getName());
				}
				catch (ApplicationException e)
				{
					logger.warn(e);
				}
			}
		}
		catch (SQLException sqle)
		{
			logger.warn(sqle);
			sqle.printStackTrace();
		}
		finally
		{
			ConnectionManager.closeObject(logger, conn, pstmt, rs);
		}
		return pqr;
	}
}
