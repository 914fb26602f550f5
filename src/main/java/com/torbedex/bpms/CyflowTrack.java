/*
 * Plain data holder for one step of a flow track: previous and current user IDs and names, two
 * group names, an opinion text, a start time as a Date and a separate time string. It only stores
 * and returns values, with no validation and no link between its fields.
 */
package com.torbedex.bpms;

import java.util.Date;

public class CyflowTrack {
	private long pre_user_id;
	private long cur_user_id;
	private String oper_opinion;
	private Date start_time;
	private String pre_user_name;
	private String cur_user_name;
	/**
	 * Kept as text apart from start_time; setting one does not update the other.
	 */
	private String time;
	private String group_name1;
	private String group_name2;

	public long getCur_user_id() {
		return cur_user_id;
	}

	public void setCur_user_id(long cur_user_id) {
		this.cur_user_id = cur_user_id;
	}
	public String getOper_opinion() {
		return oper_opinion;
	}

	public void setOper_opinion(String oper_opinion) {
		this.oper_opinion = oper_opinion;
	}

	public long getPre_user_id() {
		return pre_user_id;
	}

	public void setPre_user_id(long pre_user_id) {
		this.pre_user_id = pre_user_id;
	}

	public Date getStart_time() {
		return start_time;
	}

	public void setStart_time(Date start_time) {
		this.start_time = start_time;
	}

	public String getCur_user_name() {
		return cur_user_name;
	}

	public void setCur_user_name(String cur_user_name) {
		this.cur_user_name = cur_user_name;
	}

	public String getPre_user_name() {
		return pre_user_name;
	}

	public void setPre_user_name(String pre_user_name) {
		this.pre_user_name = pre_user_name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getGroup_name1() {
		return group_name1;
	}

	public void setGroup_name1(String group_name1) {
		this.group_name1 = group_name1;
	}

	public String getGroup_name2() {
		return group_name2;
	}

	public void setGroup_name2(String group_name2) {
		this.group_name2 = group_name2;
	}
}
