/*
 * Shows the user-configuration list for the logged-in user's city at twenty records a page. The
 * page number comes from CurrentPage, which defaults to 1, and the list plus paging figures go
 * into request attributes for the page.
 */
package com.torbedex.bpms.purview;

import com.torbedex.servlet.Command;
import com.torbedex.servlet.RequestHelper;

import java.io.IOException;
import java.sql.SQLException;

import javax.servlet.ServletException;

import org.apache.log4j.Logger;

public class ListConfigUserViewCommand implements Command  {
	
	 static Logger logger= Logger.getLogger(ListConfigRoleViewCommand.class);

	public ListConfigUserViewCommand() {
		super();
	}

	public String execute(RequestHelper helper)
			throws ServletException, IOException, SQLException {
		int city_id = helper.getCityId();

		
		PurviewQueryUserUtil util = new PurviewQueryUserUtil(city_id);
		util.setPageSize(20);
		util.setCurrentPage(helper.getIntParameter("CurrentPage", 1));
		helper.setAttribute("INFOLIST", util.getInfoListByPage());
		helper.setAttribute("CURRENTPAGE", new Integer(util.getCurrentPage()));
		helper.setAttribute("TOTALPAGE", new Integer(util.getTotalPage()));
		helper.setAttribute("TOTALRECORD", new Integer(util.getRowCount()));
		return helper.getPage();
	}

}
