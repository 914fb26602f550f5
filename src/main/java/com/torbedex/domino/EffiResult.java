/*
 * Carries one efficiency check result as a plain serializable bean. Every property is a private
 * field with a getter and setter and no logic, so nothing is validated, derived or kept consistent
 * here. Strings start as "", numbers as 0 and the three dates as null.
 */
package com.torbedex.domino;

import java.io.Serializable;
import java.sql.Date;

/**
 * One efficiency check result (a row of EFFI_RESULT), sent over RMI to
 * DominoImp.insertEffiResult. id is a string key chosen by the client; total* is the time actually
 * taken, limit* the time allowed, invest the investment amount.
 */
public class EffiResult implements Serializable {
	/**
	 * Keeping serialVersionUID fixed lets both ends of the RMI call deserialize each other's
	 * instances after compatible changes such as an added field; changing a field's type breaks
	 * that.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * A String key, unlike the int id of Sudden, so whatever text the client picks is stored as
	 * given.
	 */
	private String id = "";
	private String mainDocID = "";
	private int dbID = 0;
	private String projectNo = "";
	private String projectName = "";
	private String flowName = "";
	private String checkAct = "";
	private String checkUser = "";
	private String checkedUser = "";
	private String checkDept = "";
	/**
	 * The dates are java.sql.Date, the JDBC date type, not java.util.Date. The getters hand out
	 * the same mutable object the setter stored, so changing it afterwards changes this bean too.
	 */
	private Date startTime = null;
	private Date requestTime = null;
	private Date endTime = null;
	/**
	 * limitTime, limitHour and limitMinute are three independent values: no setter recomputes the
	 * others, so a caller that changes one must set the rest itself.
	 */
	private int limitTime = 0;
	private int limitHour = 0;
	private int limitMinute = 0;
	/**
	 * The same holds for totalTime, totalHour and totalMinute, which are set one by one with no
	 * check against the limit fields.
	 */
	private int totalTime = 0;
	private int totalHour = 0;
	private int totalMinute = 0;
	/**
	 * score starts at 0, so an unset score cannot be told apart from an explicit score of 0.
	 */
	private int score = 0;
	private String opinion = "";
	private double invest = 0;
	private int cityID = 0;

	public EffiResult() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMainDocID() {
		return mainDocID;
	}

	public void setMainDocID(String mainDocID) {
		this.mainDocID = mainDocID;
	}

	public int getDbID() {
		return dbID;
	}

	public void setDbID(int dbID) {
		this.dbID = dbID;
	}

	public String getProjectNo() {
		return projectNo;
	}

	public void setProjectNo(String projectNo) {
		this.projectNo = projectNo;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getFlowName() {
		return flowName;
	}

	public void setFlowName(String flowName) {
		this.flowName = flowName;
	}

	public String getCheckAct() {
		return checkAct;
	}

	public void setCheckAct(String checkAct) {
		this.checkAct = checkAct;
	}

	public String getCheckUser() {
		return checkUser;
	}

	public void setCheckUser(String checkUser) {
		this.checkUser = checkUser;
	}

	public String getCheckedUser() {
		return checkedUser;
	}

	public void setCheckedUser(String checkedUser) {
		this.checkedUser = checkedUser;
	}

	public String getCheckDept() {
		return checkDept;
	}

	public void setCheckDept(String checkDept) {
		this.checkDept = checkDept;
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

	public int getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(int totalTime) {
		this.totalTime = totalTime;
	}

	public int getTotalHour() {
		return totalHour;
	}

	public void setTotalHour(int totalHour) {
		this.totalHour = totalHour;
	}

	public int getTotalMinute() {
		return totalMinute;
	}

	public void setTotalMinute(int totalMinute) {
		this.totalMinute = totalMinute;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getOpinion() {
		return opinion;
	}

	public void setOpinion(String opinion) {
		this.opinion = opinion;
	}

	public double getInvest() {
		return invest;
	}

	public void setInvest(double invest) {
		this.invest = invest;
	}

	public int getCityID() {
		return cityID;
	}

	public void setCityID(int cityID) {
		this.cityID = cityID;
	}
}
