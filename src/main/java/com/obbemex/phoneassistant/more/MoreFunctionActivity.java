/*
 * Menu screen with two buttons: one opens DLNAActivity, the other shows a full-screen dialog of
 * device details gathered from GetTVInfoUtil and Settings.Secure. onCreate finds both buttons,
 * attaches the focus and click listeners, then puts focus on the projection button, so the buttons
 * must be found first. The focus listener does nothing.
 */
package com.obbemex.phoneassistant.more;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obbemex.phoneassistant.R;
import com.obbemex.phoneassistant.activity.BaseActivity;
import com.obbemex.phoneassistant.dlna.DLNAActivity;
import com.obbemex.test.controller.GetTVInfoUtil;

import java.text.DecimalFormat;

/**
 * @description 更多功能
 */
public class MoreFunctionActivity extends BaseActivity implements
		View.OnFocusChangeListener, View.OnClickListener {

	private Button phoneProjection = null;
	private Button equipmentInformation = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_function);
		this.initView();
		this.setFocusListeners();
		this.setClickListeners();
		this.focusDefault();
	}

	private void focusDefault() {
		// Making the button focusable in touch mode lets it hold focus, and requestFocusFromTouch
		// gives it focus even when the screen is in touch mode.
		phoneProjection.setFocusable(true);
		phoneProjection.setFocusableInTouchMode(true);
		phoneProjection.requestFocus();
		phoneProjection.requestFocusFromTouch();
	}

	private void setClickListeners() {
		phoneProjection.setOnClickListener(this);
		equipmentInformation.setOnClickListener(this);

	}

	private void setFocusListeners() {
		phoneProjection.setOnFocusChangeListener(this);
		equipmentInformation.setOnFocusChangeListener(this);

	}

	private void initView() {
		phoneProjection = (Button) findViewById(R.id.phoneProjection);
		equipmentInformation = (Button) findViewById(R.id.equipmentInformation);

	}

	@Override
	public void onFocusChange(View arg0, boolean arg1) {

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.phoneProjection:
			Intent intent = new Intent(mContext, DLNAActivity.class);
			startActivity(intent);
			break;
		case R.id.equipmentInformation:
			showTVInfoToast();
			break;

		default:
			break;
		}
	}

	/**
	 * @description 显示电视信息
	 */
	private void showTVInfoToast() {
		// A fresh dialog and view are built on each press.
		final Dialog dialog = new Dialog(mContext, R.style.FullScreenDialog);

		View view = View.inflate(mContext, R.layout.equipment_information,
				null);

		TextView device_name = (TextView) view.findViewById(R.id.device_name);
		TextView version_code = (TextView) view.findViewById(R.id.version_to);

		TextView cpu_to = (TextView) view.findViewById(R.id.cpu_to);

		TextView memory_to = (TextView) view.findViewById(R.id.memory_to);

		TextView card_to = (TextView) view.findViewById(R.id.card_to);

		TextView space_to = (TextView) view.findViewById(R.id.space_to);

		TextView ADB_to = (TextView) view.findViewById(R.id.ADB_to);

		TextView ROOT_to = (TextView) view.findViewById(R.id.ROOT_to);

		device_name.setText(GetTVInfoUtil.getTVname());
		version_code.setText(GetTVInfoUtil.getSystem());
		// Only one and two cores get a word label; any other count, 0 included, is appended as a
		// number after a space, so 4 gives " 4".
		int cores = GetTVInfoUtil.getNumCores();
		String coresLabel = "";
		if (cores == 1) {
			coresLabel = " (单核)";
		} else if (cores == 2) {
			coresLabel = " (双核)";
		} else {
			coresLabel = " " + cores;
		}
		cpu_to.setText(GetTVInfoUtil.getCpuName() + coresLabel);

		memory_to.setText(GetTVInfoUtil.getTotalMemory(mContext) + "MB");

		card_to.setText("MB");

		// Shows up to two decimals with trailing zeros dropped, so 12.5 gives "12.5" and 3.0 gives
		// "3".
		DecimalFormat df = new DecimalFormat("#.##");

		String space = df.format(GetTVInfoUtil.getSD()) + "GB";
		space_to.setText("可用空间 " + (space));

		// A missing ADB_ENABLED setting reads as 0 and is shown as off, while any positive value
		// counts as on.
		boolean enableAdb = (Settings.Secure.getInt(mContext
				.getContentResolver(), Settings.Secure.ADB_ENABLED, 0) > 0);
		if (enableAdb) {
			ADB_to.setText("开启");
		} else {
			ADB_to.setText("关闭");
		}

		if (GetTVInfoUtil.isRoot()) {
			ROOT_to.setText("开启");

		} else {
			ROOT_to.setText("关闭");
		}

		dialog.setContentView(view);

		dialog.show();
	}

}
