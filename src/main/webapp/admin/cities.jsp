<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<% String functionNo = "00000109"; %>
<%@ include file="/WEB-INF/jsp/admin/admin.jspf" %>
<%--
	Cities and their servers (GDCityServerManager): edit a city; add, edit and remove its
	servers. A server's type, lower-cased, is the #type# placeholder that the menu replaces with
	the server's Domino name.
--%>
<%
	int selectedCity = helper.getIntParameter("cityID", 1);
	int serverID = helper.getIntParameter("serverID", 0);
	if (post)
	{
		try
		{
			if ("editCity".equals(action))
			{
				GDCity city = new GDCity(selectedCity);
				city.setChName(helper.getParameter("chName", ""));
				city.setSimName(helper.getParameter("simName", ""));
				city.setGroupID(helper.getIntParameter("groupID", 0));
				city.setVisible(helper.getIntParameter("visible", 0));
				city.setUrl(helper.getParameter("url", ""));
				GDCityServerManager.updateCity(city);
				message = "City saved.";
			}
			else if ("addServer".equals(action) || "editServer".equals(action))
			{
				ServerConfig server = new ServerConfig();
				server.setServerID(serverID);
				server.setCityID(selectedCity);
				server.setServerType(helper.getParameter("serverType", ""));
				server.setDomName(helper.getParameter("domName", ""));
				server.setIpAddress(helper.getParameter("ipAddress", ""));
				if ("addServer".equals(action))
					GDCityServerManager.addServer(server);
				else
					GDCityServerManager.updateServer(server);
				message = "Server " + server.getServerType() + " saved.";
				serverID = 0;
			}
			else if ("removeServer".equals(action))
			{
				GDCityServerManager.removeServer(selectedCity, serverID);
				message = "Server removed.";
				serverID = 0;
			}
		}
		catch (Exception e)
		{
			message = "Failed: " + e.getMessage();
		}
	}
	GDCity city = GDCityServerManager.getGDCity(selectedCity);
	ServerConfig edit = serverID > 0 ? GDCityServerManager.getServer(selectedCity, serverID) : null;
	// A server that is gone (removed, or an old link) leaves the form in add mode.
	if (edit == null)
	{
		edit = new ServerConfig();
		serverID = 0;
	}
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Cities and servers</title>
</head>
<body>
<%@ include file="/WEB-INF/jsp/admin/top.jspf" %>
<h1>Cities and servers</h1>
<table border="1" cellspacing="0" cellpadding="3">
<tr><th>ID</th><th>Name</th><th>Short name</th><th>Group</th><th>Servers</th></tr>
<%
	for (Iterator it = GDCityServerManager.getAll(); it.hasNext();)
	{
		GDCity c = (GDCity) it.next();
%>
<tr><td><%= c.getCityID() %></td><td><a href="cities.jsp?cityID=<%= c.getCityID() %>"><%= h(c.getChName()) %></a></td><td><%= h(c.getSimName()) %></td>
<td><%= c.getGroupID() %></td><td><%= GDCityServerManager.getServerList(c.getCityID()) %></td></tr>
<% } %>
</table>
<% if (city != null) { %>
<h2>City <%= h(city.getChName()) %></h2>
<form method="post" action="cities.jsp"><input type="hidden" name="cityID" value="<%= selectedCity %>"><input type="hidden" name="action" value="editCity">
Name <input name="chName" value="<%= h(city.getChName()) %>"> Short name <input name="simName" value="<%= h(city.getSimName()) %>">
Group ID <input name="groupID" size="6" value="<%= city.getGroupID() %>"> Visible (0 = listed) <input name="visible" size="2" value="<%= city.getVisible() %>">
URL <input name="url" value="<%= h(city.getUrl()) %>"> <input type="submit" value="Save"></form>
<h3>Servers</h3>
<table border="1" cellspacing="0" cellpadding="3">
<tr><th>ID</th><th>Type</th><th>Domino name</th><th>IP address</th><th></th></tr>
<%
	for (Iterator it = city.getServerList().iterator(); it.hasNext();)
	{
		ServerConfig s = (ServerConfig) it.next();
%>
<tr><td><%= s.getServerID() %></td><td><%= h(s.getServerType()) %></td><td><%= h(s.getDomName()) %></td><td><%= h(s.getIpAddress()) %></td>
<td><a href="cities.jsp?cityID=<%= selectedCity %>&amp;serverID=<%= s.getServerID() %>">edit</a>
<form method="post" action="cities.jsp" style="display:inline"><input type="hidden" name="cityID" value="<%= selectedCity %>"><input type="hidden" name="serverID" value="<%= s.getServerID() %>"><input type="hidden" name="action" value="removeServer"><input type="submit" value="Remove"></form></td></tr>
<% } %>
</table>
<h3><%= serverID > 0 ? "Edit server " + serverID : "Add a server" %></h3>
<form method="post" action="cities.jsp"><input type="hidden" name="cityID" value="<%= selectedCity %>"><input type="hidden" name="serverID" value="<%= serverID %>"><input type="hidden" name="action" value="<%= serverID > 0 ? "editServer" : "addServer" %>">
Type <input name="serverType" value="<%= h(edit.getServerType()) %>"> Domino name <input name="domName" value="<%= h(edit.getDomName()) %>">
IP address <input name="ipAddress" value="<%= h(edit.getIpAddress()) %>"> <input type="submit" value="Save"></form>
<% } %>
</body>
</html>
