/*
 * Shows the add-user-configuration form without reading the request or setting any attributes; it
 * only returns the page chosen by the helper.
 */
package com.torbedex.bpms.purview;

import com.torbedex.servlet.Command;
import com.torbedex.servlet.RequestHelper;

import javax.servlet.ServletException;

import org.apache.log4j.Logger;

public class AddConfigUserViewCommand implements Command
{
	  static Logger logger= Logger.getLogger(AddConfigUserViewCommand.class);
	  
	  
	  public AddConfigUserViewCommand()
	  {
	  }
	  public String execute(RequestHelper helper) throws ServletException
	  {

	    return helper.getPage();
	  }
}
