<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="com.torbedex.admin.Authorization,com.torbedex.admin.AuthorizationFactory,com.torbedex.admin.Log,com.torbedex.admin.LogManager,com.torbedex.admin.UnauthorizedException,com.torbedex.admin.User,com.torbedex.admin.UserManager,com.torbedex.admin.UserSession,com.torbedex.admin.UserSessionManager,com.torbedex.servlet.RequestHelper" %>
<%@ include file="/WEB-INF/jsp/common.jspf" %>
<%--
	Password login. The configured AuthorizationFactory checks the user name and password; the
	Authorization goes into the session under the key the factory reads back on later requests.
	The password login does not record the session or the login log itself (only the SSO login
	does), so this page does it, in the same way.
--%>
<%
	request.setCharacterEncoding("UTF-8");
	String username = request.getParameter("username");
	String error = null;
	if (username != null)
	{
		try
		{
			Authorization auth = AuthorizationFactory.getAuthorization(username, request.getParameter("password"),
					request.getRemoteAddr());
			// A new session id on login, so an id handed out before the login cannot be reused.
			request.changeSessionId();
			session.setAttribute(AuthorizationFactory.SESSION_AUTHORIZATION, auth);
			try
			{
				// The session id serves as the token, the key that removes the row on logout.
				if (UserSessionManager.add(new UserSession(auth.getUserID(), request.getRemoteAddr(), session, session.getId())))
				{
					User user = UserManager.getUser(auth.getUserID());
					LogManager.addLog(new Log((int) user.getId(), (int) user.getGroupID(), request.getRemoteAddr(), null,
							"login.jsp", "登录", "UserLogin", 0, "", "", 0, new RequestHelper(request, response).getCityId()));
				}
			}
			catch (Exception e)
			{
				org.apache.log4j.Logger.getLogger("login.jsp").warn("user session error: " + e);
			}
			response.sendRedirect(request.getContextPath() + "/index.jsp");
			return;
		}
		catch (UnauthorizedException e)
		{
			error = e.getMessage() != null ? e.getMessage() : "Login failed.";
		}
	}
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Login</title>
</head>
<body>
<h1>Login</h1>
<% if (error != null) { %>
<p><strong><%= h(error) %></strong></p>
<% } %>
<form method="post" action="<%= request.getContextPath() %>/login.jsp">
<table>
<tr><td>User name</td><td><input type="text" name="username" value="<%= h(username) %>"></td></tr>
<tr><td>Password</td><td><input type="password" name="password"></td></tr>
</table>
<p><input type="submit" value="Log in"></p>
</form>
</body>
</html>
