/*
 * Opens the toolbox screen and the file screen under Robolectric in a landscape 1920x1080
 * configuration. It checks that the toolbox's first view shows its title and that the file screen
 * is not finishing after full lifecycle setup.
 */
package com.obbemex.phoneassistant.filemanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbemex.phoneassistant.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class FileManagementActivityTest {
	@Test
	public void toolboxAndFileScreensOpen() {
		Activity toolbox = Robolectric.buildActivity(FileManagementActivity.class).setup().get();
		// The layout root is the first child of the content frame, and that root's first child
		// must be the title TextView.
		ViewGroup root = (ViewGroup) ((ViewGroup) toolbox.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(toolbox.getString(R.string.toolbox_title), ((TextView) root.getChildAt(0)).getText().toString());

		Activity files = Robolectric.buildActivity(FileActivity.class).setup().get();
		assertFalse(files.isFinishing());
	}
}
