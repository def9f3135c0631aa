package com.aldelin.appcloud.voip.sdk.engine.binstack.util;

import java.util.HashMap;

/**
 * Map that also keeps its values in insertion order, walked with linkedListMoveToHead and
 * linkedListGet. Adding an existing key replaces its value and moves it to the end.
 */
public class BinHashMap<K, V> {
	private final HashMap<K, BinLinkedNode<V>> map = new HashMap<K, BinLinkedNode<V>>();
	private final BinLinkedList<V> list = new BinLinkedList<V>();

	public synchronized void add(K key, V value) {
		list.remove(map.remove(key));
		BinLinkedNode<V> node = new BinLinkedNode<V>(value);
		map.put(key, node);
		list.addLast(node);
	}

	public synchronized V get(K key) {
		BinLinkedNode<V> node = map.get(key);
		return node == null ? null : node.object();
	}

	/**
	 * The removed node, or null when the key was absent.
	 */
	public synchronized BinLinkedNode<V> remove(K key) {
		BinLinkedNode<V> node = map.remove(key);
		list.remove(node);
		return node;
	}

	public synchronized int length() {
		return map.size();
	}

	public synchronized void linkedListMoveToHead() {
		list.moveToHead();
	}

	public synchronized V linkedListGet() {
		return list.get();
	}
}
