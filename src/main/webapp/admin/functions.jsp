<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<% String functionNo = "00000104"; %>
<%@ include file="/WEB-INF/jsp/admin/admin.jspf" %>
<%@ include file="/WEB-INF/jsp/admin/functionPath.jspf" %>
<%--
	Function and menu tree (FunctionManager): add a child function, edit, delete (with its
	subtree). A new function also goes to the operator's role and the roles above it. URLs may
	hold #webproject# and #<server type># placeholders, which the menu fills in.
--%>
<%
	long id = helper.getLongParameter("id", 1);
	if (post)
	{
		try
		{
			Function function = FunctionManager.getFunction(id);
			if ("add".equals(action) || "edit".equals(action))
			{
				Function f = "add".equals(action) ? new Function() : function;
				f.setName(helper.getParameter("name", ""));
				f.setUrl(helper.getParameter("url", ""));
				f.setNewWindow("1".equals(helper.getParameter("newWindow", "")));
				f.setMenu("1".equals(helper.getParameter("menu", "")));
				f.setOrderID(helper.getIntParameter("orderID", 0));
				f.setModuleId(helper.getIntParameter("moduleId", 0));
				f.setNote(helper.getParameter("note", ""));
				f.setPermitIP(helper.getParameter("permitIP", ""));
				if ("add".equals(action))
				{
					f.setParentID(id);
					f.setLayer(function.getLayer() + 1);
					FunctionManager.createFunction(f, loginUser.getRoleID(), loginUser.getId(), loginUser.getName(),
							loginUser.getGroupID(), loginGroupName, cityID, request);
					message = "Function " + f.getName() + " added (ID " + f.getId() + ").";
					id = f.getId();
				}
				else
				{
					FunctionManager.updateFunction(f, loginUser.getId(), loginUser.getName(), loginUser.getGroupID(),
							loginGroupName, cityID, request);
					message = "Function " + f.getName() + " saved.";
				}
			}
			else if ("delete".equals(action))
			{
				FunctionManager.deleteFunction(function, loginUser.getId(), loginUser.getName(), loginUser.getGroupID(),
						loginGroupName, cityID, request);
				message = "Function " + function.getName() + " deleted.";
				id = function.getParentID();
			}
		}
		catch (Exception e)
		{
			message = "Failed: " + e.getMessage();
		}
	}
	Function root = FunctionManager.getFunction(1);
	Function function = FunctionManager.getFunction(id);
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Functions and menus</title>
</head>
<body>
<%@ include file="/WEB-INF/jsp/admin/top.jspf" %>
<h1>Functions and menus</h1>
<table><tr><td valign="top" width="25%">
<div><b><a href="functions.jsp?id=1"><%= h(root.getName()) %></a></b></div>
<%= JspMethod.showFunctionTree(root, functionPath(id), 1, (int) id) %>
</td><td valign="top">
<% for (int k = 0; k < 2; k++) { Function f = k == 0 ? function : new Function(); %>
<h2><%= k == 0 ? "Function " + h(function.getName()) + " (ID " + function.getId() + ", layer " + function.getLayer() + ")" : "Add a function under " + h(function.getName()) %></h2>
<form method="post" action="functions.jsp">
<input type="hidden" name="id" value="<%= id %>">
<input type="hidden" name="action" value="<%= k == 0 ? "edit" : "add" %>">
<table>
<tr><td>Name</td><td><input name="name" value="<%= h(f.getName()) %>"></td></tr>
<tr><td>URL</td><td><input name="url" size="50" value="<%= h(f.getUrl()) %>"></td></tr>
<tr><td>Order</td><td><input name="orderID" value="<%= f.getOrderID() %>"></td></tr>
<tr><td>Menu item</td><td><input type="checkbox" name="menu" value="1"<%= f.isMenu() ? " checked" : "" %>></td></tr>
<tr><td>New window</td><td><input type="checkbox" name="newWindow" value="1"<%= f.isNewWindow() ? " checked" : "" %>></td></tr>
<tr><td>Module ID</td><td><input name="moduleId" value="<%= f.getModuleId() %>"></td></tr>
<tr><td>Note</td><td><input name="note" value="<%= h(f.getNote()) %>"></td></tr>
<tr><td>Permitted addresses</td><td><input name="permitIP" size="50" value="<%= h(f.getPermitIP()) %>"> (empty: any)</td></tr>
</table>
<p><input type="submit" value="Save"></p>
</form>
<% if (k == 0 && id != 1) { %>
<form method="post" action="functions.jsp"><input type="hidden" name="id" value="<%= id %>"><input type="hidden" name="action" value="delete"><input type="submit" value="Delete this function and those below it"></form>
<% } %>
<% } %>
</td></tr></table>
</body>
</html>
