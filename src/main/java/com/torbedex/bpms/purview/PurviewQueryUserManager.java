/*
 * Reads and writes rows of the purview_query_user table over JDBC, taking one connection per call
 * from ConnectionManager and closing it in a finally block. Adding, editing and deleting bind the
 * fields of a PurviewQueryUser, or an id, into a prepared statement. The lookup by id builds a
 * PurviewQueryUser from the matching row and, for purview_area 3, rewrites the stored flow id list
 * into ';'-separated ids and flow names through FlowConfigManager. SQL errors are logged and not
 * passed on, so each method returns normally whether or not its statement ran.
 */
package com.torbedex.bpms.purview;

import com.torbedex.SequenceManager;
import com.torbedex.admin.FlowConfig;
import com.torbedex.admin.FlowConfigManager;
import com.torbedex.database.ConnectionManager;
import com.torbedex.util.StringUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class PurviewQueryUserManager
{
    static Logger logger = Logger.getLogger(PurviewQueryUserManager.class);

    public PurviewQueryUserManager()
    {
    }

	//增加用户用权限
	public void Add_Purview_User(PurviewQueryUser pqu)
	{
        // The new row's id comes from SequenceManager.nextID(), so any id already set on pqu is
        // ignored here.
        String sql = "insert into purview_query_user(id,user_id,user_name,purview_area,flow_id,city_id) values(?, ?, ?, ?, ?, ?)";
        Connection conn = null;
        PreparedStatement pstmt = null;

        try
        {
            conn = ConnectionManager.getConnection();
            pstmt = conn.prepareStatement(sql);
            // The running index i ties setter order to the column order of the insert; reordering
            // one without the other shifts values into the wrong columns.
            int i = 1;
            pstmt.setLong(i++, SequenceManager.nextID());
            pstmt.setString(i++, pqu.getUser_id());
            pstmt.setString(i++, pqu.getUser_name());
            pstmt.setInt(i++, pqu.getPurview_area());
            pstmt.setString(i++, pqu.getFlow_id());
            pstmt.setInt(i++, pqu.getCity_id());
            pstmt.execute();
        }
        catch(SQLException sqle)
        {
            logger.warn(sqle);
            sqle.printStackTrace();
        }
        finally
        {
            // The statement is closed before its connection, each in its own try, so a failure
            // closing one still lets the other close.
            if(pstmt != null)
                try
                {
                    pstmt.close();
                }
                catch (SQLException e)
                {
                    logger.warn(e.toString());
                }
			if (conn != null)
                try
                {
					conn.close();
				}
                catch (Exception e)
                {
					e.printStackTrace();
				}
        }
	}

	//编辑用户用权限
	public void Edit_Purview_User(PurviewQueryUser pqu)
	{
		String sql = "";
		// When purview_area is 3 and flow_id is empty, the shorter update is used, which leaves
		// the stored flow_id as it is instead of blanking it.
		if(pqu.getPurview_area() == 3 && pqu.getFlow_id().equals(""))
			sql = "update purview_query_user set user_id=?,user_name=?,purview_area=?,city_id=? where id=?";
		else
			sql = "update purview_query_user set user_id=?,user_name=?,purview_area=?,flow_id=?,city_id=? where id=?";

		Connection conn = null;
		PreparedStatement pstmt = null;
		try
		{
			conn = ConnectionManager.getConnection();
			pstmt = conn.prepareStatement(sql);
			int i = 1;
			pstmt.setString(i++, pqu.getUser_id());
			pstmt.setString(i++, pqu.getUser_name());
			pstmt.setInt(i++, pqu.getPurview_area());
			
			// This test must match the one that chose the SQL, because the shorter update has one
			// placeholder fewer: there city_id binds to index 4 and id to 5, otherwise to 5 and 6.
			if(pqu.getPurview_area() == 3 && pqu.getFlow_id().equals(""))
			{
			}
			else
				pstmt.setString(i++, pqu.getFlow_id());
	
			pstmt.setInt(i++, pqu.getCity_id());
            pstmt.setLong(i++, pqu.getId());
			pstmt.execute();
		}
		catch(SQLException sqle)
		{
			logger.warn(sqle);
			sqle.printStackTrace();
		}
		finally
		{
			if(pstmt != null)
				try
				{
					pstmt.close();
				}
				catch (SQLException e)
				{
					logger.warn(e.toString());
				}
			if (conn != null)
                try
                {
					conn.close();
				}
                catch (Exception e)
                {
					e.printStackTrace();
				}
		}
	}

	//删除用户用权限
	public void Del_Purview_User(long id)
	{
		String sql = "delete from purview_query_user where id=?";

		Connection conn = null;
		PreparedStatement pstmt = null;
		try
		{
			conn = ConnectionManager.getConnection();
			pstmt = conn.prepareStatement(sql);
			pstmt.setLong(1, id);
			pstmt.execute();
		}
		catch(SQLException sqle)
		{
			logger.warn(sqle);
			sqle.printStackTrace();
		}
		finally
		{
			if(pstmt != null)
				try
				{
					pstmt.close();
				}
				catch (SQLException e)
				{
					logger.warn(e.toString());
				}
			if (conn != null)
                try
                {
					conn.close();
				}
                catch (Exception e)
                {
					e.printStackTrace();
				}
		}
	}

	//根据id查询用户权限对象
	public PurviewQueryUser Fnd_Purview_User(long id)
	{
		// Returns null when no row has this id.
		String sql = "select id,user_id,user_name,purview_area,flow_id,city_id from purview_query_user where id=?";

		Connection conn = null;
		PreparedStatement pstmt = null;
		PurviewQueryUser pqu = null;
		ResultSet rs = null;
		try
		{
			conn = ConnectionManager.getConnection();
			pstmt = conn.prepareStatement(sql);
			pstmt.setLong(1, id);
			rs = pstmt.executeQuery();
			
			if(rs.next())
			{
				pqu = new PurviewQueryUser();
				pqu.setId(rs.getLong("id"));
				pqu.setUser_id(rs.getString("user_id"));
				pqu.setUser_name(rs.getString("user_name"));
				pqu.setPurview_area(rs.getInt("purview_area"));
				
				// Only for purview_area 3 are flow_id and flow_name filled in; for other areas
				// both stay unset on the returned object.
				if(rs.getInt("purview_area") == 3)
				{
					String flowIds = rs.getString("flow_id");
					// Quotes become spaces and each piece from StringUtils.split on ',' is trimmed
					// before parsing; for example, pieces ' 12 ' and ' 15 ' give flow_id "12;15;"
					// and a flow_name holding both flow names, each followed by ';'.
					flowIds = flowIds.replace('\'', ' ');
					String[] flowId = StringUtils.split(flowIds, ",");
					String flowName = "";
					// flowIds is reused as the output, so it is cleared only after the split has
					// consumed the raw value.
					flowIds = "";
					for(int i = 0; i < flowId.length; i++)
					{
						int flow_id1 = Integer.parseInt(flowId[i].trim());
						FlowConfig flowConfig = FlowConfigManager.getFlowConfig(flow_id1);
						flowIds += flow_id1 + ";";
                        flowName += flowConfig.getFlowName() + ";";
					}
					pqu.setFlow_id(flowIds);
					pqu.setFlow_name(flowName);
                }
				
				pqu.setCity_id(rs.getInt("city_id"));
			}
		}
		catch(SQLException sqle)
		{
			logger.warn(sqle);
			sqle.printStackTrace();
		}
		finally
		{
			if(rs != null)
                try
                {
					rs.close();
                }
                catch (SQLException e)
                {
					logger.warn(e.toString());
				}
			if(pstmt != null)
				try
				{
					pstmt.close();
				}
				catch (SQLException e)
				{
					logger.warn(e.toString());
				}
			if (conn != null)
                try
                {
					conn.close();
				}
                catch (Exception e)
                {
					e.printStackTrace();
				}
		}
		return pqu;
    }
}
