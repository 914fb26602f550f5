/*
 * Builds the HTML and JavaScript fragments that admin pages use to show roles, functions, groups
 * and menus: option lists for select boxes, indented tree tables, collapsible menus, script calls
 * for client-side menu objects, and a flat menu list. Most methods walk a parent/child hierarchy
 * fetched from the manager classes, appending each row to a StringBuffer and then appending the
 * recursive result for that node's children right after it. The tree methods that take an Iterator
 * share it across the recursion: each call consumes one element, the next node on the path to the
 * selection, and expands only the child whose ID matches it, so the path must arrive in
 * root-to-leaf order. Leaf menu URLs get module and flow query parameters added and #token#
 * placeholders replaced from Globals properties and the city's server list. getXmlMenu renders a
 * remote XML document instead, numbering its items with the static xmlID counter under a class
 * lock.
 */
package com.torbedex.admin;

import com.torbedex.ApplicationException;
import com.torbedex.Globals;
import com.util.StrUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p>Description: 系统菜单等相关信息类</p>
 */

public class JspMethod {

    //显示子节点列表
    public static String showRoleList(Role role, long userRoleID, int layer) {
        // Builds <option> elements for a role and its descendants. Only the outermost call (layer
        // 1) emits an option for the role it is given; deeper calls emit only children, because
        // their parent already wrote its own option before recursing.
        StringBuffer buf = new StringBuffer();
        if (layer == 1) {
            // A match against userRoleID adds SELECTED, so the browser preselects the user's role
            // whether it is the root or any descendant.
            if (userRoleID == role.getId()) {
                buf.append("<option value='").append(role.getId()).append("' SELECTED>");
            }
            else {
                buf.append("<option value='").append(role.getId()).append("'>");
            }
            // The root row has no indentation and, unlike child rows, no current-role suffix.
            buf.append("&#149;").append(escapeHtml(role.getName()));
        }
        // RoleManager.getChild supplies the direct children; since each child row is followed at
        // once by its own subtree, the list reads in depth-first order.
        Iterator iter = RoleManager.getChild(role);
        Role childRole = null;
        while (iter.hasNext()) {
            childRole = (Role) iter.next();

            if (userRoleID == childRole.getId()) {
                buf.append("<option value='").append(childRole.getId()).append("' SELECTED>");
            }
            else {
                buf.append("<option value='").append(childRole.getId()).append("'>");
            }
            // Indentation is one pair of &nbsp; per layer of recursion: direct children of the
            // root (layer 1) get two non-breaking spaces, grandchildren (layer 2) get four.
            for (int i = 0; i < layer; i++) {
                buf.append("&nbsp;&nbsp;");
            }
            buf.append("&#149;").append(escapeHtml(childRole.getName()));

            // The literal suffix marks the user's current role next to its name, in addition to
            // the SELECTED attribute.
            if (userRoleID == childRole.getId()) {
                buf.append("(当前)");
            }

            // Recursing with layer + 1 both deepens the indentation and, since layer is no longer
            // 1, stops the child call from repeating the child's own option.
            buf.append(showRoleList(childRole, userRoleID, layer + 1));

        }

        return buf.toString();
    }

    /**
     * Emits options for the functions under `function` that the role holds, as returned by
     * RoleFunctionManager.getRoleChildFunction, recursing depth-first so each option is followed
     * by its descendants. functionID picks the preselected option.
     */
    public static String showFunctionList(Function function, Role role, long functionID) {
        StringBuffer buf = new StringBuffer();

        Iterator iter = RoleFunctionManager.getRoleChildFunction(function, role);
        Function childFunction = null;
        while (iter.hasNext()) {
            childFunction = (Function) iter.next();
            // A function that is not a menu is skipped together with its whole subtree, because
            // the recursive call comes after this check.
            if (!childFunction.isMenu()) {
                continue;
            }
            if (functionID == childFunction.getId()) {
                buf.append("<option value='").append(childFunction.getId()).append("' SELECTED>");
            }
            else {
                buf.append("<option value='").append(childFunction.getId()).append("'>");
            }
            // Indentation comes from the function's stored layer, not the recursion depth: three
            // &nbsp; per layer above 1, so layer 1 gets none and layer 3 gets six.
            for (int i = 1; i < childFunction.getLayer(); i++) {
                buf.append("&nbsp;&nbsp;&nbsp;");
            }
            buf.append("&#149;").append(escapeHtml(childFunction.getName()));
            buf.append("</option>");

            // The child call starts from this function, so only the role's functions beneath it
            // are listed.
            buf.append(showFunctionList(childFunction, role, functionID));
        }

        return buf.toString();
    }

    /**
     * click:被点击的菜单ID  isOpen:是否打开
     */
    public static ArrayList filterOpenMenu(ArrayList opened, Integer click, boolean isOpen) throws
        ApplicationException {
        // Updates the list of open menu nodes (Integer IDs) after a click and returns that same
        // list, modified in place. The list keeps only the deepest open node of each branch; a
        // node counts as open when it is on the root-to-node path of any entry.
        int i = 0;
        // Opening: any entry equal to a node on the clicked node's root path (its ancestors or
        // itself) is dropped, then the click is appended. Example: opened [3] and the path of 7 is
        // 1, 3, 7; entry 3 is removed and the result is [7].
        if (isOpen) {
            Iterator iter = FunctionManager.getRootToChildPath(click.intValue());
            while (iter.hasNext()) {
                Function func = (Function) iter.next();
                for (i = 0; i < opened.size(); i++) {
                    // Entries are cast to Integer, so the list may hold only Integer objects; the
                    // break removes at most one entry per path node.
                    if (((Integer) opened.get(i)).intValue() == func.getId()) {
                        opened.remove(i);
                        break;
                    }
                }
            }
            // The clicked ID is appended at the end even if nothing was removed, so the list grows
            // by one on each open.
            opened.add(click);
        }
        else {
            // Closing: each entry whose root path passes through the clicked node is removed, and
            // the clicked node's parent is added unless it already lies on the path of a remaining
            // entry.
            i = 0;
            while (i < opened.size()) {
                Iterator iter = FunctionManager.getRootToChildPath( ( (Integer) opened.get(i)).
                    intValue());
                boolean found = false;
                while (iter.hasNext()) {
                    Function func = (Function) iter.next();
                    if (func.getId() == click.intValue()) {
                        // After a removal i is not advanced, because the following entry has
                        // shifted down into index i.
                        opened.remove(i);
                        boolean addFather = true;
                        // The parent is looked up by parentID so that closing a node leaves its
                        // parent open in the tree.
                        Function father = FunctionManager.getFunction(func.getParentID());
                        for (int j = 0; j < opened.size(); j++) {
                            Iterator iter2 = FunctionManager.getRootToChildPath( ( (Integer) opened.get(j)).intValue());
                            while (iter2.hasNext()) {
                                Function func2 = (Function) iter2.next();
                                // This is a reference comparison: it matches only when
                                // FunctionManager.getFunction and getRootToChildPath yield the
                                // same Function object.
                                if (father == func2) {
                                    addFather = false;
                                    break;
                                }
                            }
                        }
                        if (addFather) {
                            // Example: opened [7], path 1, 3, 7, closing 3. Entry 7 is removed,
                            // the parent of 3 is 1, no other entry's path contains 1, so the list
                            // becomes [1]. The appended parent is visited later in this loop but
                            // does not match, since its path ends above the clicked node.
                            opened.add(new Integer( (int) father.getId()));
                        }
                        found = true;
                        break;
                    }
                }
                // The index moves on only when the current entry survived.
                if (!found) {
                    i++;
                }
            }
        }

        return opened;
    }

    /**
     * Renders a role's function tree as table rows with connector images and open/close links.
     * `menu` holds the function objects not yet rendered and is consumed: each call moves
     * currentFunction's children out of it, so the later hasChild test sees only functions that
     * still need rendering. Indentation comes from each function's stored layer.
     */
    public static String showMenu(ArrayList menu, Function currentFunction, int layer, Role role,
                                  boolean[] LastList) {
        //取所有的下级函数
        StringBuffer buf = new StringBuffer();
        // isLast holds one flag per ancestor layer; true at index k means the ancestor at layer k
        // was the last sibling, so that column draws a blank image instead of a dotted line. It is
        // indexed by getLayer(), so LastList must be longer than the deepest layer drawn.
        boolean[] isLast = new boolean[LastList.length];

        ArrayList layerFunction = new ArrayList();
        int i = 0;
        // i is advanced only when nothing was removed, because remove shifts the remaining
        // elements down.
        while (i < menu.size()) {
            Function function = (Function) menu.get(i);
            if (function.getParentID() == currentFunction.getId()) {
                //currentFunction：父功能ID,layerFunction:子功能ID
                layerFunction.add(function);
                menu.remove(i);
            }
            else {
                i++;
            }
        }
        //子功能排序
        layerFunction = FunctionManager.sort(layerFunction);
        for (i = 0; i < layerFunction.size(); i++) {
            Function function = (Function) layerFunction.get(i);
            boolean hasChild = false;

            // The caller's flags are copied again for every child, so a last-sibling flag set
            // while drawing one row does not leak into the next sibling.
            for (int j = 0; j < LastList.length; j++) {
                isLast[j] = LastList[j];
            }

            // hasChild is true when children of this function are still waiting in `menu`, that
            // is, the node is expanded here. It chooses the minus image and closeFunction link
            // over the plus image and openFunction link.
            for (int j = 0; j < menu.size(); j++) {
                if (function.getId() == ( (Function) menu.get(j)).getParentID()) {
                    hasChild = true;
                    break;
                }
            }
            // This iterator is used only through hasNext(): it tells whether the role has any
            // child function under this node at all, which decides between a toggle and a plain
            // dotted connector.
            Iterator iterChildFunction = RoleFunctionManager.getRoleChildFunction(function, role);

            buf.append("<tr align='left'><td></td><td>");
            buf.append("<table cellpadding='0' cellspacing='0' border='0' width='100%' align='left'>");
            buf.append("<tr height='5px'>");

            //显示缩进
            for (int space = 1; space < function.getLayer(); space++) {
                if (isLast[space]) {
                    buf.append("<td width='1%'><img src='../images/Tree/blank.gif' border='0'></td>");
                }
                else {
                    buf.append("<td width='1%'><img src='../images/Tree/blankdots.gif' border='0'></td>");
                }
            }
            //开始判断是否有小结点，并显示+,-号
            if (iterChildFunction.hasNext()) {
                buf.append("<TD align='left' width='1%'>");

                // The first sibling gets the "begin" images only at layer 1; below layer 1 it uses
                // the same minus/plus and last images as the other siblings.
                if (i == 0) {
                    //显示开始的+,-号
                    if (function.getLayer() == 1) {
                        // At layer 1, an expanded first node that is also the only sibling uses
                        // the box image and sets its own layer's flag so its children draw blank
                        // in that column.
                        if (hasChild) {
                            if (i != layerFunction.size() - 1) {
                                buf.append("<a href='javascript:closeFunction(\"").append(function.
                                    getId()).append("\",\"\")'>").append(
                                    "<img  src='../images/Tree/beginminus.gif' border='0'>");
                            }
                            else {
                                isLast[function.getLayer()] = true;
                                buf.append("<a href='javascript:closeFunction(\"").append(function.
                                    getId()).append("\",\"\")'>").append(
                                    "<img  src='../images/Tree/Minubox.gif' border='0'>");
                            }
                        }
                        else {
                            if (iterChildFunction.hasNext()) {
                                buf.append("<a href='javascript:openFunction(\"").append(function.
                                    getId()).append("\",\"\")'>").append(
                                    "<img  src='../images/Tree/beginplus.gif' border='0'>");
                            }
                            else {
                                isLast[function.getLayer()] = true;
                                buf.append("<a href='javascript:openFunction(\"").append(function.
                                    getId()).append("\",\"\")'>").append(
                                    "<img  src='../images/Tree/Plusbox.gif' border='0'>");
                            }
                        }
                    }
                    else {
                        // Below layer 1 the first sibling can still be the last one, in which case
                        // the last images are used and the flag for its layer is set.
                        if (hasChild) {
                            if (i != layerFunction.size() - 1) {
                                buf.append("<a href='javascript:closeFunction(\"").append(function.
                                    getId()).append("\",\"\")'>").append(
                                    "<img  src='../images/Tree/minus.gif' border='0'>");
                            }
                            else {
                                isLast[function.getLayer()] = true;
                                buf.append("<a href='javascript:closeFunction(\"").append(function.
                                    getId()).append("\",\"\")'>").append(
                                    "<img  src='../images/Tree/lastminus.gif' border='0'>");
                            }
                        }
                        else {
                            if (i != layerFunction.size() - 1) {
                                buf.append("<a href='javascript:openFunction(\"").append(function.
                                    getId()).append("\",\"\")'>").append(
                                    "<img  src='../images/Tree/plus.gif' border='0'>");
                            }
                            else {
                                isLast[function.getLayer()] = true;
                                buf.append("<a href='javascript:openFunction(\"").append(function.
                                    getId()).append("\",\"\")'>").append(
                                    "<img  src='../images/Tree/lastplus.gif' border='0'>");
                            }
                        }
                    }
                }
                else {
                    // Siblings after the first: the last one gets the last images and sets isLast
                    // for its layer, which this row's descendants inherit through the recursive
                    // call.
                    if (i != layerFunction.size() - 1) {
                        if (hasChild) {
                            buf.append("<a href='javascript:closeFunction(\"").append(function.getId()).
                                append("\",\"\")'>").append(
                                "<img  src='../images/Tree/minus.gif' border='0'>");
                        }
                        else {
                            buf.append("<a href='javascript:openFunction(\"").append(function.getId()).
                                append("\",\"\")'>").append(
                                "<img  src='../images/Tree/plus.gif' border='0'>");
                        }
                    }
                    else {
                        isLast[function.getLayer()] = true;
                        if (hasChild) {
                            buf.append("<a href='javascript:closeFunction(\"").append(function.getId()).
                                append("\",\"\")'>").append(
                                "<img  src='../images/Tree/lastminus.gif' border='0'>");
                        }
                        else {
                            buf.append("<a href='javascript:openFunction(\"").append(function.getId()).
                                append("\",\"\")'>").append(
                                "<img  src='../images/Tree/lastplus.gif' border='0'>");
                        }
                    }
                }
                // Closes the toggle link and its cell for every branch above.
                buf.append("</a>").append("</td>");

            }
            else { //无子功能
                // No child functions for this role: a dotted connector is drawn and no link is
                // made.
                buf.append("<TD align='left' width='1%'>");

                // Only the very first top-level row gets begin dots; a last leaf sets its layer's
                // flag like a last branch.
                if (i == 0 && function.getLayer() == 1) {
                    buf.append("<img src='../images/Tree/begindots.gif' border='0'></td>");
                }
                else if (i != layerFunction.size() - 1) {
                    buf.append("<img src='../images/Tree/dots.gif' border='0'></td>");
                }
                else {
                    isLast[function.getLayer()] = true;
                    buf.append("<img src='../images/Tree/lastdots.gif' border='0'></td>");
                }
            }
            // The name cell takes the remaining width, 100 minus the layer: layer 2 gives 98%.
            buf.append("<td width='").append(100 - function.getLayer()).append(
                "%' nowrap align='left'>");
            buf.append("<font size='-1' face='arial'>");
            // A collapsed node that has role children makes its name an openFunction link, passing
            // the URL along so the client can open the node and load the page.
            if (!hasChild && iterChildFunction.hasNext()) {
                buf.append("<b><a href='javascript:openFunction(\"").append(function.getId()).append(
                    "\",\"").append(function.getUrl()).append("\")'>").append(escapeHtml(function.getName())).append(
                    "</a></b>");
            }

            else {
                // With no URL (empty, the literal text "null", or null) the name link collapses
                // the node instead. The null check comes last, but "".equals(null) and
                // "null".equals(null) are simply false, so no exception occurs.
                if ("".equals(function.getUrl()) || "null".equals(function.getUrl()) || function.getUrl() == null) {
                    buf.append("<b><a href='javascript:closeFunction(\"").append(function.getId()).
                        append("\",\"").append(function.getUrl()).append("\")'>").append(escapeHtml(function.
                        getName())).append("</a></b>");

                }
                else {
                    // Otherwise the name is an ordinary link into the frame named main; the URL is
                    // inserted as stored, without escaping.
                    buf.append("<b><a href='").append(function.getUrl()).append("' target='main'>").
                        append(escapeHtml(function.getName())).append("</a></b>");

                }

            }

            buf.append("</font>");
            buf.append("</td>");
            buf.append("</tr>");

            buf.append("</table>");
            buf.append("</td></tr>");

            if (hasChild) {
                // Only expanded nodes recurse, and they pass this row's isLast so the children
                // draw the right columns.
                buf.append(showMenu(menu, function, layer + 1, role, isLast));
            }
        }

        return buf.toString();
    }

    /**
     * Renders the role's menu functions under currentFunction as tree rows, expanding only the
     * child whose ID matches the next element of iterFunction. One path element is consumed per
     * call, before the loop, and the recursion continues on the same iterator.
     */
    public static String showFunctionTree(Function currentFunction, Iterator iterFunction,
                                          Role role, boolean[] LastList) {
        //取所有的下级函数
        Iterator iterChildFunction = RoleFunctionManager.getRoleChildFunction(currentFunction, role);
        Function childFunction = null;
        StringBuffer buf = new StringBuffer();
        if (iterFunction.hasNext()) {
            childFunction = (Function) iterFunction.next();
        }
        boolean isBegin = true;
        while (iterChildFunction.hasNext()) {
            // isLast is the caller's array itself, not a copy, so flags set here stay set for
            // later siblings, for the recursive call and for the caller.
            boolean[] isLast = LastList;
            Function function = (Function) iterChildFunction.next();
            // Non-menu functions are skipped before isBegin is cleared, so the first menu child
            // still gets the begin images.
            if (!function.isMenu()) {
                continue;
            }
            buf.append("<tr align='left'><td></td><td>");
            buf.append("<table cellpadding='0' cellspacing='0' border='0' width='100%' align='left'>");
            buf.append("<tr height='5px'>");
            // FunctionManager.getChildMenu decides whether a toggle is drawn, while being last is
            // judged by iterChildFunction.hasNext(); a menu function followed only by non-menu
            // siblings is therefore not drawn as last.
            Iterator sub = FunctionManager.getChildMenu(function);
            for (int i = 1; i < function.getLayer(); i++) {
                if (isLast[i]) {
                    buf.append("<td width='1%'><img src='../images/Tree/blank.gif' border='0'></td>");
                }
                else {
                    buf.append("<td width='1%'><img src='../images/Tree/blankdots.gif' border='0'></td>");
                }
            }

            if (sub.hasNext()) {
                buf.append("<TD align='left' width='1%'>");
                // Here the toggle link calls openFunction in every case; only the image shows
                // whether the node lies on the open path.
                buf.append("<a href='javascript:openFunction(\"").append(function.getId()).append(
                    "\",\"\")'>");
                // A first node that lies on the path (its ID equals the consumed element) gets a
                // minus image, any other gets a plus; at layer 1 the begin or box variants are
                // used.
                if (isBegin) {
                    if (function.getLayer() == 1) {
                        if (childFunction != null && function.getId() == childFunction.getId()) {
                            if (iterChildFunction.hasNext()) {
                                buf.append("<img  src='../images/Tree/beginminus.gif' border='0'>");
                            }
                            else {
                                isLast[function.getLayer()] = true;
                                buf.append("<img  src='../images/Tree/Minubox.gif' border='0'>");
                            }
                        }
                        else {
                            if (iterChildFunction.hasNext()) {
                                buf.append("<img  src='../images/Tree/beginplus.gif' border='0'>");
                            }
                            else {
                                isLast[function.getLayer()] = true;
                                buf.append("<img  src='../images/Tree/Plusbox.gif' border='0'>");
                            }
                        }
                    }
                    else {
                        if (childFunction != null && function.getId() == childFunction.getId()) {
                            if (iterChildFunction.hasNext()) {
                                buf.append("<img  src='../images/Tree/minus.gif' border='0'>");
                            }
                            else {
                                isLast[function.getLayer()] = true;
                                buf.append("<img  src='../images/Tree/lastminus.gif' border='0'>");
                            }
                        }
                        else {
                            if (iterChildFunction.hasNext()) {
                                buf.append("<img  src='../images/Tree/plus.gif' border='0'>");
                            }
                            else {
                                isLast[function.getLayer()] = true;
                                buf.append("<img  src='../images/Tree/lastplus.gif' border='0'>");
                            }
                        }
                    }
                }
                else {
                    // Siblings after the first differ only between middle and last images, with
                    // minus again meaning the node is on the open path.
                    if (iterChildFunction.hasNext()) {
                        if (childFunction != null && function.getId() == childFunction.getId()) {
                            buf.append("<img  src='../images/Tree/minus.gif' border='0'>");
                        }
                        else {
                            buf.append("<img  src='../images/Tree/plus.gif' border='0'>");
                        }
                    }
                    else {
                        isLast[function.getLayer()] = true;
                        if (childFunction != null && function.getId() == childFunction.getId()) {
                            buf.append("<img  src='../images/Tree/lastminus.gif' border='0'>");
                        }
                        else {
                            buf.append("<img  src='../images/Tree/lastplus.gif' border='0'>");
                        }
                    }
                }
                buf.append("</a>");
                buf.append("</td>");
            }
            else {
                buf.append("<TD align='left' width='1%'>");
                // A function with no child menus draws begin dots when it is the first top-level
                // row, last dots (setting its layer's flag) when no siblings follow, and plain
                // dots otherwise.
                if (isBegin && function.getLayer() == 1) {
                    buf.append("<img src='../images/Tree/begindots.gif' border='0'></td>");
                }
                else if (iterChildFunction.hasNext()) {
                    buf.append("<img src='../images/Tree/dots.gif' border='0'></td>");
                }
                else {
                    isLast[function.getLayer()] = true;
                    buf.append("<img src='../images/Tree/lastdots.gif' border='0'></td>");
                }
            }
            buf.append("<td width='").append(100 - function.getLayer()).append(
                "%' nowrap align='left'>");
            buf.append("<font size='-1' face='arial'>");
            // A branch name links to openFunction with its URL; a leaf name links straight to its
            // URL in the main frame.
            if (sub.hasNext()) {
                buf.append("<b><a href='javascript:openFunction(\"").append(function.getId()).append(
                    "\",\"").append(function.getUrl()).append("\")'>").append(escapeHtml(function.getName())).append(
                    "</a></b>");
            }
            else {
                buf.append("<b><a href='").append(function.getUrl()).append("' target='main'>").append(
                    escapeHtml(function.getName())).append("</a></b>");
            }
            buf.append("</font>");
            buf.append("</td>");
            buf.append("</tr>");
            buf.append("</table>");
            buf.append("</td></tr>");
            // Recursion happens only for the node on the path, so exactly one branch is expanded
            // per level.
            if (childFunction != null && function.getId() == childFunction.getId()) {
                buf.append(showFunctionTree(childFunction, iterFunction, role, isLast));
            }
            // Cleared after the first menu child has been drawn, so later siblings never get begin
            // images.
            isBegin = false;
        }

        return buf.toString();
    }

    /**
     * Renders groups under currentGroup as one small table per row, expanding only the child
     * matching the next element of iterGroup, the path to the open group. layer sets the
     * indentation and the recursive call raises it by one.
     */
    public static String showGroupTree(Group currentGroup, Iterator iterGroup, int layer,
                                       long selectedGroupID, String url) {
        // A null iterator from GroupManager.getChildNoDel yields an empty string for this subtree.
        Iterator iterChildGroup = GroupManager.getChildNoDel(currentGroup);
        if (iterChildGroup == null) {
            return "";
        }

        StringBuffer sbuf = new StringBuffer();
        Group childGroup = null;
        Group group = null;
        String groupName = "";

        // One path element is consumed per call; if the path is exhausted, no child is expanded.
        if (iterGroup.hasNext()) {
            childGroup = (Group) iterGroup.next();
        }

        while (iterChildGroup.hasNext()) {
            /*开始树*/
            group = (Group) iterChildGroup.next();

            sbuf.append("<table cellpadding='2' cellspacing='0' border='0' >");

            sbuf.append("<tr>");

            // One 12-pixel blank image per layer indents the row; layer 0 gives no indentation.
            for (int i = 0; i < layer; i++) {
                sbuf.append(
                    "<td width='1%'><img src='images/blank.gif' width='12' height='5' border='0'></td>");
            }
            sbuf.append(
                "<td width='1%'><img src='images/bullet_sm.gif' width='12' height='5' border='0'></td>");
            /*显示树*/
            if (selectedGroupID == group.getId()) {
                sbuf.append("<td width='").
                    append(100 - layer).append("%' bgcolor='#eeeeee' nowrap>");
            }
            else {
                sbuf.append("<td width='").
                    append(100 - layer).append("%' nowrap>");
            }
            sbuf.append("<font size='2' face='arial'>");
            groupName = group.getName();
            // Names longer than seven characters are cut to their first seven plus an ellipsis, so
            // a ten-character name shows seven characters and "…".
            if (groupName.length() > 7) {
                groupName = groupName.substring(0, 7) + "…";
            }
            // Groups at layer 8 or deeper are shown as plain escaped text, untruncated and without
            // a link.
            if (group.getLayer() < 8) {
                // The named anchor carries the group ID so the page can scroll to it; the link
                // passes the ID to `url` as groupID, and a folder image marks groups that have
                // children.
                sbuf.append("<b><a name=\"").append(group.getId()).append("\"></a>").
                    append( (group.isHasChild() ?
                            "<img src='../images/indexleft_03.gif'>&nbsp;" : "&nbsp;&nbsp;&nbsp;")).
                    append("<a href='").append(url).
                    append("?groupID=").append(group.getId()).
                    append("'>").append(escapeHtml(groupName)).
                    append("</a></b>");
            }
            else {
                sbuf.append(escapeHtml(group.getName()));
            }
            sbuf.append("</font>");
            sbuf.append("</td>");
            sbuf.append("</tr>");
            sbuf.append("</table>");

            // Recursing on the matching child consumes the next path element for the level below.
            if (childGroup != null && group.getId() == childGroup.getId()) {
                sbuf.append(showGroupTree(childGroup, iterGroup, layer + 1, selectedGroupID, url));
            }

        }
        return sbuf.toString();
    }

    public static String showLinkedGroupTree(Group currentGroup, Iterator iterGroup, int layer,
                                             long selectedGroupID, String url) {
        // Children come by ID from GroupManager.getChildNoDelAndLinkedGroup, so linked groups are
        // listed with the ordinary children; a null iterator gives an empty string.
        Iterator iterChildGroup = GroupManager.getChildNoDelAndLinkedGroup(currentGroup.getId());
        if (iterChildGroup == null) {
            return "";
        }
        StringBuffer sbuf = new StringBuffer();
        Group childGroup = null;
        Group group = null;
        String groupName = "";
        if (iterGroup.hasNext()) {
            childGroup = (Group) iterGroup.next();
        }

        while (iterChildGroup.hasNext()) {
            /*开始树*/
            group = (Group) iterChildGroup.next();
            sbuf.append("<table cellpadding='2' cellspacing='0' border='0' >");
            sbuf.append("<tr>");
            for (int i = 0; i < layer; i++) {
                sbuf.append(
                    "<td width='1%'><img src='images/blank.gif' width='12' height='5' border='0'></td>");
            }
            sbuf.append(
                "<td width='1%'><img src='images/bullet_sm.gif' width='12' height='5' border='0'></td>");
            /*显示树*/
            if (selectedGroupID == group.getId()) {
                sbuf.append("<td width='").
                    append(100 - layer).append("%' bgcolor='#eeeeee' nowrap>");
            }
            else {
                sbuf.append("<td width='").
                    append(100 - layer).append("%' nowrap>");
            }
            groupName = group.getName();
            // This tree allows twelve characters before truncating and links groups below layer
            // 13, compared with seven and 8 in showGroupTree.
            if (groupName.length() > 12) {
                groupName = groupName.substring(0, 12) + "…";
            }
            if (group.getLayer() < 13) {
                // The title attribute carries the full escaped name, so a truncated name can still
                // be read on hover.
                sbuf.append("<b><a name=\"").append(group.getId()).append("\"></a>").
                    append( (group.isHasChild() ?
                            "<img src='../images/indexleft_03.gif'>&nbsp;" : "&nbsp;&nbsp;&nbsp;")).
                    append("<a href='").append(url).
                    append("?groupID=").append(group.getId()).
                    append("' title='" + escapeHtml(group.getName()) + "'>").append(escapeHtml(groupName)).
                    append("</a></b>");
            }
            else {
                sbuf.append(escapeHtml(group.getName()));
            }
            sbuf.append("</font>");
            sbuf.append("</td>");
            sbuf.append("</tr>");
            sbuf.append("</table>");
            // Same path-driven expansion as showGroupTree, recursing into this method so linked
            // children are included at every level.
            if (childGroup != null && group.getId() == childGroup.getId()) {
                sbuf.append(showLinkedGroupTree(childGroup, iterGroup, layer + 1, selectedGroupID, url));
            }
        }
        return sbuf.toString();
    }

    /**
     * Emits JavaScript, not HTML: tree1.addChkNode calls that build a checkbox tree of groups and
     * users. It covers two levels without recursing, namely each direct child of currentGroup with
     * its users, then that group's child groups with their users.
     */
    public static String showGroupUserTree(Group currentGroup, Iterator iterGroup, int layer,
                                           long selectedGroupID, String url) {
        Iterator iterChildGroup = GroupManager.getChildNoDel(currentGroup);
        if (iterChildGroup == null) {
            return "";
        }
        StringBuffer sbuf = new StringBuffer();
        Group childGroup = null;
        Group group = null;
        String groupName = "";
        if (iterGroup.hasNext()) {
            childGroup = (Group) iterGroup.next();
        }

        while (iterChildGroup.hasNext()) {
            /*开始树*/
            group = (Group) iterChildGroup.next();

            groupName = group.getName();
            UserManager userManager = UserManager.getInstance();

            if (groupName.length() > 7) {
                groupName = groupName.substring(0, 7) + "…";
            }
            if (group.getLayer() < 8) {
                // Each listed group is bound to a variable named g plus its ID, e.g. group 5 gives
                // "var g5=tree1.addChkNode(root,...)"; names are escaped for a double-quoted
                // script string.
                sbuf.append("var g" + group.getId() + "=tree1.addChkNode(root,\"" + escapeJs(groupName) +
                            "\")\n");
                // The users of each group, from UserManager.groupUserNoDel, are added as checkbox
                // nodes under that group's variable.
                Iterator iter = userManager.groupUserNoDel(group.getId());
                User user = null;
                int k = 0;
                while (iter.hasNext()) {
                    k++;
                    user = (User) iter.next();
                    sbuf.append(" tree1.addChkNode(g" + group.getId() + ",\"" + escapeJs(user.getName()) +
                                "\")\n");
                }
                if (group.isHasChild()) {
                    // Child groups are fetched only when isHasChild() reports them.
                    Iterator iterChild = GroupManager.getChildNoDel(group);
                    while (iterChild.hasNext()) {
                        childGroup = (Group) iterChild.next();

                        // All child groups of one group reuse the variable g2 plus the parent's
                        // ID, each declaration rebinding it, so the users added right after go
                        // under the child node just created. Example: group 5 with children 8 and
                        // 9 binds g25 to 8's node, adds 8's users, then rebinds it to 9's node.
                        sbuf.append("var g2" + group.getId() + "=tree1.addChkNode(g" + group.getId() +
                                    ",\"" + escapeJs(childGroup.getName()) + "\")\n");

                        Iterator iterChildUser = userManager.groupUserNoDel(childGroup.getId());
                        User childUser = null;
                        while (iterChildUser.hasNext()) {

                            childUser = (User) iterChildUser.next();
                            sbuf.append(" tree1.addChkNode(g2" + group.getId() + ",\"" +
                                        escapeJs(childUser.getName()) + "\")\n");
                        }

                    }
                }
            }

        }
        return sbuf.toString();

    }

    /**
     * Same path-driven tree as the Group version, for GDIndGroup nodes: children come from
     * GDIndGroupManager.getChild and names from getGroupName.
     */
    public static String showGroupTree(GDIndGroup currentGroup, Iterator iterGroup, int layer,
                                       long selectedGroupID, String url) {
        Iterator iterChildGroup = GDIndGroupManager.getChild(currentGroup);
        if (iterChildGroup == null) {
            return "";
        }

        StringBuffer sbuf = new StringBuffer();
        GDIndGroup childGroup = null;
        GDIndGroup group = null;
        String groupName = "";

        if (iterGroup.hasNext()) {
            childGroup = (GDIndGroup) iterGroup.next();
        }

        while (iterChildGroup.hasNext()) {
            /*开始树*/
            group = (GDIndGroup) iterChildGroup.next();
            sbuf.append("<table cellpadding='2' cellspacing='0' border='0' >");
            sbuf.append("<tr>");
            for (int i = 0; i < layer; i++) {
                sbuf.append(
                    "<td width='1%'><img src='images/blank.gif' width='12' height='5' border='0'></td>");
            }
            sbuf.append(
                "<td width='1%'><img src='images/bullet_sm.gif' width='12' height='5' border='0'></td>");
            /*显示树*/
            if (selectedGroupID == group.getId()) {
                sbuf.append("<td width='").
                    append(100 - layer).append("%' bgcolor='#eeeeee' nowrap>");
            }
            else {
                sbuf.append("<td width='").
                    append(100 - layer).append("%' nowrap>");
            }
            sbuf.append("<font size='2' face='arial'>");
            // Truncation and the layer-8 limit work as in the Group version, but on getGroupName.
            groupName = group.getGroupName();
            if (groupName.length() > 7) {
                groupName = groupName.substring(0, 7) + "…";
            }
            if (group.getLayer() < 8) {
                sbuf.append("<b><a name=\"").append(group.getId()).append("\"></a>").
                    append( (group.isHasChild() ?
                            "<img src='../images/indexleft_03.gif'>&nbsp;" : "&nbsp;&nbsp;&nbsp;")).
                    append("<a href='").append(url).
                    append("?groupID=").append(group.getId()).
                    append("'>").append(escapeHtml(groupName)).
                    append("</a></b>");
            }
            else {
                sbuf.append(escapeHtml(group.getGroupName()));
            }
            sbuf.append("</font>");
            sbuf.append("</td>");
            sbuf.append("</tr>");
            sbuf.append("</table>");

            if (childGroup != null && group.getId() == childGroup.getId()) {
                sbuf.append(showGroupTree(childGroup, iterGroup, layer + 1, selectedGroupID, url));
            }

        }
        return sbuf.toString();
    }

    /**
     * 功能树
     * @param currentFunction Function
     * @param iterFunction Iterator
     * @param depth int
     * @param selectedFunctionid int
     * @return String
     */
    public static String showFunctionTree(Function currentFunction, Iterator iterFunction,
                                          int depth, int selectedFunctionid) {
        //取所有的下级函数
        Iterator iterChildFunction = FunctionManager.getChild(currentFunction);
        // Renders every menu function under currentFunction, not filtered by role, as rows linking
        // to functions.jsp, expanding only the child that matches the next element of
        // iterFunction.
        Function childFunction = null;
        StringBuffer buf = new StringBuffer();
        if (iterFunction.hasNext()) {
            childFunction = (Function) iterFunction.next();
        }
        while (iterChildFunction.hasNext()) {
            Function functionObj = (Function) iterChildFunction.next();
            // Skipping a non-menu function also skips its subtree, since the recursion sits inside
            // the loop body below.
            if (!functionObj.isMenu()) {
                continue;
            }
            buf.append(
                "<table cellpadding='2' cellspacing='0' border='0' width='100%'>");
            buf.append("<tr>");
            // depth counts blank images exactly as layer does in the group trees.
            for (int i = 0; i < depth; i++) {
                buf.append(
                    "<td width='1%'><img src='../images/blank.gif' width='12' height='5' border='0'></td>");
            }
            buf.append(
                "<td width='1%'><img src='images/bullet_sm.gif' width='12' height='5' border='0'></td>");
            /*显示树*/
            if (selectedFunctionid == functionObj.getId()) {
                // The selected function's row gets a light background.
                buf.append("<td width='").
                    append(100 - depth).append("%' bgcolor='#E8F4F4' nowrap>");
            }
            else {
                buf.append("<td width='").
                    append(100 - depth).append("%' nowrap>");
            }
            buf.append("<font size='-1' face='arial'>");
            // The link carries both the id parameter and a fragment with the same ID, so the
            // reloaded page scrolls to the named anchor written just before it.
            buf.append("<b><a name=\"").append(functionObj.getId()).
                append("\"></a><a href='functions.jsp?id=").
                append(functionObj.getId()).append("#").append(functionObj.getId()).append(
                    "'>").append(escapeHtml(functionObj.getName())).append("</a></b>");

            buf.append("</font>");
            buf.append("</td>");
            buf.append("</tr>");
            buf.append("</table>");

            // Only the child on the path is expanded, one level per call.
            if (childFunction != null && functionObj.getId() == childFunction.getId()) {
                buf.append(showFunctionTree(childFunction, iterFunction, depth + 1, selectedFunctionid));
            }

        }
        return buf.toString();
    }

    /**
     * Renders the role tree under currentRole as rows linking to roles.jsp?id=..., expanding only
     * the child matching the next element of iterRole and highlighting selectRoleID.
     */
    public static String showRoleTree(Role currentRole, Iterator iterRole, int depth,
                                      long selectRoleID) {
        // Each call consumes one path element before looping over the children.
        Iterator iterChildRole = RoleManager.getChild(currentRole);
        Role childRole = null;
        StringBuffer buf = new StringBuffer();
        if (iterRole.hasNext()) {
            childRole = (Role) iterRole.next();
        }
        while (iterChildRole.hasNext()) {
            Role role = (Role) iterChildRole.next();
            buf.append(
                "<table cellpadding='2' cellspacing='0' border='0' width='100%'>");
            buf.append("<tr>");
            for (int i = 0; i < depth; i++) {
                buf.append(
                    "<td width='1%'><img src='../images/blank.gif' width='12' height='5' border='0'></td>");
            }
            buf.append(
                "<td width='1%'><img src='../images/bullet_sm.gif' width='12' height='5' border='0'></td>");
            /*显示树*/
            if (selectRoleID == role.getId()) {
                buf.append("<td width='").
                    append(100 - depth).append("%' bgcolor='#E8F4F4' nowrap>");
            }
            else {
                buf.append("<td width='").
                    append(100 - depth).append("%' nowrap>");
            }
            buf.append("<font size='-1' face='arial'>");
            buf.append("<b><a name=\"").append(role.getId()).
                append("\"></a><a href='roles.jsp?id=").
                append(role.getId()).append("'>").append(escapeHtml(role.getName())).append(
                    "</a></b>");
            buf.append("</font>");
            buf.append("</td>");
            buf.append("</tr>");
            buf.append("</table>");

            // The matching child is expanded with depth + 1, sharing the path iterator with this
            // call.
            if (childRole != null && role.getId() == childRole.getId()) {
                buf.append(showRoleTree(childRole, iterRole, depth + 1, selectRoleID));
            }

        }
        return buf.toString();
    }

    /**
     * Same role tree as showRoleTree, but each row links to usersRoles.jsp with the role ID as
     * roleId.
     */
    public static String showUserRoleTree(Role currentRole, Iterator iterRole, int depth,
                                          long selectRoleID) {
        Iterator iterChildRole = RoleManager.getChild(currentRole);
        Role childRole = null;
        StringBuffer buf = new StringBuffer();
        if (iterRole.hasNext()) {
            childRole = (Role) iterRole.next();
        }
        while (iterChildRole.hasNext()) {
            Role role = (Role) iterChildRole.next();
            buf.append(
                "<table cellpadding='2' cellspacing='0' border='0' width='100%'>");
            buf.append("<tr>");
            for (int i = 0; i < depth; i++) {
                buf.append(
                    "<td width='1%'><img src='../images/blank.gif' width='12' height='5' border='0'></td>");
            }
            buf.append(
                "<td width='1%'><img src='../images/bullet_sm.gif' width='12' height='5' border='0'></td>");
            /*显示树*/
            if (selectRoleID == role.getId()) {
                buf.append("<td width='").
                    append(100 - depth).append("%' bgcolor='#E8F4F4' nowrap>");
            }
            else {
                buf.append("<td width='").
                    append(100 - depth).append("%' nowrap>");
            }
            buf.append("<font size='-1' face='arial'>");
            buf.append("<b><a name=\"").append(role.getId()).
                append("\"></a><a href='usersRoles.jsp?roleId=").
                append(role.getId()).append("'>").append(escapeHtml(role.getName())).append(
                    "</a></b>");
            buf.append("</font>");
            buf.append("</td>");
            buf.append("</tr>");
            buf.append("</table>");

            if (childRole != null && role.getId() == childRole.getId()) {
                buf.append(showUserRoleTree(childRole, iterRole, depth + 1, selectRoleID));
            }
        }
        return buf.toString();
    }

    /**
     * Renders a function tree for role editing. With has true it lists the functions the role
     * holds; with has false it lists those returned by getRoleNonChildFunction for loginUser. Each
     * row carries a checkbox so the page can post the chosen IDs. Expansion follows the
     * iterFunction path as in the other trees.
     */
    public static String showFunctionTree(User loginUser, Function currentFunction,
                                          Iterator iterFunction, int depth,
                                          long selectFunctionID, Role role, boolean has) throws
        ApplicationException {
        //取所有的下级函数
        Iterator iterChildFunction;
        // The has flag is passed unchanged to every recursive call, so a whole tree shows one kind
        // of list.
        if (has) {
            iterChildFunction = RoleFunctionManager.getRoleChildFunction(currentFunction, role);
        }
        else {
            iterChildFunction = RoleFunctionManager.getRoleNonChildFunction(loginUser,
                currentFunction, role);
        }
        Function childFunction = null;
        StringBuffer buf = new StringBuffer();
        if (iterFunction.hasNext()) {
            childFunction = (Function) iterFunction.next();
        }
        while (iterChildFunction.hasNext()) {
            Function function = (Function) iterChildFunction.next();

            buf.append(
                "<table cellpadding='2' cellspacing='0' border='0' width='100%'>");
            buf.append("<tr>");
            for (int i = 0; i < depth; i++) {
                buf.append(
                    "<td width='1%'><img src='../images/blank.gif' width='12' height='5' border='0'></td>");
            }
            buf.append(
                "<td width='1%'><img src='../images/bullet_sm.gif' width='12' height='5' border='0'></td>");
            /*显示树*/
            if (selectFunctionID == function.getId()) {
                buf.append("<td width='").
                    append(100 - depth).append("%' bgcolor='#E8F4F4' nowrap>");
            }
            else {
                buf.append("<td width='").
                    append(100 - depth).append("%' nowrap>");
            }
            buf.append("<font size='-1' face='arial'>");
            RoleFunctionManager.getRoleChildFunction(function, role);
            // Functions with children become links back to roles.jsp selecting that node,
            // selectFunctionID for held functions and selectNonFunctionID for the others; leaves
            // are bold text only.
            if (has) {
                if (function.isHasChild()) {
                    /*功能树*/
                    buf.append("<b><a href='roles.jsp?id=").append(role.getId()).
                        append("&selectFunctionID=").
                        append(function.getId()).append("'>").append(escapeHtml(function.getName())).
                        append("</a></b>");
                }
                else {
                    buf.append("<b>").append(escapeHtml(function.getName())).append("</b>");
                }

            }
            else {
                /*可添加功能树*/
                if (function.isHasChild()) {
                    buf.append("<b><a href='roles.jsp?id=").append(role.getId()).
                        append("&selectNonFunctionID=").append(function.getId()).append(
                            "'>").append(escapeHtml(function.getName())).append("</a></b>");
                }
                else {
                    buf.append("<b>").append(escapeHtml(function.getName())).append("</b>");
                }
            }
            buf.append("</font>");
            buf.append("</td>");
            // The checkbox name tells the receiving form which action applies:
            // functionRemoveSelect for held functions and functionAddSelect for addable ones, each
            // carrying the function ID.
            if (has) {
                buf.append("<td width='1%'><input type='checkbox' name='functionRemoveSelect' value='").append(function.getId()).append("'></td>");
            }
            else {
                buf.append("<td width='1%'><input type='checkbox' name='functionAddSelect' value='").
                    append(function.getId()).append("'></td>");
            }
            buf.append("</tr>");
            buf.append("</table>");
            // Recursion passes loginUser, role and has through so that the lower levels use the
            // same listing.
            if (childFunction != null && function.getId() == childFunction.getId()) {
                buf.append(showFunctionTree(loginUser, childFunction, iterFunction, depth + 1,
                                            selectFunctionID, role, has));
            }

        }
        return buf.toString();
    }

    /**
     * Group counterpart of the role-editing function tree: has selects the group's own functions
     * or those from getGroupNonChildFunction for loginUser, rows carry add/remove checkboxes, and
     * links go to groupfunction.jsp.
     */
    public static String showGroupFunctionTree(User loginUser, Function currentFunction,
                                               Iterator iterFunction, int depth,
                                               long selectFunctionID, Group group, boolean has) {
        Iterator iterChildFunction;
        if (has) {
            iterChildFunction = GroupFunctionManager.getGroupChildFunction(currentFunction, group);
        }
        else {
            iterChildFunction = GroupFunctionManager.getGroupNonChildFunction(loginUser,
                currentFunction, group);
        }
        Function childFunction = null;
        StringBuffer buf = new StringBuffer();
        if (iterFunction.hasNext()) {
            childFunction = (Function) iterFunction.next();
        }
        while (iterChildFunction.hasNext()) {
            Function function = (Function) iterChildFunction.next();

            buf.append(
                "<table cellpadding='2' cellspacing='0' border='0' width='100%'>");
            buf.append("<tr>");
            for (int i = 0; i < depth; i++) {
                buf.append(
                    "<td width='1%'><img src='../images/blank.gif' width='12' height='5' border='0'></td>");
            }
            buf.append(
                "<td width='1%'><img src='../images/bullet_sm.gif' width='12' height='5' border='0'></td>");
            /*显示树*/
            if (selectFunctionID == function.getId()) {
                buf.append("<td width='").
                    append(100 - depth).append("%' bgcolor='#E8F4F4' nowrap>");
            }
            else {
                buf.append("<td width='").
                    append(100 - depth).append("%' nowrap>");
            }
            buf.append("<font size='-1' face='arial'>");
            Iterator subFunction = GroupFunctionManager.getGroupChildFunction(function, group);
            // Whether the name becomes a link depends on whether the group-specific listing for
            // this function has entries, not on isHasChild(), so a node shows a link only when it
            // has something to drill into for this group.
            if (has) {
                subFunction = GroupFunctionManager.getGroupChildFunction(function, group);
                if (subFunction.hasNext()) {
                    buf.append("<b><a href='groupfunction.jsp?groupID=").append(group.getId()).
                        append("&selectFunctionID=").append(function.getId()).append("'>").
                        append(escapeHtml(function.getName())).append("</a></b>");
                }
                else {
                    buf.append("<b>").append(escapeHtml(function.getName())).append("</b>");
                }
            }
            else {
                subFunction = GroupFunctionManager.getGroupNonChildFunction(loginUser, function, group);
                if (subFunction.hasNext()) {
                    buf.append("<b><a href='groupfunction.jsp?groupID=").append(group.getId()).
                        append("&selectNonFunctionID=").append(function.getId()).append("'>").
                        append(escapeHtml(function.getName())).append("</a></b>");
                }
                else {
                    buf.append("<b>").append(escapeHtml(function.getName())).append("</b>");
                }
            }
            buf.append("</font>");
            buf.append("</td>");
            // The checkbox names match those of the role tree, so the same form handling can read
            // either page.
            if (has) {
                buf.append("<td width='1%'><input type='checkbox' name='functionRemoveSelect' value='").
                    append(function.getId()).append("'></td>");
            }
            else {
                buf.append("<td width='1%'><input type='checkbox' name='functionAddSelect' value='").
                    append(function.getId()).append("'></td>");
            }
            buf.append("</tr>");
            buf.append("</table>");
            // Expansion follows the shared path iterator, one level per call.
            if (childFunction != null && function.getId() == childFunction.getId()) {
                buf.append(showGroupFunctionTree(loginUser, childFunction, iterFunction, depth + 1,
                                                 selectFunctionID, group, has));
            }
        }
        return buf.toString();
    }

    /**
     * Emits options for all descendants of groupId, depth-first and closed with </option>;
     * getChildNoDel supplies the children.
     */
    public static String showGroupList(long groupId, long selectGroupId) {
        StringBuffer buf = new StringBuffer();

        Iterator iter = GroupManager.getChildNoDel(groupId);
        Group childGroup = null;
        while (iter.hasNext()) {
            childGroup = (Group) iter.next();
            if (selectGroupId == childGroup.getId()) {
                buf.append("<option value='").append(childGroup.getId()).append("' SELECTED>");
            }
            else {
                buf.append("<option value='").append(childGroup.getId()).append("'>");
            }
            // Indentation is three &nbsp; per stored group layer, so a layer-2 group gets six.
            for (int i = 0; i < childGroup.getLayer(); i++) {
                buf.append("&nbsp;&nbsp;&nbsp;");
            }
            buf.append("&#149;").append(escapeHtml(childGroup.getName()));
            buf.append("</option>");
            // Recursing by child ID lists the whole subtree after each option.
            buf.append(showGroupList(childGroup.getId(), selectGroupId));
        }

        return buf.toString();
    }

    /**
     * Lists only the direct children of groupId, with no recursion, indented by their stored
     * layer.
     */
    public static String showGroupList2(long groupId, long selectGroupId) {
        StringBuffer buf = new StringBuffer();

        Iterator iter = GroupManager.getChildNoDel(groupId);
        Group childGroup = null;
        while (iter.hasNext()) {
            childGroup = (Group) iter.next();
            if (selectGroupId == childGroup.getId()) {
                buf.append("<option value='").append(childGroup.getId()).append("' SELECTED>");
            }
            else {
                buf.append("<option value='").append(childGroup.getId()).append("'>");
            }
            for (int i = 0; i < childGroup.getLayer(); i++) {
                buf.append("&nbsp;&nbsp;&nbsp;");
            }
            buf.append("&#149;").append(escapeHtml(childGroup.getName()));
            buf.append("</option>");
        }

        return buf.toString();
    }

    /**
     * Like showGroupList, but with isFirst true the group groupId itself is listed first,
     * unindented.
     */
    public static String showGroupList(long groupId, long selectGroupId, boolean isFirst) {
        StringBuffer buf = new StringBuffer();

        Iterator iter = GroupManager.getChildNoDel(groupId);
        Group childGroup = null;
        if (isFirst) {
            // When isFirst is true, GroupManager.getGroup must yield an object here, since its ID
            // is read at once.
            childGroup = GroupManager.getGroup(groupId);
            if (selectGroupId == childGroup.getId()) {
                buf.append("<option value='").append(childGroup.getId()).append("' SELECTED>");
            }
            else {
                buf.append("<option value='").append(childGroup.getId()).append("'>");
            }
            buf.append("&#149;").append(escapeHtml(childGroup.getName()));
            buf.append("</option>");
        }
        while (iter.hasNext()) {
            childGroup = (Group) iter.next();
            if (selectGroupId == childGroup.getId()) {
                buf.append("<option value='").append(childGroup.getId()).append("' SELECTED>");
            }
            else {
                buf.append("<option value='").append(childGroup.getId()).append("'>");
            }
            for (int i = 0; i < childGroup.getLayer(); i++) {
                buf.append("&nbsp;&nbsp;&nbsp;");
            }
            buf.append("&#149;").append(escapeHtml(childGroup.getName()));
            buf.append("</option>");
            // Recursive calls pass false, so only the outermost call lists its own group.
            buf.append(showGroupList(childGroup.getId(), selectGroupId, false));

        }

        return buf.toString();
    }

    /**
     * 列出顶级组及其直接下级组
     * @param selectGroupId long
     * @return String
     */
    public static String showL2GroupList(long selectGroupId, boolean isFirst) {
        // The top group is fixed to ID 1 here; the method lists that group (when isFirst) and its
        // direct children only.
        int groupId = 1;  //顶级组编号
        StringBuffer buf = new StringBuffer();
        Iterator iter = GroupManager.getChildNoDel(groupId);
        Group childGroup = null;
        if (isFirst) {
            childGroup = GroupManager.getGroup(groupId);
            if (selectGroupId == childGroup.getId()) {
                buf.append("<option value='").append(childGroup.getId()).append("' SELECTED>");
            }
            else {
                buf.append("<option value='").append(childGroup.getId()).append("'>");
            }
            buf.append("&#149;").append(escapeHtml(childGroup.getName()));
            buf.append("</option>");
        }
        // There is no recursion, so only one level of children appears, indented by their stored
        // layer.
        while (iter.hasNext()) {
            childGroup = (Group) iter.next();
            {
                if (selectGroupId == childGroup.getId()) {
                    buf.append("<option value='").append(childGroup.getId()).append("' SELECTED>");
                }
                else {
                    buf.append("<option value='").append(childGroup.getId()).append("'>");
                }
                for (int i = 0; i < childGroup.getLayer(); i++) {
                    buf.append("&nbsp;&nbsp;&nbsp;");
                }
                buf.append("&#149;").append(escapeHtml(childGroup.getName()));
                buf.append("</option>");
            }
        }

        return buf.toString();
    }

    /**
     * @param function Function
     * @param user User
     * @return String
     */
    public static String showMenu(Function function, User user, String preString) throws
        ApplicationException {
        // Renders the user's menu as HTML. A branch gets a ShowOrHide link and a clsMenu div with
        // the ID sFunction plus its ID, holding its children's output; a leaf gets a plain link.
        // Children are filtered by the user's role. Function 1 is treated as the root: it gets no
        // header and no div, and its children are not indented further.
        int layer = function.getLayer();

        // These two properties replace the #oaserver# and #webserver# tokens in leaf URLs.
        String oaServer = Globals.getProperty("server.ldap_server");
        String webServer = Globals.getProperty("server.web_server");

        // The role is looked up again on every recursive call, from the user's role ID.
        Role role = RoleManager.getRole(user.getRoleID());
        StringBuffer strMenu = new StringBuffer();
        String strURL = "";
        String strTarget = "";
        String strModule = "";
        String strURLName = "";

        if (function.isHasChild()) {
            if (function.getId() != 1) {
                strMenu.append(preString + "<span height=18>");
                strMenu.append("<a href=\"javascript:ShowOrHide('" + function.getId() +
                               "')\">" + (layer == 1 ? "<strong>" : "") +
                               "<img name=\"img" + function.getId() +
                               "\" border=\"0\" src=\"../images/indexleft_03.gif\">&nbsp;" +
                               escapeHtml(function.getName()) +
                               (layer == 1 ? "</strong>" : "") + "</a></span><br>\n");
                // The div ID pairs with the ShowOrHide argument so the script can find the block
                // to toggle.
                strMenu.append("<div class='clsMenu' id='sFunction" + function.getId() + "'>\n");
            }
            Iterator tmpIterFunction = RoleFunctionManager.getRoleChildFunction(function, role);
            while (tmpIterFunction.hasNext()) {
                Function tmpFunction = (Function) tmpIterFunction.next();
                String prefix;
                // Each nested level below the root adds three &nbsp; to the prefix.
                if (function.getId() != 1) {
                    prefix = preString + "&nbsp;&nbsp;&nbsp;";
                }
                else {
                    prefix = preString;
                }
                strMenu.append(showMenu(tmpFunction, user, prefix));
            }
            if (function.getId() != 1) {
                strMenu.append("</div>\n");
            }
        }
        else {
            // A module ID is appended with "&" when the URL already has a query and "?" otherwise:
            // "a.jsp" with module 4 becomes "a.jsp?MODULEID=4", "a.jsp?x=1" becomes
            // "a.jsp?x=1&MODULEID=4".
            if (function.getModuleId() != 0) {
                strURL = function.getUrl() +
                    (function.getUrl().indexOf("?") > 0 ? "&" : "?") +
                    "MODULEID=" + function.getModuleId();
            }
            else {
                strURL = function.getUrl();
            }
            strURL = StrUtil.replace(strURL, "#oaserver#", oaServer);
            strURL = StrUtil.replace(strURL, "#webserver#", webServer);

            // New-window functions open in a blank target; the rest load in the main frame.
            // Layer-1 names are bold.
            strTarget = function.isNewWindow() ? " target=\"_blank\"" : " target=\"main\"";
            strURLName = (layer == 1 ? "<strong>" : "") + escapeHtml(function.getName()) +
                (layer == 1 ? "</strong>" : "");
            strMenu.append(preString + "&nbsp;&nbsp;<span height=18>");
            strMenu.append("<a href=\"" + strURL + "\"" + strTarget + ">" + strURLName + "</a>");
            strMenu.append("</span><br>\n");
        }

        return strMenu.toString();
    }
/**
 * 显示菜单
 * @param function Function
 * @param user User
 * @param preString String
 * @param cityID int
 * @return String
 * @throws ApplicationException
 */
public static String showMenu(Function function, User user, String preString, int cityID,
                              boolean isRoot, int realLay) throws ApplicationException {
    // Renders the user's menu as HTML for a given city. isRoot suppresses the header and div of
    // the outermost call only, since children are always called with false. Functions whose layer
    // is exactly realLay + 1 are drawn as top-level entries; deeper ones as sub-entries.
    int layer = function.getLayer();
    // The web_project property replaces the #webproject# token in leaf URLs.
    String projectName = Globals.getProperty("server.web_project");
    Role role = RoleManager.getRole(user.getRoleID());
    StringBuffer strMenu = new StringBuffer();
    String strURL = "";
    String strURLName = "";
    String strTarget = "";
    String check = "0";
    strURLName = escapeHtml(function.getName());
    if (function.isHasChild()) {
        if (!isRoot) {
            //如果菜单只有三级，则将二级作为一级显示在主窗口
            if (function.getLayer() - realLay == 1) {
                // At realLay + 1 a branch is bold with the ico1 image and passes 0 to ShowOrHide;
                // deeper branches use ico2 and pass 1. With realLay 1, layer 2 branches get ico1
                // and layer 3 branches get ico2.
                strURLName =
                        "<strong><img name=\"img" + function.getId() +
                        "\" border=\"0\" src=\"images/ico1.gif\">&nbsp;" +
                        escapeHtml(function.getName()) + "</strong>";
                check = "0";
            }
            else {
                strURLName = "<img name=\"img" + function.getId() +
                        "\" border=\"0\" src=\"images/ico2.gif\">&nbsp;" +
                        escapeHtml(function.getName());
                check = "1";
            }
            // The named anchor and the href to its own fragment keep the page at the clicked item
            // while the onclick handler toggles the block.
            strMenu.append("<a name=" + function.getId() + "></a>");
            strMenu.append(preString);
            strMenu.append("<a href=#" + function.getId() +
                           " onclick=\"javascript:ShowOrHide('" + function.getId() + "'," +
                           check + ")\">");
            strMenu.append("<span id='menu" + function.getId() +
                           "' height=18>");
            strMenu.append(strURLName);
            strMenu.append("</span>");
            strMenu.append("</a><br>\n");
            strMenu.append(
                    "<div class='clsMenu' id='sFunction" + function.getId() +
                    "'>\n");
        }
        // Children are limited to the functions the user's role holds.
        Iterator tmpIterFunction = RoleFunctionManager.getRoleChildFunction(function, role);
        while (tmpIterFunction.hasNext()) {
            Function tmpFunction = (Function) tmpIterFunction.next();
            String prefix;
            if (!isRoot) {
                prefix = preString + "&nbsp;&nbsp;&nbsp;";
            }
            else {
                prefix = preString;
            }
            strMenu.append(showMenu(tmpFunction, user, prefix, cityID, false, realLay));
        }
        if (!isRoot) {
            strMenu.append("</div>\n");
        }
    }
    else {
        boolean isAssignFun = false;
        //以下部分为功能选择部分
        String strFlowIDs = "";
        FlowConfig flow = null;
        int startNodeID = 0;
        // For a module leaf, all flow IDs of that module are joined with commas; flows 3 and 5,
        // module 12 and user 40 turn "list.jsp" into "list.jsp?MODULEID=12&flowIDs=3,5&userID=40".
        // A module without flows gets an empty flowIDs value.
        if (function.getModuleId() != 0) {
            Iterator iterFlow = FlowConfigManager.getFlowByModuleID(function.
                    getModuleId());
            while (iterFlow.hasNext()) {
                flow = (FlowConfig) iterFlow.next();
                if (strFlowIDs.equals("")) {
                    strFlowIDs = Integer.toString(flow.getFlowID());
                }
                else {
                    strFlowIDs += "," + Integer.toString(flow.getFlowID());
                }
                startNodeID = flow.getStartNode();
                isAssignFun = true;

            }
            strURL = function.getUrl() +
                     (function.getUrl().indexOf("?") > 0 ? "&" : "?") +
                     "MODULEID=" + function.getModuleId() + "&flowIDs=" + strFlowIDs +
                     "&userID=" + user.getId();
        }
        else {
            strURL = function.getUrl();
            isAssignFun = true;
        }
        //为显示所有的功能
        isAssignFun = true;
        // The flag is forced true just above, so every leaf is rendered whether or not flows were
        // found.
        strURL = StrUtil.replace(strURL, "#webproject#", projectName);
        if (isAssignFun) {

            try {
                String serverName;
                String serverType;
                // The city's server list fills server tokens: the first server whose lowercased
                // type appears in the URL as a #type# token is substituted, and the loop stops
                // there, so each URL gets at most one server substitution. A type "OA" matches
                // "#oa#".
                ArrayList serverList = GDCityServerManager.getGDCity(cityID).
                                       getServerList();
                for (int i = 0; i < serverList.size(); i++) {
                    ServerConfig server = (ServerConfig) serverList.get(i);
                    serverType = server.getServerType().toLowerCase();
                    serverName = server.getDomName();
                    if (strURL.indexOf("#" + serverType + "#") >= 0) {
                        strURL = StrUtil.replace(strURL,
                                                 "#" + serverType + "#", serverName);
                        break;
                    }
                }

            }
            catch (Exception ex) {
                // Any exception from the city lookup is printed and the URL keeps whatever tokens
                // remain.
                System.out.print(ex);
            }

            strTarget = function.isNewWindow() ? " target=\"_blank\""
                        : " target=\"main\"";
            //如果菜单只有三级，则将二级作为一级显示在主窗口
            if (function.getLayer() - realLay == 1) {
                // Leaves at realLay + 1 are bold with ico1 and not indented; deeper leaves get
                // three extra &nbsp; before the prefix.
                strURLName = "<strong><img border=\"0\" src=\"images/ico1.gif\">&nbsp;"
                             +
                             strURLName + "</strong>";
                strMenu.append(preString);
            }
            else {
                strMenu.append("&nbsp;&nbsp;&nbsp;" + preString);
            }
            // The span ID menu plus the function ID is what changeColor receives on click, so the
            // script can highlight the chosen entry.
            strURLName = "<span id='menu" + function.getId() +
                         "' height=18>" + strURLName + "</span>";
            strMenu.append("<a href=\"" + strURL + "\"" + strTarget +
                           " onclick=\"javascript:changeColor('menu" +
                           function.getId() + "')\">" + strURLName + "</a><br>\n");
        }
    }
    return strMenu.toString();
}

    /**
     * 显示菜单，按指定用户取子功能
     */

    public static String showMenu(Function function, User user, String preString, int cityID,
                              boolean isRoot, int realLay, long userId) throws ApplicationException {
    // Same rendering as the previous showMenu, but child functions are chosen by role and by the
    // given userId, which is passed down to every recursive call.
    int layer = function.getLayer();
    String projectName = Globals.getProperty("server.web_project");
    Role role = RoleManager.getRole(user.getRoleID());
    StringBuffer strMenu = new StringBuffer();
    String strURL = "";
    String strURLName = "";
    String strTarget = "";
    String check = "0";
    strURLName = escapeHtml(function.getName());
    if (function.isHasChild()) {
        if (!isRoot) {
            //如果菜单只有三级，则将二级作为一级显示在主窗口
            if (function.getLayer() - realLay == 1) {
                strURLName =
                        "<strong><img name=\"img" + function.getId() +
                        "\" border=\"0\" src=\"images/ico1.gif\">&nbsp;" +
                        escapeHtml(function.getName()) + "</strong>";
                check = "0";
            }
            else {
                strURLName = "<img name=\"img" + function.getId() +
                        "\" border=\"0\" src=\"images/ico2.gif\">&nbsp;" +
                        escapeHtml(function.getName());
                check = "1";
            }
            strMenu.append("<a name=" + function.getId() + "></a>");
            strMenu.append(preString);
            strMenu.append("<a href=#" + function.getId() +
                           " onclick=\"javascript:ShowOrHide('" + function.getId() + "'," +
                           check + ")\">");
            strMenu.append("<span id='menu" + function.getId() +
                           "' height=18>");
            strMenu.append(strURLName);
            strMenu.append("</span>");
            strMenu.append("</a><br>\n");
            strMenu.append(
                    "<div class='clsMenu' id='sFunction" + function.getId() +
                    "'>\n");
        }
        // The three-argument lookup narrows the role's children by userId; the rest of the branch
        // handling matches the role-only version.
        Iterator tmpIterFunction = RoleFunctionManager.getRoleChildFunction(function, role,userId);
        while (tmpIterFunction.hasNext()) {
            Function tmpFunction = (Function) tmpIterFunction.next();
            String prefix;
            if (!isRoot) {
                prefix = preString + "&nbsp;&nbsp;&nbsp;";
            }
            else {
                prefix = preString;
            }
            // userId is passed on unchanged, so the whole menu is filtered for the same user.
            strMenu.append(showMenu(tmpFunction, user, prefix, cityID, false, realLay,userId));
        }
        if (!isRoot) {
            strMenu.append("</div>\n");
        }
    }
    else {
        boolean isAssignFun = false;
        //以下部分为功能选择部分
        String strFlowIDs = "";
        FlowConfig flow = null;
        int startNodeID = 0;
        if (function.getModuleId() != 0) {
            Iterator iterFlow = FlowConfigManager.getFlowByModuleID(function.
                    getModuleId());
            while (iterFlow.hasNext()) {
                flow = (FlowConfig) iterFlow.next();
                if (strFlowIDs.equals("")) {
                    strFlowIDs = Integer.toString(flow.getFlowID());
                }
                else {
                    strFlowIDs += "," + Integer.toString(flow.getFlowID());
                }
                startNodeID = flow.getStartNode();
                isAssignFun = true;

            }
            strURL = function.getUrl() +
                     (function.getUrl().indexOf("?") > 0 ? "&" : "?") +
                     "MODULEID=" + function.getModuleId() + "&flowIDs=" + strFlowIDs +
                     "&userID=" + user.getId();
        }
        else {
            strURL = function.getUrl();
            isAssignFun = true;
        }
        //为显示所有的功能
        isAssignFun = true;
        strURL = StrUtil.replace(strURL, "#webproject#", projectName);
        if (isAssignFun) {

            try {
                String serverName;
                String serverType;
                ArrayList serverList = GDCityServerManager.getGDCity(cityID).
                                       getServerList();
                for (int i = 0; i < serverList.size(); i++) {
                    ServerConfig server = (ServerConfig) serverList.get(i);
                    serverType = server.getServerType().toLowerCase();
                    serverName = server.getDomName();
                    if (strURL.indexOf("#" + serverType + "#") >= 0) {
                        strURL = StrUtil.replace(strURL,
                                                 "#" + serverType + "#", serverName);
                        break;
                    }
                }

            }
            catch (Exception ex) {
                System.out.print(ex);
            }

            strTarget = function.isNewWindow() ? " target=\"_blank\""
                        : " target=\"main\"";
            //如果菜单只有三级，则将二级作为一级显示在主窗口
            if (function.getLayer() - realLay == 1) {
                strURLName = "<strong><img border=\"0\" src=\"images/ico1.gif\">&nbsp;"
                             +
                             strURLName + "</strong>";
                strMenu.append(preString);
            }
            else {
                strMenu.append("&nbsp;&nbsp;&nbsp;" + preString);
            }
            strURLName = "<span id='menu" + function.getId() +
                         "' height=18>" + strURLName + "</span>";
            strMenu.append("<a href=\"" + strURL + "\"" + strTarget +
                           " onclick=\"javascript:changeColor('menu" +
                           function.getId() + "')\">" + strURLName + "</a><br>\n");
        }
    }
    return strMenu.toString();
}


    /**
     * 将菜单展开为列表，每项为{层级, 名称, ID, URL, 是否新窗口, 父ID}
     */
    public static ArrayList getMenuList(Function function, User user, int cityID,
                              boolean isRoot, int realLay, ArrayList Menulist,long parentId) {
    // Flattens the user's menu into Menulist in pre-order, a branch before its children, each row
    // a String[6] of layer, name, ID, URL, new-window flag and parent ID. The same list is mutated
    // and returned.
    String projectName = Globals.getProperty("server.web_project");

    // An ApplicationException anywhere in this call is printed below, and the list is returned
    // holding the rows added before the failure.
    try {
        Role role = RoleManager.getRole(user.getRoleID());

        String strURL = "";

        String[] tmp = null;
        tmp = new String[6];
        // Branch rows carry an empty URL; their new-window flag is the text "true" or "false".
        if (function.isHasChild()) {
            tmp[0] = function.getLayer() + "";
            tmp[1] = function.getName().toString();
            tmp[2] = function.getId() + "";
            tmp[3] = "";
            tmp[4] = function.isNewWindow() + "";
            // The parent ID of the outermost call is whatever the caller passes; children receive
            // this function's ID.
            tmp[5]=parentId+"";
            Menulist.add(tmp);
            role = RoleManager.getRole(user.getRoleID());
            // Children are filtered by the role and by the user's own ID.
            Iterator tmpIterFunction = RoleFunctionManager.getRoleChildFunction(function, role,user.getId());
            while (tmpIterFunction.hasNext()) {
                Function tmpFunction = (Function) tmpIterFunction.next();
                // The recursive call returns the same list object, so reassigning it keeps the
                // reference unchanged.
                Menulist = getMenuList(tmpFunction, user, cityID, false, realLay, Menulist,function.getId());
            }
        }
        else {
            boolean isAssignFun = false;
            //以下部分为功能选择部分
            String strFlowIDs = "";
            FlowConfig flow = null;
            // Module leaves get the same MODULEID, flowIDs and userID parameters as in showMenu,
            // with flows joined by commas.
            if (function.getModuleId() != 0) {
                Iterator iterFlow = FlowConfigManager.getFlowByModuleID(function.
                        getModuleId());
                while (iterFlow.hasNext()) {
                    flow = (FlowConfig) iterFlow.next();
                    if (strFlowIDs.equals("")) {
                        strFlowIDs = Integer.toString(flow.getFlowID());
                    }
                    else {
                        strFlowIDs += "," + Integer.toString(flow.getFlowID());
                    }
                    isAssignFun = true;
                }

                strURL = function.getUrl() +
                         (function.getUrl().indexOf("?") > 0 ? "&" : "?") +
                         "MODULEID=" + function.getModuleId() + "&flowIDs=" + strFlowIDs +
                         "&userID=" + user.getId();
            }
            else {
                strURL = function.getUrl();
                isAssignFun = true;
            }
            //为显示所有的功能
            isAssignFun = true;
            // Token replacement follows showMenu: #webproject# first, then at most one #type#
            // token from the city's server list.
            strURL = StrUtil.replace(strURL, "#webproject#", projectName);
            if (isAssignFun) {

                try {
                    String serverName;
                    String serverType;
                    ArrayList serverList = GDCityServerManager.getGDCity(cityID).
                                           getServerList();
                    for (int i = 0; i < serverList.size(); i++) {
                        ServerConfig server = (ServerConfig) serverList.get(i);
                        serverType = server.getServerType().toLowerCase();
                        serverName = server.getDomName();
                        if (strURL.indexOf("#" + serverType + "#") >= 0) {
                            strURL = StrUtil.replace(strURL,
                                                     "#" + serverType + "#", serverName);
                            break;
                        }
                    }

                }
                catch (Exception ex) {
                    System.out.print(ex);
                }
            }

            // The leaf row stores the fully substituted URL, so consumers need no further
            // processing.
            tmp[0] = function.getLayer() + "";
            tmp[1] = function.getName().toString();
            tmp[2] = function.getId() + "";
            tmp[3] = strURL;
            tmp[4] = function.isNewWindow() + "";
            tmp[5]=parentId+"";
            Menulist.add(tmp);

        }
    }
    catch (ApplicationException e) {
        e.printStackTrace();
    }

    return Menulist;
}

    /**
     * Running counter that numbers the items of one XML menu; getXmlMenu resets it and
     * getXmlSubMenu increments it, both while holding the class lock, so IDs restart at 1 for each
     * menu.
     */
    private static int xmlID = 0;

    /**
     * Replaces the five HTML-special characters with entities, e.g. "A&B<1>" becomes
     * "A&amp;B&lt;1&gt;". Null comes back as null, which StringBuffer.append and string
     * concatenation then print as the text "null".
     */
    private static String escapeHtml(String s) {
        if (s == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Escapes a string for a JavaScript literal in either quote style. Each character is handled
     * once, so a backslash is doubled without touching the escapes added for other characters: He
     * said "hi" becomes He said \"hi\". Null returns null.
     */
    private static String escapeJs(String s) {
        if (s == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                // Angle brackets and ampersands become hex escapes, so a name cannot close the
                // surrounding script element or form entities in the page.
                case '<': sb.append("\\x3c"); break;
                case '>': sb.append("\\x3e"); break;
                case '&': sb.append("\\x26"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Reads the XML document at xmlUrl and renders the root element's children as an HTML menu,
     * prefixing item IDs with `app` so that several menus on one page get distinct IDs. Any error
     * is printed and an empty string is returned.
     */
    public static String getXmlMenu(String xmlUrl, String app) {
        String strMenu = "";
        java.net.URL url = null;
        java.io.InputStream io = null;
        org.jdom.input.SAXBuilder builder = null;
        org.jdom.Document doc = null;
        try {
            builder = new org.jdom.input.SAXBuilder();
            // Turning off external general and parameter entities keeps the parser from fetching
            // external resources named inside the document.
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

            url = new java.net.URL(xmlUrl);
            // The stream is opened through java.net.URL, so any scheme the JVM supports may be
            // fetched; it is closed in the finally block.
            io = url.openStream();
            doc = builder.build(io);

            org.jdom.Element root = doc.getRootElement();
            List list = root.getChildren();
            // xmlID is static and shared, so the reset and the whole rendering happen under the
            // class lock; concurrent calls would otherwise interleave their counters.
            synchronized (JspMethod.class) {
                xmlID = 0;
                strMenu = getXmlSubMenu(list, 1, app).toString();
            }
        }
        catch (org.jdom.input.JDOMParseException e) {
            e.printStackTrace();
        }
        catch (org.jdom.JDOMException je) {
            je.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();

        }
        finally {
            doc = null;
            if (io != null) {
                try {
                    io.close();
                }
                catch (java.io.IOException ioe) {
                }
            }
            io = null;
            builder = null;
            url = null;
        }
        // Still the initial empty string if parsing or fetching failed.
        return strMenu;
    }

    /**
     * Renders one level of XML menu items. An item with submenu children becomes a ShowOrHide
     * toggle with a clsMenu div around its children; one without them becomes a link. The top
     * level takes every child element of the root, while deeper levels take only elements named
     * submenu.
     */
    private static StringBuffer getXmlSubMenu(List list, int layer, String app) {
        StringBuffer strMenu = new StringBuffer();
        try {
            for (int i = 0; i < list.size(); i++) {
                // Incrementing before the ID is built makes the first item 1, so with app "oa" the
                // third item rendered gets "oa_3".
                xmlID++;
                org.jdom.Element submenu = (org.jdom.Element) list.get(i);
                // The title text is trimmed and escaped; a missing title element comes back as
                // null and is printed as "null".
                String title = escapeHtml(submenu.getChildTextTrim("title"));
                List subList = submenu.getChildren("submenu");
                String tagID = app + "_" + xmlID;

                // Indentation is three &nbsp; per level: three at level 1, six at level 2.
                int space = layer * 3;
                if (subList.size() > 0) { //有子功能
                    strMenu.append("<a name=\"" + tagID + "\"></a>");
                    for (int j = 0; j < space; j++) {
                        strMenu.append("&nbsp;");
                    }
                    // The second ShowOrHide argument is layer - 1: 0 for top-level items, matching
                    // the 0 passed for top-level branches in showMenu.
                    strMenu.append("<a href=\"#" + tagID +
                                   "\" onclick=\"javascript:ShowOrHide('" +
                                   tagID + "'," + (layer - 1) + ")\">");
                    strMenu.append("<span id=\"menu" + tagID +
                                   "\" height=\"18\">");
                    if (layer == 1) {
                        strMenu.append(
                                "<strong><img name=\"img" + tagID +
                                "\" border=\"0\" src=\"images/ico1.gif\">");
                        strMenu.append("&nbsp;" + title + "</strong>");
                    }
                    else {
                        strMenu.append(
                                "<img name=\"img" + tagID +
                                "\" border=\"0\" src=\"images/ico2.gif\">");
                        strMenu.append("&nbsp;" + title);
                    }
                    strMenu.append("</span></a><br>\n");
                    strMenu.append(
                            "<div class=\"clsMenu\" id=\"sFunction" + tagID +
                            "\">\n");
                    strMenu.append(getXmlSubMenu(subList, layer + 1, app));
                    strMenu.append("</div>\n");
                }
                else { //单个菜单
                    for (int j = 0; j < space; j++) {
                        strMenu.append("&nbsp;");
                    }
                    // The URL text is HTML-escaped before going into the href attribute.
                    String url = escapeHtml(submenu.getChildTextTrim("url"));
                    // Only the exact value "1" opens a new window; anything else, including a
                    // missing element, targets the main frame.
                    String openWindow = submenu.getChildTextTrim("openWindow");
                    strMenu.append("<a href=\"" + url + "\" " + "target=\"" +
                                   ("1".equals(openWindow) ? "_blank" : "main") +
                                   "\" ");
                    strMenu.append(" onclick=\"javascript:changeColor('menu" +
                                   tagID + "')\">");
                    strMenu.append("<span id=\"menu" + tagID +
                                   "\" height=\"18\">");
                    if (layer == 1) {
                        strMenu.append(
                                "<strong><img name=\"img" + tagID +
                                "\" border=\"0\" src=\"images/ico1.gif\">");
                        strMenu.append("&nbsp;" + title + "</strong>");
                    }
                    else {
                        strMenu.append("&nbsp;" + title);
                    }
                    strMenu.append("</span></a><br>\n");
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return strMenu;
    }


    /**
     * 显示该结点的下级结点（可找到所有子孙节点）
     * @param groupId long
     * @param selectGroupId long
     * @param layer int
     * @return String
     */
    public static String showGroupList(long groupId, long selectGroupId, int layer) {
        // Lists all descendants of groupId as options, indented by recursion depth rather than
        // stored layer: starting at layer 0, direct children get no indentation and grandchildren
        // get three &nbsp;.
        StringBuffer buf = new StringBuffer();

        Iterator iter = GroupManager.getChildNoDel(groupId);
        Group childGroup = null;
        while (iter.hasNext()) {
            childGroup = (Group) iter.next();
            if (selectGroupId == childGroup.getId()) {
                buf.append("<option value='").append(childGroup.getId()).append("' SELECTED>");
            }
            else {
                buf.append("<option value='").append(childGroup.getId()).append("'>");
            }

            for (int i = 0; i < layer; i++) {
                buf.append("&nbsp;&nbsp;&nbsp;");
            }
            buf.append("&#149;").append(escapeHtml(childGroup.getName()));
            buf.append("</option>");

            // Recursing with layer + 1 adds one indentation step per level.
            buf.append(showGroupList(childGroup.getId(), selectGroupId, layer + 1));

        }

        return buf.toString();
    }

    /**
     * Builds the chain of groups from rootGroupID down to selectedGroupID by climbing from the
     * selected group, and returns it in root-first order.
     */
    public static Iterator getLinkedGroupLayerPath(long rootGroupID, long selectedGroupID) {
        ArrayList path = new ArrayList();
        Group group = GroupManager.getGroup(selectedGroupID);
        // An unknown selected group yields an empty path.
        if (group == null) {
            return path.iterator();
        }
        path.add(group);

        // Climbing stops once the root is reached, and the root itself is included; if the
        // selected group is the root, the path holds only that group.
        while (rootGroupID != group.getId()) {
            // A positive link group ID is followed instead of the parent, so a linked group climbs
            // through the group it links to.
            if (group.getLinkGroupId() <= 0) {
                group = GroupManager.getParent(group);
            }
            else {
                group = GroupManager.getGroup( (group.getLinkGroupId()));
            }
            // A missing or unused ancestor ends the climb; the path then starts below that point
            // and does not reach the root.
            if (group == null || !group.isUse()) {
                break;
            }
            // Inserting at the front keeps root-first order: selected 9, parent 4, root 1 gives 1,
            // 4, 9.
            path.add(0, group);
        }
        return path.iterator();
    }

    /**
     * 菜单显示，以该项目中心提供的样式显示（NewStyle)
     * @param function Function
     * @param user User
     * @param cityID int
     * @param isRoot boolean
     * @param realLay int
     * @return String
     * @throws ApplicationException
     */
    public static String showMenuNewStyle(Function function, User user, int cityID, boolean isRoot,
                                          int realLay, long userId) throws ApplicationException {
    // Emits JavaScript menu.add calls for a client-side menu. The outermost call (isRoot) adds a
    // console entry with ID 0; items at realLay + 1 are attached to 0 and deeper items to their
    // parentID, so the script can rebuild the hierarchy.
    int layer = function.getLayer();
    String projectName = Globals.getProperty("server.web_project");
    Role role = RoleManager.getRole(user.getRoleID());
    StringBuffer strMenu = new StringBuffer();
    String strURL = "";
    String strURLName = "";
    String strTarget = "";
    String check = "0";
    strURLName = function.getName();
    if (function.isHasChild()) {
        if (!isRoot) {
            //如果菜单只有三级，则将二级作为一级显示在主窗口
            if (function.getLayer() - realLay == 1) {
                // Branch entries pass their stored URL as is, with the escaped name as both label
                // and tooltip, targeting main.
                strMenu.append("menu.add(" + function.getId() + "," + 0 + ",'" + escapeJs(function.getName()) +
                               "','" + function.getUrl() + "','" + escapeJs(function.getName()) + "','main');\n");
            }
            else {
                strMenu.append("menu.add(" + function.getId() + "," + function.getParentID() + ",'" +
                               escapeJs(function.getName()) + "','" + function.getUrl() + "','" +
                               escapeJs(function.getName()) + "','main');\n");
            }
        }else{
          // The console entry takes ID 0 and parent -1, and its link closes all menus; it passes
          // one argument fewer than the other entries.
          strMenu.append("menu.add(" + 0 + "," + -1 + ",'" + "系统控制台" +
                         "','javascript:menu.closeAll();','点击关闭所有菜单');\n");
        }
        // Children are filtered by role and userId, and their calls are appended in order after
        // the parent, so each parent is added before its children.
        Iterator tmpIterFunction = RoleFunctionManager.getRoleChildFunction(function, role, userId);
        while (tmpIterFunction.hasNext()) {
            Function tmpFunction = (Function) tmpIterFunction.next();
            strMenu.append(showMenuNewStyle(tmpFunction, user, cityID, false, realLay, userId));
        }
    }
    else {
        boolean isAssignFun = false;
        //以下部分为功能选择部分
        String strFlowIDs = "";
        FlowConfig flow = null;
        int startNodeID = 0;
        if (function.getModuleId() != 0) {
            Iterator iterFlow = FlowConfigManager.getFlowByModuleID(function.
                    getModuleId());
            while (iterFlow.hasNext()) {
                flow = (FlowConfig) iterFlow.next();
                if (strFlowIDs.equals("")) {
                    strFlowIDs = Integer.toString(flow.getFlowID());
                }
                else {
                    strFlowIDs += "," + Integer.toString(flow.getFlowID());
                }
                startNodeID = flow.getStartNode();
                isAssignFun = true;

            }
            // Leaf URLs are built and their tokens replaced as in showMenu.
            strURL = function.getUrl() +
                     (function.getUrl().indexOf("?") > 0 ? "&" : "?") +
                     "MODULEID=" + function.getModuleId() + "&flowIDs=" + strFlowIDs +
                     "&userID=" + user.getId();
        }
        else {
            strURL = function.getUrl();
            isAssignFun = true;
        }
        //为显示所有的功能
        isAssignFun = true;
        strURL = StrUtil.replace(strURL, "#webproject#", projectName);
        if (isAssignFun) {

            try {
                String serverName;
                String serverType;
                ArrayList serverList = GDCityServerManager.getGDCity(cityID).
                                       getServerList();
                for (int i = 0; i < serverList.size(); i++) {
                    ServerConfig server = (ServerConfig) serverList.get(i);
                    serverType = server.getServerType().toLowerCase();
                    serverName = server.getDomName();
                    if (strURL.indexOf("#" + serverType + "#") >= 0) {
                        strURL = StrUtil.replace(strURL,
                                                 "#" + serverType + "#", serverName);
                        break;
                    }
                }

            }
            catch (Exception ex) {
                System.out.print(ex);
            }

            // Here the target is a bare frame name, since it becomes a menu.add argument rather
            // than an HTML attribute.
            strTarget = function.isNewWindow() ? "_blank" : "main";
            // Leaves named 退出系统 or 退出 produce no entry.
            if (function.getName().equals("退出系统") || function.getName().equals("退出")) {

            }else {
            //如果菜单只有三级，则将二级作为一级显示在主窗口
                if (function.getLayer() - realLay == 1) {

                // A leaf at realLay + 1 is attached to the console entry 0, a deeper one to its
                // stored parent.
                strMenu.append("menu.add(" + function.getId() + "," + 0 +
                               ",'" + escapeJs(function.getName()) + "','" + strURL +
                               "','" + escapeJs(function.getName()) + "','" + strTarget + "');\n");
                }
                else {

                    strMenu.append("menu.add(" + function.getId() + "," +
                                   function.getParentID() + ",'" + escapeJs(function.getName()) +
                                   "','" + strURL + "','" + escapeJs(function.getName()) + "','" + strTarget +
                                   "');\n");
                }
            }
        }
    }
    return strMenu.toString();
}

/**
 * 显示菜单
 * @param function Function
 * @param user User
 * @param cityID int
 * @param isRoot boolean
 * @param realLay int
 * @return String
 * @throws ApplicationException
 */
public static String showMenuCheckStyle(Function function, User user, int cityID, boolean isRoot,
                                        int realLay, long userId) throws ApplicationException {
    // Variant of showMenuNewStyle that writes top-level entries (layer realLay + 1) only for four
    // named functions: 所有文档, 文档查询, 档案管理 and 已阅文档. Deeper entries are emitted as in
    // showMenuNewStyle.
    String projectName = Globals.getProperty("server.web_project");
    Role role = RoleManager.getRole(user.getRoleID());
    StringBuffer strMenu = new StringBuffer();
    String strURL = "";
    String strTarget = "";
    if (function.isHasChild()) {
        if (!isRoot) {
            //如果菜单只有三级，则将二级作为一级显示在主窗口

            if (function.getLayer() - realLay == 1) {
                // A top-level branch with another name writes no entry, but its children are still
                // visited below and are added with that branch's ID as their parent.
                if (function.getName().equals("所有文档") || function.getName().equals("文档查询") ||
                    function.getName().equals("档案管理") || function.getName().equals("已阅文档")) {

                    strMenu.append("menu.add(" + function.getId() + "," + 0 + ",'" + escapeJs(function.getName()) +
                                   "','" + function.getUrl() + "','" + escapeJs(function.getName()) +
                                   "','main');\n");
                }
            }
            else {
                // Deeper branches are always added under their stored parent.
                strMenu.append("menu.add(" + function.getId() + "," + function.getParentID() + ",'" +
                               escapeJs(function.getName()) + "','" + function.getUrl() + "','" +
                               escapeJs(function.getName()) + "','main');\n");
            }
        }else{
          // The console entry is the same as in showMenuNewStyle.
          strMenu.append("menu.add(" + 0 + "," + -1 +",'" + "系统控制台" +
                         "','javascript:menu.closeAll();','点击关闭所有菜单');\n");
        }
        Iterator tmpIterFunction = RoleFunctionManager.getRoleChildFunction(function, role, userId);
        while (tmpIterFunction.hasNext()) {
            Function tmpFunction = (Function) tmpIterFunction.next();
            strMenu.append(showMenuCheckStyle(tmpFunction, user, cityID, false, realLay, userId));
        }
    }
    else {
        //以下部分为二级选择部分
        if (function.getLayer() - realLay != 1) {
            // Leaves below the top level build their URL as in the other menu methods; errors from
            // the server lookup are ignored, leaving any remaining tokens in place.
            boolean isAssignFun = false;
            String strFlowIDs = "";
            FlowConfig flow = null;
            if (function.getModuleId() != 0) {
                Iterator iterFlow = FlowConfigManager.getFlowByModuleID(function.
                        getModuleId());
                while (iterFlow.hasNext()) {
                    flow = (FlowConfig) iterFlow.next();
                    if (strFlowIDs.equals("")) {
                        strFlowIDs = Integer.toString(flow.getFlowID());
                    }
                    else {
                        strFlowIDs += "," + Integer.toString(flow.getFlowID());
                    }
                    isAssignFun = true;
                }
                strURL = function.getUrl() +
                         (function.getUrl().indexOf("?") > 0 ? "&" : "?") +
                         "MODULEID=" + function.getModuleId() + "&flowIDs=" + strFlowIDs +
                         "&userID=" + user.getId();
            }
            else {
                strURL = function.getUrl();
                isAssignFun = true;
            }
            //为显示所有的功能
            isAssignFun = true;
            strURL = StrUtil.replace(strURL, "#webproject#", projectName);
            if (isAssignFun) {

                try {
                    String serverName;
                    String serverType;
                    ArrayList serverList = GDCityServerManager.getGDCity(cityID).
                                           getServerList();
                    for (int i = 0; i < serverList.size(); i++) {
                        ServerConfig server = (ServerConfig) serverList.get(i);
                        serverType = server.getServerType().toLowerCase();
                        serverName = server.getDomName();
                        if (strURL.indexOf("#" + serverType + "#") >= 0) {
                            strURL = StrUtil.replace(strURL,
                                                     "#" + serverType + "#", serverName);
                            break;
                        }
                    }

                }
                catch (Exception ex) {
                }

                strTarget = function.isNewWindow() ? "_blank" : "main";
                if (function.getName().equals("退出系统") || function.getName().equals("退出")) {
                }
                else {
                    //如果菜单只有三级，则将二级作为一级显示在主窗口
                    if (function.getLayer() - realLay == 1) {
                        strMenu.append("menu.add(" + function.getId() + "," + 0 + ",'" + escapeJs(function.getName()) +
                                       "','" + strURL + "','" + escapeJs(function.getName()) + "','" +
                                       strTarget + "');\n");
                    }
                    else {
                        strMenu.append("menu.add(" + function.getId() + "," +
                                       function.getParentID() + ",'" + escapeJs(function.getName()) +
                                       "','" + strURL + "','" + escapeJs(function.getName()) + "','" +
                                       strTarget + "');\n");
                    }
                }
            }
        }
        else { //显示一级菜单：所有文档；档案管理；已阅;查询
            // Top-level leaves are emitted only under the four names and, once named, follow the
            // same URL building and exit-name exclusion as deeper leaves.
            if (function.getName().equals("所有文档") || function.getName().equals("文档查询") ||
                function.getName().equals("档案管理") || function.getName().equals("已阅文档")) {
                boolean isAssignFun = false;
                String strFlowIDs = "";
                FlowConfig flow = null;
                if (function.getModuleId() != 0) {
                    Iterator iterFlow = FlowConfigManager.getFlowByModuleID(function.
                            getModuleId());
                    while (iterFlow.hasNext()) {
                        flow = (FlowConfig) iterFlow.next();
                        if (strFlowIDs.equals("")) {
                            strFlowIDs = Integer.toString(flow.getFlowID());
                        }
                        else {
                            strFlowIDs += "," + Integer.toString(flow.getFlowID());
                        }
                        isAssignFun = true;
                    }
                    strURL = function.getUrl() +
                             (function.getUrl().indexOf("?") > 0 ? "&" : "?") +
                             "MODULEID=" + function.getModuleId() + "&flowIDs=" + strFlowIDs +
                             "&userID=" + user.getId();
                }
                else {
                    strURL = function.getUrl();
                    isAssignFun = true;
                }
                //为显示所有的功能
                isAssignFun = true;
                strURL = StrUtil.replace(strURL, "#webproject#", projectName);
                if (isAssignFun) {

                    try {
                        String serverName;
                        String serverType;
                        ArrayList serverList = GDCityServerManager.getGDCity(cityID).
                                               getServerList();
                        for (int i = 0; i < serverList.size(); i++) {
                            ServerConfig server = (ServerConfig) serverList.get(i);
                            serverType = server.getServerType().toLowerCase();
                            serverName = server.getDomName();
                            if (strURL.indexOf("#" + serverType + "#") >= 0) {
                                strURL = StrUtil.replace(strURL,
                                                         "#" + serverType + "#", serverName);
                                break;
                            }
                        }

                    }
                    catch (Exception ex) {
                    }
                    // Leaves named 退出系统 or 退出 are omitted here too; the rest are attached to entry
                    // 0 when at realLay + 1.
                    strTarget = function.isNewWindow() ? "_blank" : "main";
                    if (function.getName().equals("退出系统") || function.getName().equals("退出")) {
                    }
                    else {
                        //如果菜单只有三级，则将二级作为一级显示在主窗口
                        if (function.getLayer() - realLay == 1) {

                            strMenu.append("menu.add(" + function.getId() + "," + 0 + ",'" + escapeJs(function.getName()) +
                                           "','" + strURL + "','" + escapeJs(function.getName()) + "','" +
                                           strTarget + "');\n");
                        }
                        else {

                            strMenu.append("menu.add(" + function.getId() + "," +
                                           function.getParentID() + ",'" + escapeJs(function.getName()) +
                                           "','" + strURL + "','" + escapeJs(function.getName()) + "','" +
                                           strTarget + "');\n");
                        }
                    }
                }
            }
        }
    }
    return strMenu.toString();
}

}
