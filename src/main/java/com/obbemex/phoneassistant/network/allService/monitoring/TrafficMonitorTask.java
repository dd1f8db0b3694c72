/*
 * Reads the device-wide and mobile byte counters on each run and writes derived figures into
 * fields of the service, which acts as the shared store. After broadcasting, it schedules its own
 * next run on the service handler.
 */
package com.obbemex.phoneassistant.network.allService.monitoring;

import android.net.TrafficStats;

/**
 * 每隔 updateInterval 秒采样一次流量计数，更新服务中的统计并发出 actionIntent 广播
 */
class TrafficMonitorTask implements Runnable {
	private MonitoringService service;

	TrafficMonitorTask(MonitoringService service) {
		this.service = service;
	}

	@Override
	public void run() {
		MonitoringService s = service;
		long mobileRx = TrafficStats.getMobileRxBytes();
		long mobileTx = TrafficStats.getMobileTxBytes();
		long totalRx = TrafficStats.getTotalRxBytes();
		long totalTx = TrafficStats.getTotalTxBytes();
		if (s.startRxBytes == 0 && s.startTxBytes == 0) {
			s.startRxBytes = totalRx;
			s.startTxBytes = totalTx;
		}
		// 本次采样间隔内的流量
		s.mobileRxDelta = mobileRx - s.lastMobileRx;
		s.mobileTxDelta = mobileTx - s.lastMobileTx;
		s.lastMobileRx = mobileRx;
		s.lastMobileTx = mobileTx;
		s.lastTotalRx = s.totalRxBytes;
		s.lastTotalTx = s.totalTxBytes;
		s.totalRxBytes = totalRx;
		s.totalTxBytes = totalTx;
		// Bytes since the previous run; divided by the interval in seconds they give bytes per
		// second, so 6000 bytes over 3 seconds is 2000.
		long rx = s.totalRxBytes - s.lastTotalRx;
		long tx = s.totalTxBytes - s.lastTotalTx;
		// 非移动网络流量：总流量减去移动流量
		s.rxDelta = totalRx - mobileRx;
		s.txDelta = totalTx - mobileTx;
		s.sessionRx = totalRx - s.startRxBytes;
		s.sessionTx = totalTx - s.startTxBytes;
		// 峰值速度（字节/秒）
		if (rx / MonitoringService.updateInterval > s.peakRx) {
			s.peakRx = rx / MonitoringService.updateInterval;
		}
		if (tx / MonitoringService.updateInterval > s.peakTx) {
			s.peakTx = tx / MonitoringService.updateInterval;
		}
		s.sendBroadcast(s.actionIntent);
		// Removing first leaves at most one pending run; the interval is in seconds, so it is
		// scaled to milliseconds.
		s.handler.removeCallbacks(this);
		s.handler.postDelayed(this, MonitoringService.updateInterval * 1000);
	}
}
