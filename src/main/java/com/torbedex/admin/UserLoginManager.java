package com.torbedex.admin;

import com.torbedex.ApplicationException;
import com.torbedex.FindableList;

import java.util.Iterator;

/**
 * All state is static. The list and loginUserCount change only together, in add and remove.
 */
public class UserLoginManager {

  /**
   * 构造函数
   */
  protected UserLoginManager() {}

  public static UserLoginManager getInstance() {
    if (_instance == null) {
      _instance = new UserLoginManager();
    }
    return _instance;
  }

  /**
   * 根据用户ID在数据库和内存中删除该用户的登录信息
   * @param userID long
   * @throws ApplicationException
   */
  public static synchronized void remove(long userID) throws ApplicationException {
    // Errors are passed on. The ApplicationException from get for an unknown user reaches the
    // caller.
    try {
      //删除该用户
      remove(get(userID));
    }
    catch (Error error) {
      throw error;
    }
  }

  /**
   * 根据用户ID在内存中查找该用户
   * @param userID long
   */
  public static UserLogin get(long userID) throws ApplicationException {
    // Lookup relies on UserLogin comparing by userID alone.
    UserLogin userlogin = new UserLogin(userID);
    int index = memory.find(userlogin);
    if (index >= 0) {
      userlogin = (UserLogin) memory.get(index);
      return userlogin;
    }
    throw new ApplicationException("提取用户登录信息失败！");
  }

  /**
   * 在数据库和内存中同时删除一个对象
   * @param userlogin UserLogin
   * @throws ApplicationException
   */
  public static synchronized void remove(UserLogin userlogin) throws ApplicationException {
    //先从数据库中删除
    userlogin.deleteFromDb();
    // Runs only after the database delete succeeded. If deleteFromDb throws, neither the count nor
    // the list changes.
    loginUserCount--;
    //再从内存中删除
    memory.remove(userlogin);
  }

  public static synchronized void add(UserLogin userlogin) throws ApplicationException {
    // If the insert throws, the user is neither counted nor listed.
    userlogin.insertIntoDb();
    loginUserCount++;
    memory.add(userlogin);
  }

  public static int getLoginUserCount() {
    return loginUserCount;
  }

  public static Iterator getAll() {
    return memory.iterator();
  }

  //引用对象信息的链表 使用链表
  private static FindableList memory = new FindableList();

  //用户登录管理的实例
  private static UserLoginManager _instance = null;

  //当前在线用户的数量
  private static int loginUserCount = 0;

}
