package com.torbedex.admin;

import com.torbedex.ApplicationException;
import com.torbedex.BinarySearchList;
import com.torbedex.database.ConnectionManager;
import com.util.StrUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Main holder and manager.
 */
public class GDCityServerManager {
  /**
   * The (+) is an Oracle outer join, so a city with no servers still yields one row with null
   * server columns. Ordering by ID keeps each city's rows together, which the grouping loop in
   * loadAll depends on, and adds cities in ascending ID order.
   */
  private static final String LOAD_SQL =
      "SELECT GDCITY.ID,CH_NAME,SIM_NAME,GROUPID,VISIBLE,URL,SERVER_TYPE,IP_ADDRESS,DOM_NAME,SERVER_CONFIG.ID AS SERVER_ID " +
      "FROM GDCITY,SERVER_CONFIG " +
      "  WHERE GDCITY.ID=SERVER_CONFIG.GDCITY_ID(+) ORDER BY GDCITY.ID";
  /**
   * Shared by all static methods and null until the first getInstance call, so they must not run
   * before it.
   */
  private static volatile BinarySearchList memory = null;

  private static GDCityServerManager _instance = null;

  public static synchronized GDCityServerManager getInstance() throws ApplicationException {
    if (_instance == null)
      _instance = new GDCityServerManager();

    return _instance;
  }

  public static synchronized void reloadAll() throws ApplicationException {
    _instance = null;
    getInstance();
  }

  public GDCityServerManager() {
    loadAll();
  }

  //load all from db to memory
  private void loadAll() {
    Connection con=null;
    PreparedStatement pstmt=null;
    ResultSet rs=null;
    try {
      con = ConnectionManager.getConnection();
      // Must be scrollable because the grouping loop steps back with rs.previous().
      pstmt = con.prepareStatement(LOAD_SQL,ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
      rs = pstmt.executeQuery();

      int cityID = 0;
      BinarySearchList loaded = new BinarySearchList();
      loaded.clear();
      GDCity city = null;
      ArrayList serverList = null;
      ServerConfig server = null;
      while(rs.next()) {
        city = new GDCity(rs.getInt("ID"));
        city.setChName(rs.getString("CH_NAME"));
        city.setSimName(rs.getString("SIM_NAME"));
        city.setGroupID(rs.getInt("GROUPID"));
        city.setVisible(rs.getInt("VISIBLE"));
        city.setUrl(rs.getString("URL"));
        serverList = new ArrayList();
        server = new ServerConfig();
        server.setServerType(rs.getString("SERVER_TYPE"));
        server.setIpAddress(StrUtil.toString(rs.getString("IP_ADDRESS")));
        server.setDomName(StrUtil.toString(rs.getString("DOM_NAME")));
        server.setServerID(rs.getInt("SERVER_ID"));
        server.setCityID(rs.getInt("ID"));
        // A null server type marks the outer-join row of a city without servers, which then keeps
        // an empty list.
        if (server.getServerType() != null)
          serverList.add(server);
        //collect the following rows of the same city; step back on the first row of the next city
        while(rs.next()) {
          if (rs.getInt("ID") == city.getCityID()) {
            server = new ServerConfig();
            server.setServerType(rs.getString("SERVER_TYPE"));
            server.setIpAddress(StrUtil.toString(rs.getString("IP_ADDRESS")));
            server.setDomName(StrUtil.toString(rs.getString("DOM_NAME")));
            server.setServerID(rs.getInt("SERVER_ID"));
            server.setCityID(rs.getInt("ID"));
            serverList.add(server);
          }else {
            // The outer rs.next() returns this row again, so the next city starts from its own
            // first row.
            rs.previous();
            break;
          }
        }
        city.setServerList(serverList);
        loaded.add(city);
      }
      memory = loaded;
    }catch(SQLException ex) {
      // Load errors are printed and passed on, and memory keeps the list of the last complete
      // load.
      ex.printStackTrace();
      System.out.println(ex);
      throw new RuntimeException(ex);
    }finally {
      if (rs != null) {
        try {
          rs.close();
        }catch(Exception e) {
          e.printStackTrace();
        }
      }
      if (pstmt != null) {
        try {
          pstmt.close();
        }catch(Exception e) {
          e.printStackTrace();
        }
      }
      if (con != null) {
        try {
          con.close();
        }catch(Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  //return the correspond GDCity object.
  public static GDCity getGDCity(int cityID) {
    // Only the ID is set, which is all compareTo looks at.
    GDCity city = new GDCity(cityID);
    int index = memory.find(city);
    if (index >= 0)
      return (GDCity)memory.get(index);
    else
      return null;
  }

  //return an iterator over all cities
  public static Iterator getAll() {
    return memory.iterator();
  }

  //return cityID according to the groupID
  public static int getCityID(int groupID) {
    // Returns the first match in ID order, or -1 if no city has this group.
    int cityID = -1;
    GDCity city = null;

    for (int i=0; i<memory.size(); i++) {
      city = (GDCity)memory.get(i);
      if (city.getGroupID() == groupID) {
        cityID = city.getCityID();
        break;
      }
    }

    return cityID;
  }

  //add server
  public static void addServer(ServerConfig server) {
      // Writes the database first and memory second. An unknown city is rejected before the
      // insert, and any failure is printed and passed on to the caller.
      try {
          System.out.println(server);
          System.out.println(server.getServerID());
          System.out.println(server.getCityID());
          System.out.println(server.getServerType());
          System.out.println(server.getDomName());
          System.out.println(server.getIpAddress());

        //find the city in memory
        GDCity city = GDCityServerManager.getGDCity(server.getCityID());
        if (city == null)
          throw new IllegalArgumentException("Unknown city " + server.getCityID());

        //insert into db
        server.insertIntoDb();

        //add to the GDCity, and set the memory
        city.addServer(server);
        int index = memory.find(city);
        memory.set(index, city);
      }catch(Exception ex) {
          System.out.println(ex);
          ex.printStackTrace();
          throw new RuntimeException(ex);
      }
  }

  //update server
  public static void updateServer(ServerConfig server) {
      try {
        //update into db
        server.updateIntoDb();
        //find the city in memory
        GDCity city = GDCityServerManager.getGDCity(server.getCityID());
        //update server, and set the memory
        city.updateServer(server);
        int index = memory.find(city);
        memory.set(index, city);
      }catch(Exception ex) {
          System.out.println(ex);
          ex.printStackTrace();
          throw new RuntimeException(ex);
      }

  }

  //delete server
  public static void removeServer(int cityID,int serverID) {
      try {

        // A null result here makes deleteFromDb throw, which the catch below prints and passes
        // on, and nothing is removed.
        ServerConfig server = GDCityServerManager.getServer(cityID,serverID);

        //delete from db
        server.deleteFromDb();
        //find the city in memory
        GDCity city = GDCityServerManager.getGDCity(server.getCityID());
        //remove server, and set the memory
        city.removeServer(server);
        int index = memory.find(city);
        memory.set(index, city);
      }catch(Exception ex) {
          System.out.println(ex);
          ex.printStackTrace();
          throw new RuntimeException(ex);
      }
  }

  //update new city info to db
  public static void updateCity(GDCity city) {
    try {
      // The database is written first and the cached city is changed only after it succeeds.
      // Failures are passed on to the caller.
      GDCity oldCity = GDCityServerManager.getGDCity(city.getCityID());
      if (oldCity == null)
        throw new IllegalArgumentException("Unknown city " + city.getCityID());
      city.updateIntoDb();
      oldCity.setGroupID(city.getGroupID());
      oldCity.setVisible(city.getVisible());
      oldCity.setUrl(city.getUrl());
      oldCity.setChName(city.getChName());
      oldCity.setSimName(city.getSimName());

    //update memory
      int index = memory.find(oldCity);
      memory.set(index, oldCity);

    }catch(Exception ex) {
      throw new RuntimeException(ex);
    }
  }

  //return the city's servers as text, separated by <br>
  public static String getServerList(int cityID) {
    StringBuffer sbuf = new StringBuffer();
    GDCity city = GDCityServerManager.getGDCity(cityID);
    ArrayList serverList = city.getServerList();
    ServerConfig server = null;
    for(int i=0;i<serverList.size();i++) {
      server = (ServerConfig)serverList.get(i);
      sbuf.append(server.toString());
      // The separator goes only between entries, so a city without servers gives an empty string.
      // An unknown cityID throws NullPointerException.
      if (i != serverList.size() - 1)
        sbuf.append("<br>");
    }

    return sbuf.toString();
  }

  // for edit the specified server properties
  public static ServerConfig getServer(int cityID,int serverID ){
      // Returns null both for an unknown city and for an unknown serverID.
      try{
        ArrayList serverList = GDCityServerManager.getGDCity(cityID).getServerList();
        ServerConfig server = null;
        for (int i = 0; i < serverList.size(); i++) {
            server = (ServerConfig)serverList.get(i);
            if (server.getServerID() == serverID)
                return server;
        }

        return null;

      }catch(Exception e){
          return null;
      }
  }
}
