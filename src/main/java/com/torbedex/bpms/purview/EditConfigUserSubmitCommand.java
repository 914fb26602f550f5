/*
 * Saves changes to an existing user configuration. It takes the record id, user id, name, area and
 * the selected SelectedPerson values and passes them to Edit_Purview_User. It then rebuilds the
 * paged user-configuration list for the city.
 */
package com.torbedex.bpms.purview;

import com.torbedex.servlet.Command;
import com.torbedex.servlet.RequestHelper;

public class EditConfigUserSubmitCommand implements Command
{
  public EditConfigUserSubmitCommand()
  {
  }
  public String execute(RequestHelper helper) throws javax.servlet.ServletException,java.io.IOException, java.sql.SQLException
  {
	// 城市
    int city_id = helper.getCityId();
    String user_id = "";
    user_id = helper.getParameter("user_id","");
    // An empty user_id falls back to the user_id_edit parameter, so either field can carry the
    // user id; when both are missing the record is saved with an empty user id.
    if(user_id.equals("")){
    	user_id = helper.getParameter("user_id_edit","");
    }
    String user_name = helper.getParameter("user_name", "");
    long id = helper.getLongParameter("id",0);
    
    int purview_area = helper.getIntParameter("purview_area", 0);
    String[] flow_id2 = helper.getParameters("SelectedPerson");
    String temp_flow_id = "";
    // Joined with commas in request order, e.g. {"3","4"} becomes "3,4"; no selection gives an
    // empty string.
    for (int i = 0; i < flow_id2.length; i++) {
      temp_flow_id += flow_id2[i];
      if (i < flow_id2.length - 1) {
          temp_flow_id += ",";
      }
    }
    String flow_id = temp_flow_id;
    String error = "";
    // The id parameter, defaulting to 0, picks the record to overwrite, and the error attribute
    // stays empty.
    PurviewQueryUser pqu = new PurviewQueryUser(id,user_id,user_name,purview_area,flow_id,city_id);
    PurviewQueryUserManager pqum = new PurviewQueryUserManager();
    pqum.Edit_Purview_User(pqu);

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
