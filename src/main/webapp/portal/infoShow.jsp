<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="com.torbedex.admin.User,com.torbedex.bpms.INFO,com.torbedex.bpms.INFOManager,com.torbedex.servlet.RequestHelper,com.util.DateUtil" %>
<%@ include file="/WEB-INF/jsp/common.jspf" %>
<%--
	One information notice with its content (INFOManager.get; the content is the CLOB).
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
	INFO info;
	try
	{
		info = INFOManager.get(helper.getLongParameter("id", 0));
	}
	catch (com.torbedex.ApplicationException e)
	{
		%><p><a href="<%= ctx %>/portal/info.jsp">Notices</a></p><p><strong><%= h(e.getMessage()) %></strong></p><%
		return;
	}
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title><%= h(info.getTITLE()) %></title>
</head>
<body>
<p><a href="<%= ctx %>/index.jsp">Home</a> - <a href="<%= ctx %>/portal/info.jsp">Notices</a>
- <a href="<%= ctx %>/portal/infoEdit.jsp?id=<%= info.getINFO_ID() %>">Edit</a></p>
<h1><%= h(info.getTITLE()) %></h1>
<p>Type <%= info.getINFO_TYPE() %>, department <%= info.getDEPARTMENT() %>, status <%= info.getSTATUS() %>,
issued <%= info.getISSUE_TIME() == null ? "" : DateUtil.toString(info.getISSUE_TIME(), "yyyy-MM-dd HH:mm:ss") %>,
valid until <%= info.getVALID_TIME() == null ? "" : DateUtil.toString(info.getVALID_TIME(), "yyyy-MM-dd HH:mm:ss") %>,
by user <%= info.getUSERID() %>.</p>
<div style="white-space: pre-wrap"><%= h(info.getCONTENT()) %></div>
<p>Memo: <%= h(info.getMEMO()) %></p>
</body>
</html>
