/*
 * A plain value type pairing a numeric handle id with a display name. Ordering and equality both
 * use only the id, so two instances with the same id but different names compare as 0 and are
 * equal, while toString shows the name.
 */
package com.torbedex.admin;

import java.io.Serializable;

public class HandleType implements Comparable, Serializable {

  private int handleID = 0;

  private String handleName = "";

  public HandleType() {

  }

  public int getHandleID() {
    return handleID;
  }

  public String getHandleName() {
    return handleName;
  }

  public void setHandleID(int handleID) {
    this.handleID = handleID;
  }

  public void setHandleName(String handleName) {
    this.handleName = handleName;
  }

  public int compareTo(Object object) {
    if (this == object) {
      return 0;
    }
    // Null or a non-HandleType object sorts before this one, because 1 is returned.
    if (object == null || !(object instanceof HandleType)) {
      return 1;
    }
    if (handleID > ( (HandleType) object).getHandleID()) {
      return 1;
    } else if (handleID == ( (HandleType) object).getHandleID()) {
      return 0;
    } else {
      return -1;
    }
  }

  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    if (object == null || !(object instanceof HandleType)) {
      return false;
    }
    return handleID == ( (HandleType) object).getHandleID();
  }

  public String toString() {
    return handleName;
  }
}
