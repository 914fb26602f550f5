<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.util.List" %>
<%@ include file="/WEB-INF/jsp/common.jspf" %>
<%--
	Notice search (InformSearchViewCommand).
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
<title>Notice search</title>
</head>
<body>
<p><a href="<%= ctx %>/index.jsp">Home</a></p>
<h1>Notice search</h1>
<p>Notices of your groups and those issued to everyone (not type 3).</p>
<form method="get" action="<%= ctx %>/informSearch.do">
<%@ include file="/WEB-INF/jsp/bulletin/informFields.jspf" %>
<p><input type="submit" value="Search"></p>
</form>
<%@ include file="/WEB-INF/jsp/bulletin/informTable.jspf" %>
<%
	String pageUrl = ctx + "/informSearch.do?" + searchQuery;
	String pageParam = "CurrentPage";
%>
<%@ include file="/WEB-INF/jsp/paging.jspf" %>
</body>
</html>
