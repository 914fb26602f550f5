<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<% String functionNo = "00000103"; %>
<%@ include file="/WEB-INF/jsp/admin/admin.jspf" %>
<%@ include file="/WEB-INF/jsp/admin/functionPath.jspf" %>
<%--
	Roles (RoleManager) and their functions (RoleFunctionManager): role tree, add a child role,
	edit, delete; the functions the role holds (tick to remove) and those the operator's role
	holds that it lacks (tick to add). JspMethod builds the trees and links back here with id,
	selectFunctionID and selectNonFunctionID.
--%>
<%
	long id = helper.getLongParameter("id", 1);
	long selectFunctionID = helper.getLongParameter("selectFunctionID", 0);
	long selectNonFunctionID = helper.getLongParameter("selectNonFunctionID", 0);
	if (post)
	{
		try
		{
			Role role = RoleManager.getRole(id);
			if ("add".equals(action))
			{
				Role child = new Role();
				child.setName(helper.getParameter("name", ""));
				child.setNote(helper.getParameter("note", ""));
				child.setParentID(id);
				child.setLayer(role.getLayer() + 1);
				RoleManager.createRole(child, loginUser.getId(), loginUser.getName(), loginUser.getGroupID(), loginGroupName, request);
				message = "Role " + child.getName() + " added (ID " + child.getId() + ").";
				id = child.getId();
			}
			else if ("edit".equals(action))
			{
				role.setName(helper.getParameter("name", ""));
				role.setNote(helper.getParameter("note", ""));
				RoleManager.updateRole(role, loginUser.getId(), loginUser.getName(), loginUser.getGroupID(), loginGroupName, request);
				message = "Role " + role.getName() + " saved.";
			}
			else if ("delete".equals(action))
			{
				RoleManager.deleteRole(role, loginUser.getId(), loginUser.getName(), loginUser.getGroupID(), loginGroupName, request);
				message = "Role " + role.getName() + " deleted.";
				id = role.getParentID();
			}
			else if ("addFunction".equals(action))
			{
				RoleFunctionManager.addSelectedFunction(loginUser.getRoleID(), id, ids(helper.getParameters("functionAddSelect")),
						loginUser.getId(), loginUser.getName(), loginUser.getGroupID(), loginGroupName, request, cityID);
				message = "Functions added to role " + role.getName() + ".";
			}
			else if ("removeFunction".equals(action))
			{
				RoleFunctionManager.removeSelectedFunction(id, ids(helper.getParameters("functionRemoveSelect")),
						loginUser.getId(), loginUser.getName(), loginUser.getGroupID(), loginGroupName, request, cityID);
				message = "Functions removed from role " + role.getName() + ".";
			}
		}
		catch (Exception e)
		{
			message = "Failed: " + e.getMessage();
		}
	}
	Role root = RoleManager.getRole(1);
	Role role = RoleManager.getRole(id);
	Iterator rolePath = RoleManager.getParentToChildPath(1, id);
	rolePath.next(); // the root role itself
	Function rootFunction = FunctionManager.getFunction(1);
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Roles</title>
</head>
<body>
<%@ include file="/WEB-INF/jsp/admin/top.jspf" %>
<h1>Roles and their functions</h1>
<table><tr><td valign="top" width="25%">
<div><b><a href="roles.jsp?id=1"><%= h(root.getName()) %></a></b></div>
<%= JspMethod.showRoleTree(root, rolePath, 1, id) %>
</td><td valign="top">
<h2>Role <%= h(role.getName()) %> (ID <%= role.getId() %>)</h2>
<form method="post" action="roles.jsp"><input type="hidden" name="id" value="<%= id %>"><input type="hidden" name="action" value="edit">
Name <input name="name" value="<%= h(role.getName()) %>"> Note <input name="note" value="<%= h(role.getNote()) %>"> <input type="submit" value="Save"></form>
<% if (role.getParentID() != 0) { %>
<form method="post" action="roles.jsp"><input type="hidden" name="id" value="<%= id %>"><input type="hidden" name="action" value="delete"><input type="submit" value="Delete this role"></form>
<% } %>
<h3>Add a role under <%= h(role.getName()) %></h3>
<form method="post" action="roles.jsp"><input type="hidden" name="id" value="<%= id %>"><input type="hidden" name="action" value="add">
Name <input name="name"> Note <input name="note"> <input type="submit" value="Add"></form>
<table><tr><td valign="top">
<h3>Functions of the role</h3>
<form method="post" action="roles.jsp"><input type="hidden" name="id" value="<%= id %>"><input type="hidden" name="action" value="removeFunction">
<%= JspMethod.showFunctionTree(loginUser, rootFunction, functionPath(selectFunctionID), 0, selectFunctionID, role, true) %>
<input type="submit" value="Remove ticked"></form>
</td><td valign="top">
<h3>Functions to add</h3>
<form method="post" action="roles.jsp"><input type="hidden" name="id" value="<%= id %>"><input type="hidden" name="action" value="addFunction">
<%= JspMethod.showFunctionTree(loginUser, rootFunction, functionPath(selectNonFunctionID), 0, selectNonFunctionID, role, false) %>
<input type="submit" value="Add ticked"></form>
</td></tr></table>
</td></tr></table>
</body>
</html>
