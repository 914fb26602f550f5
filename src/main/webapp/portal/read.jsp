<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.util.List,com.torbedex.admin.User,com.torbedex.bpms.Read,com.torbedex.bpms.ReadManager,com.torbedex.servlet.RequestHelper" %>
<%@ include file="/WEB-INF/jsp/common.jspf" %>
<%--
	Read list of the login user (ReadManager, and Read for the module counts, which have no manager
	method), by the user's Notes name, for one module (db=0: all modules). Each document links to
	its reading and handling records (readRecord.jsp).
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
	List counts = new Read().getModuleCountList(name);
	List list = ReadManager.getList(name, db, 0);
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Read</title>
</head>
<body>
<p><a href="<%= ctx %>/index.jsp">Home</a></p>
<h1>Read items of <%= h(name) %></h1>
<h2>Modules</h2>
<table border="1">
<tr><th>Module</th><th>Items</th></tr>
<%
	for (int i = 0; i < counts.size(); i++)
	{
		String[] count = (String[]) counts.get(i);
%>
<tr><td><a href="<%= ctx %>/portal/read.jsp?db=<%= u(count[0]) %>"><%= h(count[1]) %></a> (<%= h(count[0]) %>)</td><td><%= h(count[2]) %></td></tr>
<%
	}
%>
</table>
<p><a href="<%= ctx %>/portal/read.jsp">All modules</a></p>
<h2><%= db == 0 ? "All modules" : "Module " + db %></h2>
<table border="1">
<tr><th>Title</th><th>Author</th><th>Node</th><th>Start</th><th>Due</th><th>Status</th><th>Module</th><th>Document</th></tr>
<%
	for (int i = 0; i < list.size(); i++)
	{
		String[] row = (String[]) list.get(i);
%>
<tr><td><a href="<%= h(row[4]) %>"><%= h(row[0]) %></a></td><td><%= h(row[1]) %></td><td><%= h(row[2]) %></td><td><%= h(row[3]) %></td>
<td><%= h(row[7]) %></td><td><%= h(row[8]) %></td><td><%= h(row[5]) %></td>
<td><a href="<%= ctx %>/portal/readRecord.jsp?db=<%= u(row[5]) %>&amp;doc=<%= u(row[6]) %>"><%= h(row[6]) %></a></td></tr>
<%
	}
%>
</table>
<p><%= list.size() %> items.</p>
</body>
</html>
