<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<% String functionNo = "00000112"; %>
<%@ include file="/WEB-INF/jsp/admin/admin.jspf" %>
<%--
	Holidays and the working days moved for them (HolidayConfManager): list, add, edit, delete.
	Dates are yyyy-mm-dd.
--%>
<%
	int holidayID = helper.getIntParameter("id", 0);
	if (post)
	{
		try
		{
			if ("add".equals(action) || "edit".equals(action))
			{
				HolidayConf holiday = new HolidayConf(holidayID);
				holiday.setName(helper.getParameter("name", ""));
				holiday.setType(helper.getIntParameter("type", 0));
				holiday.setStartHol(helper.getParameter("startHol", ""));
				holiday.setEndHol(helper.getParameter("endHol", ""));
				holiday.setStartWor(helper.getParameter("startWor", ""));
				holiday.setEndWor(helper.getParameter("endWor", ""));
				if ("add".equals(action))
					HolidayConfManager.createHolidayConf(holiday);
				else
					HolidayConfManager.updateHolidayConf(holiday);
				message = "Holiday " + holiday.getName() + " saved.";
			}
			else if ("delete".equals(action))
			{
				HolidayConfManager.deleteHolidayConf(holidayID);
				message = "Holiday deleted.";
			}
			holidayID = 0;
		}
		catch (Exception e)
		{
			message = "Failed: " + e.getMessage();
		}
	}
	HolidayConf edit = holidayID > 0 ? HolidayConfManager.getHolidayConf(holidayID) : new HolidayConf();
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Holidays</title>
</head>
<body>
<%@ include file="/WEB-INF/jsp/admin/top.jspf" %>
<h1>Holidays</h1>
<table border="1" cellspacing="0" cellpadding="3">
<tr><th>ID</th><th>Name</th><th>Type</th><th>Holiday from</th><th>to</th><th>Working days from</th><th>to</th><th></th></tr>
<%
	for (Iterator it = HolidayConfManager.getAll(); it.hasNext();)
	{
		HolidayConf c = (HolidayConf) it.next();
%>
<tr><td><%= c.getId() %></td><td><%= h(c.getName()) %></td><td><%= c.getType() %></td><td><%= h(c.getStartHol()) %></td><td><%= h(c.getEndHol()) %></td>
<td><%= h(c.getStartWor()) %></td><td><%= h(c.getEndWor()) %></td>
<td><a href="holidays.jsp?id=<%= c.getId() %>">edit</a>
<form method="post" action="holidays.jsp" style="display:inline"><input type="hidden" name="id" value="<%= c.getId() %>"><input type="hidden" name="action" value="delete"><input type="submit" value="Delete"></form></td></tr>
<% } %>
</table>
<h2><%= holidayID > 0 ? "Edit holiday " + holidayID : "Add a holiday" %></h2>
<form method="post" action="holidays.jsp"><input type="hidden" name="id" value="<%= holidayID %>"><input type="hidden" name="action" value="<%= holidayID > 0 ? "edit" : "add" %>">
Name <input name="name" value="<%= h(edit.getName()) %>"> Type <input name="type" size="2" value="<%= edit.getType() %>">
Holiday from <input name="startHol" size="10" value="<%= h(edit.getStartHol()) %>"> to <input name="endHol" size="10" value="<%= h(edit.getEndHol()) %>">
Working days from <input name="startWor" size="10" value="<%= h(edit.getStartWor()) %>"> to <input name="endWor" size="10" value="<%= h(edit.getEndWor()) %>">
<input type="submit" value="Save"></form>
</body>
</html>
