// Stand-in for the uvchip media center's MusicFileBrowser: a FileBrowser opening music.
package com.uvchip.mediacenter.filebrowser;

import android.content.Context;

import com.uvchip.common.FileCategory;

public class MusicFileBrowser extends FileBrowser {

	public MusicFileBrowser(Context context) {
		super(context, FileCategory.MUSIC);
	}
}
