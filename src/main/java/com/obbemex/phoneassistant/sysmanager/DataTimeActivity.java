/*
 * Screen that shows the current date and time when it opens and hands itself to two button
 * listeners for changing them. The year, month, day, hour and minute fields hold the values read
 * at startup, and the listeners are given this activity.
 */
package com.obbemex.phoneassistant.sysmanager;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.obbemex.phoneassistant.R;

import java.util.Calendar;

public class DataTimeActivity extends Activity {

	private Calendar calendar;
	TextView dateText;
	TextView timeText;
	int year;
	int month;
	int day;
	int hour;
	int minute;
	private Button setDateButton;
	private Button setTimeButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setdatetime);

		setDateButton = (Button) findViewById(R.id.dateBtn);
		setTimeButton = (Button) findViewById(R.id.timeBtn);

		calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		// HOUR is the 12-hour field (0 to 11), so 3 PM is stored and shown as 3.
		hour = calendar.get(Calendar.HOUR);
		minute = calendar.get(Calendar.MINUTE);
		dateText = (TextView) findViewById(R.id.dateTxt);
		// Calendar months run from 0, so 1 is added for display: March is stored as 2 and shown as
		// 3.
		dateText.setText(new StringBuilder().append(year).append(":")
				.append(month + 1).append(":").append(day).toString());
		timeText = (TextView) findViewById(R.id.timeTxt);
		// Fields are not zero-padded, so 9:05 is shown as "9:5".
		timeText.setText(new StringBuilder().append(hour).append(":")
				.append(minute).toString());

		setDateButton.setOnClickListener(new SetDateListener(this));
		setTimeButton.setOnClickListener(new SetTimeListener(this));
	}

}
