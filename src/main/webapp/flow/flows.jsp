<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.util.Iterator,com.torbedex.admin.FlowConfig,com.torbedex.admin.FlowConfigJSP,com.torbedex.admin.FlowConfigManager,com.torbedex.admin.FlowModule,com.torbedex.admin.FlowModuleManager,com.torbedex.admin.FlowNode,com.torbedex.admin.FlowNodeManager" %>
<%@ include file="/WEB-INF/jsp/common.jspf" %>
<% String functionNo = "00000201"; %>
<%@ include file="/WEB-INF/jsp/flow/top.jspf" %>
<%--
	Flows of a city and Domino type: list by page (FlowConfigJSP.getFlowConfigByePage), search by
	name and business type (FlowConfigJSP.getFlowConfig(key, busiType, ...)), delete with nodes,
	routes and rights (FlowConfigManager.deleteFlowConfig) and duplicate with nodes and routes
	(FlowConfigManager.duplicateFlow). Add and edit are on flowEdit.jsp.
--%>
<%
	String message = null;
	String action = request.getParameter("action");
	int flowID = helper.getIntParameter("flowID", 0);
	if (post && action != null)
	{
		try
		{
			if (action.equals("delete"))
			{
				FlowConfigManager.deleteFlowConfig(flowID);
				message = "Flow " + flowID + " deleted with its nodes, routes and node rights.";
			}
			else if (action.equals("duplicate"))
			{
				FlowConfigManager.duplicateFlow(flowID);
				message = "Flow " + flowID + " duplicated.";
			}
		}
		catch (Exception e)
		{
			message = "Failed: " + e;
		}
	}
	String key = request.getParameter("key");
	String busiType = helper.getParameter("busiType", "");
	int pageNo = helper.getIntParameter("page", 1);
	Iterator flows;
	if (key != null)
	{
		flows = FlowConfigJSP.getFlowConfig(key, busiType, cityID, typeID);
	}
	else
	{
		flows = FlowConfigJSP.getFlowConfigByePage(pageNo, cityID, typeID);
		request.setAttribute("CURRENTPAGE", Integer.valueOf(pageNo));
		request.setAttribute("TOTALPAGE", Integer.valueOf(FlowConfigJSP.getFlowRecordPage(cityID, typeID)));
		request.setAttribute("TOTALRECORD", Integer.valueOf(FlowConfigManager.getMemory(cityID, typeID).size()));
	}
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Flows</title>
</head>
<body>
<%@ include file="/WEB-INF/jsp/flow/nav.jspf" %>
<h1>Flows</h1>
<% if (message != null) { %>
<p><strong><%= h(message) %></strong></p>
<% } %>
<form method="get" action="flows.jsp">
<p>City <select name="cityID"><%= FlowConfigJSP.cityList(true, cityID) %></select>
Type <select name="typeID">
<% for (int t = 0; t <= 3; t++) { %><option value="<%= t %>"<%= t == typeID ? " selected" : "" %>><%= t %></option><% } %>
</select>
Name <input type="text" name="key" value="<%= h(key) %>">
Business type <select name="busiType"><option value="">(any)</option><%= FlowConfigJSP.busiTypeList(busiType) %></select>
<input type="submit" value="Search"> <a href="flows.jsp?cityID=<%= cityID %>&amp;typeID=<%= typeID %>">All</a></p>
</form>
<p><a href="flowEdit.jsp?cityID=<%= cityID %>&amp;typeID=<%= typeID %>">Add flow</a></p>
<table border="1">
<tr><th>ID</th><th>Name</th><th>Business type</th><th>Module</th><th>Use area</th><th>Start node</th><th>Nodes</th><th></th></tr>
<%
	while (flows.hasNext())
	{
		FlowConfig flow = (FlowConfig) flows.next();
		FlowModule module = FlowModuleManager.getFlowModule(flow.getAppDB());
		FlowNode start = FlowNodeManager.getFlowNode(flow.getStartNode());
%>
<tr>
<td><%= flow.getFlowID() %></td>
<td><%= h(flow.getFlowName()) %></td>
<td><%= h(flow.getBusiType()) %></td>
<td><%= module == null ? "" : h(module.getModuleName()) %></td>
<td><%= h(flow.getArea()) %></td>
<td><%= start == null ? "" : h(start.getNodeName()) %></td>
<td><a href="nodes.jsp?flowID=<%= flow.getFlowID() %>"><%= FlowNodeManager.getMemoryByFlowID(flow.getFlowID()).size() %> nodes</a></td>
<td><a href="flowEdit.jsp?flowID=<%= flow.getFlowID() %>">Edit</a>
<form method="post" action="flows.jsp" style="display:inline">
<input type="hidden" name="cityID" value="<%= cityID %>"><input type="hidden" name="typeID" value="<%= typeID %>">
<input type="hidden" name="flowID" value="<%= flow.getFlowID() %>">
<button type="submit" name="action" value="duplicate">Duplicate</button>
<button type="submit" name="action" value="delete" onclick="return confirm('Delete this flow with its nodes, routes and node rights?')">Delete</button>
</form></td>
</tr>
<%
	}
%>
</table>
<%
	if (key == null)
	{
		String pageUrl = "flows.jsp?cityID=" + cityID + "&typeID=" + typeID + "&";
		String pageParam = "page";
%>
<%@ include file="/WEB-INF/jsp/paging.jspf" %>
<%
	}
%>
</body>
</html>
