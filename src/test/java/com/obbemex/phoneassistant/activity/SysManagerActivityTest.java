/*
 * Checks that each of the four settings buttons starts its matching system settings action. It
 * also checks that focusing one button gives it its own animation, while the other three share a
 * single animation instance.
 */
package com.obbemex.phoneassistant.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;

import com.obbemex.phoneassistant.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class SysManagerActivityTest {

	@Test
	public void buttonsOpenSettingsAndFocusedOneAnimates() {
		SysManagerActivity a = Robolectric.buildActivity(SysManagerActivity.class).setup().get();
		int[] ids = { R.id.settingsWirelessButton, R.id.settingsDisplayButton, R.id.settingsDateButton,
				R.id.settingsSoundButton };
		String[] actions = { Settings.ACTION_WIRELESS_SETTINGS, Settings.ACTION_DISPLAY_SETTINGS,
				Settings.ACTION_DATE_SETTINGS, Settings.ACTION_SOUND_SETTINGS };
		// ids and actions are parallel arrays. Each started intent is read off before the next
		// click so that each action is paired with its own button.
		for (int i = 0; i < ids.length; i++) {
			a.findViewById(ids[i]).performClick();
			assertEquals(actions[i], shadowOf(a).getNextStartedActivity().getAction());
		}

		View wireless = a.findViewById(R.id.settingsWirelessButton);
		View display = a.findViewById(R.id.settingsDisplayButton);
		View date = a.findViewById(R.id.settingsDateButton);
		View sound = a.findViewById(R.id.settingsSoundButton);
		// Focusable in touch mode lets requestFocus move focus to the display button while the
		// activity is in touch mode.
		display.setFocusableInTouchMode(true);
		display.requestFocus();
		Animation back = wireless.getAnimation();
		assertNotNull(back);
		assertNotNull(display.getAnimation());
		// The focused button's animation is a different object from the one on wireless, while
		// date and sound carry the very same object as wireless.
		assertNotSame(back, display.getAnimation());
		assertSame(back, date.getAnimation());
		assertSame(back, sound.getAnimation());
	}
}
