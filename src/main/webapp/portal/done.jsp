<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.util.List,com.torbedex.admin.User,com.torbedex.bpms.DoneManager,com.torbedex.servlet.RequestHelper" %>
<%@ include file="/WEB-INF/jsp/common.jspf" %>
<%--
	Done list of the login user (DoneManager), by the user's Notes name: module counts, the list of
	one module (db=0: all modules), the end days and due days with the list of the chosen day, and
	the latest row per document of one module with the author, title and unit filters.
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
	String end = helper.getParameter("end", "");
	String due = helper.getParameter("due", "");
	String author = helper.getParameter("author", "");
	String title = helper.getParameter("title", "");
	String unit = helper.getParameter("unit", "");
	List counts = DoneManager.getModuleCountList(name);
	List list = DoneManager.getList(name, db, 0);
	List endDays = DoneManager.getEndTimeList(name);
	List dueDays = DoneManager.getRequestTimeList(name);
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Done</title>
</head>
<body>
<p><a href="<%= ctx %>/index.jsp">Home</a></p>
<h1>Done items of <%= h(name) %></h1>
<h2>Modules</h2>
<table border="1">
<tr><th>Module</th><th>Items</th></tr>
<%
	for (int i = 0; i < counts.size(); i++)
	{
		String[] count = (String[]) counts.get(i);
%>
<tr><td><a href="<%= ctx %>/portal/done.jsp?db=<%= u(count[0]) %>"><%= h(count[1]) %></a> (<%= h(count[0]) %>)</td><td><%= h(count[2]) %></td></tr>
<%
	}
%>
</table>
<p><a href="<%= ctx %>/portal/done.jsp">All modules</a></p>

<h2><%= db == 0 ? "All modules" : "Module " + db %></h2>
<table border="1">
<tr><th>Title</th><th>Author</th><th>Node</th><th>Start</th><th>Due</th><th>Module</th><th>Document</th></tr>
<%
	for (int i = 0; i < list.size(); i++)
	{
		String[] row = (String[]) list.get(i);
%>
<tr><td><a href="<%= h(row[4]) %>"><%= h(row[0]) %></a></td><td><%= h(row[1]) %></td><td><%= h(row[2]) %></td><td><%= h(row[3]) %></td>
<td><%= h(row[6]) %></td><td><%= h(row[5]) %></td><td><%= h(row[7]) %></td></tr>
<%
	}
%>
</table>
<p><%= list.size() %> items.</p>

<h2>By end day</h2>
<p>
<% for (int i = 0; i < endDays.size(); i++) { %>
<a href="<%= ctx %>/portal/done.jsp?db=<%= db %>&amp;end=<%= u(endDays.get(i)) %>"><%= h(endDays.get(i)) %></a>
<% } %>
</p>
<h2>By due day</h2>
<p>
<% for (int i = 0; i < dueDays.size(); i++) { %>
<a href="<%= ctx %>/portal/done.jsp?db=<%= db %>&amp;due=<%= u(dueDays.get(i)) %>"><%= h(dueDays.get(i)) %></a>
<% } %>
</p>
<%
	List dayList = null;
	if (end.length() > 0)
	{
		dayList = DoneManager.getListByEndTime(name, "", end);
%>
<h3>Ended on <%= h(end) %></h3>
<%
	}
	else if (due.length() > 0)
	{
		dayList = DoneManager.getListByRequestTime(name, "", due);
%>
<h3>Due on <%= h(due) %></h3>
<%
	}
	if (dayList != null)
	{
%>
<table border="1">
<tr><th>Title</th><th>Author</th><th>Node</th><th>Start</th><th>Due</th><th>Status</th><th>From</th><th>Module</th><th>Document</th></tr>
<%
		for (int i = 0; i < dayList.size(); i++)
		{
			String[] row = (String[]) dayList.get(i);
%>
<tr><td><a href="<%= h(row[4]) %>"><%= h(row[0]) %></a></td><td><%= h(row[1]) %></td><td><%= h(row[2]) %></td><td><%= h(row[3]) %></td>
<td><%= h(row[7]) %></td><td><%= h(row[8]) %></td><td><%= h(row[9]) %></td><td><%= h(row[5]) %></td><td><%= h(row[6]) %></td></tr>
<%
		}
%>
</table>
<p><%= dayList.size() %> items.</p>
<%
	}
%>

<h2>Latest per document in <%= db == 0 ? "module 0 (choose a module above)" : "module " + db %></h2>
<form method="get" action="<%= ctx %>/portal/done.jsp">
<input type="hidden" name="db" value="<%= db %>">
Author <input type="text" name="author" value="<%= h(author) %>">
Title <input type="text" name="title" value="<%= h(title) %>">
Unit <input type="text" name="unit" value="<%= h(unit) %>">
<input type="submit" value="Search">
</form>
<%
	List latest = DoneManager.getNoRepeatList(name, db, author, title, unit);
%>
<table border="1">
<tr><th>Title</th><th>Author</th><th>Node</th><th>Start</th><th>End</th><th>Due</th><th>Document</th></tr>
<%
	for (int i = 0; i < latest.size(); i++)
	{
		String[] row = (String[]) latest.get(i);
%>
<tr><td><a href="<%= h(row[4]) %>"><%= h(row[0]) %></a></td><td><%= h(row[1]) %></td><td><%= h(row[2]) %></td><td><%= h(row[3]) %></td>
<td><%= h(row[8]) %></td><td><%= h(row[6]) %></td><td><%= h(row[7]) %></td></tr>
<%
	}
%>
</table>
<p><%= latest.size() %> documents.</p>
</body>
</html>
