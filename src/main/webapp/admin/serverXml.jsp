<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<% String functionNo = "00000111"; %>
<%@ include file="/WEB-INF/jsp/admin/admin.jspf" %>
<%--
	The per-city server settings of WEB-INF/configure/server.xml, as ConfigManager reads them.
--%>
<%
	List configs = null;
	try
	{
		configs = ConfigManager.getServerConfig(application);
	}
	catch (RuntimeException e)
	{
		message = "Failed: " + e.getMessage();
		configs = new ArrayList();
	}
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>server.xml</title>
</head>
<body>
<%@ include file="/WEB-INF/jsp/admin/top.jspf" %>
<h1>server.xml</h1>
<table border="1" cellspacing="0" cellpadding="3">
<tr><th>City ID</th><th>OA server</th><th>Data directory</th></tr>
<%
	for (Iterator it = configs.iterator(); it.hasNext();)
	{
		CityServerConfig c = (CityServerConfig) it.next();
%>
<tr><td><%= c.getId() %></td><td><%= h(c.getOaServer()) %></td><td><%= h(c.getDataDirectory()) %></td></tr>
<% } %>
</table>
</body>
</html>
