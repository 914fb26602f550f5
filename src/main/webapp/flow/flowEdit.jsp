<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.util.Arrays,java.util.Iterator,com.torbedex.admin.FlowConfig,com.torbedex.admin.FlowConfigJSP,com.torbedex.admin.FlowConfigManager,com.torbedex.admin.FlowModule,com.torbedex.admin.FlowModuleManager" %>
<%@ include file="/WEB-INF/jsp/common.jspf" %>
<% String functionNo = null; %>
<%@ include file="/WEB-INF/jsp/flow/top.jspf" %>
<%--
	Adds a flow (flowID absent: FlowConfigManager.createFlowConfig, in the city and type chosen
	here) or edits one (FlowConfigManager.updateFlowConfig on a copy of the cached flow; city and
	type stay as created). Module (APP_DB) from FlowConfigJSP.moduleList, use area (USE_AREA: the
	modules whose agents see the flow), business type from busiTypeList, start node from nodeList.
--%>
<%
	String message = null;
	int flowID = helper.getIntParameter("flowID", 0);
	FlowConfig cached = FlowConfigManager.getFlowConfig(flowID);
	FlowConfig flow = cached == null ? new FlowConfig() : (FlowConfig) cached.clone();
	if (cached == null)
	{
		flow.setCityID(cityID);
		flow.setTypeID(typeID);
	}
	if (post)
	{
		try
		{
			flow.setFlowName(helper.getParameter("FLOW_NAME", ""));
			flow.setBusiType(helper.getParameter("BUSI_TYPE", ""));
			flow.setAppDB(helper.getIntParameter("APP_DB", 0));
			flow.setUseArea(request.getParameterValues("USE_AREA"));
			flow.setUseType(helper.getIntParameter("USE_TYPE", 0));
			flow.setStatDB(helper.getParameter("STAT_DB", ""));
			flow.setPath(helper.getParameter("PATH", ""));
			flow.setStartNode(helper.getIntParameter("START_NODE", 0));
			flow.setIsUsed(helper.getIntParameter("ISUSED", 0));
			flow.setIsEffi(helper.getIntParameter("ISEFFI", 0));
			flow.setShowID(Double.parseDouble(helper.getParameter("SHOW_ID", "0").trim()));
			flow.setAdmins(helper.getParameter("ADMINS", ""));
			flow.setUsers(helper.getParameter("USERS", ""));
			flow.setMaintMan(helper.getParameter("MAINT_MAN", ""));
			flow.setNote(helper.getParameter("NOTE", ""));
			if (cached == null)
				FlowConfigManager.createFlowConfig(flow);
			else
				FlowConfigManager.updateFlowConfig(flow);
			response.sendRedirect("flowEdit.jsp?saved=1&flowID=" + flow.getFlowID());
			return;
		}
		catch (Exception e)
		{
			message = "Not saved: " + e;
		}
	}
	if (request.getParameter("saved") != null)
		message = "Saved.";
	String[] useArea = flow.getUseArea() == null ? new String[0] : flow.getUseArea();
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title><%= cached == null ? "Add flow" : "Edit flow" %></title>
</head>
<body>
<%@ include file="/WEB-INF/jsp/flow/nav.jspf" %>
<h1><%= cached == null ? "Add flow" : "Edit flow " + cached.getFlowID() %></h1>
<% if (message != null) { %>
<p><strong><%= h(message) %></strong></p>
<% } %>
<% if (cached != null) { %>
<p><a href="nodes.jsp?flowID=<%= flowID %>">Nodes of this flow</a> |
<a href="flows.jsp?cityID=<%= flow.getCityID() %>&amp;typeID=<%= flow.getTypeID() %>">Flows of its city and type</a></p>
<% } %>
<form method="post" action="flowEdit.jsp">
<% if (cached != null) { %>
<input type="hidden" name="flowID" value="<%= flowID %>">
<% } %>
<table>
<% if (cached == null) { %>
<tr><td>City</td><td><select name="cityID"><%= FlowConfigJSP.cityList(true, cityID) %></select></td></tr>
<tr><td>Type</td><td><input type="text" name="typeID" value="<%= typeID %>" size="3"> (0 oa, 1 mss, 2 business, 3 repAccount)</td></tr>
<% } else { %>
<tr><td>City / type</td><td><%= flow.getCityID() %> / <%= flow.getTypeID() %></td></tr>
<% } %>
<tr><td>Name</td><td><input type="text" name="FLOW_NAME" value="<%= h(flow.getFlowName()) %>" size="40"></td></tr>
<tr><td>Business type</td><td><select name="BUSI_TYPE"><%= FlowConfigJSP.busiTypeList(flow.getBusiType() == null ? "" : flow.getBusiType()) %></select></td></tr>
<tr><td>Module</td><td><select name="APP_DB"><option value="0"></option><%= FlowConfigJSP.moduleList(flow.getCityID(), flow.getTypeID(), flow.getAppDB()) %></select></td></tr>
<tr><td>Use area (modules)</td><td>
<%
	Iterator modules = FlowModuleManager.getAll(flow.getCityID(), flow.getTypeID());
	while (modules.hasNext())
	{
		FlowModule module = (FlowModule) modules.next();
		String id = String.valueOf(module.getModuleID());
%>
<label><input type="checkbox" name="USE_AREA" value="<%= id %>"<%= Arrays.asList(useArea).contains(id) ? " checked" : "" %>><%= h(module.getModuleName()) %></label>
<%
	}
%>
</td></tr>
<tr><td>Start node</td><td><select name="START_NODE"><option value="0"></option><%= FlowConfigJSP.nodeList(flow.getFlowID(), flow.getStartNode()) %></select></td></tr>
<tr><td>Use type</td><td><input type="text" name="USE_TYPE" value="<%= flow.getUseType() %>" size="3"></td></tr>
<tr><td>In use</td><td><input type="checkbox" name="ISUSED" value="1"<%= flow.getIsUsed() != 0 ? " checked" : "" %>></td></tr>
<tr><td>Efficiency statistics</td><td><input type="checkbox" name="ISEFFI" value="1"<%= flow.getIsEffi() != 0 ? " checked" : "" %>></td></tr>
<tr><td>Show order</td><td><input type="text" name="SHOW_ID" value="<%= flow.getShowID() %>" size="6"></td></tr>
<tr><td>Statistics table</td><td><input type="text" name="STAT_DB" value="<%= h(flow.getStatDB()) %>"></td></tr>
<tr><td>Path</td><td><input type="text" name="PATH" value="<%= h(flow.getPath()) %>" size="40"></td></tr>
<tr><td>Administrators</td><td><input type="text" name="ADMINS" value="<%= h(flow.getAdmins()) %>" size="40"></td></tr>
<tr><td>Users</td><td><input type="text" name="USERS" value="<%= h(flow.getUsers()) %>" size="40"></td></tr>
<tr><td>Maintainer</td><td><input type="text" name="MAINT_MAN" value="<%= h(flow.getMaintMan()) %>" size="40"></td></tr>
<tr><td>Note</td><td><input type="text" name="NOTE" value="<%= h(flow.getNote()) %>" size="40"></td></tr>
</table>
<p><input type="submit" value="Save"></p>
</form>
</body>
</html>
