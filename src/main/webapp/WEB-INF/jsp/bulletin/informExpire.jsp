<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.util.List" %>
<%@ include file="/WEB-INF/jsp/common.jspf" %>
<%--
	Expired notices (InformExpireViewCommand).
--%>
<%
	String ctx = request.getContextPath();
	List informs = (List) request.getAttribute("INFOLIST");
	boolean withValidTime = false;
	boolean withInfoStatus = false;
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Expired notices</title>
</head>
<body>
<p><a href="<%= ctx %>/index.jsp">Home</a></p>
<h1>Expired notices</h1>
<p>Notices of your groups and those issued to everyone whose validity has run out (valid until no later than today + 1 day).</p>
<form method="get" action="<%= ctx %>/informExpire.do">
<%@ include file="/WEB-INF/jsp/bulletin/informFields.jspf" %>
<p><input type="submit" value="Search"></p>
</form>
<%@ include file="/WEB-INF/jsp/bulletin/informTable.jspf" %>
<%
	String pageUrl = ctx + "/informExpire.do?" + searchQuery;
	String pageParam = "CurrentPage";
%>
<%@ include file="/WEB-INF/jsp/paging.jspf" %>
</body>
</html>
