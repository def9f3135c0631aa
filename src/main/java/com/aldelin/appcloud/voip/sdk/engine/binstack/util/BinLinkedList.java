package com.aldelin.appcloud.voip.sdk.engine.binstack.util;

/**
 * Doubly linked list of nodes in insertion order, with one cursor for walking it. Removing the
 * node under the cursor moves the cursor on, so entries can be removed during a walk.
 */
public class BinLinkedList<K> {
	private BinLinkedNode<K> head;
	private BinLinkedNode<K> tail;
	private BinLinkedNode<K> cursor;
	private int size;

	public void addLast(BinLinkedNode<K> node) {
		node.list = this;
		node.next = null;
		node.previous = tail;
		if (tail == null) {
			head = node;
		} else {
			tail.next = node;
		}
		tail = node;
		size++;
	}

	/**
	 * Unlinks the node; a node of another list (or none) is left alone.
	 */
	public void remove(BinLinkedNode<K> node) {
		if (node == null || node.list != this) {
			return;
		}
		if (cursor == node) {
			cursor = node.next;
		}
		if (node.previous == null) {
			head = node.next;
		} else {
			node.previous.next = node.next;
		}
		if (node.next == null) {
			tail = node.previous;
		} else {
			node.next.previous = node.previous;
		}
		node.list = null;
		node.next = null;
		node.previous = null;
		size--;
	}

	public void moveToHead() {
		cursor = head;
	}

	/**
	 * The object under the cursor, moving the cursor to the next node; null at the end.
	 */
	public K get() {
		if (cursor == null) {
			return null;
		}
		K object = cursor.object();
		cursor = cursor.next;
		return object;
	}

	public int size() {
		return size;
	}
}
