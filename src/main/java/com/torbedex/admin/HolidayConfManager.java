/*
 * Keeps an in-memory list of every HOLIDAY_CONF row, which loadAll fills when the singleton is
 * first built. Create, update and delete write to the database through HolidayConf first and then
 * change the list, keeping the two in step. Lookups read only the list. The list and its accessors
 * are static, so getInstance or reloadAll has to run before getHolidayConf or getAll see any rows.
 */
package com.torbedex.admin;

import com.torbedex.ApplicationException;
import com.torbedex.BinarySearchList;
import com.torbedex.database.ConnectionManager;
import com.util.StrUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;

public class HolidayConfManager {

  /**
   * Query the holiday configurations, ordered by ID ascending
   */
  private static final String LOAD_SQL = "SELECT ID,NAME,TYPE,"
      + "TO_CHAR(START_HOL,'YYYY-MM-DD')AS START_HOL," + "TO_CHAR(END_HOL,'YYYY-MM-DD')AS END_HOL,"
      + "TO_CHAR(START_WOR,'YYYY-MM-DD')AS START_WOR," + "TO_CHAR(END_WOR,'YYYY-MM-DD')AS END_WOR" + " FROM HOLIDAY_CONF"
      + " ORDER BY ID";

  /**
   * Shared by every static method; its entries are HolidayConf objects looked up by id.
   */
  protected static BinarySearchList memory = new BinarySearchList();

  protected static HolidayConfManager _instance = null;

  /**
   * @throws ApplicationException 
   */
  protected HolidayConfManager() throws ApplicationException {
    loadAll();
  }

  public static synchronized HolidayConfManager getInstance() throws ApplicationException {
    if (_instance == null) {
      _instance = new HolidayConfManager();
    }
    return _instance;
  }

  /**
   * Dropping the instance makes the constructor, and so loadAll, run again, which rereads the
   * table into the same shared list.
   */
  public static synchronized void reloadAll() throws ApplicationException {
    _instance = null;
    getInstance();
  }

  /**
   * 装载数据表到内存
   */
  private static synchronized void loadAll() throws ApplicationException {
    HolidayConf holiday = null;

    Connection con = null;
    PreparedStatement pstmt = null;
    ResultSet rs = null;

    // Cleared before the query. On a SQLException the cache stays empty or partial, and the error
    // is passed on, so getInstance builds the cache again on its next call.
    memory.clear();
    try {
      con = ConnectionManager.getConnection();
      pstmt = con.prepareStatement(LOAD_SQL);
      rs = pstmt.executeQuery();
      while (rs.next()) {
        holiday = new HolidayConf();
        holiday.setId(rs.getInt("id"));
        holiday.setName(rs.getString("name"));
        holiday.setType(rs.getInt("type"));
        holiday.setStartHol(StrUtil.toString(rs.getString("START_HOL")));
        holiday.setEndHol(StrUtil.toString(rs.getString("END_HOL")));
        holiday.setStartWor(StrUtil.toString(rs.getString("START_WOR")));
        holiday.setEndWor(StrUtil.toString(rs.getString("END_WOR")));
        memory.add(holiday);
      }
    } catch (SQLException ex) {
      ex.printStackTrace();
      throw new ApplicationException(ex.toString());
    } finally {
      if (rs != null) {
        try {
          rs.close();
        } catch (SQLException sqlExcep) {
          sqlExcep.printStackTrace();
        }
      }
      if (pstmt != null) {
        try {
          pstmt.close();
        } catch (SQLException sqlExcep) {
          sqlExcep.printStackTrace();
        }
      }
      if (con != null) {
        try {
          con.close();
        } catch (SQLException sqlExcep) {
          sqlExcep.printStackTrace();
        }
      }
    }
  }

  public static void createHolidayConf(HolidayConf holiday) throws ApplicationException {
    // insertIntoDb assigns the id first, so the cached object already carries its key; if the
    // insert throws, the list is not touched.
    holiday.insertIntoDb();
    memory.add(holiday);
  }

  public static void updateHolidayConf(HolidayConf holiday) throws ApplicationException {
    holiday.saveToDb();
    int index = memory.find(holiday);
    // Replaces the cached entry with the same id by the passed object; an id not in the cache (a
    // deleted row, or one not yet reloaded) leaves the cache as it is.
    if (index >= 0) {
      memory.set(index, holiday);
    }
  }

  public static void deleteHolidayConf(int id) throws ApplicationException {
    // An id that is not in the list returns without touching the database, even if a row with that
    // id exists.
    HolidayConf holiday = getHolidayConf(id);
    if (holiday == null) {
      return;
    }
    // The row is deleted before the cache entry is removed, so a failed delete leaves the list
    // unchanged.
    holiday.deleteFromDb();
    memory.remove(holiday);
  }

  public static HolidayConf getHolidayConf(int id) {
     // A probe that holds only the id is enough, because HolidayConf compares and tests equality
     // by id alone.
     HolidayConf holiday = new HolidayConf(id);
    int index = memory.find(holiday);
    if (index >= 0) {
      return (HolidayConf) memory.get(index);
    } else {
      return null;
    }
  }

  public static Iterator getAll() {
    return memory.iterator();
  }

  /**
   * Returns the live shared list itself, so any change made through it changes the cache.
   */
  public static BinarySearchList getMemory() {
    return memory;
  }
}
