/*
 * Builds a role's menu entries and grantable functions from the trees in FunctionManager and the
 * roles in RoleManager, and grants or revokes functions on roles. getInstance lazily stores both
 * managers in static fields that the menu and grant methods read, so it must run before them;
 * reloadAll drops the instance and repeats that step. A grant extends the chosen ids with their
 * ancestors and descendants. A revoke extends them with descendants only and also applies to every
 * descendant role. Both then write an audit entry through SysWebEditLogManager.
 */
package com.torbedex.admin;

import com.torbedex.ApplicationException;
import com.list.LongList;
import com.list.SortedLongList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * 角色功能管理器。
 */
public class RoleFunctionManager {
    /**
     * Set only by getInstance and null until then; the static query methods call through it.
     */
    static FunctionManager functionManager;
    static RoleManager roleManager;
    private static RoleFunctionManager _instance = null;
    
    private static String sharedFunction = "";
    
    protected RoleFunctionManager() {}
    
    /**
     * 获取角色功能管理器的唯一实例。
     * @return 角色功能管理器的唯一实例。
     * @throws ApplicationException
     */
    public static synchronized RoleFunctionManager getInstance() throws ApplicationException {
	// Lazy creation under the class lock. reloadAll clears the instance and builds it again, which also
	// fetches new RoleManager and FunctionManager instances.
	if(_instance == null) {
	    roleManager = RoleManager.getInstance();
	    functionManager = FunctionManager.getInstance();
	    _instance = new RoleFunctionManager();
	}
	return _instance;
    }
    
    /**
     * 重新加载角色功能管理器。
     * @throws ApplicationException
     */
    public static synchronized void reloadAll() throws ApplicationException {
	// Clearing the instance first makes getInstance rebuild it; both methods lock the class, so no
	// caller sees the null in between.
	_instance = null;
	getInstance();
    }

    /**
     * 判断功能是否是共享菜单！
     * @param function：功能。
     * @return 是否是共享菜单（目前总是false）。
     */    
    private static boolean isSharedFunction(Function function) {
    	// Returns false for every function, so the shared-menu branches in both
    	// getRoleChildFunction methods never add anything.
    	return false;
    }
    
    /**
     * 获取某一角色指定功能父亲（crntFunction）下的菜单树。
     * @param crntFunction：功能。
     * @param role：角色。
     * @return 功能中指定功能父亲（crntFunction）下的菜单树。
     */
    public static Iterator getRoleChildFunction(Function crntFunction, Role role) {
    	// Non-menu children are skipped, and a menu child is returned when its id is in the role's
    	// list; a null list gives an empty iterator before functionManager is used.
    	LongList funcIDList = role.getFuncIDList();
		ArrayList roleChildFunction = new ArrayList();
		if (funcIDList==null) {
		    return roleChildFunction.iterator();
		}
		Iterator childFunction = functionManager.getChild(crntFunction);
		Function tempFunction = null;
		while(childFunction.hasNext()) {
		    tempFunction = (Function)childFunction.next();
		    if (!tempFunction.isMenu()) continue;
		    if (funcIDList.include(tempFunction.getId())){ 
		    	// 菜单在角色功能树中的菜单直接加入
		    	roleChildFunction.add(tempFunction);
		    }
		    else {
		    	if (isSharedFunction(tempFunction)) {
		    	    roleChildFunction.add(tempFunction);
		    	}
		    }
		}
		return roleChildFunction.iterator();
    }
    
    /**
     * 获取某一角色指定功能父亲（crntFunction）下的菜单树。
     * @param crntFunction：功能。
     * @param role：角色。
     * @param userId：用户ID(由于用户有多角色,所以将用户拥有的多个角色的权限叠加显示)
     * @return 功能中指定功能父亲（crntFunction）下的菜单树。
     */
    public static Iterator getRoleChildFunction(Function crntFunction, Role role,long userId) {
    	LongList addFuncIDList = new LongList();
    	LongList funcIDList = role.getFuncIDList();
		ArrayList roleChildFunction = new ArrayList();
    	// Gathers ids granted by any of the user's roles but missing from the given role; an id
    	// held by several roles may be added more than once, but the list is only tested for
    	// membership.
    	ArrayList list = UserRoleManager.getUserRoles(userId);

    	long tempFuncID = 0 ;
    	LongList  tempFuncIDList = null;
    	
    	for(int i=0;i<list.size();i++){
        	try {
        		UserRole userRole = (UserRole)list.get(i);
				// role is reassigned here, but funcIDList was read from the argument beforehand,
				// so comparisons stay against the role that was passed in; a role that fails to
				// load is printed and skipped.
				role = RoleManager.getRole(userRole.getRoleId());
				tempFuncIDList = role.getFuncIDList();
				for(int k=0; tempFuncIDList != null && k<tempFuncIDList.size();k++){
					// The function id is kept as a full long.
					tempFuncID = tempFuncIDList.get(k);
					
					// When the given role's list is null nothing is gathered, and the method
					// returns an empty iterator below.
					if(funcIDList != null && funcIDList.find(tempFuncID) == -1){
						addFuncIDList.add(tempFuncID);
					}
				}
			} catch (ApplicationException e) {
				e.printStackTrace();
			}
    	}
    	
		if (funcIDList==null) {
		    return roleChildFunction.iterator();
		}
		Iterator childFunction = functionManager.getChild(crntFunction);
		Function tempFunction = null;
		// Example: the role holds 1 and 2 and another role of the user holds 2 and 3, so
		// addFuncIDList is {3}, and menu children 1, 3 and 4 give 1 and 3; since addFuncIDList
		// leaves out the role's own ids, the two add steps never both add one menu.
		while(childFunction.hasNext()) {
		    tempFunction = (Function)childFunction.next();
		    if (!tempFunction.isMenu()) continue;
		    if (funcIDList.include(tempFunction.getId())){ 
		    	// 菜单在角色功能树中的菜单直接加入
		    	roleChildFunction.add(tempFunction);
		    }
		    else {
		    	if (isSharedFunction(tempFunction)) {
		    	    roleChildFunction.add(tempFunction);
		    	}
		    }
		    
		    // 用户其他角色拥有的菜单也加入
		    if (addFuncIDList.include(tempFunction.getId())){ 
		    	roleChildFunction.add(tempFunction);
		    }
		    else {
		    	if (isSharedFunction(tempFunction)) {
		    	    roleChildFunction.add(tempFunction);
		    	}
		    }
		    
		}
		return roleChildFunction.iterator();
    }        
    
    /**
     * 获取本角色指定功能父亲（crntFunction）下的登录用户菜单树存在而角色功能树中不存在的菜单。
     * @param loginUser：登录用户。
     * @param function：没有子菜单的功能。
     * @param role：角色。
     * @return  获取本角色指定功能父亲（crntFunction）下的登录用户菜单树存在而角色功能树中不存在的菜单。
     * @throws ApplicationException
     */
    public static Iterator getRoleNonChildFunction(User loginUser,Function function, Role role) throws ApplicationException {
        // Among the children held by the login user's role, returns those the target role lacks,
        // plus those it holds that still have a descendant the login role holds and the target
        // role lacks. Example: the login role holds 10 and 12, the target holds only 10, and 12
        // lies under 10, so 10 is returned, once because of the break.
        ArrayList roleNonChildFunction = new ArrayList();
        LongList funcIDList = role.getFuncIDList();
        // Uses only the login user's single roleID, not the other roles that user may have.
        Role loginRole = RoleManager.getRole(loginUser.getRoleID());
        LongList loginFuncIDList = loginRole.getFuncIDList();
        Iterator childFunction = functionManager.getChild(function);
        Function tempFun = null;
        
        while(childFunction.hasNext()) {
            tempFun = (Function)childFunction.next();
            
            //登录用户的功能包括指定的功能
            if (loginFuncIDList.include(tempFun.getId()) ){
            	// 如果该功能在roleFuncTree中不存在则可以选中,排除已经在roleFuncTree中有的功能
            	if (!funcIDList.include(tempFun.getId())){
            		roleNonChildFunction.add(tempFun);
            	}else{
            		// 如果有不存在的下级功能就将本功能加入
            		
            		List allFuncList = functionManager.getAllChild(tempFun);
            		Function childTempFunc = null;
            		for (int i=0;i<allFuncList.size();i++){
            			childTempFunc = (Function)allFuncList.get(i);
            			if (!funcIDList.include(childTempFunc.getId()) && loginFuncIDList.include(childTempFunc.getId())){
                    		roleNonChildFunction.add(tempFun);
                    		break;
                    	}
            		}
            	}
            }
            
        }
        
        return roleNonChildFunction.iterator();
    }
    
    /**
     * 对选定的角色功能进行添加。
     * @param loginRoleID：登录角色ID
     * @param selectedRoleID：选定的角色ID
     * @param functionID：功能ID
     * @throws ApplicationException
     */
    public static void addSelectedFunction(long loginRoleID, long selectedRoleID, long[] functionID,long user_id,String user_name,
    		long org_id,String org_name,HttpServletRequest request,int cityid) 
    		throws ApplicationException {
    	
    	// The grant set takes each requested id not yet held, every function on its root path and
    	// every descendant, skipping ids that are held already or queued already; the sorted list
    	// is then inserted in one batch.
    	LongList newFuncIDList = new SortedLongList();
    	RoleManager.getRole(loginRoleID);
    	Role selectedRole = RoleManager.getRole(selectedRoleID);
    	LongList selectedFuncIDList = selectedRole.getFuncIDList();
    	Function tempFunc = null;
    	for (int i=0;i<functionID.length;i++){
        	// 将功能加入到添加列表中
    		if (!selectedFuncIDList.include(functionID[i])){
    			newFuncIDList.add(functionID[i]);
    		}

    		//功能的所有父亲
    		Iterator rootToFunction = functionManager.getRootToChildPath(functionID[i]);
    		while (rootToFunction.hasNext()){
    			tempFunc = (Function)rootToFunction.next();
    			// 如果是添加列表中不存在的才加入
    			if (!selectedFuncIDList.include(tempFunc.getId()) && !newFuncIDList.include(tempFunc.getId())){
    				newFuncIDList.add(tempFunc.getId());
    			}
    		}
    		
	    	// 将功能的下级功能加入到要处理的功能中。
	    	List tempFuncList = functionManager.getAllChild(functionManager.getFunction(functionID[i]));
	    	for (int j=0;j<tempFuncList.size();j++){
	    		tempFunc = (Function)tempFuncList.get(j);
	    		//如果是添加列表中不存在的才加入
	    		if (!selectedFuncIDList.include(tempFunc.getId()) && !newFuncIDList.include(tempFunc.getId())){
	    			newFuncIDList.add(tempFunc.getId());
	    		}
	    	}
    	}

    	// insertFunc logs SQL errors and does not throw, so the audit entry below is written even
    	// when the batch was rolled back.
    	selectedRole.insertFunc(newFuncIDList);

    	String oper_data_id = Long.toString(selectedRoleID);
    	String oper_data_parent_id = "";
    	
    	
    	//操作者
    	String remote_term = request.getRemoteUser();
    	String remote_host = request.getRemoteHost();
    	
    	//操作类型
    	String oper_type = "CREATE";
    	
    	String oper_table = "SYS_ROLEFUNC";
    	String id_column = "ROLEID";
    	SysWebEditLogManager logManager = new SysWebEditLogManager();
    	String remote_ip = logManager.getIp(request); 
    	
    	//插入数据
    	logManager.InsetLog(user_id,user_name,org_id,org_name,cityid,remote_ip,remote_term,
        		remote_host,oper_type,oper_table,oper_data_id,oper_data_parent_id,id_column);
    	
    }

    /**
     * 对选定的角色功能进行删除。
     * @param selectedRoleID：选定的角色ID
     * @param functionID：功能ID
     * @throws ApplicationException
     */
    public static void removeSelectedFunction(long selectedRoleID, long[] functionID,long user_id,String user_name,
    		long org_id,String org_name,HttpServletRequest request,int cityid) throws ApplicationException {
    	
    	// The revoke set takes each requested id and all its descendants but no ancestors, so
    	// parent menus stay granted; ids the role does not hold simply match no rows.
    	LongList delFuncIDList = new LongList();
    	Role selectedRole = RoleManager.getRole(selectedRoleID);
    	selectedRole.getFuncIDList();
    	Function tempFunc = null;
    	for (int i=0;i<functionID.length;i++){
    		delFuncIDList.add(functionID[i]);

    		//功能的所有子功能孩子
	    	List tempFuncList = functionManager.getAllChild(functionManager.getFunction(functionID[i]));
	    	for (int j=0;j<tempFuncList.size();j++){
	    		tempFunc = (Function)tempFuncList.get(j);
	    		delFuncIDList.add(tempFunc.getId());
	    	}
    	}

    	selectedRole.deleteFunc(delFuncIDList);
    	
    	//修改所有下级角色功能清单
    	List roleList = RoleManager.getAllChild(selectedRole);
    	Role tempRole = null;
    	for (int i=0;i<roleList.size();i++){
    		tempRole = (Role)roleList.get(i);
    		tempRole.deleteFunc(delFuncIDList);
    	}
    	
    	// The audit entry records the role id under SYS_ROLEFUNC and ROLEID and leaves the parent
    	// id empty, as the grant path does.
    	String oper_data_id = Long.toString(selectedRoleID);
    	String oper_data_parent_id = "";
    	
    	//操作者
    	String remote_term = request.getRemoteUser();
    	String remote_host = request.getRemoteHost();
    	
    	//操作类型
    	String oper_type = "DELETE";
    	
    	String oper_table = "SYS_ROLEFUNC";
    	String id_column = "ROLEID";
    	SysWebEditLogManager logManager = new SysWebEditLogManager();
    	String remote_ip = logManager.getIp(request); 
    	
    	//插入数据
    	logManager.InsetLog(user_id,user_name,org_id,org_name,cityid,remote_ip,remote_term,
        		remote_host,oper_type,oper_table,oper_data_id,oper_data_parent_id,id_column);
    	
    }    
}
