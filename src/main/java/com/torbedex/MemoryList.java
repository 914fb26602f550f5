package com.torbedex;

import java.util.ArrayList;

/**
 * Elements need no order, because find scans linearly.
 */
public class MemoryList extends ArrayList {
    public MemoryList() {
        super();
    }

    /**
     * Returns the index of the first element equal to the given object
     * by compareTo, or -1 if there is none.
     */
    public int find(Comparable object) {
        for (int index = 0; index < this.size(); index++) {
            if (object.compareTo(get(index)) == 0) {
                return index;
            }
        }

        return -1;
    }
}
