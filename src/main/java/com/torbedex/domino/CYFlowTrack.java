/*
 * A serializable value object carrying twenty fields: current and previous node and user numbers,
 * opinion and description text, start and end times, document and main-document ids and paths, a
 * server name, next-user and next-node lists, current user and node names, and city and DbID
 * numbers. It has no logic, so each getter returns exactly what its setter last stored.
 */
package com.torbedex.domino;

import java.io.Serializable;
import java.sql.Date;

public class CYFlowTrack implements Serializable{

	/**
	 * Numeric fields start at 0 and string fields at the empty string, so a fresh instance returns
	 * 0 or empty text rather than null until a setter stores something else. Only the two Date
	 * fields start out null.
	 */
	private int id = 0;
	private int curUserID = 0;
	private int curNodeID = 0;
	private String operOpinion = "";
	/**
	 * Both time fields are java.sql.Date values, so callers pass and receive that type rather than
	 * java.util.Date.
	 */
	private Date startTime = null;
	private Date endTime = null;
	private int preNodeID = 0;
	private int preUserID = 0;
	private String docID = "";
	private String docPath = "";
	private String mainDocID = "";
	private String mainDocPath = "";
	private String serverName = "";
	private String operDesc = "";
	/**
	 * Each list is held as a single String. No separator or parsing is applied here, so whatever
	 * format a caller writes is returned unchanged.
	 */
	private String nextUserShortnameList = "";
	private String nextNodeNameList = "";
	private String curUserShortName = "";
	private String curNodeName = "";
	private int cityID = 0;
	private int DbID = 0;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCurUserID() {
		return curUserID;
	}

	public void setCurUserID(int curUserID) {
		this.curUserID = curUserID;
	}

	public int getCurNodeID() {
		return curNodeID;
	}

	public void setCurNodeID(int curNodeID) {
		this.curNodeID = curNodeID;
	}

	public String getOperOpinion() {
		return operOpinion;
	}

	public void setOperOpinion(String operOpinion) {
		this.operOpinion = operOpinion;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public int getPreNodeID() {
		return preNodeID;
	}

	public void setPreNodeID(int preNodeID) {
		this.preNodeID = preNodeID;
	}

	public int getPreUserID() {
		return preUserID;
	}

	public void setPreUserID(int preUserID) {
		this.preUserID = preUserID;
	}

	public String getDocID() {
		return docID;
	}

	public void setDocID(String docID) {
		this.docID = docID;
	}

	public String getDocPath() {
		return docPath;
	}

	public void setDocPath(String docPath) {
		this.docPath = docPath;
	}
	public String getMainDocID() {
		return mainDocID;
	}

	public void setMainDocID(String mainDocID) {
		this.mainDocID = mainDocID;
	}

	public String getMainDocPath() {
		return mainDocPath;
	}

	public void setMainDocPath(String mainDocPath) {
		this.mainDocPath = mainDocPath;
	}
	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getOperDesc() {
		return operDesc;
	}

	public void setOperDesc(String operDesc) {
		this.operDesc = operDesc;
	}

	public String getNextUserShortnameList() {
		return nextUserShortnameList;
	}

	public void setNextUserShortnameList(String nextUserShortnameList) {
		this.nextUserShortnameList = nextUserShortnameList;
	}

	public String getNextNodeNameList() {
		return nextNodeNameList;
	}

	public void setNextNodeNameList(String nextNodeNameList) {
		this.nextNodeNameList = nextNodeNameList;
	}

	public String getCurUserShortName() {
		return curUserShortName;
	}

	public void setCurUserShortName(String curUserShortName) {
		this.curUserShortName = curUserShortName;
	}

	public String getCurNodeName() {
		return curNodeName;
	}

	public void setCurNodeName(String curNodeName) {
		this.curNodeName = curNodeName;
	}

	public int getCityID() {
		return cityID;
	}

	public void setCityID(int cityID) {
		this.cityID = cityID;
	}

	public int getDbID() {
		return DbID;
	}

	/**
	 * The field is named DbID and the parameter dbID, and the two names differ only by case. The
	 * plain assignment therefore reaches the field without a this. prefix.
	 */
	public void setDbID(int dbID) {
		DbID = dbID;
	}
}
