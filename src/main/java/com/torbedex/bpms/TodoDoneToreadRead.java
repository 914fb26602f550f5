/*
 * Serializable value holder for one document entry of a user: it carries the document and user
 * ids, title, flow and node names, times, unit, urgency and opinion, with a getter and setter for
 * each field. The full constructor fills every field except prevusername, which only its setter
 * sets. Times are held as Strings, so the class does no date parsing or formatting, and no value
 * is checked or normalised.
 */
package com.torbedex.bpms;

import java.io.Serializable;

public class TodoDoneToreadRead implements Serializable {
	private String maindocid;         // DOM原始文档的id
	private String username;          // 拥有该待办的用户
	private String url;               // Notes端接口
	private long dbid;                // 虚拟目录id
	private String title;             // 文件标题
	private String flowname;          // 流程名称
	private String modulename;        // 所属于哪个业务模块
	private String currnode;          // 当前节点
	private String prevnode;          // 上一节点
	private String prevusername;      // 上一节点（用户名）
	private String author;            // 文件起草人
	private String createdtime;       //流程创建时间
	private String starttime;         //流程开始时间
	private String requesttime;       //本节点接收时间
	private String endtime;           //要求完成时间
	private String destunit;          //发文单位
	/**
	 * Copied as given; no range is enforced here.
	 */
	private int instdeg;              //紧急程度
	private int cityid;        //城市ID
	private long userid;              // 用户ID
	private String opinion;						//意见
	private String hisnode;						//历史节点
	private String dispatchNo;				//版号
	/**
	 * Leaves every String null and every number zero, for filling through the setters.
	 */
	public TodoDoneToreadRead() {
	}

	/**
	 * Parameter order differs from field order: moduleName comes last (the twenty-first argument)
	 * though modulename is declared after flowname, and there is no prevusername parameter, so
	 * callers must match the positions exactly.
	 */
	public TodoDoneToreadRead(String maindocid,String username,String url,
                       long dbid,String title,String flowname,
                       String currnode,String prevnode,
                       String author, String createdtime,String starttime,String requesttime,String endtime,
                       String destunit,int instdeg,int cityid,long userid,String opinion,
                       String hisnode, String dispatchNo, String moduleName)
	 {
	    this.maindocid = maindocid;
        this.username = username;
        this.url = url;
	    this.dbid = dbid;
	    this.title = title;
        this.flowname = flowname;

    	this.currnode = currnode;
		this.prevnode = prevnode;

		this.author = author;
		this.createdtime = createdtime;
		this.starttime = starttime;
		this.requesttime = requesttime;
		this.endtime = endtime;
		this.destunit = destunit;
		this.instdeg = instdeg;
		this.cityid = cityid;
        this.userid = userid;
        this.opinion = opinion;
        this.hisnode = hisnode;
        this.dispatchNo = dispatchNo;
        // The last argument lands in modulename, not beside flowname as the field order suggests.
        this.modulename = moduleName;

	 }

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public int getCityid() {
		return cityid;
	}

	public void setCityid(int cityid) {
		this.cityid = cityid;
	}

	public String getCreatedtime() {
		return createdtime;
	}

	public void setCreatedtime(String createdtime) {
		this.createdtime = createdtime;
	}

	public String getCurrnode() {
		return currnode;
	}
	public void setCurrnode(String currnode) {
		this.currnode = currnode;
	}
	public long getDbid() {
		return dbid;
	}
	public void setDbid(long dbid) {
		this.dbid = dbid;
	}

	public String getDestunit() {
		return destunit;
	}

	public void setDestunit(String destunit) {
		this.destunit = destunit;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getFlowname() {
		return flowname;
	}

	public void setFlowname(String flowname) {
		this.flowname = flowname;
	}

	public String getHisnode() {
		return hisnode;
	}
	public void setHisnode(String hisnode) {
		this.hisnode = hisnode;
	}
	public int getInstdeg() {
		return instdeg;
	}

	public void setInstdeg(int instdeg) {
		this.instdeg = instdeg;
	}

	public String getMaindocid() {
		return maindocid;
	}
	public void setMaindocid(String maindocid) {
		this.maindocid = maindocid;
	}
	public String getOpinion() {
		return opinion;
	}
	public void setOpinion(String opinion) {
		this.opinion = opinion;
	}
	public String getPrevnode() {
		return prevnode;
	}

	public void setPrevnode(String prevnode) {
		this.prevnode = prevnode;
	}

	public String getPrevusername() {
		// Null after either constructor unless setPrevusername has been called.
		return prevusername;
	}

	public void setPrevusername(String prevusername) {
		this.prevusername = prevusername;
	}

	public String getRequesttime() {
		return requesttime;
	}
	public void setRequesttime(String requesttime) {
		this.requesttime = requesttime;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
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
	public long getUserid() {
		return userid;
	}
	public void setUserid(long userid) {
		this.userid = userid;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	/**
	 * Filled from the constructor's twentieth argument, right before the module name.
	 */
	public String getDispatchNo() {
		return dispatchNo;
	}
	public void setDispatchNo(String dispatchNo) {
		this.dispatchNo = dispatchNo;
	}
	/**
	 * Filled from the constructor's last argument.
	 */
	public String getModulename() {
		return modulename;
	}
	public void setModulename(String modulename) {
		this.modulename = modulename;
	}
}
