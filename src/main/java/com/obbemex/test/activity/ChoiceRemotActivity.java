/*
 * Shows and scores the outcome of a five-key remote control check. It reads the full-test switch,
 * the running score and five per-key choices from the launching intent. Each key whose choice is 1
 * gets a cross and takes 5 off a 25-point item score. Confirm either passes the running score plus
 * this item score to image detection in a full test, or just closes the page. Retest goes back to
 * remote detection with the score as it was on entry.
 */
package com.obbemex.test.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbemex.dlna.MyApplication;
import com.obbemex.phoneassistant.R;
import com.obbemex.phoneassistant.activity.BaseActivity;

import java.util.ArrayList;

/**************************************************************
 * @Desc:      外观检测(遥控器选项)
 * 
 **************************************************************/
public class ChoiceRemotActivity extends BaseActivity implements
		View.OnClickListener, View.OnFocusChangeListener {
	private Button remot_determine, remot_again;
	private ImageView remot_course, img1, img2, img3, img4, img5;

	/**
	 * Left edge of the retest button. It is stored when that button gains focus, so moving focus
	 * back to confirm can slide the highlight from there to 0.
	 */
	private int left;
	private TextView remottext;

	private boolean type = false;// 判断是否总测试
	/**
	 * result is the score carried in from earlier steps. itemScore starts at the full 25 and is
	 * lowered in setUI; it cannot go below 0, since at most five 5-point deductions apply.
	 */
	private int result = 0, // 进入页面时的分数
			itemScore = 25;// 当前遥控器选项所占分数
	private ArrayList<Integer> listT = null;// 承接遥控器选择页面的选择
	private Intent intent = null;
	private int flag = 0;// 判断 是否是单项测试

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choice_remot);
		// 总测试 或者 测试结果 返回的布尔值
		type = getIntent().getBooleanExtra("type", false);
		// 上个页面的分数
		result = getIntent().getIntExtra("result", result);
		// 用户操作结果
		listT = getIntent().getIntegerArrayListExtra("listT");
		// 是否是单项测试进入
		flag = getIntent().getIntExtra("flag", flag);
		// setUI reads listT, so the extras must be read first. listT needs at least five entries,
		// or get(4) throws.
		setUI();

	}

	/**************************************************************
	 * @Description: 初始化控件
	 * @return void
	 **************************************************************/
	private void setUI() {
		// 删除测试项
		MyApplication.testlist.remove("yk");
		// The yk failure mark has just been removed from the shared test list. It is added back
		// below only if some key is crossed, so a revisit reflects only the current choices.
		remot_determine = (Button) findViewById(R.id.remot_determine);
		remot_again = (Button) findViewById(R.id.remot_again);
		remot_course = (ImageView) findViewById(R.id.remot_course);
		remottext = (TextView) findViewById(R.id.remottext);
		img1 = (ImageView) findViewById(R.id.img1);
		img2 = (ImageView) findViewById(R.id.img2);
		img3 = (ImageView) findViewById(R.id.img3);
		img4 = (ImageView) findViewById(R.id.img4);
		img5 = (ImageView) findViewById(R.id.img5);
		// 判断选项位图标识
		if (listT.get(0) == 1) {
			// The elements are Integer and == 1 unboxes them, so this is a numeric check. For
			// example, choices 1,0,1,0,0 cross keys one and three and leave itemScore at 15.
			img1.setBackgroundResource(R.drawable.remot_no);
			itemScore = itemScore - 5;
		}
		if (listT.get(1) == 1) {
			img2.setBackgroundResource(R.drawable.remot_no);
			itemScore = itemScore - 5;
		}
		if (listT.get(2) == 1) {
			img3.setBackgroundResource(R.drawable.remot_no);
			itemScore = itemScore - 5;
		}
		if (listT.get(3) == 1) {
			img4.setBackgroundResource(R.drawable.remot_no);
			itemScore = itemScore - 5;
		}
		if (listT.get(4) == 1) {
			img5.setBackgroundResource(R.drawable.remot_no);
			itemScore = itemScore - 5;
		}
		// 根据选择项 设置显示
		if (itemScore == 0) {
			// 0 means all five keys were crossed and 5 to 20 means some were; both add the yk
			// mark. The full 25 adds nothing.
			remottext.setText("机主，你在逗我吗？");
			MyApplication.testlist.add("yk");
		} else if (itemScore < 25) {
			remottext.setText("请检查标有叉号的功能键");
			MyApplication.testlist.add("yk");
		} else {
			remottext.setText("您的遥控棒棒哒");
		}
		remot_determine.setOnFocusChangeListener(this);
		remot_again.setOnFocusChangeListener(this);
		remot_determine.setOnClickListener(this);
		remot_again.setOnClickListener(this);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.remot_determine:
			if (hasFocus) {
				// Slides the highlight from the stored retest offset back to 0, the confirm
				// position. left stays 0 until retest has had focus.
				displacement(remot_course, left, 0, 0, 0);
			}
			break;
		case R.id.remot_again:
			if (hasFocus) {
				left = v.getLeft();
				displacement(remot_course, 0, left, 0, 0);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回按钮
		case R.id.remot_determine:
			if (type) {
				intent = new Intent(ChoiceRemotActivity.this,
						ImageDetectionActivity.class);
				intent.putExtra("type", type);
				// Only confirm adds this item's points. For example, an entry score of 40 with two
				// crossed keys sends 55.
				intent.putExtra("result", result + itemScore);
				startActivity(intent);
				finish();
			} else {
				finish();
			}
			break;
		// 重测
		case R.id.remot_again:
			// The offset is reset before leaving, and the retest receives only the entry score,
			// because this item is scored again on its next visit.
			left = 0;
			intent = new Intent(ChoiceRemotActivity.this,
					RemoteDetectionActivity.class);
			intent.putExtra("type", type);
			intent.putExtra("result", result);
			startActivity(intent);
			finish();
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// 牵制返回键
		if ((keyCode == KeyEvent.KEYCODE_BACK) && type) {
			banckDialog(null);
			flag = true;

		} else {
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}

}
