/*
 * Drives the monitoring service with fixed traffic counters and counts its "Runnable" broadcasts.
 * From these it checks the sampling interval and the figures the service derives between two
 * samples.
 */
package com.obbemex.phoneassistant.network.allService.monitoring;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;


import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTrafficStats;

@RunWith(RobolectricTestRunner.class)
public class MonitoringServiceTest {

	/**
	 * Counts every "Runnable" broadcast since the test began; the list is cumulative, so the
	 * expected counts rise from 2 to 3 to 4.
	 */
	private int updates() {
		Application app = RuntimeEnvironment.getApplication();
		List<Intent> sent = new ArrayList<Intent>();
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if ("Runnable".equals(i.getAction())) {
				sent.add(i);
			}
		}
		return sent.size();
	}

	@Test
	public void samplesAtItsIntervalAndBroadcasts() {
		ShadowTrafficStats.setMobileRxBytes(100);
		ShadowTrafficStats.setMobileTxBytes(50);
		ShadowTrafficStats.setTotalRxBytes(1000);
		ShadowTrafficStats.setTotalTxBytes(500);
		MonitoringService s = Robolectric.buildService(MonitoringService.class).create().startCommand(0, 1).get();
		shadowOf(Looper.getMainLooper()).idle();
		// onCreate and onStartCommand both post the task; each run removes the pending one
		assertEquals(2, updates());

		ShadowTrafficStats.setMobileRxBytes(400);
		ShadowTrafficStats.setTotalRxBytes(13000);
		ShadowTrafficStats.setTotalTxBytes(2900);
		// Twelve seconds of looper time must give exactly one more sample.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
		assertEquals(3, updates());
		assertEquals(13000, s.totalRxBytes);
		// Mobile receive grew from 100 to 400, a delta of 300; rxDelta is the new total minus the
		// new mobile count, 13000 - 400 = 12600.
		assertEquals(300, s.mobileRxDelta);
		assertEquals(13000 - 400, s.rxDelta);
		// Peaks are per second over the 12 seconds: (13000 - 1000) / 12 = 1000 received and (2900
		// - 500) / 12 = 200 sent.
		assertEquals(1000, s.peakRx);
		assertEquals(200, s.peakTx);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
		assertEquals(4, updates());
	}
}
