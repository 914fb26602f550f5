<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.util.ArrayList,java.util.List,com.torbedex.Globals,com.torbedex.admin.User,com.torbedex.domino.NotesApp,com.torbedex.servlet.RequestHelper" %>
<%@ include file="/WEB-INF/jsp/common.jspf" %>
<%--
	Leader plans (NotesApp.getLDJH, gdteloa/gdtelldjh.nsf) and work reports (NotesApp.getGZTB,
	gdteloa/gdtelgztb.nsf) valid today: fbsxS before now and fbsxE (end of day) after now, of the
	first 10 documents of view v_all.
--%>
<%
	String ctx = request.getContextPath();
	User user = new RequestHelper(request, response).getLoginUser();
	if (user == null)
	{
		response.sendRedirect(ctx + "/login.jsp");
		return;
	}
	NotesApp notes = new NotesApp(Globals.getProperty("server.ldap_server"), request);
	List[] lists = { new ArrayList(), new ArrayList() };
	// The constructor sets an error when there is no Domino session (no valid LtpaToken).
	if (notes.getErrorMsg().length() == 0)
	{
		lists[0] = notes.getLDJH();
		lists[1] = notes.getGZTB();
	}
	String error = notes.getErrorMsg();
	notes.destroy();
	String[] titles = { "Leader plans", "Work reports" };
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Leader plans and work reports</title>
</head>
<body>
<p><a href="<%= ctx %>/index.jsp">Home</a></p>
<h1>Leader plans and work reports valid today</h1>
<% if (error.length() > 0) { %>
<p><strong><%= h(error) %></strong></p>
<% } %>
<% for (int l = 0; l < lists.length; l++) { %>
<h2><%= titles[l] %></h2>
<table border="1">
<tr><th>Universal ID</th><th>maindocID</th><th>projectname</th><th>fbsxS</th><th>fbsxE</th></tr>
<% for (int r = 0; r < lists[l].size(); r++) { String[] row = (String[]) lists[l].get(r); %>
<tr><% for (int i = 0; i < row.length; i++) { %><td><%= h(row[i]) %></td><% } %></tr>
<% } %>
</table>
<% } %>
</body>
</html>
