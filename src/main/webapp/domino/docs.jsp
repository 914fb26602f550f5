<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.util.ArrayList,java.util.List,com.torbedex.Globals,com.torbedex.admin.User,com.torbedex.domino.NotesApp,com.torbedex.domino.NotesTest,com.torbedex.servlet.RequestHelper" %>
<%@ include file="/WEB-INF/jsp/common.jspf" %>
<%--
	Documents of a Domino view: the first 10 documents with the given items, read with the
	browser's LtpaToken from the Domino server server.ldap_server. NotesApp gives the universal ID
	first; impl=NotesTest reads through NotesTest, which gives the item values only.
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
	String db = helper.getParameter("db", "gdteloa/gdtelldjh.nsf");
	String view = helper.getParameter("view", "v_all");
	String fieldList = helper.getParameter("fields", "projectname,fbsxS,fbsxE");
	String[] fields = fieldList.split(",");
	boolean test = "NotesTest".equals(request.getParameter("impl"));
	String host = Globals.getProperty("server.ldap_server");
	List docs;
	String error;
	if (test)
	{
		NotesTest notes = new NotesTest(host, request);
		docs = notes.getDocByFields(db, view, fields);
		error = notes.getErrorMsg();
	}
	else
	{
		NotesApp notes = new NotesApp(host, request);
		docs = new ArrayList();
		// The constructor sets an error when there is no Domino session (no valid LtpaToken).
		if (notes.getErrorMsg().length() == 0)
			docs = notes.getDocByFields(db, view, fields);
		error = notes.getErrorMsg();
		notes.destroy();
	}
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Documents of a view</title>
</head>
<body>
<p><a href="<%= ctx %>/index.jsp">Home</a></p>
<h1>Documents of a view (<%= test ? "NotesTest" : "NotesApp" %>)</h1>
<form method="get" action="<%= ctx %>/domino/docs.jsp">
<input type="hidden" name="impl" value="<%= test ? "NotesTest" : "NotesApp" %>">
Database <input type="text" name="db" value="<%= h(db) %>">
View <input type="text" name="view" value="<%= h(view) %>">
Items <input type="text" name="fields" value="<%= h(fieldList) %>">
<input type="submit" value="Show">
</form>
<% if (error.length() > 0) { %>
<p><strong><%= h(error) %></strong></p>
<% } %>
<table border="1">
<tr><% if (!test) { %><th>Universal ID</th><% } %><% for (int i = 0; i < fields.length; i++) { %><th><%= h(fields[i]) %></th><% } %></tr>
<% for (int r = 0; r < docs.size(); r++) { String[] row = (String[]) docs.get(r); %>
<tr><% for (int i = 0; i < row.length; i++) { %><td><%= h(row[i]) %></td><% } %></tr>
<% } %>
</table>
</body>
</html>
