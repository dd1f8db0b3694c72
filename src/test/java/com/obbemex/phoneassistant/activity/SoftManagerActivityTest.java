/*
 * Checks the app-manager screen against the twelve fake packages from
 * PrivacyActivityTest.installUserApps. start builds the activity, polls the main looper until the
 * loading dialog closes and keeps the paged ScrollLayout. The tests cover the page count and
 * labels, the uninstall dialog opened from a tile, paging with the next and previous buttons, and
 * getFilteredApps listing a package whose label is a styled CharSequence.
 */
package com.obbemex.phoneassistant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.file.view.ScrollLayout;
import com.obbemex.phoneassistant.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class SoftManagerActivityTest {
	private SoftManagerActivity a;
	private ScrollLayout pages;

	@Before
	public void start() throws Exception {
		PrivacyActivityTest.installUserApps(12);
		a = Robolectric.buildActivity(SoftManagerActivity.class).setup().get();
		// Up to 200 passes of 20 ms, about four seconds, sleeping and idling so the background
		// load can post its results.
		for (int i = 0; i < 200 && a.loadingDialog.isShowing(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// A final idle runs whatever the load's last step posted.
		shadowOf(Looper.getMainLooper()).idle();
		pages = (ScrollLayout) a.findViewById(R.id.appscrolllayout);
	}

	@Test
	public void clickOpensUninstallDialogThatStartsUninstaller() {
		assertEquals(2, pages.getChildCount());
		assertEquals(View.VISIBLE, a.bottomLayout.getVisibility());
		assertEquals("共12个应用", a.primaryLabel.getText().toString());

		GridView page2 = (GridView) pages.getChildAt(1);
		// Position 1 on the second page is expected to be com.example.app11, as the uninstall
		// intent below checks.
		page2.performItemClick(page2.getChildAt(1), 1, 1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The dialog's go button starts the system uninstall for the tile's package instead of
		// removing it directly.
		dialog.findViewById(R.id.uninstallGoButton).performClick();
		Intent uninstall = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:com.example.app11", uninstall.getDataString());
	}

	@Test
	public void pageButtonsPageWhileTheyHoldTheFocus() {
		Button next = (Button) a.findViewById(R.id.nextButton);
		// In touch mode requestFocus fails unless the view is focusable in touch mode, so that is
		// set before asserting that the button took focus.
		next.setFocusableInTouchMode(true);
		assertTrue(next.requestFocus());
		next.performClick();
		// One click on next moves to screen 1, and one click on prev brings it back to 0.
		assertEquals(1, pages.getCurrentScreen());
		Button prev = (Button) a.findViewById(R.id.prevButton);
		prev.setFocusableInTouchMode(true);
		assertTrue(prev.requestFocus());
		prev.performClick();
		assertEquals(0, pages.getCurrentScreen());
	}

	@Test
	public void styledAppLabelIsListed() {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.example.styled";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		info.applicationInfo.nonLocalizedLabel = new SpannableString("Styled");
		info.applicationInfo.publicSourceDir = "/data/app/com.example.styled/base.apk";
		// Registered after the activity has loaded; getFilteredApps must still count it with the
		// twelve from start, 13 in all, although its label is a SpannableString rather than a
		// String.
		shadowOf(a.getPackageManager()).installPackage(info);
		assertEquals(13, a.getFilteredApps().size());
	}
}
