<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.util.List,com.torbedex.bpms.purview.PurviewQueryRole" %>
<%@ include file="/WEB-INF/jsp/common.jspf" %>
<%--
	List of role query purview rows (ListConfigRoleViewCommand), also shown after the add, edit
	and delete submits, which reload the same list. The add sets error when the role is already
	configured.
--%>
<%
	String ctx = request.getContextPath();
	List list = (List) request.getAttribute("INFOLIST");
	String error = (String) request.getAttribute("error");
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Role query purview</title>
</head>
<body>
<p><a href="<%= ctx %>/index.jsp">Home</a></p>
<h1>Role query purview</h1>
<% if (error != null && error.length() > 0) { %>
<p><strong><%= h(error) %></strong></p>
<% } %>
<p><a href="<%= ctx %>/addConfigRole.do">Add</a></p>
<form method="post" action="<%= ctx %>/delConfigRoleSubmit.do">
<input type="hidden" name="CurrentPage" value="<%= request.getAttribute("CURRENTPAGE") %>">
<table border="1">
<tr><th></th><th>ID</th><th>Role ID</th><th>Role</th><th>Purview area</th><th>City</th><th></th></tr>
<%
	for (int i = 0; i < list.size(); i++)
	{
		PurviewQueryRole pqr = (PurviewQueryRole) list.get(i);
%>
<tr>
<td><input type="checkbox" name="id" value="<%= pqr.getId() %>"></td>
<td><%= pqr.getId() %></td>
<td><%= pqr.getRole_id() %></td>
<td><%= h(pqr.getRole_name()) %></td>
<td><%= areaName(pqr.getPurview_area()) %></td>
<td><%= pqr.getCity_id() %></td>
<td><a href="<%= ctx %>/showConfigRole.do?id=<%= pqr.getId() %>">Show</a>
<a href="<%= ctx %>/editConfigRole.do?id=<%= pqr.getId() %>">Edit</a></td>
</tr>
<%
	}
%>
</table>
<p><input type="submit" value="Delete selected"></p>
</form>
<%
	String pageUrl = ctx + "/listConfigRole.do?";
	String pageParam = "CurrentPage";
%>
<%@ include file="/WEB-INF/jsp/paging.jspf" %>
</body>
</html>
