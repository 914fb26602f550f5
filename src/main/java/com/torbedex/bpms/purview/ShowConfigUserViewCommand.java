/*
 * Fetches one PurviewQueryUser for the request's id parameter, which defaults to 0, through
 * PurviewQueryUserManager and stores it as request attribute "pqu", which is null when no row
 * matches. The helper's page is then returned for rendering.
 */
package com.torbedex.bpms.purview;

import com.torbedex.servlet.Command;
import com.torbedex.servlet.RequestHelper;

import javax.servlet.ServletException;

import org.apache.log4j.Logger;

public class ShowConfigUserViewCommand implements Command
{
    static Logger logger = Logger.getLogger(ShowConfigUserViewCommand.class);
 
    public ShowConfigUserViewCommand()
    {

    }

    public String execute(RequestHelper helper) throws ServletException
    {
        helper.getCityId();
        long id = helper.getLongParameter("id", 0);

        PurviewQueryUserManager pqum = new PurviewQueryUserManager();
        PurviewQueryUser pqu = pqum.Fnd_Purview_User(id);
        
        helper.setAttribute("pqu", pqu);
        return helper.getPage();
    }
}
