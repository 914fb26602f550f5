<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="com.torbedex.admin.User,com.torbedex.servlet.RequestHelper" %>
<%@ include file="/WEB-INF/jsp/common.jspf" %>
<%--
	Start page after login: links to the command pages.
--%>
<%
	String ctx = request.getContextPath();
	User user = new RequestHelper(request, response).getLoginUser();
	if (user == null)
	{
		response.sendRedirect(ctx + "/login.jsp");
		return;
	}
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>bpms</title>
</head>
<body>
<p>Logged in as <%= h(user.getName()) %> (<%= h(user.getUserName()) %>). <a href="<%= ctx %>/logout.jsp">Log out</a></p>
<h1>bpms</h1>
<h2>Query purview</h2>
<ul>
<li><a href="<%= ctx %>/listConfigUser.do">User query purview</a> (<a href="<%= ctx %>/addConfigUser.do">add</a>)</li>
<li><a href="<%= ctx %>/listConfigRole.do">Role query purview</a> (<a href="<%= ctx %>/addConfigRole.do">add</a>)</li>
</ul>
<h2>Documents</h2>
<ul>
<li><a href="<%= ctx %>/todoDoneToreadRead.do">Document search (to-do, done, to-read, read)</a></li>
</ul>
<h2>Notices</h2>
<ul>
<li><a href="<%= ctx %>/informSearch.do">Notice search</a></li>
<li><a href="<%= ctx %>/leadInfoSearch.do">Leader notices</a></li>
<li><a href="<%= ctx %>/informExpire.do">Expired notices</a></li>
<li><a href="<%= ctx %>/informRoll.do">Rolling notices</a></li>
</ul>
<h2>Organisation and security</h2>
<ul>
<li><a href="<%= ctx %>/menu.jsp">Menu (the functions of your roles)</a></li>
<li><a href="<%= ctx %>/admin/users.jsp">Users</a></li>
<li><a href="<%= ctx %>/admin/groups.jsp">Organisation tree</a></li>
<li><a href="<%= ctx %>/admin/roles.jsp">Roles and their functions</a></li>
<li><a href="<%= ctx %>/admin/functions.jsp">Functions and menus</a></li>
<li><a href="<%= ctx %>/admin/usersRoles.jsp">Extra roles of users</a></li>
<li><a href="<%= ctx %>/admin/groupfunction.jsp">Menu rights of groups</a></li>
<li><a href="<%= ctx %>/admin/positions.jsp">Positions and default nodes</a></li>
<li><a href="<%= ctx %>/admin/gdind.jsp">External directory</a></li>
<li><a href="<%= ctx %>/admin/cities.jsp">Cities and servers</a></li>
<li><a href="<%= ctx %>/admin/oaServer.jsp">OA server config</a></li>
<li><a href="<%= ctx %>/admin/serverXml.jsp">server.xml</a></li>
<li><a href="<%= ctx %>/admin/holidays.jsp">Holidays</a></li>
<li><a href="<%= ctx %>/admin/online.jsp">Online users</a></li>
<li><a href="<%= ctx %>/admin/editLog.jsp">Edit log</a></li>
<li><a href="<%= ctx %>/admin/logTables.jsp">Log tables</a></li>
</ul>
</body>
</html>
