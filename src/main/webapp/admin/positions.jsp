<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<% String functionNo = "00000107"; %>
<%@ include file="/WEB-INF/jsp/admin/admin.jspf" %>
<%--
	Positions (PositionManager) and their default flow nodes (PosNodeManager): add, edit and
	delete positions; tick the nodes a position holds by default; copy them (the nodes of flows of
	one flow type) to a user who holds the position (addDefNode) or to every user of a group
	subtree who holds it (addAllDefNode).
--%>
<%
	int posID = helper.getIntParameter("posID", 0);
	String copiedTo = null;
	if (post)
	{
		try
		{
			if ("add".equals(action) || "edit".equals(action))
			{
				// An edit fills a new object, so updatePosition still finds the old order in the cache.
				Position position = "add".equals(action) ? new Position() : new Position(posID);
				position.setPositionName(helper.getParameter("name", ""));
				position.setPositionOrder(helper.getIntParameter("order", 1));
				position.setNote(helper.getParameter("note", ""));
				if ("add".equals(action))
				{
					position.setCityID(cityID);
					PositionManager.createPosition(position, loginUser.getId(), loginUser.getName(), loginUser.getGroupID(), loginGroupName, request);
					posID = position.getPositionID();
					message = "Position " + position.getPositionName() + " added (ID " + posID + ").";
				}
				else
				{
					position.setCityID(PositionManager.getPosition(posID).getCityID());
					PositionManager.updatePosition(position, loginUser.getId(), loginUser.getName(), loginUser.getGroupID(), loginGroupName, request);
					message = "Position " + position.getPositionName() + " saved.";
				}
			}
			else if ("delete".equals(action))
			{
				PositionManager.deletePosition(posID, loginUser.getId(), loginUser.getName(), loginUser.getGroupID(), loginGroupName, request);
				message = "Position deleted.";
				posID = 0;
			}
			else if ("nodes".equals(action))
			{
				String[] checked = helper.getParameters("idCheck");
				int[] nodeIDs = new int[checked.length];
				for (int i = 0; i < checked.length; i++)
					nodeIDs[i] = Integer.parseInt(checked[i]);
				PosNodeManager.updatePosNode(new PosNode(posID, nodeIDs));
				message = "Default nodes saved.";
			}
			else if ("copyToUser".equals(action))
			{
				User user = UserManager.getUser(helper.getParameter("userName", ""));
				if (user == null)
					throw new com.torbedex.ApplicationException("No user " + helper.getParameter("userName", ""));
				PosNodeManager.addDefNode((int) user.getId(), helper.getIntParameter("typeID", 0), "1".equals(helper.getParameter("append", "")));
				copiedTo = user.getUserName();
				message = "Default nodes of the user's position copied to " + user.getUserName() + ".";
			}
			else if ("copyToGroup".equals(action))
			{
				PosNodeManager.addAllDefNode(helper.getIntParameter("groupID", 0), posID, helper.getIntParameter("typeID", 0), "1".equals(helper.getParameter("append", "")));
				message = "Default nodes copied to the group's users who hold the position.";
			}
		}
		catch (Exception e)
		{
			message = "Failed: " + e.getMessage();
		}
	}
	Position selected = posID > 0 ? PositionManager.getPosition(posID) : null;
	PosNode posNode = posID > 0 ? PosNodeManager.getPosNode(posID) : null;
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Positions</title>
</head>
<body>
<%@ include file="/WEB-INF/jsp/admin/top.jspf" %>
<h1>Positions and their default nodes</h1>
<table border="1" cellspacing="0" cellpadding="3">
<tr><th>ID</th><th>Name</th><th>Order</th><th>Note</th><th>Default nodes</th></tr>
<%
	for (Iterator it = PositionManager.getAll(); it.hasNext();)
	{
		Position p = (Position) it.next();
		PosNode pn = PosNodeManager.getPosNode(p.getPositionID());
%>
<tr><td><%= p.getPositionID() %></td><td><a href="positions.jsp?posID=<%= p.getPositionID() %>"><%= h(p.getPositionName()) %></a></td>
<td><%= p.getPositionOrder() %></td><td><%= h(p.getNote()) %></td><td><%= pn == null ? "" : FlowConfigJSP.toHtmlString(pn) %></td></tr>
<% } %>
</table>
<h2><%= selected == null ? "Add a position" : "Position " + h(selected.getPositionName()) %></h2>
<form method="post" action="positions.jsp"><input type="hidden" name="posID" value="<%= posID %>"><input type="hidden" name="action" value="<%= selected == null ? "add" : "edit" %>">
Name <input name="name" value="<%= selected == null ? "" : h(selected.getPositionName()) %>">
Order <input name="order" size="4" value="<%= selected == null ? PositionManager.getMaxPosOrder() + 1 : selected.getPositionOrder() %>">
Note <input name="note" value="<%= selected == null ? "" : h(selected.getNote()) %>"> <input type="submit" value="Save"></form>
<% if (selected != null) { %>
<form method="post" action="positions.jsp"><input type="hidden" name="posID" value="<%= posID %>"><input type="hidden" name="action" value="delete"><input type="submit" value="Delete this position"></form>
<p><a href="positions.jsp">Add a position</a></p>
<h3>Default nodes</h3>
<form method="post" action="positions.jsp"><input type="hidden" name="posID" value="<%= posID %>"><input type="hidden" name="action" value="nodes">
<%= FlowConfigJSP.flowNodeTree(posNode == null ? new int[0] : posNode.getNodes().toArray()) %>
<input type="submit" value="Save default nodes"></form>
<h3>Copy the default nodes</h3>
<form method="post" action="positions.jsp"><input type="hidden" name="posID" value="<%= posID %>"><input type="hidden" name="action" value="copyToUser">
To the user (login name, who holds this position) <input name="userName">
flow type <input name="typeID" size="3" value="0"> append <input type="checkbox" name="append" value="1"> <input type="submit" value="Copy"></form>
<form method="post" action="positions.jsp"><input type="hidden" name="posID" value="<%= posID %>"><input type="hidden" name="action" value="copyToGroup">
To the users of the group <select name="groupID"><%= JspMethod.showGroupList(1, 1, true) %></select> who hold this position,
flow type <input name="typeID" size="3" value="0"> append <input type="checkbox" name="append" value="1"> <input type="submit" value="Copy"></form>
<% } %>
<%
	if (copiedTo != null)
	{
		User u = UserManager.getUser(copiedTo);
		UserNode userNode = UserNodeManager.getUserNode((int) u.getId());
%>
<h3>Nodes of <%= h(u.getUserName()) %> now</h3>
<p><%= userNode == null ? "" : FlowConfigJSP.toHtmlString(userNode) %></p>
<% } %>
</body>
</html>
