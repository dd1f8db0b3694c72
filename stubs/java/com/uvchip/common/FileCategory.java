// Stand-in for the uvchip media center's com.uvchip.common.FileCategory: the kinds of media file listed,
// each with the file-name endings it takes and the MIME type it is opened with.
package com.uvchip.common;

public enum FileCategory {
	PICTURE("image/*", ".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp"),
	MUSIC("audio/*", ".mp3", ".wav", ".ogg", ".aac", ".flac", ".m4a", ".wma", ".amr", ".mid"),
	VIDEO("video/*", ".mp4", ".3gp", ".avi", ".mkv", ".rmvb", ".rm", ".flv", ".wmv", ".mov", ".mpg", ".ts", ".webm");

	private final String mimeType;
	private final String[] endings;

	FileCategory(String mimeType, String... endings) {
		this.mimeType = mimeType;
		this.endings = endings;
	}

	public String getMimeType() {
		return mimeType;
	}

	public boolean matches(String name) {
		String lower = name.toLowerCase();
		for (String e : endings)
			if (lower.endsWith(e))
				return true;
		return false;
	}
}
