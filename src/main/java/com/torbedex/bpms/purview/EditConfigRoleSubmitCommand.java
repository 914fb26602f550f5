/*
 * Saves changes to an existing role configuration: the id parameter names the record, and roleID
 * and purview_area give its new values for Edit_Purview_Role. The role-configuration list page is
 * rebuilt afterwards.
 */
package com.torbedex.bpms.purview;

import com.torbedex.servlet.Command;
import com.torbedex.servlet.RequestHelper;

public class EditConfigRoleSubmitCommand implements Command
{
  public EditConfigRoleSubmitCommand()
  {
  }
  public String execute(RequestHelper helper) throws javax.servlet.ServletException,java.io.IOException, java.sql.SQLException
  {
	// 城市
    int city_id = helper.getCityId();
    // A missing id or roleID defaults to 0, and that 0 is passed on to Edit_Purview_Role
    // unchanged.
    long id = helper.getLongParameter("id",0);
    long role_id = helper.getLongParameter("roleID", 0);
    int purview_area = helper.getIntParameter("purview_area", 0);
    
    PurviewQueryRole pqr = new PurviewQueryRole(id,role_id,purview_area,city_id);
    PurviewQueryRoleManager pqrm = new PurviewQueryRoleManager();
    pqrm.Edit_Purview_Role(pqr);


    PurviewQueryRoleUtil util = new PurviewQueryRoleUtil(city_id);
    util.setPageSize(20);
    util.setCurrentPage(helper.getIntParameter("CurrentPage", 1));
    helper.setAttribute("INFOLIST", util.getInfoListByPage());
    helper.setAttribute("CURRENTPAGE", new Integer(util.getCurrentPage()));
    helper.setAttribute("TOTALPAGE", new Integer(util.getTotalPage()));
    helper.setAttribute("TOTALRECORD", new Integer(util.getRowCount()));
    return helper.getPage();
  }
}
