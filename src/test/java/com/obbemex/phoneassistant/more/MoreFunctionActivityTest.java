/*
 * Checks the more-functions screen. Its projection button must start the DLNA screen, and its
 * equipment-information button must open a dialog whose lines come from the build, the registered
 * external storage figures and the ADB setting.
 */
package com.obbemex.phoneassistant.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.widget.TextView;

import com.obbemex.phoneassistant.R;
import com.obbemex.phoneassistant.dlna.DLNAActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class MoreFunctionActivityTest {

	/**
	 * Fails with a NullPointerException if the dialog has no view with that id.
	 */
	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	@Test
	public void dlnaButtonOpensDlnaAndInfoDialogShowsFigures() {
		MoreFunctionActivity a = Robolectric.buildActivity(MoreFunctionActivity.class).setup().get();
		a.findViewById(R.id.phoneProjection).performClick();
		assertEquals(DLNAActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// 786432 available blocks of 4096 bytes are 3221225472 bytes, exactly 3 GB, which the
		// dialog's free-space line must show.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 786432, 786432);
		// ADB set to 1 must be reported with the enabled text.
		Settings.Secure.putInt(a.getContentResolver(), Settings.Secure.ADB_ENABLED, 1);
		a.findViewById(R.id.equipmentInformation).performClick();
		// The latest dialog is the one the information click has just opened.
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(Build.MODEL, text(d, R.id.device_name));
		assertEquals(Build.VERSION.RELEASE, text(d, R.id.version_to));
		assertEquals("可用空间 3GB", text(d, R.id.space_to));
		assertEquals("开启", text(d, R.id.ADB_to));
		assertEquals("MB", text(d, R.id.card_to));
	}
}
