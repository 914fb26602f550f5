/*
 * Serializable value object carrying one flow node's efficiency-monitoring record. It holds the
 * document and node identity, the acting user and two department levels, the node's time limits
 * and response setting, arrival, request and end timestamps, and three measured durations. It does
 * no calculation itself; each field has a plain getter and setter and starts at a fixed default
 * until set.
 */
package com.torbedex.bpms;

import java.io.Serializable;
import java.sql.Date;

/**
 * 保存流程效能监控的参数
 */
public class EffiMonitor implements Serializable {
	/**
	 * Strings start empty rather than null, so reading an unset text field returns "".
	 */
	private String mainDocID = ""; // 主文档的ID
	/**
	 * Integer IDs start at -1, and the limits, response time and durations start at zero until a
	 * setter runs.
	 */
	private int dbID = -1; // 数据表标志
	private String serialNumber = ""; // 文档所处的系列名称
	private String projectName = ""; // 文件的项目名称
	private String docID = ""; // 子文档的ID
	private String prevNodeID = ""; // 当前节点的上一个节点的ID
	private String prevNodeName = ""; // 当前节点的上一个结点的名称
	private int currNodeID = -1; // 节点的ID
	private String currNodeName = ""; // 节点的名称
	private int city = -1; // 所属地市区域
	private int authorID = -1; // 拟稿人ID
	private String authorName = ""; // 拟稿人的姓名
	private int userID = -1; // 当前用户的ID
	private String userName = ""; // 当前用户的姓名
	private int userDeptID2 = -1; // 当前用户一级部门的ID
	private String userDeptName2 = ""; // 用户一级部门的姓名
	private int userDeptID3 = -1; // 当前用户二级部门的ID
	private String userDeptName3 = ""; // 用户二级部门的姓名
	/**
	 * Stored as a string flag with default "0"; setIsBack accepts any string without checking.
	 */
	private String isBack = "0"; // 该节点的关闭是否为主动关闭
	/**
	 * Day, hour and minute limits are three separate fields, and nothing here combines them into
	 * one duration.
	 */
	private int limitDay = 0; // 节点限制天数
	private int limitHour = 0; // 节点限制的小时数
	private int limitMinute = 0; // 节点限制的分钟数
	private int instDeg = 0; // 节点响应时间（分钟）
	/**
	 * These use java.sql.Date, whose string form shows only the date part; they start as null, and
	 * their getters return null until set.
	 */
	private Date startTime = null; // 文档到达节点的时间
	private Date requestTime = null; // 文档停留在该节点或者从该节点返回的时间(在进行打开或者退回时用)
	private Date endTime = null; // 节点操作结束的时间
	/**
	 * The durations are doubles, and their unit is left to the code that fills them.
	 */
	private double factTimePerson = 0.0; // 保存本次处理公文所花费的时间
	private double factTimeNode = 0.0; // 用户本节点所花费的时间
	private double factTimeDept = 0.0; // 用户所在部门的本节点所花费的时间

	/**
	 * Getters return fields directly, and the Date getters hand out the stored object itself, so
	 * changes made to it show up here.
	 */
	public int getAuthorID() {
		return this.authorID;
	}

	public String getAuthorName() {
		return this.authorName;
	}

	public int getCity() {
		return this.city;
	}

	public int getCurrNodeID() {
		return this.currNodeID;
	}

	public String getCurrNodeName() {
		return this.currNodeName;
	}

	public int getDbID() {
		return this.dbID;
	}

	public String getDocID() {
		return this.docID;
	}

	public Date getEndTime() {
		return this.endTime;
	}

	public double getFactTimeDept() {
		return this.factTimeDept;
	}

	public double getFactTimeNode() {
		return this.factTimeNode;
	}

	public double getFactTimePerson() {
		return this.factTimePerson;
	}

	public int getInstDeg() {
		return instDeg;
	}

	public String getIsBack() {
		return this.isBack;
	}

	public int getLimitDay() {
		return this.limitDay;
	}

	public int getLimitHour() {
		return this.limitHour;
	}

	public int getLimitMinute() {
		return this.limitMinute;
	}

	public String getMainDocID() {
		return this.mainDocID;
	}

	public String getPrevNodeID() {
		return this.prevNodeID;
	}

	public String getPrevNodeName() {
		return this.prevNodeName;
	}

	public String getProjectName() {
		return projectName;
	}

	public Date getRequestTime() {
		return this.requestTime;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public Date getStartTime() {
		return this.startTime;
	}

	public int getUserDeptID2() {
		return this.userDeptID2;
	}

	public int getUserDeptID3() {
		return this.userDeptID3;
	}

	public String getUserDeptName2() {
		return this.userDeptName2;
	}

	public String getUserDeptName3() {
		return this.userDeptName3;
	}

	public int getUserID() {
		return this.userID;
	}

	public String getUserName() {
		return this.userName;
	}

	/**
	 * Setters store the value as given, with no range or null checks; passing null to a String
	 * setter replaces the empty default.
	 */
	public void setAuthorID(int authorID) {
		this.authorID = authorID;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public void setCity(int city) {
		this.city = city;
	}

	public void setCurrNodeID(int currNodeID) {
		this.currNodeID = currNodeID;
	}

	public void setCurrNodeName(String currNodeName) {
		this.currNodeName = currNodeName;
	}

	public void setDbID(int dbID) {
		this.dbID = dbID;
	}

	public void setDocID(String docID) {
		this.docID = docID;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public void setFactTimeDept(double factTimeDept) {
		this.factTimeDept = factTimeDept;
	}

	public void setFactTimeNode(double factTimeNode) {
		this.factTimeNode = factTimeNode;
	}

	public void setFactTimePerson(double factTimePerson) {
		this.factTimePerson = factTimePerson;
	}

	public void setInstDeg(int instDeg) {
		this.instDeg = instDeg;
	}

	public void setIsBack(String isBack) {
		this.isBack = isBack;
	}

	public void setLimitDay(int limitDay) {
		this.limitDay = limitDay;
	}

	public void setLimitHour(int limitHour) {
		this.limitHour = limitHour;
	}

	public void setLimitMinute(int limitMinute) {
		this.limitMinute = limitMinute;
	}

	public void setMainDocID(String mainDocID) {
		this.mainDocID = mainDocID;
	}

	public void setPrevNodeID(String prevNodeID) {
		this.prevNodeID = prevNodeID;
	}

	public void setPrevNodeName(String prevNodeName) {
		this.prevNodeName = prevNodeName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public void setRequestTime(Date requestTime) {
		this.requestTime = requestTime;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public void setUserDeptID2(int userDeptID2) {
		this.userDeptID2 = userDeptID2;
	}

	public void setUserDeptID3(int userDeptID3) {
		this.userDeptID3 = userDeptID3;
	}

	public void setUserDeptName2(String userDeptName2) {
		this.userDeptName2 = userDeptName2;
	}

	public void setUserDeptName3(String userDeptName3) {
		this.userDeptName3 = userDeptName3;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
