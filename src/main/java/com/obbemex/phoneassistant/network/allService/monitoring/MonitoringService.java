/*
 * Background service that samples the device's traffic counters through TrafficStats. onCreate
 * records the starting mobile and total byte counts and derives the non-mobile bytes received and
 * sent. It then posts TrafficMonitorTask on a Handler; onStartCommand posts the task again, and
 * onDestroy removes its pending runs. The task is built with the service itself, so it shares
 * these counter fields.
 */
package com.obbemex.phoneassistant.network.allService.monitoring;

import android.app.Service;
import android.content.Intent;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.obbemex.phoneassistant.network.traffic.TrafficSnapshot;

public class MonitoringService extends Service {
	
	TrafficSnapshot trafficSnapshot;
	Handler handler=new Handler();
	long startRxBytes=0;
	long startTxBytes=0;
	long totalRxBytes=0;
	long totalTxBytes=0;
	long lastTotalRx=0;
	long lastTotalTx=0;
	long lastMobileRx=0;
	long lastMobileTx=0;
	long rxDelta=0;
	long txDelta=0;
	long mobileRxDelta=0;
	long mobileTxDelta=0;
	long peakRx=0;
	long peakTx=0;
	long sessionRx=0;
	long sessionTx=0;

	long savedRx=0;
	long savedTx=0;
	static int updateInterval=12;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {
		lastMobileRx=TrafficStats.getMobileRxBytes();
		lastMobileTx=TrafficStats.getMobileTxBytes();
		
		//init the bandwidth information  
		totalRxBytes=TrafficStats.getTotalRxBytes();
		totalTxBytes=TrafficStats.getTotalTxBytes();
		//non-mobile traffic: total traffic minus mobile traffic
		rxDelta=totalRxBytes-lastMobileRx;
		txDelta=totalTxBytes-lastMobileTx;
		
		// The task goes into the main looper's queue, so its first run comes after onCreate has
		// returned.
		handler.post(updateTask);
		super.onCreate();
	}

	Intent actionIntent=new Intent("Runnable");

	/**
	 * Runnable: run for traffic monitor
	 */
	Runnable updateTask = new TrafficMonitorTask(this);
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		handler.post(updateTask);
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// This removes only pending posts; a run already under way still finishes.
		handler.removeCallbacks(updateTask);
		Log.v("CountService", "on destroy");
	}
}
