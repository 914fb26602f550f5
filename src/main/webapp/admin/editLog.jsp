<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<% String functionNo = "00000114"; %>
<%@ include file="/WEB-INF/jsp/admin/admin.jspf" %>
<%--
	Edit log of the admin pages (SysWebEditLogManager.getLogList, table SYS_WEBEDIT_LOG), newest
	first, paged by the parameters currentPage and pageSize.
--%>
<%
	new SysWebEditLogManager().getLogList(request);
	List logs = (List) request.getAttribute("INFOLIST");
	int currentPage = Integer.parseInt((String) request.getAttribute("CURRENTPAGE"));
	int totalPage = Integer.parseInt((String) request.getAttribute("TOTALPAGE"));
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Edit log</title>
</head>
<body>
<%@ include file="/WEB-INF/jsp/admin/top.jspf" %>
<h1>Edit log</h1>
<table border="1" cellspacing="0" cellpadding="3">
<tr><th>Time</th><th>User</th><th>Group</th><th>City</th><th>IP address</th><th>Host</th><th>Operation</th><th>Table</th><th>Key column</th><th>Record</th><th>Parent</th></tr>
<%
	for (Iterator it = logs.iterator(); it.hasNext();)
	{
		SysWebEditLog log = (SysWebEditLog) it.next();
%>
<tr><td><%= h(log.getOper_time()) %></td><td><%= h(log.getUser_name()) %> (<%= log.getUser_id() %>)</td><td><%= h(log.getOrg_name()) %></td><td><%= log.getCity_id() %></td>
<td><%= h(log.getRemote_ip()) %></td><td><%= h(log.getRemote_host()) %></td><td><%= h(log.getOper_type()) %></td><td><%= h(log.getOper_table()) %></td>
<td><%= h(log.getId_column()) %></td><td><%= h(log.getOper_data_id()) %></td><td><%= h(log.getOper_data_parent_id()) %></td></tr>
<% } %>
</table>
<p>Page <%= currentPage %> of <%= totalPage %>.
<% if (currentPage > 1) { %><a href="editLog.jsp?currentPage=<%= currentPage - 1 %>">Previous</a><% } %>
<% if (currentPage < totalPage) { %><a href="editLog.jsp?currentPage=<%= currentPage + 1 %>">Next</a><% } %></p>
</body>
</html>
