<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<% String functionNo = "00000101"; %>
<%@ include file="/WEB-INF/jsp/admin/admin.jspf" %>
<%--
	Users of a group (User, UserManager): list, add, edit, soft delete, set password. Every
	write goes through UserManager, so its memory follows the table.
--%>
<%
	long groupID = helper.getLongParameter("groupID", 1);
	long userID = helper.getLongParameter("userID", 0);
	if (post)
	{
		try
		{
			if ("add".equals(action) || "edit".equals(action))
			{
				User user = "add".equals(action) ? new User() : new User(userID);
				user.setUserName(helper.getParameter("userName", ""));
				user.setName(helper.getParameter("name", ""));
				user.setFullName(helper.getParameter("fullName", ""));
				user.setGroupID(helper.getLongParameter("userGroupID", groupID));
				user.setRoleID(helper.getLongParameter("roleID", 0));
				user.setPosId(helper.getIntParameter("posID", 0));
				user.setEmail(helper.getParameter("email", ""));
				user.setOfficePhone(helper.getParameter("officePhone", ""));
				user.setMobilePhone(helper.getParameter("mobilePhone", ""));
				user.setOrderId(helper.getIntParameter("orderId", 0));
				user.setNote(helper.getParameter("note", ""));
				if ("add".equals(action))
				{
					user.setPassword(helper.getParameter("password", ""));
					user.setCreateUserID(loginUser.getId());
					UserManager.createUser(user);
					message = "User " + user.getUserName() + " added (ID " + user.getId() + ").";
				}
				else
				{
					UserManager.updateUser(user);
					message = "User " + user.getUserName() + " saved.";
				}
				groupID = user.getGroupID();
				userID = 0;
			}
			else if ("delete".equals(action))
			{
				UserManager.deleteUser(userID);
				message = "User " + UserManager.getUser(userID).getUserName() + " deleted (not in use).";
				userID = 0;
			}
			else if ("password".equals(action))
			{
				UserManager.updatePassword(userID, helper.getParameter("password", ""));
				message = "Password of " + UserManager.getUser(userID).getUserName() + " set.";
				userID = 0;
			}
		}
		catch (Exception e)
		{
			message = "Failed: " + e.getMessage();
		}
	}
	Group group = GroupManager.getGroup(groupID);
	User edit = userID > 0 ? UserManager.getUser(userID) : new User();
	String treeUrl = "users.jsp";
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Users</title>
</head>
<body>
<%@ include file="/WEB-INF/jsp/admin/top.jspf" %>
<h1>Users</h1>
<table><tr><td valign="top" width="25%">
<%@ include file="/WEB-INF/jsp/admin/groupTree.jspf" %>
</td><td valign="top">
<h2>Users of <%= h(group == null ? "" : group.getName()) %></h2>
<table border="1" cellspacing="0" cellpadding="3">
<tr><th>ID</th><th>Login name</th><th>Name</th><th>Role</th><th>Position</th><th>In use</th><th></th></tr>
<%
	for (Iterator it = UserManager.groupUser(groupID); it.hasNext();)
	{
		User u = (User) it.next();
		Position pos = PositionManager.getPosition(u.getPosId());
		String roleName;
		try
		{
			roleName = RoleManager.getRole(u.getRoleID()).getName();
		}
		catch (Exception e)
		{
			roleName = "";
		}
%>
<tr><td><%= u.getId() %></td><td><%= h(u.getUserName()) %></td><td><%= h(u.getName()) %></td>
<td><%= h(roleName) %></td><td><%= h(pos == null ? "" : pos.getPositionName()) %></td><td><%= u.isUse() ? "yes" : "no" %></td>
<td><a href="users.jsp?groupID=<%= groupID %>&amp;userID=<%= u.getId() %>">edit</a>
<% if (u.isUse()) { %>
<form method="post" action="users.jsp" style="display:inline"><input type="hidden" name="groupID" value="<%= groupID %>"><input type="hidden" name="userID" value="<%= u.getId() %>"><input type="hidden" name="action" value="delete"><input type="submit" value="Delete"></form>
<form method="post" action="users.jsp" style="display:inline"><input type="hidden" name="groupID" value="<%= groupID %>"><input type="hidden" name="userID" value="<%= u.getId() %>"><input type="hidden" name="action" value="password"><input type="password" name="password" size="8"><input type="submit" value="Set password"></form>
<% } %>
</td></tr>
<% } %>
</table>
<h2><%= userID > 0 ? "Edit user " + h(edit.getUserName()) : "Add a user" %></h2>
<form method="post" action="users.jsp">
<input type="hidden" name="groupID" value="<%= groupID %>">
<input type="hidden" name="userID" value="<%= userID %>">
<input type="hidden" name="action" value="<%= userID > 0 ? "edit" : "add" %>">
<table>
<tr><td>Login name</td><td><input name="userName" value="<%= h(edit.getUserName()) %>"></td></tr>
<% if (userID == 0) { %>
<tr><td>Password</td><td><input type="password" name="password"></td></tr>
<% } %>
<tr><td>Name</td><td><input name="name" value="<%= h(edit.getName()) %>"></td></tr>
<tr><td>Full (Notes) name</td><td><input name="fullName" value="<%= h(edit.getFullName()) %>"></td></tr>
<tr><td>Group</td><td><select name="userGroupID"><%= JspMethod.showGroupList(1, userID > 0 ? edit.getGroupID() : groupID, true) %></select></td></tr>
<tr><td>Role</td><td><select name="roleID"><%= JspMethod.showRoleList(RoleManager.getRole(1), edit.getRoleID(), 1) %></select></td></tr>
<tr><td>Position</td><td><select name="posID"><option value="0">-</option>
<%
	for (Iterator it = PositionManager.getAll(); it.hasNext();)
	{
		Position p = (Position) it.next();
%><option value="<%= p.getPositionID() %>"<%= p.getPositionID() == edit.getPosId() ? " selected" : "" %>><%= h(p.getPositionName()) %></option>
<% } %></select></td></tr>
<tr><td>E-mail</td><td><input name="email" value="<%= h(edit.getEmail()) %>"></td></tr>
<tr><td>Office phone</td><td><input name="officePhone" value="<%= h(edit.getOfficePhone()) %>"></td></tr>
<tr><td>Mobile phone</td><td><input name="mobilePhone" value="<%= h(edit.getMobilePhone()) %>"></td></tr>
<tr><td>Order</td><td><input name="orderId" value="<%= (int) edit.getOrderId() %>"></td></tr>
<tr><td>Note</td><td><input name="note" value="<%= h(edit.getNote()) %>"></td></tr>
</table>
<p><input type="submit" value="Save"></p>
</form>
</td></tr></table>
</body>
</html>
