/*
 * ArrayList whose find scans from the start and returns the first index whose element compareTo
 * reports equal, or -1; no ordering is needed.
 */
package com.torbedex;

import java.util.ArrayList;

public class FindableList extends ArrayList {
    public FindableList() {
        super();
    }

    public int find(Comparable object) {
        for (int index = 0; index < this.size(); index++) {
            if (object.compareTo(get(index)) == 0) {
                return index;
            }
        }

        return -1;
    }
}
