<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="com.torbedex.admin.FunctionManager,com.torbedex.admin.JspMethod,com.torbedex.admin.User,com.torbedex.servlet.RequestHelper" %>
<%@ include file="/WEB-INF/jsp/common.jspf" %>
<%--
	Menu after login: the SYS_FUNCTION tree under the root function 1 as far as the user's role
	and extra roles reach (JspMethod.showMenu); the pages open in the frame "main".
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
	String menu;
	try
	{
		menu = JspMethod.showMenu(FunctionManager.getFunction(1), user, "", helper.getCityId(), true, 0, user.getId());
	}
	catch (Exception e)
	{
		menu = h("The menu cannot be shown: " + e.getMessage());
	}
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Menu</title>
<style>
#menu { float: left; width: 18em; font-size: small; }
#main { margin-left: 19em; width: calc(100% - 20em); height: 90vh; border: 1px solid #ccc; }
.clsMenu { display: block; }
</style>
<script>
// Called by the menu links of JspMethod.showMenu.
function ShowOrHide(id, check) {
	var div = document.getElementById('sFunction' + id);
	if (div) div.style.display = div.style.display == 'none' ? 'block' : 'none';
}
function changeColor(id) {
	var spans = document.querySelectorAll('#menu span');
	for (var i = 0; i < spans.length; i++) spans[i].style.color = '';
	document.getElementById(id).style.color = 'red';
}
</script>
</head>
<body>
<p>Logged in as <%= h(user.getName()) %> (<%= h(user.getUserName()) %>). <a href="<%= ctx %>/index.jsp">Start page</a> | <a href="<%= ctx %>/logout.jsp">Log out</a></p>
<div id="menu">
<%= menu %>
</div>
<iframe id="main" name="main"></iframe>
</body>
</html>
