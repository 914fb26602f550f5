/*
 * Prepares the add-role-configuration form. It looks up the logged-in user's role through
 * UserManager and RoleManager and renders a role selection list with JspMethod.showRoleList into
 * the user_role attribute. The user's own role id is the selected value.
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
 * <p>Description: 添加角色配置</p>
 */

public class AddConfigRoleViewCommand implements Command
{
	static Logger logger= Logger.getLogger(AddConfigRoleViewCommand.class);
	public String execute(RequestHelper helper) throws ServletException
	{
		helper.getCityId();
		User user = helper.getLoginUser();
		helper.getParameter("roleID", "0");
		String user_role = "";
		try
		{
			// 展示角色列表
			Role role = null;
			role = RoleManager.getRole(UserManager.getUser(user.getId())
					.getRoleID());
			user_role = JspMethod.showRoleList(role, user.getRoleID(), 1);
		}
		catch (Exception e)
		{
			// Any failure in the lookup is only logged and the form still renders, with user_role
			// left as an empty string.
			logger.error("Failed to build role list for login user", e);
		}
		helper.setAttribute("user_role", user_role);
		return helper.getPage();
	}
}
