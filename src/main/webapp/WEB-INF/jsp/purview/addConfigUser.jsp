<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.util.Iterator,com.torbedex.admin.FlowConfig,com.torbedex.admin.FlowConfigManager,com.torbedex.servlet.RequestHelper" %>
<%@ include file="/WEB-INF/jsp/common.jspf" %>
<%--
	Add form of a user query purview row (AddConfigUserViewCommand sets nothing); posts to
	AddConfigUserSubmitCommand.
--%>
<%
	String ctx = request.getContextPath();
	// The flows the cross-list search offers: those of the login user's city, type 0.
	Iterator flows = FlowConfigManager.getAll(new RequestHelper(request, response).getCityId(), 0);
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Add user query purview</title>
</head>
<body>
<p><a href="<%= ctx %>/index.jsp">Home</a> | <a href="<%= ctx %>/listConfigUser.do">User query purview</a></p>
<h1>Add user query purview</h1>
<form method="post" action="<%= ctx %>/addConfigUserSubmit.do">
<table>
<tr><td>User ID</td><td><input type="text" name="user_id" size="40"> (GDTEL_USER.USERID)</td></tr>
<tr><td>User name</td><td><input type="text" name="user_name" size="40"></td></tr>
<tr><td>Purview area</td><td><select name="purview_area">
<option value="1"><%= areaName(1) %></option>
<option value="2"><%= areaName(2) %></option>
<option value="3"><%= areaName(3) %></option>
</select></td></tr>
<tr><td>Flows (area 3)</td><td><select name="SelectedPerson" multiple size="8">
<%
	while (flows.hasNext())
	{
		FlowConfig flow = (FlowConfig) flows.next();
%>
<option value="<%= flow.getFlowID() %>"><%= h(flow.getFlowName()) %></option>
<%
	}
%>
</select></td></tr>
</table>
<p><input type="submit" value="Add"></p>
</form>
</body>
</html>
