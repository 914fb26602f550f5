package com.list;

/**
 * LongList kept in ascending order; add inserts in place and find uses binary search.
 */
public class SortedLongList extends LongList {

	private static final long serialVersionUID = 1L;

	/**
	 * Inserts <code>value</code> after any equal elements, keeping the list sorted.
	 */
	public void add(long value) {
		int low = 0;
		int high = size;
		while (low < high) {
			int mid = (low + high) >>> 1;
			if (elements[mid] <= value) {
				low = mid + 1;
			} else {
				high = mid;
			}
		}
		insert(low, value);
	}

	/**
	 * Returns the index of an element equal to <code>value</code>, or -1.
	 */
	public int find(long value) {
		int low = 0;
		int high = size - 1;
		while (low <= high) {
			int mid = (low + high) >>> 1;
			if (elements[mid] < value) {
				low = mid + 1;
			} else if (elements[mid] > value) {
				high = mid - 1;
			} else {
				return mid;
			}
		}
		return -1;
	}
}
