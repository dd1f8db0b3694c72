/*
 * Remote-assistance guide screen that shows a six-digit access code and starts background threads
 * for pairing and listening. onCreate reuses a stored six-digit code or makes a new random one,
 * saves it and puts it in ConnectionConfig.verifyCode. It then starts a PairingThread if the
 * network is up. Each onResume starts a ListenerThread. Results from the threads come back through
 * the PairingHandler and ListenerHandler fields, which hold this activity. The volume keys set the
 * music stream directly.
 */
package com.obbemex.phoneassistant.remoteassistance;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbemex.dlna.MyApplication;
import com.obbemex.phoneassistant.R;
import com.obbemex.phoneassistant.remoteassistance.config.ConnectionConfig;
import com.obbemex.phoneassistant.remoteassistance.thread.ListenerThread;
import com.obbemex.phoneassistant.remoteassistance.thread.PairingThread;
import com.obbemex.phoneassistant.remoteassistance.util.NetworkChecker;
import com.obbemex.phoneassistant.remoteassistance.util.SettingsHelper;
import com.obbemex.phoneassistant.utils.Utils;

import java.security.SecureRandom;

/**
 * 远程助手引导页：显示接入验证码
 * 
 *
 */
public class RemoteaActivity extends Activity implements OnClickListener  {

	int state = -1;
	/**
	 * Being static, it is shared across instances of this activity; only onCreateDialog sets it,
	 * and only for id 1.
	 */
	static ProgressDialog loadingDialog; 
	TextView tipText1;
	TextView tipText2;


	Button settingsButton;
	PairingThread pairingThread;

	String pairedKey;
	/**
	 * Stays null when onCreate finds no network, since it is created only in the connected branch.
	 */
	Handler workHandler;
	Runnable refreshTask = new RefreshTask(this);

	ImageView qrImage;
	private boolean isLoading = false;
	LinearLayout contentLayout;
	Handler serverHandler = new ServerStateHandler(this);
	private ListenerThread listenerThread;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.noTitleFullScreen(this);
		setContentView(R.layout.remoteassistant_guide);
		// Sets connection mode 1 in the shared static config before this class starts any thread.
		ConnectionConfig.mode = 1;  
		this.getSharedPreferences("data.db", MODE_APPEND);
		topLayout = (RelativeLayout) this.findViewById(R.id.relativelayout_top);
		codeText = (TextView) this.findViewById(R.id.textview_code);
		qrImage = (ImageView) this.findViewById(R.id.imageview_qr);
		settingsButton = (Button) this.findViewById(R.id.button_settings);
		contentLayout = (LinearLayout) this.findViewById(R.id.relativelayout_content);
		rootLayout = (RelativeLayout) this.findViewById(R.id.root_layout);
		settingsButton.setOnClickListener(this);

		state = -1;
		// A stored code of exactly six characters is reused as is; any other length leads to a
		// fresh code.
		if(SettingsHelper.getString(MyApplication.getInstance(), "code").length() == 6) {
			ConnectionConfig.verifyCode=SettingsHelper.getString(MyApplication.getInstance(), "code");
		} else {
			//随机选取0到9组成6位的验证码，直到与当前验证码不同
			while (true) {
				char[] digits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };
				// Each of the six draws is nextInt(10), giving 0 to 9. Draws 4,0,7,1,1,9 give
				// 407119, and leading zeros such as 000123 are valid codes.
				SecureRandom random = new SecureRandom();
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < 6; i++) {
					sb.append(digits[random.nextInt(10)]);
				}
				String randomCode = sb.toString();
				// ConnectionConfig.verifyCode must be non-null here. The loop repeats only on a
				// one-in-a-million match with the current code, so a new code always differs from
				// the old one.
				if (!ConnectionConfig.verifyCode.equals(randomCode)) {
					ConnectionConfig.verifyCode = randomCode;
					//将验证码写入本地配置文件
					Context context = MyApplication.getInstance();
					String code = ConnectionConfig.verifyCode;
					try {
						// The code is stored under the key code in the niuTV preferences, and
						// commit writes it synchronously. If the write fails, the error is only
						// printed and the code is still used for this session.
						SharedPreferences.Editor editor = context.getSharedPreferences("niuTV", Context.MODE_PRIVATE).edit();
						editor.putString("code", code);
						editor.commit();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			}
		}
		// Shows whichever code was chosen above, whether reused or new.
		codeText.setText(ConnectionConfig.verifyCode);
		tipText1 = (TextView) findViewById(R.id.tv_tips1);
		tipText2 = (TextView) findViewById(R.id.tv_tips2);
		//判断有没有网络
		if (!NetworkChecker.isNetworkConnected()) {
			// With no network, no pairing thread starts, so the screen shows only the code and
			// this message.
			SettingsHelper.showMessage("连接失败，请检查网络设置");
		} else {
			workHandler = new Handler();
			// pairingHandler is declared lower down, but field initialisers run before onCreate,
			// so it is already set here.
			pairingThread = new PairingThread(pairingHandler);
			pairingThread.start();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// Id 1 is the only dialog built here; any other id returns null.
		case 1:
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setMessage("获取应用....");
			dialog = loadingDialog;
			break;
		default:
			break;
		}
		return dialog;
	}

	final Handler pairingHandler = new PairingHandler(this);

	String serverUrl;
	String localAddress;
	String serverName;

	@Override
	protected void onDestroy() {
		 // Each time the activity is destroyed, count is written as 1 to the test preferences
		 // through a synchronous commit.
		 getSharedPreferences("test", Context.MODE_PRIVATE).edit().putInt("count",1).commit();
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_settings:
			// Opens the system wireless settings, so the user can connect from this screen.
			startActivity(new Intent("android.settings.WIRELESS_SETTINGS"));
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.e("keyCode", keyCode + "");
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			// volume down
			AudioManager audioMgr = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
			// Steps one below the current level and clamps at 0: a level of 0 becomes -1, which is
			// then set as 0.
			int currentVolume = audioMgr.getStreamVolume(AudioManager.STREAM_MUSIC) - 1;
			audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, (currentVolume < 0) ? 0 : currentVolume, AudioManager.FLAG_SHOW_UI);
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			// volume up
			AudioManager audioMgr = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
			int maxVolume = audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);		
			int currentVolume = audioMgr.getStreamVolume(AudioManager.STREAM_MUSIC) + 1;
			// Clamps at the stream's maximum: with a maximum of 15 and a level of 15, the next
			// value of 16 is cut back to 15.
			audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, (currentVolume <= maxVolume) ? currentVolume : maxVolume, AudioManager.FLAG_SHOW_UI);
		} else {
			// Keys other than volume keep the superclass's handling.
			return super.onKeyDown(keyCode, event);
		}
		// Returning true marks the volume keys as handled, so the default handling does not run
		// for them.
		return true;
	}

	Handler listenerHandler = new ListenerHandler(this);

	@Override
	public void onResume() { 
		super.onResume();
		// A new thread is created on every resume and handed listenerHandler and this activity.
		listenerThread = new ListenerThread(listenerHandler, this);
		listenerThread.start();
	}

	@Override
	public void onPause() {  
		super.onPause();
	}
	
	private TextView codeText;
	RelativeLayout rootLayout;
	RelativeLayout topLayout;

}
