/*
 * Checks that the media renderer screen shows the renderer as running, and that a name entered in
 * the rename dialog appears in the label. A new activity built after the first is destroyed still
 * shows that name, so the name outlives the activity.
 */
package com.obbemex.phoneassistant.dlna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.obbemex.dlna.center.MediaRenderProxy;
import com.obbemex.phoneassistant.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class DLNAActivityTest {

	@Test
	public void showsRunningRendererAndKeepsRenamedDevice() {
		ActivityController<DLNAActivity> c = Robolectric.buildActivity(DLNAActivity.class).setup();
		DLNAActivity a = c.get();
		TextView label = (TextView) a.findViewById(R.id.textView_dlna);
		assertTrue(label.getText().toString().endsWith("(已开启)"));
		// getInstance returns the shared proxy, whose started state is checked directly.
		assertTrue(MediaRenderProxy.getInstance().isStarted());

		a.findViewById(R.id.bt_dev_name).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edtInput)).setText("客厅电视");
		dialog.findViewById(R.id.submit).performClick();
		// Idles the main looper before the label is read, so any update posted by submit has run.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("客厅电视(已开启)", label.getText().toString());
		// The first activity is destroyed before the second is built, so the name the second shows
		// comes from state kept outside the activity.
		c.pause().stop().destroy();

		DLNAActivity again = Robolectric.buildActivity(DLNAActivity.class).setup().get();
		assertEquals("客厅电视(已开启)",
				((TextView) again.findViewById(R.id.textView_dlna)).getText().toString());
	}
}
