/*
 * Keeps an in-memory list of organisation groups read from the GDTEL_GROUP table and answers tree
 * questions by scanning it: direct children, all descendants, ancestor paths, and lookups by ID,
 * AD_UNID, SAPID or layer. A lazily built singleton fills the list on construction through
 * loadAll. reloadAll either rebuilds the whole list or, given a timestamp, re-reads only the rows
 * that data_action logs as changed. Methods that change groups write through Group's own database
 * methods first, then patch the shared list in place or re-read the affected rows with load.
 * Soft-deleted groups stay in the list with isUse false, and the NoDel variants filter them out.
 * Several walks up the tree treat group ID 1 as the top.
 */
package com.torbedex.admin;

import com.torbedex.ApplicationException;
import com.torbedex.FindableList;
import com.torbedex.Globals;
import com.torbedex.cache.DatabaseCacheManager;
import com.torbedex.database.ConnectionManager;
import com.util.StrUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

import sun.jdbc.rowset.CachedRowSet;

public class GroupManager {
    static Logger logger = Logger.getLogger(GroupManager.class.getName());
    /**
     * Ordering by parentId then orderId means a full load leaves siblings next to each other and
     * in display order within memory.
     */
    private final static String LOAD_GROUPINFO = "SELECT * FROM GDTEL_GROUP ORDER BY parentId,orderId";
    /**
     * Function IDs for one group come back in ascending order, and loadGroupFunction keeps that
     * order in the group's function list.
     */
    private final static String LOAD_FUNCTION_BY_GROUPID = "SELECT functionID FROM Sys_GroupFunc WHERE groupID=? ORDER BY functionID";
    /**
     * Returns each changed record ID once, for rows logged at or after the given time in one
     * table; the time string must match the 'yyyy-mm-dd hh24:mi:ss' pattern given to Oracle's
     * to_date.
     */
    private final static String GET_IDLIST_SQL = "select distinct record_id from data_action where act_time >=to_date(?,'yyyy-mm-dd hh24:mi:ss')  and table_name=?";
    /**
     * Shared cache that every lookup here scans. Probes are built from an ID alone and passed to
     * find/remove, so matching goes by group ID. loadAll swaps in a new list and clears the old
     * one.
     */
    protected static FindableList memory = new FindableList();
    /**
     * Stays null until the first getInstance call; reloadAll sets it back to null so that the next
     * getInstance runs the constructor, and with it loadAll, again.
     */
    protected static GroupManager _instance = null;

    /**
     * Only its groupUserCache is used here, and move clears it after changing a group's parent.
     */
    private static DatabaseCacheManager cacheManager = DatabaseCacheManager.getInstance();

    /**
     * Building the instance fills memory as a side effect, so any SQL failure in loadAll comes out
     * of the constructor as an ApplicationException.
     */
    protected GroupManager() throws ApplicationException {
        loadAll();
    }

    /**
     * Return singleton instance
     *
     * @return
     * @throws ApplicationException
     */
    public static GroupManager getInstance() throws ApplicationException {
        // The first call pays for the full table read. Later calls return the existing instance
        // without touching the database.
        if (_instance == null) {
            _instance = new GroupManager();
        }
        return _instance;
    }

    /**
     * Forces a reload of all groups
     */
    public synchronized static void reloadAll() throws ApplicationException {
        // Dropping the instance before calling getInstance forces a fresh construction, which
        // replaces memory with a complete re-read of the table.
        _instance = null;
        getInstance();
    }

    /**
     * Incremental refresh: collects the IDs of groups logged in data_action since lastTime, then
     * re-reads just those rows, or falls back to a full reload when the ID list is long.
     */
    public synchronized static void reloadAll(String lastTime) throws ApplicationException {
        CachedRowSet crs = null;
        String sql = "";
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            conn = ConnectionManager.getConnection();
            pstmt = conn.prepareStatement(GET_IDLIST_SQL);
            pstmt.setString(1, lastTime);
            // The table name is passed in lower case as the value stored in
            // data_action.table_name.
            pstmt.setString(2, "gdtel_group");
            rs = pstmt.executeQuery();
            crs = new CachedRowSet();
            crs.populate(rs);

            String groupIDList = "";
            StringBuffer sbuf = new StringBuffer();
            // Each ID is prefixed with a comma, so IDs 5 and 12 produce ",5,12" and an empty
            // result produces "".
            while (crs.next()) {
                sbuf.append(",");
                sbuf = sbuf.append(crs.getString("record_id"));
            }
            groupIDList = sbuf.toString();

            // A length above 1 means at least one ID was found. With no changes logged, nothing is
            // reloaded and memory is left as it was.
            if (groupIDList.length() > 1) {
                // The limit is on the length of the text, not on the number of IDs. Under it, the
                // leading comma is stripped (",5,12" becomes "5,12") and only those rows are
                // reloaded; at or above it, the whole table is re-read.
                if (groupIDList.length() < 500) {
                    groupIDList = groupIDList.substring(1);
                    load(groupIDList);
                }
                else {
                    reloadAll();
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            throw new ApplicationException(ex.toString());
        }
        finally {
            if (rs != null) {
                try {
                    rs.close();
                }
                catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            if (crs != null) {
                try {
                    crs.close();
                }
                catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
            if (pstmt != null) {
                try {
                    pstmt.close();
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            if (conn != null) {
                try {
                    conn.close();
                }
                catch (Exception e4) {
                    e4.printStackTrace();
                }
            }
        }
    }
    /**
     * Re-reads the listed rows, then drops each listed group from memory and appends the rows. Re-read
     * groups end up at the end of memory rather than in parentId/orderId order. Children lookups
     * sort by orderID themselves, but getAllChild returns groups in memory order.
     */
    private static synchronized void load(String groupIDList) throws ApplicationException {
        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Group group = null;
        CachedRowSet crs = null;
        System.out.println("GroupIDList:" + groupIDList);

        try {
            // The parsed IDs drive the removal step below. The same comma-separated text goes
            // verbatim into the IN clause, so it must hold only numeric IDs separated by commas.
            int[] groupIDs = StrUtil.toInt(StrUtil.split(groupIDList, ","), 0);

            con = ConnectionManager.getConnection();
            crs = new CachedRowSet();
            System.out.println("SELECT * FROM GDTEL_GROUP where groupID in(" + groupIDList +
                               ") ORDER BY parentId,orderId");
            pstmt = con.prepareStatement("SELECT * FROM GDTEL_GROUP where groupID in(" + groupIDList +
                                         ") ORDER BY parentId,orderId");
            rs = pstmt.executeQuery();
            // The rows are copied into the CachedRowSet, so the loops below read a disconnected
            // copy.
            crs.populate(rs);

            // Every requested ID is removed, including IDs the query no longer returns. A group
            // whose row has gone from the table therefore drops out of memory instead of staying
            // stale.
            for (int i = 0; i < groupIDs.length; i++) {
                group = new Group(groupIDs[i]);

                try {
                    // The probe carries only the ID. A failure to remove one entry is printed and
                    // the loop moves on to the next ID.
                    memory.remove(group);
                }
                catch (Exception ex1) {
                    System.out.println(ex1);
                }
            }

            // Each returned row becomes a new Group object that is appended to memory. Objects
            // held by callers from before the reload are no longer the cached copies.
            while (crs.next()) {
                group = new Group();

                // This column-to-field mapping is repeated in loadAll, so a new column has to be
                // added in both places to be cached the same way.
                group.setId(crs.getInt("groupID"));
                group.setName(crs.getString("GROUP_NAME"));
                group.setSimpleName(crs.getString("SIMPLE_NAME"));
                group.setTypeId(crs.getInt("TYPE_ID"));
                group.setAreaId(crs.getInt("AREA_ID"));
                group.setNo(crs.getString("GROUP_NO"));
                group.setPrincipal(crs.getString("GROUP_PRINCIPAL"));
                group.setFolderSize(crs.getInt("FOLDER_SIZE"));
                group.setDatumAdmin(crs.getInt("DATUM_ADMIN"));
                group.setDispatcher(crs.getInt("dispatcher"));
                group.setOrderID(crs.getDouble("ORDERID"));
                group.setLayer(crs.getInt("GROUP_LAYER"));
                group.setParentID(crs.getInt("PARENTID"));
                group.setHasChild(crs.getBoolean("HASCHILD"));
                group.setNote(crs.getString("NOTE"));
                group.setSapID(crs.getString("SAPID"));
                // The function list starts empty. It is filled only when loadGroupFunction is
                // called for this group.
                group.setFunction(new FindableList());
                group.setArcDept(crs.getBoolean("ISARCDEPT"));
                group.setAddress(StrUtil.toString(crs.getString("ADDRESS")));
                group.setCode(StrUtil.toString(crs.getString("CODE")));
                group.setDutyPhone(StrUtil.toString(crs.getString("DUTY_PHONE")));
                group.setPhsAdmin(crs.getInt("PHS_ADMIN"));
                group.setFax(StrUtil.toString(crs.getString("FAX")));
                group.setHasStandbyFund(crs.getInt("HASSTANDBY_FUND"));
                group.setAd_unid(StrUtil.toString(crs.getString("AD_UNID")));
                group.setIsuse(crs.getBoolean("ISUSE"));
                // A VISIABLE value of 0 marks the group visible; any other value marks it not
                // visible.
                group.setVisiable(crs.getInt("VISIABLE") == 0 ? true : false);

                group.setLinkGroupId(crs.getInt("LINKGROUPID"));
                group.setLinkOrderId(crs.getInt("LINKORDERID"));

                memory.add(group);
            }
        }
        catch (java.sql.SQLException sqlExcep) {
            logger.warn(sqlExcep);
            throw new ApplicationException(sqlExcep.toString());
        }
        catch (Exception ex) {
            System.out.println(ex);
        }
        finally {
            if (rs != null) {
                try {
                    rs.close();
                }
                catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            if (crs != null) {
                try {
                    crs.close();
                }
                catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
            if (pstmt != null) {
                try {
                    pstmt.close();
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (con != null) {
                try {
                    con.close();
                }
                catch (Exception e4) {
                    e4.printStackTrace();
                }
            }
        }
    }


    /**
     * Inserts the row first, then adds the caller's object to memory. Because that object itself
     * becomes the cached entry, later changes to it show up in lookups.
     */
    public static void createGroup(Group group) throws
            SQLException, ApplicationException {
        group.insertIntoDb();
        memory.add(group);
        //if this group has parent, we must update that parent information
        Group parent = getGroup(group.getParentID());
        if (!parent.isHasChild()) {
            parent.setHasChild(true);
            updateGroup(parent);
        }
//        当权限功能打开时选择自动加载功能
        if ("true".equals(Globals.getProperty("groupfunction"))) {
            loadGroupFunction(group);
        }
    }

    /**
     * Writes the group to the database, then syncs memory. If the ID is cached, the caller's
     * object replaces the cached one. If not, the saved row is read back through load.
     */
    public static void updateGroup(Group group) throws SQLException, ApplicationException {

        // The position is looked up before saving, so the branch below depends only on whether the
        // ID was cached before this call.
        int index = memory.find(group); //with ID only
        group.saveToDb();
        if (index >= 0) {
            memory.set(index, group);
//          当权限功能打开时选择自动加载功能
            if ("true".equals(Globals.getProperty("groupfunction"))) {
                loadGroupFunction(group);
            }
        }
        else{
            //内存中未找到，从数据库重新载入该机构
            load( group.getId()+"");
        }
        return;
    }

    public static void deleteGroup(long groupID) throws SQLException,
            ApplicationException {

        // Zero and negative IDs are rejected before any lookup or deletion happens.
        if (!(groupID > 0)) {
            throw new ApplicationException("单位无法删除，出现内部数据错误！");
        }

        Group group = getGroup(groupID);
        Group parent = getGroup(group.getParentID());

        // Deletion is refused while UserManager reports a user count above zero for this group.
        int userNum = UserManager.getInstance().getGroupRecurUserCountNoDel(groupID);
        if (userNum > 0) {
            throw new ApplicationException("不能删除组织机构，该组织机构下面还有用户！");
        }


        // Children are deleted depth-first before their parent, and each recursive call runs the
        // same user check. getChild also returns children that are already soft-deleted.
        Iterator groupIter = getChild(group);
        //delete children
        while (groupIter.hasNext()) {
            deleteGroup( ( (Group) groupIter.next()).getId());
        }

        // After the database delete, the cached entry is kept with isUse set to false instead of
        // being removed; that flag is what the NoDel queries filter on.
        group.deleteFromDb();
        group.setIsuse(false);
        int index = memory.find(group); //with ID only
        if (index >= 0) {
            memory.set(index, group);
        }


        // The parent's hasChild flag is cleared only when no undeleted children remain. Recursion
        // means each level makes this check after its own deletion.
        Iterator brother = getChildNoDel(parent);
        if (!brother.hasNext()) {
            parent.setHasChild(false);
            updateGroup(parent);
        }
    }


    /**
     * Returns an iterator over the children of a particular group.
     *
     * @param group Group
     * @return Iterator  over the children of the specific group.
     */
    public static Iterator getChild(Group group) {
        // Shorthand that passes the group's ID to getChild(long); soft-deleted children are
        // included.
        long groupID = group.getId();
        return getChild(groupID);
    }
    /**
     * Returns an iterator over the undeleted children of a particular group.
     *
     * @param group Group
     * @return Iterator  over the undeleted children of the specific group.
     */
    public static Iterator getChildNoDel(Group group) {
        // Shorthand that passes the group's ID to getChildNoDel(long), which leaves out
        // soft-deleted children.
        long groupID = group.getId();
        return getChildNoDel(groupID);
    }


    private synchronized static void loadAll() throws ApplicationException {
        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        CachedRowSet crs = null;
        // Rows are gathered into a separate list so that, if a SQL error occurs partway, memory
        // still holds its previous full contents.
        FindableList tempMemory = new FindableList();

        try {
            con = ConnectionManager.getConnection();
            crs = new CachedRowSet();
            pstmt = con.prepareStatement(LOAD_GROUPINFO);
            rs = pstmt.executeQuery();
            crs.populate(rs);
            Group group = null;
            while (crs.next()) {
                group = new Group();
                group.setId(crs.getInt("groupID"));
                group.setName(crs.getString("GROUP_NAME"));
                group.setSimpleName(crs.getString("SIMPLE_NAME"));
                group.setTypeId(crs.getInt("TYPE_ID"));
                group.setAreaId(crs.getInt("AREA_ID"));
                group.setNo(crs.getString("GROUP_NO"));
                group.setPrincipal(crs.getString("GROUP_PRINCIPAL"));
                group.setFolderSize(crs.getInt("FOLDER_SIZE"));
                group.setDatumAdmin(crs.getInt("DATUM_ADMIN"));
                group.setDispatcher(crs.getInt("dispatcher"));
                group.setOrderID(crs.getDouble("ORDERID"));
                group.setLayer(crs.getInt("GROUP_LAYER"));
                group.setParentID(crs.getInt("PARENTID"));
                group.setHasChild(crs.getBoolean("HASCHILD"));
                group.setNote(crs.getString("NOTE"));
                group.setSapID(crs.getString("SAPID"));
                group.setFunction(new FindableList());
                group.setArcDept(crs.getBoolean("ISARCDEPT"));
                group.setAddress(StrUtil.toString(crs.getString("ADDRESS")));

                group.setCode(StrUtil.toString(crs.getString("CODE")));
                group.setDutyPhone(StrUtil.toString(crs.getString("DUTY_PHONE")));
                group.setPhsAdmin(crs.getInt("PHS_ADMIN"));
                group.setFax(StrUtil.toString(crs.getString("FAX")));
                group.setHasStandbyFund(crs.getInt("HASSTANDBY_FUND"));
                group.setAd_unid(StrUtil.toString(crs.getString("AD_UNID")));

                group.setIsuse(crs.getBoolean("ISUSE"));
                group.setVisiable(crs.getInt("VISIABLE") == 0 ? true : false);

                group.setLinkGroupId(crs.getInt("LINKGROUPID"));
                group.setLinkOrderId(crs.getInt("LINKORDERID"));

                tempMemory.add(group);
            }
            // The old list is cleared before it is replaced, so a caller still holding it from
            // getMemory sees an empty list rather than stale groups.
            if (memory != null) {
                memory.clear();
            }
            memory = tempMemory;
        }
        catch (SQLException sqlExcep) {
            logger.warn(sqlExcep);
            throw new ApplicationException(sqlExcep.toString());
        }
        finally {
            if (rs != null) {
                try {
                    rs.close();
                }
                catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            if (crs != null) {
                try {
                    crs.close();
                }
                catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
            if (pstmt != null) {
                try {
                    pstmt.close();
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (con != null) {
                try {
                    con.close();
                }
                catch (Exception e4) {
                    e4.printStackTrace();
                }
            }
        }
    }
    /**
     * Returns the group corresponding to the given AD_UNID which is a unique identification code
     * for every group in GDTEL.
     * @param unid String the given AD_UNID.
     * @return Group the group corresponding to the given AD_UNID.
     */
    public synchronized static Group getADGroup(String unid) {
        // Linear scan in memory order that returns the first group whose AD_UNID equals the
        // argument exactly. Soft-deleted groups can match. A null argument or no match gives null.
        Group group = null;

        if (unid == null) {
            return null;
        }

         for (int i = 0; i < memory.size(); i++) {
             if (StrUtil.toString( ( (Group) memory.get(i)).getAd_unid()).equals(unid)) {
                 group = (Group) memory.get(i);
                 break;
             }
        }
        return group;
    }

    /**
     * Returns the specific group corresponding to the given group id
     *
     * @param groupID long the given group id.
     * @return Group  the group corresponding to the given group id.
     */
    public synchronized static Group getGroup(long groupID) {

        // The probe holds only the ID, so find locates the cached entry with that ID. Soft-deleted
        // groups are returned too. An unknown ID gives null, which many callers here dereference
        // straight away.
        Group group = new Group(groupID);
        int index = memory.find(group);
        if (index >= 0) {
            return (Group) memory.get(index);
        }
        return null;
    }

    /**
     * Returns the specific group corresponding to the given sapID.
     *
     * @param sapID String the given sapID.
     * @return Group  the group corresponding to the given sapID.
     */
    public synchronized static Group getGroup(String sapID) {

        // Same linear first-match scan as getADGroup, comparing SAPID; null input or no match
        // gives null.
        Group group = null;
        if (sapID == null)
            return null;
        for (int i = 0; i < memory.size(); i++) {
            if (StrUtil.toString(((Group)memory.get(i)).getSapID()).equals(sapID)) {
                group = (Group) memory.get(i);
                break;
            }
        }
        return group;
    }

    /**
     * Returns the parent of the given group.
     *
     * @param group Group
     * @return Group
     */
    public static Group getParent(Group group) {
        // Returns null when the parent ID is not in memory, which is how the path walks below
        // notice they have passed the top.
        return getGroup(group.getParentID());
    }

    /**
     * Returns an <code>Iterator</code> of <code>Group</code> objects,
     * where the first member is the given ancestor, and the last is
     * the group specified by <code>childGroupID</code>. For example, if
     * ICS is only top level group, and the following tree exists:
     *
     * ICS
     * +--SSMS
     *    +--SMS201
     *    +--SMS202
     *
     * Calling this method with an ancestorGroupID of 1 (ICS) and an
     * childGroupID of SMS201 returns an Iterator containing ICS, SSMS and SMS201.
     *
     * @param ancestorGroupID the id of the group on the iterator where the
     * path should start
     * @param childGroupID the id of the group on the iterator where the
     * path should end
     * @return an <code>Iterator</code> containing the path, an empty Iterator
     * if the child group does not exist.
     */
    public static Iterator getParentToChildPath(long ancestorGroupID,
                                                long childGroupID) {
        // Walks up from the child, inserting each ancestor at the front. For ancestor 1 and child
        // 7 with parents 7→3→1: [7], then [3,7], then [1,3,7], and the loop stops because the last
        // group has ID 1. If the ancestor is not on the chain, the walk goes on until getParent
        // returns null, yielding the full chain up to the top.
        ArrayList path = new ArrayList();
        Group group = GroupManager.getGroup(childGroupID);

        //if the input groupID is a valid group
        if(group == null){
            return path.iterator();
        }

        path.add(group);
        while (ancestorGroupID != group.getId()) {
            group = GroupManager.getParent(group);
            if (group == null) {
                break;
            }
            path.add(0, group);
        }
        return path.iterator();
    }
    /**
     * Same as getParentToChildPath, but the path stops at the first
     * deleted ancestor.
     *
     * @param ancestorGroupID the id of the group on the iterator where the
     * path should start
     * @param childGroupID the id of the group on the iterator where the
     * path should end
     * @return an <code>Iterator</code> containing the path, an empty Iterator
     * if the child group does not exist.
     */
    public static Iterator getParentToChildPathNoDel(long ancestorGroupID,
                                                long childGroupID) {
        ArrayList path = new ArrayList();
        Group group = GroupManager.getGroup(childGroupID);

        //if the input groupID is a valid group
        if(group == null){
            return path.iterator();
        }

        path.add(group);
        while (ancestorGroupID != group.getId()) {
            group = GroupManager.getParent(group);
            // Only ancestors are checked for isUse. A deleted child still starts the path, while
            // the first deleted ancestor and everything above it are left out.
            if (group == null || !group.isUse()) {
                break;
            }
            path.add(0, group);
        }
        return path.iterator();
    }


    /*
     Returns an <code>Iterator</code> of the direct children of a group, sorted by orderID

     @ param groupID long the id of the specified group
     @ return an <code>Iterator</code> containing the children of a group
     */
    public synchronized static Iterator getChild(long groupID) {
        // Builds the list by insertion sort on orderID. For memory order 3,1,2 the list goes [3],
        // then [1,3] since 1<3, then [1,2,3] since 2 is not below 1 but is below 3. Because the
        // test is strict, equal orderIDs keep their memory order. Soft-deleted children are
        // included.
        int i = 0;
        FindableList groups = new FindableList();
        for (; i < memory.size(); i++) {
            Group group = (Group) memory.get(i);
            if (group.getParentID() == groupID) {
                boolean isAdd = false;
                if (groups.size() != 0) {//按orderID插入到合适位置
                    for (int j = 0; j < groups.size(); j++) {
                        if (group.getOrderID() < ( (Group) groups.get(j)).getOrderID()) {
                            groups.add(j, group);
                            isAdd = true;
                            break;
                        }
                    }
                    if (!isAdd) {
                        groups.add(group);
                    }
                }
                else {//第一个子机构
                    // The first match goes in without comparison. The continue only ends this pass
                    // early, as nothing follows it in the loop body.
                    groups.add(memory.get(i));
                    continue;
                }
            }
        }
        return groups.iterator();
    }
    /**
     Returns an <code>Iterator</code> of the undeleted direct children of a group, sorted by orderID

     @ param groupID long the id of the specified group
     @ return an <code>Iterator</code> containing the undeleted children of a group
     */
    public synchronized static Iterator getChildNoDel(long groupID) {
        // Same orderID insertion sort as getChild(long), restricted to children whose isUse flag
        // is true.
        int i = 0;
        FindableList groups = new FindableList();
        for (; i < memory.size(); i++) {
            Group group = (Group) memory.get(i);
            if (group.getParentID() == groupID && group.isUse()) {
                boolean isAdd = false;
                if (groups.size() != 0) {//按orderID插入到合适位置
                    for (int j = 0; j < groups.size(); j++) {
                        if (group.getOrderID() < ( (Group) groups.get(j)).getOrderID()) {
                            groups.add(j, group);
                            isAdd = true;
                            break;
                        }
                    }
                    if (!isAdd) {
                        groups.add(group);
                    }
                }
                else {//第一个子机构
                    groups.add(memory.get(i));
                    continue;
                }
            }
        }
        return groups.iterator();
    }

    /**
     * 获得指定组织机构未删除的可视子机构，以及以其为兼管机构的未删除机构
     * @param groupID long
     * @return Iterator
     */
    public synchronized static Iterator getChildNoDelAndLinkedGroup(long groupID){
        // Returns two runs in sequence: first the undeleted, visible direct children sorted by
        // orderID, then every undeleted group whose LINKGROUPID equals groupID, sorted by
        // LinkedGroupComparator.
        int i = 0;

//        groups存放管理组
        List groups = new ArrayList();
        for (; i < memory.size(); i++) {
            Group group = (Group) memory.get(i);
//        遍历机构（排除已经删除的、不可视的机构）
            if (group.getParentID() == groupID &&
                group.isUse() && group.isVisiable()) {
                boolean isAdd = false;
                if (groups.size() != 0) {
//                按orderID从小到大排序
                    for (int j = 0; j < groups.size(); j++) {
                        if (group.getOrderID() < ( (Group) groups.get(j)).getOrderID()) {
                            groups.add(j, group);
                            isAdd = true;
                            break;
                        }
                    }
                    if (!isAdd) {
                        groups.add(group);
                    }
                }
                else {//第一个子机构
                    groups.add(memory.get(i));
                    continue;
                }
            }
        }

//        linkedGroups存放兼管组
        List linkedGroups = new ArrayList();
        // The linked pass does not check visibility or parentage. A group that is a visible
        // undeleted child and is also linked to groupID appears in both runs.
        for (i=0; i < memory.size(); i++) {
            Group group = (Group) memory.get(i);
//        遍历机构（排除已经删除的、非兼管机构）
            if (group.getLinkGroupId() == groupID && group.isUse()) {
            linkedGroups.add(group);
            }
        }
//        用LinkedGroupComparator对兼管组排序
        Collections.sort(linkedGroups, new LinkedGroupComparator());
        groups.addAll(linkedGroups);
        return groups.iterator();

    }

    /**
     * Returns the number of child for a group.
     *
     * @param groupID long
     * @return int
     */
    public synchronized static int getChildNumber(long groupID) {
        // Counts every direct child in memory, including soft-deleted ones; an unknown ID gives 0.
        int childNum = 0;
        int i = 0;
        for (; i < memory.size(); i++) {
            if (((Group) memory.get(i)).getParentID() == groupID) {
                childNum++;
            }
        }
        return childNum;
    }

    /**
     * Get the layer (level) of a specific group.
     *
     * @param groupID long
     * @return int
     */
    public static int getLayer(long groupID) {
        // The group must be in memory, because the lookup result is used without a null check.
        Group group = getGroup(groupID);
        return group.getLayer();
    }

    /**
     * Load a group's function.
     *
     * @param group Group
     */
    public static void loadGroupFunction(Group group) throws ApplicationException {
        // Reads this group's function IDs, turns each into an object through
        // FunctionManager.getFunction, and only then replaces the group's function list. A SQL
        // error partway therefore leaves the previous list in place. Only the object passed in is
        // updated.
        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            con = ConnectionManager.getConnection();
            pstmt = con.prepareStatement(LOAD_FUNCTION_BY_GROUPID);
            pstmt.setLong(1, group.getId());
            rs = pstmt.executeQuery();
            FindableList functionMemory = new FindableList();
            while (rs.next()) {
                functionMemory.add(FunctionManager.
                                   getFunction(rs.getInt(1)));
            }
            group.setFunction(functionMemory);
        }
        catch (SQLException sqlExcep) {
            sqlExcep.printStackTrace();
            throw new ApplicationException(sqlExcep.toString());
        }
        finally {
            if (rs != null) {
                try {
                    rs.close();
                }
                catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            if (pstmt != null) {
                try {
                    pstmt.close();
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (con != null) {
                try {
                    con.close();
                }
                catch (Exception e4) {
                    e4.printStackTrace();
                }
            }
        }
    }

    /**
     * 判断parentID是否为sonID的祖先结点
     * @param parentID long
     * @param sonID long
     * @return boolean
     */
    public static boolean isParentSon(long parentID, long sonID) {
//   如果父结点是绝对有效的顶结点
        if (parentID == 1) {
            return true;
        }
//    如果子结点是绝对无效的结点，返回无效
        if (sonID == 1) {
            return false;
        }

        long groupID;
        groupID = getGroup(sonID).getParentID();
        while (groupID != parentID && groupID != 1) {
            groupID = getGroup(groupID).getParentID();
        }
//    如果，没有遍历到tree的顶结点，返回有效
        return (groupID == parentID);
    }

    /**
     * Returns an iterator over all the groups in GDTEL which have tree/parent-child
     * relationship to the given group.
     *
     * @param groupID long the given group id.
     * @return Iterator an iterator over all the groups which have tree/parent-
     * children relationship to the given group.
     */
    public static Iterator allChild(long groupID) {
        // Iterator form of getAllChild, so it carries the same memory order and hasChild rules.
        return getAllChild(groupID).iterator();
    }
    /**
     * Returns an iterator over all the undeleted groups in GDTEL which have tree/parent-child
     * relationship to the given group.
     *
     * @param groupID long the given group id.
     * @return Iterator an iterator over all the undeleted groups which have tree/parent-
     * children relationship to the given group.
     */
    public static Iterator allChildNoDel(long groupID) {
        // Iterator form of getAllChildNoDel.
        return getAllChildNoDel(groupID).iterator();
    }

    /**
     * 获取树的所有子结点之间的关系，并存储关系，如根操作员维护机构时，需要获取所有指定机构的
     * 子集
     * @param groupID long
     * @return FindableList
     */
    public synchronized static FindableList getAllChild(long groupID) {
        // Depth-first walk in memory order, where each child is followed straight away by its own
        // descendants. The walk goes deeper only into groups whose hasChild flag is set, so the
        // children of a group whose flag is false are left out. Soft-deleted groups are included.
        FindableList groups = new FindableList();
        int i = 0;
        for (; i < memory.size(); i++) {
            Group group = (Group) memory.get(i);
            if (group.getParentID() == groupID) {
                groups.add(group);
                if (group.isHasChild()) {
                    groups.addAll(getAllChild(group.getId()));
                }

            }

        }

        return groups;
    }

    /**
     * 除去已删除结点获取树的所有子结点之间的关系，并存储关系，如根操作员维护机构时，需要获取所有指定机构的
     * 子集
     * @param groupID long
     * @return FindableList
     */
    public synchronized static FindableList getAllChildNoDel(long groupID) {
        FindableList groups = new FindableList();
        int i = 0;
        for (; i < memory.size(); i++) {
            Group group = (Group) memory.get(i);
            // A soft-deleted group is skipped along with its whole subtree, because the walk never
            // recurses into it.
            if (group.getParentID() == groupID && group.isUse()) {
                groups.add(group);
                if (group.isHasChild()) {
                    groups.addAll(getAllChildNoDel(group.getId()));
                }

            }

        }

        return groups;
    }

    /**
     * 得到层次的名字
     * @param layer int
     * @return String
     */
    public static String getLayerName(int layer) {
        // The array has nine entries, so only layers 0 to 8 are valid; any other value throws
        // ArrayIndexOutOfBoundsException. Layers 5 to 8 map to an empty string.
        String[] layerName = {"省", "电信分公司/部门", "部门", "班组", "班组", "", "", "", ""};
        return layerName[layer];
    }

    /**
     * Returns the live shared list itself, so changes made through it change the cache directly. A
     * later loadAll clears this list and caches a different one.
     */
    public static List getMemory() {
        return memory;
    }

    /**
     * 上下交换单位的排列顺序
     * @param group Group
     * @param index int
     * @throws ApplicationException
     */
    public static void swapOrder(Group group, int index) throws ApplicationException {
        // Skips index undeleted siblings and takes the one at 0-based position index; with index
        // 2, two entries are skipped and the third is returned. index must be below the number of
        // undeleted siblings, or next throws NoSuchElementException.
        Iterator brother = getChildNoDel(group.getParentID());

        // For a group with orderID 1 and index 2, swapIndex is 1: the group takes orderID 2 and
        // the sibling at position 2 takes orderID 1.
        int swapIndex = group.getOrderID() < index ? index - 1 : index + 1;

        int i = 0;
        while (brother.hasNext() && i++ < index) {
            brother.next();
        }
        //将交换的单位找出来，修改orderID后更新数据库
        Group swap = (Group) brother.next();
        group.setOrderID(index);
        swap.setOrderID(swapIndex);

        boolean abortTransaction = false;
        Connection conn = null;
        // Both rows are saved on one transaction connection. A SQL failure sets the abort flag, so
        // closeTransactionConnection is told to undo both writes together.
        try {
            conn = ConnectionManager.getTransactionConnection();
            swap.saveToDb(conn);
            group.saveToDb(conn);
        }
        catch (SQLException sqle) {
            logger.warn(sqle);
            abortTransaction = true;
            throw new ApplicationException("交换单位顺序失败！", sqle);
        }
        finally {
            ConnectionManager.closeTransactionConnection(conn, abortTransaction);
        }

        // Only the moved group's row is re-read, since the sibling's cached object was changed in
        // place.
        load( group.getId()+"");
    }
    /**
     * 上下交换单位的排列顺序
     * @param group Group
     * @param strOperate String
     * @throws ApplicationException
     */
    public static void swapOrder(Group group, String strOperate) throws ApplicationException{
        // Gives the group a new orderID between two neighbouring undeleted siblings, so it moves
        // one place up or down without renumbering the others.
        Iterator brother = getChildNoDel(group.getParentID());

        List listGroup = new ArrayList();
        while (brother.hasNext()) {
            listGroup.add(brother.next());
        }

        Group swap = null;
        int no = 0;
        // Finds the group's 0-based position among its undeleted siblings. After the break, swap
        // is the cached entry with the same ID as group.
        for (int i=0; i<listGroup.size(); i++) {
            swap = (Group)listGroup.get(i);
            if (swap.getId() == group.getId()) {
               no = i;
               break;
            }
        }

        double dOrderID = 0;
        if ("up".equalsIgnoreCase(strOperate)){
            if (no == 0) return;
            // Second place moving up: one below the first orderID puts it in front. For example, a
            // first orderID of 1 gives 0.
            if (no == 1) {
               dOrderID = ((Group)listGroup.get(0)).getOrderID() - 1;
            }
            else{
               // Midpoint of the two entries above the group. With orderIDs 1, 2, 3 and the group
               // at position 2, (1+2)/2 = 1.5 places it between the first two.
               dOrderID = ((Group)listGroup.get(no-2)).getOrderID() + ((Group)listGroup.get(no-1)).getOrderID();
               dOrderID = dOrderID / 2.0;
            }
        }
        else if ("down".equalsIgnoreCase(strOperate)){
            // A group already last does not move down. When it is second to last, last orderID + 1
            // places it after the final sibling.
            if (no == listGroup.size() - 1) return;
            if (no == listGroup.size() - 2){
                dOrderID = ((Group) listGroup.get(listGroup.size() - 1)).
                        getOrderID() + 1;
            }
            else {
                // Midpoint of the next two entries. With orderIDs 1, 2, 3 and the group at
                // position 0, (2+3)/2 = 2.5 places it between the second and third.
                dOrderID = ((Group)listGroup.get(no+2)).getOrderID() + ((Group)listGroup.get(no+1)).getOrderID();
                dOrderID = dOrderID / 2.0;
            }
        }

        // swap and group carry the same ID here, so both assignments give that one group the new
        // orderID, in the cached object and in the caller's object. An operation other than up or
        // down leaves dOrderID at 0, and that value is saved.
        swap.setOrderID(dOrderID);
        group.setOrderID(dOrderID);

     // 存数据库
        boolean abortTransaction = false;
        Connection conn = null;
        try {
          conn = ConnectionManager.getTransactionConnection();
          swap.saveToDb(conn);
          group.saveToDb(conn);
        }
        catch (SQLException sqle) {
          logger.warn(sqle);
          abortTransaction = true;
          throw new ApplicationException("交换单位顺序失败！", sqle);
        }
        finally {
          ConnectionManager.closeTransactionConnection(conn, abortTransaction);
        }

        // 放到内存中
        load( group.getId()+"" );
    }
    /**
     * Get the largest order id of the undeleted children of a given group.
     * @param groupId long
     * @return double
     */
    private static double getMaxOrderId(long groupId) {
        // Returns -1 when there are no undeleted children, so a group moved into an empty parent
        // gets orderID 0.
        Iterator fellow = getChildNoDel(groupId);
        double orderId = -1;
        while (fellow.hasNext()) {
            Group group = (Group) fellow.next();
            if (group.getOrderID() > orderId) {
                orderId = group.getOrderID();
            }
        }
        return orderId;
    }

    public static void move(long groupId, long destParentId) throws
            ApplicationException {
        boolean abortTransaction = false;
        Connection conn = null;

        // Moving a group under itself is rejected first, because isParentSon alone returns false
        // for equal IDs.
        if (groupId == destParentId) {
            throw new ApplicationException("移动到的目的单位不能是自己！");
        }
        // Rejects moving a group beneath one of its own descendants. Since isParentSon returns
        // true whenever the first ID is 1, group 1 can never be moved.
        if (isParentSon(groupId, destParentId)) {
            throw new ApplicationException("移动到的目的单位不能是自己的下级单位！");
        }

        try {
            conn = ConnectionManager.getTransactionConnection();
            // These are the cached objects, so every change below is visible in memory before the
            // transaction commits.
            Group group = GroupManager.getGroup(groupId);
            Group destGroup = GroupManager.getGroup(destParentId);

            Group srcGroup = GroupManager.getGroup(group.getParentID());

            // The group goes to the end of the destination's undeleted children. Existing orderIDs
            // 0 and 2.5 give it 3.5.
            group.setOrderID(getMaxOrderId(destParentId) + 1);
            // The parent ID has to change before updateGroupLayer runs, because the layer is
            // computed from the new parent's layer.
            group.setParentID(destParentId);
            updateGroupLayer(group, conn);
            if (!destGroup.isHasChild()) {
                destGroup.setHasChild(true);
            }

            FindableList fellow = new FindableList();
            int i = 0;
            // The moved group already has its new parent ID, so it is not counted. Soft-deleted
            // siblings do count, which keeps hasChild true while any of them remain.
            for (; i < GroupManager.memory.size(); i++) {
                if ( ( (Group) GroupManager.memory.get(i)).getParentID() ==
                    srcGroup.getId()) {
                    fellow.add(GroupManager.memory.get(i));
                }
            }
            if (fellow.size() == 0) {
                srcGroup.setHasChild(false);
            }

            // All three rows are saved on the same transaction, together with the layer updates
            // already written by updateGroupLayer.
            group.saveToDb(conn);
            destGroup.saveToDb(conn);
            srcGroup.saveToDb(conn);

            cacheManager.groupUserCache.clear(); //清空groupUserCache

        }
        catch (SQLException sqle) {
            logger.warn(sqle);
            abortTransaction = true;
            throw new ApplicationException("更新单位的上级关系失败！", sqle);
        }
        finally {
            ConnectionManager.closeTransactionConnection(conn, abortTransaction);
            // After a rollback the whole cache is re-read from the committed rows; otherwise the
            // cached copy of the moved group is re-read from the committed row.
            if (abortTransaction) {
                loadAll();
            }
            else {
                load( groupId+"");
            }
        }
    }

    private static void updateGroupLayer(Group group, Connection conn) throws
            SQLException {
        // The layer is one more than the parent's, and the change cascades down. A parent at layer
        // 2 gives this group layer 3 and its children layer 4. Soft-deleted descendants are
        // updated as well, and each row is saved on the caller's connection.
        group.setLayer(getParent(group).getLayer() + 1);
        group.saveToDb(conn);

        Iterator fellow = getChild(group);
        while (fellow.hasNext()) {
            updateGroupLayer( (Group) fellow.next(), conn);
        }
    }


    //便利函数，按二级至一级的顺序输出完整机构名称
    public static String getFullName(Group group) {
        // Prepends each ancestor's name with "-" until it reaches a group whose parent ID is 1 or
        // lower. For the chain A(parent 1) → B → C it returns "A-B-C". Any exception is swallowed
        // and the name built so far is returned.
        String fullName = "";
        try {
            fullName = group.getName();
            while (group.getParentID() > 1) {
                group = getGroup(group.getParentID());
                fullName = group.getName() + "-" + fullName;
            }
        }
        catch (Exception ex) {}

        return fullName;
    }

    //便利函数，按三级至二级的顺序输出完整部门机构名称
    public static String getDomFullName(long groupID) {
        // Prepends ancestors at layer 2 or deeper with "/", returning as soon as an ancestor at
        // layer 1 or 0 is reached. For C(layer 3) under B(layer 2) under A(layer 1) this gives
        // "B/C". An unknown ID makes the first getName throw, which is caught, and "" is returned.
        String fullName = "";
        Group group = getGroup(groupID);
        try {
            fullName = group.getName();
            while (group.getParentID() > 2) {
                group = getGroup(group.getParentID());
                if (group.getLayer() > 1)fullName = group.getName() + "/" +
                        fullName;
                else{
                    return fullName;
                }
            }
        }
        catch (Exception ex) {}

        return fullName;
    }

    /**返回一个group的二级机构
     * @param groupID long
     * @return group
     */
    public static Group getL2Group(long groupID){
         Group group=null;
         try {
        // Makes sure memory has been loaded before the walk up. Any exception, including an
        // unknown ID or a missing ancestor, is printed and null is returned.
        getInstance();
           group=getGroup(groupID);
        // Stops at the first group at layer 1 or 0, which is the group itself when it is already
        // at that level.
        while(group.getLayer()>1 ){
            groupID=group.getParentID();
           group=getGroup(groupID);
        }
         }
         catch (Exception ex ) {ex.printStackTrace();}

        return group;
    }
    /**
     * 得到一个单位的所属二级部门
     * @param groupID long
     * @return Group
     */
    public static Group getDept(long groupID) {
        Group deptGroup = getGroup(groupID);

        // Walks up until it reaches layer 2 or higher in the tree. Every ancestor on the way must
        // be in memory.
        while (deptGroup.getLayer() > 2) {
            try {
                deptGroup = getGroup(deptGroup.getParentID());
            }
            catch (Exception ex) {}
        }
        return deptGroup;
    }

    /**
     * 计算单位的编号来确定单位的顺序
     * @param groupID long
     * @return double
     */
    public static double getGroupSerialNUm(long groupID) {
        double serialNum = 0;
        Group group = getGroup(groupID);

        try {
            // Adds each group's weighted orderID while walking up to layer 0. A layer-3 group with
            // orderID 4, under a layer-2 parent with orderID 2 and a layer-1 grandparent with
            // orderID 1, gives 4000 + 200000 + 10000000 = 10204000.
            while (group.getLayer() > 0) {
                switch (group.getLayer()) {
                    case 1:
                        serialNum += (group.getOrderID() * 10000000);
                        break;
                    case 2:
                        serialNum += (group.getOrderID() * 100000);
                        break;
                    case 3:
                        serialNum += (group.getOrderID() * 1000);
                        break;
                    case 4:
                        serialNum += (group.getOrderID() + 1);
                        break;
                    // A layer above 4 resets the running total to 0 at that step, but the walk
                    // goes on, so its ancestors still add their shares.
                    default:
                        serialNum = 0;
                } //end switch
                group = getGroup(group.getParentID());
            } //end while
        }
        catch (Exception ex) {}

        return serialNum;
    }

    /**
     * 得到节点属于的归档部门
     * @param groupID long
     * @return long
     */
    public static long getArcDeptID(long groupID) {
        long arcDeptID = 0; //默认是无归档部门
        Group group = null;
        Group parentGroup = null;

        try {
            group = getGroup(groupID);
            parentGroup = group;

            // Stops at the first group, itself included, that is flagged as an archive department,
            // or at layer 0. A top group is returned even if it is not flagged. 0 comes back only
            // when the lookup fails, for example with an unknown ID.
            while ( (parentGroup.getLayer() > 0) && !(parentGroup.isArcDept())) {
                parentGroup = getParent(parentGroup);
            }
            arcDeptID = parentGroup.getId();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        return arcDeptID;
    }

    /**
     * 返回已删除机构的总量
     * @return int
     */
    public static int getSoftDelGroupCount() {
        // Counts rows with ISUSE=0 in the database rather than in memory. Any error is printed and
        // 0 is returned.
        int intResult = 0;
        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            con = ConnectionManager.getConnection();
            pstmt = con.prepareStatement(GET_SOFTDELGROUP_COUNT);
            rs = pstmt.executeQuery();
            while (rs.next()) {
                intResult = rs.getInt(1);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (rs != null) {
                try {
                    rs.close();
                }
                catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            if (pstmt != null) {
                try {
                    pstmt.close();
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            if (con != null) {
                try {
                    con.close();
                }
                catch (Exception e4) {
                    e4.printStackTrace();
                }
            }
        }
        return intResult;
    }
    /**
     * As a compile-time constant, it can be declared after the method that uses it.
     */
    private static final String GET_SOFTDELGROUP_COUNT = "SELECT COUNT(*) FROM GDTEL_GROUP WHERE ISUSE=0";

    /**
     * Builds an ORDER BY fragment. After trimming, the direction must be empty, ASC or DESC, in
     * any case. The column must match, ignoring case, a name that the table's metadata reports,
     * read from a query that returns no rows. For column "group_name" and direction "desc", the
     * result is the column name as spelled by the metadata followed by " desc". A null or
     * unmatched column throws SQLException.
     */
    private static String getOrderBy(Connection con, String column, String direction) throws SQLException {
        String dir = direction == null ? "" : direction.trim();
        if (!(dir.length() == 0 || "ASC".equalsIgnoreCase(dir) || "DESC".equalsIgnoreCase(dir))) {
            throw new SQLException("Invalid sort direction: " + direction);
        }
        String col = column == null ? "" : column.trim();
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = con.prepareStatement("SELECT * FROM GDTEL_GROUP WHERE 1=0");
            rs = ps.executeQuery();
            ResultSetMetaData md = rs.getMetaData();
            for (int i = 1; i <= md.getColumnCount(); i++) {
                if (md.getColumnName(i).equalsIgnoreCase(col)) {
                    return md.getColumnName(i) + " " + dir;
                }
            }
        }
        finally {
            if (rs != null) {
                rs.close();
            }
            if (ps != null) {
                ps.close();
            }
        }
        throw new SQLException("Invalid sort column: " + column);
    }
    /**
     * 返回指定页的已删除机构，按strOrderValue和strOrder排序
     * @param intPageSize int
     * @param intSize int
     * @param intPageIndex int
     * @param strOrderValue String
     * @param strOrder String
     * @return List
     */
    public static List getAllSoftDelGroupByPage(int intPageSize, int intSize,
                                                int intPageIndex,
                                                String strOrderValue,
                                                String strOrder) {
        List listResult = new ArrayList();
        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            con = ConnectionManager.getConnection();
            // Rounds the page count up: 45 rows at 10 per page gives 5 pages. intPageSize must be
            // positive, because zero throws ArithmeticException, which is not caught here.
            int totalPage = (intSize + intPageSize - 1) / intPageSize;
            // A page past the end is clamped to the last page. Page 7 of 5 becomes page 5, giving
            // minRow 40 and maxRow 50, so rows 41 to 50 are returned. With intSize 0, the page
            // becomes 0 and no rows come back.
            if (intPageIndex > totalPage) {
                intPageIndex = totalPage;
            }
            int minRow = 0;
            int maxRow = 0;
            minRow = (intPageIndex - 1) * intPageSize;
            maxRow = minRow + intPageSize;
            String sql = "SELECT * FROM GDTEL_GROUP WHERE ISUSE=0 ORDER BY " +
                    getOrderBy(con, strOrderValue, strOrder);
            String strSQL = "";
            // The inner query sorts the rows, the middle one keeps Oracle rownum up to maxRow, and
            // the outer one drops rows numbered minRow or less.
            strSQL = strSQL + "SELECT * FROM ( SELECT A.*, rownum r FROM (" + sql +
                    ") A where rownum <= ?) B WHERE r > ?";
            pstmt = con.prepareStatement(strSQL);
            pstmt.setInt(1, maxRow);
            pstmt.setInt(2, minRow);
            rs = pstmt.executeQuery();
            while (rs.next()) {
                // Only the name and type are filled in on the returned groups; every other field
                // is left at its default.
                Group group = new Group();
                group.setName(rs.getString("GROUP_NAME"));
                group.setTypeId(rs.getInt("TYPE_ID"));
                listResult.add(group);
            }
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
        finally {
            if (rs != null) {
                try {
                    rs.close();
                }
                catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            if (pstmt != null) {
                try {
                    pstmt.close();
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            if (con != null) {
                try {
                    con.close();
                }
                catch (Exception e4) {
                    e4.printStackTrace();
                }
            }
        }
        return listResult;
    }
    /**
     * 返回名称包含strSearchValue的已删除机构的指定页
     * @param intPageSize int
     * @param intSize int
     * @param intPageIndex int
     * @param strOrderValue String
     * @param strOrder String
     * @param strSearchValue String
     * @return List
     */

    public static List getAllSoftDelGroupByPage(int intPageSize, int intSize,
                                                int intPageIndex,
                                                String strOrderValue,
                                                String strOrder,
                                                String strSearchValue) {
        // Same paging as the other overload, restricted to soft-deleted groups whose name contains
        // the search text.
        List listResult = new ArrayList();
        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            con = ConnectionManager.getConnection();
            int totalPage = (intSize + intPageSize - 1) / intPageSize;
            if (intPageIndex > totalPage) {
                intPageIndex = totalPage;
            }
            int minRow = 0;
            int maxRow = 0;
            minRow = (intPageIndex - 1) * intPageSize;
            maxRow = minRow + intPageSize;
            String sql = "SELECT * FROM GDTEL_GROUP WHERE ISUSE=0 AND GROUP_NAME LIKE ?" +
                    " ORDER BY " +
                    getOrderBy(con, strOrderValue, strOrder);
            String strSQL = "";
            strSQL = strSQL + "SELECT * FROM ( SELECT A.*, rownum r FROM (" + sql +
                    ") A where rownum <= ?) B WHERE r > ?";
            pstmt = con.prepareStatement(strSQL);
            // The bind order follows the placeholders: the search pattern first, then maxRow and
            // minRow. A null search value turns into "%null%", and % or _ inside the value act as
            // LIKE wildcards.
            pstmt.setString(1, "%" + strSearchValue + "%");
            pstmt.setInt(2, maxRow);
            pstmt.setInt(3, minRow);
            rs = pstmt.executeQuery();
            while (rs.next()) {
                Group group = new Group();
                group.setName(rs.getString("GROUP_NAME"));
                group.setTypeId(rs.getInt("TYPE_ID"));
                listResult.add(group);
            }
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
        finally {
            if (rs != null) {
                try {
                    rs.close();
                }
                catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            if (pstmt != null) {
                try {
                    pstmt.close();
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            if (con != null) {
                try {
                    con.close();
                }
                catch (Exception e4) {
                    e4.printStackTrace();
                }
            }
        }
        return listResult;
    }
}
