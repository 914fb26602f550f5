/*
 * Serializable record describing one remote task. It holds where the task lives (main document ID,
 * host, web path), who created it and in which department, when it was created, the city, project
 * name and numbers, the flow and node the task sits at, a review number, when review passed, a
 * specialty code and a total cost. It has only plain getters and setters, with no derived values.
 */
package com.torbedex.domino;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Date;

/**
 * Serializable record with package-private fields, so classes in com.torbedex.domino can read and
 * write them directly. No serialVersionUID is declared, so changing the fields changes the
 * computed one.
 */
public class MSSYzgData implements Serializable {

	// 远程访问的id
	String mainDocID = "";

	// 远程服务器名称
	String host = "";
	
	// 远程服务器web路径
	String dbWebPath = "";
	
	// 任务作者
	String authorName = "";
	
	// 任务作者ID
	int authorID = 0;
	
	// 任务作者所属部门名称
	String authorDeptName = "";
	
	// 任务作者所属部门ID
	int authorDeptID = 0;
	
	// 任务创建日期
	Date createTime = null;
	
	// 地市
	int cityID = -1;
	
	// 项目名称
	String projectName = "";
	
	// 项目编号
	String sn = "";
	
	// 物理项目编号
	String projectSN = "";
	
	// 任务FlowID
	int flowID = -1;
	
	// 任务NodeID
	int nodeID = -1;
	
	// 任务审核号
	String rwsh = "";
	
	// 审核通过时间
	Date passTime = null;
	
	// 审核通过时间-年份
	int passTimeYear = 0;
	
	// 审核通过时间-月份
	int passTimeMonth = 0;
	
	// 专业代码
	String specialtySN = "";
	
	// 总费用
	BigDecimal moneySum;

	/**
	 * Defaults differ by field. authorID and authorDeptID start at 0, but cityID, flowID and
	 * nodeID start at -1, so -1 marks those three as unset while 0 may still be a real value.
	 */
	public int getAuthorDeptID( )
	{
		return authorDeptID;
	}
	
	public void	setAuthorDeptID( int authorDeptID )
	{
		this.authorDeptID = authorDeptID;
	}

	public String getAuthorDeptName( )
	{
		return authorDeptName;
	}

	public void setAuthorDeptName( String authorDeptName )
	{
		this.authorDeptName = authorDeptName;
	}

	public int getAuthorID( )
	{
		return authorID;
	}

	public void setAuthorID( int authorID )
	{
		this.authorID = authorID;
	}

	public String getAuthorName( )
	{
		return authorName;
	}

	public void setAuthorName( String authorName )
	{
		this.authorName = authorName;
	}

	/**
	 * Returns -1 until setCityID is called; FlowTrack2 uses 0 as its default city instead, so code
	 * copying between the two must not treat the defaults alike.
	 */
	public int getCityID( )
	{
		return cityID;
	}

	public void setCityID( int cityID )
	{
		this.cityID = cityID;
	}

	/**
	 * Returns the stored mutable java.sql.Date reference or null; changing the returned object
	 * changes this record.
	 */
	public Date getCreateTime( )
	{
		return createTime;
	}

	public void setCreateTime( Date createTime )
	{
		this.createTime = createTime;
	}

	public String getDbWebPath( )
	{
		return dbWebPath;
	}

	public void setDbWebPath( String dbWebPath )
	{
		this.dbWebPath = dbWebPath;
	}

	/**
	 * -1 until set, so a check against -1 tells whether a flow was ever assigned.
	 */
	public int getFlowID( )
	{
		return flowID;
	}

	public void setFlowID( int flowID )
	{
		this.flowID = flowID;
	}

	public String getHost( )
	{
		return host;
	}

	public void setHost( String host )
	{
		this.host = host;
	}

	public String getMainDocID( )
	{
		return mainDocID;
	}

	public void setMainDocID( String mainDocID )
	{
		this.mainDocID = mainDocID;
	}

	public int getNodeID( )
	{
		return nodeID;
	}

	public void setNodeID( int nodeID )
	{
		this.nodeID = nodeID;
	}

	public Date getPassTime( )
	{
		return passTime;
	}

	/**
	 * Sets only passTime. passTimeYear and passTimeMonth are separate fields that stay as they
	 * were, so a caller changing the pass time must set those two as well to keep them in
	 * agreement.
	 */
	public void setPassTime( Date passTime )
	{
		this.passTime = passTime;
	}
	
	/**
	 * Holds whatever number was set, starting at 0; nothing here derives it from passTime or
	 * limits it to 1 to 12.
	 */
	public int getPassTimeMonth( )
	{
		return passTimeMonth;
	}

	public void setPassTimeMonth( int passTimeMonth )
	{
		this.passTimeMonth = passTimeMonth;
	}

	public int getPassTimeYear( )
	{
		return passTimeYear;
	}

	public void setPassTimeYear( int passTimeYear )
	{
		this.passTimeYear = passTimeYear;
	}

	public String getProjectName( )
	{
		return projectName;
	}

	public void setProjectName( String projectName )
	{
		this.projectName = projectName;
	}

	public String getProjectSN( )
	{
		return projectSN;
	}

	public void setProjectSN( String projectSN )
	{
		this.projectSN = projectSN;
	}

	public String getRwsh( )
	{
		return rwsh;
	}

	public void setRwsh( String rwsh )
	{
		this.rwsh = rwsh;
	}

	public String getSn( )
	{
		return sn;
	}

	public void setSn( String sn )
	{
		this.sn = sn;
	}

	public String getSpecialtySN( )
	{
		return specialtySN;
	}

	public void setSpecialtySN( String specialtySN )
	{
		this.specialtySN = specialtySN;
	}
	
	/**
	 * May return null, because moneySum has no initializer, unlike every other non-Date field.
	 * BigDecimal is immutable, so the shared reference cannot be changed through it.
	 */
	public BigDecimal getMoneySum( )
	{
		return moneySum;
	}
	
	public void setMoneySum( BigDecimal moneySum )
	{
		this.moneySum = moneySum;
	}
}
