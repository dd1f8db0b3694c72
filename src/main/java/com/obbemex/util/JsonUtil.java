/*
 * Parses two kinds of server reply. A location reply becomes a network-provider Location built
 * from its nested latitude and longitude. An ad reply is first checked by pulling its return code
 * with a regular expression. Only when that code is 200 is the text parsed as JSON into an
 * ADResponeModle, copying the fields that fit the ad type.
 */
package com.obbemex.util;

import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;

import com.obbemex.enums.Adtype;
import com.obbemex.model.ADResponeModle;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
	/**
	 * Compared case-insensitively with the code extracted by getReturnCode.
	 */
	private static final String SUCCEED = "200";

	/**
	 * Returns null for null input, unparsable JSON or a missing or null "location" key; a missing
	 * latitude or longitude leaves that coordinate at its default of 0.
	 */
	public static Location parseLocationByJson(String locationStr) {

		Location location = null;
		if (locationStr == null) {
			return location;
		}
		try {
			JSONObject jsonObject = new JSONObject(locationStr);
			if (!jsonObject.isNull("location")) {
				jsonObject = jsonObject.getJSONObject("location");
				location = new Location(LocationManager.NETWORK_PROVIDER);
				if (!jsonObject.isNull("latitude")) {
					location.setLatitude(jsonObject.getDouble("latitude"));
				}
				if (!jsonObject.isNull("longitude")) {
					location.setLongitude(jsonObject.getDouble("longitude"));
				}
			}
		} catch (JSONException e) {

		}

		return location;
	}

	/**
	 * Input must not be null. When several matches exist the last one wins. For example
	 * {"returncode":200} gives "200", a quoted value gives "" because the digits are optional, and
	 * no match gives null.
	 */
	public static String getReturnCode(String inputStr) {
		Pattern p = Pattern.compile("\"returncode\":\\d*");
		Matcher m = p.matcher(inputStr);
		String returnCode = null;
		while (m.find()) {
			returnCode = m.group();
			int index = returnCode.lastIndexOf(":");
			returnCode = returnCode.substring(index + 1);
		}
		return returnCode;
	}

	/**
	 * If JSON parsing fails partway, the model is still returned with only the fields set before
	 * the failure.
	 */
	public static ADResponeModle StringToObjectByJson(String json) {

		ADResponeModle adResponeModle = null;
		String returnCode = getReturnCode(json);
		if (json != "" && SUCCEED.equalsIgnoreCase(returnCode)) {

			try {

				adResponeModle = new ADResponeModle();
				JSONObject textObj = null;
				int adType;
				textObj = new JSONObject(json);
				adType = Integer.parseInt(textObj.getString("adtype"));// 广告类型

				if (textObj.getString("adspaceid") != null) { // 广告空间ID
					adResponeModle.setAdspaceid(textObj.getString("adspaceid"));
				}
				if (textObj.getString("returncode") != null) { // 返回码
					adResponeModle.setReturncode(textObj
							.getString("returncode"));
				}
				if (textObj.getString("adtype") != null) { // 广告类型
					adResponeModle.setAdtype(textObj.getString("adtype"));
				}

				if (adType == Adtype.AdtypeEnum.TEXT.value()
						|| adType == Adtype.AdtypeEnum.IMAGE_TEXT.value()
						|| adType == Adtype.AdtypeEnum.MIXED_TEXT.value()) {

					if (textObj.getString("text") != null) { // 广告文字
						// Uri.decode undoes percent-encoding, so "%20" in the text becomes a
						// space.
						adResponeModle.setText(Uri.decode(textObj
								.getString("text")));
					}
				}

				if (adType == Adtype.AdtypeEnum.BANNER.value()
						|| adType == Adtype.AdtypeEnum.FULLSCREEN.value()) {

					if (textObj.getString("imgurl") != null) { // 广告图片
						adResponeModle.setImageurl(textObj.getString("imgurl"));
					}
				}

				if (textObj.getString("clickurl") != null) { // 点击地址
					adResponeModle.setClickurl(textObj.getString("clickurl"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {
			adResponeModle = null;
		}
		return adResponeModle;

	}
}
