<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.util.Iterator,com.torbedex.admin.FlowConfigJSP,com.torbedex.admin.JspMethod,com.torbedex.admin.UserManager,com.torbedex.admin.UserNode,com.torbedex.admin.UserNodeManager" %>
<%@ include file="/WEB-INF/jsp/common.jspf" %>
<% String functionNo = "00000203"; %>
<%@ include file="/WEB-INF/jsp/flow/top.jspf" %>
<%--
	Node rights of a user: users of a group by page (FlowConfigJSP.getUserByPage), the user's
	nodes (FlowConfigJSP.flowTreeAssigned, removed with UserNodeManager.removeNodes) and the
	nodes not yet given (FlowConfigJSP.flowTreeNoAssigned, given with UserNodeManager.addNodes),
	for the flows of a city and Domino type. SMS subscriptions are on userSms.jsp.
--%>
<%
	String message = null;
	int userID = helper.getIntParameter("userID", 0);
	String action = request.getParameter("action");
	if (post && userID > 0 && action != null)
	{
		try
		{
			if (action.equals("add"))
			{
				int[] ids = nodeIDs(request.getParameterValues("unAssNodeID"));
				UserNodeManager.addNodes(userID, ids);
				message = ids.length + " node(s) given.";
			}
			else if (action.equals("remove"))
			{
				int[] ids = nodeIDs(request.getParameterValues("assNodeID"));
				UserNodeManager.removeNodes(userID, ids);
				message = ids.length + " node(s) taken away.";
			}
		}
		catch (Exception e)
		{
			message = "Failed: " + e;
		}
	}
	int groupID = helper.getIntParameter("groupID", 1);
	int pageNo = helper.getIntParameter("page", 1);
	User user = null;
	if (userID > 0)
	{
		try
		{
			user = UserManager.getUser(userID);
		}
		catch (Exception e)
		{
			message = "No user " + userID + ": " + e;
		}
	}
	String here = "userNodes.jsp?cityID=" + cityID + "&typeID=" + typeID + "&groupID=" + groupID;
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>User node rights</title>
<script>
function ShowOrHide(id) {
	var e = document.getElementById(id);
	e.style.display = e.style.display == 'none' ? '' : 'none';
}
/* Ticks or clears every node box of the flow whose box was clicked (values "<flowID><side>_<nodeID>"). */
function tickFlow(cb, name, side) {
	var boxes = document.getElementsByName(name);
	for (var i = 0; i < boxes.length; i++)
		if (boxes[i].value.indexOf(cb.value + side + '_') == 0)
			boxes[i].checked = cb.checked;
	document.getElementById('flow' + side + '_' + cb.value).style.display = '';
}
function selNodeSubmit(cb) { tickFlow(cb, 'unAssNodeID', '1'); }
function unSelNodeSubmit(cb) { tickFlow(cb, 'assNodeID', '2'); }
</script>
</head>
<body>
<%@ include file="/WEB-INF/jsp/flow/nav.jspf" %>
<h1>User node rights</h1>
<% if (message != null) { %>
<p><strong><%= h(message) %></strong></p>
<% } %>
<form method="get" action="userNodes.jsp">
<p>City <select name="cityID"><%= FlowConfigJSP.cityList(true, cityID) %></select>
Type <select name="typeID">
<% for (int t = 0; t <= 3; t++) { %><option value="<%= t %>"<%= t == typeID ? " selected" : "" %>><%= t %></option><% } %>
</select>
Group <select name="groupID"><%= JspMethod.showGroupList(1, groupID, true) %></select>
User ID <input type="text" name="userID" value="<%= userID > 0 ? String.valueOf(userID) : "" %>" size="6">
<input type="submit" value="Show"></p>
</form>
<table border="1">
<tr><th>ID</th><th>User name</th><th>Name</th></tr>
<%
	Iterator users = FlowConfigJSP.getUserByPage(groupID, pageNo);
	while (users.hasNext())
	{
		User u = (User) users.next();
%>
<tr><td><%= u.getId() %></td><td><a href="<%= h(here + "&userID=" + u.getId()) %>"><%= h(u.getUserName()) %></a></td><td><%= h(u.getName()) %></td></tr>
<%
	}
	int totalPage = FlowConfigJSP.getUserRecordPage(groupID);
%>
</table>
<p>Page <%= pageNo %> of <%= totalPage %>.
<% if (pageNo > 1) { %><a href="<%= h(here + "&page=" + (pageNo - 1)) %>">Previous</a><% } %>
<% if (pageNo < totalPage) { %><a href="<%= h(here + "&page=" + (pageNo + 1)) %>">Next</a><% } %></p>
<%
	if (user != null)
	{
		UserNode userNode = UserNodeManager.getUserNode(userID);
%>
<h2>Nodes of <%= h(user.getName()) %> (<%= h(user.getUserName()) %>, user <%= userID %>)</h2>
<p><%= userNode == null ? "None." : FlowConfigJSP.toHtmlString(userNode) %></p>
<p><a href="userSms.jsp?userID=<%= userID %>">SMS subscriptions of this user</a></p>
<table>
<tr><th>Given (tick to take away)</th><th>Not given (tick to give)</th></tr>
<tr><td valign="top">
<form method="post" action="<%= h(here) %>">
<input type="hidden" name="userID" value="<%= userID %>">
<%= FlowConfigJSP.flowTreeAssigned(userID, cityID, typeID) %>
<p><button type="submit" name="action" value="remove">Take away ticked nodes</button></p>
</form>
</td><td valign="top">
<form method="post" action="<%= h(here) %>">
<input type="hidden" name="userID" value="<%= userID %>">
<%= FlowConfigJSP.flowTreeNoAssigned(userID, cityID, typeID) %>
<p><button type="submit" name="action" value="add">Give ticked nodes</button></p>
</form>
</td></tr>
</table>
<%
	}
%>
</body>
</html>
