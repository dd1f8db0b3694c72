/*
 * Opens a date dialog seeded from the activity's year, month and day fields and writes the chosen
 * date back into them, so the next dialog starts from the last choice.
 */
package com.obbemex.phoneassistant.sysmanager;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;

/**
 * 日期按钮：弹出日期选择框，选定后更新页面上显示的日期
 */
class SetDateListener implements View.OnClickListener,
		DatePickerDialog.OnDateSetListener {
	private DataTimeActivity activity;

	SetDateListener(DataTimeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		new DatePickerDialog(activity, this, activity.year, activity.month,
				activity.day).show();
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		activity.year = year;
		activity.month = monthOfYear;
		activity.day = dayOfMonth;
		// monthOfYear counts from 0, so 1 is added for display: month 0 shows as 1.
		activity.dateText.setText(new StringBuilder().append(year).append(":")
				.append(monthOfYear + 1).append(":").append(dayOfMonth).toString());
	}
}
