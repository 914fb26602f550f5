<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.util.Date,com.torbedex.admin.User,com.torbedex.bpms.INFO,com.torbedex.bpms.INFOManager,com.torbedex.servlet.RequestHelper,com.util.DateUtil" %>
<%@ include file="/WEB-INF/jsp/common.jspf" %>
<%--
	Adds, edits or deletes an information notice (INFOManager.create, modify, remove). A new notice
	belongs to the login user and the user's city; department 0 shows it to everyone in the city,
	otherwise only to that group. Dates are yyyy-mm-dd.
--%>
<%
	String ctx = request.getContextPath();
	RequestHelper helper = new RequestHelper(request, response);
	User user = helper.getLoginUser();
	if (user == null)
	{
		response.sendRedirect(ctx + "/login.jsp");
		return;
	}
	long id = helper.getLongParameter("id", 0);
	INFO info;
	try
	{
		info = id == 0 ? new INFO() : INFOManager.get(id);
	}
	catch (com.torbedex.ApplicationException e)
	{
		%><p><a href="<%= ctx %>/portal/info.jsp">Notices</a></p><p><strong><%= h(e.getMessage()) %></strong></p><%
		return;
	}
	String error = null;
	if ("POST".equals(request.getMethod()))
	{
		if ("delete".equals(helper.getParameter("action", "")))
		{
			INFOManager.remove(info);
			response.sendRedirect(ctx + "/portal/info.jsp");
			return;
		}
		Date issue = DateUtil.toDate(helper.getParameter("issue", ""), "yyyy-MM-dd");
		Date valid = DateUtil.toDate(helper.getParameter("valid", ""), "yyyy-MM-dd");
		info.setTITLE(helper.getParameter("title", ""));
		info.setINFO_TYPE(helper.getIntParameter("type", 0));
		info.setDEPARTMENT(helper.getLongParameter("department", 0));
		info.setISSUE_TIME(issue);
		info.setVALID_TIME(valid);
		info.setCONTENT(helper.getParameter("content", ""));
		info.setMEMO(helper.getParameter("memo", ""));
		info.setSTATUS(helper.getIntParameter("status", 0));
		if (issue == null || valid == null)
			error = "The issue and valid dates are needed (yyyy-mm-dd).";
		else
		{
			if (id == 0)
			{
				info.setUSERID(user.getId());
				info.setCITYID(helper.getCityId());
				INFOManager.create(info);
			}
			else
				INFOManager.modify(info);
			response.sendRedirect(ctx + "/portal/infoShow.jsp?id=" + info.getINFO_ID());
			return;
		}
	}
	Date issue = info.getISSUE_TIME() == null ? new Date() : info.getISSUE_TIME();
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title><%= id == 0 ? "Add a notice" : "Edit notice" %></title>
</head>
<body>
<p><a href="<%= ctx %>/index.jsp">Home</a> - <a href="<%= ctx %>/portal/info.jsp">Notices</a></p>
<h1><%= id == 0 ? "Add a notice" : "Edit notice " + id %></h1>
<% if (error != null) { %>
<p><strong><%= h(error) %></strong></p>
<% } %>
<form method="post" action="<%= ctx %>/portal/infoEdit.jsp">
<input type="hidden" name="id" value="<%= id %>">
<table>
<tr><td>Title</td><td><input type="text" name="title" size="60" value="<%= h(info.getTITLE()) %>"></td></tr>
<tr><td>Type</td><td><input type="text" name="type" size="3" value="<%= info.getINFO_TYPE() %>"></td></tr>
<tr><td>Department</td><td><select name="department">
<option value="0">Everyone in the city (0)</option>
<option value="<%= user.getGroupID() %>"<%= info.getDEPARTMENT() == user.getGroupID() && user.getGroupID() != 0 ? " selected" : "" %>>My group (<%= user.getGroupID() %>)</option>
</select></td></tr>
<tr><td>Issue date</td><td><input type="text" name="issue" value="<%= DateUtil.toString(issue, "yyyy-MM-dd") %>"></td></tr>
<tr><td>Valid until</td><td><input type="text" name="valid" value="<%= info.getVALID_TIME() == null ? "" : DateUtil.toString(info.getVALID_TIME(), "yyyy-MM-dd") %>"></td></tr>
<tr><td>Status</td><td><input type="text" name="status" size="3" value="<%= info.getSTATUS() %>"> (2 = issued)</td></tr>
<tr><td>Content</td><td><textarea name="content" rows="15" cols="80"><%= h(info.getCONTENT()) %></textarea></td></tr>
<tr><td>Memo</td><td><input type="text" name="memo" size="60" value="<%= h(info.getMEMO()) %>"></td></tr>
</table>
<p><input type="submit" name="action" value="save">
<% if (id != 0) { %><input type="submit" name="action" value="delete"><% } %></p>
</form>
</body>
</html>
