/*
 * Shows the final speed handed over by NetworkSpeed under the "results" extra, in KB/s, along with
 * the device IP, an image and a random percentage picked by speed band. The shown number is
 * switched to MB above 1024 KB/s. The button and the back key both close the screen.
 */
package com.obbemex.phoneassistant.networkspeed;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.file.controller.StatusUtil;
import com.obbemex.dlna.MyApplication;
import com.obbemex.phoneassistant.R;
import com.obbemex.phoneassistant.activity.BaseActivity;

public class ResultsActivity extends BaseActivity {
	private Intent intent;
	private TextView results;
	private ImageView flg = null;
	private TextView beat;
	private Button speed = null;
	private TextView getIp = null;
	private TextView wei = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_results);
		results = (TextView) findViewById(R.id.results);
		beat = (TextView) findViewById(R.id.beat);
		getIp = (TextView) findViewById(R.id.get_ip);
		wei = (TextView) findViewById(R.id.wei);
		// MyApplication receives the IP label before its text is set here.
		MyApplication.getInstance().setIPTextView(getIp);
		StringBuffer ipSb = new StringBuffer();
		ipSb.append("IP地址：");
		ipSb.append(StatusUtil.getIP(this));
		getIp.setText(ipSb);
		intent = getIntent();
		// 结果
		long resultSpeed = intent.getLongExtra("results", 0);
		long unit = 1024;
		// Integer division shows 3000 KB/s as 2; only the KB path sets wei, so the MB case keeps
		// the layout's own wei text.
		if (resultSpeed > 1024) {
			resultSpeed = resultSpeed / unit;
		} else {
			wei.setText(" KB/S");
		}
		StringBuffer resultsSb = new StringBuffer();
		resultsSb.append(resultSpeed + "");
		results.setText(resultsSb);
		// 图片
		flg = (ImageView) findViewById(R.id.flg);
		// The tests below use the speed in whole MB, also when it is shown in KB. Combined with
		// their == checks, they match only ≤1, exactly 2, 3 or 4, and ≥5. So 500 KB takes the
		// first image, while 2048 KB is 2 and takes the second.
		long mb = intent.getLongExtra("results", 0) / unit;
		if (mb < 1 || mb == 1) {
			flg.setBackgroundResource(R.drawable.flg_qiche);
			// Math.random is below 1, so this yields 10 to 14, and the bands below give 60 to 64,
			// 70 to 74, 80 to 84 and 90 to 94.
			int i = (int) (10 + Math.random() * (14 - 10 + 1));
			beat.setText(i + "%");
		}
		if (1 < mb && mb == 2) {
			flg.setBackgroundResource(R.drawable.flg_feiji);
			int i = (int) (60 + Math.random() * 5);
			beat.setText(i + "%");
		}
		if (2 < mb && mb == 3) {
			flg.setBackgroundResource(R.drawable.flg_feiji);
			int i = (int) (70 + Math.random() * 5);
			beat.setText(i + "%");
		}
		if (3 < mb && mb == 4) {
			flg.setBackgroundResource(R.drawable.flg_feiji);
			int i = (int) (80 + Math.random() * 5);
			beat.setText(i + "%");
		}
		if (mb > 5 || mb == 5) {
			flg.setBackgroundResource(R.drawable.flg_huojian);
			int i = (int) (90 + Math.random() * 5);
			beat.setText(i + "%");
		}

		speed = (Button) findViewById(R.id.speed);
		speed.setFocusable(true);
		speed.setFocusableInTouchMode(true);
		speed.requestFocus();
		speed.requestFocusFromTouch();

		speed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes, then still passes the key on to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
