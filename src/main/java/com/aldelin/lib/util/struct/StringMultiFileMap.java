/*
 * Maps each key to a list of FileBody wrappers and offers parallel views of it: the keys, the
 * FileBody lists, and the same lists unwrapped to plain File objects. Each view is built by its
 * own pass over entrySet. While the map is unchanged these passes share one iteration order, so
 * index i of each list refers to the same entry.
 */
package com.aldelin.lib.util.struct;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StringMultiFileMap extends HashMap<String, List<FileBody>> {
	public List<String> getKeyList() {
		List<String> list = new ArrayList<String>();

		for (Entry<String, List<FileBody>> entry : entrySet()) {
			list.add(entry.getKey());
		}

		return list;
	}

	public List<List<FileBody>> getFileBodyList() {
		List<List<FileBody>> list = new ArrayList<List<FileBody>>();

		for (Entry<String, List<FileBody>> entry : entrySet())
			list.add(entry.getValue());

		return list;
	}

	public List<List<File>> getRawFileList() {
		List<List<File>> list = new ArrayList<List<File>>();

		for (Entry<String, List<FileBody>> entry : entrySet()) {
			List<FileBody> fileBodies = entry.getValue();
			List<File> files = new ArrayList<File>();
			for (FileBody b : fileBodies) {
				files.add(b.getFile());
			}

			list.add(files);
		}

		return list;
	}

	@Override
	public String toString() {
		if (isEmpty())
			return "";

		StringBuilder builder = new StringBuilder();

		for (Entry<String, List<FileBody>> entry : entrySet()) {
			builder.append(entry.getKey());
			builder.append("=");
			builder.append("[");
			for (FileBody b : entry.getValue()) {
				builder.append(b.getFile().getPath());
				builder.append(",");
			}
			builder.append("]");
			builder.append(",");
		}

		// Only the final comma is trimmed, and each file list keeps its own: key a holding one
		// file at path f gives "a=[f,]".
		String s = builder.toString();
		return s.substring(0, s.length() - 1);
	}

}
