/*
 * Loads the user configuration named by the id parameter and puts it in the pqu attribute for the
 * edit form; a missing id is passed to Fnd_Purview_User as 0.
 */
package com.torbedex.bpms.purview;

import com.torbedex.servlet.Command;
import com.torbedex.servlet.RequestHelper;

import javax.servlet.ServletException;

import org.apache.log4j.Logger;

public class EditConfigUserViewCommand implements Command
{
	 static Logger logger= Logger.getLogger(EditConfigUserViewCommand.class);
	 
	 
	  public EditConfigUserViewCommand()
	  {
	  }
	  public String execute(RequestHelper helper) throws ServletException
	  {
	    helper.getCityId();
	    long id = helper.getLongParameter("id", 0);

	    helper.getLoginUser();
	    
	    PurviewQueryUserManager pqum = new PurviewQueryUserManager();
	    PurviewQueryUser pqu = pqum.Fnd_Purview_User(id);
	    helper.setAttribute("pqu", pqu);

	    return helper.getPage();
	  }
}
