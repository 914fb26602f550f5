<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<% String functionNo = "00000113"; %>
<%@ include file="/WEB-INF/jsp/admin/admin.jspf" %>
<%--
	Users logged in now (UserSessionManager), latest login first.
--%>
<%
	UserSession[] sessions = UserSessionManager.getAllOrderByLoginTime(false);
	java.text.SimpleDateFormat time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Online users</title>
</head>
<body>
<%@ include file="/WEB-INF/jsp/admin/top.jspf" %>
<h1>Online users (<%= UserSessionManager.getLoginUserCount() %>)</h1>
<table border="1" cellspacing="0" cellpadding="3">
<tr><th>User ID</th><th>Login name</th><th>Name</th><th>Group</th><th>IP address</th><th>Logged in</th><th>Last access</th><th>Idle (s)</th></tr>
<%
	for (int i = 0; i < sessions.length; i++)
	{
		User u = UserManager.getUser(sessions[i].getUserID());
		Group g = GroupManager.getGroup(sessions[i].getGroupId());
%>
<tr><td><%= u.getId() %></td><td><%= h(u.getUserName()) %></td><td><%= h(u.getName()) %></td><td><%= h(g == null ? "" : g.getName()) %></td>
<td><%= h(sessions[i].getLoginIP()) %></td><td><%= time.format(new Date(sessions[i].getLoginTime())) %></td>
<td><%= time.format(new Date(sessions[i].getLastAccessedTime())) %></td><td><%= sessions[i].getIdle() / 1000 %></td></tr>
<% } %>
</table>
</body>
</html>
