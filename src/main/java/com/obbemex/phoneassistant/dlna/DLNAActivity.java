/*
 * Starts the media renderer engine through the shared MediaRenderProxy as soon as the screen is
 * created. It shows the stored device name with an enabled marker. A button opens a dialog that
 * edits that name, and submitting saves it through DlnaUtils and refreshes the label. The button
 * must be found before initData runs, since initData moves focus to it. A device update listener
 * is registered in initData and released in onDestroy, while its onUpdate callback does nothing.
 */
package com.obbemex.phoneassistant.dlna;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbemex.dlna.DeviceUpdateBrocastFactory;
import com.obbemex.dlna.MyApplication;
import com.obbemex.dlna.center.MediaRenderProxy;
import com.obbemex.dlna.util.DlnaUtils;
import com.obbemex.phoneassistant.R;
import com.obbemex.phoneassistant.activity.BaseActivity;
import com.obbemex.phoneassistant.activity.Constants;

public class DLNAActivity extends BaseActivity implements View.OnClickListener,
		DeviceUpdateBrocastFactory.IDevUpdateListener {

	private String TAG = "DLNAActivity";

	private Button mBtnEditName;

	private DeviceUpdateBrocastFactory mBrocastFactory;

	private MyApplication mApplication;
	private MediaRenderProxy mRenderProxy;
	private String name;
	private TextView name_dlna;
	private MediaPlayer mp;
	private int back;
	private NetworkInfo mActiveNetInfo = null;
	private ConnectivityManager mConnectivityManager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dlna);
		setTitbarInfo(this, R.id.phone_titlebar, TAG);
		// Publishes BaseActivity's mContext through the static Constants.mcontext field.
		Constants.mcontext = mContext;
		mBtnEditName = (Button) findViewById(R.id.bt_dev_name);
		mBtnEditName.setOnClickListener(this);
		// Must follow the lookup above, because initData ends by focusing mBtnEditName and calling
		// start.
		initData();
	}

	@Override
	protected void onDestroy() {
		// Releases the listener registered in initData before the base class tears down.
		unInitData();
		super.onDestroy();
	}

	private void initData() {
		mApplication = MyApplication.getInstance();
		mRenderProxy = MediaRenderProxy.getInstance();
		// The factory gets this activity as its context and, through register, as its listener, so
		// its updates reach the empty onUpdate.
		mBrocastFactory = new DeviceUpdateBrocastFactory(this);
		mBrocastFactory.register(this);

		// This is the last saved device name, which fills the label and pre-fills the rename
		// dialog.
		name = DlnaUtils.getDevName(this);
		name_dlna = (TextView) findViewById(R.id.textView_dlna);
		name_dlna.setVisibility(View.INVISIBLE);

		mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		mActiveNetInfo = mConnectivityManager.getActiveNetworkInfo();
		mBtnEditName.requestFocus();
		start();
	}

	private void unInitData() {
		mBrocastFactory.unregister();
	}

	private void start() {

		// The label is set right after startEngine returns, and the engine's outcome is not
		// checked.
		mRenderProxy.startEngine();
		name_dlna.setText(name + "(已开启)");
		name_dlna.setVisibility(View.VISIBLE);
	}

	private void reset() {

		mRenderProxy.restartEngine();
	}

	private void stop() {

		mRenderProxy.stopEngine();
	}

	/**
	 * <p>
	 * 修改设备名称
	 * </p>
	 * 
	 * @param name
	 */
	private void change(String name) {

		// Saves the text exactly as typed, an empty string included, then updates the label and
		// the cached name so the next dialog shows it.
		DlnaUtils.setDevName(this, name);
		name_dlna.setText(name + "(已开启)");
		name_dlna.setVisibility(View.VISIBLE);
		this.name = name;
	}

	@Override
	public void onUpdate() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.bt_dev_name:
			showDialog_Layout();
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	private void showDialog_Layout() {
		LayoutInflater inflater = LayoutInflater.from(this);

		// A new dialog and layout are built on every button press.
		final Dialog notOpenDialog = new Dialog(this, R.style.FullScreenDialog);
		LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.dialoglayout,
				null);
		final EditText edtInput = (EditText) ll.findViewById(R.id.edtInput);
		edtInput.setText(name);
		Button submit = (Button) ll.findViewById(R.id.submit);
		submit.requestFocus();
		Button cancle = (Button) ll.findViewById(R.id.cancel);
		WindowManager.LayoutParams lp = notOpenDialog.getWindow().getAttributes();
		// dimAmount only takes effect together with FLAG_DIM_BEHIND, added below, and 0.55 darkens
		// the screen behind the dialog by a little over half.
		lp.dimAmount = 0.55f;
		notOpenDialog.getWindow().setAttributes(lp);
		notOpenDialog.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel closes without saving, and only submit calls change.
				notOpenDialog.dismiss();

			}
		});
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				change(edtInput.getText().toString());
				notOpenDialog.dismiss();
			}
		});
		notOpenDialog.setContentView(ll);
		notOpenDialog.show();
	}

}
