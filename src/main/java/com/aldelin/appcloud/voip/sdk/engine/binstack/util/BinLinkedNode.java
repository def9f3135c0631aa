/*
 * List node holding one element plus package-visible links to its neighbours and owning list.
 */
package com.aldelin.appcloud.voip.sdk.engine.binstack.util;

public class BinLinkedNode<K> {
	private K _object;

	BinLinkedList<K> list;
	BinLinkedNode<K> next;
	BinLinkedNode<K> previous;

	public BinLinkedNode(K object) {
		this._object = object;
	}

	public K object() {
		return _object;
	}
}
