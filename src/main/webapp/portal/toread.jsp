<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.util.List,com.torbedex.admin.User,com.torbedex.bpms.ToReadManager,com.torbedex.servlet.RequestHelper" %>
<%@ include file="/WEB-INF/jsp/common.jspf" %>
<%--
	To-read list of the login user (ToReadManager), by the user's Notes name, for one module (db=0:
	all modules). Posting the ticked documents marks them read: ToReadManager.toread moves the rows
	into READ with the opinion 已阅。.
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
	String[] docIds = helper.getParameters("docid");
	String message = null;
	if ("POST".equals(request.getMethod()) && docIds.length > 0)
	{
		ToReadManager.toread(String.join(",", docIds), name);
		message = docIds.length + " documents marked read.";
	}
	List list = ToReadManager.getList(name, db, 0);
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>To-read</title>
</head>
<body>
<p><a href="<%= ctx %>/index.jsp">Home</a></p>
<h1>To-read of <%= h(name) %></h1>
<% if (message != null) { %>
<p><strong><%= h(message) %></strong> <a href="<%= ctx %>/portal/read.jsp">Read list</a></p>
<% } %>
<p><%= db == 0 ? "All modules" : "Module " + db %>: <%= ToReadManager.getCountNum(name, db, 0) %> items.
<a href="<%= ctx %>/portal/toread.jsp">All modules</a>
- <a href="<%= ctx %>/portal/toreadJson.jsp?db=<%= db %>">JSON</a></p>
<form method="post" action="<%= ctx %>/portal/toread.jsp?db=<%= db %>">
<table border="1">
<tr><th></th><th>Title</th><th>Author</th><th>Node</th><th>Start</th><th>Due</th><th>Status</th><th>From</th><th>Created</th><th>Module</th><th>Document</th></tr>
<%
	for (int i = 0; i < list.size(); i++)
	{
		String[] row = (String[]) list.get(i);
%>
<tr><td><input type="checkbox" name="docid" value="<%= h(row[6]) %>"></td>
<td><a href="<%= h(row[4]) %>"><%= h(row[0]) %></a></td><td><%= h(row[1]) %></td><td><%= h(row[2]) %></td><td><%= h(row[3]) %></td>
<td><%= h(row[7]) %></td><td><%= h(row[8]) %></td><td><%= h(row[9]) %></td><td><%= h(row[10]) %></td>
<td><a href="<%= ctx %>/portal/toread.jsp?db=<%= u(row[5]) %>"><%= h(row[5]) %></a></td><td><%= h(row[6]) %></td></tr>
<%
	}
%>
</table>
<p><input type="submit" value="Mark read"></p>
</form>
</body>
</html>
