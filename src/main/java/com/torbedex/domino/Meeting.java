package com.torbedex.domino;

import java.io.Serializable;

/**
 * A meeting notice for a list of users, sent over RMI to DominoImp.insertMeeting, which writes
 * one MEETING row per user id (or updates the row that already exists). cityID and meetLevel
 * start as -1 and the other properties as null, meaning "not set": DominoImp rejects a meeting
 * with any of them unset or empty. startTime and endTime are "yyyy-MM-dd HH:mm:ss" strings.
 */
public class Meeting implements Serializable {
	private static final long serialVersionUID = 1L;

	private long[] userIDs = null;
	private String mainDocID = null;
	private String title = null;
	private String url = null;
	private int cityID = -1;
	private int meetLevel = -1;
	private String startTime = null;
	private String endTime = null;

	public Meeting() {
	}

	public long[] getUserIDs() {
		return userIDs;
	}

	public void setUserIDs(long[] userIDs) {
		this.userIDs = userIDs;
	}

	public String getMainDocID() {
		return mainDocID;
	}

	public void setMainDocID(String mainDocID) {
		this.mainDocID = mainDocID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getCityID() {
		return cityID;
	}

	public void setCityID(int cityID) {
		this.cityID = cityID;
	}

	public int getMeetLevel() {
		return meetLevel;
	}

	public void setMeetLevel(int meetLevel) {
		this.meetLevel = meetLevel;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
