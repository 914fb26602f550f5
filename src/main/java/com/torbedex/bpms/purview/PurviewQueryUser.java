package com.torbedex.bpms.purview;

/**
 * One row of purview_query_user: the query purview of one or more users in a city. flow_name is
 * not stored; it holds the names of the flows in flow_id for display.
 */
public class PurviewQueryUser
{
	private long id;
	private String user_id;
	private String user_name;
	private int purview_area;
	private String flow_id;
	private String flow_name;
	private int city_id;

	public PurviewQueryUser()
	{
	}

	public PurviewQueryUser(long id, String user_id, String user_name, int purview_area, String flow_id, int city_id)
	{
		this.id = id;
		this.user_id = user_id;
		this.user_name = user_name;
		this.purview_area = purview_area;
		this.flow_id = flow_id;
		this.city_id = city_id;
	}

	public long getId()
	{
		return id;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	public String getUser_id()
	{
		return user_id;
	}

	public void setUser_id(String user_id)
	{
		this.user_id = user_id;
	}

	public String getUser_name()
	{
		return user_name;
	}

	public void setUser_name(String user_name)
	{
		this.user_name = user_name;
	}

	public int getPurview_area()
	{
		return purview_area;
	}

	public void setPurview_area(int purview_area)
	{
		this.purview_area = purview_area;
	}

	public String getFlow_id()
	{
		return flow_id;
	}

	public void setFlow_id(String flow_id)
	{
		this.flow_id = flow_id;
	}

	public String getFlow_name()
	{
		return flow_name;
	}

	public void setFlow_name(String flow_name)
	{
		this.flow_name = flow_name;
	}

	public int getCity_id()
	{
		return city_id;
	}

	public void setCity_id(int city_id)
	{
		this.city_id = city_id;
	}
}
