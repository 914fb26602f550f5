<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.util.List,com.torbedex.admin.User,com.torbedex.bpms.SuddenManager,com.torbedex.servlet.RequestHelper" %>
<%@ include file="/WEB-INF/jsp/common.jspf" %>
<%--
	Sudden (urgent) documents of the login user (SuddenManager, table SUDDEN), by the user's Notes
	name: module counts and the list of one module (db=0: all modules).
--%>
<%
	String ctx = request.getContextPath();
	RequestHelper helper = new RequestHelper(request, response);
	User user = helper.getLoginUser();
	if (user == null)
	{
		response.sendRedirect(ctx + "/login.jsp");
		return;
	}
	String name = user.getFullName();
	int db = helper.getIntParameter("db", 0);
	List counts = SuddenManager.getModuleCountList(name);
	List list = SuddenManager.getList(name, db, 0);
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Sudden documents</title>
</head>
<body>
<p><a href="<%= ctx %>/index.jsp">Home</a></p>
<h1>Sudden documents of <%= h(name) %></h1>
<h2>Modules</h2>
<table border="1">
<tr><th>Module</th><th>Items</th></tr>
<%
	for (int i = 0; i < counts.size(); i++)
	{
		String[] count = (String[]) counts.get(i);
%>
<tr><td><a href="<%= ctx %>/portal/sudden.jsp?db=<%= u(count[0]) %>"><%= h(count[1]) %></a> (<%= h(count[0]) %>)</td><td><%= h(count[2]) %></td></tr>
<%
	}
%>
</table>
<p><a href="<%= ctx %>/portal/sudden.jsp">All modules</a></p>
<h2><%= db == 0 ? "All modules" : "Module " + db %></h2>
<table border="1">
<tr><th>Title</th><th>Author</th><th>Node</th><th>Start</th><th>Module</th><th>Document</th></tr>
<%
	for (int i = 0; i < list.size(); i++)
	{
		String[] row = (String[]) list.get(i);
%>
<tr><td><a href="<%= h(row[4]) %>"><%= h(row[0]) %></a></td><td><%= h(row[1]) %></td><td><%= h(row[2]) %></td><td><%= h(row[3]) %></td>
<td><%= h(row[5]) %></td><td><%= h(row[6]) %></td></tr>
<%
	}
%>
</table>
<p><%= list.size() %> items.</p>
</body>
</html>
