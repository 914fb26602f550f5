<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.util.Iterator,java.util.List,java.util.Map,com.torbedex.admin.FlowModule,com.torbedex.admin.FlowModuleManager,com.torbedex.admin.User,com.torbedex.bpms.CyflowTrack,com.torbedex.bpms.ReadManager,com.torbedex.bpms.YbDoneManager,com.torbedex.bpms.YbTodoManager,com.torbedex.bpms.YbflowTrack,com.torbedex.servlet.RequestHelper" %>
<%@ include file="/WEB-INF/jsp/common.jspf" %>
<%--
	Records of one document (doc = MAIN_DOC_ID) in one module (db): readers by department with
	their opinions, who sent it to whom, and the circulation track (ReadManager, from READ and
	CYFLOW_TRACK); handlers by department, who sent it to whom and the handling track
	(YbDoneManager, from DONE and YBFLOW_TRACK); pending handlers by department (YbTodoManager, from
	TODO). The send records match the document's URL against the module's database path (dbpath,
	default the module's MODULE_DB). The department snippets are HTML built by the managers.
--%>
<%!
	/**
	 * Writes a department map of the managers: parent group name to (group name to the text).
	 */
	private static void departments(javax.servlet.jsp.JspWriter out, Map map, boolean html) throws java.io.IOException
	{
		out.println("<table border=\"1\">");
		for (Iterator p = map.entrySet().iterator(); p.hasNext();)
		{
			Map.Entry parent = (Map.Entry) p.next();
			for (Iterator g = ((Map) parent.getValue()).entrySet().iterator(); g.hasNext();)
			{
				Map.Entry group = (Map.Entry) g.next();
				out.println("<tr><td>" + h(parent.getKey()) + "</td><td>" + h(group.getKey()) + "</td><td>"
						+ (html ? String.valueOf(group.getValue()) : h(group.getValue())) + "</td></tr>");
			}
		}
		out.println("</table>");
	}

	/**
	 * Writes a sender to receivers map.
	 */
	private static void sends(javax.servlet.jsp.JspWriter out, Map map) throws java.io.IOException
	{
		out.println("<table border=\"1\"><tr><th>Sender</th><th>Receivers</th></tr>");
		for (Iterator e = map.entrySet().iterator(); e.hasNext();)
		{
			Map.Entry entry = (Map.Entry) e.next();
			out.println("<tr><td>" + h(entry.getKey()) + "</td><td>" + h(entry.getValue()) + "</td></tr>");
		}
		out.println("</table>");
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
	String db = helper.getParameter("db", "0");
	String doc = helper.getParameter("doc", "");
	FlowModule module = FlowModuleManager.getFlowModule(helper.getIntParameter("db", 0));
	String dbpath = helper.getParameter("dbpath", module == null ? "" : module.getModuleDB());
	Map cy = ReadManager.getCYRecord(db, doc);
	Map yb = YbDoneManager.getCYRecord(db, doc);
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Document records</title>
</head>
<body>
<p><a href="<%= ctx %>/index.jsp">Home</a> - <a href="<%= ctx %>/portal/read.jsp">Read list</a></p>
<h1>Document <%= h(doc) %> in module <%= h(db) %></h1>
<form method="get" action="<%= ctx %>/portal/readRecord.jsp">
Module <input type="text" name="db" value="<%= h(db) %>">
Document <input type="text" name="doc" value="<%= h(doc) %>">
Database path <input type="text" name="dbpath" value="<%= h(dbpath) %>">
<input type="submit" value="Show">
</form>

<h2>Readers by department</h2>
<% departments(out, ReadManager.getReadDeptAndUser(db, doc), true); %>
<h2>Reading record (sent by, to)</h2>
<% sends(out, ReadManager.getReadRecord(dbpath, doc)); %>
<h2>Circulation record</h2>
<table border="1">
<tr><th>Department</th><th>Group</th><th>Sender</th><th>Time</th><th>Opinion</th><th>Receivers</th></tr>
<%
	for (Iterator p = cy.entrySet().iterator(); p.hasNext();)
	{
		Map.Entry parent = (Map.Entry) p.next();
		for (Iterator g = ((Map) parent.getValue()).entrySet().iterator(); g.hasNext();)
		{
			Map.Entry group = (Map.Entry) g.next();
			List tracks = (List) group.getValue();
			for (int i = 0; i < tracks.size(); i++)
			{
				CyflowTrack track = (CyflowTrack) tracks.get(i);
%>
<tr><td><%= h(parent.getKey()) %></td><td><%= h(group.getKey()) %></td><td><%= h(track.getPre_user_name()) %></td>
<td><%= h(track.getTime()) %></td><td><%= h(track.getOper_opinion()) %></td><td><%= h(track.getCur_user_name()) %></td></tr>
<%
			}
		}
	}
%>
</table>

<h2>Handlers by department</h2>
<% departments(out, YbDoneManager.getReadDeptAndUser(db, doc, db), true); %>
<h2>Handling record (sent by, to)</h2>
<% sends(out, YbDoneManager.getReadRecord(dbpath, doc)); %>
<h2>Handling track</h2>
<table border="1">
<tr><th>Department</th><th>Group</th><th>Sender</th><th>Time</th><th>Opinion</th><th>Receivers</th></tr>
<%
	for (Iterator p = yb.entrySet().iterator(); p.hasNext();)
	{
		Map.Entry parent = (Map.Entry) p.next();
		for (Iterator g = ((Map) parent.getValue()).entrySet().iterator(); g.hasNext();)
		{
			Map.Entry group = (Map.Entry) g.next();
			List tracks = (List) group.getValue();
			for (int i = 0; i < tracks.size(); i++)
			{
				YbflowTrack track = (YbflowTrack) tracks.get(i);
%>
<tr><td><%= h(parent.getKey()) %></td><td><%= h(group.getKey()) %></td><td><%= h(track.getPre_user_name()) %></td>
<td><%= h(track.getTime()) %></td><td><%= h(track.getOper_opinion()) %></td><td><%= h(track.getCur_user_name()) %></td></tr>
<%
			}
		}
	}
%>
</table>
<h2>Pending handlers by department</h2>
<% departments(out, YbTodoManager.getToReadDeptAndUser(db, doc, db), false); %>
</body>
</html>
