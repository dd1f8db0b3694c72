// Stand-in for the uvchip media center's ImageFileBrowser: a FileBrowser opening pictures.
package com.uvchip.mediacenter.filebrowser;

import android.content.Context;

import com.uvchip.common.FileCategory;

public class ImageFileBrowser extends FileBrowser {

	public ImageFileBrowser(Context context) {
		super(context, FileCategory.PICTURE);
	}
}
