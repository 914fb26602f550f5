<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.util.Iterator,com.torbedex.admin.FlowConfigJSP,com.torbedex.admin.PosNode,com.torbedex.admin.PosNodeManager,com.torbedex.admin.Position,com.torbedex.admin.PositionManager" %>
<%@ include file="/WEB-INF/jsp/common.jspf" %>
<% String functionNo = "00000205"; %>
<%@ include file="/WEB-INF/jsp/flow/top.jspf" %>
<%--
	Default node rights of a position: positions of a city by page (FlowConfigJSP.getPosByPage),
	the position's nodes (FlowConfigJSP.flowTreeAssigned2, removed with
	PosNodeManager.removeNodes) and the nodes not yet given (FlowConfigJSP.flowTreeNoAssigned2,
	given with PosNodeManager.addNodes), for the flows of a city and Domino type.
--%>
<%
	String message = null;
	int posID = helper.getIntParameter("posID", 0);
	String action = request.getParameter("action");
	if (post && posID > 0 && action != null)
	{
		try
		{
			if (action.equals("add"))
			{
				int[] ids = nodeIDs(request.getParameterValues("unAssNodeID"));
				PosNodeManager.addNodes(posID, ids);
				message = ids.length + " node(s) given.";
			}
			else if (action.equals("remove"))
			{
				int[] ids = nodeIDs(request.getParameterValues("assNodeID"));
				PosNodeManager.removeNodes(posID, ids);
				message = ids.length + " node(s) taken away.";
			}
		}
		catch (Exception e)
		{
			message = "Failed: " + e;
		}
	}
	int pageNo = helper.getIntParameter("page", 1);
	Position position = PositionManager.getPosition(posID);
	String here = "posNodes.jsp?cityID=" + cityID + "&typeID=" + typeID;
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Position node rights</title>
<script>
function ShowOrHide(id) {
	var e = document.getElementById(id);
	e.style.display = e.style.display == 'none' ? '' : 'none';
}
/* Ticks or clears every node box of the flow whose box was clicked (values "<flowID><side>_<nodeID>"). */
function tickFlow(cb, name, side) {
	var boxes = document.getElementsByName(name);
	for (var i = 0; i < boxes.length; i++)
		if (boxes[i].value.indexOf(cb.value + side + '_') == 0)
			boxes[i].checked = cb.checked;
	document.getElementById('flow' + side + '_' + cb.value).style.display = '';
}
function selNodeSubmit(cb) { tickFlow(cb, 'unAssNodeID', '1'); }
function unSelNodeSubmit(cb) { tickFlow(cb, 'assNodeID', '2'); }
</script>
</head>
<body>
<%@ include file="/WEB-INF/jsp/flow/nav.jspf" %>
<h1>Position node rights</h1>
<% if (message != null) { %>
<p><strong><%= h(message) %></strong></p>
<% } %>
<form method="get" action="posNodes.jsp">
<p>City <select name="cityID"><%= FlowConfigJSP.cityList(true, cityID) %></select>
Type <select name="typeID">
<% for (int t = 0; t <= 3; t++) { %><option value="<%= t %>"<%= t == typeID ? " selected" : "" %>><%= t %></option><% } %>
</select>
<input type="submit" value="Show"></p>
</form>
<table border="1">
<tr><th>ID</th><th>Position</th><th>Note</th></tr>
<%
	Iterator positions = FlowConfigJSP.getPosByPage(pageNo, cityID);
	while (positions.hasNext())
	{
		Position p = (Position) positions.next();
%>
<tr><td><%= p.getPositionID() %></td><td><a href="<%= h(here + "&posID=" + p.getPositionID()) %>"><%= h(p.getPositionName()) %></a></td><td><%= h(p.getNote()) %></td></tr>
<%
	}
	int totalPage = FlowConfigJSP.getPosRecordPage(cityID);
%>
</table>
<p>Page <%= pageNo %> of <%= totalPage %>.
<% if (pageNo > 1) { %><a href="<%= h(here + "&page=" + (pageNo - 1)) %>">Previous</a><% } %>
<% if (pageNo < totalPage) { %><a href="<%= h(here + "&page=" + (pageNo + 1)) %>">Next</a><% } %></p>
<%
	if (position != null)
	{
		PosNode posNode = PosNodeManager.getPosNode(posID);
%>
<h2>Nodes of position <%= h(position.getPositionName()) %> (<%= posID %>)</h2>
<p><%= posNode == null ? "None." : FlowConfigJSP.toHtmlString(posNode) %></p>
<table>
<tr><th>Given (tick to take away)</th><th>Not given (tick to give)</th></tr>
<tr><td valign="top">
<form method="post" action="<%= h(here) %>">
<input type="hidden" name="posID" value="<%= posID %>">
<%= FlowConfigJSP.flowTreeAssigned2(posID, cityID, typeID) %>
<p><button type="submit" name="action" value="remove">Take away ticked nodes</button></p>
</form>
</td><td valign="top">
<form method="post" action="<%= h(here) %>">
<input type="hidden" name="posID" value="<%= posID %>">
<%= FlowConfigJSP.flowTreeNoAssigned2(posID, cityID, typeID) %>
<p><button type="submit" name="action" value="add">Give ticked nodes</button></p>
</form>
</td></tr>
</table>
<%
	}
%>
</body>
</html>
