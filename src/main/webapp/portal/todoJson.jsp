<%@ page contentType="application/json;charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ page import="com.torbedex.admin.User,com.torbedex.bpms.TodoManager,com.torbedex.servlet.RequestHelper" %>
<%--
	The login user's to-do list as the JSON that TodoManager.getList_AJAX returns ({"TodoInfo":[...]}),
	for one module (db, 0 = all). With inst_deg (0 main, 1 countersign) the four-argument form runs.
--%>
<%
	RequestHelper helper = new RequestHelper(request, response);
	User user = helper.getLoginUser();
	if (user == null)
	{
		response.sendRedirect(request.getContextPath() + "/login.jsp");
		return;
	}
	int db = helper.getIntParameter("db", 0);
	int instDeg = helper.getIntParameter("inst_deg", -1);
	if (instDeg < 0)
		out.print(TodoManager.getList_AJAX(user.getFullName(), db, 0));
	else
		out.print(TodoManager.getList_AJAX(user.getFullName(), db, 0, instDeg));
%>
