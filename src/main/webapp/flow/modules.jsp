<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.util.Iterator,com.torbedex.admin.FlowConfigJSP,com.torbedex.admin.FlowModule,com.torbedex.admin.FlowModuleManager" %>
<%@ include file="/WEB-INF/jsp/common.jspf" %>
<% String functionNo = "00000202"; %>
<%@ include file="/WEB-INF/jsp/flow/top.jspf" %>
<%--
	Application modules of a city and Domino type: list by page
	(FlowConfigJSP.getFlowModuleByePage), search by name or database
	(FlowConfigJSP.getModuleName), add (FlowModuleManager.createFlowModule), edit
	(updateFlowModule on a copy of the cached module) and delete (deleteFlowModule).
--%>
<%
	String message = null;
	int moduleID = helper.getIntParameter("moduleID", 0);
	FlowModule cached = FlowModuleManager.getFlowModule(moduleID);
	String action = request.getParameter("action");
	if (post && action != null)
	{
		try
		{
			if (action.equals("delete"))
			{
				FlowModuleManager.deleteFlowModule(moduleID);
				message = "Module " + moduleID + " deleted.";
				cached = null;
			}
			else if (action.equals("save"))
			{
				FlowModule module = new FlowModule(moduleID);
				if (cached == null)
				{
					module.setCityID(cityID);
					module.setTypeID(typeID);
				}
				else
				{
					module.setCityID(cached.getCityID());
					module.setTypeID(cached.getTypeID());
				}
				module.setModuleName(helper.getParameter("MODULE_NAME", ""));
				module.setModuleDB(helper.getParameter("MODULE_DB", ""));
				module.setBackupDB(helper.getParameter("BACKUP_DB", ""));
				module.setStatDB(helper.getParameter("STAT_DB", ""));
				module.setLogDB(helper.getParameter("LOG_DB", ""));
				module.setLogSet(helper.getParameter("LOG_SET", ""));
				module.setDbSize(helper.getIntParameter("DB_SIZE", 0));
				module.setAnonPrivilege(helper.getIntParameter("ANON_PRIVILEGE", 0));
				module.setDirectory(helper.getParameter("DIRECTORY", ""));
				module.setNote(helper.getParameter("NOTE", ""));
				if (cached == null)
					FlowModuleManager.createFlowModule(module);
				else
					FlowModuleManager.updateFlowModule(module);
				response.sendRedirect("modules.jsp?saved=1&cityID=" + module.getCityID() + "&typeID=" + module.getTypeID());
				return;
			}
		}
		catch (Exception e)
		{
			message = "Failed: " + e;
		}
	}
	if (request.getParameter("saved") != null)
		message = "Saved.";
	String key = request.getParameter("key");
	int pageNo = helper.getIntParameter("page", 1);
	Iterator modules;
	int totalPage;
	if (key != null)
	{
		modules = FlowConfigJSP.getModuleName(key, pageNo, cityID, typeID);
		totalPage = FlowConfigJSP.TOTAL_PAGE;
	}
	else
	{
		modules = FlowConfigJSP.getFlowModuleByePage(pageNo, cityID, typeID);
		totalPage = FlowConfigJSP.getModuleRecordPage(cityID, typeID);
	}
	FlowModule module = cached == null ? new FlowModule() : cached;
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Modules</title>
</head>
<body>
<%@ include file="/WEB-INF/jsp/flow/nav.jspf" %>
<h1>Application modules</h1>
<% if (message != null) { %>
<p><strong><%= h(message) %></strong></p>
<% } %>
<form method="get" action="modules.jsp">
<p>City <select name="cityID"><%= FlowConfigJSP.cityList(true, cityID) %></select>
Type <select name="typeID">
<% for (int t = 0; t <= 3; t++) { %><option value="<%= t %>"<%= t == typeID ? " selected" : "" %>><%= t %></option><% } %>
</select>
Name or database <input type="text" name="key" value="<%= h(key) %>">
<input type="submit" value="Search"> <a href="modules.jsp?cityID=<%= cityID %>&amp;typeID=<%= typeID %>">All</a></p>
</form>
<table border="1">
<tr><th>ID</th><th>Name</th><th>Database</th><th>Directory</th><th>Size</th><th>Note</th><th></th></tr>
<%
	while (modules.hasNext())
	{
		FlowModule m = (FlowModule) modules.next();
%>
<tr>
<td><%= m.getModuleID() %></td>
<td><%= h(m.getModuleName()) %></td>
<td><%= h(m.getModuleDB()) %></td>
<td><%= h(m.getDirectory()) %></td>
<td><%= m.getDbSize() %></td>
<td><%= h(m.getNote()) %></td>
<td><a href="modules.jsp?cityID=<%= cityID %>&amp;typeID=<%= typeID %>&amp;moduleID=<%= m.getModuleID() %>">Edit</a>
<form method="post" action="modules.jsp" style="display:inline">
<input type="hidden" name="cityID" value="<%= cityID %>"><input type="hidden" name="typeID" value="<%= typeID %>">
<input type="hidden" name="moduleID" value="<%= m.getModuleID() %>">
<button type="submit" name="action" value="delete" onclick="return confirm('Delete this module?')">Delete</button>
</form></td>
</tr>
<%
	}
%>
</table>
<p>Page <%= pageNo %> of <%= totalPage %>.
<% if (pageNo > 1) { %><a href="modules.jsp?cityID=<%= cityID %>&amp;typeID=<%= typeID %><%= key == null ? "" : "&amp;key=" + h(u(key)) %>&amp;page=<%= pageNo - 1 %>">Previous</a><% } %>
<% if (pageNo < totalPage) { %><a href="modules.jsp?cityID=<%= cityID %>&amp;typeID=<%= typeID %><%= key == null ? "" : "&amp;key=" + h(u(key)) %>&amp;page=<%= pageNo + 1 %>">Next</a><% } %></p>
<h2><%= cached == null ? "Add module" : "Edit module " + moduleID %></h2>
<form method="post" action="modules.jsp">
<input type="hidden" name="cityID" value="<%= cityID %>"><input type="hidden" name="typeID" value="<%= typeID %>">
<% if (cached != null) { %><input type="hidden" name="moduleID" value="<%= moduleID %>"><% } %>
<table>
<tr><td>Name</td><td><input type="text" name="MODULE_NAME" value="<%= h(module.getModuleName()) %>"></td></tr>
<tr><td>Database (module code)</td><td><input type="text" name="MODULE_DB" value="<%= h(module.getModuleDB()) %>"></td></tr>
<tr><td>Backup database</td><td><input type="text" name="BACKUP_DB" value="<%= h(module.getBackupDB()) %>"></td></tr>
<tr><td>Statistics table</td><td><input type="text" name="STAT_DB" value="<%= h(module.getStatDB()) %>"></td></tr>
<tr><td>Log table / log statistics</td><td><input type="text" name="LOG_DB" value="<%= h(module.getLogDB()) %>">
<input type="text" name="LOG_SET" value="<%= h(module.getLogSet()) %>"></td></tr>
<tr><td>Size</td><td><input type="text" name="DB_SIZE" value="<%= module.getDbSize() %>" size="6"></td></tr>
<tr><td>Anonymous access</td><td><input type="checkbox" name="ANON_PRIVILEGE" value="1"<%= module.getAnonPrivilege() != 0 ? " checked" : "" %>></td></tr>
<tr><td>Directory</td><td><input type="text" name="DIRECTORY" value="<%= h(module.getDirectory()) %>"></td></tr>
<tr><td>Note</td><td><input type="text" name="NOTE" value="<%= h(module.getNote()) %>" size="40"></td></tr>
</table>
<p><button type="submit" name="action" value="save">Save</button>
<% if (cached != null) { %><a href="modules.jsp?cityID=<%= cityID %>&amp;typeID=<%= typeID %>">New module</a><% } %></p>
</form>
</body>
</html>
