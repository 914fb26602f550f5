/*
 * Holds one city's server settings as read by ConfigManager: an integer id plus the OA server and
 * data directory strings.
 */
package com.torbedex.admin;

public class CityServerConfig {
	/**
	 * Stays -1 until setId is called; ConfigManager sets it from the ID element.
	 */
	private int id = -1;
	private String oaServer="";
	private String dataDirectory="";
	public String getDataDirectory() {
		return dataDirectory;
	}
	public void setDataDirectory(String dataDirectory) {
		this.dataDirectory = dataDirectory;
	}
	public String getOaServer() {
		return oaServer;
	}
	public void setOaServer(String oaServer) {
		this.oaServer = oaServer;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	
}
