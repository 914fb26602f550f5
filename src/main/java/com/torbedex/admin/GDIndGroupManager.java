/*
 * Keeps an in-memory tree of the group rows from GDIND_GROUP, linked by parent id, and answers
 * lookups, child lists, ancestor paths, display names and serial numbers from it. Writes (create,
 * update, delete, move, reorder) go to the database through the group objects and then either
 * patch the shared static list or rebuild it with loadAll. reloadAll(String) refreshes only the
 * rows that the data_action log records as changed since a given time. The list starts empty and
 * is first filled when getInstance constructs the singleton, so the static lookups see data only
 * after that call.
 */
package com.torbedex.admin;

import com.torbedex.ApplicationException;
import com.torbedex.FindableList;
import com.torbedex.cache.DatabaseCacheManager;
import com.torbedex.database.ConnectionManager;
import com.util.StrUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

import sun.jdbc.rowset.CachedRowSet;

public class GDIndGroupManager
{
  static Logger logger = Logger.getLogger(GDIndGroupManager.class);
  /**
   * Ordering by parentId and then orderId keeps the siblings of each parent together in display
   * order in a freshly loaded list.
   */
  private static final String LOAD_GROUPINFO =
      "SELECT * FROM GDIND_GROUP ORDER BY parentId,orderId";
  /**
   * Reads the change log: the distinct record ids of one table that were touched at or after a
   * time given as text in yyyy-mm-dd hh24:mi:ss form.
   */
  private static final String GET_IDLIST_SQL=
      "select distinct record_id from data_action where act_time >=to_date(?,'yyyy-mm-dd hh24:mi:ss')  and table_name=?";
  /**
   * Shared cache of GDIndGroup objects; lookups probe it with a group built from an id alone and
   * read the matching entry through find.
   */
  protected static FindableList memory = new FindableList();

  protected static GDIndGroupManager _instance = null;

  /**
   * Used only by move, which clears its group-user cache after a group changes parent.
   */
  private static DatabaseCacheManager cacheManager = DatabaseCacheManager.
      getInstance();

  protected GDIndGroupManager() throws ApplicationException
  {
    loadAll();
  }

  public static GDIndGroupManager getInstance() throws ApplicationException
  {
    if (_instance == null)
      _instance = new GDIndGroupManager();
    return _instance;
  }

  public static synchronized void reloadAll() throws ApplicationException
  {
    // Dropping the instance makes getInstance construct a new one, whose constructor runs loadAll
    // and replaces the cached list.
    _instance = null;
    getInstance();
  }
  
  public static synchronized void reloadAll(String beginTime)
  throws ApplicationException {
    CachedRowSet crs = null;
    String sql = "";
    Connection conn = null;
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    try {
      //得到有更新的id列表
      conn = ConnectionManager.getConnection();
      pstmt = conn.prepareStatement(GET_IDLIST_SQL);
      pstmt.setString(1, beginTime);
      // The table name is fixed, so only log entries for group rows are read.
      pstmt.setString(2, "gdind_group");
      rs = pstmt.executeQuery();
      crs = new CachedRowSet();
      crs.populate(rs);
      String groupIDList = "";
      StringBuffer sbuf = new StringBuffer();
      while(crs.next()) {
        // Each id is prefixed with a comma, so ids 5 and 12 produce ",5,12".
        sbuf.append(",");
        sbuf = sbuf.append(crs.getString("record_id"));
      }
      groupIDList = sbuf.toString();
      //id列表较短时只加载更新的群组，否则全部重新加载
      if(groupIDList.length()>1){
        // Short lists are reloaded row by row and long ones trigger a full reload; for example
        // ",5,12" has length 5, loses its leading comma and becomes load("5,12").
        if(groupIDList.length()<500){
          groupIDList = groupIDList.substring(1);
          load(groupIDList);
        }else{
          GDIndGroupManager.reloadAll();
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
      // Any failure, including a bad time string, reaches the caller as an ApplicationException.
      throw new ApplicationException(ex.toString());
    } finally {
      if (rs != null) {
        try {
          rs.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      if (crs != null) {
        try {
          crs.close();
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
      if (pstmt != null) {
        try {
          pstmt.close();
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
      if (conn != null) {
        try {
          conn.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }


  private static synchronized void load(String groupIDList) throws
      ApplicationException {
    Connection con = null;
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    GDIndGroup group = null;
    CachedRowSet crs = null;
    System.out.println("GroupIDList:"+groupIDList);
    try {
      // Splits the comma list and turns each piece into an int, passing 0 as the second argument.
      int[] groupIDs = StrUtil.toInt(StrUtil.split(groupIDList,","),0);
      List loaded = new ArrayList();
      //只用解析后的数字id拼接查询条件
      StringBuffer idBuf = new StringBuffer();
      for(int i=0;i<groupIDs.length;i++){
        if(i>0){
          idBuf.append(",");
        }
        idBuf.append(groupIDs[i]);
      }
      String safeIDList = idBuf.toString();
      // 然后将数据中更新的内容更新到缓存中
      con = ConnectionManager.getConnection();
      crs = new CachedRowSet();
      System.out.println("SELECT * FROM GDIND_GROUP where groupID in("+safeIDList+") ORDER BY parentId,orderId");
      pstmt = con.prepareStatement("SELECT * FROM GDIND_GROUP where groupID in("+safeIDList+") ORDER BY parentId,orderId");
      rs = pstmt.executeQuery();
      crs.populate(rs);
      while (crs.next()) {
        group = new GDIndGroup();
        group.setId(crs.getInt("groupID"));
        group.setGroupName(crs.getString("group_name"));
        group.setSimpleName(StrUtil.toString(crs.getString("simple_name")));
        group.setParentID(crs.getLong("parentid"));
        group.setAddress(StrUtil.toString(crs.getString("address")));
        group.setCode(StrUtil.toString(crs.getString("code")));
        group.setFax(crs.getString("fax"));
        group.setDutyPhone(StrUtil.toString(crs.getString("duty_phone")));
        group.setNote(StrUtil.toString(crs.getString("note")));
        group.setOrderID(crs.getInt("orderid"));
        group.setHasChild(crs.getBoolean("HASCHILD"));
        group.setLayer(crs.getInt("LAYER"));
        loaded.add(group);
      }
      //首先将数据中更新的群组对象从缓存中删除
      for(int i=0;i<groupIDs.length;i++){
        group = new GDIndGroup(groupIDs[i]);
        try{
          memory.remove(group);
        }catch(Exception ex){
          System.out.println(ex);
        }
      }
      // Reloaded groups go to the end of the list, so the list stops being in parent and order
      // sequence; getChild sorts siblings itself, so child order is unaffected.
      memory.addAll(loaded);
    } catch (SQLException sqlExcep) {
      logger.warn(sqlExcep);
      throw new ApplicationException(sqlExcep.toString());
    } catch (Exception ex) {
      System.out.println(ex);
      throw new ApplicationException(ex.toString());
    } finally {
      if (rs != null) {
        try {
          rs.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      if (crs != null) {
        try {
          crs.close();
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
      if (pstmt != null) {
        try {
          pstmt.close();
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
      if (con != null) {
        try {
          con.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }


  /**
   * 创建单位信息
   * @param group GDIndGroup
   * @throws SQLException
   * @throws ApplicationException
   */
  public static void createGroup(GDIndGroup group) throws SQLException,
      ApplicationException {
    // The new group goes after its last sibling; a parent without children gives -1 + 1 = 0.
    group.setOrderID(getMaxOrderId(group.getParentID()) + 1);
    group.insertIntoDb();
    memory.add(group);
    //考虑到如果这个id的organization下面没有孩子点
    //这个地方还要做的事情是
    //1。将父亲记录的haschild值根据是否存在孩子点进行变更
    GDIndGroup parent = getGroup(group.getParentID());
    // The parent's flag is set and saved only when it was false, so a parent that already has
    // children is left alone.
    if (!parent.isHasChild()) {
      parent.setHasChild(true);
      //添加完一个节点后，需要将父亲节点的是否拥有孩子值设置为true
      updateGroup(parent);
    }
  }

  public static void updateGroup(GDIndGroup group) throws SQLException, ApplicationException
  {
    // The index is looked up before saving; an index above 0 replaces the cached entry, while an
    // absent group, or one at position 0, triggers a full reload.
    int index = memory.find(group);
    group.saveToDb();
    System.out.println("group index :"+index);
    if (index > 0) {
      memory.set(index, group);
    } else
      loadAll();
  }

  public static void deleteGroup(long groupID) throws SQLException,
      ApplicationException {
    // Ids of 0 or below are rejected before any lookup.
    if (groupID <= 0)
      throw new ApplicationException("单位无法删除，出现内部数据错误！");
    GDIndGroup group = getGroup(groupID);
    GDIndGroup parent = getGroup(group.getParentID());
    long id;
    // The user count covers the group and its descendants, so any user anywhere below blocks the
    // whole delete.
    int userNum = GDIndUserManager.getInstance().getGroupRecurUserCount(groupID);
    if (userNum > 0)
      throw new ApplicationException("不能删除组织机构，该组织机构下面还有用户！");
    // Children are deleted first, depth first, and each recursive call repeats the user check and
    // the parent flag update.
    for (Iterator groupIter = getChild(group); groupIter.hasNext(); ) {
      id = ( (GDIndGroup) groupIter.next()).getId();
      deleteGroup(id);
    }
    group.deleteFromDb();
    memory.remove(group);
    //--------------------------------------------------
    // 考察删除节点的父亲是否还存在其他的孩子
    //--------------------------------------------------
    Iterator brother = getChild(parent);
    if (!brother.hasNext()) {
      parent.setHasChild(false);
      updateGroup(parent);
    }
  }

  public static Iterator getChild(GDIndGroup group)
  {
    long groupID = group.getId();
    return getChild(groupID);
  }

  private static synchronized void loadAll() throws ApplicationException {
    Connection con = null;
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    // Rows are collected into a separate list so that a failed query leaves the current cache in
    // place.
    FindableList tempMemory = new FindableList();
    CachedRowSet crs = null;
    try {
      con = ConnectionManager.getConnection();
      pstmt = con.prepareStatement(LOAD_GROUPINFO);
      crs = new CachedRowSet();
      rs = pstmt.executeQuery();
      crs.populate(rs);
      GDIndGroup group = null;
      while (crs.next()) {
        group = new GDIndGroup();
        group.setId(crs.getInt("groupID"));
        group.setGroupName(crs.getString("group_name"));
        group.setSimpleName(StrUtil.toString(crs.getString("simple_name")));
        group.setParentID(crs.getLong("parentid"));
        group.setAddress(StrUtil.toString(crs.getString("address")));
        group.setCode(StrUtil.toString(crs.getString("code")));
        group.setFax(StrUtil.toString(crs.getString("fax")));
        group.setDutyPhone(StrUtil.toString(crs.getString("duty_phone")));
        group.setNote(StrUtil.toString(crs.getString("note")));
        group.setOrderID(crs.getInt("orderid"));
        group.setHasChild(crs.getBoolean("HASCHILD"));
        group.setLayer(crs.getInt("LAYER"));
        tempMemory.add(group);
      }
      // The old list is cleared before it is replaced, so any list obtained earlier through
      // getMemory is left empty.
      if (memory != null) {
        memory.clear();
      }
      memory = tempMemory;
    } catch (SQLException sqlExcep) {
      logger.warn(sqlExcep);
      throw new ApplicationException(sqlExcep.toString());
    } finally {
      if (rs != null) {
        try {
          rs.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      if (crs != null) {
        try {
          crs.close();
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
      if (pstmt != null) {
        try {
          pstmt.close();
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
      if (con != null) {
        try {
          con.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  public static GDIndGroup getGroup(long groupID)
  {
    // Returns null when the id is not cached.
    GDIndGroup group = new GDIndGroup(groupID);
    int index = memory.find(group);
    if (index >= 0) {
      return (GDIndGroup) memory.get(index);
    } else {
      return null;
    }
  }

  public static GDIndGroup getParent(GDIndGroup group)
  {
    return getGroup(group.getParentID());
  }

  /**
   * Climbs parent links from the child and inserts each ancestor at the front, so the path runs
   * from ancestor to child. For child 7 under 3 under 1 with ancestor 3, the path is [3, 7]. If
   * the ancestor is not on the chain, the path runs up to the first missing parent.
   */
  public static Iterator getParentToChildPath(long ancestorGroupID,
                                              long childGroupID)
  {
    List path = new ArrayList();
    GDIndGroup group = getGroup(childGroupID);
    if (group == null)
      return path.iterator();
    path.add(group);
    while (ancestorGroupID != group.getId()) {
      group = getParent(group);
      if (group == null)
        break;
      path.add(0, group);
    }
    return path.iterator();
  }

  /**
   * Insertion sort by orderId: each matching group is placed before the first collected sibling
   * with a larger orderId, so siblings with equal orderIds keep their cache order. It returns a
   * new list and scans the whole cache once.
   */
  public static Iterator getChild(long groupID)
  {
    int i = 0;
    FindableList groups = new FindableList();
    for (i = 0; i < memory.size(); i++) {
      GDIndGroup group = (GDIndGroup) memory.get(i);
      if (group.getParentID() == groupID) {
        boolean isAdd = false;
        //----------------------------------------
        // 找一个能放入节点的地方的进行数据的插入
        //-----------------------------------------
        if (groups.size() != 0) {
          for (int j = 0; j < groups.size(); j++) {
            if (group.getOrderID() <
                ( (GDIndGroup) groups.get(j)).getOrderID()) {
              groups.add(j, group);
              isAdd = true;
              break;
            }
          }
          if (!isAdd) {
            groups.add(group);
          }
        } else {
          groups.add(memory.get(i));
        }
      }
    }
    return groups.iterator();
  }

  //得到指定群组的孩子个数
  public static int getChildNumber(long groupID)
  {
    int childNum = 0;
    for (int i = 0; i < memory.size(); i++) {
      if ( ( (GDIndGroup) memory.get(i)).getParentID() == groupID) {
        childNum++;
      }
    }
    return childNum;
  }

  public static int getLayer(long groupID)
  {
    GDIndGroup group = getGroup(groupID);
    return group.getLayer();
  }

  //判断是否是父子关系
  public static boolean isParentSon(long parentID, long sonID)
  {
    long groupID;
    // Id 1 is treated as the root: it is an ancestor of every id, itself included, and has no
    // ancestor.
    if (parentID == 1)
      return true;
    if (sonID == 1)
      return false;
    groupID = getGroup(sonID).getParentID();
    // Climbs from the son's parent until it reaches parentID or the root.
    while (groupID != parentID && groupID != 1) {
      groupID = getGroup(groupID).getParentID();
    }
    return groupID == parentID;
  }

  /**
   *取出此群组及其所有子群组
   * @param groupID long
   * @return Iterator
   */
  public static Iterator allChild(long groupID)
  {
    return getAllChild(groupID).iterator();
  }

  /**
   * Depth first: each direct child is followed by its own descendants, and the group itself is not
   * included. The search goes below a child only when its hasChild flag is set, so the result
   * depends on those flags being current.
   */
  public static FindableList getAllChild(long groupID)
  {
    FindableList groups = new FindableList();
    for (int i = 0; i < memory.size(); i++) {
      GDIndGroup group = (GDIndGroup) memory.get(i);
      if (group.getParentID() == groupID) {
        groups.add(group);
        if (group.isHasChild())
          groups.addAll(getAllChild(group.getId()));
      }
    }
    return groups;
  }

  /**
   * Returns the live shared list, not a copy.
   */
  public static List getMemory()
  {
    return memory;
  }

  /**
   * 调整父亲下面孩子的顺序
   * @param group GDIndGroup 被移动的孩子
   * @param index int 移动的目标位置
   * @throws ApplicationException
   */
  public static void swapOrder(GDIndGroup group, int index) throws ApplicationException
  {
    Iterator brother = getChild(group.getParentID());
    // The displaced sibling takes the slot next to the target on the side the group came from. For
    // a group with orderId 2 moved to index 4, the group gets 4 and the sibling found at position
    // 4 gets 3, which matches the old order when siblings are numbered 0, 1, 2 and so on.
    int swapIndex = group.getOrderID() < index ? index - 1 : index + 1;
    int i = 0;
    // Skips index siblings, so the next sibling is the one at zero-based position index in orderId
    // order.
    while (brother.hasNext() && i++ < index)
      brother.next();

    GDIndGroup swap = (GDIndGroup) brother.next();
    group.setOrderID(index);
    swap.setOrderID(swapIndex);
    // Both rows are saved on one transaction connection, and closeTransactionConnection receives
    // the abort flag.
    boolean abortTransaction = false;
    Connection conn = null;
    try {
      conn = ConnectionManager.getTransactionConnection();
      swap.saveToDb(conn);
      group.saveToDb(conn);
    } catch (SQLException sqle) {
      logger.warn(sqle);
      abortTransaction = true;
      throw new ApplicationException("交换单位顺序失败！", sqle);
    } finally {
      // The objects were changed in memory before saving, so the cache is reloaded from the
      // database after a failure and again after success.
      ConnectionManager.closeTransactionConnection(conn, abortTransaction);
      if (abortTransaction)
        loadAll();
    }
    loadAll();
  }

  private static int getMaxOrderId(long groupId)
  {
    Iterator fellow = getChild(groupId);
    // Returns -1 when the group has no children.
    int orderId = -1;
    while (fellow.hasNext()) {
      GDIndGroup group = (GDIndGroup) fellow.next();
      if (group.getOrderID() > orderId)
        orderId = group.getOrderID();
    }
    return orderId;
  }

  /**
   * 将group移动到destGroup下，并更新group及相关节点的layer
   * @param groupId long
   * @param destParentId long 目标父节点id
   * @throws ApplicationException
   */
  public static void move(long groupId, long destParentId) throws ApplicationException
  {
    boolean abortTransaction = false;
    Connection conn = null;
    if (groupId == destParentId)
      throw new ApplicationException("移动到的目的单位不能是自己！");
    // isParentSon(groupId, destParentId) is true when the destination lies under the group, and it
    // is always true when groupId is 1.
    if (isParentSon(groupId, destParentId))
      throw new ApplicationException("移动到的目的单位不能是自己的下级单位！");
    try {
      conn = ConnectionManager.getTransactionConnection();
      GDIndGroup group = getGroup(groupId);
      GDIndGroup destGroup = getGroup(destParentId);
      GDIndGroup srcGroup = getGroup(group.getParentID());
      //修改orderId及parentId
      group.setOrderID(getMaxOrderId(destParentId) + 1);
      group.setParentID(destParentId);
      //修改layer
      updateGroupLayer(group, conn);
      if (!destGroup.isHasChild())
        destGroup.setHasChild(true);
      FindableList fellow = new FindableList();
      // The cached group already carries its new parent id, so it is not counted among the source
      // parent's remaining children.
      for (int i=0;i<memory.size();i++){
        if(((GDIndGroup)memory.get(i)).getParentID()==srcGroup.getId()){
          fellow.add(memory.get(i));
        }
      }
      if (fellow.size() == 0)
        srcGroup.setHasChild(false);
      group.saveToDb(conn);
      destGroup.saveToDb(conn);
      srcGroup.saveToDb(conn);
      cacheManager.gdindGroupUserCache.clear();
    } catch (SQLException sqle) {
      logger.warn(sqle);
      abortTransaction = true;
      throw new ApplicationException("更新单位的上级关系失败！", sqle);
    } finally {
      ConnectionManager.closeTransactionConnection(conn, abortTransaction);
      // The cache is rebuilt whether the transaction succeeded or not.
      loadAll();
    }
  }

  private static void updateGroupLayer(GDIndGroup group, Connection conn) throws
      SQLException
  {
    // The layer is the cached parent's layer plus one, and the same rule is applied to every
    // descendant through the recursion, all on the caller's connection.
    group.setLayer(getParent(group).getLayer() + 1);
    group.saveToDb(conn);
    Iterator fellow = getChild(group);
    while (fellow.hasNext()) {
      updateGroupLayer( (GDIndGroup) fellow.next(), conn);
    }
  }

//取得全名，各级单位名称以-连接
  public static String getFullName(GDIndGroup group)
  {
    String fullName = "";
    try {
      fullName = group.getGroupName();
      // Climbs while the parent id is above 1 and joins names with "-", so C under B under A,
      // where A's parent is 1, gives "A-B-C". Any exception returns the part built so far.
      while (group.getParentID() > 1) {
        group = GDIndGroupManager.getGroup(group.getParentID());
        fullName = group.getGroupName() + "-" + fullName;
      }
    } catch (Exception ex) {
    }
    return fullName;
  }

  //取上级单位的内容
  public static String getDomFullName(long groupID)
  {
    String fullName = "";
    GDIndGroup group = getGroup(groupID);
    try {
      fullName = group.getGroupName();
      // Prepends the names of ancestors above layer 1 with "/", stopping at the first ancestor of
      // layer 1 or below; C at layer 3 under B at layer 2 under A at layer 1 gives "B/C".
      while (group.getParentID() > 2) {
        group = getGroup(group.getParentID());
        if (group.getLayer() <= 1)
          return fullName;
        else
          fullName = group.getGroupName() + "/" + fullName;
      }
      return fullName;
    } catch (Exception ex) {
    }
    return fullName;
  }

  //取1级单位对象
  public static GDIndGroup getL2Group(long groupID)
  {
    GDIndGroup group = null;
    try {
      // Makes sure the cache is loaded before climbing to the layer-1 ancestor. On an exception
      // the last group reached, or null, is returned.
      getInstance();
      group = GDIndGroupManager.getGroup(groupID);
      while (group.getLayer() > 1) {
        groupID = group.getParentID();
        group = GDIndGroupManager.getGroup(groupID);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return group;
  }

  //获取单位的所属科室
  public static GDIndGroup getDept(long groupID)
  {
    GDIndGroup deptGroup = GDIndGroupManager.getGroup(groupID);
    // Climbs until the group's layer is 2 or less.
    while (deptGroup.getLayer() > 2) {
      try {
        deptGroup = GDIndGroupManager.getGroup(deptGroup.getParentID());
      } catch (Exception ex) {
      }
    }
    return deptGroup;
  }

  public static long getGroupSerialNUm(long groupID)
  {
    long serialNum = 0;
    GDIndGroup group = GDIndGroupManager.getGroup(groupID);
    try {
      // Adds a weighted orderId for each level while climbing to a layer-0 group. For a layer-4
      // group with orderId 4 under ancestors with orderIds 2 (layer 3), 1 (layer 2) and 3 (layer
      // 1), the result is 5 + 2,000 + 100,000 + 30,000,000 = 30,102,005.
      while (group.getLayer() > 0) {
        switch (group.getLayer()) {
          case 1:
            serialNum += group.getOrderID() * 10000000;
            break;
          case 2:
            serialNum += group.getOrderID() * 100000;
            break;
          case 3:
            serialNum += group.getOrderID() * 1000;
            break;
          case 4:
            serialNum += group.getOrderID() + 1;
            break;
          default:
            // A layer above 4 resets the running sum to 0, and the ancestors above it are then
            // added as usual.
            serialNum = 0;
        }
        group = GDIndGroupManager.getGroup(group.getParentID());
      }
    } catch (Exception ex) {
    }
    return serialNum;
  }


}
