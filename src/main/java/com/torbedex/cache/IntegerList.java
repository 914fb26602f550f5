package com.torbedex.cache;

import java.io.Serializable;

/**
 * Growable list of primitive ints, such as the node or user IDs held by UserNode and PosNode.
 * Duplicates are allowed; remove works by value.
 */
public class IntegerList implements Serializable {

	private static final long serialVersionUID = 1L;

	private int[] elements;
	private int size = 0;

	public IntegerList() {
		this(10);
	}

	/**
	 * @param initialCapacity the number of elements the list can hold before it grows.
	 */
	public IntegerList(int initialCapacity) {
		elements = new int[Math.max(initialCapacity, 1)];
	}

	public void add(int value) {
		if (size == elements.length) {
			int[] grown = new int[size * 2];
			System.arraycopy(elements, 0, grown, 0, size);
			elements = grown;
		}
		elements[size++] = value;
	}

	public int get(int index) {
		if (index < 0 || index >= size) {
			throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size);
		}
		return elements[index];
	}

	public int size() {
		return size;
	}

	public boolean include(int value) {
		for (int i = 0; i < size; i++) {
			if (elements[i] == value) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Removes the first element equal to <code>value</code>, if any.
	 */
	public void remove(int value) {
		for (int i = 0; i < size; i++) {
			if (elements[i] == value) {
				System.arraycopy(elements, i + 1, elements, i, size - i - 1);
				size--;
				return;
			}
		}
	}

	/**
	 * Returns a copy of the elements.
	 */
	public int[] toArray() {
		int[] result = new int[size];
		System.arraycopy(elements, 0, result, 0, size);
		return result;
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
}
