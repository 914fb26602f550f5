<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.util.List,com.torbedex.admin.User,com.torbedex.bpms.TodoDoneToreadRead,com.torbedex.bpms.TodoDoneToreadReadManager,com.torbedex.servlet.RequestHelper" %>
<%@ include file="/WEB-INF/jsp/common.jspf" %>
<%--
	The login user's documents in one list or all four (TodoDoneToreadReadManager.getFileList, 20 a
	page, newest start first), with the title, author and unit filters. The manager's list ends with
	the page count.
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
	String tbQuery = helper.getParameter("tbQuery", "TODO_DONE_TOREAD_READ");
	String title = helper.getParameter("title", "");
	String author = helper.getParameter("author", "");
	String unit = helper.getParameter("unit", "");
	int currentPage = helper.getIntParameter("page", 1);
	List list = TodoDoneToreadReadManager.getFileList(user.getFullName(), tbQuery, title, author, unit, currentPage);
	int totalPage = ((Integer) list.get(list.size() - 1)).intValue();
	String[] tables = { "TODO_DONE_TOREAD_READ", "TODO", "DONE", "TOREAD", "READ" };
	String[] tableNames = { "All lists", "To-do", "Done", "To-read", "Read" };
	String pageUrl = ctx + "/portal/files.jsp?tbQuery=" + u(tbQuery) + "&title=" + u(title) + "&author=" + u(author)
			+ "&unit=" + u(unit) + "&page=";
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>My documents</title>
</head>
<body>
<p><a href="<%= ctx %>/index.jsp">Home</a></p>
<h1>Documents of <%= h(user.getFullName()) %></h1>
<form method="get" action="<%= ctx %>/portal/files.jsp">
<select name="tbQuery">
<% for (int i = 0; i < tables.length; i++) { %>
<option value="<%= tables[i] %>"<%= tables[i].equals(tbQuery) ? " selected" : "" %>><%= tableNames[i] %></option>
<% } %>
</select>
Title <input type="text" name="title" value="<%= h(title) %>">
Author <input type="text" name="author" value="<%= h(author) %>">
Unit <input type="text" name="unit" value="<%= h(unit) %>">
<input type="submit" value="Search">
</form>
<table border="1">
<tr><th>Title</th><th>Module</th><th>Node</th><th>Author</th><th>Start</th><th>Due</th><th>End</th><th>Opinion</th><th>Dispatch no.</th></tr>
<%
	for (int i = 0; i < list.size() - 1; i++)
	{
		TodoDoneToreadRead row = (TodoDoneToreadRead) list.get(i);
%>
<tr><td><a href="<%= h(row.getUrl()) %>"><%= h(row.getTitle()) %></a></td><td><%= h(row.getModulename()) %></td><td><%= h(row.getCurrnode()) %></td>
<td><%= h(row.getAuthor()) %></td><td><%= h(row.getStarttime()) %></td><td><%= h(row.getRequesttime()) %></td><td><%= h(row.getEndtime()) %></td>
<td><%= h(row.getOpinion()) %></td><td><%= h(row.getDispatchNo()) %></td></tr>
<%
	}
%>
</table>
<p>Page <%= currentPage %> of <%= totalPage %>.
<% if (currentPage > 1) { %><a href="<%= h(pageUrl + (currentPage - 1)) %>">Previous</a><% } %>
<% if (currentPage < totalPage) { %><a href="<%= h(pageUrl + (currentPage + 1)) %>">Next</a><% } %>
</p>
</body>
</html>
