/*
 * Keeps a static cache of every position in a BinarySearchList held in memory, kept in ascending
 * ID order, and filled in one pass by loadAll when the single instance is first built.
 * reloadAll(lastTime) asks the data_action table which position IDs changed since a time, then
 * either patches just those rows through load or rebuilds the whole cache. createPosition,
 * updatePosition and deletePosition first shift POS_ORDER of other rows in the same city with SQL,
 * then write the row through Position, log the action with SysWebEditLogManager and rebuild the
 * cache. The readers scan the cache; getAll and getMemory(cityID) return new lists sorted by
 * position order, where cityID 0 means every city.
 */
package com.torbedex.admin;

import com.torbedex.ApplicationException;
import com.torbedex.BinarySearchList;
import com.torbedex.database.ConnectionManager;
import com.torbedex.database.DatabaseUtils;
import com.util.StrUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

import sun.jdbc.rowset.CachedRowSet;

public class PositionManager {

  /**
   * Rows arrive in POS_ID order and loadAll appends them as read, so the cache comes out in the
   * same ID order that insertInto keeps.
   */
  private static final String LOAD_POSITION =
   "SELECT * FROM POSITION ORDER BY POS_ID";
   
   /**
    * lastTime must be a string in the 'yyyy-mm-dd hh24:mi:ss' pattern for to_date; reloadAll binds
    * the table name as lowercase "position".
    */
   private static final String GET_IDLIST_SQL = 
   		"select distinct record_id from data_action where act_time >=to_date(?,'yyyy-mm-dd hh24:mi:ss')  and table_name=?";
   		
  /**
   * Shared by all callers through static methods; loadAll and load replace the reference with a
   * fully built list rather than editing the current one.
   */
  protected static BinarySearchList memory = new BinarySearchList();

  protected static PositionManager _instance = null;

  /**
  * Constructs a PositionManager and loads all positions into memory.
  */
  protected PositionManager()  throws ApplicationException{
    try{
      loadAll();
    }catch(RuntimeException ex){
      throw new ApplicationException(ex.toString());
    }
  }

  /**
	 * Return the only instance of PositionManager.
	 */
	public static PositionManager getInstance()
			throws ApplicationException {
		// The first call constructs the instance and so loads the whole table from the database.
		if (_instance == null) {
			_instance = new PositionManager();
		}
		return _instance;
	}


  /**
  * Reloads all Positions in memory from the database.
  */
  public static synchronized void reloadAll() throws ApplicationException{
    // Clearing the instance makes getInstance construct again, which runs loadAll.
    _instance = null;
    getInstance();
  }

	/**
	 * Example: changed IDs 12 and 15 build ",12,15" (length 6), which is over 1 and under 500, so
	 * the leading comma is stripped and load gets "12,15". With no rows the string is empty and
	 * the cache is left as it is. A list of 500 characters or more triggers a full reloadAll
	 * instead.
	 */
	public static synchronized void reloadAll(String lastTime) throws ApplicationException{
		CachedRowSet crs = null;
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
	
		try{
			conn = ConnectionManager.getConnection();
			pstmt = conn.prepareStatement(GET_IDLIST_SQL);
			pstmt.setString(1 , lastTime);
			pstmt.setString(2,"position");
				
			rs = pstmt.executeQuery();
			crs = new CachedRowSet();
			crs.populate(rs);
			String posIDList = "";
			StringBuffer sbuf = new StringBuffer();
			while(crs.next()){
				// Each ID gets a leading comma, so the first character is always a comma and
				// substring(1) removes it.
				sbuf.append(",");
				sbuf = sbuf.append(crs.getString("record_id"));
			}
			posIDList = sbuf.toString();
			
			if(posIDList.length()>1){
				if(posIDList.length()<500){
					posIDList = posIDList.substring(1);
					load(posIDList);
				}else{
					reloadAll();
				}
			}
		
		}catch(Exception ex){
			// Exceptions from load and from the nested reloadAll are wrapped here as well.
			throw new ApplicationException(ex.toString());
		}
		finally{
				if(rs!=null){try{rs.close();}catch(SQLException sqlExcep){sqlExcep.printStackTrace();}}
				if(crs!=null){try{crs.close();}catch(SQLException sqlExcep){sqlExcep.printStackTrace();}}
				if(pstmt!=null){try{pstmt.close();}catch(SQLException sqlExcep){sqlExcep.printStackTrace();}}
				if(conn!=null){try{conn.close();}catch(SQLException sqlExcep){sqlExcep.printStackTrace();}}
		}
	}
	/**
	 * Copies the cache, removes every listed ID from the copy (removal matches by ID through
	 * equals), then re-reads those IDs and inserts the fresh rows in ID order. An ID whose row is
	 * gone from POSITION is therefore dropped from the cache, because the query returns nothing
	 * for it.
	 */
	private static synchronized void load(String posIDList) throws ApplicationException {
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Position position = null;

		try {
			int[] posIDs = StrUtil.toInt(StrUtil.split(posIDList,","),0);
			// Works on a copy and swaps it in at the end, so readers never see a half-updated list.
			BinarySearchList tempMemory = new BinarySearchList();
			for(int i=0;i<memory.size();i++){
				tempMemory.add((Position)memory.get(i));
			}
			for(int i=0;i<posIDs.length;i++){
				position = new Position(posIDs[i]);
			
					try{
					// A removal failure for one ID is printed and the loop goes on to the next ID.
					tempMemory.remove(position);//如果不存在，会抛出异常
				}catch(Exception ex){
					System.out.println(ex);
				}
			}
						
			con = ConnectionManager.getConnection();

			// The IN list is the comma-joined record_id values that reloadAll collected.
			pstmt = con.prepareStatement("SELECT * FROM POSITION where POS_ID in("+posIDList+") ORDER BY POS_ID");
			
			rs = pstmt.executeQuery();

			while (rs.next()) {
				position = new Position();
				
				position.setPositionID(rs.getInt("POS_ID"));
				position.setPositionName(rs.getString("POS_NAME"));
				position.setNote(StrUtil.toString(rs.getString("NOTE")));
				position.setPositionOrder(rs.getInt("POS_ORDER"));
				position.setCityID(rs.getInt("GDCITY_ID"));

				insertInto(tempMemory, position);
			}
			// Reached only when every row was read; an SQLException leaves the cache unchanged and
			// is rethrown, and any other exception is printed and swallowed, also leaving the
			// cache unchanged.
			memory = tempMemory;
		}
		catch (SQLException sqlExcep) {
			throw new ApplicationException(sqlExcep.toString());
		}
		catch(Exception ex){
			System.out.println(ex);
		}
		finally {
			if (rs != null) {
				try {
					rs.close();
				}
				catch (SQLException sqlExcep) {
					sqlExcep.printStackTrace();
				}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
				}
				catch (SQLException sqlExcep) {
					sqlExcep.printStackTrace();
				}
			}
			if (con != null) {
				try {
					con.close();
				}
				catch (SQLException sqlExcep) {
					sqlExcep.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Scans the live cache for the first entry with a larger ID and inserts before it, so an equal
	 * ID goes after the existing one.
	 */
	private static void insertMemory(Position position){
		for(int i=0;i<memory.size();i++){
			if(position.getPositionID() < ((Position)memory.get(i)).getPositionID()){
				memory.add(i, position);
			  return;
			}
		}
		//greater all,add to the end
		memory.add(memory.size(), position);
	}

	/**
	 * Example: IDs [3, 8] with 5 inserted stop at index 1, giving [3, 5, 8]; inserting 9 finds no
	 * larger ID and is appended.
	 */
	private static void insertInto(BinarySearchList list, Position position){
		for(int i=0;i<list.size();i++){
			if(position.getPositionID() < ((Position)list.get(i)).getPositionID()){
				list.add(i, position);
				return;
			}
		}
		list.add(list.size(), position);
	}

  /**
  * Loads all of the data for the Positions into memory.
  */
  private static synchronized void loadAll() {
    Connection con = null;
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    BinarySearchList tempMemory = new BinarySearchList();
    tempMemory.clear();

    try {
      con = ConnectionManager.getConnection();
      pstmt = con.prepareStatement(LOAD_POSITION);
      rs = pstmt.executeQuery();
			Position position =null;

      while (rs.next()) {
        position = new Position();
        position.setPositionID(rs.getInt("POS_ID"));
				position.setPositionName(rs.getString("POS_NAME"));
				position.setNote(StrUtil.toString(rs.getString("NOTE")));
				position.setPositionOrder(rs.getInt("POS_ORDER"));
				position.setCityID(rs.getInt("GDCITY_ID"));
        tempMemory.add(position);
      }

      //swap tempMemory with memory.
      memory = tempMemory;
    }
    catch (SQLException ex) {
      throw new RuntimeException(ex.toString());
    }
    finally {
      if (rs != null) {
        try {
          rs.close();
        }
        catch (SQLException sqlExcep) {
          sqlExcep.printStackTrace();
        }
      }
      if (pstmt != null) {
        try {
          pstmt.close();
        }
        catch (SQLException sqlExcep) {
          sqlExcep.printStackTrace();
        }
      }
      if (con != null) {
        try {
          con.close();
        }
        catch (SQLException sqlExcep) {
          sqlExcep.printStackTrace();
        }
      }
    }
  }

  //记录操作日志
  public static void createPosition(Position position, long user_id, String user_name,
														long org_id, String org_name,HttpServletRequest request)
    throws ApplicationException {
  	// Opens a slot in the new row's city: with orders 1, 2 and 3 and a new order of 2, the old 2
  	// and 3 become 3 and 4, and the new row takes 2.
  	int posOrder = position.getPositionOrder();
  	String sql = "";
  	try{
  		sql = "UPDATE POSITION SET POS_ORDER = POS_ORDER + 1" +
				  	" WHERE POS_ORDER>=" + posOrder + " AND GDCITY_ID= " + position.getCityID();
  		DatabaseUtils.update(sql);
  		position.insertIntoDb();
  		
  		
			// Read after insertIntoDb, because that call assigns the ID from the city sequence.
			String oper_data_id = Long.toString(position.getPositionID());
			String oper_data_parent_id = "";
			
			// getRemoteUser returns null when the request is not authenticated, and that value is
			// logged as it is.
			String remote_term = request.getRemoteUser();
			String remote_host = request.getRemoteHost();
			String oper_type = "CREATE";
			String oper_table = "POSITION";
			String id_column = "POS_ID";
			SysWebEditLogManager logManager = new SysWebEditLogManager();
			String remote_ip = logManager.getIp(request);			
				
			logManager.InsetLog(user_id, user_name,
													org_id, org_name,
													position.getCityID(), remote_ip, remote_term, remote_host,
													oper_type, oper_table, oper_data_id, oper_data_parent_id,id_column);
		
		// A full reload makes the orders shifted in the database for other rows visible in the
		// cache too.
		loadAll();
  	}catch(Exception ex){throw new ApplicationException(ex.toString());}
  }
  /**
   * The old order and city come from the cache, so the row must already be cached; if getPosition
   * returns null, the resulting NullPointerException is wrapped in ApplicationException.
   */
  public static void updatePosition(Position position, long user_id, String user_name,
														long org_id, String org_name,HttpServletRequest request)
    throws ApplicationException {
    try{
    	int newPosOrder = position.getPositionOrder();
			Position oldPosition = PositionManager.getPosition(position.getPositionID());
			int oldPosOrder = oldPosition.getPositionOrder();
			String sql = "";
			// saveToDb never writes GDCITY_ID, so the row stays in its stored city and the orders
			// are shifted there.
			// Moving down, e.g. from 2 to 5: orders 3, 4 and 5 in the city become 2, 3 and 4, and
			// the saved row takes 5.
			if(newPosOrder > oldPosOrder){
				//old<new
				sql = "UPDATE POSITION SET POS_ORDER = POS_ORDER - 1" +
					" WHERE POS_ORDER >" + oldPosOrder + " AND GDCITY_ID= " + oldPosition.getCityID() + " AND POS_ORDER <= " + newPosOrder;
			}else if(newPosOrder < oldPosOrder){
				//old>new
				sql = "UPDATE POSITION SET POS_ORDER = POS_ORDER + 1" +
					" WHERE POS_ORDER <" + oldPosOrder + " AND GDCITY_ID= " + oldPosition.getCityID() + " AND POS_ORDER >= " + newPosOrder;
				
			}
			//new==old
			if(!sql.equals(""))
				DatabaseUtils.update(sql);
			
	  	// Writes the new order along with name and note; GDCITY_ID is left as stored.
	  	position.saveToDb();
	  	
	  	
	  	String oper_data_id = Long.toString(position.getPositionID());
			String oper_data_parent_id = "";
			
			String remote_term = request.getRemoteUser();
			String remote_host = request.getRemoteHost();
			String oper_type = "UPDATE";
			String oper_table = "POSITION";
			String id_column = "POS_ID";
			SysWebEditLogManager logManager = new SysWebEditLogManager();
			String remote_ip = logManager.getIp(request);			
				
			logManager.InsetLog(user_id, user_name,
													org_id, org_name,
													position.getCityID(), remote_ip, remote_term, remote_host,
													oper_type, oper_table, oper_data_id, oper_data_parent_id,id_column);
	  	
			loadAll();
    }catch(Exception ex){throw new ApplicationException(ex.toString());}
  }
  
  public static void deletePosition(int positionID, long user_id, String user_name,
														long org_id, String org_name,HttpServletRequest request)
    throws ApplicationException {
    try{
    	// Looked up in the cache; an uncached ID gives null, and the NullPointerException that
    	// follows is wrapped in ApplicationException.
    	Position position = PositionManager.getPosition(positionID);
    	position.getPositionOrder();
  		String sql = "";
  		
  		// Closes the gap: deleting order 2 out of 1 to 4 turns 3 and 4 into 2 and 3.
  		sql = "UPDATE POSITION SET POS_ORDER = POS_ORDER - 1" +
					" WHERE POS_ORDER >" + position.getPositionOrder() + " AND GDCITY_ID= " + position.getCityID();
  		DatabaseUtils.update(sql);
    	
	  	position.deleteFromDb();
	  	
	  	
	  	String oper_data_id = Long.toString(position.getPositionID());
			String oper_data_parent_id = "";
			
			String remote_term = request.getRemoteUser();
			String remote_host = request.getRemoteHost();
			String oper_type = "DELETE";
			String oper_table = "POSITION";
			String id_column = "POS_ID";
			SysWebEditLogManager logManager = new SysWebEditLogManager();
			String remote_ip = logManager.getIp(request);			
				
			logManager.InsetLog(user_id, user_name,
													org_id, org_name,
													position.getCityID(), remote_ip, remote_term, remote_host,
													oper_type, oper_table, oper_data_id, oper_data_parent_id,id_column);
	  	
			loadAll();
    }catch(Exception ex){throw new ApplicationException(ex.toString());}
  }
  

  /**
   * The key instance carries only the ID, which is all find can match on, since equality and
   * ordering use the ID; a negative index means not cached, and null is returned.
   */
  public static Position getPosition(int positionID) {
    Position position = new Position(positionID);

    int index = memory.find(position);
    if (index >= 0)
      return (Position) memory.get(index);
    else
      return null;
  }

	// returns all positions sorted by position order
	public static Iterator getAll(){
		BinarySearchList posList = new BinarySearchList();
    
    Position position = null;
   	for(int i=0;i<memory.size();i++){
    	position = (Position)memory.get(i);
    	boolean isAdd = false;
    	if(posList.size()!=0){
	    	for(int j=0;j<posList.size();j++){
	    		if(position.getPositionOrder() < ((Position)posList.get(j)).getPositionOrder()){
	    			posList.add(j, position);
	    			isAdd = true;
	    			break;
	    		}
	    	}
	    	if(!isAdd){
	    		posList.add(position);
	    	}
	    }else{
	   		// The first element goes in at index 0, which is the same as appending to the empty
	   		// list.
	   		posList.add(0,position);
	    }
    }
    return posList.iterator();
	}
	
	/**
	 * Same sort as getAll(), but only over the given city, or over every city when cityID is 0.
	 */
	public static Iterator getAll(int cityID){
		BinarySearchList posList = new BinarySearchList();
    
    Position position = null;
   	for(int i=0;i<memory.size();i++){
    	position = (Position)memory.get(i);
    	if(position.getCityID() == cityID || cityID == 0){
	    	boolean isAdd = false;
	    	if(posList.size()!=0){
		    	for(int j=0;j<posList.size();j++){
		    		if(position.getPositionOrder() < ((Position)posList.get(j)).getPositionOrder()){
		    			posList.add(j, position);
		    			isAdd = true;
		    			break;
		    		}
		    	}
		    	if(!isAdd){
		    		posList.add(position);
		    	}
		    }else{
		   		posList.add(0,position);
		    }
	    }
    }
    return posList.iterator();
	}
	
  /**
   * Starts at 0, so an empty cache, or one whose orders are all 0 or below, returns 0.
   */
  public static int getMaxPosOrder(){
    int maxPosOrder = 0;
    Position position = null;
   	for(int i=0;i<memory.size();i++){
    	position = (Position)memory.get(i);
    	if(maxPosOrder < position.getPositionOrder())
  			maxPosOrder = position.getPositionOrder();
    }
    return maxPosOrder;
  }
  
  /**
   * A city with no cached positions returns 0.
   */
  public static int getMaxPosOrder(int cityID){
    int maxPosOrder = 0;
    Position position = null;
   	for(int i=0;i<memory.size();i++){
    	position = (Position)memory.get(i);
    	if(position.getCityID() == cityID)
    		if(maxPosOrder < position.getPositionOrder())
  				maxPosOrder = position.getPositionOrder();
    }
    return maxPosOrder;
  }
  
  /**
   * Returns the cache list itself. loadAll swaps in a new list, so a held reference keeps the old
   * contents. load also swaps in a new list.
   */
  public static BinarySearchList getMemory(){
    return memory;
  }
  
  /**
   * Same filter and order as getAll(cityID), but returns the new list itself; the cache is not
   * touched.
   */
  public static BinarySearchList getMemory(int cityID){
  	BinarySearchList posList = new BinarySearchList();
    
    Position position = null;
   	for(int i=0;i<memory.size();i++){
    	position = (Position)memory.get(i);
    	if(position.getCityID() == cityID || cityID == 0){
	    	boolean isAdd = false;
	    	if(posList.size()!=0){
		    	for(int j=0;j<posList.size();j++){
		    		if(position.getPositionOrder() < ((Position)posList.get(j)).getPositionOrder()){
		    			posList.add(j, position);
		    			isAdd = true;
		    			break;
		    		}
		    	}
		    	if(!isAdd){
		    		posList.add(position);
		    	}
		    }else{
		   		posList.add(0,position);
		    }
		  }
    }
    return posList;
  }
  
  /**
   * Counts cached positions in the city, or every cached position when cityID is 0.
   */
  public static int getPosSize(int cityID){
  	int posSize = 0; 
  	
		Position pos = null;
  	for (int i = 0; i < memory.size(); i++){
    	pos = (Position)memory.get(i);
    	if (pos.getCityID() == cityID || cityID == 0)
  			posSize ++;
    }
    return posSize;
  }
}
