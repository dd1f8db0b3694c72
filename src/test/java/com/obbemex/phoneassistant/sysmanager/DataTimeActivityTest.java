package com.obbemex.phoneassistant.sysmanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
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
		assertEquals(now.get(Calendar.HOUR) + ":", time.getText().toString().substring(0,
				time.getText().toString().indexOf(':') + 1));

		a.findViewById(R.id.dateBtn).performClick();
		DatePickerDialog dp = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dp.updateDate(2020, 1, 29);
		dp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2020:2:29", date.getText().toString());

		a.findViewById(R.id.timeBtn).performClick();
		TimePickerDialog tp = (TimePickerDialog) ShadowDialog.getLatestDialog();
		tp.updateTime(15, 5);
		tp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("3:5", time.getText().toString());
	}
}
