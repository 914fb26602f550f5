<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.util.Iterator,com.torbedex.admin.FlowConfig,com.torbedex.admin.FlowConfigJSP,com.torbedex.admin.FlowConfigManager,com.torbedex.admin.FlowNode,com.torbedex.admin.FlowNodeManager,com.torbedex.admin.JspMethod,com.torbedex.admin.NodeRouteManager" %>
<%@ include file="/WEB-INF/jsp/common.jspf" %>
<% String functionNo = null; %>
<%@ include file="/WEB-INF/jsp/flow/top.jspf" %>
<%--
	Nodes of a flow: list by page (FlowConfigJSP.getFlowNodeByePage) with their routes and the
	users of a group (and its sub-groups) who hold each node (FlowConfigJSP.toHtmlString(groupID,
	nodeID)); add (FlowNodeManager.createFlowNode, order from getNewOrder), edit (updateFlowNode)
	and delete with its routes and node rights (deleteFlowNode). Without flowID it asks for a flow.
--%>
<%
	String message = null;
	int flowID = helper.getIntParameter("flowID", 0);
	FlowConfig flow = FlowConfigManager.getFlowConfig(flowID);
	int nodeID = helper.getIntParameter("nodeID", 0);
	FlowNode cached = FlowNodeManager.getFlowNode(nodeID);
	String action = request.getParameter("action");
	if (post && flow != null && action != null)
	{
		try
		{
			if (action.equals("delete"))
			{
				FlowNodeManager.deleteFlowNode(nodeID);
				message = "Node " + nodeID + " deleted with its routes and node rights.";
				cached = null;
			}
			else if (action.equals("save"))
			{
				FlowNode node = cached == null ? new FlowNode() : (FlowNode) cached.clone();
				node.setFlowID(flowID);
				node.setCityID(flow.getCityID());
				node.setNodeName(helper.getParameter("NODE_NAME", ""));
				node.setNodeOrder(helper.getIntParameter("NODE_OREDER", FlowNodeManager.getNewOrder(flowID)));
				node.setIsSerial(helper.getIntParameter("ISSERIAL", 0));
				node.setParallelNode(helper.getIntParameter("PARALLEL_NODE", 0));
				node.setIsCheck(helper.getIntParameter("ISCHECK", 0));
				node.setLimWorkDay(helper.getIntParameter("LIM_WORKDAY", 0));
				node.setLimWorkHour(helper.getIntParameter("LIM_WORKHOUR", 0));
				node.setLimWorkMinute(helper.getIntParameter("LIM_WORKMINUTE", 0));
				node.setIsAssist(helper.getIntParameter("ISASSIST", 0));
				node.setIsPass(helper.getIntParameter("ISPASS", 0));
				node.setIsSign(helper.getIntParameter("ISSIGN", 0));
				node.setIsMod(helper.getIntParameter("ISMOD", 0));
				node.setIsConfCond(helper.getIntParameter("ISCONFCOND", 0));
				node.setIsProcess(helper.getIntParameter("ISPROCESS", 0));
				node.setIsMulPro(helper.getIntParameter("ISMUL_PRO", 0));
				node.setSubForm(helper.getParameter("SUB_FORM", ""));
				node.setSubCon(helper.getParameter("SUB_CON", ""));
				node.setConVal(helper.getIntParameter("CON_VAL", 0));
				node.setNote(helper.getParameter("NOTE", ""));
				if (!FlowNodeManager.checkConfCond(node))
					message = "The node's conditions do not check out; not saved.";
				else if (cached == null)
					FlowNodeManager.createFlowNode(node);
				else
					FlowNodeManager.updateFlowNode(node);
				if (message == null)
				{
					response.sendRedirect("nodes.jsp?saved=1&flowID=" + flowID);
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
	int groupID = helper.getIntParameter("groupID", 1);
	int pageNo = helper.getIntParameter("page", 1);
	FlowNode node = cached == null ? new FlowNode() : cached;
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Flow nodes</title>
</head>
<body>
<%@ include file="/WEB-INF/jsp/flow/nav.jspf" %>
<% if (flow == null) { %>
<h1>Flow nodes</h1>
<form method="get" action="nodes.jsp">
<p>Flow <select name="flowID"><%= FlowConfigJSP.flowList(0, cityID, typeID) %></select> <input type="submit" value="Show nodes"></p>
</form>
<% } else { %>
<h1>Nodes of <%= h(flow.getFlowName()) %> (flow <%= flowID %>)</h1>
<% if (message != null) { %>
<p><strong><%= h(message) %></strong></p>
<% } %>
<p><a href="flowEdit.jsp?flowID=<%= flowID %>">Edit the flow</a> |
<a href="flows.jsp?cityID=<%= flow.getCityID() %>&amp;typeID=<%= flow.getTypeID() %>">Flows</a></p>
<form method="get" action="nodes.jsp">
<input type="hidden" name="flowID" value="<%= flowID %>">
<p>Holders in group <select name="groupID"><%= JspMethod.showGroupList(1, groupID, true) %></select> <input type="submit" value="Show"></p>
</form>
<table border="1">
<tr><th>ID</th><th>Order</th><th>Name</th><th>Serial</th><th>Parallel node</th><th>Routes to</th><th>Holders</th><th></th></tr>
<%
	Iterator nodes = FlowConfigJSP.getFlowNodeByePage(flowID, pageNo);
	while (nodes.hasNext())
	{
		FlowNode n = (FlowNode) nodes.next();
		FlowNode parallel = FlowNodeManager.getFlowNode(n.getParallelNode());
%>
<tr>
<td><%= n.getNodeID() %></td>
<td><%= n.getNodeOrder() %></td>
<td><%= h(n.getNodeName()) %><%= n.getNodeID() == flow.getStartNode() ? " (start)" : "" %></td>
<td><%= n.getIsSerial() %></td>
<td><%= parallel == null ? "" : h(parallel.getNodeName()) %></td>
<td><a href="routes.jsp?nodeID=<%= n.getNodeID() %>"><%= h(NodeRouteManager.getNameByNodeID(n.getNodeID())) %> (routes)</a></td>
<td><%= FlowConfigJSP.toHtmlString(groupID, n.getNodeID()) %></td>
<td><a href="nodes.jsp?flowID=<%= flowID %>&amp;nodeID=<%= n.getNodeID() %>">Edit</a>
<form method="post" action="nodes.jsp" style="display:inline">
<input type="hidden" name="flowID" value="<%= flowID %>"><input type="hidden" name="nodeID" value="<%= n.getNodeID() %>">
<button type="submit" name="action" value="delete" onclick="return confirm('Delete this node with its routes and node rights?')">Delete</button>
</form></td>
</tr>
<%
	}
%>
</table>
<%
	request.setAttribute("CURRENTPAGE", Integer.valueOf(pageNo));
	request.setAttribute("TOTALPAGE", Integer.valueOf(FlowConfigJSP.getNodeRecordPage(flowID)));
	request.setAttribute("TOTALRECORD", Integer.valueOf(FlowNodeManager.getMemoryByFlowID(flowID).size()));
	String pageUrl = "nodes.jsp?flowID=" + flowID + "&groupID=" + groupID + "&";
	String pageParam = "page";
%>
<%@ include file="/WEB-INF/jsp/paging.jspf" %>
<h2><%= cached == null ? "Add node" : "Edit node " + nodeID %></h2>
<form method="post" action="nodes.jsp">
<input type="hidden" name="flowID" value="<%= flowID %>">
<% if (cached != null) { %><input type="hidden" name="nodeID" value="<%= nodeID %>"><% } %>
<table>
<tr><td>Name</td><td><input type="text" name="NODE_NAME" value="<%= h(node.getNodeName()) %>"></td></tr>
<tr><td>Order</td><td><input type="text" name="NODE_OREDER" value="<%= cached == null ? FlowNodeManager.getNewOrder(flowID) : node.getNodeOrder() %>" size="4"></td></tr>
<tr><td>Parallel node</td><td><select name="PARALLEL_NODE"><option value="0"></option><%= FlowConfigJSP.nodeList(flowID, node.getParallelNode()) %></select></td></tr>
<tr><td>Time limit</td><td><input type="text" name="LIM_WORKDAY" value="<%= node.getLimWorkDay() %>" size="3"> days
<input type="text" name="LIM_WORKHOUR" value="<%= node.getLimWorkHour() %>" size="3"> hours
<input type="text" name="LIM_WORKMINUTE" value="<%= node.getLimWorkMinute() %>" size="3"> minutes</td></tr>
<tr><td>Flags</td><td>
<label><input type="checkbox" name="ISSERIAL" value="1"<%= node.getIsSerial() != 0 ? " checked" : "" %>>serial</label>
<label><input type="checkbox" name="ISCHECK" value="1"<%= node.getIsCheck() != 0 ? " checked" : "" %>>check</label>
<label><input type="checkbox" name="ISASSIST" value="1"<%= node.getIsAssist() != 0 ? " checked" : "" %>>assist</label>
<label><input type="checkbox" name="ISPASS" value="1"<%= node.getIsPass() != 0 ? " checked" : "" %>>pass</label>
<label><input type="checkbox" name="ISSIGN" value="1"<%= node.getIsSign() != 0 ? " checked" : "" %>>sign</label>
<label><input type="checkbox" name="ISMOD" value="1"<%= node.getIsMod() != 0 ? " checked" : "" %>>modify</label>
<label><input type="checkbox" name="ISCONFCOND" value="1"<%= node.getIsConfCond() != 0 ? " checked" : "" %>>conditions</label>
<label><input type="checkbox" name="ISPROCESS" value="1"<%= node.getIsProcess() != 0 ? " checked" : "" %>>process</label>
<label><input type="checkbox" name="ISMUL_PRO" value="1"<%= node.getIsMulPro() != 0 ? " checked" : "" %>>several handlers</label>
</td></tr>
<tr><td>Sub-form</td><td><input type="text" name="SUB_FORM" value="<%= h(node.getSubForm()) %>"></td></tr>
<tr><td>Sub-form condition</td><td><input type="text" name="SUB_CON" value="<%= h(node.getSubCon()) %>">
value <input type="text" name="CON_VAL" value="<%= node.getConVal() %>" size="4"></td></tr>
<tr><td>Note</td><td><input type="text" name="NOTE" value="<%= h(node.getNote()) %>" size="40"></td></tr>
</table>
<p><button type="submit" name="action" value="save">Save</button>
<% if (cached != null) { %><a href="nodes.jsp?flowID=<%= flowID %>">New node</a><% } %></p>
</form>
<% } %>
</body>
</html>
