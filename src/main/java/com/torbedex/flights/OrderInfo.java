package com.torbedex.flights;

/**
 * A booking order from the external booking system with its tickets ({@link SubOrderInfo}).
 * OrderInfoManager stores one flights_order_info row per ticket. money is a numeric string and
 * processTime/passDate are "yyyy-MM-dd HH:mm:ss" strings. userID, groupID and groupName describe
 * the passenger's user and department when the order is loaded for a department.
 */
public class OrderInfo {
	private SubOrderInfo[] subOrderInfo = null;
	private String forderFormid = null;
	private String money = null;
	private String checkValue = null;
	private String checkResult = null;
	private String processTime = null;
	private String mainDocID = null;
	private long passUserID = 0;
	private String passDate = null;
	private long userID = 0;
	private long groupID = 0;
	private String groupName = null;

	public OrderInfo() {
	}

	public SubOrderInfo[] getSubOrderInfo() {
		return subOrderInfo;
	}

	public void setSubOrderInfo(SubOrderInfo[] subOrderInfo) {
		this.subOrderInfo = subOrderInfo;
	}

	public String getForderFormid() {
		return forderFormid;
	}

	public void setForderFormid(String forderFormid) {
		this.forderFormid = forderFormid;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getCheckValue() {
		return checkValue;
	}

	public void setCheckValue(String checkValue) {
		this.checkValue = checkValue;
	}

	public String getCheckResult() {
		return checkResult;
	}

	public void setCheckResult(String checkResult) {
		this.checkResult = checkResult;
	}

	public String getProcessTime() {
		return processTime;
	}

	public void setProcessTime(String processTime) {
		this.processTime = processTime;
	}

	public String getMainDocID() {
		return mainDocID;
	}

	public void setMainDocID(String mainDocID) {
		this.mainDocID = mainDocID;
	}

	public long getPassUserID() {
		return passUserID;
	}

	public void setPassUserID(long passUserID) {
		this.passUserID = passUserID;
	}

	public String getPassDate() {
		return passDate;
	}

	public void setPassDate(String passDate) {
		this.passDate = passDate;
	}

	public long getUserID() {
		return userID;
	}

	public void setUserID(long userID) {
		this.userID = userID;
	}

	public long getGroupID() {
		return groupID;
	}

	public void setGroupID(long groupID) {
		this.groupID = groupID;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
}
