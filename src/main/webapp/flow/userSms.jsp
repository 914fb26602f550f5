<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="com.torbedex.admin.FlowConfigJSP,com.torbedex.admin.UserManager,com.torbedex.admin.UserNodeManager" %>
<%@ include file="/WEB-INF/jsp/common.jspf" %>
<% String functionNo = "00000204"; %>
<%@ include file="/WEB-INF/jsp/flow/top.jspf" %>
<%--
	SMS alert subscriptions of a user: the nodes the user holds, grouped by flow and ticked where
	an SMS is sent (FlowConfigJSP.flowNodeTree(userID)); saving sets exactly the ticked nodes
	(UserNodeManager.updateSmsNode). Node rights themselves are given on userNodes.jsp.
--%>
<%
	String message = null;
	int userID = helper.getIntParameter("userID", 0);
	if (post && userID > 0)
	{
		int[] ids = nodeIDs(request.getParameterValues("selectedNodeID"));
		UserNodeManager.updateSmsNode(userID, ids);
		message = "SMS alerts set for " + ids.length + " node(s).";
	}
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
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>SMS subscriptions</title>
<script>
/* Ticks or clears every node box of the flow whose box was clicked (values "<flowID>_<nodeID>"). */
function selNodeSubmit(cb) {
	var boxes = document.getElementsByName('selectedNodeID');
	for (var i = 0; i < boxes.length; i++)
		if (boxes[i].value.indexOf(cb.value + '_') == 0)
			boxes[i].checked = cb.checked;
}
</script>
</head>
<body>
<%@ include file="/WEB-INF/jsp/flow/nav.jspf" %>
<h1>SMS subscriptions</h1>
<% if (message != null) { %>
<p><strong><%= h(message) %></strong></p>
<% } %>
<form method="get" action="userSms.jsp">
<p>User ID <input type="text" name="userID" value="<%= userID > 0 ? String.valueOf(userID) : "" %>" size="6">
<input type="submit" value="Show"> (users are listed on <a href="userNodes.jsp">User node rights</a>)</p>
</form>
<% if (user != null) { %>
<h2>SMS alerts of <%= h(user.getName()) %> (<%= h(user.getUserName()) %>, user <%= userID %>)</h2>
<form method="post" action="userSms.jsp">
<input type="hidden" name="userID" value="<%= userID %>">
<table>
<tr><th>Flow / node</th><th>SMS</th></tr>
<%= FlowConfigJSP.flowNodeTree(userID) %>
</table>
<p><input type="submit" value="Save SMS alerts"> <a href="userNodes.jsp?userID=<%= userID %>">Node rights of this user</a></p>
</form>
<% } %>
</body>
</html>
