<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.util.List,com.torbedex.admin.User,com.torbedex.bpms.Todo,com.torbedex.bpms.TodoManager,com.torbedex.servlet.RequestHelper" %>
<%@ include file="/WEB-INF/jsp/common.jspf" %>
<%--
	Personal to-do list of the login user (TodoManager, Todo), by the user's Notes name (full name):
	module counts, the list of one module (db=0: all modules), the start days and due days with the
	list of the chosen day, overdue items, items delegated through IMPOWER and the duty items
	(DUTY_CONFIG). getList adds the items delegated through SECTION_CONFIG after the user's own.
--%>
<%!
	/**
	 * Writes the String[] rows of the Todo list methods. Own rows have 10 fields; delegated and
	 * duty rows have more, with the owner's Notes name in field 11.
	 */
	private static void rows(javax.servlet.jsp.JspWriter out, List list) throws java.io.IOException
	{
		out.println("<table border=\"1\">");
		out.println("<tr><th>Title</th><th>Author</th><th>Current node</th><th>Start</th><th>Due</th><th>Status</th><th>From</th><th>Module</th><th>Document</th><th>Owner</th></tr>");
		for (int i = 0; i < list.size(); i++)
		{
			String[] row = (String[]) list.get(i);
			out.println("<tr><td><a href=\"" + h(row[4]) + "\">" + h(row[0]) + "</a></td><td>" + h(row[1]) + "</td><td>"
					+ h(row[2]) + "</td><td>" + h(row[3]) + "</td><td>" + h(row[7]) + "</td><td>" + h(row[8])
					+ "</td><td>" + h(row[9]) + "</td><td>" + h(row[5]) + "</td><td>" + h(row[6]) + "</td><td>"
					+ (row.length > 11 ? h(row[11]) : "") + "</td></tr>");
		}
		out.println("</table>");
		out.println("<p>" + list.size() + " items.</p>");
	}
%>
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
	String start = helper.getParameter("start", "");
	String due = helper.getParameter("due", "");
	List counts = TodoManager.getModuleCountList(name);
	List startDays = TodoManager.getStartTimeList(name);
	List dueDays = TodoManager.getRequestTimeList(name);
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>To-do</title>
</head>
<body>
<p><a href="<%= ctx %>/index.jsp">Home</a></p>
<h1>To-do of <%= h(name) %></h1>
<h2>Modules</h2>
<table border="1">
<tr><th>Module</th><th>Items</th></tr>
<%
	for (int i = 0; i < counts.size(); i++)
	{
		String[] count = (String[]) counts.get(i);
%>
<tr><td><a href="<%= ctx %>/portal/todo.jsp?db=<%= u(count[0]) %>"><%= h(count[1]) %></a> (<%= h(count[0]) %>)</td><td><%= h(count[2]) %></td></tr>
<%
	}
%>
</table>
<p><a href="<%= ctx %>/portal/todo.jsp">All modules</a> (<%= TodoManager.getCountList(name, 0, 0) %> items)
- JSON: <a href="<%= ctx %>/portal/todoJson.jsp?db=<%= db %>">this list</a>,
<a href="<%= ctx %>/portal/todoJson.jsp?db=<%= db %>&amp;inst_deg=0">main</a>,
<a href="<%= ctx %>/portal/todoJson.jsp?db=<%= db %>&amp;inst_deg=1">countersign</a></p>

<h2><%= db == 0 ? "All modules" : "Module " + db %> (<%= TodoManager.getCountList(name, db, 0) %> own items)</h2>
<% rows(out, TodoManager.getList(name, db, 0)); %>

<h2>By start day</h2>
<p>
<% for (int i = 0; i < startDays.size(); i++) { %>
<a href="<%= ctx %>/portal/todo.jsp?db=<%= db %>&amp;start=<%= u(startDays.get(i)) %>"><%= h(startDays.get(i)) %></a>
<% } %>
</p>
<% if (start.length() > 0) { %>
<h3>Started on <%= h(start) %></h3>
<% rows(out, TodoManager.getListByStartTime(name, start)); %>
<% } %>

<h2>By due day</h2>
<p>
<% for (int i = 0; i < dueDays.size(); i++) { %>
<a href="<%= ctx %>/portal/todo.jsp?db=<%= db %>&amp;due=<%= u(dueDays.get(i)) %>"><%= h(dueDays.get(i)) %></a>
<% } %>
</p>
<% if (due.length() > 0) { %>
<h3>Due on <%= h(due) %></h3>
<% rows(out, TodoManager.getListByRequestTime(name, due)); %>
<% } %>

<h2>Overdue in <%= db == 0 ? "module 0 (choose a module above)" : "module " + db %></h2>
<% rows(out, TodoManager.getListByChaoshi(name, db)); %>

<h2>Delegated to me (IMPOWER) in <%= db == 0 ? "module 0 (choose a module above)" : "module " + db %></h2>
<% rows(out, new Todo().getImpowerList(user.getId(), db)); %>

<h2>Duty items (DUTY_CONFIG) in <%= db == 0 ? "module 0 (choose a module above)" : "module " + db %></h2>
<% rows(out, TodoManager.getDutyList(name, db, 0)); %>
</body>
</html>
