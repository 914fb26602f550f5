/*
 * Mutable holder for one ticket: each setter stores its argument unchanged and each getter returns
 * it, with no checks or conversion. Passing null to a setter replaces the empty-string default, so
 * a field that is later trimmed must not be set to null.
 */
package com.torbedex.flights;

/**
 * One ticket (sub-order) of a booking order from the external booking system, a row of
 * flights_order_info. orgName and dstName are airport or city codes on input and names when loaded
 * by OrderInfoManager; takeOffDate is "yyyy-MM-dd"; price and returnFee are numeric strings.
 * Strings start as "" because OrderInfoManager trims several of them.
 */
public class SubOrderInfo {
	private String fsubOrderid = "";
	private String orgName = "";
	private String dstName = "";
	private String takeOffDate = "";
	private String name = "";
	private String certifyID = "";
	private String idNumber = "";
	private String flightClass = "";
	/**
	 * Kept as text, so any string is stored; turning it into a number is left to whoever reads it.
	 * The same holds for returnFee.
	 */
	private String price = "";
	/**
	 * Starts at 0 on a new instance; this class neither defines nor checks any status values.
	 */
	private int status = 0;
	private String mainDocID = "";
	private String returnFee = "";
	private String subStatus = "";
	private String fail = "";
	private String subTicketNo = "";

	public SubOrderInfo() {
	}

	public String getFsubOrderid() {
		return fsubOrderid;
	}

	public void setFsubOrderid(String fsubOrderid) {
		this.fsubOrderid = fsubOrderid;
	}

	public String getOrgName() {
		return orgName;
	}

	/**
	 * Holds either a code or a name, as the class comment says; nothing here converts between the
	 * two, and dstName works the same way.
	 */
	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getDstName() {
		return dstName;
	}

	public void setDstName(String dstName) {
		this.dstName = dstName;
	}

	public String getTakeOffDate() {
		return takeOffDate;
	}

	/**
	 * The date format is not checked; any string is stored as given.
	 */
	public void setTakeOffDate(String takeOffDate) {
		this.takeOffDate = takeOffDate;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCertifyID() {
		return certifyID;
	}

	public void setCertifyID(String certifyID) {
		this.certifyID = certifyID;
	}

	public String getIdNumber() {
		return idNumber;
	}

	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}

	public String getFlightClass() {
		return flightClass;
	}

	public void setFlightClass(String flightClass) {
		this.flightClass = flightClass;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMainDocID() {
		return mainDocID;
	}

	public void setMainDocID(String mainDocID) {
		this.mainDocID = mainDocID;
	}

	public String getReturnFee() {
		return returnFee;
	}

	public void setReturnFee(String returnFee) {
		this.returnFee = returnFee;
	}

	public String getSubStatus() {
		return subStatus;
	}

	public void setSubStatus(String subStatus) {
		this.subStatus = subStatus;
	}

	public String getFail() {
		return fail;
	}

	public void setFail(String fail) {
		this.fail = fail;
	}

	public String getSubTicketNo() {
		return subTicketNo;
	}

	public void setSubTicketNo(String subTicketNo) {
		this.subTicketNo = subTicketNo;
	}
}
