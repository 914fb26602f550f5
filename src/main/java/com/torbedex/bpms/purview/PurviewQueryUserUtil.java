/*
 * Pages through the purview_query_user rows of one city, whose city_id is given to the
 * constructor, for a list view. Callers set the page size and current page, then call
 * getInfoListByPage, which first counts matching rows to fill rowCount and totalPage and clamp
 * currentPage, then wraps the ordered query in nested ROWNUM selects to fetch a single page. Each
 * row becomes a PurviewQueryUser, and rows with purview_area 3 get ';'-separated flow ids and flow
 * names from FlowConfigManager. rowCount and totalPage hold the values of the last fetch.
 */
package com.torbedex.bpms.purview;

import com.torbedex.admin.FlowConfig;
import com.torbedex.admin.FlowConfigManager;
import com.torbedex.database.ConnectionManager;
import com.torbedex.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class PurviewQueryUserUtil
{
    static Logger logger = Logger.getLogger(PurviewQueryUserUtil.class);
    private int city_id;

    public PurviewQueryUserUtil()
    {
    }

    public PurviewQueryUserUtil(int city_id)
    {
        this.city_id = city_id;
    }

    int pageSize = 20;

    int rowCount = 0;

    int totalPage = 0;

    int currentPage = 0;

    int infoPageCount = 1;

    public void setPageSize(int pagesize)
    {
        pageSize = pagesize;
    }

    public int getTotalPage()
    {
        return totalPage;
    }

    public int getCurrentPage()
    {
        return currentPage;
    }

    public void setCurrentPage(int currentPage)
    {
        // Passing 0 selects the first page.
        this.currentPage = currentPage;
        if(this.currentPage == 0)
            this.currentPage = 1;
    }

    public ArrayList getInfoListByPage() throws SQLException, UnsupportedEncodingException
    {
    	ArrayList list=new ArrayList();
        // The 'where 1=1' lets each filter be appended as ' and ...' without checking whether it
        // is the first.
        String sqlcount = "select count(*) total from purview_query_user where 1=1";
        String sql = "select * from purview_query_user where 1=1";

        int columnNum = 0;
        int locity_id=0;

        sql+=" and city_id=?";
        sqlcount+=" and city_id=?";
        // columnNum counts placeholders as filters are added; locity_id keeps the city
        // placeholder's index, 1 here, and is used for both the count and the page statements.
        columnNum++;
        locity_id=columnNum;
        
      //按照ID降序排列
        sql+=" order by id desc";

        logger.info("SQL: " + sql);
        logger.info("SQLCOUNT: " + sqlcount);

        Connection con  = null;
        PreparedStatement pstmt  = null;
        PreparedStatement pstmtcount = null;
        ResultSet rscount = null;
        ResultSet rs = null;
        try
        {
        	con = ConnectionManager.getConnection();
            pstmtcount = con.prepareStatement(sqlcount);

            pstmtcount.setInt(locity_id, city_id);
            rscount = pstmtcount.executeQuery();

            if(rscount.next())
                rowCount = rscount.getInt("total");
            // Ceiling division: 45 rows with pageSize 20 give (45+19)/20 = 3 pages, and 0 rows
            // give 0 pages.
            totalPage = (rowCount + pageSize - 1) / pageSize;

            // A page past the end is pulled back to the last one; with no rows currentPage becomes
            // 0, so maxRow is 0, 'rownum <= 0' matches nothing and the list comes back empty.
            if(currentPage > totalPage)
                currentPage = totalPage;
            int minRow = 0;
            int maxRow = 0;

            // ROWNUM starts at 1: page 3 of size 20 gives minRow 40 and maxRow 60, so the outer
            // filter keeps r from 41 to 60.
            minRow = (currentPage - 1) * pageSize;
            maxRow = minRow + pageSize;

            String newsql = "";
            newsql += "SELECT * FROM (";
            newsql += "		SELECT A.*, rownum r FROM (";
            newsql += sql;
            // ROWNUM is assigned in the middle select after the inner ORDER BY, so it follows
            // descending id order; the outer select tests the alias r because ROWNUM itself cannot
            // take a lower bound.
            newsql += "		) A where rownum <= " + maxRow;
            newsql += "		) B ";
            newsql += "WHERE r >" + minRow;
            logger.info("newsql: " + newsql);
            pstmt = con.prepareStatement(newsql);
            
            pstmt.setInt(locity_id,city_id);

            rs = pstmt.executeQuery();
            PurviewQueryUser pqu = null;
            String flow_id = "";
            while(rs.next())
            {
            	pqu = new PurviewQueryUser();
            	pqu.setId(rs.getLong("id"));
            	pqu.setUser_id(rs.getString("user_id"));
            	pqu.setUser_name(rs.getString("user_name"));
            	pqu.setPurview_area(rs.getInt("purview_area"));
            	// flow_id is first copied raw, so rows outside area 3 keep their stored form; for
            	// area 3 it is replaced below by the ';'-separated ids.
            	flow_id = rs.getString("flow_id"); 
				pqu.setFlow_id(flow_id);
            	pqu.setCity_id(rs.getInt("city_id"));
            	
            	if(rs.getInt("purview_area") == 3)
				{
            		String flowIds = rs.getString("flow_id");
					flowIds = flowIds.replace('\'', ' ');
					String[] flowId = StringUtils.split(flowIds, ",");
					String flowName = "";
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
            	
            	list.add(pqu);
            }
        }
        catch(Exception sqle)
        {
            logger.warn(sqle);
            sqle.printStackTrace();
            if(sqle instanceof SQLException)
                throw (SQLException) sqle;
        }
        finally
        {
            // Each result set and statement is closed in its own try before the connection, so one
            // failed close does not skip the rest.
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

            if(rscount != null)
                try
                {
                    rscount.close();
                }
                catch (SQLException e)
                {
                    logger.warn(e.toString());
                }
            if(pstmtcount != null)
                try
                {
                    pstmtcount.close();
                }
                catch (SQLException e)
                {
                    logger.warn(e.toString());
                }
            if (con != null)
                try {
                    con.close();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

        }

        return list;
    }

    public int getRowCount()
    {
        return rowCount;
    }
}
