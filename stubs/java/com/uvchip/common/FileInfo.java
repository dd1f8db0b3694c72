// Stand-in for the uvchip media center's file record returned by FileItem.getFileInfo().
package com.uvchip.common;

import java.io.File;

public class FileInfo {

	private final File file;

	public FileInfo(File file) {
		this.file = file;
	}

	public String getPath() {
		return file.getPath();
	}

	public String getName() {
		return file.getName();
	}
}
