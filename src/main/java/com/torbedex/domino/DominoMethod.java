/*
 * Tracks which groups of a collapsible tree are open and renders those groups as HTML.
 * filterOpenGroup edits a caller-held list of open group ids: opening a group strikes its path
 * entries from the list and appends the group, while closing one removes the entries below it and
 * may put its parent back. getOpenGroup and getOpenGroupWithAdminGroup turn the clicked id and the
 * open ids into a sorted set of groups, collecting every sibling along each path that GroupManager
 * returns. showGroup and showGroup2 render a flat list of groups as nested table rows with
 * connector images, javascript openGroup/closeGroup links and checkbox or radio inputs, removing
 * entries from that list as they recurse; showGroupTree renders a simpler indented tree along one
 * path. Group names pass through escapeHtml before they reach the markup.
 */
package com.torbedex.domino;

import com.torbedex.admin.Group;
import com.torbedex.admin.GroupManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import org.apache.log4j.Logger;

/**
 * 生成树相关的全局函数。
 */
public class DominoMethod {
    static Logger logger = Logger.getLogger(DominoMethod.class);

    /**
     *根据参数控制树的打开与关闭
     * @param opened 打开的树路径节点的id
     * @param click 点击的节点的id
     * @param isOpen 表示点击时是打开还是关闭？true:表示打开树的节点,false:表示关闭树的节点
     * @return List 返回当前打开的节点id的集合
     */
    public static List filterOpenGroup(
            List opened, Integer click, boolean isOpen) {
        // Opening: each group on the path from id 0 to the clicked group is struck from opened,
        // then the clicked id is appended, so an open entry gives way to its descendant. For
        // example, opened [2, 9] with click 7 on path 0, 2, 5, 7 becomes [9, 7].
        if (isOpen == true) {
            //opened中将此Group的祖先Group删除，因为用不着了，
            //首先opened中去除此Group的祖先Group，然后加入此Group
            Iterator iter = GroupManager.getParentToChildPathNoDel(0, click.intValue());
            while (iter.hasNext()) {
                Group group = (Group) iter.next();

                // A null element ends the walk early, and any groups after it on the path stay in
                // opened.
                if (group == null) {
                    break;
                }

                int i;

                for (i = 0; i < opened.size(); i++) {
                    if (((Integer) opened.get(i)).intValue() == group.getId()) {
                        // Only the first matching entry is removed for each path group, so a
                        // duplicate id further along the list survives.
                        opened.remove(i);

                        break;
                    }
                }
            }

            opened.add(click);
        } else {
            // Closing: any open entry whose path from id 0 passes through the clicked group is
            // dropped. The clicked group's parent is then added when no remaining open path still
            // contains it. For example, opened [7] with path 0, 2, 5, 7 and click 5 becomes [2].
            // red2 records whether that parent must be added.
            boolean red2 = false;
            Group root;
            int i, j;

            // i only advances when nothing was removed, because remove(i) shifts the next entry
            // into slot i. This lets one pass strip several open entries below the clicked group,
            // and the later ones find the parent already listed.
            for (i = 0; i < opened.size();) {
                Iterator iter = GroupManager.getParentToChildPathNoDel(0,((Integer) opened.get(i)).intValue());
                boolean find = false;

                while (iter.hasNext()) {
                    root = (Group) iter.next();
                    if (root.getId() == click.intValue()) {
                        opened.remove(i);
                        find = true;

                        //关闭节点后，如果其父节点不在其他打开的路径中，则把父节点加入opened
                        red2 = true;
                        //获取到此Group的父Group
                        Group father = GroupManager.getGroup(root.getParentID()
                                );

                        // Each remaining open entry's path is scanned for the parent. iter is
                        // reassigned here, but the break below leaves the outer while before the
                        // outer loop reads it again.
                        for (j = 0; j < opened.size(); j++) {
                            iter = GroupManager.getParentToChildPathNoDel(0,((Integer) opened.get(j)).intValue());

                            while (iter.hasNext()) {
                                Group func = (Group) iter.next();
                                // Groups are matched with ==, so a hit needs GroupManager.getGroup
                                // and getParentToChildPathNoDel to hand back the identical Group
                                // instance, not merely one with the same id.
                                if (father == func) {
                                    red2 = false;
                                    break;



                                }
                            }
                        }

                        if (red2 && father != null) {
                            // The parent is stored as an Integer like the other entries, with its
                            // id narrowed to int.
                            opened.add(new Integer((int) father.getId()));
                        }

                        break;



                    }
                }

                if (!find) {
                    i++;
                }
            }
        }

        // The caller's own list is mutated and returned, not a copy.
        return opened;
    }

    /**
     *创建用于显示的tree结构
     */
    private static TreeSet createGroupTree(Group and,
                                                Iterator itr) {
        //逻辑：下面第一行首先根据当前Group得到当前Group的所有子节点，然后从此子节点的结构中选择<<某个子节点>>，
        //然后再次调用createGroupTree方法，最终获得完整的树结构
        TreeSet result = new TreeSet();
        // Collects every child of and into a TreeSet without a comparator, so Group's natural
        // ordering sorts and de-duplicates the result. Only the child matching the next element of
        // the shared path iterator is descended into, so the set holds all siblings at each level
        // along the path and nothing off it.
        Iterator groups = GroupManager.getChildNoDel(and);

        Group group = null;
        Group next = null;

        // One path element is consumed per level. Once the path is exhausted, next stays null and
        // the recursion ends after this level's children.
        if (itr.hasNext()) {
            next = (Group) itr.next();
        }

        while (groups.hasNext()) {
            group = (Group) groups.next();
            result.add(group);

            // Matching is by id. The path element itself, not the child from getChildNoDel,
            // becomes the parent of the next level. The recursive call advances itr, but next is
            // fixed for this level, so later siblings never trigger another descent.
            if ((next != null) && (group.getId() == next.getId())) {
                group = next;

                result.addAll(createGroupTree(group, itr));
            }
        }

        return result;
    }

    /**
     *创建用于显示树图的List集合。
     *在用户选择当前一个节点后，当前选择的节点是三级节点，但是显示的时候要把其一级父节点和二级父节点也显示出来，
     *tree返回的集合就是三级节点的一级和二级以及顶点的集合。
     * @param openGroupList 已经打开的节点的列表
     * @param openMenuID 点击的节点的id
     * @param CYGID 顶级Group的id
     * @return TreeSet
     */
    public static TreeSet getOpenGroup(
            List openGroupList, long openMenuID, long CYGID) {
        //下面的步骤先找到从此节点父节点到最顶级根节点的路径，然后在从根节点将此路径的Group探出来
        Iterator iterRootToChildPath = GroupManager.getParentToChildPathNoDel(CYGID,
                openMenuID);
        // The first path element is taken without a hasNext check, so the path from CYGID to
        // openMenuID must be non-empty or next() throws NoSuchElementException. The root itself is
        // never added, only its descendants along the path and their siblings.
        Group root = (Group) iterRootToChildPath.next();

        TreeSet tree = createGroupTree(root, iterRootToChildPath);

        //上面的步骤获得了一个tree，而且是从最上级节点root的树
        //下面开始从所有的已打开的节点开始，获得从顶级到此节点的路径，然后将路径添加到上面获得的tree集合中
        for (int i = 0; i < openGroupList.size(); i++) {
            // Each already-open id contributes its own path from CYGID, and addAll into the
            // TreeSet merges the levels so shared siblings appear once. Unlike the clicked id
            // above, an id with an empty path is skipped.
            iterRootToChildPath = GroupManager.getParentToChildPathNoDel(CYGID,
                    ((Integer) openGroupList.get(i)).intValue());

            if (iterRootToChildPath.hasNext()) {
                root = (Group) iterRootToChildPath.next();
                  tree.addAll(createGroupTree(root, iterRootToChildPath));
            }
        }

        return tree;
    }

    /**
    *创建用于显示树状结构的输出，每个节点后面带复选框和隐藏域
    *
     * @param and 当前节点，输出其所有子节点
    */
    public static String showGroupTree(
            Group and, Iterator i, int level, long currentGroupID, List openGroupList) {
        Iterator child = GroupManager.getChildNoDel(and);

        // Returns an empty string when GroupManager gives no iterator. Otherwise each child of and
        // becomes its own one-row table, and only the child matching the next element of i is
        // expanded.
        if (child == null) {
            return "";
        }

        StringBuffer r = new StringBuffer();
        Group tmp = null;
        Group group = null;

        if (i.hasNext()) {
            tmp = (Group) i.next();
        }
        while (child.hasNext()) {
            group = (Group) child.next();
            r.append("<table cellpadding='2' cellspacing='0' border='0' >");
            r.append("<tr>");

            // One 12-pixel blank image per level indents the row. For example, level 2 gives two
            // blank cells and a name cell of 99 - 2 = 97 percent.
            for (int j = 0; j < level; j++) {
                r.append("<td width='1%'><img src='images/blank.gif' width='12' ");
                r.append("height='5' border='0'></td>");
            }

            r.append("<td width='1%'><img src='images/bullet_sm.gif' ");
            r.append("width='12' height='5' border='0'></td>");

            // The row whose id equals currentGroupID gets a grey background; all other rows get
            // the same cell without it.
            if (currentGroupID == group.getId()) {
                r.append("<td width='").append((99 - level)).append(
                "%' bgcolor='#eeeeee' nowrap>");
            } else {
                r.append("<td width='").append((99 - level)).append(
                "%' nowrap>");
            }


            r.append("<font size='2' face='arial'>");

            //只有前三层显示为链接
            if (group.getLayer() < 3) {
                // Layers 0, 1 and 2 get a named anchor with the group id plus a link calling the
                // page's javascript openGroup with that id. The name is escaped in both branches.
                r.append("<b><a name=\"").append(group.getId()).append(
            "\"></a><a href='javascript:openGroup(\"").append(
                group.getId()).append("\")").append("'>").append(
                escapeHtml(group.getName())).append("</a></b>");
            } else {
                r.append(escapeHtml(group.getName()));
            }

            r.append("</font>");
            r.append("</td>");
            //复选框
            r.append("<td width='1%'>");
            // Each row carries a checkbox named idCheck valued with the group id and a hidden
            // valueHidden field holding the escaped name.
            r.append("<input name=\"idCheck\"  id=\"idCheck\" type=\"checkbox\" value=\"").append(group.
                    getId()).append("\">");
            r.append("<input name=\"valueHidden\"  id=\"valueHidden\" type=\"hidden\" value=\"").append(escapeHtml(group.
                    getName())).append("\">");
            r.append("</td>");
            r.append("</tr>");
            r.append("</table>");

            // The recursion reuses the same iterator i, so each level consumes one path element.
            // The nested tables land right after the matching child's row.
            if ((tmp != null) && (group.getId() == tmp.getId())) {
//表示此级节点不是直接要打开的节点，需要继续向下打开
                r.append(showGroupTree(tmp, i, level + 1, currentGroupID, openGroupList));
            }
        }

        return r.toString();
    }

/**
 * 将list中元素按id的大小从低到高进行排序
 * @param list ArrayList
 * @return ArrayList
 */
    public static ArrayList sort(ArrayList list) {
// Exchange sort in place: pass i compares slot i with each later slot and swaps whenever the later
// id is smaller. For example, ids [5, 3, 4] become [3, 5, 4] after pass 0 and [3, 4, 5] after pass
// 1. An empty or single-element list runs no passes.
for (int i=0;i<(list.size()-1);i++)
{
    //每一趟都将最小的放在前面
    for (int j=(i+1);j<list.size();j++)
    {
        // Elements must be Group objects, and equal ids are never swapped. The number of
        // comparisons grows with the square of the list size.
        if (((Group)list.get(i)).getId()>((Group)list.get(j)).getId())
        {
            swap(list,i,j);
        }
    }
}
// The same list object is returned, already reordered.
return list;
}

/**
 * 在list中交换element i element j的位置
 * @param list ArrayList
 * @param i int
 * @param j int
 */
private static void swap(ArrayList list,int i,int j)
{
    Object tmp=list.get(i);
    list.set(i,list.get(j));
    list.set(j,tmp);
}

    /**
     * 输出打开的树图中G下面的节点，已打开的子节点递归输出
     * @param group List
     * @param G Group
     * @param layer int
     * @param LastList boolean[]
     * @param listCheck List
     * @return String
     */
    public static String showGroup(
            ArrayList group, Group G, int layer, boolean[] LastList, List listCheck) {

        // Rows accumulate in this buffer. Each child of G becomes a table row holding a nested
        // table, and an opened child's own rows follow right after it.
        StringBuffer i = new StringBuffer();
        //记录是否是本层的最后一个节点,初始值全为false
        boolean isLast[] = new boolean[LastList.length];
        // Children of G are moved out of group into g in their list order, and j only advances
        // when nothing was removed. Removing them shrinks the caller's list, so each group is
        // rendered at most once and deeper calls see only what remains.
        int j = 0;
        ArrayList g = new ArrayList();
        Group G1 = null;
        //得到此G下面的所有子节点
        while (j < group.size()) {
            G1 = (Group) group.get(j);

            if (G1.getParentID() == G.getId()) {
                g.add(G1);
                group.remove(j);
            } else {
                j++;
            }
        }

        for (j = 0; j < g.size(); j++) {
            G1 = (Group) g.get(j);

            boolean bChildOpened = false;

            //复制上层传入的isLast状态
            for (int k = 0; k < LastList.length; k++) {
                // isLast is reset from the caller's flags for every child, so a last flag set for
                // one sibling never carries over to the next. Because isLast is indexed by
                // getLayer(), LastList must be longer than the deepest layer.
                isLast[k] = LastList[k];
            }

            int m;

            //判断此Group是否已经打开了，即在group中还包含着他的孩子
            for (m = 0; m < group.size(); m++) {
                // A child counts as opened when some group still left in the list names it as
                // parent. This check runs after G's own children were removed.
                if (G1.getId() == ((Group) group.get(m)).getParentID()) {
                    bChildOpened = true;

                    break;
                }
            }

            // The child iterator is only asked hasNext, to tell parents from leaves. Open state
            // comes from the list, not from this iterator.
            Iterator iter = GroupManager.getChildNoDel(G1);
            i.append("<tr align='left'><td></td><td>");
            i.append(
                    "<table cellpadding='0' cellspacing='0' border='0' width='100%' align='left'>");
            i.append("<tr height='5px'>");

            // Every group except id 1 gets one leading blank cell.
            if (G1.getId() != 1) {
                i.append(
                        "<td width='1%'><img src='../images/Tree/blank.gif' border='0'></td>");
            }

            // For each ancestor layer from 1 up to this group's layer minus one, the cell is blank
            // where that ancestor was last among its siblings and dotted otherwise, which
            // continues the vertical line beside unfinished branches. For example, a layer-3 group
            // whose layer-1 ancestor was last and whose layer-2 ancestor was not gets blank, then
            // blankdots.
            for (m = 1; m < G1.getLayer(); m++) {
                if (isLast[m]) {
                    i.append(
                            "<td width='1%'><img src='../images/Tree/blank.gif' border='0'></td>");
                } else {
                    i.append(
                            "<td width='1%'><img src='../images/Tree/blankdots.gif' border='0'></td>");
                }
            }

            // Parents get an icon link: closeGroup with a minus image when opened, openGroup with
            // a plus image when not. The image variant depends on whether the group is first,
            // middle or last among its siblings, and the last sibling sets isLast at its layer so
            // its descendants draw blank columns there.
            if (iter.hasNext()) {
                i.append("<TD align='left' width='1%'>");

                if (j == 0) {
                    //第一个Group

                    if (G1.getLayer() == 0) {
                        // At layer 0 the first child uses minus when siblings follow, singleminus
                        // when it is the only one and opened, and lastplus when closed.
                        if (bChildOpened == true) {

                            if (j != g.size() - 1) {
                                i.append(
                                        "<a href='javascript:closeGroup(").append(
                                        G1.getId()).append(")'>").append(
                                        "<img  src='../images/Tree/minus.gif' border='0'>");
                            } else {
                                isLast[G1.getLayer()] = true;
                                i.append(
                                        "<a href='javascript:closeGroup(").append(
                                        G1.getId()).append(")'>").append(
                                        "<img  src='../images/Tree/singleminus.gif' border='0'>");
                            }
                        } else {
                            if (iter.hasNext()) {
                                i.append(
                                        "<a href='javascript:openGroup(").append(
                                        G1.getId()).append(")'>").append(
                                        "<img  src='../images/Tree/lastplus.gif' border='0'>");
                            } else {
                                isLast[G1.getLayer()] = true;
                                i.append(
                                        "<a href='javascript:openGroup(").append(
                                        G1.getId()).append(")'>").append(
                                        "<img  src='../images/Tree/Plusbox.gif' border='0'>");
                            }
                        }
                    } else {
                        // Below layer 0 the first child follows the middle/last rule: minus or
                        // plus when more siblings follow, lastminus or lastplus when it is the
                        // only one.
                        if (bChildOpened == true) {
                            if (j != g.size() - 1) {
                                i.append(
                                        "<a href='javascript:closeGroup(").append(
                                        G1.getId()).append(")'>").append(
                                        "<img  src='../images/Tree/minus.gif' border='0'>");
                            } else {
                                isLast[G1.getLayer()] = true;
                                i.append(
                                        "<a href='javascript:closeGroup(").append(
                                        G1.getId()).append(")'>").append(
                                        "<img  src='../images/Tree/lastminus.gif' border='0'>");
                            }
                        } else if (j != g.size() - 1) {
                            i.append(
                                    "<a href='javascript:openGroup(").append(
                                    G1.getId()).append(")'>").append(
                                    "<img  src='../images/Tree/plus.gif' border='0'>");
                        } else {
                            isLast[G1.getLayer()] = true;
                            i.append(
                                    "<a href='javascript:openGroup(").append(
                                    G1.getId()).append(")'>").append(
                                    "<img  src='../images/Tree/lastplus.gif' border='0'>");
                        }
                    }
                } else if (j != g.size() - 1) {
                    //j>0时
                    if (bChildOpened == true) {
                        i.append(
                                "<a href='javascript:closeGroup(").append(
                                G1.getId()).append(")'>").append(
                                "<img  src='../images/Tree/minus.gif' border='0'>");
                    } else {
                        i.append(
                                "<a href='javascript:openGroup(").append(
                                G1.getId()).append(")'>").append(
                                "<img  src='../images/Tree/plus.gif' border='0'>");
                    }
                } else {
                    //j>0，本层最后一个节点
                    isLast[G1.getLayer()] = true;

                    if (bChildOpened == true) {
                        i.append(
                                "<a href='javascript:closeGroup(").append(
                                G1.getId()).append(")'>").append(
                                "<img  src='../images/Tree/lastminus.gif' border='0'>");
                    } else {
                        i.append(
                                "<a href='javascript:openGroup(").append(
                                G1.getId()).append(")'>").append(
                                "<img  src='../images/Tree/lastplus.gif' border='0'>");
                    }
                }

                i.append("</a>").append("</td>");
            } else {
                //!iter.hasNext()
                i.append("<TD align='left' width='1%'>");


                // Leaves get a dot connector instead of a link: begindots for the first child at
                // layer 1, dots for children that are not last, and lastdots for the last one,
                // which also sets isLast at its layer.
                if ((j == 0) && (G1.getLayer() == 1)) {
                    i.append(
                            "<img src='../images/Tree/begindots.gif' border='0'></td>");
                } else {
                    if (j != g.size() - 1) {
                        i.append(
                                "<img src='../images/Tree/dots.gif' border='0'></td>");
                    } else {
                        isLast[G1.getLayer()] = true;
                        i.append(
                                "<img src='../images/Tree/lastdots.gif' border='0'></td>");
                    }
                }
            }

            // The name cell takes 98 minus the layer in percent; for example, a layer-2 group gets
            // 96%.
            i.append("<td width='").append((98 - G1.getLayer())).append(
                    "%' nowrap align='left'>");
            //打开一个节点的显示结束
            //显示选择的菜单项目
            i.append("<font size='-1' face='arial'>");

            // The name repeats the icon's action: an openGroup link for a closed parent, plain
            // bold text for a leaf, and a closeGroup link for an opened parent.
            if (iter.hasNext() && !bChildOpened)

            {
                i.append(
                        "<b><a href='javascript:openGroup(").append(
                        G1.getId()).append(")'>").append(
                        escapeHtml(G1.getName())).append("</a></b>");
            } else if (!iter.hasNext())

            {
                i.append(
                        "<b>").append(escapeHtml(G1.getName())).append("</b>");
            }

            else {
                i.append("<b><a href='javascript:closeGroup(").append(G1.getId
                        ()).append(")'>").append(escapeHtml(G1.getName())).append("</a></b>");
            }

            i.append("</font>");

            i.append("</td>");

            //多选框
            i.append("<td width='1%'>");

            if (iter.hasNext())

            {
                // A parent's checkbox onClick calls checkGroup with the id and the negation of its
                // selection in listCheck, computed once while rendering. The second argument is
                // therefore the literal true when the id is absent and false when it is present. A
                // leaf's checkbox calls checkLeaf with the id and the checkbox element itself.
                i.append(
                        "<input type='checkbox'  id='idCheck' name='idCheck' value='").append(
                        G1.getId()).append("'").append(isSelect(listCheck, (int) G1.getId()) ?"checked":"").append(" onClick='checkGroup(").append(G1.getId()).append(",").
                        append(isSelect(listCheck, (int) G1.getId())==false).append(")'>");
            } else {
                i.append(
                        "<input type='checkbox'  id='idCheck' name='idCheck' value='").append(
                        G1.getId()).append("'").append(isSelect(listCheck, (int) G1.getId()) ?"checked":"").append(" onClick='checkLeaf(").append(G1.getId()).append(",this)'>");
            }
// Every row, parent or leaf, carries a hidden valueHidden field with the escaped name beside its
// input.
i.append("<input type='hidden'  id='valueHidden' name='valueHidden' value='").append(escapeHtml(G1.getName())).append("'>");
            i.append("</td>");

            i.append("</tr>");
            i.append("</table>");
            i.append("</td></tr>");
            //循环处理Group下面的子结点

            if (bChildOpened)

            {
                // The recursion receives the updated isLast, so children know which ancestor
                // columns are finished. It also shares the group list, from which it removes this
                // child's own children.
                i.append(showGroup(group, G1, layer + 1, isLast,listCheck));
            }
        }

        return i.toString();
    }

    /**
     * Follows the same walk and layout as showGroup, except that every row, parents included, gets
     * a radio button named idCheck whose onClick calls checkLeaf. A form therefore holds only one
     * selected group. Each child is also printed to standard output through its toString.
     */
    public static String showGroup2(ArrayList group, Group G, int layer,
                                    boolean[] LastList, List listCheck) {

        StringBuffer i = new StringBuffer();
        //记录是否是本层的最后一个节点,初始值全为false
        boolean isLast[] = new boolean[LastList.length];
        int j = 0;
        ArrayList g = new ArrayList();
        Group G1 = null;
        //得到此G下面的所有子节点
        while (j < group.size()) {
            G1 = (Group) group.get(j);

            if (G1.getParentID() == G.getId()) {
                g.add(G1);
                group.remove(j);
            } else {
                j++;
            }
        }

        for (j = 0; j < g.size(); j++) {
            G1 = (Group) g.get(j);
            System.out.println("layerGroup:" + G1);
            boolean bChildOpened = false;
            //复制上层传入的isLast状态
            for (int k = 0; k < LastList.length; k++) {
                isLast[k] = LastList[k];
            }

            int m;
            //判断此Group是否已经打开了，即在group中还包含着他的孩子
            for (m = 0; m < group.size(); m++) {
                if (G1.getId() == ((Group) group.get(m)).getParentID()) {
                    bChildOpened = true;
                    break;
                }
            }

            Iterator iter = GroupManager.getChildNoDel(G1);
            i.append("<tr align='left'><td></td><td>");
            i.append(
                    "<table cellpadding='0' cellspacing='0' border='0' width='100%' align='left'>");
            i.append("<tr height='5px'>");

            if (G1.getId() != 1) {
                i.append(
                        "<td width='1%'><img src='../images/Tree/blank.gif' border='0'></td>");
            }

            for (m = 1; m < G1.getLayer(); m++) {
                if (isLast[m]) {
                    i.append(
                            "<td width='1%'><img src='../images/Tree/blank.gif' border='0'></td>");
                } else {
                    i.append(
                            "<td width='1%'><img src='../images/Tree/blankdots.gif' border='0'></td>");
                }
            }

            if (iter.hasNext()) {
                i.append("<TD align='left' width='1%'>");

                if (j == 0) {
//第一个Group

                    if (G1.getLayer() == 0) {
                        if (bChildOpened == true) {
                            if (j != g.size() - 1) {
                                i.append(
                                        "<a href='javascript:closeGroup(").append(
                                        G1.getId()).append(")'>").append(
                                        "<img  src='../images/Tree/minus.gif' border='0'>");
                            } else {
                                isLast[G1.getLayer()] = true;
                                i.append(
                                        "<a href='javascript:closeGroup(").append(
                                        G1.getId()).append(")'>").append(
                                        "<img  src='../images/Tree/singleminus.gif' border='0'>");
                            }
                        } else {
                            if (iter.hasNext()) {
                                i.append(
                                        "<a href='javascript:openGroup(").append(
                                        G1.getId()).append(")'>").append(
                                        "<img  src='../images/Tree/lastplus.gif' border='0'>");
                            } else {
                                isLast[G1.getLayer()] = true;
                                i.append(
                                        "<a href='javascript:openGroup(").append(
                                        G1.getId()).append(")'>").append(
                                        "<img  src='../images/Tree/Plusbox.gif' border='0'>");
                            }
                        }
                    } else {
                        if (bChildOpened == true) {
                            if (j != g.size() - 1) {
                                i.append(
                                        "<a href='javascript:closeGroup(").append(
                                        G1.getId()).append(")'>").append(
                                        "<img  src='../images/Tree/minus.gif' border='0'>");
                            } else {
                                isLast[G1.getLayer()] = true;
                                i.append(
                                        "<a href='javascript:closeGroup(").append(
                                        G1.getId()).append(")'>").append(
                                        "<img  src='../images/Tree/lastminus.gif' border='0'>");
                            }
                        } else {
                            if (j != g.size() - 1) {
                                i.append(
                                        "<a href='javascript:openGroup(").append(
                                        G1.getId()).append(")'>").append(
                                        "<img  src='../images/Tree/plus.gif' border='0'>");
                            } else {
                                isLast[G1.getLayer()] = true;
                                i.append(
                                        "<a href='javascript:openGroup(").append(
                                        G1.getId()).append(")'>").append(
                                        "<img  src='../images/Tree/lastplus.gif' border='0'>");
                            }
                        }
                    }
                } else {
//j>0时
                    if (j != g.size() - 1) {
                        if (bChildOpened == true) {
                            i.append(
                                    "<a href='javascript:closeGroup(").append(
                                    G1.getId()).append(")'>").append(
                                    "<img  src='../images/Tree/minus.gif' border='0'>");
                        } else {
                            i.append(
                                    "<a href='javascript:openGroup(").append(
                                    G1.getId()).append(")'>").append(
                                    "<img  src='../images/Tree/plus.gif' border='0'>");
                        }
                    } else {
//j>0，本层最后一个节点
                        isLast[G1.getLayer()] = true;

                        if (bChildOpened == true) {
                            i.append(
                                    "<a href='javascript:closeGroup(").append(
                                    G1.getId()).append(")'>").append(
                                    "<img  src='../images/Tree/lastminus.gif' border='0'>");
                        } else {
                            i.append(
                                    "<a href='javascript:openGroup(").append(
                                    G1.getId()).append(")'>").append(
                                    "<img  src='../images/Tree/lastplus.gif' border='0'>");
                        }
                    }
                }

                i.append("</a>").append("</td>");
            }
            else {
                i.append("<TD align='left' width='1%'>");

                if ((j == 0) && (G1.getLayer() == 1)) {
                    i.append(
                            "<img src='../images/Tree/begindots.gif' border='0'></td>");
                } else {
                    if (j != g.size() - 1) {
                        i.append(
                                "<img src='../images/Tree/dots.gif' border='0'></td>");
                    } else {
                        isLast[G1.getLayer()] = true;
                        i.append(
                                "<img src='../images/Tree/lastdots.gif' border='0'></td>");
                    }
                }
            }

            i.append("<td width='").append((98 - G1.getLayer())).append(
                    "%' nowrap align='left'>");
//打开一个节点的显示结束
//显示选择的菜单项目
            i.append("<font size='-1' face='arial'>");

            if (iter.hasNext() && !bChildOpened) {
                i.append(
                        "<b><a href='javascript:openGroup(").append(
                        G1.getId()).append(")'>").append(
                        escapeHtml(G1.getName())).append("</a></b>");
            } else if (!iter.hasNext()) {
                i.append(
                        "<b>").append(escapeHtml(G1.getName())).append("</b>");
            } else {
                i.append("<b><a href='javascript:closeGroup(").append(G1.getId
                        ()).append(")'>").append(escapeHtml(G1.getName())).append("</a></b>");
            }

            i.append("</font>");

            i.append("</td>");

//单选框
            i.append("<td width='1%'>");
            i.append(
                    "<input type='radio'  id='idCheck' name='idCheck' value='").
                    append(
                            G1.getId()).append(
                    "'").append(isSelect(listCheck, (int) G1.getId())?"checked":"").
                    append(" onClick='checkLeaf(").
                    append(G1.getId()).append(",this)'>");
            i.append(
                    "<input type='hidden'  id='valueHidden' name='valueHidden' value='").
                    append(
                            escapeHtml(G1.getName())).append("'>");
            i.append("</td>");

            i.append("</tr>");
            i.append("</table>");
            i.append("</td></tr>");
            //循环处理Group下面的子结点
            if (bChildOpened) {
                // Recurses into showGroup2 rather than showGroup, so nested levels keep radio
                // buttons.
                i.append(showGroup2(group, G1, layer + 1, isLast, listCheck));
            }
        }

        return i.toString();
    }


    private static String escapeHtml(String s) {
        if (s == null) {
            // A null name comes back as null, which StringBuffer.append then writes as the four
            // letters null.
            return s;
        }
        // Escapes the five characters that can end element text or a single- or double-quoted
        // attribute, e.g. A&B's becomes A&amp;B&#39;s.
        StringBuffer sb = new StringBuffer(s.length());
        for (int k = 0; k < s.length(); k++) {
            char c = s.charAt(k);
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

    private static boolean isSelect(List list,
                                    int id) {
        for (int i = 0; i < list.size(); i++) {
            // Linear scan comparing each entry's intValue with id. The list must hold Integer
            // objects, and an empty list gives false.
            if (((Integer) list.get(i)).intValue() == id) {
                return true;
            }
        }

        return false;
    }

    /**
     * 获得给定的AdminGroup下的树状结构
     * @param openGroupList 被展开的列表集
     * @param adminGroupId 给定的AdminGroup的id
     * @param openMenuID 用户点击展开的节点的id
     * @return TreeSet
     */
    public static TreeSet getOpenGroupWithAdminGroup(List openGroupList,
                                                     long adminGroupId, long openMenuID) {
        //下面的步骤先找到从此节点父节点到最顶级根节点的路径，
        //然后在从根节点将此路径的Group探出来
        Iterator iterRootToChildPath = GroupManager.getParentToChildPathNoDel(adminGroupId,
                openMenuID);
        // Built the same way as getOpenGroup but rooted at adminGroupId. The path from
        // adminGroupId to openMenuID must be non-empty, and the set holds the siblings along it
        // but not the root.
        Group root = (Group) iterRootToChildPath.next();
        //返回以此为根节点的子树
        TreeSet tree = createGroupTree(root, iterRootToChildPath);

        //上面的步骤获得了一个tree，而且是从最上级节点root的树
        //下面开始从所有的已打开的节点开始，获得从顶级到此节点的路径，然后将路径添加到上面获得的tree集合中
        for (int i = 0; i < openGroupList.size(); i++) {
            // Each open id's path from adminGroupId is merged into the set, and an id with an
            // empty path adds nothing.
            iterRootToChildPath = GroupManager.getParentToChildPathNoDel(adminGroupId,
                    ((Integer) openGroupList.get(i)).intValue());

            if (iterRootToChildPath.hasNext()) {
                root = (Group) iterRootToChildPath.next();
                tree.addAll(createGroupTree(root, iterRootToChildPath));
            }
        }

        return tree;
    }
}
