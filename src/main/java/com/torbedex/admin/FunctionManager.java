/*
 * Keeps a static list of Sys_Function rows, ordered by layer and then orderID, and answers id,
 * number, child, path and menu-tree lookups from that list. The list starts empty and is filled by
 * the constructor, so lookups find nothing until getInstance or reloadAll has run once. Create,
 * update, delete and setIndex write to the database through the Function object, patch the shared
 * list, and record an audit entry through SysWebEditLogManager. reloadAll(String) refreshes only
 * the ids that data_action lists for sys_function since a given time, and falls back to a full
 * reload when that id list is long.
 */
package com.torbedex.admin;

import com.torbedex.ApplicationException;
import com.torbedex.FindableList;
import com.torbedex.database.ConnectionManager;
import com.util.StrUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeSet;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

import sun.jdbc.rowset.CachedRowSet;

/**
 * 功能管理器
 */
public class FunctionManager {

    /**
     * 记录日志
     */
    static Logger logger = Logger.getLogger(FunctionManager.class);

    /**
     * 加载全部功能数据的SQL语句
     */
    private final static String LOAD_ALL_FUNCTION =
        "SELECT * FROM Sys_Function ORDER BY layer, orderID";

    /**
     * Returns each changed record id once, for actions at or after the given time text, which is
     * parsed with the pattern yyyy-mm-dd hh24:mi:ss, and for one table name.
     */
    private final static String GET_IDLIST_SQL= "select distinct record_id from data_action where act_time >=to_date(?,'yyyy-mm-dd hh24:mi:ss')  and table_name=?";

    /**
     * 功能列表
     */
    private static FindableList memory = new FindableList();

    /**
     * 功能管理器实例
     */
    private static FunctionManager _instance = null;

    /**
     * 私有的构造器，以避免实例化
     */
    private FunctionManager() {
        // Building the instance is what fills the shared list, because the constructor calls
        // loadAll.
        loadAll();
    }

    /**
     * 获取功能管理器实例
     *
     * @return FunctionManager 功能管理器实例
     */
    public static FunctionManager getInstance() {
        // The instance is made on the first call only; after reloadAll sets it to null, the next
        // call builds a new one and so loads the whole table again.
        if (_instance == null) {
            _instance = new FunctionManager();
        }

        return _instance;
    }

    /**
     * 重新加载全部功能数据
     *
     * @throws ApplicationException 应用程序异常
     */
    public synchronized static void reloadAll() throws ApplicationException {
        // Clearing the instance forces getInstance to run the constructor again, and loadAll then
        // swaps in a freshly queried list.
        _instance = null;
        getInstance();
    }

    /**
     *
     * @param lastTime String
     * @throws ApplicationException
     */
    public synchronized static void reloadAll(String lastTime) throws
        ApplicationException {
        CachedRowSet crs = null;
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            conn = ConnectionManager.getConnection();
            pstmt = conn.prepareStatement(GET_IDLIST_SQL);
            // lastTime must match the text pattern in GET_IDLIST_SQL, for example 2000-01-01
            // 00:00:00 in that layout.
            pstmt.setString(1, lastTime);
            pstmt.setString(2, "sys_function");
            rs = pstmt.executeQuery();
            crs = new CachedRowSet();

            // The rows are copied into the CachedRowSet and read from there, not from rs.
            crs.populate(rs);

            String funcIDList = "";
            StringBuffer sbuf = new StringBuffer();

            // A comma goes before every id, so ids 3 and 7 build ",3,7".
            while (crs.next()) {
                sbuf.append(",");
                sbuf = sbuf.append(crs.getString("record_id"));
            }

            funcIDList = sbuf.toString();

            // A length above 1 means at least one id was found; no rows give an empty string and
            // nothing is reloaded.
            if (funcIDList.length() > 1) {
                // Under 500 characters the leading comma is cut (",3,7" becomes "3,7") and only
                // those rows are reloaded; a longer list reloads the whole table.
                if (funcIDList.length() < 500) {
                    funcIDList = funcIDList.substring(1);
                    load(funcIDList);
                } else {
                    reloadAll();
                }
            }
        } catch (Exception ex) {
            // Any failure is printed and passed on to the caller as an ApplicationException.
            ex.printStackTrace();

            throw (ex instanceof ApplicationException) ? (ApplicationException) ex
                : new ApplicationException(ex.toString());
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception ex) {}
            }

            if (pstmt != null) {
                try {
                    pstmt.close();
                } catch (Exception ex) {}
            }

            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception e) {}
            }
        }

    }

    /**
     * 根据部分功能ID重新加载数据
     * @param funcIDList String
     * @throws ApplicationException
     */
    private static synchronized void load(String funcIDList) throws
        ApplicationException {
        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Function function = null;
        try {
            // The ids are parsed to ints here for the removal loop, while the query below uses the
            // original text.
            int[] funcIDs = StrUtil.toInt(StrUtil.split(funcIDList, ","), 0);
            con = ConnectionManager.getConnection();
            // funcIDList goes inside IN(...) as it is, so it must be a comma-separated list of
            // numeric ids such as 3,7.
            pstmt = con.prepareStatement("SELECT * FROM SYS_FUNCTION where FUNCTIONID in(" +
                                         funcIDList + ") ORDER BY FUNCTIONID");
            rs = pstmt.executeQuery();
            // Stale copies are removed once the query has run. An id whose row no longer exists is
            // therefore dropped from memory and not added back.
            for (int i = 0; i < funcIDs.length; i++) {
                // A Function built from the id alone is the key passed to memory.remove. An
                // exception from one removal is printed, and the loop goes on with the next id.
                function = new Function(funcIDs[i]);
                try {
                    memory.remove(function);
                } catch (Exception ex) {
                    System.out.println(ex);
                }
            }
            // Columns are read by position 1 to 15, the same mapping as loadAll. insertMemory puts
            // each row at its sorted place instead of appending it.
            while (rs.next()) {
                function = new Function();
                function.setId(rs.getInt(1));
                function.setName(rs.getString(2));
                function.setNo(rs.getString(3));
                function.setUrl(rs.getString(4));
                function.setNewWindow(rs.getBoolean(5));
                function.setOrderID(rs.getInt(6));
                function.setLayer(rs.getInt(7));
                function.setParentID(rs.getInt(8));
                function.setHasChild(rs.getBoolean(9));
                function.setMenu(rs.getBoolean(10));
                function.setPermitIP(rs.getString(11));
                function.setNote(rs.getString(12));
                function.setModuleId(rs.getInt(13));
                function.setCityID(rs.getInt(14));
                function.setNodeID(rs.getInt(15));
                insertMemory(function);
            }
        } catch (SQLException sqlExcep) {
            // SQL errors reach the caller as ApplicationException. Other exceptions, such as one
            // thrown while the ids are parsed, are only printed, and the method returns normally.
            throw new ApplicationException(sqlExcep.toString());
        } catch (Exception ex) {
            System.out.println(ex);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception ex) {}
            }

            if (pstmt != null) {
                try {
                    pstmt.close();
                } catch (Exception ex) {}
            }

            if (con != null) {
                try {
                    con.close();
                } catch (Exception e) {}
            }

        }

    }

    /**
     * 把功能插入到内存单元
     *
     * @param function 功能
     */
    public static synchronized void insertMemory(Function function) {
        Function tempFunc = null;
        // The sort key folds layer and orderID into one number: layer 2 with orderID 5 gives
        // 20006. It orders correctly while orderID stays below 10000.
        int checkNum = function.getLayer() * 10000 + function.getOrderID() + 1;
        for (int i = 0; i < memory.size(); i++) {
            tempFunc = (Function) memory.get(i);
            // The new entry goes before the first entry whose key is equal or larger, so it comes
            // ahead of entries with the same key. If no key is larger, it is appended below.
            if (checkNum <= (tempFunc.getLayer() * 10000 + tempFunc.getOrderID() + 1)) {
                memory.add(i, function);
                return;
            }
        }
        memory.add(function);
    }

    /**
     * 创建功能
     *
     * @param function 功能
     * @param roleID 角色ID
     * @param user_id user_id
     * @param user_name user_name
     * @param org_id org_id
     * @param org_name org_name
     * @param city_id city_id
     * @param request HttpServletRequest
     * @throws ApplicationException 应用程序异常
     */
    public static void createFunction(Function function, long roleID,
                                      long user_id, String user_name,
                                      long org_id, String org_name,
                                      int city_id, HttpServletRequest request) throws
        ApplicationException {
        // The database insert comes first and the list insert second; the id logged and printed
        // below is read from the function after both.
        function.insertIntoDb();
        insertMemory(function);
        String oper_data_id = Long.toString(function.getId());
        String oper_data_parent_id = Long.toString(function.getParentID());
        // getRemoteUser gives null when the request has no authenticated user, and that null is
        // what gets logged.
        String remote_term = request.getRemoteUser();
        String remote_host = request.getRemoteHost();
        String oper_type = "CREATE";
        String oper_table = "SYS_FUNCTION";

        System.out.println(" create functionID:" + function.getId());

        // Only a parent with id above 0 is checked. If its hasChild flag is false, it is set and
        // saved through updateFunction, which writes its own UPDATE log entry. getFunction throws
        // when the parent is not in the list, and by then the new row is already inserted.
        if (function.getParentID() > 0) {
            Function parent = getFunction(function.getParentID());
            if (parent.isHasChild() == false) {
                parent.setHasChild(true);
                updateFunction(parent, user_id, user_name, org_id, org_name,
                               city_id, request);
            }
        }

        // 更新角色的功能列表和功能也的缓存
        Role role = null;
        // Walks up the role chain and adds the function to each role. Role 12 with parent 4, whose
        // parent is 0, updates roles 12 and 4, then stops.
        while (roleID > 0) {
            role = RoleManager.getRole(roleID);
            role.insertFunc(function);
            roleID = role.getParentID();
        }

        String id_column = "FUNCTIONID";
        SysWebEditLogManager logManager = new SysWebEditLogManager();
        // The CREATE log entry is written last, after the database, list and role updates.
        String remote_ip = logManager.getIp(request);
        logManager.InsetLog(user_id, user_name, org_id, org_name, city_id,
                            remote_ip, remote_term, remote_host, oper_type,
                            oper_table, oper_data_id, oper_data_parent_id,
                            id_column);

    }

    /**
     * 加载内存数据
     */
    private synchronized static void loadAll() {
        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        // Rows are gathered in a local list so the shared list is not touched until the query has
        // fully succeeded.
        FindableList functionList = new FindableList();

        try {
            con = ConnectionManager.getConnection();
            pstmt = con.prepareStatement(LOAD_ALL_FUNCTION);
            rs = pstmt.executeQuery();

            // The SQL already orders by layer and then orderID, so plain appends give the same
            // order that insertMemory keeps.
            while (rs.next()) {
                Function function = new Function();
                function.setId(rs.getInt(1));
                function.setName(rs.getString(2));
                function.setNo(rs.getString(3));
                function.setUrl(rs.getString(4));
                function.setNewWindow(rs.getBoolean(5));
                function.setOrderID(rs.getInt(6));
                function.setLayer(rs.getInt(7));
                function.setParentID(rs.getInt(8));
                function.setHasChild(rs.getBoolean(9));
                function.setMenu(rs.getBoolean(10));
                function.setPermitIP(rs.getString(11));
                function.setNote(rs.getString(12));
                function.setModuleId(rs.getInt(13));
                function.setCityID(rs.getInt(14));
                function.setNodeID(rs.getInt(15));
                functionList.add(function);
            }
        } catch (SQLException sqle) {
            // On SQLException the method logs and returns. The finally block still closes the
            // resources, and the swap below is skipped.
            logger.warn(sqle);
            return;
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                    logger.warn(e);
                }
            }

            if (pstmt != null) {
                try {
                    pstmt.close();
                } catch (Exception e) {
                    logger.warn(e);
                }
            }

            if (con != null) {
                try {
                    con.close();
                } catch (Exception e) {
                    logger.error(e);
                }
            }

        }

        // The new list is built in full first and then replaces memory. If the query fails
        // partway, the old list is kept.
        synchronized (memory) {
            // The lock is taken on the list held before the swap; that old list is emptied, and
            // the field then points to the new one.
            memory.clear();
            memory = functionList;
        }

    }

    /**
     * 删除功能
     *
     * @param function 功能
     * @param user_id user_id
     * @param user_name user_name
     * @param org_id org_id
     * @param org_name org_name
     * @param city_id city_id
     * @param request HttpServletRequest
     * @throws ApplicationException 应用程序异常
     */
    public static void deleteFunction(Function function, long user_id,
                                      String user_name, long org_id,
                                      String org_name, int city_id,
                                      HttpServletRequest request) throws
        ApplicationException {

        // An id of 0 or less is rejected before anything is changed.
        if (function.getId() <= 0) {
            throw new ApplicationException("不能删除菜单，出现内部数据错误！");
        }

        Function parentFunction = null;
        // The parent id and order are read before the row is deleted, because the sibling fix-up
        // below needs them.
        long parentID = function.getParentID();
        int OrderID = function.getOrderID();

        // Children are deleted first, recursively and depth first, each with its own DELETE log
        // entry. getChild iterates over a copied list, so removals from memory do not disturb this
        // loop.
        Iterator child = getChild(function);
        while (child.hasNext()) {
            deleteFunction( (Function) child.next(), user_id, user_name, org_id,
                           org_name, city_id, request);
        }

        function.deleteFromDb();
        // deleteFromMemory reloads the whole table when the function is not in the list.
        deleteFromMemory(function);

        // 更新角色的功能列表和功能缓存
        RoleManager.deleteFunction(function.getId());

        // For a top-level function, a Function built from the parent id lets getChild list the
        // remaining top-level siblings.
        parentFunction = (parentID > 0) ? getFunction(parentID) : new Function(parentID);
        Iterator parent = getChild(parentFunction);

        // If no siblings are left under a real parent, that parent's hasChild flag is cleared.
        // Otherwise every later sibling moves up one place: after deleting orderID 3, siblings 1,
        // 2, 4 and 5 become 1, 2, 3 and 4. Each change is saved and logged.
        if (parent.hasNext() == false && parentID > 0) { // 已经没有子菜单了
            parentFunction.setHasChild(false);
            updateFunction(parentFunction, user_id, user_name, org_id, org_name,
                           city_id, request);
        } else {
            Function brother;
            while (parent.hasNext()) {
                brother = (Function) parent.next();
                if (brother.getOrderID() > OrderID) {
                    brother.setOrderID(brother.getOrderID() - 1);
                    updateFunction(brother, user_id, user_name, org_id, org_name,
                                   city_id, request);
                }
            }
        }
        String oper_data_id = Long.toString(function.getId());
        String oper_data_parent_id = Long.toString(function.getParentID());
        String remote_term = request.getRemoteUser();
        String remote_host = request.getRemoteHost();
        String oper_type = "DELETE";
        String oper_table = "SYS_FUNCTION";

        String id_column = "FUNCTIONID";
        SysWebEditLogManager logManager = new SysWebEditLogManager();
        String remote_ip = logManager.getIp(request);
        logManager.InsetLog(user_id, user_name, org_id, org_name, city_id,
                            remote_ip, remote_term, remote_host, oper_type,
                            oper_table, oper_data_id, oper_data_parent_id,
                            id_column);

    }

    /**
     * 得到要删除功能的父节点
     *
     * @param function 要删除的功能
     * @return Function 父节点功能
     * @throws ApplicationException 应用程序异常，如果没有找到父节点
     */
    public static Function getParentFunction(Function function) throws
        ApplicationException {
        // Throws ApplicationException when the parent id is not in the list.
        return getFunction(function.getParentID());
    }

    /**
     * 获取被过滤了只有菜单的功能列表
     *
     * @param function 功能
     * @return Iterator 过滤后的功能
     */
    public static Iterator getChildMenu(Function function) {
        // Scans the whole list in its order, so children come out sorted by layer and then
        // orderID; entries not flagged as menu are left out.
        long functionID = function.getId();
        FindableList child = new FindableList();
        for (int i = 0; i < memory.size(); i++) {
            Function func = (Function) memory.get(i);
            if (func.getParentID() == functionID && func.isMenu()) {
                child.add(memory.get(i));
            }
        }
        return child.iterator();
    }

    /**
     * 获取功能列表
     *
     * @param function 功能
     * @return Iterator 功能列表
     */
    public static Iterator getChild(Function function) {
        // Returns an iterator over a new list, so callers may change memory while they iterate.
        long functionID = function.getId();
        FindableList child = new FindableList();
        for (int i = 0; i < memory.size(); i++) {
            if (( (Function) memory.get(i)).getParentID() == functionID) {
                child.add(memory.get(i));
            }
        }
        return child.iterator();
    }

    /**
     * 更新功能
     *
     * @param function 功能
     * @param user_id user_id
     * @param user_name user_name
     * @param org_id org_id
     * @param org_name org_name
     * @param city_id city_id
     * @param request HttpServletRequest
     * @throws ApplicationException 应用程序异常
     */
    public static void updateFunction(Function function, long user_id,
                                      String user_name, long org_id,
                                      String org_name, int city_id,
                                      HttpServletRequest request) throws
        ApplicationException {
        // The database is saved first, then the entry at the same index in the list is replaced.
        // memory.set keeps it in its old position, so a changed orderID or layer does not move it.
        // If the function is not found, the whole table is reloaded.
        function.saveToDb();
        updateInMemory(function);

        String oper_data_id = Long.toString(function.getId());
        String oper_data_parent_id = Long.toString(function.getParentID());
        String remote_term = request.getRemoteUser();
        String remote_host = request.getRemoteHost();
        String oper_type = "UPDATE";
        String oper_table = "SYS_FUNCTION";
        String id_column = "FUNCTIONID";
        SysWebEditLogManager logManager = new SysWebEditLogManager();
        String remote_ip = logManager.getIp(request);
        logManager.InsetLog(user_id, user_name, org_id, org_name, city_id,
                            remote_ip, remote_term, remote_host, oper_type,
                            oper_table, oper_data_id, oper_data_parent_id,
                            id_column);

    }

    /**
     * 得到全部子菜单的列表
     *
     * @param function 功能
     * @return FindableList 菜单列表
     */
    public static FindableList getAllChild(Function function) {
        // Builds a depth-first pre-order list. A root with children B (which has child C) and D
        // yields B, C, D.
        FindableList allChildMenu = new FindableList();
        Iterator iterMenu = getChild(function);
        Function temp;
        while (iterMenu.hasNext()) {
            temp = (Function) iterMenu.next();
            allChildMenu.add(temp);
            allChildMenu.addAll(getAllChild(temp));
        }
        return allChildMenu;
    }

    /**
     * 得到功能
     *
     * @param functionID 功能ID
     * @return Function 功能
     * @throws ApplicationException 应用程序异常
     */
    public static Function get(long functionID) throws ApplicationException {
        // memory.find gives a negative index when the id is not in the list, and then an
        // ApplicationException is thrown.
        Function function = new Function(functionID);
        int index = memory.find(function);
        if (index >= 0) {
            function = (Function) memory.get(index);
        } else {
            throw new ApplicationException("菜单/功能没有找到");
        }
        return function;
    }

    /**
     * 得到子功能的个数
     *
     * @param function 功能
     * @return int 子功能数
     */
    public static int getChildCount(Function function) {
        // Counts by walking the copied child list that getChild builds.
        Iterator iter = getChild(function);
        int count = 0;
        while (iter.hasNext()) {
            iter.next();
            count++;
        }
        return count;
    }

    /**
     * 根据用户打开的菜单构造一棵树
     *
     * @param openedMenu 已经打开的菜单
     * @param openMenuID 要打开菜单的ID
     * @param role 角色
     * @return TreeSet 菜单作为数里的节点
     * @throws ApplicationException 应用程序异常
     */
    public static TreeSet getOpenFunction(ArrayList openedMenu, long openMenuID,
                                          Role role) throws ApplicationException {
        // The first node on each path is the layer-0 root, and the rest of the path says which
        // child to expand at each level.
        Iterator iterRootToChildPath = getRootToChildPath(openMenuID);
        Function root = (Function) iterRootToChildPath.next();
        TreeSet treeSet = createFunctionTree(root, iterRootToChildPath, role);
        // openedMenu must hold Integer ids. Each path's tree is merged into one TreeSet, which
        // drops elements its ordering treats as equal, so nodes shared by several paths appear
        // once.
        for (int len = 0; len < openedMenu.size(); len++) {
            iterRootToChildPath = getRootToChildPath( ( (Integer) openedMenu.get(
                len)).intValue());
            root = (Function) iterRootToChildPath.next();
            treeSet.addAll(createFunctionTree(root, iterRootToChildPath, role));
        }
        return treeSet;
    }

    /**
     * 根据某一父功能构造功能树
     *
     * @param currentFunction 父功能
     * @param iterFunction 迭代器
     * @param role 角色
     * @return TreeSet 菜单作为数里的节点
     */
    private static TreeSet createFunctionTree(Function currentFunction,
                                              Iterator iterFunction, Role role) {
        TreeSet set = new TreeSet();
        Function function;
        Function childFunction = null;
        // The candidate children come from RoleFunctionManager for the given role, not from the
        // full list.
        Iterator iterChildFunction = RoleFunctionManager.getRoleChildFunction(
            currentFunction, role);
        // Only the next path node is taken. Just that child is expanded, and its recursion uses up
        // the rest of the path: for a path root, A, B, all of root's menu children are added, then
        // A's, then B's.
        if (iterFunction.hasNext()) {
            childFunction = (Function) iterFunction.next();
        }

        while (iterChildFunction.hasNext()) {
            function = (Function) iterChildFunction.next();
            // Non-menu children are neither added nor expanded, even when they lie on the path.
            if (!function.isMenu()) {
                continue;
            }
            set.add(function);
            if (childFunction != null &&
                function.getId() == childFunction.getId()) {
                set.addAll(createFunctionTree(childFunction, iterFunction,
                                              role));
            }
        }

        return set;
    }

    /**
     * 对一个ArrayList进行排序
     *
     * @param list 要被排序的List
     * @return ArrayList 排序后的结果
     */
    public static ArrayList sort(ArrayList list) {
        // Sorts in place by exchange: each position i is compared with every later j and swapped
        // when i ranks higher. The same list object is returned. Layers 2, 1, 1 with orderIDs 1,
        // 3, 2 end as (1,2), (1,3), (2,1).
        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = i + 1; j < list.size(); j++) {
                int compareValue = compareFunction( (Function) list.get(i),
                    (Function) list.get(j));
                if (compareValue == 1) {
                    swap(list, i, j);
                }
            }
        }
        return list;
    }

    /**
     * 交换List中i和j这两个位置上的值
     */
    private static void swap(ArrayList list, int i, int j) {
        Object o = list.get(i);
        list.set(i, list.get(j));
        list.set(j, o);
    }

    /**
     * 功能比较，在层号不同的时候，用层号来比较；在层号相同的时候，用OrderID来比较
     *
     * @return int 比较结果，如果func1 > func2，则返回1；func1 = func2，则返回0
     */
    private static int compareFunction(Function func1, Function func2) {
        // Layer decides first and orderID breaks ties; the result is 1, 0 or -1.
        if (func1.getLayer() > func2.getLayer()) {
            return 1;
        } else if (func1.getLayer() == func2.getLayer()) {
            if (func1.getOrderID() > func2.getOrderID()) {
                return 1;
            } else if (func1.getOrderID() == func2.getOrderID()) {
                return 0;
            } else {
                return -1;
            }
        } else {
            return -1;
        }
    }

    /**
     * 构造以root为起始节点到child节点的路径
     *
     * @param childID 子节点的ID
     * @return Iterator 路径迭代器
     * @throws ApplicationException 应用程序异常
     */
    public static Iterator getRootToChildPath(long childID) throws
        ApplicationException {
        Function function;
        ArrayList path = new ArrayList();
        // get throws if the child or any ancestor is missing from the list.
        function = get(childID);
        path.add(function);
        // Parents are put in front until a layer-0 function is reached, so a layer-2 child gives
        // root, parent, child. The loop needs each parent chain to reach layer 0.
        if (function.getLayer() != 0) {
            do {
                function = get(function.getParentID());
                path.add(0, function);
            }
            while (function.getLayer() != 0);
        }
        return path.iterator();
    }

    /**
     * 构造以root为起始节点到child节点的路径
     *
     * @param rootFunID 根功能ID
     * @param childID 子节点的ID
     * @return Iterator 路径迭代器
     * @throws ApplicationException 应用程序异常
     */
    public static Iterator getRootToChildPath(long rootFunID, long childID) throws
        ApplicationException {
        Function function;
        ArrayList path = new ArrayList();
        function = get(childID);
        path.add(function);
        if (function.getLayer() != 0) {
            // Stops at rootFunID or at layer 0, whichever comes first. If the child is itself
            // rootFunID, the path is just the child.
            while (function.getId() != rootFunID && function.getLayer() != 0) {
                function = get(function.getParentID());
                path.add(0, function);
            }
        }
        return path.iterator();
    }

    /**
     * 得到功能的名字
     *
     * @param functionID 功能ID
     * @return String 功能名字
     * @throws ApplicationException 应用程序异常
     */
    public static String getName(int functionID) throws ApplicationException {
        // The int id is widened to long for get.
        return get(functionID).getName();
    }

    /**
     * Same lookup as getParentFunction, and it throws when the parent id is not in the list.
     */
    public static Function getParent(Function function) throws
        ApplicationException {
        return get(function.getParentID());
    }

    /**
     * Climbs from the function with the given number to its layer-1 ancestor, taking at most five
     * parent steps.
     */
    public static Function getLayer1Function(String no) throws
        ApplicationException {
        // This lookup is outside the try, so an unknown number reaches the caller as
        // ApplicationException.
        Function function = getFunction(no);
        int loop = 0;
        try {
            // A layer-4 function needs 3 steps. A layer-7 function stops after 5 steps and is
            // returned at layer 2. A function already at layer 1 or 0 is returned unchanged.
            while (function.getLayer() > 1 && ++loop <= 5) {
                function = getFunction(function.getParentID());
            }
            return function;
        }catch(Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * 通过功能ID获得功能，如果没有找到，则抛出例外
     *
     * @param functionID 功能ID
     */
    public static Function getFunction(long functionID) throws
        ApplicationException {
        // Same lookup as get: a key built from the id is passed to memory.find, and a negative
        // index throws.
        Function function = new Function(functionID);
        int index = memory.find(function);

        if (index >= 0) {
            function = (Function) memory.get(index);
        } else {
            throw new ApplicationException("菜单/功能没有找到");
        }

        return function;
    }

    /**
     * 在内存中删除指定的数据记录，如果没有找到，则重新加载内存数据
     *
     * @param function 菜单/功能
     */
    private static void deleteFromMemory(Function function) {
        int index = memory.find(function);
        if (index >= 0) {
            memory.remove(index);
        } else {
            loadAll();
        }
    }

    /**
     * 更新内存中的功能
     *
     * @param function 功能
     */
    private static void updateInMemory(Function function) {
        int index = memory.find(function);

        if (index >= 0) {
            memory.set(index, function);
        } else {
            loadAll();
        }
    }

    /**
     * 把指定的一个子菜单放到指定的位置上
     *
     * @param function 要移动的功能
     * @param index 要移动到的位置
     * @param user_id user_id
     * @param user_name user_name
     * @param org_id org_id
     * @param org_name org_name
     * @param city_id city_id
     * @param request HttpServletRequest
     * @throws ApplicationException 应用程序异常
     */
    public static void setIndex(Function function, int index, long user_id,
                                String user_name, long org_id, String org_name,
                                int city_id, HttpServletRequest request) throws
        ApplicationException {
        Iterator brother = getChild(getFunction(function.getParentID()));
        int swapIndex = (function.getOrderID() < index) ? index - 1 : index + 1;
        int i = 0;
        while (brother.hasNext() && i++ < index) {
            brother.next();
        }
        Function swap = (Function) brother.next();

        function.setOrderID(index);
        updateFunction(function, user_id, user_name, org_id, org_name, city_id,
                       request);
        swap.setOrderID(swapIndex);
        updateFunction(swap, user_id, user_name, org_id, org_name, city_id,
                       request);

        int funcIndex1 = memory.find(function);
        int funcIndex2 = memory.find(swap);
        memory.set(funcIndex1, swap);
        memory.set(funcIndex2, function);
    }

    /**
     * 通过功能编号得到功能
     *
     * @param no 功能编号
     */
    public static Function getFunction(String no) throws ApplicationException {
        // Linear scan that returns the first entry, in list order, whose number equals no. no must
        // be non-null whenever the list is not empty, because equals is called on it.
        int i = 0;
        while (i < memory.size() &&
               !no.equals( ( (Function) memory.get(i)).getNo())) {
            i++;
        }

        if (i < memory.size()) {
            return (Function) memory.get(i);
        } else {
            throw new ApplicationException("菜单/功能没有找到");
        }
    }

    /**
     * 判断是否允许访问该菜单
     *
     * @param ip 要访问的IP地址
     * @param functionNo 功能编号
     * @return boolean 是否允许访问
     * @throws ApplicationException 应用程序异常
     */
    public static boolean isPermitAccess(String ip, String functionNo) throws
        ApplicationException {
        // A null number allows access without a lookup; an unknown number throws. Otherwise the
        // answer comes from the function's isPermitIP.
        if (functionNo == null) {
            return true;
        }
        Function function = getFunction(functionNo);
        return function.isPermitIP(ip);
    }

    /**
     *
     * @param cityID int
     * @return int -- got id
     */
    public static int getMinFunID(int cityID) {
        // Returns the smallest id among functions of the given city, or 0 when there is none. 0
        // also marks "nothing found yet" in the loop.
        int minFunID = 0;

        Function fun = null;

        for (int i = 0; i < memory.size(); i++) {
            fun = (Function) memory.get(i);
            if (fun.getCityID() == cityID) {
                if (minFunID == 0 || minFunID > fun.getId()) {
                    // The long id is narrowed to int.
                    minFunID = (int) fun.getId();
                }
            }
        }

        return minFunID;
    }


    /**
     * 克隆一个功能树到新的父功能节点下，功能编号中的第一、二位将被替换成传入的城市ID
     *
     * @param oldFunction 原始树的根
     * @param newParentFunction 新的父节点
     * @param roleID long 用户角色
     * @param cityid int 新树所属的城市ID
     * @param user_id long
     * @param user_name String
     * @param org_id long
     * @param org_name String
     * @param request HttpServletRequest
     * @return int 执行结果，=0正常，-1参数有问题，-2创建节点有问题
     */
    public static int copyFunctionTree(Function oldFunction,
                                       Function newParentFunction,
                                       long roleID, int cityid,
                                       long user_id,
                                       String user_name,
                                       long org_id,
                                       String org_name,
                                       HttpServletRequest request) {
        int result = 0;
        if (oldFunction == null || newParentFunction == null || cityid == 0)
            // 参数不对，返回-1
            return -1;
        // The number must have at least 8 characters before it is copied.
        if (oldFunction.getNo() == null || oldFunction.getNo().length() < 8)
            // 旧树的节点号不对，返回-1
            return -1;
        Function tmpNewFunc = new Function();
        // The first two characters of the old number are replaced by the city id, padded to two
        // digits.
        String tmpNewNo = constrFunctionNo(oldFunction.getNo(), cityid);
        tmpNewFunc.setNo(tmpNewNo);
        // The copy sits one layer below the new parent and takes the old orderID. The id is not
        // copied.
        tmpNewFunc.setLayer(newParentFunction.getLayer() + 1);
        tmpNewFunc.setParentID(newParentFunction.getId());
        tmpNewFunc.setCityID(cityid);
        tmpNewFunc.setIpmask(oldFunction.getIpmask());
        tmpNewFunc.setModuleId(oldFunction.getModuleId());
        tmpNewFunc.setMenu(oldFunction.isMenu());
        tmpNewFunc.setName(oldFunction.getName());
        tmpNewFunc.setNewWindow(oldFunction.isNewWindow());
        tmpNewFunc.setNodeID(oldFunction.getNodeID());
        tmpNewFunc.setNote(oldFunction.getNote());
        tmpNewFunc.setOrderID(oldFunction.getOrderID());
        tmpNewFunc.setPermitIP(oldFunction.getPermitIP());
        tmpNewFunc.setUrl(oldFunction.getUrl());
        try {
            // cityid is also passed as the city id for the audit log and the parent hasChild
            // update.
            FunctionManager.createFunction(tmpNewFunc,
                                           roleID,
                                           user_id,
                                           user_name,
                                           org_id,
                                           org_name,
                                           cityid,
                                           request);
        }
        catch (Exception ex) {
            // 创建功能节点不成功，返回-2
            result = -2;
        }

        // 创建子功能节点
        Function tmpOldFunc = null;
        Iterator iter = FunctionManager.getChild(oldFunction);
        // Children are copied recursively under the new node. The first non-zero result stops the
        // loop and is passed up, so a -2 deep in the tree becomes the overall result.
        while (result == 0 && iter != null && iter.hasNext()) {
            tmpOldFunc = (Function) iter.next();
            result = copyFunctionTree(tmpOldFunc, tmpNewFunc, roleID,
                                      cityid,
                                      user_id, user_name,
                                      org_id, org_name, request);
        }

        return result;
    }

    /**
     * 构造新的节点号
     * @param functionNo 原节点号
     * @return 新节点号
     */
    private static String constrFunctionNo(String functionNo, int cityID) {
        // The city id is padded with zeros to at least two digits.
        String tmpCity = "00" + cityID;
        // Only the last two digits are kept: city 7 gives "07", and city 123 gives "23".
        tmpCity = tmpCity.substring(tmpCity.length() - 2);
        // Replaces the first two characters: city 7 with number "12345678" gives "07345678".
        return tmpCity + functionNo.substring(2);
    }

}
