/*
 * Loads one role configuration by id for the edit form and builds the role selection list. The
 * selected entry is the roleID request parameter if present, else the role id stored in the
 * record.
 */
package com.torbedex.bpms.purview;

import com.torbedex.admin.JspMethod;
import com.torbedex.admin.Role;
import com.torbedex.admin.RoleManager;
import com.torbedex.admin.User;
import com.torbedex.admin.UserManager;
import com.torbedex.servlet.Command;
import com.torbedex.servlet.RequestHelper;

import javax.servlet.ServletException;

import org.apache.log4j.Logger;

/**
 * <p>Title: BPMS</p>
 * <p>Description: 编辑角色配置</p>
 */

public class EditConfigRoleViewCommand implements Command
{
	static Logger logger= Logger.getLogger(EditConfigRoleViewCommand.class);
	public String execute(RequestHelper helper) throws ServletException
	{
		helper.getCityId();
		long id = helper.getLongParameter("id", 0);
		User user = helper.getLoginUser();
		
		PurviewQueryRoleManager pqrm = new PurviewQueryRoleManager();
		PurviewQueryRole pqr = pqrm.Fnd_Purview_Role(id);
		// The stored role id is only the default, so a request roleID wins: with a stored 5 and
		// roleID=8, role 8 is shown as selected.
		long roleID = helper.getLongParameter("roleID", pqr.getRole_id());

		String user_role = "";
		try
		{
			// 展示角色列表
			Role role = null;
			role = RoleManager.getRole(UserManager.getUser(user.getId()).getRoleID());
			user_role = JspMethod.showRoleList(role, roleID, 1);
		}
		catch (Exception e)
		{
			// A failed lookup is only logged; the form still renders with an empty user_role, and
			// pqr is set either way.
			logger.error("Failed to build role list for role config " + id, e);
		}
		helper.setAttribute("user_role", user_role);
		helper.setAttribute("pqr", pqr);
		return helper.getPage();
	}
}
