<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<% String functionNo = "00000105"; %>
<%@ include file="/WEB-INF/jsp/admin/admin.jspf" %>
<%--
	Extra roles of users (UserRoleManager): the users who hold a role besides their own, add a
	user (by login name), remove one, or remove all. The menu of a user adds the functions of
	these roles to those of the user's own role.
--%>
<%
	long roleId = helper.getLongParameter("roleId", 1);
	if (post)
	{
		try
		{
			if ("add".equals(action))
			{
				User user = UserManager.getUser(helper.getParameter("userName", ""));
				if (user == null)
					throw new com.torbedex.ApplicationException("No user " + helper.getParameter("userName", ""));
				UserRoleManager.insertUserRole(user.getId(), roleId);
				message = "User " + user.getUserName() + " got the role.";
			}
			else if ("remove".equals(action))
			{
				UserRoleManager.deleteUserRole(helper.getLongParameter("userId", 0), roleId);
				message = "User removed from the role.";
			}
			else if ("removeAll".equals(action))
			{
				UserRoleManager.deleteRoleUser(roleId);
				message = "All users removed from the role.";
			}
		}
		catch (Exception e)
		{
			message = "Failed: " + e.getMessage();
		}
	}
	Role root = RoleManager.getRole(1);
	Role role = RoleManager.getRole(roleId);
	Iterator rolePath = RoleManager.getParentToChildPath(1, roleId);
	rolePath.next(); // the root role itself
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Extra roles of users</title>
</head>
<body>
<%@ include file="/WEB-INF/jsp/admin/top.jspf" %>
<h1>Extra roles of users</h1>
<table><tr><td valign="top" width="25%">
<div><b><a href="usersRoles.jsp?roleId=1"><%= h(root.getName()) %></a></b></div>
<%= JspMethod.showUserRoleTree(root, rolePath, 1, roleId) %>
</td><td valign="top">
<h2>Users with the extra role <%= h(role.getName()) %></h2>
<table border="1" cellspacing="0" cellpadding="3">
<tr><th>ID</th><th>Login name</th><th>Name</th><th></th></tr>
<%
	for (Iterator it = UserRoleManager.getRoleUsers(roleId).iterator(); it.hasNext();)
	{
		UserRole userRole = (UserRole) it.next();
		User u = UserManager.getUser(userRole.getUserId());
%>
<tr><td><%= u.getId() %></td><td><%= h(u.getUserName()) %></td><td><%= h(u.getName()) %></td>
<td><form method="post" action="usersRoles.jsp" style="display:inline"><input type="hidden" name="roleId" value="<%= roleId %>"><input type="hidden" name="userId" value="<%= u.getId() %>"><input type="hidden" name="action" value="remove"><input type="submit" value="Remove"></form></td></tr>
<% } %>
</table>
<form method="post" action="usersRoles.jsp"><input type="hidden" name="roleId" value="<%= roleId %>"><input type="hidden" name="action" value="add">
Login name <input name="userName"> <input type="submit" value="Give the role"></form>
<form method="post" action="usersRoles.jsp"><input type="hidden" name="roleId" value="<%= roleId %>"><input type="hidden" name="action" value="removeAll"><input type="submit" value="Remove all users from the role"></form>
</td></tr></table>
</body>
</html>
