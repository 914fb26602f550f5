<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<% String functionNo = "00000115"; %>
<%@ include file="/WEB-INF/jsp/admin/admin.jspf" %>
<%--
	Rows of a log table named by the user (UserData.GetInfo): any table with the columns
	USERNAME, URL, TITLE, START_TIME, CREATED_TIME and CITY_ID, such as TODO, DONE, TOREAD or
	READ, filtered by user name, title and URL (SQL LIKE patterns) and by the operator's city.
--%>
<%
	List rows = new UserData().GetInfo(helper);
	String tableName = (String) request.getAttribute("tableName");
	int currentPage = Integer.parseInt((String) request.getAttribute("CURRENTPAGE"));
	int totalPage = Integer.parseInt((String) request.getAttribute("TOTALPAGE"));
	String query = "logTables.jsp?tableName=" + u(tableName) + "&userName=" + u(request.getAttribute("userName"))
			+ "&title=" + u(request.getAttribute("title")) + "&url=" + u(request.getAttribute("url")) + "&CurrentPage=";
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Log tables</title>
</head>
<body>
<%@ include file="/WEB-INF/jsp/admin/top.jspf" %>
<h1>Log tables</h1>
<form method="get" action="logTables.jsp">
Table <input name="tableName" value="<%= h(tableName) %>"> User name <input name="userName" value="<%= h(request.getAttribute("userName")) %>">
Title <input name="title" value="<%= h(request.getAttribute("title")) %>"> URL <input name="url" value="<%= h(request.getAttribute("url")) %>">
<input type="submit" value="Show"></form>
<table border="1" cellspacing="0" cellpadding="3">
<tr><th>User name</th><th>URL</th><th>Title</th><th>Start time</th></tr>
<%
	for (Iterator it = rows.iterator(); it.hasNext();)
	{
		String[] row = (String[]) it.next();
%>
<tr><td><%= h(row[0]) %></td><td><%= h(row[1]) %></td><td><%= h(row[2]) %></td><td><%= h(row[3]) %></td></tr>
<% } %>
</table>
<p>Page <%= currentPage %> of <%= totalPage %>.
<% if (currentPage > 1) { %><a href="<%= h(query + (currentPage - 1)) %>">Previous</a><% } %>
<% if (currentPage < totalPage) { %><a href="<%= h(query + (currentPage + 1)) %>">Next</a><% } %></p>
</body>
</html>
