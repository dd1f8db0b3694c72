/*
 * Turns the phone's current cell data into location inputs. A static GSM reader fills a CellIDInfo
 * with cell ID, area code and operator codes. A static CDMA reader works out a Location directly
 * from the base station coordinates. An instance wraps one CellIDInfo and writes it as a
 * one-element JSON array of tower fields for a location request.
 */
package com.obbemex.util;

import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import com.obbemex.model.CellIDInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class CellIDInfoManager {

	private final static String tag = "CellIDInfoManager";

	private CellIDInfo cellIDInfo;

	public CellIDInfoManager(CellIDInfo cellIDInfo) {
		this.cellIDInfo = cellIDInfo;
	}

	/**
	 * Returns null when the phone reports no cell location; the cast throws if that location is
	 * not GSM, so callers check its type first.
	 */
	public static CellIDInfo getCellIDInfoOfGSM(TelephonyManager tm) {

		CellIDInfo cellIDInfo = null;

		GsmCellLocation gsmCellLocation = (GsmCellLocation) tm
				.getCellLocation();
		if (gsmCellLocation == null) {
			return null;
		}
		cellIDInfo = new CellIDInfo();

			// Any failure in this block is swallowed, so fields set before it stay filled, later
			// ones stay unset, and radioType is set only if every step succeeds.
			try {
				Log.d(tag, "tm.getNetworkOperator()____________:"
						+ tm.getNetworkOperator());
				cellIDInfo.cellId = gsmCellLocation.getCid();
				cellIDInfo.locationAreaCode = gsmCellLocation.getLac();
				// The operator string begins with a 3-digit country code followed by the 2- or
				// 3-digit network code; "46001" gives network code 1 and country "460". A string
				// without a network code throws here, so the country code is left unset.
				cellIDInfo.mobileNetworkCode = Integer.parseInt(tm
						.getNetworkOperator().substring(3));
				Log.d(tag, "mobileNetworkCode____________:"
						+ cellIDInfo.mobileNetworkCode);
				cellIDInfo.mobileCountryCode = tm.getNetworkOperator()
						.substring(0,3);
				Log.d(tag, "mobileCountryCode____________:"
						+ cellIDInfo.mobileCountryCode);
				cellIDInfo.radioType = "gsm";
			} catch (Exception e) {

			}

		return cellIDInfo;

	}

	public static Location getLocationOfCDMA(TelephonyManager tm) {

		CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) tm
				.getCellLocation();
		if (cdmaCellLocation == null) {
			return null;
		}

		// The reported value is divided by 14400 to give degrees; for example 1440000 / 14400.0 =
		// 100.0.
		double lat = cdmaCellLocation.getBaseStationLatitude() / 14400.0;
		double lon = cdmaCellLocation.getBaseStationLongitude() / 14400.0;

		Log.d(tag, "CDMA=========>lat:" + lat + ",lon:" + lon);

		Location location = null;

		// If either coordinate is above 200 the method returns null instead of a Location.
		if (!(lat > 200) && !(lon > 200)) {
			location = new Location(LocationManager.NETWORK_PROVIDER);
			location.setLatitude(lat);
			location.setLongitude(lon);
		}

		return location;

	}

	/**
	 * Maps CDMA identifiers into the GSM-shaped fields: base station ID becomes cellId, network ID
	 * becomes locationAreaCode, and system ID becomes mobileNetworkCode.
	 */
	@Deprecated
	@SuppressWarnings("unused")
	private static CellIDInfo getCellIDInfoOfCDMA(TelephonyManager tm) {

		CellIDInfo cellIDInfo = null;

		CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) tm
				.getCellLocation();
		if (cdmaCellLocation == null) {
			return null;
		}
		cellIDInfo = new CellIDInfo();

		try {

			int sid = cdmaCellLocation.getSystemId();// 登录的当前SID（系统ID）
			int bid = cdmaCellLocation.getBaseStationId();// 基站ID
			int nid = cdmaCellLocation.getNetworkId();

			cellIDInfo.cellId = bid;
			cellIDInfo.locationAreaCode = nid;
			cellIDInfo.mobileNetworkCode = sid;
			cellIDInfo.mobileCountryCode = tm.getNetworkOperator().substring(0,
					3);
			cellIDInfo.radioType = "cdma";

		} catch (Exception e) {

			Log.e(tag, e.getMessage());

		}

		return cellIDInfo;

	}

	/**
	 * Serializes the CellIDInfo given to the constructor, so it must be set before this call.
	 */
	public JSONArray getJsonArray() {
		JSONArray cellTowers = new JSONArray();
		JSONObject cellTower = new JSONObject();

		try {
			cellTower = new JSONObject();
			cellTower.put("cell_id", cellIDInfo.cellId);
			cellTower.put("location_area_code", cellIDInfo.locationAreaCode);
			cellTower.put("mobile_country_code", cellIDInfo.mobileCountryCode);
			cellTower.put("mobile_network_code", cellIDInfo.mobileNetworkCode);
			// Age, signal strength and timing advance are fixed numbers written into every
			// request; they are not read from the device.
			cellTower.put("age", 0);
			cellTower.put("signal_strength", -60);
			cellTower.put("timing_advance", 5555);
		} catch (Exception e) {

			Log.e(tag, e.getMessage());

		}

		// The array always holds exactly one tower, even if a put failed and left the object
		// partly filled.
		cellTowers.put(cellTower);

		return cellTowers;

	}

}
