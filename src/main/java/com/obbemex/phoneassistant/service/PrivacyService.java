/*
 * Background service that watches app-privacy state while it runs: onCreate registers a screen-off
 * receiver and a content observer on Constants.PRIVACYURL, loads the protected package list once,
 * then starts a MonitorThread. The running flag, pendingList, protectedList and handler are
 * package-visible fields, so helpers built with this service can share them. onDestroy clears
 * running and unregisters both the observer and the receiver that onCreate registered.
 */
package com.obbemex.phoneassistant.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.IBinder;

import com.obbemex.phoneassistant.utils.Constants;
import com.obbemex.phoneassistant.utils.PrivacyModel;

import java.util.ArrayList;
import java.util.List;

public class PrivacyService extends Service {

	private ContentObserver contentObserver;
	PackageManager packageManager;
	List<String> protectedList;
	boolean running = false;
	List<String> pendingList = new ArrayList<String>();
	Handler handler = new Handler();

	BroadcastReceiver screenOffReceiver = new ScreenOffReceiver(this);

	@Override
	public IBinder onBind(Intent intent) {
		return new LocalBinder(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		IntentFilter filter = new IntentFilter();
		// 1000 is the highest priority a filter may normally use, so this receiver comes before
		// lower-priority receivers of the same broadcast.
		filter.setPriority(1000);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(screenOffReceiver, filter);

		packageManager = getPackageManager();
		// The observer is built with the shared handler, and registration passes true, so changes
		// to URIs under PRIVACYURL also notify it.
		contentObserver = new ProtectUrlObserver(PrivacyService.this, handler);
		// 注册内容观察者
		getContentResolver().registerContentObserver(Constants.PRIVACYURL,
				true, contentObserver);
		protectedList = PrivacyModel.getListProtectect(this);
		startMonitor();
	}

	public final void startMonitor() {
		// Set before the thread starts, so the monitor sees true from its first check.
		running = true;
		new MonitorThread(PrivacyService.this).start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		running = false;
		if (contentObserver != null) {
			getContentResolver().unregisterContentObserver(contentObserver);
		}
		// No null check is needed, because onCreate always registers this receiver.
		unregisterReceiver(screenOffReceiver);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

}
