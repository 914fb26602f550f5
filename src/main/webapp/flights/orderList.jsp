<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.util.List,com.torbedex.admin.User,com.torbedex.servlet.RequestHelper,com.torbedex.flights.ApprovalOrderInfo,com.torbedex.flights.OrderInfo,com.torbedex.flights.OrderInfoManager,com.torbedex.flights.SubOrderInfo" %>
<%@ include file="/WEB-INF/jsp/common.jspf" %>
<%--
	Booking orders of the users (passenger ID number = user ID card) in a group and its subgroups,
	one line per sub-order, 20 per page, for an approver. Approve (POST) sends the decision to the
	booking partner (OrderInfoManager.passOrder, hbService setting) and records it once the partner
	accepts. Status: 2 = no matching itinerary, 1 = approved here; other values come from the partner.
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
	OrderInfoManager manager = OrderInfoManager.getInstance();
	String message = null;
	if ("POST".equals(request.getMethod()) && "approve".equals(request.getParameter("action")))
	{
		ApprovalOrderInfo approval = new ApprovalOrderInfo();
		approval.setForderformid(helper.getParameter("approveFormid", ""));
		approval.setCheckvalue(helper.getParameter("approveCheckValue", ""));
		approval.setCheckResult("1");
		try
		{
			if (manager.passOrder(approval, user.getId(), helper.getParameter("approveMainDocID", "")))
				message = "Order " + approval.getForderformid() + " approved.";
			else
				message = "The booking partner did not accept the approval of order " + approval.getForderformid() + ".";
		}
		catch (Exception e)
		{
			message = "Approval failed: " + e;
		}
	}

	long groupID = helper.getLongParameter("groupID", user.getGroupID());
	String name = helper.getParameter("name", "");
	String forderFormid = helper.getParameter("forderFormid", "");
	int status = helper.getIntParameter("status", 9999);
	String startTime = helper.getParameter("startTime", "");
	String endTime = helper.getParameter("endTime", "");
	int pageSize = 20;
	int currentPage = Math.max(1, helper.getIntParameter("CurrentPage", 1));

	int total = manager.loadOrderInfoCount(status, name, forderFormid, startTime, endTime, groupID);
	// The paged query takes the last row number, not a page size.
	List list = manager.loadOrderInfoByPage(status, (currentPage - 1) * pageSize, currentPage * pageSize, name, forderFormid, startTime, endTime, groupID);
	request.setAttribute("CURRENTPAGE", Integer.valueOf(currentPage));
	request.setAttribute("TOTALPAGE", Integer.valueOf(Math.max(1, (total + pageSize - 1) / pageSize)));
	request.setAttribute("TOTALRECORD", Integer.valueOf(total));
	String searchQuery = "groupID=" + groupID + "&name=" + u(name) + "&forderFormid=" + u(forderFormid) + "&status=" + status
			+ "&startTime=" + u(startTime) + "&endTime=" + u(endTime) + "&";
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Booking orders</title>
</head>
<body>
<p><a href="<%= ctx %>/index.jsp">Home</a></p>
<h1>Booking orders</h1>
<% if (message != null) { %>
<p><strong><%= h(message) %></strong></p>
<% } %>
<form method="get" action="<%= ctx %>/flights/orderList.jsp">
<p>Group ID <input name="groupID" size="6" value="<%= groupID %>">
Passenger <input name="name" value="<%= h(name) %>">
Order ID <input name="forderFormid" value="<%= h(forderFormid) %>">
Status <input name="status" size="5" value="<%= status %>"> (9999 = any)
Take-off from <input name="startTime" size="10" value="<%= h(startTime) %>">
to <input name="endTime" size="10" value="<%= h(endTime) %>"> (yyyy-mm-dd)
<input type="submit" value="Search"></p>
</form>
<table border="1">
<tr><th>Order ID</th><th>Sub-order</th><th>Passenger</th><th>ID number</th><th>From</th><th>To</th><th>Take-off</th><th>Class</th><th>Price</th><th>Order total</th><th>Itinerary</th><th>Status</th><th>Approved by</th><th>Approved on</th><th></th></tr>
<%
	for (int i = 0; i < list.size(); i++)
	{
		OrderInfo order = (OrderInfo) list.get(i);
		SubOrderInfo sub = order.getSubOrderInfo()[0];
%>
<tr>
<td><%= h(order.getForderFormid()) %></td>
<td><%= h(sub.getFsubOrderid()) %></td>
<td><%= h(sub.getName()) %></td>
<td><%= h(sub.getIdNumber()) %></td>
<td><%= h(sub.getOrgName()) %></td>
<td><%= h(sub.getDstName()) %></td>
<td><%= h(sub.getTakeOffDate()) %></td>
<td><%= h(sub.getFlightClass()) %></td>
<td><%= h(sub.getPrice()) %></td>
<td><%= h(order.getMoney()) %></td>
<td><%= h(sub.getMainDocID()) %></td>
<td><%= sub.getStatus() %><%= sub.getStatus() == 1 ? " (approved)" : sub.getStatus() == 2 ? " (no matching itinerary)" : "" %></td>
<td><%= order.getPassUserID() == 0 ? "" : String.valueOf(order.getPassUserID()) %></td>
<td><%= h(order.getPassDate()) %></td>
<td>
<% if (sub.getStatus() != 1) { %>
<form method="post" action="<%= ctx %>/flights/orderList.jsp?<%= h(searchQuery) %>CurrentPage=<%= currentPage %>">
<input type="hidden" name="action" value="approve">
<input type="hidden" name="approveFormid" value="<%= h(order.getForderFormid()) %>">
<input type="hidden" name="approveCheckValue" value="<%= h(order.getCheckValue()) %>">
<input type="hidden" name="approveMainDocID" value="<%= h(sub.getMainDocID()) %>">
<input type="submit" value="Approve">
</form>
<% } %>
</td>
</tr>
<%
	}
%>
</table>
<%
	String pageUrl = ctx + "/flights/orderList.jsp?" + searchQuery;
	String pageParam = "CurrentPage";
%>
<%@ include file="/WEB-INF/jsp/paging.jspf" %>
</body>
</html>
