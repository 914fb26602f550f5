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
<h2>Domino portal</h2>
<ul>
<li><a href="<%= ctx %>/domino/docs.jsp">Documents of a view</a> (<a href="<%= ctx %>/domino/docs.jsp?impl=NotesTest">through NotesTest</a>)</li>
<li><a href="<%= ctx %>/domino/plans.jsp">Leader plans and work reports valid today</a></li>
<li><a href="<%= ctx %>/domino/mail.jsp">Mail</a> (<a href="<%= ctx %>/domino/mail.jsp?impl=NotesTest">through NotesTest</a>)</li>
<li><a href="<%= ctx %>/domino/groupPicker.jsp?type=checkbox">Group picker (checkbox)</a></li>
<li><a href="<%= ctx %>/domino/groupPicker.jsp?type=radio">Group picker (radio)</a></li>
</ul>
<h2>Flights</h2>
<ul>
<li><a href="<%= ctx %>/flights/flightsList.jsp">Flight itineraries</a></li>
<li><a href="<%= ctx %>/flights/orderList.jsp">Booking orders (approve)</a></li>
</ul>
<h2>Workflow configuration</h2>
<ul>
<li><a href="<%= ctx %>/flow/flows.jsp">Flows</a> (search, delete, duplicate)</li>
<li><a href="<%= ctx %>/flow/flowEdit.jsp">Add a flow</a></li>
<li><a href="<%= ctx %>/flow/nodes.jsp">Nodes of a flow</a></li>
<li><a href="<%= ctx %>/flow/routes.jsp">Routes of a node</a></li>
<li><a href="<%= ctx %>/flow/modules.jsp">Application modules</a></li>
<li><a href="<%= ctx %>/flow/userNodes.jsp">User node rights</a></li>
<li><a href="<%= ctx %>/flow/userSms.jsp">SMS subscriptions</a></li>
<li><a href="<%= ctx %>/flow/posNodes.jsp">Position node rights</a></li>
</ul>
<h2>My lists</h2>
<ul>
<li><a href="<%= ctx %>/portal/todo.jsp">To-do</a></li>
<li><a href="<%= ctx %>/portal/todoJson.jsp">To-do (JSON)</a></li>
<li><a href="<%= ctx %>/portal/done.jsp">Done</a></li>
<li><a href="<%= ctx %>/portal/toread.jsp">To-read (mark as read)</a></li>
<li><a href="<%= ctx %>/portal/toreadJson.jsp">To-read (JSON)</a></li>
<li><a href="<%= ctx %>/portal/read.jsp">Read</a></li>
<li><a href="<%= ctx %>/portal/readRecord.jsp">Reading and handling records of a document</a></li>
<li><a href="<%= ctx %>/portal/press.jsp">Urging</a></li>
<li><a href="<%= ctx %>/portal/sudden.jsp">Sudden documents</a></li>
<li><a href="<%= ctx %>/portal/files.jsp">My documents (all lists)</a></li>
<li><a href="<%= ctx %>/portal/info.jsp">Information notices</a> (<a href="<%= ctx %>/portal/infoEdit.jsp">add</a>)</li>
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
