// Stand-in for the uvchip media center's VideoFileBrowser: a FileBrowser opening videos.
package com.uvchip.mediacenter.filebrowser;

import android.content.Context;

import com.uvchip.common.FileCategory;

public class VideoFileBrowser extends FileBrowser {

	public VideoFileBrowser(Context context) {
		super(context, FileCategory.VIDEO);
	}
}
