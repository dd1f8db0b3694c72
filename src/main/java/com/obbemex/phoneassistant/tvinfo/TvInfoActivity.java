/*
 * Fills a device information screen once, in onCreate: it sets the layout and title bar, finds
 * each value TextView, then writes the device name, system version, CPU name with core count,
 * total memory, free storage and whether ADB and root are on. Each value is read from
 * GetTVInfoUtil or the system settings at that moment, and nothing refreshes it later.
 */
package com.obbemex.phoneassistant.tvinfo;

import android.os.Bundle;
import android.provider.Settings;
import android.widget.TextView;

import com.obbemex.phoneassistant.R;
import com.obbemex.phoneassistant.activity.BaseActivity;
import com.obbemex.test.controller.GetTVInfoUtil;

import java.text.DecimalFormat;

/**
 * TV信息类
 * 
 * @ClassName: TvInfoActivity
 *
 */
public class TvInfoActivity extends BaseActivity {

	TextView device_name = null;	TextView version_code = null;
	TextView cpu_to = null; 		TextView memory_to = null;
	TextView card_to = null; 		TextView space_to = null;
	TextView ADB_to = null; 		TextView ROOT_to = null;
	String TAG= TvInfoActivity.class.getSimpleName();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.equipment_information);		
		setTitbarInfo(this, R.id.tvinf_titlebar, TAG);
		device_name = (TextView) findViewById(R.id.device_name);
		version_code = (TextView) findViewById(R.id.version_to);
		cpu_to = (TextView) findViewById(R.id.cpu_to);
		memory_to = (TextView) findViewById(R.id.memory_to);
		card_to = (TextView) findViewById(R.id.card_to);
		space_to = (TextView) findViewById(R.id.space_to);
		ADB_to = (TextView) findViewById(R.id.ADB_to);
		ROOT_to = (TextView) findViewById(R.id.ROOT_to);
		device_name.setText(GetTVInfoUtil.getTVname());
		version_code.setText(GetTVInfoUtil.getSystem());
		int he = GetTVInfoUtil.getNumCores();
		String coreText ;
		// One and two cores get a word label; any other count is added as a bare number, so 4
		// cores shows the CPU name followed by " 4".
		if (he == 1) {
			coreText = " (单核)";
		}else if(he == 2){
			coreText = " (双核)";
		}else {
			coreText = " "+he;
		}
			cpu_to.setText(GetTVInfoUtil.getCpuName()+coreText);
		memory_to.setText(GetTVInfoUtil.getTotalMemory(mContext)+"MB");
		card_to.setText("MB");
		// Keeps at most two decimals and drops trailing zeros, so 12.5 shows "12.5GB" and 12.456
		// shows "12.46GB".
		DecimalFormat df = new DecimalFormat("#.##");
		String space = df.format(GetTVInfoUtil.getSD())+"GB";
		space_to.setText("可用空间 "+space);
		
		// ADB_ENABLED is read with a default of 0, so a missing setting shows as off.
		boolean enableAdb = (Settings.Secure.getInt(mContext.getContentResolver(), Settings.Secure.ADB_ENABLED, 0) > 0);
		if (enableAdb) {
			ADB_to.setText("开启");
		}else {
			ADB_to.setText("关闭");
		}
		if (GetTVInfoUtil.isRoot()) {
			ROOT_to.setText("开启");
		}else {
			ROOT_to.setText("关闭");
		}
	}

}
