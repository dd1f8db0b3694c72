/*
 * Finds the device location in several ways. One reads the last GPS fix. Others send Wi-Fi or
 * cell-tower data as JSON to a remote location service through RequestAd and parse the reply with
 * JsonUtil.parseLocationByJson. For CDMA phones the location is worked out locally from base
 * station coordinates. Further helpers report cell ID, network country ISO and a CDMA flag. The
 * network lookups return null when no usable reply comes back.
 */
package com.obbemex.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.obbemex.biz.RequestAd;
import com.obbemex.model.CellIDInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationUtil {

    /**
     * Endpoint shared by the Wi-Fi and cell-tower lookups.
     */
    private final static String LOCATIONURL = "http://www.google.com/loc/json";

    /**
     * Reports only whether the GPS provider is switched on, not whether a fix exists.
     */
    public static boolean isOpenByGPS(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return true;
        }
        return false;
    }

    /**
     * Returns the cached fix without starting GPS, so it is null when no fix has been recorded.
     */
    public static Location getLocationByGPS(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }

    /**
     * Returns null at once when Wi-Fi is off. Otherwise the home country and network codes are
     * fixed values here, not read from the SIM.
     */
    public static Location getLocationByWIFI(Context context) {

        Location location = null;
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
            return location;
        }
        JSONObject holder = new JSONObject();
        try {
            holder.put("version", "1.1.0");
            holder.put("host", "maps.google.com");
            holder.put("home_mobile_country_code", 460);
            holder.put("home_mobile_network_code", 1);
            holder.put("address_language", "zh_CN");
            holder.put("request_address", true);
            JSONArray jsonArray = new WifiInfoManager(wifiManager).wifiTowers();
            holder.put("wifi_towers", jsonArray);
        } catch (Exception e) {

        }

        RequestAd requestAd = new RequestAd();
        String json = requestAd.doRequestHttp(holder, LOCATIONURL);
        location = JsonUtil.parseLocationByJson(json);
        return location;
    }

    /**
     * CDMA phones are located from base station coordinates with no network call. GSM phones go
     * through the remote lookup. Any other cell location type returns null.
     */
    public static Location getLocationByTM(Context context) {

        Location location = null;

        CellIDInfo cellIDInfo = null;

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if( tm.getCellLocation() instanceof CdmaCellLocation){

            location = CellIDInfoManager.getLocationOfCDMA(tm);

        } else {

            if( tm.getCellLocation() instanceof GsmCellLocation){
                cellIDInfo = CellIDInfoManager.getCellIDInfoOfGSM(tm);
            }

            if( cellIDInfo == null){
                return location;
            }

            JSONObject holder = new JSONObject();

            try {

                holder.put("version", "1.1.0");
                holder.put("host", "maps.google.com");
                // The reply language follows the country code: "460" asks for zh_CN and any other
                // code for en_US.
                if("460".equals(cellIDInfo.mobileCountryCode)){
                    holder.put("address_language", "zh_CN");
                }else{
                    holder.put("address_language", "en_US");
                }
                holder.put("home_mobile_country_code", cellIDInfo.mobileCountryCode);
                holder.put("home_mobile_network_code",  cellIDInfo.mobileNetworkCode);
                holder.put("radio_type", cellIDInfo.radioType);
                holder.put("request_address", true);
                JSONArray jsonArray = new CellIDInfoManager(cellIDInfo).getJsonArray();
                holder.put("cell_towers", jsonArray);
            } catch (JSONException e) {

            }

            RequestAd requestAd = new RequestAd();
            String json = requestAd.doRequestHttp(holder, LOCATIONURL);
            location = JsonUtil.parseLocationByJson(json);

        }

        return location;
    }

    /**
     * CDMA gives a CellIDInfo with only cellId set. GSM gives the full reader result, which may be
     * null. Any other type gives an empty CellIDInfo.
     */
    public static CellIDInfo getCellIDInfo(Context context) {

        CellIDInfo cellIDInfo = new CellIDInfo();

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if( tm.getCellLocation() instanceof CdmaCellLocation){

            cellIDInfo.cellId = ( (CdmaCellLocation) tm.getCellLocation()).getBaseStationId();

        } else {

            if( tm.getCellLocation() instanceof GsmCellLocation){
                cellIDInfo = CellIDInfoManager.getCellIDInfoOfGSM(tm);
            }

        }

        return cellIDInfo;
    }

    public static String getNetworkCountryIso(Context context) {

        String networkCountryIso = "";
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        networkCountryIso = tm.getNetworkCountryIso();
        return networkCountryIso;

    }

// 网络类型：CDMA返回1，其余返回0
    public static int getNetworkType(Context context) {

        int networkType = 0;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Only NETWORK_TYPE_CDMA maps to 1; every other reported type, including other CDMA-family
        // ones, falls through to 0.
        switch ( tm.getNetworkType() ){
            case TelephonyManager.NETWORK_TYPE_CDMA:
                networkType = 1;
                break;

            default:
                break;
        }
        return networkType;

    }

}
