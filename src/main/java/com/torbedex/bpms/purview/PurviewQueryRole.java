package com.torbedex.bpms.purview;

/**
 * One row of purview_query_role: the query purview of a role in a city. role_name is not stored;
 * it holds the role's name for display.
 */
public class PurviewQueryRole
{
	private long id;
	private long role_id;
	private String role_name;
	private int purview_area;
	private int city_id;

	public PurviewQueryRole()
	{
	}

	public PurviewQueryRole(long id, long role_id, int purview_area, int city_id)
	{
		this.id = id;
		this.role_id = role_id;
		this.purview_area = purview_area;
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

	public long getRole_id()
	{
		return role_id;
	}

	public void setRole_id(long role_id)
	{
		this.role_id = role_id;
	}

	public String getRole_name()
	{
		return role_name;
	}

	public void setRole_name(String role_name)
	{
		this.role_name = role_name;
	}

	public int getPurview_area()
	{
		return purview_area;
	}

	public void setPurview_area(int purview_area)
	{
		this.purview_area = purview_area;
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
