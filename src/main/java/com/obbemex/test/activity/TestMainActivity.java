/*
 * Drives a test menu screen with a large combined-test button above five single-test buttons, a
 * corner icon that shows or starts a scored run, and a movable cursor image that highlights
 * whichever button has focus. onCreate looks up the views, gives the combined button initial
 * focus, then registers this activity as click and focus listener for all seven controls. Each
 * onResume reloads the last stored score from shared preferences and shows it with a grade label.
 * Focus changes resize the cursor, swap its image and call displacement with positions read from
 * dimension resources, using cursorIndex to remember which single-test button focus came from.
 */
package com.obbemex.test.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbemex.phoneassistant.R;
import com.obbemex.phoneassistant.activity.BaseActivity;
import com.obbemex.phoneassistant.utils.DownStore;
import com.obbemex.phoneassistant.utils.ScaleAnimEffect;
import com.obbemex.test.controller.Utils;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * @Description: 检测主界面
 */
public class TestMainActivity extends BaseActivity implements
		View.OnClickListener, View.OnFocusChangeListener {
	String TAG = "TestMainActivity";
	Toast toast = null;
	
	private LayoutInflater inflater; 
	private ScaleAnimEffect animEffect =new ScaleAnimEffect();
	private Button imageDetection = null;
	private Button soundDetection = null;
	private Button networkDetection = null;
	private Button remoteDetection = null;
	private Button moreDetection = null;
	private Button btn_comprehensive = null;
	private Intent mIntent = null;
	private ImageButton rotes;
	
	//计分
	private TextView score ,results;
	/**
	 * Visible only while the score is 0; getSF hides it as soon as it reads a nonzero score.
	 */
	private ImageView unassessedImg;
    private SharedPreferences.Editor editor;
    /**
     * Backed by the private "fractionWJ" file; getSF reads the keys "fraction" and "fractionTAG"
     * from it, and editor writes to the same file.
     */
    private SharedPreferences fractionSF;
    /**
     * Last score read in getSF, capped at 98 before display; 0 means no assessment yet and is also
     * the starting default when the key is absent.
     */
    private int fraction = 0;
    private TextView rnTextView;
	private boolean fractionTAG = false;
	/**
	 * True only while the combined button holds focus; the single-test buttons run their
	 * move-from-combined displacement only when it is false.
	 */
	private boolean iscomprehensive;//判断是否按了四个的最上方的圆

	// 光标
	private ImageView cursor;//定义动画图片的Imageview
	/**
	 * Which single-test button last lost focus (1 image, 2 sound, 3 network, 4 remote, 5 more), or
	 * 0 after the combined button loses focus; the next button to gain focus reads it to know
	 * where the cursor starts.
	 */
	private int cursorIndex;
	private int cursorWidth;
	private int cursorHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_test_main);
		setTitbarInfo(this, R.id.test_titlebar, TAG);
		inflater = LayoutInflater.from(this);
		fractionSF = getSharedPreferences("fractionWJ", Context.MODE_PRIVATE);
		editor = fractionSF.edit();
		// initView must run first because it fills the fields that defaultFocus and both listener
		// setups use.
		initView();
		defaultFocus();
		myOnClickListener();
		myOnFocusChangeListener();
	}

	/**
	 * Shows a dimmed dialog with the app name and a message row; clicking the title turns it white
	 * and closes the dialog.
	 */
	public void toToast(final Activity context, LayoutInflater inflater) {
		final Dialog exitDialog = new Dialog(context, R.style.toast);
		RelativeLayout rl = (RelativeLayout) inflater.inflate(
				R.layout.toast_dlog, null);
		final TextView text_title = (TextView) rl.findViewById(R.id.text_title);

		TextView text_row = (TextView) rl.findViewById(R.id.text_row);
		text_title.setText(R.string.app_name);
		text_row.setText(R.string.toast_app_row);
		text_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				text_title.setTextColor(text_title.getResources().getColor(
						R.color.white));
				exitDialog.dismiss();
			}
		});

		// dimAmount only takes effect together with FLAG_DIM_BEHIND, which is added on the next
		// lines.
		WindowManager.LayoutParams lp = exitDialog.getWindow().getAttributes();
		lp.dimAmount = 0.85f; // 设置背景昏暗度
		exitDialog.getWindow().setAttributes(lp);
		exitDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);  
		exitDialog.setContentView(rl);
		exitDialog.show();
		// Focus goes to the title after show, so the title, whose click dismisses the dialog, is
		// the first target for key input.
		text_title.requestFocus();
	}

	/**
	 * 版本更新的接口
	 */
	private void checkVersion() {
		try {
			// With both flags off, checks run on any network and the agent shows no dialog of its
			// own, leaving showUpdateDialog to the listener below.
			UmengUpdateAgent.setUpdateOnlyWifi(false);
			UmengUpdateAgent.setUpdateAutoPopup(false);

			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
				@Override
				public void onUpdateReturned(int updateStatus,
						UpdateResponse updateInfo) {
					switch (updateStatus) {
					// Status 0 is the only case handled; any other status, or 0 while Utils.FLAG
					// is false, does nothing.
					case 0: // has update
						if (Utils.FLAG) {
							showUpdateDialog(updateInfo.path,
									updateInfo.updateLog, updateInfo.version);
						}

						break;
					default:
						break;
					}
				}
			});
			UmengUpdateAgent.update(this);
		} catch (Exception e) {
			Log.d("Main", "友盟更新出错！！！");
		}

	}

	/**
	 * 展示版本更新日志
	 */
	private void showUpdateDialog(final String downloadUrl, String message,
			String version) {
		final Dialog progressDialog = new Dialog(this, R.style.translucent);

		RelativeLayout ll = (RelativeLayout) inflater.inflate(
				R.layout.newprogressdialog_layout, null);
		Button but_cancel = (Button) ll.findViewById(R.id.cencle1);
		Button but_sure = (Button) ll.findViewById(R.id.submit);
		TextView update = (TextView) ll.findViewById(R.id.updateSM);
		TextView updatetitle = (TextView) ll.findViewById(R.id.updatetitle);

		// Both buttons route focus to onFocusChange, where their ids match no case, so only its
		// dimension lookups run.
		but_sure.setOnFocusChangeListener(this);
		but_cancel.setOnFocusChangeListener(this);

		// Appends a dash, the version and a suffix to the title text from the layout; for example,
		// version "2.1" yields the title followed by "—2.1版".
		updatetitle.setText(updatetitle.getText() + "—" + version + "版");
		update.setText(message);
		but_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirm opens DownStore in the foreground with the URL and an ids extra of 10.
				Intent intent = new Intent(TestMainActivity.this,
						DownStore.class);// 下载更新文件
				intent.putExtra("downloadUrl", downloadUrl);
				intent.putExtra("ids", 10);
				startActivity(intent);
				progressDialog.dismiss();
			}
		});

		but_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Cancel still downloads the update: it starts the download in the background
				// through Utils.downStore with mhandler and the code 5, then tells the user via a
				// toast.
				Utils.downStore(downloadUrl, getApplicationContext(), mhandler,
						5);// 后台下载更新文件
				progressDialog.dismiss();
				Toast.makeText(getApplicationContext(), "进入后台下载",
						Toast.LENGTH_SHORT).show();

			}
		});

		// Not cancelable, so back cannot close it; only the two buttons dismiss it.
		progressDialog.setCancelable(false);
		progressDialog.setContentView(ll);
		progressDialog.show();
	}

	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	@Override
	public void onResume() {
		// Runs each time the screen returns, so a score stored by a test activity shows as soon as
		// the user comes back.
		getSF();
		super.onResume();
	}

	// 获取分数
	private void getSF() {
		// A set flag is cleared in storage at once, so it is acted on for only one resume.
		fractionTAG = fractionSF.getBoolean("fractionTAG", false);
		if (fractionTAG) {
			editor.putBoolean("fractionTAG", false);
			editor.commit();
		}
		// The current field value is the default, so a missing key keeps whatever score was last
		// shown.
		fraction = fractionSF.getInt("fraction", fraction);

		if (fraction == 0) {
			unassessedImg.setVisibility(View.VISIBLE);
		} else {
			unassessedImg.setVisibility(View.GONE);
			// Example: a stored 100 is shown as 98 and, being 86 or more, gets the top grade
			// label.
			if (fraction > 98)
				fraction = 98;
			rnTextView.setText("" + fraction);
			score.setVisibility(View.VISIBLE);
			updateResultLabel();
		}
		// When the flag was set, the label is refreshed again even for a score of 0, which gets
		// the lowest label while the unassessed image stays visible.
		if (fractionTAG) {
			fractionTAG = false;
			if (fraction > 98)
				fraction = 98;
			updateResultLabel();
		}
	}

	// 根据成绩显示评估等级描述
	private void updateResultLabel() {
		// Bands: 86 and above get the first label, 72 to 85 the second, 60 to 71 the third, and
		// anything lower the last; for example, 71 falls in the third.
		if (fraction >= 86) {
			results.setText("得分等级\n优秀");

		} else if (fraction >= 72) {
			results.setText("得分等级\n良好");

		} else if (fraction >= 60) {
			results.setText("得分等级\n合格");

		} else {
			results.setText("得分等级\n不合格");

		}
	}

	/**
	 * @Description: 设置光标默认大小，并让综合测试按钮获取默认焦点
	 */
	private void defaultFocus() {
		// Uses the ...1 cursor dimensions, the same ones onFocusChange applies whenever the
		// combined button gains focus.
		cursorSize(R.dimen.activity_test_main_cursor_width1,
				R.dimen.activity_test_main_cursor_height1);
		btn_comprehensive.setFocusable(true);
		btn_comprehensive.requestFocus();
	}

	/**
	 * @Description: 初始化View，将布局中的View对象进行初始化
	 */
	private void initView() {
		unassessedImg = (ImageView) findViewById(R.id.socer);// 未评估
		score = (TextView) findViewById(R.id.score);
		results = (TextView) findViewById(R.id.results);
		rotes=(ImageButton) findViewById(R.id.rote2);

		btn_comprehensive = (Button) findViewById(R.id.btn_comprehensive);
		cursor = (ImageView) findViewById(R.id.cursor);

		imageDetection = (Button) findViewById(R.id.btn_image);
		soundDetection = (Button) findViewById(R.id.btn_sound);
		networkDetection = (Button) findViewById(R.id.btn_network);
		remoteDetection = (Button) findViewById(R.id.btn_remote);
		moreDetection = (Button) findViewById(R.id.btn_more);

		rnTextView = (TextView) findViewById(R.id.risenumber_textview);
	}

	/**
	 * @Description: 设置焦点改变监听器
	 */
	private void myOnFocusChangeListener() {
		rotes.setOnFocusChangeListener(this); // 左上角图标
		btn_comprehensive.setOnFocusChangeListener(this); // 综合测试
		imageDetection.setOnFocusChangeListener(this);
		soundDetection.setOnFocusChangeListener(this);
		networkDetection.setOnFocusChangeListener(this);
		remoteDetection.setOnFocusChangeListener(this);
		moreDetection.setOnFocusChangeListener(this);
	}

	/**
	 * @Description: 设置按钮的点击监听器
	 */
	private void myOnClickListener() {
		rotes.setOnClickListener(this); // 左上角图标
		btn_comprehensive.setOnClickListener(this); // 综合测试
		imageDetection.setOnClickListener(this);
		soundDetection.setOnClickListener(this);
		networkDetection.setOnClickListener(this);
		remoteDetection.setOnClickListener(this);
		moreDetection.setOnClickListener(this);
	}

	@Override
	public void onFocusChange(View view, boolean has) { 
		// Positions are read in pixels on every focus change. circle is the combined button's
		// coordinate. distanceW1, distanceW2, Coefficient, distanceW and distanceW*2−Coefficient
		// are the target columns of the image, sound, network, remote and more buttons, and
		// distanceH is their row.
		int circle = getDimensionPx(R.dimen.test_MainActivity_circle);// 第一个圆的位置
		int Coefficient = getDimensionPx(R.dimen.test_MainActivity_Coefficient);// 图片粗细系数
		int distanceW = getDimensionPx(R.dimen.test_MainActivity_distanceW);// 间距系数
		int distanceW1= getDimensionPx(R.dimen.test_MainActivity_distanceW1);
		int distanceW2= getDimensionPx(R.dimen.test_MainActivity_distanceW2);
		int distanceH = getDimensionPx(R.dimen.test_MainActivity_distanceH1); // 距上面的距离
		// The gain branches rely on the losing view's branch having already set cursorIndex, which
		// holds because the old view's focus callback runs before the new one's.
		switch (view.getId()) {
		case R.id.btn_image: // 图像测试
			if (has) {
				cursorSize(R.dimen.activity_test_main_cursor_width2,
						R.dimen.activity_test_main_cursor_height2); // 设置光圈图片的宽高
				setCursorAndFocusUp(imageDetection);
				// Coming from the combined button, the cursor moves from the circle position to
				// this button's column and row.
				if (!iscomprehensive) {
					displacement(cursor, circle, distanceW1, circle, distanceH);
				}
				// Coming from the sound button (index 2), a second move runs along the row from
				// the sound column to the image column.
				if (cursorIndex == 2) {
					displacement(cursor, distanceW2, distanceW1, distanceH,
							distanceH); 
				}
			} else { 
				if (!iscomprehensive) {
					displacement(cursor, circle, distanceW1, circle, distanceH);
				} 
				// Records this button as the one focus left, for the next button or the combined
				// button to read.
				cursorIndex = 1;
			}
			break;

		case R.id.btn_sound: // 声音测试
			if (has) {
				cursorSize(R.dimen.activity_test_main_cursor_width2,
						R.dimen.activity_test_main_cursor_height2);
				setCursorAndFocusUp(soundDetection);
				if (!iscomprehensive) {
					displacement(cursor, circle, distanceW2, circle, distanceH);
				}
				// Index 1 (image) and index 3 (network) are the neighbours on either side, and
				// each gives the start column of the move along the row.
				if (cursorIndex == 1) {
					displacement(cursor, distanceW1, distanceW2, distanceH,
							distanceH);
				}
				if (cursorIndex == 3) {
					displacement(cursor, Coefficient, distanceW2, distanceH,
							distanceH); 
				}

			} else {
				if (!iscomprehensive) {
					// When the combined button is not focused, losing focus here also starts a
					// move from the network column and button row back to the circle position.
					displacement(cursor, Coefficient, circle, distanceH, circle);
				}
				cursorIndex = 2;
			}
			break;
		case R.id.btn_network: // 网络测试
			if (has) {
				cursorSize(R.dimen.activity_test_main_cursor_width2,
						R.dimen.activity_test_main_cursor_height2);
				setCursorAndFocusUp(networkDetection);
				if (!iscomprehensive) {
					displacement(cursor, circle, Coefficient, circle, distanceH);
				}
				if (cursorIndex == 2) {
					displacement(cursor, distanceW2, Coefficient, distanceH,
							distanceH);  
				}
				if (cursorIndex == 4) {
					displacement(cursor, distanceW, Coefficient, distanceH,
							distanceH); 
				}
			} else {
				cursorIndex = 3;
			}
			break;

		case R.id.btn_remote: // 遥控测试
			if (has) {
				cursorSize(R.dimen.activity_test_main_cursor_width2,
						R.dimen.activity_test_main_cursor_height2);
				setCursorAndFocusUp(remoteDetection);
				if (!iscomprehensive) {
					displacement(cursor, circle, distanceW, circle, distanceH);
				}
				if (cursorIndex == 3) {
					displacement(cursor, Coefficient, distanceW, distanceH, distanceH);
				}
				if (cursorIndex == 5) {
					// distanceW × 2 − Coefficient is the more button's column; for example,
					// distanceW 300 px and Coefficient 100 px give 500 px.
					displacement(cursor, distanceW * 2 - Coefficient,
							distanceW, distanceH, distanceH);
				}
			} else {
				cursorIndex = 4;
			}
			break;

		case R.id.btn_more: // 更多测试
			if (has) {
				cursorSize(R.dimen.activity_test_main_cursor_width2,
						R.dimen.activity_test_main_cursor_height2);
				setCursorAndFocusUp(moreDetection);
				if (!iscomprehensive) {
					displacement(cursor, circle, distanceW * 2 - Coefficient,
							circle, distanceH);
				}
				if (cursorIndex == 4) {
					displacement(cursor, distanceW, distanceW * 2 - Coefficient,
							distanceH, distanceH); 
				}
			} else {
				cursorIndex = 5;
			}
			break;

		case R.id.rote2:  
			if (has) {
				// Focusing the corner icon makes the cursor transparent through its background
				// colour and enlarges the icon; leaving it makes the cursor visible again and
				// shrinks the icon.
				cursor.setBackgroundColor(getResources().getColor(R.color.touming));
				showOnFocusAnimation(rotes, null, null);
			} else { 
				cursor.setVisibility(View.VISIBLE);
				showLoseFocusAnimation(rotes, null);
			} 
			break;
			
		case R.id.btn_comprehensive: // 综合测试
			if (has) {
				cursorSize(R.dimen.activity_test_main_cursor_width1,
						R.dimen.activity_test_main_cursor_height1);
				iscomprehensive = true;
				// Up from the combined button always leads to the corner icon.
				btn_comprehensive.setNextFocusUpId(R.id.rote2);
				cursor.setVisibility(View.VISIBLE);
				cursor.setBackgroundResource(R.drawable.comprehensive_select);
				// Down leads back to the single-test button focus came from, and the cursor moves
				// from that button's position to the circle. When cursorIndex is 0, for example
				// when focus came from the corner icon, neither the move nor the down target
				// changes.
				if (cursorIndex == 1) {
					displacement(cursor, distanceW1, circle, distanceH, circle);
					btn_comprehensive.setNextFocusDownId(R.id.btn_image);
				}
				if (cursorIndex == 2) {
					displacement(cursor, distanceW2, circle, distanceH, circle);
					btn_comprehensive.setNextFocusDownId(R.id.btn_sound); 
				}
				if (cursorIndex == 3) {
					displacement(cursor, Coefficient, circle, distanceH, circle);
					btn_comprehensive.setNextFocusDownId(R.id.btn_network);  
				}
				if (cursorIndex == 4) {
					displacement(cursor, distanceW, circle, distanceH, circle);
					btn_comprehensive.setNextFocusDownId(R.id.btn_remote);
				}
				if (cursorIndex == 5) {
					displacement(cursor, distanceW * 2 - Coefficient, circle,
							distanceH, circle);
					btn_comprehensive.setNextFocusDownId(R.id.btn_more); 
				}

			} else {
				// Clearing both makes the next single button treat its move as coming from the
				// combined button.
				iscomprehensive = false;
				cursorIndex = 0;
			}
			break;
		}
		 
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) { 
		case R.id.btn_image: // 图像测试
			mIntent = new Intent(mContext, ImageDetectionActivity.class);
			startActivity(mIntent);
			break;

		case R.id.btn_sound: // 声音测试
			mIntent = new Intent(mContext, SoundDetectionActivity.class);
			startActivity(mIntent);
			break;

		case R.id.btn_network: // 网络测试
			mIntent = new Intent(mContext, NetworkDetectionActivity.class);
			startActivity(mIntent);
			break;

		case R.id.btn_remote: // 遥控测试
			mIntent = new Intent(mContext, RemoteDetectionActivity.class);
			startActivity(mIntent);
			break;

		case R.id.btn_more:
			mIntent = new Intent(mContext, MoreDetectionActivity.class);
			startActivity(mIntent);
			break;

		case R.id.rote2: 
			// With no stored score, the corner icon starts a combined run; otherwise it opens the
			// result screen with type false and the capped score.
			if (fraction == 0) {
				enterDetection();
			} else {
				mIntent = new Intent(mContext,
						ImmediateResultActivity.class);
				mIntent.putExtra("type", false);
				mIntent.putExtra("fraction", fraction);
				startActivity(mIntent);
			}
			break;

		case R.id.btn_comprehensive:
			enterDetection();
			break;
		}

	}

	private void enterDetection() {
		// Starts the combined run at the network test screen with type true; the network button
		// opens the same screen without that extra.
		mIntent = new Intent(mContext, NetworkDetectionActivity.class);
		mIntent.putExtra("type", true);
		startActivity(mIntent);
	}

	/**
	 * 设置光圈的背景图片，并让按钮向上移动焦点到综合测试
	 * @param btn
	 */
	private void setCursorAndFocusUp(Button btn) { 
		cursor.setBackgroundResource(R.drawable.test_main_select);
		// Up from any single-test button returns to the combined button.
		btn.setNextFocusUpId(R.id.btn_comprehensive);
	}
	private void cursorSize(int width, int height) {
		cursorWidth = getDimensionPx(width);
		cursorHeight = getDimensionPx(height);
		// getDimensionPx turns the dimension ids into pixels, which are written into the cursor's
		// existing layout params; setLayoutParams makes the new size take effect.
		ViewGroup.LayoutParams para = cursor.getLayoutParams();
		para.height = cursorHeight;
		para.width = cursorWidth;
		cursor.setLayoutParams(para);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Key handling is left entirely to BaseActivity.
		return super.onKeyDown(keyCode, event);
	}


	// 动画总体函数区域
	/**
	 * 获取焦点的时候
	 * 
	 * @param ones
	 * @param twos
	 * @param fl
	 */
	private void showOnFocusAnimation(final ImageButton ones, ImageView twos,
			FrameLayout fl) {
		// Scales the icon from 1.0 to 1.1 over 100 ms. The shared animEffect is reconfigured
		// before each createAnimation because showLoseFocusAnimation sets the reverse values on
		// the same object.
		animEffect.setAttributs(1.0f, 1.1f, 1.0f, 1.1f, 100L);
		Animation anim = animEffect.createAnimation();
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});
		ones.startAnimation(anim);
	}

	/**
	 * 失去焦点的时候
	 * 
	 * @param ones
	 * @param twos
	 */
	private void showLoseFocusAnimation(ImageButton ones, ImageView twos) {
		animEffect.setAttributs(1.1f, 1.0f, 1.1f, 1.0f, 100L);
		ones.startAnimation(animEffect.createAnimation());
	} 
}
