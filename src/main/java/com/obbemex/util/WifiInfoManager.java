/*
 * Turns the Wi-Fi manager's latest scan results into a JSON array with one object per access
 * point, holding its BSSID and signal level. When there are no results it returns an empty array.
 */
package com.obbemex.util;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * 周边Wi-Fi热点信息，用于定位请求的wifi_towers
 */
public class WifiInfoManager {
	private WifiManager wifiManager;

	public WifiInfoManager(WifiManager wifiManager) {
		this.wifiManager = wifiManager;
	}

	public JSONArray wifiTowers() throws Exception {
		JSONArray ja = new JSONArray();
		List<ScanResult> results = wifiManager.getScanResults();
		if (results == null) {
			return ja;
		}
		for (ScanResult result : results) {
			JSONObject jb = new JSONObject();
			jb.put("mac_address", result.BSSID);
			jb.put("signal_strength", result.level);
			ja.put(jb);
		}
		return ja;
	}
}
