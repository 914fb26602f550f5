package com.torbedex.admin;

import com.torbedex.ApplicationException;
import com.torbedex.FindableList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 *  角色菜单管理器
 *
 */
public class GroupFunctionManager {

	// 角色管理器
	static GroupManager groupManager;

	// 功能模板菜单
	static FunctionManager functionManager;
	/**
	 * groupManager and functionManager are filled only when the instance is first built, so they
	 * stay null until getInstance has run once.
	 */
	private static GroupFunctionManager _instance = null;

	// Constructors

	/**
	 * default constructor
	 */
	protected GroupFunctionManager() {
	}

	public static GroupFunctionManager getInstance() throws ApplicationException {
		if (_instance == null) {
			_instance = new GroupFunctionManager();
			groupManager = GroupManager.getInstance();
			functionManager = FunctionManager.getInstance();
		}
		return _instance;
	}

	/**
	 * Drops the singleton so the next getInstance builds a new one and fetches both managers
	 * again.
	 */
	public static synchronized void reloadAll() throws ApplicationException {
		_instance = null;
		getInstance();
	}

	/**
	 * 功能：获取当前查看角色已经被赋予的一级菜单
	 *
	 * @param crntFunction
	 *            Function
	 * @param group
	 *            Group
	 * @return Iterator
	 */
	public static Iterator getGroupChildFunction(Function crntFunction, Group group) {
		// Returns the menu children of crntFunction that the group holds itself or through any
		// descendant; a group with no function list gets an empty iterator.
		FindableList groupFunction = group.getFunction();

		ArrayList groupChildFunction = new ArrayList();
		// 当前角色下的菜单列表
		if (groupFunction == null) {
			return groupChildFunction.iterator();
		}

		// 当前功能模板下的第一级子功能元素集 一次加入到当前功能菜单中
		Iterator childFunction = FunctionManager.getChild(crntFunction);
		while (childFunction.hasNext()) {
			Function tempFunction = (Function) childFunction.next();
			// Non-menu children are left out even when the group holds them.
			if (!tempFunction.isMenu()) {
				continue;
			}

			// 如果子功能菜单在当前角色的功能菜单中，则直接加入
			if (groupFunction.find(tempFunction) >= 0) {
				groupChildFunction.add(tempFunction);
				continue;
			}

			// 如果子功能菜单下的任何一个子功能模板在当前角色的功能模板列表中，
			// 则也应该加入到当前角色的菜单列表
			Iterator subMenu = FunctionManager.getAllChild(tempFunction).iterator();
			// Stops at the first held descendant, so each child is added at most once.
			while (subMenu.hasNext()) {
				if (groupFunction.find((Function) subMenu.next()) >= 0) {
					groupChildFunction.add(tempFunction);
					break;
				}
			}
		}

		return groupChildFunction.iterator();

	}

	/**
	 * 功能：查询非当前角色下的菜单，数据源来自于当前登录的用户所属角色的一级子菜单列表
	 * 
	 * @param loginUser
	 *            User
	 * @param function
	 *            Function
	 * @param group
	 *            Group
	 * @return Iterator
	 */
	public static Iterator getGroupNonChildFunction(User loginUser, Function function, Group group) {

		ArrayList groupNonChildFunction = new ArrayList();
		FindableList groupFunction = group.getFunction();

		Group loginGroup = GroupManager.getGroup(loginUser.getGroupID());

		// Candidates come from the login user's group, not from the group being edited, so only
		// menus the operator can see are offered.
		Iterator loginGroupFunction = getGroupChildFunction(function, loginGroup);
		while (loginGroupFunction.hasNext()) {

			// 判断下级菜单是否能再下级
			Function tempFunction = (Function) loginGroupFunction.next();
			// Listed if the edited group lacks the menu itself, or holds it but still lacks some
			// descendant the login group has.
			if (groupFunction == null || groupFunction.find(tempFunction) < 0) {
				groupNonChildFunction.add(tempFunction);
			} else {
				// 获取登录用户当前角色的角色功能（包括下级功能）模板集
				Set loginRoleFunctioniSet = new TreeSet();
				loginRoleFunctioniSet.addAll(loginGroup.getFunction());

				// 获取登录用户当前角色下的当前查看的功能 的下级功能模板集 的交集
				loginRoleFunctioniSet.retainAll(FunctionManager.getAllChild(tempFunction));
				Iterator subFunction = loginRoleFunctioniSet.iterator();
				while (subFunction.hasNext()) {
					if (groupFunction.find((Function) subFunction.next()) < 0) {
						groupNonChildFunction.add(tempFunction);
						break;
					}
				}
			}
		}
		return groupNonChildFunction.iterator();
	}

	/**
	 * 功能：当前角色下，添加选中的功能，将到该功能的全部上下层功能 加入到当前用户功能菜单下，但该角色操作员无权的功能不会添加
	 * 
	 * @param loginGroup
	 *            Group
	 * @param groupFunction
	 *            FindableList
	 * @param functionID
	 *            long[]
	 * @return FindableList
	 * @throws ApplicationException
	 */
	public static FindableList addSelectedFunction(Group loginGroup, FindableList groupFunction, long[] functionID)
			throws ApplicationException {

		// The TreeSet drops duplicates when selected functions share ancestors or children.
		// Selecting leaf C under A and B adds A, B, C and all of C's children.
		Set groupFunctionSet = new TreeSet();
		FindableList retGroupFunction = new FindableList();

		groupFunctionSet.addAll(groupFunction);
		for (int i = 0; i < functionID.length; i++) {
			Function function = FunctionManager.getFunction(functionID[i]);
			// 功能 From Root to current function
			Iterator rootToFunction = FunctionManager.getRootToChildPath(functionID[i]);
			while (rootToFunction.hasNext()) {
				groupFunctionSet.add(rootToFunction.next());
			}

			// 功能 Current function
			groupFunctionSet.add(function);
			// 功能 Current all child function
			groupFunctionSet.addAll(FunctionManager.getAllChild(function));
		}

		// 当前角色执行下，其登录用户所属角色的可进行的操作
		// Limits the added functions to the login group's own rights, so an operator can never grant
		// more than it holds; the group's existing functions are kept.
		groupFunctionSet.retainAll(loginGroup.getFunction());
		groupFunctionSet.addAll(groupFunction);
		retGroupFunction.addAll(groupFunctionSet);
		return retGroupFunction;

	}

	/**
	 * 功能：移除指定的菜单以及子菜单
	 * 
	 * @param group
	 *            Group
	 * @param functionID
	 *            long[]
	 * @return FindableList
	 * @throws ApplicationException
	 */
	public static FindableList removeSelectedFunction(Group group, long[] functionID) throws ApplicationException {
		// Removes the chosen functions and all their children but keeps their ancestors. Works on
		// a new set, so the group's own list is not changed here.
		Set groupFunctionSet = new TreeSet();
		FindableList retGroupMenu = new FindableList();
		groupFunctionSet.addAll(group.getFunction());

		for (int i = 0; i < functionID.length; i++) {
			Function function = FunctionManager.getFunction(functionID[i]);
			groupFunctionSet.remove(function);

			// 功能 Current all child function
			groupFunctionSet.removeAll(FunctionManager.getAllChild(function));
		}

		retGroupMenu.addAll(groupFunctionSet);

		return retGroupMenu;
	}

}
