<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.util.List" %>
<%@ include file="/WEB-INF/jsp/common.jspf" %>
<%--
	Leader notices (LeadInfoSearchViewCommand).
--%>
<%
	String ctx = request.getContextPath();
	List informs = (List) request.getAttribute("INFOLIST");
	boolean withValidTime = true;
	boolean withInfoStatus = true;
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Leader notices</title>
</head>
<body>
<p><a href="<%= ctx %>/index.jsp">Home</a></p>
<h1>Leader notices</h1>
<p>Leader notices (type 3), 30 per page.</p>
<form method="get" action="<%= ctx %>/leadInfoSearch.do">
<%@ include file="/WEB-INF/jsp/bulletin/informFields.jspf" %>
<p><input type="submit" value="Search"></p>
</form>
<%@ include file="/WEB-INF/jsp/bulletin/informTable.jspf" %>
<%
	String pageUrl = ctx + "/leadInfoSearch.do?" + searchQuery;
	String pageParam = "CurrentPage";
%>
<%@ include file="/WEB-INF/jsp/paging.jspf" %>
</body>
</html>
