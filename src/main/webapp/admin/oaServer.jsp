<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<% String functionNo = "00000110"; %>
<%@ include file="/WEB-INF/jsp/admin/admin.jspf" %>
<%--
	OA server settings of a city (GdOaServerConfigManager, table OASERVER_CONFIG): list, add,
	edit, delete.
--%>
<%
	int selectedCity = helper.getIntParameter("cityID", 1);
	int configID = helper.getIntParameter("id", 0);
	if (post)
	{
		try
		{
			if ("add".equals(action) || "edit".equals(action))
			{
				GdOaServerConfig oaConfig = new GdOaServerConfig();
				oaConfig.setID(configID);
				oaConfig.setCITYID(selectedCity);
				oaConfig.setCONFIGTYPE(helper.getParameter("configType", ""));
				oaConfig.setSERVERPATH(helper.getParameter("serverPath", ""));
				oaConfig.setPARAM1(helper.getParameter("param1", ""));
				oaConfig.setPARAM2(helper.getParameter("param2", ""));
				if ("add".equals(action))
					GdOaServerConfigManager.createOaServerConfig(oaConfig);
				else
					GdOaServerConfigManager.updateOaServerConfig(oaConfig);
				message = "Setting " + oaConfig.getCONFIGTYPE() + " saved.";
			}
			else if ("delete".equals(action))
			{
				GdOaServerConfigManager.deleteOaServerConfig(configID);
				message = "Setting deleted.";
			}
			configID = 0;
		}
		catch (Exception e)
		{
			message = "Failed: " + e.getMessage();
		}
	}
	GdOaServerConfig edit = configID > 0 ? GdOaServerConfigManager.getOaServerConfigById(configID) : new GdOaServerConfig();
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>OA server settings</title>
</head>
<body>
<%@ include file="/WEB-INF/jsp/admin/top.jspf" %>
<h1>OA server settings</h1>
<form method="get" action="oaServer.jsp">City <select name="cityID"><%= FlowConfigJSP.cityList(true, selectedCity) %></select> <input type="submit" value="Show"></form>
<table border="1" cellspacing="0" cellpadding="3">
<tr><th>ID</th><th>Type</th><th>Server path</th><th>Parameter 1</th><th>Parameter 2</th><th></th></tr>
<%
	for (Iterator it = GdOaServerConfigManager.getOaServerConfigByCityId(selectedCity).iterator(); it.hasNext();)
	{
		GdOaServerConfig c = (GdOaServerConfig) it.next();
%>
<tr><td><%= c.getID() %></td><td><%= h(c.getCONFIGTYPE()) %></td><td><%= h(c.getSERVERPATH()) %></td><td><%= h(c.getPARAM1()) %></td><td><%= h(c.getPARAM2()) %></td>
<td><a href="oaServer.jsp?cityID=<%= selectedCity %>&amp;id=<%= c.getID() %>">edit</a>
<form method="post" action="oaServer.jsp" style="display:inline"><input type="hidden" name="cityID" value="<%= selectedCity %>"><input type="hidden" name="id" value="<%= c.getID() %>"><input type="hidden" name="action" value="delete"><input type="submit" value="Delete"></form></td></tr>
<% } %>
</table>
<h2><%= configID > 0 ? "Edit setting " + configID : "Add a setting" %></h2>
<form method="post" action="oaServer.jsp"><input type="hidden" name="cityID" value="<%= selectedCity %>"><input type="hidden" name="id" value="<%= configID %>"><input type="hidden" name="action" value="<%= configID > 0 ? "edit" : "add" %>">
Type <input name="configType" value="<%= h(edit.getCONFIGTYPE()) %>"> Server path <input name="serverPath" value="<%= h(edit.getSERVERPATH()) %>">
Parameter 1 <input name="param1" value="<%= h(edit.getPARAM1()) %>"> Parameter 2 <input name="param2" value="<%= h(edit.getPARAM2()) %>"> <input type="submit" value="Save"></form>
</body>
</html>
