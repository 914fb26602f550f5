<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.util.List,com.torbedex.admin.User,com.torbedex.bpms.INFO,com.torbedex.bpms.INFOFind,com.torbedex.servlet.RequestHelper,com.util.DateUtil" %>
<%@ include file="/WEB-INF/jsp/common.jspf" %>
<%--
	Information notices (INFO) of the login user's city, for everyone (department 0) or the user's
	group: search by key (in title or content), type, status and issue days (INFOFind.getList, 20 a
	page), and the notices issued and still valid (INFOFind.getIssueList).
--%>
<%!
	private static String day(java.util.Date date)
	{
		return date == null ? "" : DateUtil.toString(date, "yyyy-MM-dd HH:mm:ss");
	}
%>
<%
	String ctx = request.getContextPath();
	RequestHelper helper = new RequestHelper(request, response);
	User user = helper.getLoginUser();
	if (user == null)
	{
		response.sendRedirect(ctx + "/login.jsp");
		return;
	}
	int cityId = helper.getCityId();
	String key = helper.getParameter("key", "");
	int type = helper.getIntParameter("type", 4);
	int status = helper.getIntParameter("status", 4);
	String from = helper.getParameter("from", "");
	String to = helper.getParameter("to", "");
	INFOFind find = new INFOFind();
	find.setCityid(cityId);
	find.setDepartment(user.getGroupID());
	find.setKEY(key);
	find.setINFO_TYPE(type);
	find.setSTATUS(status);
	find.setISSUE_TIME1(from);
	find.setISSUE_TIME2(to);
	find.setCurrentPage(helper.getIntParameter("page", 1));
	List found = find.getList();
	List issued = INFOFind.getIssueList(cityId, user.getGroupID());
	String pageUrl = ctx + "/portal/info.jsp?key=" + u(key) + "&type=" + type + "&status=" + status + "&from=" + u(from)
			+ "&to=" + u(to) + "&page=";
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Information notices</title>
</head>
<body>
<p><a href="<%= ctx %>/index.jsp">Home</a> - <a href="<%= ctx %>/portal/infoEdit.jsp">Add a notice</a></p>
<h1>Information notices (city <%= cityId %>)</h1>
<form method="get" action="<%= ctx %>/portal/info.jsp">
Key <input type="text" name="key" value="<%= h(key) %>">
Type <input type="text" name="type" size="3" value="<%= type %>">
Status <input type="text" name="status" size="3" value="<%= status %>"> (4 = any; status 2 = issued)
Issued from <input type="text" name="from" value="<%= h(from) %>"> to <input type="text" name="to" value="<%= h(to) %>"> (yyyy-mm-dd)
<input type="submit" value="Search">
</form>
<table border="1">
<tr><th>Title</th><th>Type</th><th>Department</th><th>Issued</th><th>Valid until</th><th>Status</th><th>Created</th><th></th></tr>
<%
	for (int i = 0; i < found.size(); i++)
	{
		INFO info = (INFO) found.get(i);
%>
<tr><td><a href="<%= ctx %>/portal/infoShow.jsp?id=<%= info.getINFO_ID() %>"><%= h(info.getTITLE()) %></a></td><td><%= info.getINFO_TYPE() %></td>
<td><%= info.getDEPARTMENT() %></td><td><%= day(info.getISSUE_TIME()) %></td><td><%= day(info.getVALID_TIME()) %></td>
<td><%= info.getSTATUS() %></td><td><%= day(info.getCREATE_TIME()) %></td>
<td><a href="<%= ctx %>/portal/infoEdit.jsp?id=<%= info.getINFO_ID() %>">Edit</a></td></tr>
<%
	}
%>
</table>
<p>Page <%= find.getCurrentPage() %> of <%= find.getTotalPage() %>.
<% if (find.getCurrentPage() > 1) { %><a href="<%= h(pageUrl + (find.getCurrentPage() - 1)) %>">Previous</a><% } %>
<% if (find.getCurrentPage() < find.getTotalPage()) { %><a href="<%= h(pageUrl + (find.getCurrentPage() + 1)) %>">Next</a><% } %>
</p>
<h2>Issued and valid now</h2>
<table border="1">
<tr><th>Title</th><th>Issued</th><th>Valid until</th></tr>
<%
	for (int i = 0; i < issued.size(); i++)
	{
		INFO info = (INFO) issued.get(i);
%>
<tr><td><a href="<%= ctx %>/portal/infoShow.jsp?id=<%= info.getINFO_ID() %>"><%= h(info.getTITLE()) %></a></td>
<td><%= day(info.getISSUE_TIME()) %></td><td><%= day(info.getVALID_TIME()) %></td></tr>
<%
	}
%>
</table>
</body>
</html>
