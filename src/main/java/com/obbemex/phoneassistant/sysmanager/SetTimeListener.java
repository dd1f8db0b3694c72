/*
 * Opens a time picker seeded with the activity's stored hour and minute. On confirmation it writes
 * the picked time back into those shared fields and into the activity's time label, with the hour
 * folded into 12-hour form.
 */
package com.obbemex.phoneassistant.sysmanager;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.TimePicker;

/**
 * 时间按钮：弹出时间选择框，选定后更新页面上显示的时间
 */
class SetTimeListener implements View.OnClickListener,
		TimePickerDialog.OnTimeSetListener {
	private DataTimeActivity activity;

	SetTimeListener(DataTimeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		new TimePickerDialog(activity, android.R.style.Theme_Material_Dialog_Alert,
				this, activity.hour, activity.minute, false).show();
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		// 与页面初始显示一致，用12小时制
		activity.hour = hourOfDay % 12;
		activity.minute = minute;
		// The minute is appended as a plain int, so picking 15:07 stores hour 3 and shows "3:7";
		// picking 12:00 stores hour 0.
		activity.timeText.setText(new StringBuilder().append(activity.hour)
				.append(":").append(minute).toString());
	}
}
