<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.util.List,com.torbedex.admin.User,com.torbedex.servlet.RequestHelper,com.torbedex.flights.FlightsInfo,com.torbedex.flights.FlightsInfoManager" %>
<%@ include file="/WEB-INF/jsp/common.jspf" %>
<%--
	Approved flight itineraries (flights_info, sent by the Domino trip approval over RMI
	insertFlightsInfo), 20 per page, filtered by title, passenger name, status (9999 = any) and
	start date range (yyyy-mm-dd, empty = open).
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
	String title = helper.getParameter("title", "");
	String name = helper.getParameter("name", "");
	int status = helper.getIntParameter("status", 9999);
	String startTime = helper.getParameter("startTime", "");
	String endTime = helper.getParameter("endTime", "");
	int pageSize = 20;
	int currentPage = Math.max(1, helper.getIntParameter("CurrentPage", 1));

	FlightsInfoManager manager = FlightsInfoManager.getInstance();
	int total = manager.loadFlightsInfoCount(status, title, name, startTime, endTime);
	// The paged query takes the last row number, not a page size.
	List list = manager.loadFlightsInfoByPage(status, (currentPage - 1) * pageSize, currentPage * pageSize, title, name, startTime, endTime);
	request.setAttribute("CURRENTPAGE", Integer.valueOf(currentPage));
	request.setAttribute("TOTALPAGE", Integer.valueOf(Math.max(1, (total + pageSize - 1) / pageSize)));
	request.setAttribute("TOTALRECORD", Integer.valueOf(total));
	String searchQuery = "title=" + u(title) + "&name=" + u(name) + "&status=" + status
			+ "&startTime=" + u(startTime) + "&endTime=" + u(endTime) + "&";
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Flight itineraries</title>
</head>
<body>
<p><a href="<%= ctx %>/index.jsp">Home</a></p>
<h1>Flight itineraries</h1>
<form method="get" action="<%= ctx %>/flights/flightsList.jsp">
<p>Title <input name="title" value="<%= h(title) %>">
Passenger <input name="name" value="<%= h(name) %>">
Status <input name="status" size="5" value="<%= status %>"> (9999 = any)
Start date from <input name="startTime" size="10" value="<%= h(startTime) %>">
to <input name="endTime" size="10" value="<%= h(endTime) %>"> (yyyy-mm-dd)
<input type="submit" value="Search"></p>
</form>
<table border="1">
<tr><th>ID</th><th>Title</th><th>Passenger</th><th>ID number</th><th>Flight</th><th>Cabin</th><th>From</th><th>To</th><th>Date</th><th>Departs</th><th>Arrives</th><th>Cost</th><th>Booked by</th><th>Phone</th><th>Status</th><th>Remark</th><th>Created</th></tr>
<%
	for (int i = 0; i < list.size(); i++)
	{
		FlightsInfo info = (FlightsInfo) list.get(i);
%>
<tr>
<td><%= h(info.getID()) %></td>
<td><%= h(info.getTitle()) %></td>
<td><%= h(info.getPassengerName()) %></td>
<td><%= h(info.getPassengerID()) %></td>
<td><%= h(info.getFlightNum()) %></td>
<td><%= h(info.getCabinCode()) %></td>
<td><%= h(info.getStartAddress()) %></td>
<td><%= h(info.getEndAddress()) %></td>
<td><%= h(info.getStartDate()) %></td>
<td><%= h(info.getStartTime()) %></td>
<td><%= h(info.getEnd_time()) %></td>
<td><%= info.getCost() %></td>
<td><%= h(info.getOrderName()) %></td>
<td><%= h(info.getOrderPhone()) %></td>
<td><%= info.getStatus() %></td>
<td><%= h(info.getRemark()) %></td>
<td><%= h(info.getCreateDate()) %></td>
</tr>
<%
	}
%>
</table>
<%
	String pageUrl = ctx + "/flights/flightsList.jsp?" + searchQuery;
	String pageParam = "CurrentPage";
%>
<%@ include file="/WEB-INF/jsp/paging.jspf" %>
</body>
</html>
