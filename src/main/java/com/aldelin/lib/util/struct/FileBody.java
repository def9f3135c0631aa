/*
 * Wraps a single File, exposed only through a getter, for multi-file maps.
 */
package com.aldelin.lib.util.struct;

import java.io.File;

public class FileBody {
	private File file;

	public FileBody(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}
}
