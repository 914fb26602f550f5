/*
 * Deletes the user configurations whose ids arrive as repeated id parameters, one Del_Purview_User
 * call per id. It then reloads the paged user-configuration list for the user's city.
 */
package com.torbedex.bpms.purview;

import com.torbedex.servlet.Command;
import com.torbedex.servlet.RequestHelper;

import org.apache.log4j.Logger;

public class DelConfigUserSubmitCommand implements Command{

    static Logger logger= Logger.getLogger(DelConfigUserSubmitCommand.class);

	public String execute(RequestHelper helper) throws javax.servlet.ServletException, java.io.IOException, java.sql.SQLException
	{
		int city_id = helper.getCityId();
		String ids [] = helper.getParameters("id");
		for(int i = 0 ; i < ids.length ; i++){
			// Each id must be a decimal long; a non-numeric value throws NumberFormatException and
			// ends the request after the earlier ids were already passed to the delete.
			long id = Long.parseLong(ids[i]);
			PurviewQueryUserManager pqum = new PurviewQueryUserManager();
			pqum.Del_Purview_User(id);
		}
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
