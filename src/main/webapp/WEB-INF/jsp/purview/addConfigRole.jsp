<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ include file="/WEB-INF/jsp/common.jspf" %>
<%--
	Add form of a role query purview row (AddConfigRoleViewCommand sets user_role, the role
	options); posts to AddConfigRoleSubmitCommand.
--%>
<%
	String ctx = request.getContextPath();
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Add role query purview</title>
</head>
<body>
<p><a href="<%= ctx %>/index.jsp">Home</a> | <a href="<%= ctx %>/listConfigRole.do">Role query purview</a></p>
<h1>Add role query purview</h1>
<form method="post" action="<%= ctx %>/addConfigRoleSubmit.do">
<table>
<tr><td>Role</td><td><select name="roleID"><%= request.getAttribute("user_role") %></select></td></tr>
<tr><td>Purview area</td><td><select name="purview_area">
<option value="1"><%= areaName(1) %></option>
<option value="2"><%= areaName(2) %></option>
</select></td></tr>
</table>
<p><input type="submit" value="Add"></p>
</form>
</body>
</html>
