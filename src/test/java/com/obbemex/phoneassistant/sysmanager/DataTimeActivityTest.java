/*
 * Checks the date and time screen. The shown date is year:month:day without zero padding and the
 * hour uses the 12-hour clock. The date picker and the time picker must each replace their line.
 */
package com.obbemex.phoneassistant.sysmanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.obbemex.phoneassistant.R;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class DataTimeActivityTest {

	@Test
	public void showsDateAndTimeAndPickersChangeThem() {
		Calendar now = Calendar.getInstance();
		DataTimeActivity a = Robolectric.buildActivity(DataTimeActivity.class).setup().get();
		TextView date = (TextView) a.findViewById(R.id.dateTxt);
		TextView time = (TextView) a.findViewById(R.id.timeTxt);
		assertEquals(now.get(Calendar.YEAR) + ":" + (now.get(Calendar.MONTH) + 1) + ":"
				+ now.get(Calendar.DAY_OF_MONTH), date.getText().toString());
		// Only the hour and its colon are compared, using the 12-hour Calendar.HOUR, so a minute
		// ticking over between the two reads does not matter.
		assertEquals(now.get(Calendar.HOUR) + ":", time.getText().toString().substring(0,
				time.getText().toString().indexOf(':') + 1));

		a.findViewById(R.id.dateBtn).performClick();
		DatePickerDialog dp = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months are zero-based, so 1 is February. 29 February exists because 2020 is a leap year,
		// and it must show as "2020:2:29".
		dp.updateDate(2020, 1, 29);
		dp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2020:2:29", date.getText().toString());

		a.findViewById(R.id.timeBtn).performClick();
		TimePickerDialog tp = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// typed into the picker's own keyboard input: 10:55 PM
		Resources r = Resources.getSystem();
		// The toggle switches the clock face to text input; these ids are the platform's internal
		// ones, looked up by name.
		tp.findViewById(r.getIdentifier("toggle_mode", "id", "android")).performClick();
		((EditText) tp.findViewById(r.getIdentifier("input_hour", "id", "android"))).setText("10");
		((EditText) tp.findViewById(r.getIdentifier("input_minute", "id", "android"))).setText("55");
		((Spinner) tp.findViewById(r.getIdentifier("am_pm_spinner", "id", "android"))).setSelection(1);
		tp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("10:55", time.getText().toString());
	}
}
