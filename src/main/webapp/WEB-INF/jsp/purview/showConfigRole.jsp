<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="com.torbedex.bpms.purview.PurviewQueryRole" %>
<%@ include file="/WEB-INF/jsp/common.jspf" %>
<%--
	One role query purview row (ShowConfigRoleViewCommand sets pqr).
--%>
<%
	String ctx = request.getContextPath();
	PurviewQueryRole pqr = (PurviewQueryRole) request.getAttribute("pqr");
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Role query purview</title>
</head>
<body>
<p><a href="<%= ctx %>/index.jsp">Home</a> | <a href="<%= ctx %>/listConfigRole.do">Role query purview</a></p>
<h1>Role query purview</h1>
<% if (pqr == null) { %>
<p>No such record.</p>
<% } else { %>
<table border="1">
<tr><th>ID</th><td><%= pqr.getId() %></td></tr>
<tr><th>Role ID</th><td><%= pqr.getRole_id() %></td></tr>
<tr><th>Role</th><td><%= h(pqr.getRole_name()) %></td></tr>
<tr><th>Purview area</th><td><%= areaName(pqr.getPurview_area()) %></td></tr>
<tr><th>City</th><td><%= pqr.getCity_id() %></td></tr>
</table>
<p><a href="<%= ctx %>/editConfigRole.do?id=<%= pqr.getId() %>">Edit</a></p>
<% } %>
</body>
</html>
