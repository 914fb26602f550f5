/*
 * Orders groups by orderID difference truncated to int; non-Group arguments always compare as -1.
 */
package com.torbedex.admin;

import java.util.Comparator;

class GroupComparator implements Comparator {
    
	public int compare(Object o1, Object o2) {
		if (o1 instanceof Group && o2 instanceof Group) {
			return (int)(((Group)o1).getOrderID() - ((Group)o2).getOrderID()) ;	
		} else
			return -1;
	}

}
