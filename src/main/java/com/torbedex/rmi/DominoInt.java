/*
 * Declares the remote contract that DominoRMI binds in the RMI registry and that clients reach
 * through Naming.lookup. It covers raw SQL execution and queries, lookups of flow configurations,
 * nodes, routes, groups, positions and users, and insert, update and delete calls for to-do,
 * to-read, done, flow-track, SMS, log, meeting, efficiency and flight records. Because the type
 * extends Remote, each method declares RemoteException, and arguments and results that are not
 * themselves remote objects cross the connection by serialization. DominoRMI calls isRunning on
 * whatever answers at an address to decide whether that address is already in use.
 */
package com.torbedex.rmi;

import com.torbedex.BinarySearchList;
import com.torbedex.admin.FlowConfig;
import com.torbedex.admin.FlowModule;
import com.torbedex.admin.FlowNode;
import com.torbedex.admin.Group;
import com.torbedex.admin.NodeRoute;
import com.torbedex.admin.Position;
import com.torbedex.admin.User;
import com.torbedex.bpms.EffiMonitor;
import com.torbedex.domino.CYFlowTrack;
import com.torbedex.domino.Done;
import com.torbedex.domino.EffiResult;
import com.torbedex.domino.FlowTrack2;
import com.torbedex.domino.Meeting;
import com.torbedex.domino.OperLog;
import com.torbedex.domino.SmsSend;
import com.torbedex.domino.Sudden;
import com.torbedex.domino.Todo;
import com.torbedex.domino.Toread;
import com.torbedex.domino.YBFlowTrack;
import com.torbedex.flights.FlightsInfo;

import java.rmi.Remote;
import java.util.List;

import sun.jdbc.rowset.CachedRowSet;

/**
 * Extending Remote is what lets Naming bind an implementation under this type; a method added here
 * must also declare RemoteException, or exporting an implementation fails.
 */
public interface DominoInt extends Remote {
  /**
   * The statement arrives as finished text, so any quoting of values is the caller's job;
   * SQLException is declared so database errors travel back to the client as a checked exception.
   */
  public int executeSQL(String sql) throws java.rmi.RemoteException,
      java.sql.SQLException;

  /**
   * Shares its name with the CachedRowSet getTodo overloads further down, but takes SQL text and
   * answers with an int, so the argument list alone picks between the int and row-returning forms.
   */
  public int getTodo(String sql) throws java.rmi.RemoteException,
      java.sql.SQLException;

  /**
   * Sends several statements in one remote call instead of one round trip each; a single int is
   * all the caller gets back for the whole array.
   */
  public int executeBatchSQL(String[] sql) throws java.rmi.RemoteException,
      java.sql.SQLException;

  /**
   * The result is a BinarySearchList, which must be serializable for RMI to carry it back to the
   * client.
   */
  public BinarySearchList getAllFlowConfig() throws java.rmi.RemoteException;

  public BinarySearchList getAllFlowConfig(int CtgrID, int ModuleState) throws
      java.rmi.RemoteException;

  public BinarySearchList getAllGroupByUserID(int userID) throws
      java.rmi.RemoteException;

  public BinarySearchList getAllPosition() throws java.rmi.RemoteException;

  public BinarySearchList getAllPosition(int userID) throws
      java.rmi.RemoteException;

  public BinarySearchList getAllRoute(int TailNodeID, int HeadNodeID) throws
      java.rmi.RemoteException;

  /**
   * Group ids are long here and in getGroupFullName but int in getGroup(int) and getGroupByUserID,
   * so callers converting between them must keep values within int range.
   */
  public java.util.List getChildGroup(long parentID) throws
      java.rmi.RemoteException;

  /**
   * Four overloads share this name: two return one FlowConfig and two return a BinarySearchList;
   * an int first argument selects a single-object form, a String first argument selects a list
   * form.
   */
  public FlowConfig getFlowConfig(int FlowConfigID) throws
      java.rmi.RemoteException;

  public FlowConfig getFlowConfig(int ModuleId, String ConfigName) throws
      java.rmi.RemoteException;

  public BinarySearchList getFlowConfig(String ModuleCode, int FlowConfigID) throws
      java.rmi.RemoteException;

  public BinarySearchList getFlowConfig(String ModuleCode) throws
      java.rmi.RemoteException;

  /**
   * Looks up by module code text; the getModule overloads below look up by numeric ids instead.
   */
  public FlowModule getFlowMoudle(String ModuleCode) throws
      java.rmi.RemoteException;

  /**
   * With one argument the answer is a list; adding a node code narrows it to one FlowNode.
   */
  public BinarySearchList getFlowNode(int FlowConfigID) throws
      java.rmi.RemoteException;

  public FlowNode getFlowNode(int FlowConfigID, String NodeCode) throws
      java.rmi.RemoteException;

  public java.util.List getGroup() throws java.rmi.RemoteException;

  public Group getGroup(int groupID) throws java.rmi.RemoteException;

  public Group getGroupByUserID(int userID) throws java.rmi.RemoteException;

  /**
   * Returns the nodes the routes leaving node currNodeID arrive at; flowID is not used.
   */
  public BinarySearchList getNextNode(int flowID, int currNodeID) throws
      java.rmi.RemoteException;

  public FlowNode getNode(int nodeID) throws java.rmi.RemoteException;

  public Position getPosition(int PositionID) throws java.rmi.RemoteException;

  public String getPrincipal(int sign) throws java.rmi.RemoteException;

  public NodeRoute getRoute(int routeId) throws java.rmi.RemoteException;

  public FlowNode getStartNode(int FlowConfigID) throws java.rmi.RemoteException;

  /**
   * getUser has six overloads: by int or by login String for one User, by two ints for a
   * BinarySearchList, and three String-plus-int forms returning java.util.List;
   * getUser(String,int,int) and getUser(String,int,String) differ only in the third argument's
   * type, so the static type of that argument decides which one runs.
   */
  public User getUser(int userID) throws java.rmi.RemoteException;

  public BinarySearchList getUser(int groupID, int PositionID) throws
      java.rmi.RemoteException;

  public User getUser(String LoginName) throws java.rmi.RemoteException;

  public java.util.List getUserByFullName(String FullName) throws
      java.rmi.RemoteException;

  public BinarySearchList getUserByGroupID(int groupID) throws
      java.rmi.RemoteException;

  public BinarySearchList getUserByNodeID(int NodeID) throws
      java.rmi.RemoteException;

  public boolean isExistUser(int userID) throws java.rmi.RemoteException;

  /**
   * Rows come back as a CachedRowSet, which holds its data without a database connection, so it
   * can be serialized into the reply and read on the client after the call returns.
   */
  public CachedRowSet querySQL(String sql) throws java.rmi.RemoteException,
      java.sql.SQLException;

  public String getAllPrincipal(int GroupId) throws
      java.rmi.RemoteException;

  public BinarySearchList getAllArrNode(int id) throws java.rmi.RemoteException;

  public BinarySearchList getAllParalNode(int id) throws java.rmi.RemoteException;

  public User getUserBySapID(String sapId) throws java.rmi.RemoteException;

  public Group getGroupBySapID(String sapId) throws
      java.rmi.RemoteException;

  public BinarySearchList getNodeRoute(int id, String ConfigID) throws
      java.rmi.RemoteException;

  public BinarySearchList getAssNode(int FlowConfigID, int GroupID) throws
      java.rmi.RemoteException;

  public BinarySearchList getNoAssNode(int FlowConfigID, int GroupID) throws
      java.rmi.RemoteException;

  public int getCityID(int groupID) throws java.rmi.RemoteException;

  /**
   * 根据 2层子组ID 获得 父2层子组 对象
   * @param childid int
   * @return Group
   */
  public Group getLayer2Group(int childid) throws java.rmi.RemoteException;


  public BinarySearchList getAllNodebyPos(int Pos) throws java.rmi.RemoteException;


    public Group getL2Group(int childid) throws java.rmi.RemoteException;

    public FlowModule getModule(int CategoryID) throws java.rmi.RemoteException;

    public FlowModule getModule(int CategoryID ,int ModuleID) throws java.rmi.RemoteException;

    public String getGroupFullName(long groupId) throws java.rmi.RemoteException;

    /**
     * The three List-returning getUser forms are listed together; their trailing int and String
     * arguments are the only thing separating them at compile time.
     */
    public java.util.List getUser(String groupCode,int RoleId,int GroupCode) throws java.rmi.RemoteException;
    public java.util.List getUser(String groupCode, int GroupCode) throws java.rmi.RemoteException;
    public java.util.List getUser(String groupCode, int GroupCode,String RoleId) throws java.rmi.RemoteException;


    public BinarySearchList getGroup(int GroupCategoryID, int GroupType) throws
      java.rmi.RemoteException;

    /**
     * Answers with a plain boolean for a group and position pair.
     */
    public boolean isSendSMS(int GroupID,int PositionID) throws java.rmi.RemoteException;

    /**
     * DominoRMI.getInitParam calls this on whatever it finds at an address: true makes it try the
     * next lower port, false ends the probe and reuses that address.
     */
    public boolean isRunning() throws java.rmi.RemoteException;

    public String getCityName(int GroupID) throws java.rmi.RemoteException;

    public Group getArcDept(int GroupID) throws java.rmi.RemoteException;

    /**
     * Besides RemoteException it declares SQLException and the application's own
     * ApplicationException, so callers must handle all three checked types.
     */
    public String getDeptPrincical(int GroupID) throws java.rmi.RemoteException,
            java.sql.SQLException, com.torbedex.ApplicationException;

   public User getDeptDispatcher(int GroupID) throws java.rmi.RemoteException;

   public int insertTodo(Todo todo) throws java.rmi.RemoteException,
                                           java.sql.SQLException;

   public int updateTodo(Todo todo, String condition, int userid, String action, String attrib) throws java.rmi.RemoteException,
                                           java.sql.SQLException;

   public int updateTodo(Todo todo, String condition, int userid, String attrib) throws java.rmi.RemoteException,
                                                      java.sql.SQLException;

   public int updateTodo(Todo todo, String condition, String Node) throws java.rmi.RemoteException,
                                                      java.sql.SQLException;

   public int updateDone(Done done, String condition) throws java.rmi.RemoteException,
                                                      java.sql.SQLException;

   /**
    * deleteTodo(String,int) and deleteTodo(String,String) differ only in the second argument's
    * type, so a user id passed as a String would select the node-based form.
    */
   public int deleteTodo(String DocID, int userid) throws java.rmi.RemoteException,
                                                      java.sql.SQLException;

   public int deleteTodo(String DocID, int userid,String nodecode) throws java.rmi.RemoteException, java.sql.SQLException;

   public int deleteTodo(String DocID, String Node) throws java.rmi.RemoteException,
                                                      java.sql.SQLException;

   public int insertToread(Toread toread) throws java.rmi.RemoteException,
                                           java.sql.SQLException;

   public int insertYBFlowTrack(YBFlowTrack yb) throws java.rmi.RemoteException,
                                           java.sql.SQLException;

   public int insertCYFlowTrack(CYFlowTrack cy) throws java.rmi.RemoteException,
                                           java.sql.SQLException;

   /**
    * Takes the Toread object together with a document id and node string as separate arguments.
    */
   public int updateToread(Toread toread, String DocID, String Node) throws java.rmi.RemoteException,
                                                      java.sql.SQLException;

   public int deleteToread(String DocID, String Node) throws java.rmi.RemoteException,
                                                      java.sql.SQLException;

   public int insertSudden(Sudden sudden) throws java.rmi.RemoteException,
                                           java.sql.SQLException;

   public int deleteSudden(String docid,int isContinue) throws java.rmi.RemoteException,
                                                    java.sql.SQLException;

    public int insertEffiResult(EffiResult effi) throws java.rmi.RemoteException,
                                           java.sql.SQLException;

   public int insertSms(SmsSend sms) throws java.rmi.RemoteException,
                                           java.sql.SQLException;

    public int insertOperLog(OperLog log) throws java.rmi.RemoteException,
                                           java.sql.SQLException;

    /**
     * check_date1 and check_date2 arrive as text, so their format is agreed between caller and
     * implementation rather than checked by the signature.
     */
    public CachedRowSet getTodo(String Node, int state) throws
					 java.rmi.RemoteException, java.sql.SQLException;
    public CachedRowSet getTodo(String Node, int nodestate,String check_date1,String check_date2) throws
					 java.rmi.RemoteException, java.sql.SQLException;
    public CachedRowSet getDone(String Node, int nodestate,String check_date1,String check_date2) throws
					 java.rmi.RemoteException, java.sql.SQLException;

/**
 * Five getFlowTrack2 overloads differ by arity and argument types;
 * getFlowTrack2(String,int,int,String) and getFlowTrack2(String,String,int,int) both take four
 * arguments, and the order of String and int decides which is called.
 */
public CachedRowSet getFlowTrack2(String DocID,String NodeCode,int ActionID, int isCurrent, String endTime) throws
					 java.rmi.RemoteException, java.sql.SQLException;

    public CachedRowSet getFlowTrack2(String DocID,String usercode) throws
                                     java.rmi.RemoteException,java.sql.SQLException;

    public CachedRowSet getFlowTrack2(String DocID,int ActionID,int isCurrent, String endTime) throws
					 java.rmi.RemoteException, java.sql.SQLException;

    public CachedRowSet getFlowTrack2(String DocID,String NodeCode,int ActionID,int isCurrent) throws java.rmi.RemoteException, java.sql.SQLException;

    public CachedRowSet getFlowTrack2(String DocID,String NodeCode, String UserCode) throws
                                     java.rmi.RemoteException,java.sql.SQLException;

  public int insertFlowTrack2(FlowTrack2 flowtrack2) throws java.rmi.RemoteException,
                                           java.sql.SQLException;


  /**
   * Takes the new content plus six separate strings; their meaning rests with the implementation,
   * so callers must pass them in the order it expects.
   */
  public int updateFlowTrack2(String AlterContent,String n1,String n2,String n3,String n4,String n5,String n6) throws java.rmi.RemoteException,
                                                      java.sql.SQLException;


   /**
    * Both object-based updateFlowTrack2 forms take the replacement FlowTrack2 plus a document id
    * and node code; this one also takes an action and an is-current int.
    */
   public int updateFlowTrack2(FlowTrack2 flowtrack2,int action,int iscurrent,String DocID,String NodeCode) throws java.rmi.RemoteException,
                                                      java.sql.SQLException;

   public int updateFlowTrack2(FlowTrack2 flowtrack2,String DocID,String NodeCode) throws java.rmi.RemoteException,
                                                      java.sql.SQLException;

  /**
   * These three share the same argument triple and differ only in result type: boolean, String and
   * long.
   */
  public boolean isDutyConfig(long ZXZOrDWID, long GroupID, String DocID) throws java.rmi.RemoteException,
                                                      java.sql.SQLException,com.torbedex.ApplicationException;

  public String getDutyGroupUserId(long ZXZOrDWID, long GroupID, String DocID) throws java.rmi.RemoteException,
                                                      java.sql.SQLException,com.torbedex.ApplicationException;

  public long getDutyUserId(long ZXZOrDWID, long GroupID, String DocID) throws java.rmi.RemoteException,
                                                      java.sql.SQLException,com.torbedex.ApplicationException;

  public int insertMeeting(Meeting meeting) throws java.rmi.RemoteException,
                                                      java.sql.SQLException,com.torbedex.ApplicationException;

   /**
    * 根据发文ID查要看的公文
    * @param fwid String
    * @return List
    * @throws java.rmi.RemoteException
    * @throws java.sql.SQLException
    * @throws com.torbedex.ApplicationException
    */
   public List getToreadByMainDocID(String fwid) throws java.rmi.RemoteException,
                                                        java.sql.SQLException, com.torbedex.ApplicationException;


   /**
    * Returns rows as a CachedRowSet, like querySQL, so the client can read them after the call
    * completes.
    */
   public CachedRowSet getEffiMonitor(String maindocUNID,int EffiType)
       throws java.rmi.RemoteException,java.sql.SQLException,
       com.torbedex.ApplicationException;

    public int insertEffiMonitor(EffiMonitor obj)
       throws java.rmi.RemoteException,java.sql.SQLException,
       com.torbedex.ApplicationException;

    public int updateEffiMonitor(EffiMonitor obj)
       throws java.rmi.RemoteException,java.sql.SQLException,
       com.torbedex.ApplicationException;



   /**
    * DocIDs and currTime are plain strings and the answer is a String, so separators and time
    * format must match what the implementation parses.
    */
   public String getEarliestStartTime(String DocIDs,int PeopleID,int actionType,int perYear,String currTime)
           throws java.rmi.RemoteException,java.sql.SQLException,
           com.torbedex.ApplicationException;

   /**
    * 插入航班的数据
    * @param fi FlightsInfo
    * @return boolean
    * @throws java.rmi.RemoteException
    * @throws java.sql.SQLException
    * @throws com.torbedex.ApplicationException
    */
   public boolean insertFlightsInfo(FlightsInfo fi)
            throws java.rmi.RemoteException, java.sql.SQLException,
            com.torbedex.ApplicationException;

  /**
   * Takes one String and returns one String, declaring no checked failure beyond RemoteException.
   */
  public java.lang.String encrypt3DES(String key) throws java.rmi.RemoteException;

} //DominoInt
