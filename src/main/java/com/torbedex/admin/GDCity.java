/*
 * Holds one city's row from the GDCITY table and a list of its ServerConfig entries, and can write
 * the city's own columns back to that table. Cities compare and sort by cityID alone. The server
 * list starts as null, so setServerList must be called before addServer, updateServer or
 * removeServer.
 */
package com.torbedex.admin;

import com.torbedex.ApplicationException;
import com.torbedex.database.ConnectionManager;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * A city. And has a list of ServerConfig.
 */
public class GDCity implements Comparable,Serializable{
  private int cityID = 0;
  private String chName = "";
  private String simName = "";
  private ArrayList serverList = null;
  private int groupID = 0;
  private int visible = 0;
  private String url = "";

  /**
   * Placeholders 1 to 5 take the group, visibility, URL and the two names, and the sixth picks the
   * row by cityID.
   */
  private String UPDATE_SQL = "UPDATE GDCITY SET GROUPID=?,VISIBLE=?, URL=? ,CH_NAME=?,SIM_NAME=? WHERE ID=? ";

  public GDCity() {
  }

  public GDCity(int cityID) {
    this.cityID = cityID;
  }

  public String getChName() {
    return chName;
  }

  public int getCityID() {
    return cityID;
  }

  public ArrayList getServerList() {
    return serverList;
  }

  public String getSimName() {
    return simName;
  }

  public void setChName(String chName) {
    this.chName = chName;
  }

  public void setCityID(int cityID) {
    this.cityID = cityID;
  }

  public void setServerList(ArrayList serverList) {
    this.serverList = serverList;

  }

  public void setSimName(String simName) {
    this.simName = simName;
  }

  //compare by cityID; -2 for null or a non-GDCity object
  public int compareTo(Object object) {
  	if (this == object)
  		  return 0;
  	else if (object == null || !(object instanceof GDCity)) {
  		  return -2;
  	}
  	
    if (cityID > ((GDCity)object).getCityID())
      return 1;
    else if (cityID == ((GDCity)object).getCityID())
      return 0;
    else
      return -1;
  }

  public int getGroupID() {
    return groupID;
  }

  public void setGroupID(int groupID) {
    this.groupID = groupID;
  }

  public String getUrl()
  {
    return url;
  }

  public void setUrl(String url)
  {
    this.url = url;
  }

  public void addServer(ServerConfig server){
      this.serverList.add(server);
  }

  public void updateServer(ServerConfig server) {
      // indexOf finds the entry equal to the given server, and set replaces it in place; when
      // nothing matches, index is -1 and set throws IndexOutOfBoundsException.
      int index = this.serverList.indexOf(server);
      this.serverList.set(index, server);
  }

  public void removeServer(ServerConfig server) {
      this.serverList.remove(server);
  }


	/**
	 * Only the city columns are written; the servers in the list are left as they are. A SQL
	 * failure is printed and passed on as ApplicationException.
	 */
	public void updateIntoDb() throws ApplicationException {
		Connection con = null;
    PreparedStatement pstmt = null;
      
		try {
			con = ConnectionManager.getConnection();
      pstmt = con.prepareStatement(UPDATE_SQL);
      pstmt.setInt(1, this.groupID);
      pstmt.setInt(2, this.visible);
      pstmt.setString(3, this.url);
      pstmt.setString(4, this.chName);
      pstmt.setString(5, this.simName);
      pstmt.setInt(6, this.cityID);
			pstmt.executeUpdate();
		}catch(SQLException e) {
			e.printStackTrace();
			throw new ApplicationException(e.toString());
		}finally {
			// The statement is closed before its connection. Each close has its own try, so a
			// failure there is only printed and does not skip the other close.
			if (pstmt != null) {
				try {
					pstmt.close();
				}catch(SQLException sqlExcep){
					sqlExcep.printStackTrace();
				}
			}
			if (con != null) {
				try{
					con.close();
				}catch(SQLException sqlExcep){
					sqlExcep.printStackTrace();
				}
			}
		}
	}

  public int getVisible() {
    return visible;
  }

  public void setVisible(int visible) {
    this.visible = visible;
  }
}
