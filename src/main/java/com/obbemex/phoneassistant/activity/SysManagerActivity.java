/*
 * Offers four image buttons, each opening a system settings screen (wireless, display, date,
 * sound). When a button gains focus, it plays the scale_action_small animation and the other three
 * play scale_action_back. focusableButtons holds the four buttons so the focus handler can go
 * through them.
 */
package com.obbemex.phoneassistant.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;

import com.obbemex.phoneassistant.R;
import com.obbemex.phoneassistant.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SysManagerActivity extends Activity implements  View.OnClickListener,View.OnFocusChangeListener {
	private ImageButton wirelessButton, displayButton, dateButton, soundButton;
	/**
	 * The four settings buttons, used only by onFocusChange.
	 */
	private List<Object> focusableButtons;
	private Intent settingsIntent;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		Utils.noTitleFullScreen(this);
		setContentView(R.layout.activity_sys_manager);
		wirelessButton = (ImageButton)findViewById(R.id.settingsWirelessButton);
		displayButton = (ImageButton)findViewById(R.id.settingsDisplayButton);
		dateButton = (ImageButton)findViewById(R.id.settingsDateButton);
		soundButton = (ImageButton)findViewById(R.id.settingsSoundButton);
		wirelessButton.setOnClickListener(this);
		displayButton.setOnClickListener(this);
		dateButton.setOnClickListener(this);
		soundButton.setOnClickListener(this);
		wirelessButton.setOnFocusChangeListener(this);
		displayButton.setOnFocusChangeListener(this);
		dateButton.setOnFocusChangeListener(this);
		soundButton.setOnFocusChangeListener(this);
		focusableButtons = new ArrayList<Object>();
		focusableButtons.add(wirelessButton);
		focusableButtons.add(displayButton);
		focusableButtons.add(dateButton);
		focusableButtons.add(soundButton);
	}
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.settingsWirelessButton){
			// The wireless and sound intents are started without FLAG_ACTIVITY_NEW_TASK; the
			// display and date intents add it.
			settingsIntent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
			startActivity(settingsIntent);
		}else if(v.getId() == R.id.settingsDisplayButton){
			settingsIntent = new Intent(Settings.ACTION_DISPLAY_SETTINGS);
			settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(settingsIntent);
		}else if(v.getId() == R.id.settingsDateButton){
			settingsIntent = new Intent(Settings.ACTION_DATE_SETTINGS);
			settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(settingsIntent);
		}else if(v.getId() == R.id.settingsSoundButton){
			settingsIntent = new Intent(Settings.ACTION_SOUND_SETTINGS);
			startActivity(settingsIntent);
		}
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Losing focus triggers nothing here; the next button's gain of focus resets all of them.
		if(hasFocus){
			v.requestFocus();
			// Both animations are loaded again on every focus change.
			Animation scaleActionSmall = AnimationUtils.loadAnimation(this, R.anim.scale_action_small);
			Animation scaleActionBack = AnimationUtils.loadAnimation(this, R.anim.scale_action_back);
			for(int i = 0;i < focusableButtons.size(); i++){
				// Buttons are matched by view id: the focused one gets the small scale and every
				// other one gets the back animation.
				if(((ImageButton)focusableButtons.get(i)).getId() != v.getId()){
					((ImageButton)focusableButtons.get(i)).startAnimation(scaleActionBack);
				}else{
					((ImageButton)focusableButtons.get(i)).startAnimation(scaleActionSmall);
				}
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key handling is left entirely to the default activity behaviour.
		return super.onKeyDown(keyCode, event);
	}
}
