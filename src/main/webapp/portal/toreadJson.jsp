<%@ page contentType="application/json;charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ page import="com.torbedex.admin.User,com.torbedex.bpms.ToReadManager,com.torbedex.servlet.RequestHelper" %>
<%--
	The login user's to-read list as the JSON that ToReadManager.getListBy_Ajax returns
	({"ToReadInfo":[...]}), for one module (db, 0 = all).
--%>
<%
	RequestHelper helper = new RequestHelper(request, response);
	User user = helper.getLoginUser();
	if (user == null)
	{
		response.sendRedirect(request.getContextPath() + "/login.jsp");
		return;
	}
	out.print(ToReadManager.getListBy_Ajax(user.getFullName(), helper.getIntParameter("db", 0), 0));
%>
