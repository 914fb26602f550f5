/*
 * Orders Group objects by the difference of their link order ids, so 5 against 3 gives 2; any
 * other pair of objects gives -1.
 */
package com.torbedex.admin;

import java.util.Comparator;

class LinkedGroupComparator implements Comparator {

	public int compare(Object o1, Object o2) {
		if (o1 instanceof Group && o2 instanceof Group)
			return (int) (((Group) o1).getLinkOrderId() - ((Group) o2).getLinkOrderId());
		else
			return -1;
	}
}
