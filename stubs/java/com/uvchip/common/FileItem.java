// Stand-in for the uvchip media center's com.uvchip.common.FileItem: one listed file.
package com.uvchip.common;

import java.io.File;

public class FileItem {

	private final FileInfo fileInfo;

	public FileItem(File file) {
		fileInfo = new FileInfo(file);
	}

	public FileInfo getFileInfo() {
		return fileInfo;
	}
}
