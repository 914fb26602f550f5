/*
 * Keeps an in-memory cache of FLOW_CONFIG rows, held in descending flow ID order, and sends each
 * create, update and delete of a flow through both the database and that cache. A full load builds
 * a fresh list and then swaps it into the shared static memory. An incremental reload reads the
 * data_action change log for flow_config entries since a given time and re-reads only those IDs,
 * falling back to a full load when the ID list grows long. Lookups and filters scan the cached
 * list, and duplicateFlow copies a flow with its nodes and routes, remapping node IDs through the
 * node and route managers.
 */
package com.torbedex.admin;

import com.torbedex.ApplicationException;
import com.torbedex.BinarySearchList;
import com.torbedex.FindableList;
import com.torbedex.database.ConnectionManager;
import com.util.StrUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

import sun.jdbc.rowset.CachedRowSet;

/**
   FlowConfig对象类，包装了底层数据库操作
*/

public class FlowConfigManager{

    static Logger logger =Logger.getLogger(FlowConfigManager.class);
    private static String[] BUSI_TYPE={"日常办公","合同审批"};
    /**
     * Descending FLOW_ID order here means rows come back already in the order insertMemory keeps.
     */
    private static final String LOAD_FLOW = "SELECT * FROM FLOW_CONFIG ORDER BY FLOW_ID DESC";  

    /**
     * Finds the distinct record IDs that data_action logged at or after the given time for one
     * table; the time string must match the Oracle to_date pattern shown.
     */
    private static final String GET_IDLIST_SQL=new StringBuffer()
		.append("select distinct record_id from data_action where act_time >=to_date(?") //sel lastTime
		.append(",'yyyy-mm-dd hh24:mi:ss')  and table_name=?").toString();//sel table_name

    /**
     * Shared by every static method and every caller of getMemory(); kept in descending flowID
     * order.
     */
    protected static BinarySearchList memory =new BinarySearchList();
    /**
     * Built lazily by getInstance(); building it is what triggers the full load.
     */
    protected static FlowConfigManager _instance = null; 

    /**
     * The constructor runs the full load, so constructing the singleton fills the cache.
     */
    protected FlowConfigManager()  throws ApplicationException{
	loadAll();
    }

    public static FlowConfigManager getInstance() throws  ApplicationException{
	if(_instance==null){
	    _instance = new FlowConfigManager();
	}
	return _instance;
    }

    /**
     * 查找数据，更新缓存
     */
    public synchronized static void reloadAll( ) throws  ApplicationException{
	// Clearing the instance forces the next getInstance() to run the constructor, and with it
	// loadAll(), again.
	_instance=null;
	getInstance();
    }

    /**
     * Incremental refresh: collects IDs changed since lastTime and reloads only those rows. For
     * example, IDs 12 and 15 give ",12,15", which becomes "12,15" and goes to load(). With no
     * changes the list stays empty and the cache is left as it is.
     */
    public synchronized static void reloadAll(String lastTime ) throws  ApplicationException{

	CachedRowSet crs=null;
	String sql="";

	Connection conn=null;
	PreparedStatement pstmt=null;
	ResultSet rs=null;
	try {
	    //查找变化数据记录的旧系统主键
	    String flowIDList="";
	    conn = ConnectionManager.getConnection();
	    pstmt = conn.prepareStatement(GET_IDLIST_SQL);
	    pstmt.setString(1,lastTime);
	    pstmt.setString(2,"flow_config");	
	    rs = pstmt.executeQuery();	

	    crs=new CachedRowSet();
	    crs.populate(rs);
	    StringBuffer sbuf=new StringBuffer();
	    // A comma is prepended before every ID, so the first character must be stripped before
	    // use.
	    while(crs.next()){
		sbuf.append(",");
		sbuf=sbuf.append(crs.getString("record_id"));
	    }
	    flowIDList = sbuf.toString();
	    // A length over 1 means at least one ID was found.
	    if(flowIDList.length() > 1)
	    {
		// Long ID lists (500 characters or more) skip the IN-list query and trigger a complete
		// reload instead.
		if(flowIDList.length() < 500){
			flowIDList=flowIDList.substring(1);//去掉第一个逗号
			load(flowIDList);	
		}else
			reloadAll();
	    }

	}catch (ApplicationException ex) {
	    // Errors here are passed on to the caller.
	    throw ex;
	}catch (Exception ex) {
	    throw new ApplicationException(ex.toString());
	} finally {
	    if (rs != null) {
		try {
		    rs.close();
		} catch (Exception e) {
		    e.printStackTrace();
		}
	    }
	    if(crs!=null){
		try{
		    crs.close();
		}catch(Exception e){e.printStackTrace();}
	    }
	    if (pstmt != null) {
		try {
		    pstmt.close();
		} catch (Exception e) {
		    e.printStackTrace();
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



    //Static methods
    private static synchronized void load(String flowIDList )    throws ApplicationException {
	    Connection con=null;
	    PreparedStatement pstmt=null;
	    ResultSet rs=null;	
	    FlowConfig flow=null;
		FindableList flowConfigs=new FindableList();
		try{
			// Parses the comma-separated IDs so that each can be removed from the cache before the
			// fresh read.
			int[] flowIDs=StrUtil.toInt(StrUtil.split(flowIDList,","),0);
			//remove原来在内存的数据
			for(int i=0;i<flowIDs.length;i++){
				// A FlowConfig holding only the ID serves as the key for removal; a failed removal
				// is printed and the loop continues.
				flow=new FlowConfig(flowIDs[i]);
				try{
					memory.remove(flow);
				}catch(Exception ex){
					System.out.println(ex);
				}
			}
			//查询表，更新缓存
			con=ConnectionManager.getConnection();
			// Rows for IDs that no longer exist in the table are not re-added, so the earlier
			// removal also drops deleted flows from the cache.
			pstmt=con.prepareStatement("SELECT * FROM FLOW_CONFIG where flow_id in("+flowIDList+") ORDER BY flow_id desc");
			rs=pstmt.executeQuery();
			//将查询结果更新内存
			while(rs.next()){
				flow = new FlowConfig(rs.getInt("FLOW_ID"));
				flow.setUseType(rs.getInt("USE_TYPE"));
				flow.setBusiType(StrUtil.toString(rs.getString("BUSI_TYPE")));
				flow.setUseArea(StrUtil.split(rs.getString("USE_AREA"),","));
				flow.setArea(rs.getString("USE_AREA"));
				flow.setFlowName(StrUtil.toString(rs.getString("FLOW_NAME")));
				flow.setAppDB(rs.getInt("APP_DB"));
				flow.setStatDB(StrUtil.toString(rs.getString("STAT_DB")));
				flow.setPath(StrUtil.toString(rs.getString("PATH")));
				flow.setStartNode(rs.getInt("START_NODE"));
				flow.setIsUsed(rs.getInt("ISUSED"));	
				flow.setAdmins(StrUtil.toString(rs.getString("ADMINS")));
				flow.setUsers(StrUtil.toString(rs.getString("USERS")));
				flow.setMaintMan(StrUtil.toString(rs.getString("MAINT_MAN")));
				flow.setNote(StrUtil.toString(rs.getString("NOTE")));					 
				flow.setCityID(rs.getInt("GDCITY_ID"));
				flow.setTypeID(rs.getInt("TYPE_ID"));

				flow.setIsUsed(rs.getInt("ISUSED"));
				
				flow.setIsEffi(rs.getInt("ISEFFI"));
				flow.setShowID(rs.getDouble("SHOW_ID"));
				
				// insertMemory places each row by ID, because the cache already holds other flows.
				insertMemory(flow);
			}
		}catch(SQLException sqlExcep){
			// Errors reach the caller as ApplicationException.
			throw new ApplicationException(sqlExcep.toString());
		}catch(Exception ex){
			throw new ApplicationException(ex.toString());
		}finally{
			if(rs!=null){
				try{rs.close();}catch(Exception e){e.printStackTrace();}
			}
			if(pstmt!=null){
				try{pstmt.close();}catch(Exception e){e.printStackTrace();}
			}
			if(con!=null){
				try{con.close();}catch(Exception e){e.printStackTrace();}
			}
		}
	}    
    
    /**
     * Full load: reads every FLOW_CONFIG row into a new list and replaces the cache only after all
     * rows were read.
     */
    private static synchronized void loadAll()    throws ApplicationException {
	    Connection con=null;
	    PreparedStatement pstmt=null;
	    ResultSet rs=null;	
	    // Building into a separate list means an SQLException mid-read leaves the previous cache
	    // in place. Only SQLException is wrapped here; other exceptions propagate unchanged.
	    BinarySearchList tempMemory = new BinarySearchList();
	    tempMemory.clear();

		try{
			con=ConnectionManager.getConnection();
			pstmt=con.prepareStatement(LOAD_FLOW);
			rs=pstmt.executeQuery();
			while(rs.next()){
				FlowConfig flow = new FlowConfig();
				flow.setFlowID(rs.getInt("FLOW_ID"));
				flow.setUseType(rs.getInt("USE_TYPE"));
				flow.setBusiType(StrUtil.toString(rs.getString("BUSI_TYPE")));
				flow.setUseArea(StrUtil.split(rs.getString("USE_AREA"),","));
				flow.setArea(rs.getString("USE_AREA"));
				flow.setFlowName(StrUtil.toString(rs.getString("FLOW_NAME")));
				flow.setAppDB(rs.getInt("APP_DB"));
				flow.setStatDB(StrUtil.toString(rs.getString("STAT_DB")));
				flow.setPath(StrUtil.toString(rs.getString("PATH")));
				flow.setStartNode(rs.getInt("START_NODE"));
				flow.setIsUsed(rs.getInt("ISUSED"));	
				flow.setAdmins(StrUtil.toString(rs.getString("ADMINS")));
				flow.setUsers(StrUtil.toString(rs.getString("USERS")));
				flow.setMaintMan(StrUtil.toString(rs.getString("MAINT_MAN")));
				flow.setNote(StrUtil.toString(rs.getString("NOTE")));					 
				flow.setCityID(rs.getInt("GDCITY_ID"));
				flow.setTypeID(rs.getInt("TYPE_ID"));

				flow.setIsUsed(rs.getInt("ISUSED"));
				
				flow.setIsEffi(rs.getInt("ISEFFI"));
				flow.setShowID(rs.getDouble("SHOW_ID"));
				
                // Appending keeps descending order because the query sorts by FLOW_ID DESC.
                tempMemory.add(flow);
            }
            //read db and replace memory ok
            memory = tempMemory;
	    }catch(SQLException ex){
	        throw new ApplicationException(ex.toString());
	    }finally{
			if(rs!=null){
				try{rs.close();}catch(Exception e){e.printStackTrace();}
			}
			if(pstmt!=null){
				try{pstmt.close();}catch(Exception e){e.printStackTrace();}
			}
			if(con!=null){
				try{con.close();}catch(Exception e){e.printStackTrace();}
			}
		}
	}


    /**
       创建flowConfig,并在数据库中创建对应的流程
       @param  flowConfig flowConfig
    	 
       @exception   ApplicationException
     
    */   

    public synchronized static void createFlowConfig(FlowConfig flowConfig)  throws ApplicationException{	
    	// The database insert runs before the cache insert, so an exception from insertIntoDb
    	// leaves the cache untouched.
    	flowConfig.insertIntoDb();
    	insertMemory(flowConfig);		
    }   
    
    /**
       插入对象到内存中，按flowID降序排列
    	 
       @param flowConfig
    */   
    private static void insertMemory(FlowConfig flowConfig){
    	// Inserts before the first cached flow with a smaller ID. With cached IDs [9,5,2],
    	// inserting 7 stops at index 1 and gives [9,7,5,2]; inserting 5 goes after the existing 5.
    	for(int i=0;i<memory.size();i++){
    		if(flowConfig.getFlowID() > ((FlowConfig)memory.get(i)).getFlowID()){
    			memory.add(i,flowConfig);
    			return;
    		}
    	}
    	// Reached when no cached ID is smaller, including an empty cache, so the flow goes at the
    	// end.
    	memory.add(memory.size(),flowConfig);
    }
    
    /**
       更新FlowConfig,并修改数据库
       @param  flowConfig flowConfig    	 
       @exception   ApplicationException
    */   
    public synchronized static void updateFlowConfig(FlowConfig flowConfig) throws ApplicationException{
    	flowConfig.saveToDb();
      	System.out.println("find index...");
    	// Finds the cached entry by matching the object against memory; a negative index means it
    	// is not cached.
    	int index=memory.find(flowConfig);
       	System.out.println("flowconfig position is:"+index);
    	if(index>=0){
    		// Replacing in place keeps the order correct as long as the flow ID is unchanged.
    		memory.set(index,flowConfig);
       		System.out.println((FlowConfig)memory.get(index));
    	}else{
    		insertMemory(flowConfig);
    	}

    }   
    
    /**
       删除级联信息，如果存在节点或节点路由，删除之
    	 
    */   
    public synchronized static void deleteFlowConfig(int flowConfigID) throws ApplicationException{
        // Nodes of the flow are deleted through FlowNodeManager before the flow row itself.
        Iterator iter=FlowNodeManager.getByFlowID(flowConfigID);
        while(iter.hasNext()){
            FlowNodeManager.deleteFlowNode(((FlowNode)iter.next()).getNodeID());
        }
    	// The flow object is taken from the cache, so the same instance is then removed from
    	// memory.
    	FlowConfig flowConfig=getFlowConfig(flowConfigID);
    	flowConfig.deleteFromDb();
    	memory.remove(flowConfig);
    }   
    
    /**
       根据ID获得flowConfig,找不到时返回null
    	 
       @param  ID
    */   
    public static FlowConfig getFlowConfig(int ID){
    	// A FlowConfig holding only the ID acts as the search key.
    	FlowConfig flowConfig=new FlowConfig(ID);
    	int index=memory.find(flowConfig);
        if(index>=0){
        	return (FlowConfig)memory.get(index);
        }else{
    	    return null;
    	}
    }   
    
     /**
     * 得到用户所管理的所有flow的Iterator
     */
    
    public static Iterator getAll(){               	
        // Iterates the live shared cache, not a copy.
        return memory.iterator();	
    }
    
     /**
     * 根据单位，部门ID得到得到用户所管理的所有flow的Iterator
     */
    
     public static Iterator getAll(int cityID,int typeID){ 
     	BinarySearchList flowList=new BinarySearchList();
     	FlowConfig flow=null;
     	DominoType dt=DominoTypeManager.getDominoType(typeID);
     	// For a shared type, cityID becomes 0, which matches flows of any city. A cityID of 0
     	// passed in by the caller has the same effect.
     	if(dt!=null && dt.isShare()){ //总共享部门
     		cityID=0;
     	}
        for(int i=0;i<memory.size();i++){
        	flow=(FlowConfig)memory.get(i);
        	// For example, typeID 3 with cityID 20 keeps flows of type 3 in city 20, or of type 3
        	// in every city if the type is shared.
        	if(flow.getTypeID()==typeID && (flow.getCityID()==cityID || cityID==0)){
        		flowList.add(flow);
        	}
        }	
        return flowList.iterator();	
     }  


/**
 * 返回缓存的流程列表
 * @return
 */

     public static BinarySearchList getMemory(){
     	// Returns the shared cache itself, so changes made by the caller alter the cache.
     	return memory;
     	
     }

    
    /**
     * 根据应用数据库所在的模块ID，取该模块的流程
     * @param moduleID
     * @return
     */
     
    public static Iterator getFlowByModuleID(int moduleID){
    	// Keeps flows whose appDB equals moduleID, in cache order.
    	List flowList = new FindableList();
     	FlowConfig flow = null;
        for(int i=0;i<memory.size();i++){
        	flow=(FlowConfig)memory.get(i);
        	if(flow.getAppDB() == moduleID)
        		flowList.add(flow);
        }	
        return flowList.iterator();	
     	
    }
     
      /**
       * Same filter as getAll(cityID,typeID), but returns the filtered list instead of an
       * iterator.
       */
      public static BinarySearchList  getMemory(int cityID,int typeID){ 
     	BinarySearchList flowList=new BinarySearchList();
     	FlowConfig flow=null;
     	DominoType dt=DominoTypeManager.getDominoType(typeID);
     	if(dt!=null && dt.isShare()){ //总共享部门
     		cityID=0;
     	}
        for(int i=0;i<memory.size();i++){
        	flow=(FlowConfig)memory.get(i);
        	if(flow.getTypeID()==typeID && (flow.getCityID()==cityID || cityID==0)){
        		flowList.add(flow);
        	}
        }	
        return flowList;	
     }  


    /**
     * 根据ID复制流程，包括NODE和ROUTE
     */

     public static void duplicateFlow(int flowID) throws ApplicationException{
     	// The copy is made from the cached flow, and its new ID is read only after
     	// createFlowConfig has inserted it.
     	FlowConfig oldFlow=getFlowConfig(flowID);
     	FlowConfig newFlow=(FlowConfig)oldFlow.clone();
        List oldNodeList=FlowNodeManager.getMemoryByFlowID(flowID);
        List newNodeList=new FindableList();
        List oldRouteList=null;
        List newRouteList=null;
        FlowNode node=null;
        NodeRoute route=null;
        int cityID=0;
        int newFlowID=0;
        cityID=oldFlow.getCityID();
     	createFlowConfig(newFlow);
     	newFlowID=newFlow.getFlowID();
     	///复制节点
        for(int i=0;i<oldNodeList.size();i++){
            // Each cloned node takes the old flow's city and the new flow ID. Index i in
            // newNodeList corresponds to index i in oldNodeList, and the remapping steps below
            // rely on that.
            node=(FlowNode)((FlowNode)oldNodeList.get(i)).clone();
            node.setCityID(cityID);
            node.setFlowID(newFlowID);
            FlowNodeManager.createFlowNode(node);
            newNodeList.add(node);
        }
        ///复制并行信息，及开始节点
        for(int i=0;i<oldNodeList.size();i++){
            node=(FlowNode)oldNodeList.get(i);
            
            // When old node i was the start node, new node i becomes the new flow's start and the
            // flow is saved again.
            if(node.getNodeID()==oldFlow.getStartNode()){
                newFlow.setStartNode(((FlowNode)newNodeList.get(i)).getNodeID());
                updateFlowConfig(newFlow);
            }
            FlowNode pNode =null;
            FlowNode newNode =null;
            for(int j=0;j<oldNodeList.size();j++){
            	pNode = (FlowNode)oldNodeList.get(j);
            	// If old node i is parallel to old node j, new node i is pointed at new node j.
            	// For example, old 101 parallel to 102 becomes new 201 parallel to 202.
            	if(node.getParallelNode()==pNode.getNodeID()){
            		newNode = (FlowNode)newNodeList.get(i);
            		newNode.setParallelNode(((FlowNode)newNodeList.get(j)).getNodeID());
            		FlowNodeManager.updateFlowNode(newNode);
            	}
            }
        }
        ///复制路由
        for(int i=0;i<oldNodeList.size();i++){
            node=(FlowNode)oldNodeList.get(i);
            // Routes are read per old node, so each route is copied once for each node whose list
            // contains it.
            oldRouteList=NodeRouteManager.getAllRoute(node.getNodeID());
            newRouteList=new FindableList();
            for(int j=0;j<oldRouteList.size();j++){
		route=(NodeRoute)((NodeRoute)oldRouteList.get(j)).clone();	    
		route.setCityID(cityID);
                // The cloned route is stored first with the old node IDs; the loop below remaps
                // them, and updateNodeRoute then saves the change.
                NodeRouteManager.createNodeRoute(route);
		newRouteList.add(route);
		///修改开始ID和结束ID
		FlowNode tempOldNode=null;
		FlowNode tempNewNode=null;
		// Maps old node IDs to new ones by position. For example, with old nodes [101,102] and new
		// nodes [201,202], a route 101→102 becomes 201→202.
		for(int k=0;k<oldNodeList.size();k++){
		    tempOldNode=(FlowNode)oldNodeList.get(k);
		    tempNewNode=(FlowNode)newNodeList.get(k);
		    if(route.getStartNode()==tempOldNode.getNodeID()){
			route.setStartNode(tempNewNode.getNodeID());
		    }
		    if(tempOldNode.getNodeID()==route.getArriveNode()){
			route.setArriveNode(tempNewNode.getNodeID());
		    }
		}
		NodeRouteManager.updateNodeRoute(route);
            }
           
        }
     }   
     
     /**
      * 判断该流程是否是共享流程，是则返回true
      * @param flowID
      * @return
     */
     
    	public static boolean  isSharedFlow(int flowID){
    			boolean isShared=false;
				// Any exception, including one from a flow or type that is not found, is printed,
				// and the method returns false.
				try{
					FlowConfig flow=getFlowConfig(flowID);
					int typeID=flow.getTypeID();
	    		    DominoType dominoType=DominoTypeManager.getDominoType(typeID);
		    	    isShared=dominoType.isShare();
				}catch(Exception ex){
					ex.printStackTrace();
				}
				return isShared;
		   
		}  
		
	/**
      * 判断该流程是否是集团流程，是则返回true
      * @param flowID
      * @return
     */ 
    	public static boolean  isGlobalFlow(int flowID){
    			boolean isGlobal=false;
				// Same lookup as isSharedFlow but reads the global flag; on any exception it
				// returns false.
				try{
					FlowConfig flow=getFlowConfig(flowID);
					int typeID=flow.getTypeID();
	    		    DominoType dominoType=DominoTypeManager.getDominoType(typeID);
		    	    isGlobal=dominoType.isGlobal();
				}catch(Exception ex){
					ex.printStackTrace();
				}
				return isGlobal;
		   
		} 
    	
    	public static String[] getBusiTypes(){
    	    // Returns the internal array itself rather than a copy.
    	    return BUSI_TYPE;
    	}
}
