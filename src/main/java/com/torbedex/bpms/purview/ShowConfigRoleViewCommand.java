/*
 * Fetches one PurviewQueryRole for the request's id parameter, which defaults to 0, through
 * PurviewQueryRoleManager. The role is stored as request attribute "pqr", and the helper's page is
 * returned for rendering.
 */
package com.torbedex.bpms.purview;

import com.torbedex.servlet.Command;
import com.torbedex.servlet.RequestHelper;

import javax.servlet.ServletException;

import org.apache.log4j.Logger;

public class ShowConfigRoleViewCommand implements Command
{
    static Logger logger = Logger.getLogger(ShowConfigRoleViewCommand.class);
 
    public ShowConfigRoleViewCommand()
    {

    }

    public String execute(RequestHelper helper) throws ServletException
    {
        helper.getCityId();
        long id = helper.getLongParameter("id", 0);

        PurviewQueryRoleManager pqrm = new PurviewQueryRoleManager();
        PurviewQueryRole pqr = pqrm.Fnd_Purview_Role(id);
        
        helper.setAttribute("pqr", pqr);
        return helper.getPage();
    }
}
