package com.torbedex.domino;

import java.io.Serializable;
import java.sql.Date;

/**
 * Plain holder for one flow-track record. String fields start as empty strings and int fields as
 * 0, so getters return those until a setter runs. Only startTime and endTime start as null.
 * Setters store whatever they are given, null included. The class is Serializable with no
 * serialVersionUID, so the stream id is computed from the class shape. Adding, removing or
 * retyping a field therefore makes earlier serialized copies fail to deserialize.
 */
public class YBFlowTrack implements Serializable {
	private int id=0;
	private int curUserID=0;
	private int curNodeID=0;
	private String operOpinion="";
	/**
	 * These fields are java.sql.Date, not java.util.Date, so callers must convert before calling
	 * the setters.
	 */
	private Date startTime=null;
	private Date endTime=null;
	private int preNodeID=0;
	private int preUserID=0;
	private String docID="";
	private String docPath="";
	private String mainDocID="";
	private String mainDocPath="";
	private String serverName="";
	private String operDesc="";
	private String nextUserShortnameList="";
	private String nextNodeNameList="";
	private String curUserShortName="";
	private String curNodeName="";
	private int cityID=0;
	/**
	 * The field name starts with a capital letter, but bean tools take the property name from the
	 * accessors. getDbID and setDbID give the property dbID, so renaming the field does not change
	 * the property, while renaming the accessors does.
	 */
	private int DbID=0;

/**
 * 默认构造函数
 */
	public YBFlowTrack() {
	}
	/**
	 * 获得id
	 * @return int
	 */
	public int getId(){
		return id;
	} 
	/**
	 * 设置id
	 * @param id
	 */
	public void setId(int id){
		this.id=id;
	}
	/**
	 * 获得curUserID
	 * @return int
	 */
	public int getCurUserID(){
		return curUserID;
	} 
	/**
	 * 设置curUserID
	 * @param curUserID
	 */
	public void setCurUserID(int curUserID){
		this.curUserID=curUserID;
	}
	/**
	 * 获得curNodeID
	 * @return int
	 */
	public int getCurNodeID(){
		return curNodeID;
	} 
	/**
	 * 设置curNodeID
	 * @param curNodeID
	 */
	public void setCurNodeID(int curNodeID){
		this.curNodeID=curNodeID;
	}
	/**
	 * 获得operOpinion
	 * @return String
	 */
	public String getOperOpinion(){
		return operOpinion;
	} 
	/**
	 * 设置operOpinion
	 * @param operOpinion
	 */
	public void setOperOpinion(String operOpinion){
		this.operOpinion=operOpinion;
	}
	/**
	 * 获得startTime
	 * @return Date
	 */
	public Date getStartTime(){
		return startTime;
	} 
	/**
	 * 设置startTime
	 * @param startTime
	 */
	public void setStartTime(Date startTime){
		this.startTime=startTime;
	}
	/**
	 * 获得endTime
	 * @return Date
	 */
	public Date getEndTime(){
		return endTime;
	} 
	/**
	 * 设置endTime
	 * @param endTime
	 */
	public void setEndTime(Date endTime){
		this.endTime=endTime;
	}
	/**
	 * 获得preNodeID
	 * @return int
	 */
	public int getPreNodeID(){
		return preNodeID;
	} 
	/**
	 * 设置preNodeID
	 * @param preNodeID
	 */
	public void setPreNodeID(int preNodeID){
		this.preNodeID=preNodeID;
	}
	/**
	 * 获得preUserID
	 * @return int
	 */
	public int getPreUserID(){
		return preUserID;
	} 
	/**
	 * 设置preUserID
	 * @param preUserID
	 */
	public void setPreUserID(int preUserID){
		this.preUserID=preUserID;
	}
	/**
	 * 获得docID
	 * @return String
	 */
	public String getDocID(){
		return docID;
	} 
	/**
	 * 设置docID
	 * @param docID
	 */
	public void setDocID(String docID){
		this.docID=docID;
	}
	/**
	 * 获得docPath
	 * @return String
	 */
	public String getDocPath(){
		return docPath;
	} 
	/**
	 * 设置docPath
	 * @param docPath
	 */
	public void setDocPath(String docPath){
		this.docPath=docPath;
	}
	/**
	 * 获得mainDocID
	 * @return String
	 */
	public String getMainDocID(){
		return mainDocID;
	} 
	/**
	 * 设置mainDocID
	 * @param mainDocID
	 */
	public void setMainDocID(String mainDocID){
		this.mainDocID=mainDocID;
	}
	/**
	 * 获得mainDocPath
	 * @return String
	 */
	public String getMainDocPath(){
		return mainDocPath;
	} 
	/**
	 * 设置mainDocPath
	 * @param mainDocPath
	 */
	public void setMainDocPath(String mainDocPath){
		this.mainDocPath=mainDocPath;
	}
	/**
	 * 获得serverName
	 * @return String
	 */
	public String getServerName(){
		return serverName;
	} 
	/**
	 * 设置serverName
	 * @param serverName
	 */
	public void setServerName(String serverName){
		this.serverName=serverName;
	}
	/**
	 * 获得operDesc
	 * @return String
	 */
	public String getOperDesc(){
		return operDesc;
	} 
	/**
	 * 设置operDesc
	 * @param operDesc
	 */
	public void setOperDesc(String operDesc){
		this.operDesc=operDesc;
	}
	/**
	 * 获得nextUserShortnameList
	 * @return String
	 */
	public String getNextUserShortnameList(){
		return nextUserShortnameList;
	} 
	/**
	 * 设置nextUserShortnameList
	 * @param nextUserShortnameList
	 */
	public void setNextUserShortnameList(String nextUserShortnameList){
		this.nextUserShortnameList=nextUserShortnameList;
	}
	/**
	 * 获得nextNodeNameList
	 * @return String
	 */
	public String getNextNodeNameList(){
		return nextNodeNameList;
	} 
	/**
	 * 设置nextNodeNameList
	 * @param nextNodeNameList
	 */
	public void setNextNodeNameList(String nextNodeNameList){
		this.nextNodeNameList=nextNodeNameList;
	}
	/**
	 * 获得curUserShortName
	 * @return String
	 */
	public String getCurUserShortName(){
		return curUserShortName;
	} 
	/**
	 * 设置curUserShortName
	 * @param curUserShortName
	 */
	public void setCurUserShortName(String curUserShortName){
		this.curUserShortName=curUserShortName;
	}
	/**
	 * 获得curNodeName
	 * @return String
	 */
	public String getCurNodeName(){
		return curNodeName;
	} 
	/**
	 * 设置curNodeName
	 * @param curNodeName
	 */
	public void setCurNodeName(String curNodeName){
		this.curNodeName=curNodeName;
	}

	/**
	 * 获得cityID
	 * @return int
	 */
	public int getCityID(){
		return cityID;
	} 
	/**
	 * 设置cityID
	 * @param cityID
	 */
	public void setCityID(int cityID){
		this.cityID=cityID;
	}
	/**
	 * 获得DbID
	 * @return int
	 */
	public int getDbID(){
		return DbID;
	} 
	/**
	 * 设置DbID
	 * @param dbID
	 */
	public void setDbID(int dbID){
		DbID=dbID;
	}
	}
