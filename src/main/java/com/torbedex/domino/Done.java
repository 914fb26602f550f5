package com.torbedex.domino;

import java.io.Serializable;

/**
 * The values DominoImp.updateDone writes to a DONE row: the document title and the current
 * node name.
 */
public class Done implements Serializable {
	private static final long serialVersionUID = 1L;

	private String title = "";
	private String currNode = "";

	public Done() {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCurrNode() {
		return currNode;
	}

	public void setCurrNode(String currNode) {
		this.currNode = currNode;
	}
}
