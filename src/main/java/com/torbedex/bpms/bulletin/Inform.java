/*
 * Immutable value holder: the constructor sets all fifteen fields once and the class has only
 * getters, so an Inform cannot change after it is built.
 */
package com.torbedex.bpms.bulletin;

import java.sql.Date;

/**
 * One row of the inform table (a bulletin or notice), as read by InformUtil for display.
 */
public class Inform
{
	private String id;
	private String url;
	private String title;
	private int type;
	private int attribute;
	private long nigaoren;
	private String issuename;
	/**
	 * The three dates are java.sql.Date values, and each getter hands back the stored object
	 * itself.
	 */
	private Date create_time;
	private Date issue_time;
	private Date valid_time;
	private int issue_area;
	private int isscreen;
	private int isroll;
	private String memo;
	private int status;

	/**
	 * Parameters come in the same order as the field declarations, so a caller filling this from a
	 * result set must pass the columns in that order.
	 */
	public Inform(String id, String url, String title, int type, int attribute, long nigaoren,
			String issuename, Date create_time, Date issue_time, Date valid_time, int issue_area,
			int isscreen, int isroll, String memo, int status)
	{
		this.id = id;
		this.url = url;
		this.title = title;
		this.type = type;
		this.attribute = attribute;
		this.nigaoren = nigaoren;
		this.issuename = issuename;
		this.create_time = create_time;
		this.issue_time = issue_time;
		this.valid_time = valid_time;
		this.issue_area = issue_area;
		this.isscreen = isscreen;
		this.isroll = isroll;
		this.memo = memo;
		this.status = status;
	}

	public String getId()
	{
		return id;
	}

	public String getUrl()
	{
		return url;
	}

	public String getTitle()
	{
		return title;
	}

	public int getType()
	{
		return type;
	}

	public int getAttribute()
	{
		return attribute;
	}

	public long getNigaoren()
	{
		return nigaoren;
	}

	public String getIssuename()
	{
		return issuename;
	}

	/**
	 * Getter names keep the underscored field names, matching the table columns.
	 */
	public Date getCreate_time()
	{
		return create_time;
	}

	public Date getIssue_time()
	{
		return issue_time;
	}

	public Date getValid_time()
	{
		return valid_time;
	}

	public int getIssue_area()
	{
		return issue_area;
	}

	public int getIsscreen()
	{
		return isscreen;
	}

	public int getIsroll()
	{
		return isroll;
	}

	public String getMemo()
	{
		return memo;
	}

	public int getStatus()
	{
		return status;
	}
}
