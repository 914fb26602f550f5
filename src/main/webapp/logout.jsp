<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="com.torbedex.admin.UserSessionManager" %>
<%--
	Logout: removes the online-user row and ends the session.
--%>
<%
	UserSessionManager.remove(session);
	session.invalidate();
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Logged out</title>
</head>
<body>
<p>You have logged out. <a href="<%= request.getContextPath() %>/login.jsp">Log in</a></p>
</body>
</html>
