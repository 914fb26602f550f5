<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="com.torbedex.bpms.purview.PurviewQueryUser" %>
<%@ include file="/WEB-INF/jsp/common.jspf" %>
<%--
	One user query purview row (ShowConfigUserViewCommand sets pqu).
--%>
<%
	String ctx = request.getContextPath();
	PurviewQueryUser pqu = (PurviewQueryUser) request.getAttribute("pqu");
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>User query purview</title>
</head>
<body>
<p><a href="<%= ctx %>/index.jsp">Home</a> | <a href="<%= ctx %>/listConfigUser.do">User query purview</a></p>
<h1>User query purview</h1>
<% if (pqu == null) { %>
<p>No such record.</p>
<% } else { %>
<table border="1">
<tr><th>ID</th><td><%= pqu.getId() %></td></tr>
<tr><th>User ID</th><td><%= h(pqu.getUser_id()) %></td></tr>
<tr><th>User name</th><td><%= h(pqu.getUser_name()) %></td></tr>
<tr><th>Purview area</th><td><%= areaName(pqu.getPurview_area()) %></td></tr>
<tr><th>Flow IDs</th><td><%= h(pqu.getFlow_id()) %></td></tr>
<tr><th>Flows</th><td><%= h(pqu.getFlow_name()) %></td></tr>
<tr><th>City</th><td><%= pqu.getCity_id() %></td></tr>
</table>
<p><a href="<%= ctx %>/editConfigUser.do?id=<%= pqu.getId() %>">Edit</a></p>
<% } %>
</body>
</html>
