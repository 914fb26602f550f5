/*
 * Keeps a fixed set of four DominoType entries, with IDs 0 to 3, in a static list shared by every
 * instance. Building an instance fills the list, and getDominoType looks an entry up by its ID.
 */
package com.torbedex.admin;

import com.torbedex.ApplicationException;
import com.torbedex.BinarySearchList;

public class DominoTypeManager
{
    protected static BinarySearchList memory = new BinarySearchList();
    protected static DominoTypeManager _instance = null;
    public static DominoTypeManager getInstance() throws ApplicationException {
        if (_instance == null) {
            _instance = new DominoTypeManager();
        }
        return _instance;
    }
	
	/**
	 * Each construction calls loadAll, which appends four more entries to the shared list.
	 */
	public DominoTypeManager() {
        this.loadAll();
    }
    private void loadAll(){
      DominoType dt= null;
      dt=new DominoType(0,"oa",false,false);
      memory.add(dt);
      dt=new DominoType(1,"mss",true,false);
      memory.add(dt);
      dt=new DominoType(2,"business",false,true);
      memory.add(dt);
      dt=new DominoType(3,"repAccount",true,true);
      memory.add(dt);
      
    }
    /**
     * Scans the list linearly and keeps the last match. It returns null for an unknown ID, and
     * also before any instance has been created, because only the constructor fills the list.
     */
    public static DominoType getDominoType(int typeID){
      DominoType dt=null;
      for (int i = 0; i < memory.size(); i++)
      {
        if(typeID==((DominoType)memory.get(i)).getTypeID()){
            dt=((DominoType)memory.get(i));     
        }
      }
      return dt;
    }
}
