<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="com.torbedex.bpms.purview.PurviewQueryRole" %>
<%@ include file="/WEB-INF/jsp/common.jspf" %>
<%--
	Edit form of a role query purview row (EditConfigRoleViewCommand sets pqr and user_role, the
	role options with the row's role selected); posts to EditConfigRoleSubmitCommand.
--%>
<%
	String ctx = request.getContextPath();
	PurviewQueryRole pqr = (PurviewQueryRole) request.getAttribute("pqr");
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Edit role query purview</title>
</head>
<body>
<p><a href="<%= ctx %>/index.jsp">Home</a> | <a href="<%= ctx %>/listConfigRole.do">Role query purview</a></p>
<h1>Edit role query purview</h1>
<form method="post" action="<%= ctx %>/editConfigRoleSubmit.do">
<input type="hidden" name="id" value="<%= pqr.getId() %>">
<table>
<tr><td>ID</td><td><%= pqr.getId() %></td></tr>
<tr><td>Role</td><td><select name="roleID"><%= request.getAttribute("user_role") %></select></td></tr>
<tr><td>Purview area</td><td><select name="purview_area">
<option value="1"<%= pqr.getPurview_area() != 2 ? " selected" : "" %>><%= areaName(1) %></option>
<option value="2"<%= pqr.getPurview_area() == 2 ? " selected" : "" %>><%= areaName(2) %></option>
</select></td></tr>
</table>
<p><input type="submit" value="Save"></p>
</form>
</body>
</html>
