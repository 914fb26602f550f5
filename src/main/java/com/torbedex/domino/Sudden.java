package com.torbedex.domino;

import java.io.Serializable;
import java.sql.Date;

/**
 * One row of the SUDDEN table (an urgent item), sent over RMI to DominoImp.insertSudden. Its 25
 * properties, from id to instDeg, are also the first ones of {@link Toread} and {@link Todo}, mapped
 * to the columns of the same meaning.
 */
public class Sudden implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * id is an int here, while EffiResult keys on a String. Because it defaults to 0, an unset id
	 * cannot be told apart from an id of 0.
	 */
	private int id = 0;
	private String mainDocID = "";
	private String userName = "";
	private String url = "";
	private int dbID = 0;
	private String title = "";
	private String flowName = "";
	private String currNode = "";
	private String prevNode = "";
	private String prevUserName = "";
	private String author = "";
	private String unit = "";
	/**
	 * The date fields are java.sql.Date objects that the getter and setter share rather than copy,
	 * so a caller that mutates one changes this bean.
	 */
	private Date createdTime = null;
	private Date startTime = null;
	private Date requestTime = null;
	private Date endTime = null;
	/**
	 * limitTime, limitHour and limitMinute are independent fields with no code keeping them
	 * consistent, so each must be set explicitly.
	 */
	private int limitTime = 0;
	private int limitHour = 0;
	private int limitMinute = 0;
	/**
	 * check is a legal field name in Java, not a keyword, and its accessors follow the usual
	 * getCheck/setCheck bean pattern.
	 */
	private int check = 0;
	/**
	 * pressNo and the pressStTime/pressEndTime pair are set separately; nothing here ties the
	 * count to the dates.
	 */
	private int pressNo = 0;
	private Date pressStTime = null;
	private Date pressEndTime = null;
	private String destUnit = "";
	private int instDeg = 0;

	public Sudden() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMainDocID() {
		return mainDocID;
	}

	public void setMainDocID(String mainDocID) {
		this.mainDocID = mainDocID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getDbID() {
		return dbID;
	}

	public void setDbID(int dbID) {
		this.dbID = dbID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFlowName() {
		return flowName;
	}

	public void setFlowName(String flowName) {
		this.flowName = flowName;
	}

	public String getCurrNode() {
		return currNode;
	}

	public void setCurrNode(String currNode) {
		this.currNode = currNode;
	}

	public String getPrevNode() {
		return prevNode;
	}

	public void setPrevNode(String prevNode) {
		this.prevNode = prevNode;
	}

	public String getPrevUserName() {
		return prevUserName;
	}

	public void setPrevUserName(String prevUserName) {
		this.prevUserName = prevUserName;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public Date getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(Date createdTime) {
		this.createdTime = createdTime;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getRequestTime() {
		return requestTime;
	}

	public void setRequestTime(Date requestTime) {
		this.requestTime = requestTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public int getLimitTime() {
		return limitTime;
	}

	public void setLimitTime(int limitTime) {
		this.limitTime = limitTime;
	}

	public int getLimitHour() {
		return limitHour;
	}

	public void setLimitHour(int limitHour) {
		this.limitHour = limitHour;
	}

	public int getLimitMinute() {
		return limitMinute;
	}

	public void setLimitMinute(int limitMinute) {
		this.limitMinute = limitMinute;
	}

	public int getCheck() {
		return check;
	}

	public void setCheck(int check) {
		this.check = check;
	}

	public int getPressNo() {
		return pressNo;
	}

	public void setPressNo(int pressNo) {
		this.pressNo = pressNo;
	}

	public Date getPressStTime() {
		return pressStTime;
	}

	public void setPressStTime(Date pressStTime) {
		this.pressStTime = pressStTime;
	}

	public Date getPressEndTime() {
		return pressEndTime;
	}

	public void setPressEndTime(Date pressEndTime) {
		this.pressEndTime = pressEndTime;
	}

	public String getDestUnit() {
		return destUnit;
	}

	public void setDestUnit(String destUnit) {
		this.destUnit = destUnit;
	}

	public int getInstDeg() {
		return instDeg;
	}

	public void setInstDeg(int instDeg) {
		this.instDeg = instDeg;
	}
}
