<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.util.Iterator,com.torbedex.admin.FlowConfig,com.torbedex.admin.FlowConfigJSP,com.torbedex.admin.FlowConfigManager,com.torbedex.admin.FlowNode,com.torbedex.admin.FlowNodeManager,com.torbedex.admin.NodeRoute,com.torbedex.admin.NodeRouteManager" %>
<%@ include file="/WEB-INF/jsp/common.jspf" %>
<% String functionNo = null; %>
<%@ include file="/WEB-INF/jsp/flow/top.jspf" %>
<%--
	Routes starting at a node: list by page (FlowConfigJSP.getNodeRouteByePage), add
	(NodeRouteManager.createNodeRoute, refused when NodeRouteManager.checkSame finds the same
	start and arrive node), edit (updateNodeRoute) and delete of the routes ticked in
	FlowConfigJSP.nodeRouteTree (deleteNodeRoute). Arrive node from nodeList, handle types from
	handleTypeList. Without nodeID it asks for a flow and a node.
--%>
<%
	String message = null;
	int nodeID = helper.getIntParameter("nodeID", 0);
	FlowNode node = FlowNodeManager.getFlowNode(nodeID);
	FlowConfig flow = node == null ? FlowConfigManager.getFlowConfig(helper.getIntParameter("flowID", 0))
			: FlowConfigManager.getFlowConfig(node.getFlowID());
	int routeID = helper.getIntParameter("routeID", 0);
	NodeRoute cached = NodeRouteManager.getNodeRoute(routeID);
	String action = request.getParameter("action");
	if (post && node != null && action != null)
	{
		try
		{
			if (action.equals("delete"))
			{
				int[] routeIDs = nodeIDs(request.getParameterValues("idCheck"));
				for (int i = 0; i < routeIDs.length; i++)
					NodeRouteManager.deleteNodeRoute(routeIDs[i]);
				message = routeIDs.length + " route(s) deleted.";
				cached = null;
			}
			else if (action.equals("save"))
			{
				NodeRoute route = cached == null ? new NodeRoute() : (NodeRoute) cached.clone();
				route.setCityID(flow.getCityID());
				route.setStartNode(nodeID);
				route.setArriveNode(helper.getIntParameter("ARRIVE_NODE", 0));
				route.setRouteType(helper.getIntParameter("ROUTE_TYPE", 0));
				route.setIsDefaultNode(helper.getIntParameter("ISDEFAULT_NODE", 0));
				route.setHandleID(helper.getIntParameter("HANDLE_ID", 0));
				route.setHandleKey(helper.getParameter("HANDLE_KEY", ""));
				route.setKeyShow(helper.getParameter("KEY_SHOW", ""));
				route.setHandleID2(helper.getIntParameter("HANDLE_ID2", 0));
				route.setHandleKey2(helper.getParameter("HANDLE_KEY2", ""));
				route.setKeyShow2(helper.getParameter("KEY_SHOW2", ""));
				route.setKeyShow3(helper.getParameter("KEY_SHOW3", ""));
				route.setProGroup(helper.getParameter("PRO_GROUP", ""));
				route.setProUser(helper.getParameter("PRO_USER", ""));
				route.setDefProUser(helper.getParameter("DEF_PRO_USER", ""));
				route.setUserKeyShow(helper.getParameter("USER_KEY_SHOW", ""));
				route.setFirstSel(helper.getIntParameter("FIRST_SEL", 0));
				route.setIsSM(helper.getIntParameter("ISSM", 0));
				route.setAffixItem(helper.getIntParameter("AFFIX_ITEM", 0));
				route.setSubForm(helper.getParameter("SUB_FORM", ""));
				route.setDomainName(helper.getParameter("DOMAIN_NAME", ""));
				route.setOperator(helper.getParameter("OPERATOR", ""));
				route.setResult(helper.getParameter("RESULT", ""));
				route.setMuxRouteKey(helper.getParameter("MUX_ROUTE_KEY", ""));
				route.setDominoFormula(helper.getParameter("DOMINO_FORMULA", ""));
				route.setNote(helper.getParameter("NOTE", ""));
				if (cached == null)
				{
					if (NodeRouteManager.checkSame(nodeID, route.getArriveNode()))
						message = "A route from this node to that node exists already; not saved.";
					else
						NodeRouteManager.createNodeRoute(route);
				}
				else
					NodeRouteManager.updateNodeRoute(route);
				if (message == null)
				{
					response.sendRedirect("routes.jsp?saved=1&nodeID=" + nodeID);
					return;
				}
			}
		}
		catch (Exception e)
		{
			message = "Failed: " + e;
		}
	}
	if (request.getParameter("saved") != null)
		message = "Saved.";
	int pageNo = helper.getIntParameter("page", 1);
	NodeRoute route = cached == null ? new NodeRoute() : cached;
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Node routes</title>
</head>
<body>
<%@ include file="/WEB-INF/jsp/flow/nav.jspf" %>
<% if (node == null) { %>
<h1>Node routes</h1>
<form method="get" action="routes.jsp">
<p>Flow <select name="flowID"><%= FlowConfigJSP.flowList(flow == null ? 0 : flow.getFlowID(), cityID, typeID) %></select> <input type="submit" value="Show nodes"></p>
</form>
<% if (flow != null) { %>
<form method="get" action="routes.jsp">
<p>Node <select name="nodeID"><%= FlowConfigJSP.nodeList(flow.getFlowID(), 0) %></select> <input type="submit" value="Show routes"></p>
</form>
<% } %>
<% } else { %>
<h1>Routes from <%= h(node.getNodeName()) %> (node <%= nodeID %>, flow <%= h(flow == null ? "" : flow.getFlowName()) %>)</h1>
<% if (message != null) { %>
<p><strong><%= h(message) %></strong></p>
<% } %>
<p><a href="nodes.jsp?flowID=<%= node.getFlowID() %>">Nodes of the flow</a></p>
<table border="1">
<tr><th>ID</th><th>Arrive node</th><th>Type</th><th>Default</th><th>Handle type</th><th>Handle key</th><th>Note</th><th></th></tr>
<%
	Iterator routes = FlowConfigJSP.getNodeRouteByePage(nodeID, pageNo);
	while (routes.hasNext())
	{
		NodeRoute r = (NodeRoute) routes.next();
		FlowNode arrive = FlowNodeManager.getFlowNode(r.getArriveNode());
%>
<tr>
<td><%= r.getRouteID() %></td>
<td><%= arrive == null ? "" : h(arrive.getNodeName()) %></td>
<td><%= r.getRouteType() %></td>
<td><%= r.getIsDefaultNode() %></td>
<td><select disabled><%= FlowConfigJSP.handleTypeList("" + r.getHandleID()) %></select></td>
<td><%= h(r.getHandleKey()) %></td>
<td><%= h(r.getNote()) %></td>
<td><a href="routes.jsp?nodeID=<%= nodeID %>&amp;routeID=<%= r.getRouteID() %>">Edit</a></td>
</tr>
<%
	}
%>
</table>
<%
	request.setAttribute("CURRENTPAGE", Integer.valueOf(pageNo));
	request.setAttribute("TOTALPAGE", Integer.valueOf(FlowConfigJSP.getRouteRecordPage(nodeID)));
	request.setAttribute("TOTALRECORD", Integer.valueOf(NodeRouteManager.getMemoryByNodeID(nodeID).size()));
	String pageUrl = "routes.jsp?nodeID=" + nodeID + "&";
	String pageParam = "page";
%>
<%@ include file="/WEB-INF/jsp/paging.jspf" %>
<h2>Delete routes</h2>
<form method="post" action="routes.jsp">
<input type="hidden" name="nodeID" value="<%= nodeID %>">
<%= FlowConfigJSP.nodeRouteTree(nodeID, null) %>
<p><button type="submit" name="action" value="delete" onclick="return confirm('Delete the ticked routes?')">Delete ticked routes</button></p>
</form>
<h2><%= cached == null ? "Add route" : "Edit route " + routeID %></h2>
<form method="post" action="routes.jsp">
<input type="hidden" name="nodeID" value="<%= nodeID %>">
<% if (cached != null) { %><input type="hidden" name="routeID" value="<%= routeID %>"><% } %>
<table>
<tr><td>Arrive node</td><td><select name="ARRIVE_NODE"><%= FlowConfigJSP.nodeList(node.getFlowID(), route.getArriveNode()) %></select></td></tr>
<tr><td>Route type</td><td><input type="text" name="ROUTE_TYPE" value="<%= route.getRouteType() %>" size="3"></td></tr>
<tr><td>Default route</td><td><input type="checkbox" name="ISDEFAULT_NODE" value="1"<%= route.getIsDefaultNode() != 0 ? " checked" : "" %>></td></tr>
<tr><td>Handle type</td><td><select name="HANDLE_ID"><%= FlowConfigJSP.handleTypeList("" + route.getHandleID()) %></select>
key <input type="text" name="HANDLE_KEY" value="<%= h(route.getHandleKey()) %>">
shown as <input type="text" name="KEY_SHOW" value="<%= h(route.getKeyShow()) %>"></td></tr>
<tr><td>Second handle type</td><td><select name="HANDLE_ID2"><%= FlowConfigJSP.handleTypeList("" + route.getHandleID2()) %></select>
key <input type="text" name="HANDLE_KEY2" value="<%= h(route.getHandleKey2()) %>">
shown as <input type="text" name="KEY_SHOW2" value="<%= h(route.getKeyShow2()) %>"></td></tr>
<tr><td>Third key shown as</td><td><input type="text" name="KEY_SHOW3" value="<%= h(route.getKeyShow3()) %>"></td></tr>
<tr><td>Handler group / users</td><td><input type="text" name="PRO_GROUP" value="<%= h(route.getProGroup()) %>">
<input type="text" name="PRO_USER" value="<%= h(route.getProUser()) %>">
default <input type="text" name="DEF_PRO_USER" value="<%= h(route.getDefProUser()) %>"></td></tr>
<tr><td>User key shown as</td><td><input type="text" name="USER_KEY_SHOW" value="<%= h(route.getUserKeyShow()) %>"></td></tr>
<tr><td>First selected</td><td><input type="checkbox" name="FIRST_SEL" value="1"<%= route.getFirstSel() != 0 ? " checked" : "" %>></td></tr>
<tr><td>SMS</td><td><input type="checkbox" name="ISSM" value="1"<%= route.getIsSM() != 0 ? " checked" : "" %>></td></tr>
<tr><td>Attachments</td><td><input type="checkbox" name="AFFIX_ITEM" value="1"<%= route.getAffixItem() != 0 ? " checked" : "" %>></td></tr>
<tr><td>Sub-form</td><td><input type="text" name="SUB_FORM" value="<%= h(route.getSubForm()) %>"></td></tr>
<tr><td>Domain / operator / result</td><td><input type="text" name="DOMAIN_NAME" value="<%= h(route.getDomainName()) %>">
<input type="text" name="OPERATOR" value="<%= h(route.getOperator()) %>" size="4">
<input type="text" name="RESULT" value="<%= h(route.getResult()) %>"></td></tr>
<tr><td>Exclusive route key</td><td><input type="text" name="MUX_ROUTE_KEY" value="<%= h(route.getMuxRouteKey()) %>"></td></tr>
<tr><td>Domino formula</td><td><input type="text" name="DOMINO_FORMULA" value="<%= h(route.getDominoFormula()) %>" size="40"></td></tr>
<tr><td>Note</td><td><input type="text" name="NOTE" value="<%= h(route.getNote()) %>" size="40"></td></tr>
</table>
<p><button type="submit" name="action" value="save">Save</button>
<% if (cached != null) { %><a href="routes.jsp?nodeID=<%= nodeID %>">New route</a><% } %></p>
</form>
<% } %>
</body>
</html>
