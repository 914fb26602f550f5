package com.torbedex.cache;

/**
 * Node of a circular doubly linked list, as used by DefaultCache for its access-order and age
 * lists. A new node links to itself, so it also serves as a list header.
 */
public class LinkedListNode {

	public LinkedListNode previous;
	public LinkedListNode next;
	public Object object;

	/** Time the node was added, in milliseconds; used by the age list. */
	public long timestamp;

	public LinkedListNode(Object object) {
		this.object = object;
		this.previous = this;
		this.next = this;
	}

	/**
	 * Links this node in right after <code>header</code>, i.e. at the front of its list.
	 */
	public void insertAfter(LinkedListNode header) {
		previous = header;
		next = header.next;
		header.next.previous = this;
		header.next = this;
	}

	/**
	 * Unlinks this node from its list.
	 */
	public void remove() {
		previous.next = next;
		next.previous = previous;
		previous = this;
		next = this;
	}
}
