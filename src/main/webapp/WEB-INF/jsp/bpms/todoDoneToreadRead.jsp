<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.util.Iterator,java.util.List,com.torbedex.admin.FlowConfig,com.torbedex.bpms.TodoDoneToreadRead" %>
<%@ include file="/WEB-INF/jsp/common.jspf" %>
<%--
	Cross-list search over to-do, done, to-read and read (TodoDoneToreadReadViewCommand). The
	command reads the page number from currentPage (lower case).
--%>
<%
	String ctx = request.getContextPath();
	List list = (List) request.getAttribute("INFOLIST");
	Iterator flows = (Iterator) request.getAttribute("FLOWITERATOR");
	String tbQuery = (String) request.getAttribute("TBQUERY");
	int flowId = ((Integer) request.getAttribute("FLOWID")).intValue();
	String[] tables = { "TODO_DONE_TOREAD_READ", "TODO", "DONE", "TOREAD", "READ" };
	String[] tableNames = { "All lists", "To-do", "Done", "To-read", "Read" };
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Document search</title>
</head>
<body>
<p><a href="<%= ctx %>/index.jsp">Home</a></p>
<h1>Document search (to-do, done, to-read, read)</h1>
<form method="get" action="<%= ctx %>/todoDoneToreadRead.do">
<table>
<tr><td>List</td><td><select name="tbQuery">
<% for (int i = 0; i < tables.length; i++) { %>
<option value="<%= tables[i] %>"<%= tables[i].equals(tbQuery) ? " selected" : "" %>><%= tableNames[i] %></option>
<% } %>
</select></td></tr>
<tr><td>Title</td><td><input type="text" name="title" value="<%= h(request.getAttribute("TITLE")) %>"></td></tr>
<tr><td>Author</td><td><input type="text" name="author" value="<%= h(request.getAttribute("AUTHOR")) %>"></td></tr>
<tr><td>Unit</td><td><input type="text" name="unit" value="<%= h(request.getAttribute("UNIT")) %>"></td></tr>
<tr><td>Dispatch no.</td><td><input type="text" name="dispatchNo" value="<%= h(request.getAttribute("DISPATCHNO")) %>"></td></tr>
<tr><td>Flow</td><td><select name="flowId">
<option value="99999">(any)</option>
<%
	while (flows.hasNext())
	{
		FlowConfig flow = (FlowConfig) flows.next();
%>
<option value="<%= flow.getFlowID() %>"<%= flow.getFlowID() == flowId ? " selected" : "" %>><%= h(flow.getFlowName()) %></option>
<%
	}
%>
</select></td></tr>
<tr><td>Start time from</td><td><input type="text" name="startTime" value="<%= h(request.getAttribute("STARTTIME")) %>">
to <input type="text" name="endTime" value="<%= h(request.getAttribute("ENDTIME")) %>"> (yyyy-mm-dd)</td></tr>
</table>
<p><input type="submit" value="Search"></p>
</form>
<table border="1">
<tr><th>Title</th><th>User</th><th>Flow</th><th>Current node</th><th>Author</th><th>Destination unit</th><th>Dispatch no.</th>
<th>Created</th><th>Start</th><th>Request</th><th>End</th></tr>
<%
	for (int i = 0; i < list.size(); i++)
	{
		TodoDoneToreadRead row = (TodoDoneToreadRead) list.get(i);
%>
<tr>
<td><%= h(row.getTitle()) %></td>
<td><%= h(row.getUsername()) %></td>
<td><%= h(row.getFlowname()) %></td>
<td><%= h(row.getCurrnode()) %></td>
<td><%= h(row.getAuthor()) %></td>
<td><%= h(row.getDestunit()) %></td>
<td><%= h(row.getDispatchNo()) %></td>
<td><%= h(row.getCreatedtime()) %></td>
<td><%= h(row.getStarttime()) %></td>
<td><%= h(row.getRequesttime()) %></td>
<td><%= h(row.getEndtime()) %></td>
</tr>
<%
	}
%>
</table>
<%
	String pageUrl = ctx + "/todoDoneToreadRead.do?tbQuery=" + u(tbQuery)
			+ "&title=" + u(request.getAttribute("TITLE"))
			+ "&author=" + u(request.getAttribute("AUTHOR"))
			+ "&unit=" + u(request.getAttribute("UNIT"))
			+ "&dispatchNo=" + u(request.getAttribute("DISPATCHNO"))
			+ "&flowId=" + flowId
			+ "&startTime=" + u(request.getAttribute("STARTTIME"))
			+ "&endTime=" + u(request.getAttribute("ENDTIME")) + "&";
	String pageParam = "currentPage";
%>
<%@ include file="/WEB-INF/jsp/paging.jspf" %>
</body>
</html>
