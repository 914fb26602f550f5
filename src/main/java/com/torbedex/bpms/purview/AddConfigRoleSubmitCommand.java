/*
 * Handles the submit of a new role configuration. It reads the role, area and city from the
 * request and stores a record only when Check_Purview_Role returns true for that role. It then
 * rebuilds the paged role-configuration list for the city.
 */
package com.torbedex.bpms.purview;

import com.torbedex.servlet.Command;
import com.torbedex.servlet.RequestHelper;

public class AddConfigRoleSubmitCommand implements Command
{
  public AddConfigRoleSubmitCommand()
  {
  }
  public String execute(RequestHelper helper) throws javax.servlet.ServletException,java.io.IOException, java.sql.SQLException
  {
	// 城市
    int city_id = helper.getCityId();
    long role_id = helper.getLongParameter("roleID", 0);
    int purview_area = helper.getIntParameter("purview_area", 0);
    
    String error = "";
    PurviewQueryRole pqr = new PurviewQueryRole(0,role_id,purview_area,city_id);
    PurviewQueryRoleManager pqrm = new PurviewQueryRoleManager();
    // A false result leaves the record unsaved and puts a duplicate-configuration message into the
    // error attribute instead, while the list below is still rebuilt.
    boolean  check = pqrm.Check_Purview_Role(role_id);
   if(check)
   {
    pqrm.Add_Purview_Role(pqr);
   }else
   {
	   error="此角色已配置,请不要重复配置.";
   }

    PurviewQueryRoleUtil util = new PurviewQueryRoleUtil(city_id);
    util.setPageSize(20);
    util.setCurrentPage(helper.getIntParameter("CurrentPage", 1));
    helper.setAttribute("error", error);
    helper.setAttribute("INFOLIST", util.getInfoListByPage());
    helper.setAttribute("CURRENTPAGE", new Integer(util.getCurrentPage()));
    helper.setAttribute("TOTALPAGE", new Integer(util.getTotalPage()));
    helper.setAttribute("TOTALRECORD", new Integer(util.getRowCount()));
    return helper.getPage();
  }
}
