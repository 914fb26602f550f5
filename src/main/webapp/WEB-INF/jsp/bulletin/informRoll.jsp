<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.util.List" %>
<%@ include file="/WEB-INF/jsp/common.jspf" %>
<%--
	Rolling notices (InformRollViewCommand): issued by today, still valid, rolling and issued; the
	first 100, no paging.
--%>
<%
	String ctx = request.getContextPath();
	List informs = (List) request.getAttribute("INFOLIST");
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Rolling notices</title>
</head>
<body>
<p><a href="<%= ctx %>/index.jsp">Home</a></p>
<h1>Rolling notices</h1>
<p>Issued by today, valid from today, rolling (0) and issued (2); the first 100.</p>
<%@ include file="/WEB-INF/jsp/bulletin/informTable.jspf" %>
</body>
</html>
