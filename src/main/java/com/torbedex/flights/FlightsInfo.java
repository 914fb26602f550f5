/*
 * Holds one flight itinerary as a plain serializable bean: eighteen private fields with getters
 * and setters and no logic, so no format, range or consistency check is made here. Unlike the
 * domino beans, its strings start as null rather than "", so readers must allow for null. Only
 * cost and status have numeric defaults of 0.
 */
package com.torbedex.flights;

import java.io.Serializable;

/**
 * One approved flight itinerary (a row of flights_info). The Domino trip approval flow sends it
 * over RMI to DominoImp.insertFlightsInfo, and FlightsInfoManager builds it from the table for the
 * list pages. startDate and endDate are "yyyy-MM-dd" strings, startTime and end_time clock times.
 * createDate is only read from the table.
 */
public class FlightsInfo implements Serializable {
	/**
	 * A fixed serialVersionUID lets both ends of the RMI call read each other's instances after an
	 * added field, but a retyped field breaks deserialization.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * With the accessors getID and setID, JavaBeans introspection names this property "ID", not
	 * "iD" or "id", because the first two letters of the name are upper case.
	 */
	private String ID = null;
	private String title = null;
	private String passengerID = null;
	private String passengerName = null;
	private String flightNum = null;
	private String cabinCode = null;
	private String startAddress = null;
	private String endAddress = null;
	/**
	 * startDate and endDate are strings, so a date not in yyyy-MM-dd form is kept as given, and
	 * nothing compares start with end.
	 */
	private String startDate = null;
	private String startTime = null;
	private String endDate = null;
	/**
	 * end_time breaks the camel-case pattern of startTime. Its accessors getEnd_time and
	 * setEnd_time give the bean property name "end_time", which is the name bean-based tools must
	 * use.
	 */
	private String end_time = null;
	private double cost = 0;
	private String orderName = null;
	private String orderPhone = null;
	private String remark = null;
	private int status = 0;
	private String createDate = null;

	public FlightsInfo() {
	}

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPassengerID() {
		return passengerID;
	}

	public void setPassengerID(String passengerID) {
		this.passengerID = passengerID;
	}

	public String getPassengerName() {
		return passengerName;
	}

	public void setPassengerName(String passengerName) {
		this.passengerName = passengerName;
	}

	public String getFlightNum() {
		return flightNum;
	}

	public void setFlightNum(String flightNum) {
		this.flightNum = flightNum;
	}

	public String getCabinCode() {
		return cabinCode;
	}

	public void setCabinCode(String cabinCode) {
		this.cabinCode = cabinCode;
	}

	public String getStartAddress() {
		return startAddress;
	}

	public void setStartAddress(String startAddress) {
		this.startAddress = startAddress;
	}

	public String getEndAddress() {
		return endAddress;
	}

	public void setEndAddress(String endAddress) {
		this.endAddress = endAddress;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public double getCost() {
		return cost;
	}

	public void setCost(double cost) {
		this.cost = cost;
	}

	public String getOrderName() {
		return orderName;
	}

	public void setOrderName(String orderName) {
		this.orderName = orderName;
	}

	public String getOrderPhone() {
		return orderPhone;
	}

	public void setOrderPhone(String orderPhone) {
		this.orderPhone = orderPhone;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
}
