<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<% String functionNo = "00000108"; %>
<%@ include file="/WEB-INF/jsp/admin/admin.jspf" %>
<%--
	External directory (GDIND_GROUP, GDIND_USER): the group tree (GDIndGroupManager) with add,
	edit and delete (refused while users remain below), and the users of a group (GDIndUser
	through GDIndUserManager) with add, edit and delete.
--%>
<%
	GDIndGroupManager.getInstance();
	GDIndUserManager.getInstance();
	long groupID = helper.getLongParameter("groupID", 1);
	long userID = helper.getLongParameter("userID", 0);
	if (post)
	{
		try
		{
			GDIndGroup group = GDIndGroupManager.getGroup(groupID);
			if ("addGroup".equals(action) || "editGroup".equals(action))
			{
				GDIndGroup g = "addGroup".equals(action) ? new GDIndGroup() : group;
				g.setGroupName(helper.getParameter("groupName", ""));
				g.setSimpleName(helper.getParameter("simpleName", ""));
				g.setAddress(helper.getParameter("address", ""));
				g.setDutyPhone(helper.getParameter("dutyPhone", ""));
				g.setNote(helper.getParameter("note", ""));
				if ("addGroup".equals(action))
				{
					g.setParentID(groupID);
					g.setLayer(group.getLayer() + 1);
					GDIndGroupManager.createGroup(g);
					message = "Group " + g.getGroupName() + " added (ID " + g.getId() + ").";
					groupID = g.getId();
				}
				else
				{
					GDIndGroupManager.updateGroup(g);
					message = "Group " + g.getGroupName() + " saved.";
				}
			}
			else if ("deleteGroup".equals(action))
			{
				GDIndGroupManager.deleteGroup(groupID);
				message = "Group " + group.getGroupName() + " deleted.";
				groupID = group.getParentID();
			}
			else if ("addUser".equals(action) || "editUser".equals(action))
			{
				GDIndUser u = "addUser".equals(action) ? new GDIndUser() : GDIndUserManager.getUser(userID);
				u.setName(helper.getParameter("name", ""));
				u.setGroupID(groupID);
				u.setPosition2(helper.getParameter("position2", ""));
				u.setOphone(helper.getParameter("ophone", ""));
				u.setMobile(helper.getParameter("mobile", ""));
				u.setEmail(helper.getParameter("email", ""));
				u.setOrderId(helper.getIntParameter("orderId", 0));
				if ("addUser".equals(action))
					GDIndUserManager.createUser(u);
				else
					GDIndUserManager.updateUser(u);
				message = "Person " + u.getName() + " saved.";
				userID = 0;
			}
			else if ("deleteUser".equals(action))
			{
				GDIndUserManager.deleteUser(userID);
				message = "Person deleted.";
				userID = 0;
			}
		}
		catch (Exception e)
		{
			message = "Failed: " + e.getMessage();
		}
	}
	GDIndGroup root = GDIndGroupManager.getGroup(1);
	GDIndGroup group = GDIndGroupManager.getGroup(groupID);
	Iterator path = GDIndGroupManager.getParentToChildPath(1, groupID);
	path.next(); // the root itself
	GDIndUser edit = userID > 0 ? GDIndUserManager.getUser(userID) : new GDIndUser();
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>External directory</title>
</head>
<body>
<%@ include file="/WEB-INF/jsp/admin/top.jspf" %>
<h1>External directory</h1>
<table><tr><td valign="top" width="25%">
<div><b><a href="gdind.jsp?groupID=1"><%= h(root.getGroupName()) %></a></b></div>
<%= JspMethod.showGroupTree(root, path, 1, groupID, "gdind.jsp") %>
</td><td valign="top">
<% for (int k = 0; k < 2; k++) { GDIndGroup g = k == 0 ? group : new GDIndGroup(); %>
<h2><%= k == 0 ? "Group " + h(group.getGroupName()) + " (ID " + group.getId() + ")" : "Add a group under " + h(group.getGroupName()) %></h2>
<form method="post" action="gdind.jsp"><input type="hidden" name="groupID" value="<%= groupID %>"><input type="hidden" name="action" value="<%= k == 0 ? "editGroup" : "addGroup" %>">
Name <input name="groupName" value="<%= h(g.getGroupName()) %>"> Short name <input name="simpleName" value="<%= h(g.getSimpleName()) %>">
Address <input name="address" value="<%= h(g.getAddress()) %>"> Duty phone <input name="dutyPhone" value="<%= h(g.getDutyPhone()) %>">
Note <input name="note" value="<%= h(g.getNote()) %>"> <input type="submit" value="Save"></form>
<% if (k == 0 && groupID != 1) { %>
<form method="post" action="gdind.jsp"><input type="hidden" name="groupID" value="<%= groupID %>"><input type="hidden" name="action" value="deleteGroup"><input type="submit" value="Delete this group"></form>
<% } %>
<% } %>
<h2>People of <%= h(group.getGroupName()) %></h2>
<table border="1" cellspacing="0" cellpadding="3">
<tr><th>ID</th><th>Name</th><th>Position</th><th>Office phone</th><th>Mobile</th><th>E-mail</th><th></th></tr>
<%
	for (Iterator it = GDIndUserManager.getGroupUser(groupID).iterator(); it.hasNext();)
	{
		GDIndUser u = (GDIndUser) it.next();
%>
<tr><td><%= u.getId() %></td><td><%= h(u.getName()) %></td><td><%= h(u.getPosition2()) %></td><td><%= h(u.getOphone()) %></td>
<td><%= h(u.getMobile()) %></td><td><%= h(u.getEmail()) %></td>
<td><a href="gdind.jsp?groupID=<%= groupID %>&amp;userID=<%= u.getId() %>">edit</a>
<form method="post" action="gdind.jsp" style="display:inline"><input type="hidden" name="groupID" value="<%= groupID %>"><input type="hidden" name="userID" value="<%= u.getId() %>"><input type="hidden" name="action" value="deleteUser"><input type="submit" value="Delete"></form></td></tr>
<% } %>
</table>
<h3><%= userID > 0 ? "Edit " + h(edit.getName()) : "Add a person" %></h3>
<form method="post" action="gdind.jsp"><input type="hidden" name="groupID" value="<%= groupID %>"><input type="hidden" name="userID" value="<%= userID %>"><input type="hidden" name="action" value="<%= userID > 0 ? "editUser" : "addUser" %>">
Name <input name="name" value="<%= h(edit.getName()) %>"> Position <input name="position2" value="<%= h(edit.getPosition2()) %>">
Office phone <input name="ophone" value="<%= h(edit.getOphone()) %>"> Mobile <input name="mobile" value="<%= h(edit.getMobile()) %>">
E-mail <input name="email" value="<%= h(edit.getEmail()) %>"> Order <input name="orderId" size="4" value="<%= edit.getOrderId() %>"> <input type="submit" value="Save"></form>
</td></tr></table>
</body>
</html>
