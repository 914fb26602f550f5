package com.torbedex.domino;

/**
 * One row of the TOREAD table (a document sent to a user to read): the properties of
 * {@link Sudden} plus the reader's city, user id, opinion and node history. DominoImp inserts and
 * updates it from RMI calls and builds it from the table in getToreadByMainDocID.
 */
public class Toread extends Sudden {
	private static final long serialVersionUID = 1L;

	private int cityID = 0;
	private int userID = 0;
	private String opinion = "";
	private String hisNode = "";

	public Toread() {
	}

	public int getCityID() {
		return cityID;
	}

	public void setCityID(int cityID) {
		this.cityID = cityID;
	}

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public String getOpinion() {
		return opinion;
	}

	public void setOpinion(String opinion) {
		this.opinion = opinion;
	}

	public String getHisNode() {
		return hisNode;
	}

	public void setHisNode(String hisNode) {
		this.hisNode = hisNode;
	}
}
