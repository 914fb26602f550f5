/*
 * Checked exception that carries a list of users; a catcher reads it through getUserList. No
 * message or cause is set.
 */
package com.torbedex;

import java.util.List;

public class MultiUsersException extends Exception {
	List userList = null;
	/**
   * Creates a MultiUsersException instance
   */
	public MultiUsersException(List userList) {
		this.userList  = userList;
	}

	public void setUserList(List userList) {
		this.userList  = userList;
	}

	public List getUserList() {
		return this.userList;
	}
}
