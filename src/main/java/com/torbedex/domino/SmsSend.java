/*
 * Holds one outgoing message as a plain serializable bean: eighteen private fields, each with a
 * getter and setter and no logic. Nothing is computed or checked here, so every value is exactly
 * what the caller set.
 */
package com.torbedex.domino;

import java.io.Serializable;
import java.sql.Date;

/**
 * One outgoing short message (a row of SMS_SEND), sent over RMI to DominoImp.insertSms; an SMS
 * gateway reads the table. msgLen fills MSG_LENGTH and freeType (so spelled by the callers) fills
 * FEETYPE. A null createTime is stored as SQL NULL.
 */
public class SmsSend implements Serializable {
	/**
	 * A fixed serialVersionUID keeps sender and receiver compatible across added fields; changing
	 * a field's type breaks deserialization on the other side.
	 */
	private static final long serialVersionUID = 1L;

	private int priority = 0;
	/**
	 * validTime and atTime are kept as strings with no format check, unlike createTime, which is a
	 * java.sql.Date.
	 */
	private String validTime = "";
	private String atTime = "";
	private String sendUserID = "";
	private String sendNumber = "";
	private String recUserID = "";
	private String recNumber = "";
	/**
	 * msgLen is not derived from msgContent. A caller that changes the text must set the length as
	 * well, because no setter updates it.
	 */
	private int msgLen = 0;
	private String msgContent = "";
	/**
	 * msgType, needReport, msgFormat and status are bare ints defaulting to 0; no range or allowed
	 * values are enforced here.
	 */
	private int msgType = 0;
	private int needReport = 0;
	private String serviceID = "";
	private String freeType = "";
	private String fixedFee = "";
	private String feeCode = "";
	private int msgFormat = 0;
	private int status = 0;
	/**
	 * The getter returns the stored Date object itself, so edits a caller makes to it show up in
	 * this bean.
	 */
	private Date createTime = null;

	public SmsSend() {
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public String getValidTime() {
		return validTime;
	}

	public void setValidTime(String validTime) {
		this.validTime = validTime;
	}

	public String getAtTime() {
		return atTime;
	}

	public void setAtTime(String atTime) {
		this.atTime = atTime;
	}

	public String getSendUserID() {
		return sendUserID;
	}

	public void setSendUserID(String sendUserID) {
		this.sendUserID = sendUserID;
	}

	public String getSendNumber() {
		return sendNumber;
	}

	public void setSendNumber(String sendNumber) {
		this.sendNumber = sendNumber;
	}

	public String getRecUserID() {
		return recUserID;
	}

	public void setRecUserID(String recUserID) {
		this.recUserID = recUserID;
	}

	public String getRecNumber() {
		return recNumber;
	}

	public void setRecNumber(String recNumber) {
		this.recNumber = recNumber;
	}

	public int getMsgLen() {
		return msgLen;
	}

	public void setMsgLen(int msgLen) {
		this.msgLen = msgLen;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public int getNeedReport() {
		return needReport;
	}

	public void setNeedReport(int needReport) {
		this.needReport = needReport;
	}

	public String getServiceID() {
		return serviceID;
	}

	public void setServiceID(String serviceID) {
		this.serviceID = serviceID;
	}

	public String getFreeType() {
		return freeType;
	}

	public void setFreeType(String freeType) {
		this.freeType = freeType;
	}

	public String getFixedFee() {
		return fixedFee;
	}

	public void setFixedFee(String fixedFee) {
		this.fixedFee = fixedFee;
	}

	public String getFeeCode() {
		return feeCode;
	}

	public void setFeeCode(String feeCode) {
		this.feeCode = feeCode;
	}

	public int getMsgFormat() {
		return msgFormat;
	}

	public void setMsgFormat(int msgFormat) {
		this.msgFormat = msgFormat;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
