/*
 * Serializable holder for one approval-flow step, with no logic beyond field access. It carries
 * the current user and node as numeric IDs and display names, an opinion and description text,
 * start and end dates, next users and nodes as plain strings, and references to a to-do document
 * and a main document with a server name and city. Callers fill it through the setters and read it
 * back through the getters.
 */
package com.torbedex.domino;

import java.io.Serializable;
import java.sql.Date;

/**
 * No serialVersionUID is declared, so adding, removing or retyping a field changes the computed
 * one. Objects serialized before such a change then no longer deserialize.
 */
public class FlowTrack2 implements Serializable {

	/**
	 * Each int field starts at 0, each String at empty and each Date at null. A fresh object
	 * therefore returns empty strings, never null, until a setter is given null; no setter checks
	 * its argument.
	 */
	private int id = 0;

	private int curUserID = 0; // 审批人ID

	private int curNodeID = 0;

	private String operOpinion = "";

	/**
	 * java.sql.Date is mutable and the getters return the stored reference itself. A caller that
	 * changes the returned Date changes this object's start or end time too.
	 */
	private Date startTime = null;

	private Date endTime = null;

	/**
	 * Stored as one String and never split or parsed here. Its separator and format are whatever
	 * the code that calls setNextUserIDList writes, and the same holds for nextNodeIDList and the
	 * two name lists.
	 */
	private String nextUserIDList = ""; // 的下一个审批用户ID

	private String nextNodeIDList = ""; // 下一个审批节点id

	private String docID = ""; // 待办的id

	private String docPath = ""; // 待办的docpath

	private String mainDocID = "";

	private String mainDocPath = "";

	private String serverName = "";

	private String operDesc = "";

	private String nextUserShortnameList = "";

	private String nextNodeNameList = "";

	private String curUserShortName = "";

	private String curNodeName = "";

	private int cityID = 0;

	/**
	 * @return the nextUserShortnameList
	 */
	public String getNextUserShortnameList() {
		return nextUserShortnameList;
	}

	/**
	 * @param nextUserShortnameList
	 *            the nextUserShortnameList to set
	 */
	public void setNextUserShortnameList(String nextUserShortnameList) {
		this.nextUserShortnameList = nextUserShortnameList;
	}

	/**
	 * @return the nextNodeNameList
	 */
	public String getNextNodeNameList() {
		return nextNodeNameList;
	}

	/**
	 * @param nextNodeNameList
	 *            the nextNodeNameList to set
	 */
	public void setNextNodeNameList(String nextNodeNameList) {
		this.nextNodeNameList = nextNodeNameList;
	}

	/**
	 * @return the curUserShortName
	 */
	public String getCurUserShortName() {
		return curUserShortName;
	}

	/**
	 * @param curUserShortName
	 *            the curUserShortName to set
	 */
	public void setCurUserShortName(String curUserShortName) {
		this.curUserShortName = curUserShortName;
	}

	/**
	 * @return the curNodeName
	 */
	public String getCurNodeName() {
		return curNodeName;
	}

	/**
	 * @param curNodeName
	 *            the curNodeName to set
	 */
	public void setCurNodeName(String curNodeName) {
		this.curNodeName = curNodeName;
	}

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

	/**
	 * Accepts null, which restores the initial unset state; getStartTime then returns null, so
	 * readers must check for it.
	 */
	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public String getNextUserIDList() {
		return nextUserIDList;
	}

	public void setNextUserIDList(String nextUserIDList) {
		this.nextUserIDList = nextUserIDList;
	}

	public String getNextNodeIDList() {
		return nextNodeIDList;
	}

	public void setNextNodeIDList(String nextNodeIDList) {
		this.nextNodeIDList = nextNodeIDList;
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

	/**
	 * @return the serverName
	 */
	public String getServerName() {
		return serverName;
	}

	/**
	 * @param serverName
	 *            the serverName to set
	 */
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	/**
	 * @return the operDesc
	 */
	public String getOperDesc() {
		return operDesc;
	}

	/**
	 * @param operDesc
	 *            the operDesc to set
	 */
	public void setOperDesc(String operDesc) {
		this.operDesc = operDesc;
	}

	public int getCityID() {
		return cityID;
	}

	/**
	 * Plain int with no range check; 0 is the default, so a city that was never set and a city
	 * whose ID is 0 look the same.
	 */
	public void setCityID(int cityID) {
		this.cityID = cityID;
	}
}
