/*
 * Runs a cleaning flow across three screens, tracked in stepState: scanning (1), result (2) and
 * finished (3). startScan shows the scanning layout, starts the icon animations, records the
 * available memory and starts a MemoryCleanThread that reports through cleanHandler.
 * showCacheResult shows the memory freed as the change in available memory, plus the file count
 * and size from Constants, with the numbers in large red text. showTrashResult shows the finished
 * layout. The screen methods are public so that the handler and listeners, which are given this
 * activity, can move between them.
 */
package com.obbemex.phoneassistant.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obbemex.dlna.MyApplication;
import com.obbemex.phoneassistant.R;
import com.obbemex.phoneassistant.remoteassistance.worker.MemoryCleanThread;
import com.obbemex.phoneassistant.utils.Constants;
import com.obbemex.phoneassistant.utils.Utils;

public class ClearMemoryActivity extends Activity {
	ImageView cacheIconView;
	ImageView trashIconView;
	ImageView memoryIconView;
	TextView titleView;
	TextView cacheResultView;
	TextView trashResultView;
	ImageView scanIconView;
	private TextView finishView;
	AnimationDrawable cacheAnim;
	AnimationDrawable trashAnim;
	AnimationDrawable memoryAnim;
	private Button actionButton;
	ProgressBar progressBar;
	/**
	 * Holds the available memory before the clean until showCacheResult replaces it with the
	 * amount freed.
	 */
	long availMemory;
	String cacheText;
	String trashText;
	MemoryCleanThread cleanerThread;
	/**
	 * Stays -1 until startScan runs. Each screen method then sets it to its own step number.
	 */
	int stepState = -1;
	private SoundPool soundPool;
	private Handler cleanHandler = new CleanMemoryHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		Utils.noTitleFullScreen(this);
		startScan();
	}

	// 开始扫描
	public final void startScan() {
		cacheText = "正在检测缓存文件...";
		trashText = "正在检测垃圾文件...";
		stepState = 1;
		// Each step swaps in a new layout, so every view field is looked up again after
		// setContentView.
		setContentView(R.layout.activity_clears_canning);
		titleView = (TextView) findViewById(R.id.act_title);
		cacheResultView = (TextView) findViewById(R.id.scan_cache_result);
		trashResultView = (TextView) findViewById(R.id.scan_trash_result);
		scanIconView = (ImageView) findViewById(R.id.memory_icon);
		cacheResultView.setText(cacheText);

		trashResultView.setText(trashText);
		finishView = (TextView) findViewById(R.id.finish_tips);
		cacheIconView = (ImageView) findViewById(R.id.cache_icon);
		trashIconView = (ImageView) findViewById(R.id.scan_trash_icon);
		memoryIconView = (ImageView) findViewById(R.id.memory_icon);
		cacheAnim = (AnimationDrawable) cacheIconView.getBackground();
		trashAnim = (AnimationDrawable) trashIconView.getBackground();
		memoryAnim = (AnimationDrawable) memoryIconView.getBackground();
		progressBar = (ProgressBar) findViewById(R.id.scan_progress);
		actionButton = (Button) findViewById(R.id.scan_cancel);
		actionButton.requestFocus();
		actionButton.setSelected(true);
		actionButton.setOnClickListener(new ScanCancelListener(this));
		// The task is posted to the view's queue so it runs after the layout is attached, when the
		// animation drawables can start.
		cacheIconView.post(new AnimationStartTask(this));
		// The ActivityManager is stored in a shared static before the cleaner thread starts.
		Constants.activityManger = (ActivityManager) MyApplication.getInstance()
				.getSystemService(Context.ACTIVITY_SERVICE);
		progressBar.setMax(100);
		progressBar.setProgress(0);
		// This is read before the cleaner thread starts. showCacheResult reads it again and shows the
		// gain as the cache released.
		availMemory = Utils
				.getAvailMemory(MyApplication.getInstance());
		cleanerThread = new MemoryCleanThread(cleanHandler, soundPool, this);
		cleanerThread.start();

	}

	// 显示清理结果
	public final void showCacheResult() {
		stepState = 2;
		setContentView(R.layout.activity_clears_result);
		Button actionButton = (Button) findViewById(R.id.result_action);
		actionButton.requestFocus();
		actionButton.setSelected(true);
		TextView tipsView = (TextView) findViewById(R.id.result_tips);
		titleView = (TextView) findViewById(R.id.act_title);
		cacheResultView = (TextView) findViewById(R.id.scan_cache_result);
		trashResultView = (TextView) findViewById(R.id.scan_trash_result);
		// For example, 300 MB before and 450 MB after give 150. If less memory is available
		// afterwards, the value is clamped to 0.
		availMemory = Math.max(0, Utils.getAvailMemory(MyApplication.getInstance()) - availMemory);
		cacheText = "已释放缓存" + availMemory + "M";
		int cacheTextLength = cacheText.length();
		SpannableStringBuilder builder = new SpannableStringBuilder(cacheText);
		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
				Color.rgb(255, 0, 0));
		// "已释放缓存" is 5 characters and length - 1 leaves out the trailing "M". For 150, the text
		// "已释放缓存150M" has length 9, and span 5..8 covers "150".
		builder.setSpan(foregroundColorSpan, 5, cacheTextLength - 1,
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(30);
		builder.setSpan(sizeSpan, 5, cacheTextLength - 1,
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		cacheResultView.setText(builder);
		// The first span starts after the 3-character "已清理" and ends at "个". The second starts 7
		// characters later, past "个文件释放空间", and stops before "M". For 12 files and 34 MB, "个" is
		// at 5, so the second span is 12..14 and covers "34".
		trashText = "已清理"+ Constants.listPath.size()+"个文件释放空间" + Constants.rubishSize + "M";
		int start2 = trashText.indexOf("个");
		int end2 =trashText.indexOf("M");
		SpannableStringBuilder builder2 = new SpannableStringBuilder(trashText);
		ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(
				Color.rgb(255, 0, 0));
		ForegroundColorSpan foregroundColorSpan22 = new ForegroundColorSpan(
				Color.rgb(255, 0, 0));
		builder2.setSpan(foregroundColorSpan2, 3, start2,
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		AbsoluteSizeSpan sizeSpan2 = new AbsoluteSizeSpan(30);
		builder2.setSpan(sizeSpan2, 3, start2,
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		builder2.setSpan(foregroundColorSpan22, start2+7, trashText.length()-1,
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		AbsoluteSizeSpan sizeSpan22 = new AbsoluteSizeSpan(30);
		builder2.setSpan(sizeSpan22, start2+7, trashText.length()-1,
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		trashResultView.setText(builder2);
		finishView = (TextView) findViewById(R.id.finish_tips);
		finishView.setText("开机启动项已优化");
		LinearLayout.LayoutParams fvLaLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		fvLaLayoutParams.setMargins(120, 0, 0, 0);

		LinearLayout.LayoutParams scLaParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		scLaParams.setMargins(890, 30, 0, 0);
		scanIconView.setLayoutParams(scLaParams);
		finishView.setLayoutParams(fvLaLayoutParams);
		// The total is the freed memory plus the deleted file size. Zero shows the nothing-found
		// message instead of a highlighted number.
		long memorySize = availMemory + Constants.rubishSize;
		if (memorySize == 0) {
			tipsView.setText("暂时未发现可清理的垃圾");
		} else {
			String tips = "总共为您腾出" + memorySize + "M的空间";
			int tipsLength = tips.length();
			SpannableStringBuilder sb = new SpannableStringBuilder(tips);
			ForegroundColorSpan fcs = new ForegroundColorSpan(Color.rgb(255, 0, 0));
			// "总共为您腾出" is 6 characters long, and tipsLength - 4 leaves out "M的空间". For example, 168
			// gives length 13, and span 6..9 covers "168".
			sb.setSpan(fcs, 6, tipsLength - 4,
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			AbsoluteSizeSpan size = new AbsoluteSizeSpan(30);
			sb.setSpan(size, 6, tipsLength - 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			tipsView.setText(sb);
		}
		actionButton.setOnClickListener(new ResultBackListener(this));

	}

	// 显示清理完成界面
	public final void showTrashResult() {

		// Final step. The scan_cancel id here is looked up in the finished layout, not the
		// scanning one.
		stepState = 3;
		setContentView(R.layout.activity_clears_finished);
		Button actionButton = (Button) findViewById(R.id.scan_cancel);
		actionButton.requestFocus();
		actionButton.setSelected(true);
		actionButton.setOnClickListener(new ResultFinishListener(this));

	}

	/**
	 * Only delegates, so Back and other keys keep the default Activity behaviour.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

}
