/*
 * Value object for a numbered type that has a name and two flags, share and global. Ordering and
 * equality look only at typeID, so the name and flags never affect comparisons.
 */
package com.torbedex.admin;

import java.io.Serializable;

/**
 * Domino type.
 */
public class DominoType implements Comparable,Serializable {
  private int typeID=0;
  private String name="";
  private boolean isShare=false;
  private boolean isGlobal=false;
  public DominoType(int typeID,String name, boolean isShare,boolean isGlobal) {
    this.typeID=typeID;
    this.name=name;
    this.isShare=isShare;
    this.isGlobal=isGlobal;
  }
  public static void main(String[] args) {

  }
  public boolean isShare() {
    return isShare;
  }
  public String getName() {
    return name;
  }
  public int getTypeID() {
    return typeID;
  }
  public void setShare(boolean isShare) {
    this.isShare = isShare;
  }
  public void setName(String name) {
    this.name = name;
  }
  public void setTypeID(int typeID) {
    this.typeID = typeID;
  }
  public boolean isGlobal() {
    return isGlobal;
  }
  public void setGlobal(boolean global) {
    isGlobal = global;
  }
  /**
   * A null or non-DominoType argument counts as smaller and gives 1. Otherwise the result is the
   * sign of the typeID difference, so typeID 3 against 1 gives 1.
   */
  public int compareTo(Object object) {
    if(this==object)
    return 0;
    if(object==null || !(object instanceof DominoType)){
      return 1;
    }
    if(this.typeID>((DominoType)object).getTypeID()){
      return 1;
    }else if(this.typeID==((DominoType)object).getTypeID()){
      return 0;
    }
    return -1;
  }
  @Override
  public boolean equals(Object object) {
    if(this==object)
    return true;
    if(object==null ||!(object instanceof DominoType)){
      return false;
    }
    return this.typeID==((DominoType)object).getTypeID();
  }
}
