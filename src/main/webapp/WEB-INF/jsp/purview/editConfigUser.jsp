<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.util.Iterator,com.torbedex.admin.FlowConfig,com.torbedex.admin.FlowConfigManager,com.torbedex.bpms.purview.PurviewQueryUser,com.torbedex.servlet.RequestHelper" %>
<%@ include file="/WEB-INF/jsp/common.jspf" %>
<%--
	Edit form of a user query purview row (EditConfigUserViewCommand sets pqu); posts to
	EditConfigUserSubmitCommand.
--%>
<%
	String ctx = request.getContextPath();
	PurviewQueryUser pqu = (PurviewQueryUser) request.getAttribute("pqu");
	Iterator flows = FlowConfigManager.getAll(new RequestHelper(request, response).getCityId(), 0);
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Edit user query purview</title>
</head>
<body>
<p><a href="<%= ctx %>/index.jsp">Home</a> | <a href="<%= ctx %>/listConfigUser.do">User query purview</a></p>
<h1>Edit user query purview</h1>
<% if (pqu == null) { %>
<p>No such record.</p>
<% } else {
	// For area 3 the manager gives the stored flows as "3;7;".
	String selected = ";" + (pqu.getFlow_id() == null ? "" : pqu.getFlow_id());
%>
<form method="post" action="<%= ctx %>/editConfigUserSubmit.do">
<input type="hidden" name="id" value="<%= pqu.getId() %>">
<table>
<tr><td>ID</td><td><%= pqu.getId() %></td></tr>
<tr><td>User ID</td><td><input type="text" name="user_id" size="40" value="<%= h(pqu.getUser_id()) %>"></td></tr>
<tr><td>User name</td><td><input type="text" name="user_name" size="40" value="<%= h(pqu.getUser_name()) %>"></td></tr>
<tr><td>Purview area</td><td><select name="purview_area">
<option value="1"<%= pqu.getPurview_area() != 2 && pqu.getPurview_area() != 3 ? " selected" : "" %>><%= areaName(1) %></option>
<option value="2"<%= pqu.getPurview_area() == 2 ? " selected" : "" %>><%= areaName(2) %></option>
<option value="3"<%= pqu.getPurview_area() == 3 ? " selected" : "" %>><%= areaName(3) %></option>
</select></td></tr>
<tr><td>Flows (area 3; none selected keeps the stored flows)</td><td><select name="SelectedPerson" multiple size="8">
<%
	while (flows.hasNext())
	{
		FlowConfig flow = (FlowConfig) flows.next();
		boolean on = pqu.getPurview_area() == 3 && selected.indexOf(";" + flow.getFlowID() + ";") >= 0;
%>
<option value="<%= flow.getFlowID() %>"<%= on ? " selected" : "" %>><%= h(flow.getFlowName()) %></option>
<%
	}
%>
</select></td></tr>
</table>
<p><input type="submit" value="Save"></p>
</form>
<% } %>
</body>
</html>
