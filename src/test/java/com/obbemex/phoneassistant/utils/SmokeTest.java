package com.obbemex.phoneassistant.utils;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.LayoutInflater;

import com.obbemex.phoneassistant.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
	@Test
	public void inflates() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		assertNotNull(LayoutInflater.from(a).inflate(R.layout.activity_down_store, null).findViewById(R.id.speed));
		assertNotNull(a.getResources().getDrawable(2130968582));
	}
}
