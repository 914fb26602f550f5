<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<% String functionNo = "00000102"; %>
<%@ include file="/WEB-INF/jsp/admin/admin.jspf" %>
<%--
	Organisation tree (GroupManager): add a child group, edit, delete (refused while active
	users remain below), move under another group, order up/down. Type and area lists come from
	ConstantManager.
--%>
<%
	long groupID = helper.getLongParameter("groupID", 1);
	if (post)
	{
		try
		{
			Group group = GroupManager.getGroup(groupID);
			// GroupManager keeps no menu rights in memory after the start, and saving a group
			// (groupfunction=true) writes its rights in memory to SYS_GROUPFUNC: load the rights of
			// the groups an action may save (the group, its parent and siblings, the destination).
			GroupManager.loadGroupFunction(group);
			if (group.getParentID() > 0)
			{
				GroupManager.loadGroupFunction(GroupManager.getParent(group));
				for (Iterator it = GroupManager.getChild(group.getParentID()); it.hasNext();)
					GroupManager.loadGroupFunction((Group) it.next());
			}
			if ("move".equals(action))
				GroupManager.loadGroupFunction(GroupManager.getGroup(helper.getLongParameter("destID", 0)));
			if ("add".equals(action) || "edit".equals(action))
			{
				Group g = "add".equals(action) ? new Group() : group;
				g.setName(helper.getParameter("name", ""));
				g.setSimpleName(helper.getParameter("simpleName", ""));
				g.setTypeId(helper.getIntParameter("typeId", 0));
				g.setAreaId(helper.getIntParameter("areaId", 0));
				g.setNo(helper.getParameter("no", ""));
				g.setOrderID(helper.getIntParameter("orderID", 0));
				g.setNote(helper.getParameter("note", ""));
				if ("add".equals(action))
				{
					g.setParentID(groupID);
					g.setLayer(group.getLayer() + 1);
					GroupManager.createGroup(g);
					message = "Group " + g.getName() + " added (ID " + g.getId() + ").";
					groupID = g.getId();
				}
				else
				{
					GroupManager.updateGroup(g);
					message = "Group " + g.getName() + " saved.";
				}
			}
			else if ("delete".equals(action))
			{
				GroupManager.deleteGroup(groupID);
				message = "Group " + group.getName() + " deleted.";
				groupID = group.getParentID();
			}
			else if ("move".equals(action))
			{
				GroupManager.move(groupID, helper.getLongParameter("destID", 0));
				message = "Group " + group.getName() + " moved.";
			}
			else if ("up".equals(action) || "down".equals(action))
			{
				GroupManager.swapOrder(group, action);
				message = "Group " + group.getName() + " moved " + action + ".";
			}
		}
		catch (Exception e)
		{
			message = "Failed: " + e.getMessage();
		}
	}
	Group group = GroupManager.getGroup(groupID);
	String[] types = ConstantManager.getGroupType();
	String[] areas = ConstantManager.getGroupArea();
	String treeUrl = "groups.jsp";
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Organisation tree</title>
</head>
<body>
<%@ include file="/WEB-INF/jsp/admin/top.jspf" %>
<h1>Organisation tree</h1>
<table><tr><td valign="top" width="25%">
<%@ include file="/WEB-INF/jsp/admin/groupTree.jspf" %>
</td><td valign="top">
<% for (int f = 0; f < 2; f++) { Group g = f == 0 ? group : new Group(); %>
<h2><%= f == 0 ? "Group " + h(group.getName()) + " (ID " + group.getId() + ", layer " + group.getLayer() + ")" : "Add a group under " + h(group.getName()) %></h2>
<form method="post" action="groups.jsp">
<input type="hidden" name="groupID" value="<%= groupID %>">
<input type="hidden" name="action" value="<%= f == 0 ? "edit" : "add" %>">
<table>
<tr><td>Name</td><td><input name="name" value="<%= h(g.getName()) %>"></td></tr>
<tr><td>Short name</td><td><input name="simpleName" value="<%= h(g.getSimpleName()) %>"></td></tr>
<tr><td>Type</td><td><select name="typeId"><% for (int i = 0; i < types.length; i++) { %><option value="<%= i %>"<%= i == g.getTypeId() ? " selected" : "" %>><%= h(types[i]) %></option><% } %></select></td></tr>
<tr><td>Area</td><td><select name="areaId"><% for (int i = 0; i < areas.length; i++) { %><option value="<%= i %>"<%= i == g.getAreaId() ? " selected" : "" %>><%= h(areas[i]) %></option><% } %></select></td></tr>
<tr><td>Number</td><td><input name="no" value="<%= h(g.getNo()) %>"></td></tr>
<tr><td>Order</td><td><input name="orderID" value="<%= (int) g.getOrderID() %>"></td></tr>
<tr><td>Note</td><td><input name="note" value="<%= h(g.getNote()) %>"></td></tr>
</table>
<p><input type="submit" value="Save"></p>
</form>
<% if (f == 0 && groupID != 1) { %>
<form method="post" action="groups.jsp"><input type="hidden" name="groupID" value="<%= groupID %>">
<button name="action" value="up">Order up</button> <button name="action" value="down">Order down</button>
<button name="action" value="delete">Delete</button></form>
<form method="post" action="groups.jsp"><input type="hidden" name="groupID" value="<%= groupID %>"><input type="hidden" name="action" value="move">
Move under <select name="destID"><%= JspMethod.showGroupList(1, group.getParentID(), true) %></select> <input type="submit" value="Move"></form>
<% } %>
<% } %>
</td></tr></table>
</body>
</html>
