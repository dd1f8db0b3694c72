/*
 * Base activity that every screen extends for shared setup. onCreate makes the window full screen
 * without a title and builds one reusable toast whose ImageView background can be swapped before
 * each show. It reports pause and resume to the Umeng analytics agent, and offers helpers for
 * title bar images, animations, storage and connectivity checks. banckDialog shows an exit
 * confirmation and sets the downSwich flag, which subclasses read through getSwich.
 */
package com.obbemex.phoneassistant.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obbemex.phoneassistant.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 控件基类，提供公共方法
 * 
 * */
public class BaseActivity extends Activity {
	public Context mContext = null;
	public ImageView toastbg;
	public Toast mToast;
	/**
	 * Stays true except while the exit dialog is open, or after its "no" button is pressed.
	 */
	private boolean downSwich = true;
	private Animation animation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mContext must be set before onCcreateToast, which builds the toast from it.
		mContext = this;
		noTitleFullScreen();
		onCcreateToast();
	}

	/**
	 * Picks the title bar image from the caller's tag. An unknown tag leaves the bar unchanged,
	 * and a null tag throws NullPointerException.
	 */
	public void setTitbarInfo(Activity activity, int id, String TAG) {
		TitleBar titleBar = (TitleBar) activity.findViewById(id);
		if (TAG.equals("DLNAActivity")) {
			titleBar.setTitlebarImage(R.drawable.dlna_title_bg);
		} else if (TAG.equals("ApplicationCenterActivity")) {
			titleBar.setTitlebarImage(R.drawable.app_title_bg);
		} else if (TAG.equals("TvInfoActivity")) {
			titleBar.setTitlebarImage(R.drawable.tvinf_title);
		} else if (TAG.equals("TestMainActivity")) {
			titleBar.setTitlebarImage(R.drawable.test_title_bg);
		} else if (TAG.equals("ChooseActivity")) {
			titleBar.setTitlebarImage(R.drawable.fill_title_bg);
		} else if (TAG.equals("FileMainActivity")) {
			titleBar.setTitlebarImage(R.drawable.fill_title_bg);
		}

	}

	/**
	 * Builds the single shared toast. onStartToast and onStopToast reuse it, so only its
	 * background image changes between shows.
	 */
	public void onCcreateToast() {
		mToast = new Toast(mContext);
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.show_toast, null);
		toastbg = (ImageView) v.findViewById(R.id.toastbg);
		mToast.setView(v);
	}

	/**
	 * requestWindowFeature has to run before the content view is set, which is why onCreate calls
	 * this before subclasses set content.
	 */
	public void noTitleFullScreen() // 设置全屏
	{
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext);
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(mContext);
	}

	/**
	 * Requires onCreate to have run first; otherwise toastbg and mToast are still null.
	 */
	public void onStartToast(int id) {
		toastbg.setBackgroundResource(id);
		mToast.show();
	}

	public void onStopToast() {
		mToast.cancel();
	}

	/**
	 * 创建Toast
	 * 
	 * @param layoutId
	 *            Toast布局
	 * @return 创建的Toast
	 */

	public Toast showMyToast(int layoutId) {
		// Returns a new toast each call; this local hides the shared field, which stays untouched.
		Toast mToast = new Toast(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(layoutId, null);
		mToast.setView(v);
		return mToast;
	}

	/**
	 * 获取适配尺寸(像素)
	 */

	public int getDimensionPx(int dimension) {
		Resources r = getResources();
		return (int) r.getDimension(dimension);
	}

	/**
	 * Shows a dimmed confirmation dialog. "yes" and a cancel both close it and set the switch back
	 * to true. "no" closes it and the optional given dialog, then finishes the activity.
	 */
	public void banckDialog(final Dialog dialog) {
		// Cleared while the dialog is up, so getSwich reports false during that time.
		downSwich = false;
		final Dialog exitDialog = new Dialog(this, R.style.toast);
		final RelativeLayout rl = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.banck_dlog, null);
		final Button yes = (Button) rl.findViewById(R.id.yes);
		final Button no = (Button) rl.findViewById(R.id.no);
		yes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				exitDialog.dismiss();
				downSwich = true;
			}
		});
		yes.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					yes.setBackgroundResource(R.drawable.base_yes_se);
				} else {
					yes.setBackgroundResource(R.drawable.base_yes);

				}
				
			}
		});

		no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				exitDialog.dismiss();
				if (dialog!=null) {
					dialog.dismiss();
				}
				BaseActivity.this.finish();
			}
		});
		no.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					no.setBackgroundResource(R.drawable.base_no_se);
				} else {
					no.setBackgroundResource(R.drawable.base_no);

				}
				
			}
		});
		exitDialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				downSwich = true;
			}
		});
		LayoutParams lp = exitDialog.getWindow().getAttributes();
		lp.dimAmount = 0.55F;
		exitDialog.getWindow().setAttributes(lp);
		exitDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		exitDialog.setContentView(rl);
		exitDialog.show();
		// Initial focus goes to "yes", so its focus listener shows the selected drawable first.
		yes.requestFocus();
	}

	public boolean getSwich() {
		return downSwich;
	}
	/**
	 * Moves the image over 300 ms and leaves it at the end position.
	 */
	protected void displacement(ImageView img,int fromXDelta, int toXDelta,
			float fromYDelta, float toYDelta) {
		animation = new TranslateAnimation(fromXDelta, toXDelta,
				fromYDelta,toYDelta);
		animation.setFillAfter(true);// 设置效果结束后的状态是不是回到原位
		animation.setDuration(300);// 设置动画时长
		img.startAnimation(animation);
	}
	
	public boolean hasSDCardSpace(){
		boolean bool=false;
		// Short-circuit evaluation means free space is measured only when storage is mounted; the
		// threshold is more than 10 MB.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
				&& getSDCardEnableSize() > 10) {// 判断是否大于10M
			bool=true;
		}
		return bool;
	}
	public double getSDCardEnableSize() {

		File path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
		StatFs statfs = new StatFs(path.getPath());
		// 获取block的SIZE
		long blocSize = statfs.getBlockSize();
		// 可使用的Block的数量
		long availaBlock = statfs.getAvailableBlocks();
		long nSDFreeSize = availaBlock * blocSize / 1024 / 1024;// 可用空间
		return nSDFreeSize;
	}
	
    /**
     * True only when an active network exists and reports itself available; having no active
     * network returns false.
     */
    public static  boolean isConnected(Context context) {
        ConnectivityManager cManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cManager.getActiveNetworkInfo();
        return info != null && info.isAvailable();
 
    }
	
	
	
}
