<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.util.List,com.torbedex.bpms.purview.PurviewQueryUser" %>
<%@ include file="/WEB-INF/jsp/common.jspf" %>
<%--
	List of user query purview rows (ListConfigUserViewCommand), also shown after the add, edit
	and delete submits, which reload the same list.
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
<title>User query purview</title>
</head>
<body>
<p><a href="<%= ctx %>/index.jsp">Home</a></p>
<h1>User query purview</h1>
<% if (error != null && error.length() > 0) { %>
<p><strong><%= h(error) %></strong></p>
<% } %>
<p><a href="<%= ctx %>/addConfigUser.do">Add</a></p>
<form method="post" action="<%= ctx %>/delConfigUserSubmit.do">
<input type="hidden" name="CurrentPage" value="<%= request.getAttribute("CURRENTPAGE") %>">
<table border="1">
<tr><th></th><th>ID</th><th>User ID</th><th>User name</th><th>Purview area</th><th>Flows</th><th>City</th><th></th></tr>
<%
	for (int i = 0; i < list.size(); i++)
	{
		PurviewQueryUser pqu = (PurviewQueryUser) list.get(i);
%>
<tr>
<td><input type="checkbox" name="id" value="<%= pqu.getId() %>"></td>
<td><%= pqu.getId() %></td>
<td><%= h(pqu.getUser_id()) %></td>
<td><%= h(pqu.getUser_name()) %></td>
<td><%= areaName(pqu.getPurview_area()) %></td>
<td><%= h(pqu.getFlow_name()) %></td>
<td><%= pqu.getCity_id() %></td>
<td><a href="<%= ctx %>/showConfigUser.do?id=<%= pqu.getId() %>">Show</a>
<a href="<%= ctx %>/editConfigUser.do?id=<%= pqu.getId() %>">Edit</a></td>
</tr>
<%
	}
%>
</table>
<p><input type="submit" value="Delete selected"></p>
</form>
<%
	String pageUrl = ctx + "/listConfigUser.do?";
	String pageParam = "CurrentPage";
%>
<%@ include file="/WEB-INF/jsp/paging.jspf" %>
</body>
</html>
