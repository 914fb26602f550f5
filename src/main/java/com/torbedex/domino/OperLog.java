/*
 * Holds one logged operation as a serializable bean of eleven private fields with plain getters
 * and setters and no logic. Strings start as "", dbID and cityID as 0, and operDate as null.
 */
package com.torbedex.domino;

import java.io.Serializable;
import java.sql.Date;

/**
 * One user operation on a Domino document (a row of OPER_LOG), sent over RMI to
 * DominoImp.insertOperLog.
 */
public class OperLog implements Serializable {
	private static final long serialVersionUID = 1L;

	private String userName = "";
	private String dept = "";
	/**
	 * operDate stays null unless set. The getter returns the very java.sql.Date object that was
	 * stored, so a caller editing it also edits this log entry.
	 */
	private Date operDate = null;
	private String ip = "";
	/**
	 * dbID and dbTitle, like docID and docTitle, are set separately and never checked against each
	 * other.
	 */
	private int dbID = 0;
	private String dbTitle = "";
	private String docID = "";
	private String docTitle = "";
	private String actStatus = "";
	private String actName = "";
	private int cityID = 0;

	public OperLog() {
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getDept() {
		return dept;
	}

	public void setDept(String dept) {
		this.dept = dept;
	}

	public Date getOperDate() {
		return operDate;
	}

	public void setOperDate(Date operDate) {
		this.operDate = operDate;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getDbID() {
		return dbID;
	}

	public void setDbID(int dbID) {
		this.dbID = dbID;
	}

	public String getDbTitle() {
		return dbTitle;
	}

	public void setDbTitle(String dbTitle) {
		this.dbTitle = dbTitle;
	}

	public String getDocID() {
		return docID;
	}

	public void setDocID(String docID) {
		this.docID = docID;
	}

	public String getDocTitle() {
		return docTitle;
	}

	public void setDocTitle(String docTitle) {
		this.docTitle = docTitle;
	}

	public String getActStatus() {
		return actStatus;
	}

	public void setActStatus(String actStatus) {
		this.actStatus = actStatus;
	}

	public String getActName() {
		return actName;
	}

	public void setActName(String actName) {
		this.actName = actName;
	}

	public int getCityID() {
		return cityID;
	}

	public void setCityID(int cityID) {
		this.cityID = cityID;
	}
}
