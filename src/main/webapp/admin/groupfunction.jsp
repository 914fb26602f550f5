<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<% String functionNo = "00000106"; %>
<%@ include file="/WEB-INF/jsp/admin/admin.jspf" %>
<%@ include file="/WEB-INF/jsp/admin/functionPath.jspf" %>
<%--
	Menu rights of groups (GroupFunctionManager, SYS_GROUPFUNC; used when groupfunction=true):
	the functions a group holds (tick to remove) and those of the operator's group it lacks (tick
	to add). The changed list is stored by GroupManager.updateGroup. GroupManager does not load
	the lists at start, so the page loads both groups' lists first.
--%>
<%
	long groupID = helper.getLongParameter("groupID", 1);
	long selectFunctionID = helper.getLongParameter("selectFunctionID", 0);
	long selectNonFunctionID = helper.getLongParameter("selectNonFunctionID", 0);
	Group group = GroupManager.getGroup(groupID);
	GroupManager.loadGroupFunction(loginGroup);
	GroupManager.loadGroupFunction(group);
	if (post)
	{
		try
		{
			if ("addFunction".equals(action))
			{
				group.setFunction(GroupFunctionManager.addSelectedFunction(loginGroup, group.getFunction(),
						ids(helper.getParameters("functionAddSelect"))));
				GroupManager.updateGroup(group);
				message = "Functions added to group " + group.getName() + ".";
			}
			else if ("removeFunction".equals(action))
			{
				group.setFunction(GroupFunctionManager.removeSelectedFunction(group, ids(helper.getParameters("functionRemoveSelect"))));
				GroupManager.updateGroup(group);
				message = "Functions removed from group " + group.getName() + ".";
			}
		}
		catch (Exception e)
		{
			message = "Failed: " + e.getMessage();
		}
		group = GroupManager.getGroup(groupID);
		loginGroup = GroupManager.getGroup(loginUser.getGroupID());
	}
	Function rootFunction = FunctionManager.getFunction(1);
	String treeUrl = "groupfunction.jsp";
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Menu rights of groups</title>
</head>
<body>
<%@ include file="/WEB-INF/jsp/admin/top.jspf" %>
<h1>Menu rights of groups</h1>
<table><tr><td valign="top" width="25%">
<%@ include file="/WEB-INF/jsp/admin/groupTree.jspf" %>
</td><td valign="top">
<h2>Group <%= h(group.getName()) %></h2>
<table><tr><td valign="top">
<h3>Functions of the group</h3>
<form method="post" action="groupfunction.jsp"><input type="hidden" name="groupID" value="<%= groupID %>"><input type="hidden" name="action" value="removeFunction">
<%= JspMethod.showGroupFunctionTree(loginUser, rootFunction, functionPath(selectFunctionID), 0, selectFunctionID, group, true) %>
<input type="submit" value="Remove ticked"></form>
</td><td valign="top">
<h3>Functions to add</h3>
<form method="post" action="groupfunction.jsp"><input type="hidden" name="groupID" value="<%= groupID %>"><input type="hidden" name="action" value="addFunction">
<%= JspMethod.showGroupFunctionTree(loginUser, rootFunction, functionPath(selectNonFunctionID), 0, selectNonFunctionID, group, false) %>
<input type="submit" value="Add ticked"></form>
</td></tr></table>
</td></tr></table>
</body>
</html>
