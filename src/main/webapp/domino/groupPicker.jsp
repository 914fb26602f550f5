<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.util.ArrayList,java.util.List,com.torbedex.admin.Group,com.torbedex.admin.GroupManager,com.torbedex.admin.User,com.torbedex.domino.DominoMethod,com.torbedex.servlet.RequestHelper,com.util.StrUtil" %>
<%@ include file="/WEB-INF/jsp/common.jspf" %>
<%--
	Group picker over the org tree from the root group 1: type=checkbox (DominoMethod.showGroup)
	or type=radio (DominoMethod.showGroup2). open=id / close=id open or close a node; the open
	nodes are kept in the session per picker type (DominoMethod.filterOpenGroup). The checked ids
	(idCheck) are kept across open and close, and listed as the choice.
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
	String type = "radio".equals(request.getParameter("type")) ? "radio" : "checkbox";
	List opened = (List) session.getAttribute("domino.groupPicker." + type);
	if (opened == null)
	{
		opened = new ArrayList();
		session.setAttribute("domino.groupPicker." + type, opened);
	}
	int open = helper.getIntParameter("open", 0);
	int close = helper.getIntParameter("close", 0);
	if (open > 0)
		DominoMethod.filterOpenGroup(opened, new Integer(open), true);
	if (close > 0)
		DominoMethod.filterOpenGroup(opened, new Integer(close), false);
	List checked = new ArrayList();
	int[] ids = StrUtil.toInt(helper.getParameters("idCheck"), 0);
	for (int i = 0; i < ids.length; i++)
		checked.add(new Integer(ids[i]));
	Group root = GroupManager.getGroup(1);
	// The pool of groups to show: the root, then the children along every open path.
	ArrayList pool = DominoMethod.sort(new ArrayList(DominoMethod.getOpenGroup(opened, root.getId(), root.getId())));
	pool.add(0, root);
	boolean[] last = new boolean[32];
	String tree = "radio".equals(type) ? DominoMethod.showGroup2(pool, new Group(0), 0, last, checked)
			: DominoMethod.showGroup(pool, new Group(0), 0, last, checked);
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Group picker</title>
<script>
function openGroup(id) { var f = document.forms[0]; f.open.value = id; f.submit(); }
function closeGroup(id) { var f = document.forms[0]; f.close.value = id; f.submit(); }
// The box keeps its own state; the form sends the checked ids.
function checkGroup(id, on) {}
function checkLeaf(id, box) {}
</script>
</head>
<body>
<p><a href="<%= ctx %>/index.jsp">Home</a></p>
<h1>Group picker (<%= type %>)</h1>
<% if (!checked.isEmpty()) { %>
<p>Chosen:
<% for (int i = 0; i < checked.size(); i++) { Group group = GroupManager.getGroup(((Integer) checked.get(i)).intValue()); %>
<%= h(group == null ? checked.get(i) : group.getName()) %>;
<% } %>
</p>
<% } %>
<form method="get" action="<%= ctx %>/domino/groupPicker.jsp">
<input type="hidden" name="type" value="<%= type %>">
<input type="hidden" name="open" value="">
<input type="hidden" name="close" value="">
<table>
<%= tree %>
</table>
<p><input type="submit" value="Choose"></p>
</form>
</body>
</html>
