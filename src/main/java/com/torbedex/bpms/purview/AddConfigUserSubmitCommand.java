/*
 * Handles the submit of a new user configuration. It packs the user id, name, area, city and the
 * selected SelectedPerson values into one record and adds it. It then rebuilds the paged
 * user-configuration list for the city.
 */
package com.torbedex.bpms.purview;

import com.torbedex.servlet.Command;
import com.torbedex.servlet.RequestHelper;

public class AddConfigUserSubmitCommand implements Command
{
  public AddConfigUserSubmitCommand()
  {
  }
  public String execute(RequestHelper helper) throws javax.servlet.ServletException,java.io.IOException, java.sql.SQLException
  {
	// 城市
    int city_id = helper.getCityId();
    String user_id = helper.getParameter("user_id","");
    String user_name = helper.getParameter("user_name", "");
    int purview_area = helper.getIntParameter("purview_area", 0);
    String[] flow_id2 = helper.getParameters("SelectedPerson");
    String temp_flow_id = "";
    // The selected values are joined with commas in request order, e.g. {"7","9","12"} becomes
    // "7,9,12"; a single value gives no comma and an empty array gives an empty string.
    for (int i = 0; i < flow_id2.length; i++) {
      temp_flow_id += flow_id2[i];
      if (i < flow_id2.length - 1) {
          temp_flow_id += ",";
      }
    }
    String flow_id = temp_flow_id; 
    String error = "";
    PurviewQueryUser pqu = new PurviewQueryUser(0,user_id,user_name,purview_area,flow_id,city_id);
    PurviewQueryUserManager pqum = new PurviewQueryUserManager();
    // Unlike the role submit, the record is added with no prior check, so the error attribute set
    // below is always empty.
    pqum.Add_Purview_User(pqu);

    PurviewQueryUserUtil util = new PurviewQueryUserUtil(city_id);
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
