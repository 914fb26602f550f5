<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.util.List,com.torbedex.admin.User,com.torbedex.bpms.FlowPressManager,com.torbedex.servlet.RequestHelper" %>
<%@ include file="/WEB-INF/jsp/common.jspf" %>
<%--
	Urging list of the login user (FlowPressManager, table FLOW_PRESS), by the user's Notes name,
	for one module (db=0: all modules).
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
	int db = helper.getIntParameter("db", 0);
	List list = FlowPressManager.getList(user.getFullName(), db, 0);
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Urging</title>
</head>
<body>
<p><a href="<%= ctx %>/index.jsp">Home</a></p>
<h1>Urging list of <%= h(user.getFullName()) %></h1>
<p><%= db == 0 ? "All modules" : "Module " + db %> - <a href="<%= ctx %>/portal/press.jsp">All modules</a></p>
<table border="1">
<tr><th>Title</th><th>Author</th><th>Node</th><th>Start</th><th>Module</th></tr>
<%
	for (int i = 0; i < list.size(); i++)
	{
		String[] row = (String[]) list.get(i);
%>
<tr><td><a href="<%= h(row[4]) %>"><%= h(row[0]) %></a></td><td><%= h(row[1]) %></td><td><%= h(row[2]) %></td><td><%= h(row[3]) %></td>
<td><a href="<%= ctx %>/portal/press.jsp?db=<%= u(row[5]) %>"><%= h(row[5]) %></a></td></tr>
<%
	}
%>
</table>
<p><%= list.size() %> items.</p>
</body>
</html>
