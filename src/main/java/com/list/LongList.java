package com.list;

import java.io.Serializable;

/**
 * Growable list of primitive longs in insertion order, such as a role's function IDs.
 * Duplicates are allowed; remove works by value.
 */
public class LongList implements Serializable {

	private static final long serialVersionUID = 1L;

	protected long[] elements = new long[10];
	protected int size = 0;

	/**
	 * Appends <code>value</code>.
	 */
	public void add(long value) {
		insert(size, value);
	}

	public long get(int index) {
		if (index < 0 || index >= size) {
			throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size);
		}
		return elements[index];
	}

	public int size() {
		return size;
	}

	public boolean include(long value) {
		return find(value) >= 0;
	}

	/**
	 * Returns the index of the first element equal to <code>value</code>, or -1.
	 */
	public int find(long value) {
		for (int i = 0; i < size; i++) {
			if (elements[i] == value) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Removes the first element equal to <code>value</code>, if any.
	 */
	public void remove(long value) {
		int index = find(value);
		if (index >= 0) {
			System.arraycopy(elements, index + 1, elements, index, size - index - 1);
			size--;
		}
	}

	/**
	 * Joins the elements with <code>separator</code>, e.g. "1,5,7"; an empty list gives "".
	 */
	public String toString(String separator) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < size; i++) {
			if (i > 0) {
				buf.append(separator);
			}
			buf.append(elements[i]);
		}
		return buf.toString();
	}

	/**
	 * Inserts <code>value</code> at <code>index</code>, shifting later elements right.
	 */
	protected void insert(int index, long value) {
		if (size == elements.length) {
			long[] grown = new long[size * 2];
			System.arraycopy(elements, 0, grown, 0, size);
			elements = grown;
		}
		System.arraycopy(elements, index, elements, index + 1, size - index);
		elements[index] = value;
		size++;
	}
}
