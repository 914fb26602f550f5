/*
 * Shows the role-configuration list for the logged-in user's city at twenty records a page. The
 * page number comes from CurrentPage, which defaults to 1.
 */
package com.torbedex.bpms.purview;

import com.torbedex.servlet.Command;
import com.torbedex.servlet.RequestHelper;

import java.io.IOException;
import java.sql.SQLException;

import javax.servlet.ServletException;

import org.apache.log4j.Logger;

public class ListConfigRoleViewCommand  implements Command {
    static Logger logger= Logger.getLogger(ListConfigRoleViewCommand.class);
    
  
	public ListConfigRoleViewCommand() {
		super();
		
	}

	/* (non-Javadoc)
	 * @see com.torbedex.servlet.Command#execute(com.torbedex.servlet.RequestHelper)
	 */
	public String execute(RequestHelper helper)
			throws ServletException, IOException, SQLException {
		int city_id = helper.getCityId();
       


		

		
		PurviewQueryRoleUtil util = new PurviewQueryRoleUtil(city_id);
		util.setPageSize(20);
		util.setCurrentPage(helper.getIntParameter("CurrentPage", 1));
		// getInfoListByPage must run before the three getters below, because only it computes the
		// row count and page total and clamps the current page.
		helper.setAttribute("INFOLIST", util.getInfoListByPage());
		helper.setAttribute("CURRENTPAGE", new Integer(util.getCurrentPage()));
		helper.setAttribute("TOTALPAGE", new Integer(util.getTotalPage()));
		helper.setAttribute("TOTALRECORD", new Integer(util.getRowCount()));
		return helper.getPage();
	}

}
