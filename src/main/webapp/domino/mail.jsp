<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.util.ArrayList,java.util.List,com.torbedex.Globals,com.torbedex.admin.User,com.torbedex.domino.NotesApp,com.torbedex.domino.NotesTest,com.torbedex.servlet.RequestHelper" %>
<%@ include file="/WEB-INF/jsp/common.jspf" %>
<%--
	The user's Domino mail: the mail database name and the first count (default 10) inbox
	documents, for the user of the browser's LtpaToken. impl=NotesTest reads through NotesTest,
	whose links come from the documents' own URLs.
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
	int count = helper.getIntParameter("count", 10);
	boolean test = "NotesTest".equals(request.getParameter("impl"));
	String host = Globals.getProperty("server.ldap_server");
	String dbName;
	List mails;
	String error;
	if (test)
	{
		NotesTest notes = new NotesTest(host, request);
		dbName = notes.getMailDBName();
		mails = notes.getMailList(count);
		error = notes.getErrorMsg();
	}
	else
	{
		NotesApp notes = new NotesApp(host, request);
		dbName = "";
		mails = new ArrayList();
		// The constructor sets an error when there is no Domino session (no valid LtpaToken).
		if (notes.getErrorMsg().length() == 0)
		{
			dbName = notes.getMailDBName();
			mails = notes.getMailList(count);
		}
		error = notes.getErrorMsg();
		notes.destroy();
	}
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Mail</title>
</head>
<body>
<p><a href="<%= ctx %>/index.jsp">Home</a></p>
<h1>Mail (<%= test ? "NotesTest" : "NotesApp" %>)</h1>
<% if (error.length() > 0) { %>
<p><strong><%= h(error) %></strong></p>
<% } %>
<p>Mail database: <%= h(dbName) %></p>
<table border="1">
<tr><th>Subject</th></tr>
<% for (int r = 0; r < mails.size(); r++) { String[] mail = (String[]) mails.get(r); %>
<tr><td><a href="<%= h(mail[1]) %>"><%= h(mail[0]) %></a></td></tr>
<% } %>
</table>
</body>
</html>
