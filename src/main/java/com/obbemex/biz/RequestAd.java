/*
 * Builds signed GET requests for an ad endpoint, fetches the ad response and parses it, and adds
 * helpers for a plain GET, an image download and a JSON POST. requestAd(Context, ...) calls
 * createFullUrl to gather the query parameters: user id, client string, MD5 signature, timestamp,
 * location, cell and network data, and targeting. It then opens a connection, through the carrier
 * proxy on mobile networks when one is set, reads and URL-decodes the body, and maps it to
 * ADResponeModle through StringToObjectByJson. Any exception on that path yields a model holding
 * return code 504 and a canned JSON body. The two enum fields can be changed through setters and
 * choose the os and f parameters of later requests.
 */
package com.obbemex.biz;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.obbemex.enums.DataFormatEnum;
import com.obbemex.enums.OSEnum;
import com.obbemex.model.ADResponeModle;
import com.obbemex.util.LocationUtil;
import com.obbemex.util.SecritUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestAd {

	/**
	 * Sent as the f parameter by createFullUrl; replaced through setDataFormatEnum.
	 */
	private DataFormatEnum dataFormatEnum = DataFormatEnum.JSON;
	private OSEnum oSEnum = OSEnum.ANDROID;

	private static final String TAG = "RequestAd";
	/**
	 * Every ad request starts from this base: createFullUrl appends the ad space id and query, and
	 * getSign hashes only its path, so changing the path changes every signature.
	 */
	public static final String IJIATVAPIURL = "http://ads.example:8081/napi/";

	/**
	 * Stored by requestAd on failure; it carries the same field names StringToObjectByJson reads,
	 * with returncode 504 and refreshSecond 0.
	 */
	public static final String ERROR_504_RESPONSE = "{\"adspaceid\":\"\","
			+ "\"returncode\":504," + "\"imageurl\":\"\"," + "\"clickurl\":\"\","
			+ "\"text\":\"\"," + "\"adtype\":0," + "\"textColor\":\"\","
			+ "\"backgroundColor\":\"\"," + "\"refreshSecond\"" + ":0" + "}";

	/**
	 * The system property this may set applies to the whole process, not to this instance.
	 */
	public RequestAd() {
		disableConnectionReuseIfNecessary();
	}

	private void disableConnectionReuseIfNecessary()
	/* 旧版本系统上关闭连接复用 */
	{
		// Build.VERSION.SDK is the API level as a string, so it is parsed before comparing with
		// FROYO (API 8); below that, keep-alive is turned off for all HttpURLConnection use.
		if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {
			System.setProperty("http.keepAlive", "false");
		}
	}

	/**
	 * 
	 * @param iAdSpaceId
	 *            广告位ID
	 * @param adWidth
	 *            广告图片宽度
	 */
	public ADResponeModle requestAd(Context context, String secretkey,
			int adtype, String iAdSpaceId, String adWidth, String adHeight,
			boolean debug, String appid, String city, int language, int age, int gender,
			int dpi, String[] kw) throws Exception {
		/* 拼凑URL */
		String fullUrl = createFullUrl(context, secretkey, adtype, iAdSpaceId,
				adWidth, adHeight, debug, appid, city, language, age, gender, dpi, kw);
		// Declared outside the try so the finally block can reach it.
		HttpURLConnection httpURLConnection = null;
		ADResponeModle adResponeModle = new ADResponeModle();
		// A null or empty URL returns a blank model without any network call.
		if (fullUrl == null || fullUrl.equals(""))
			return adResponeModle;
		try {
			URL url = null;
			/* 适用于WAP状态下获取 */
			httpURLConnection = getConnectionByUrl(context, fullUrl);
			// getConnectionByUrl returns null when no network is active or opening failed; a
			// direct connection to the same URL is then opened instead.
			if (httpURLConnection == null) {
				url = new URL(fullUrl);
				httpURLConnection = (HttpURLConnection) url.openConnection();
			}
			/* 设置httpURLConnection连接 */
			httpURLConnection.setDoInput(true);
			// Only the connect timeout is set; reading uses the connection's default read timeout.
			httpURLConnection.setConnectTimeout(30 * 1000);
			httpURLConnection.setDefaultUseCaches(false);
			httpURLConnection.setRequestMethod("GET");
			/* 连接 */
			httpURLConnection.connect();
			// The status is only logged here, and the body is read whatever it is; for a status of
			// 400 or above getInputStream throws, which leads to the 504 result.
			Log.i(TAG,
					"responsecode:"
							+ String.valueOf(httpURLConnection
									.getResponseCode()));
			BufferedReader br = new BufferedReader(new InputStreamReader(
					httpURLConnection.getInputStream()));
			/* 等待返回值 */
			StringBuilder readLines = new StringBuilder();
			String line = null;
			// readLine drops line breaks, so a multi-line body is joined into one string before
			// decoding.
			while ((line = br.readLine()) != null) {
				readLines.append(line);
			}
			br.close();
			// The whole body is URL-decoded, so '+' becomes a space and %XX escapes are unescaped
			// before JSON parsing; a malformed escape throws and takes the 504 path.
			String response = URLDecoder.decode(readLines.toString(), "UTF-8");
			System.out
					.println("responseledddddddddddd===========" + response);
			// Replaces the blank model; setResponse then keeps the decoded text next to the parsed
			// fields.
			adResponeModle = StringToObjectByJson(response);
			Log.i(TAG, "response:" + response);
			adResponeModle.setResponse(response);
		} catch (Exception e) {
			// Any exception in the try block reaches the caller as a 504 model, not as a thrown
			// exception.
			adResponeModle.setResponse(ERROR_504_RESPONSE);
			adResponeModle.setReturncode("504");
			e.printStackTrace();
		} finally {
			/* 将HttpURLConnection资源回收 */
			httpURLConnection.disconnect();
		}
		System.out.println("adResponeModledddddddddddd==========="
				+ adResponeModle.toString());
		return adResponeModle;
	}

	/**
	 * On a mobile network with a default proxy host and port, this opens the connection through
	 * that proxy; on another active network, or with no proxy set, it opens a direct one. It
	 * returns null with no active network, or when a null pointer, malformed URL or I/O exception
	 * occurs.
	 */
	public static HttpURLConnection getConnectionByUrl(Context context,
			String urlStr) {
		HttpURLConnection httpConn = null;
		try {
			URL url = new URL(urlStr);
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			if (networkInfo != null) {

				// 是否为mobile网络
				if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
					// 获取主机和端口;判断是否为wap网络
					Log.i(TAG, "Get Connection By Proxy is Start");
					// A null host or a port of -1 means no proxy is configured, so the else branch
					// connects directly.
					String host = android.net.Proxy.getDefaultHost();
					int port = android.net.Proxy.getDefaultPort();
					if (host != null && port != -1) {
						final InetSocketAddress inetAddress = new InetSocketAddress(
								host, port);
						// The proxy type comes from the upper-cased URL scheme: for IJIATVAPIURL
						// "http" becomes Proxy.Type.HTTP.
						final java.net.Proxy.Type proxyType = java.net.Proxy.Type
								.valueOf(url.getProtocol().toUpperCase());
						final java.net.Proxy proxy = new java.net.Proxy(
								proxyType, inetAddress);
						httpConn = (HttpURLConnection) url
								.openConnection(proxy);
						Log.i(TAG, "Get Connection By Proxy Success");
					} else {
						Log.i(TAG,
								"Get Connection By Proxy  Host Or Port is Fault [Host="
										+ host + "  Port=" + port + "]");
						httpConn = (HttpURLConnection) url.openConnection();
					}
				} else
					// 非mobile网络
					{
						Log.i(TAG,
								"Get Connection By Proxy  NetworkInfo`s Type is Fault");
						httpConn = (HttpURLConnection) url.openConnection();
					}
			} else {
				Log.e(TAG, "No Avaiable Network");
			}
		} catch (NullPointerException e) {
			Log.e(TAG, "Get Connection is Error" + e.getMessage());
		} catch (MalformedURLException e) {
			Log.e(TAG, "Get Connection is Error" + e.getMessage());
		} catch (IOException e) {
			Log.e(TAG, "Get Connection is Error" + e.getMessage());
		}
		return httpConn;
	}

	/**
	 * Plain GET that returns the URL-decoded body only for HTTP 200; any other status or any
	 * exception gives null.
	 */
	public String requestAd(String url) {
		Log.i(TAG, "URL:" + url);
		String response = null;
		try {
			URL requestUrl = new URL(url);
			HttpURLConnection httpURLConnection = (HttpURLConnection) requestUrl
					.openConnection();
			/* 设置httpURLConnection连接 */
			httpURLConnection.setDoInput(true);
			httpURLConnection.setConnectTimeout(30 * 1000);
			httpURLConnection.setDefaultUseCaches(false);
			httpURLConnection.setRequestMethod("GET");
			/* 连接 */
			httpURLConnection.connect();

			Log.i(TAG,
					"responsecode:"
							+ String.valueOf(httpURLConnection
									.getResponseCode()));

			if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				BufferedReader br = new BufferedReader(new InputStreamReader(
						httpURLConnection.getInputStream()));
				/* 等待返回值 */
				StringBuilder readLines = new StringBuilder();
				String line = null;
				while ((line = br.readLine()) != null) {
					readLines.append(line);
				}
				br.close();
				Log.i(TAG, "response:" + readLines.toString());
				response = URLDecoder.decode(readLines.toString(), "UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * Returns null when the URL is invalid, the stream fails, or BitmapFactory cannot decode the
	 * data; the finally block closes the stream on the error path too.
	 */
	public Bitmap getImage(String imageUrl) {
		Bitmap bmp = null;
		InputStream in = null;
		try {
			URL url = new URL(imageUrl);
			in = url.openStream();
			bmp = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
			Log.e(TAG, "Request Image Is Error  " + e.getMessage());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {

				}
			}
		}
		if (bmp != null) {
			Log.i(TAG, "Request Image Is Success");
		} else {
			Log.i(TAG, "Request Image Is null");
		}
		return bmp;
	}

	/**
	 * Posts the text of holder as the request body with Apache DefaultHttpClient and reads the
	 * reply as UTF-8; any exception leaves the result null.
	 */
	public String doRequestHttp(JSONObject holder, String url) // holder为混合的json对象
	{
		DefaultHttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(url);
		String result = null;
		HttpResponse resp;
		StringEntity se;
		try {
			se = new StringEntity(holder.toString());
			post.setEntity(se);
			resp = client.execute(post);
			result = EntityUtils.toString(resp.getEntity(), "utf-8");
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 创建全路径
	 */
	public String createFullUrl(Context context, String secretkey, int adtype,
			String iAdSpaceId, String adWidth, String adHeight, boolean debug,
			String appid, String city, int language, int age, int gender, int dpi,
			String[] kw) {
		// One timestamp feeds both the ts parameter and the signature, so the server can recompute
		// sign from the ts it receives.
		String ts = String.valueOf(System.currentTimeMillis());
		/* 拼凑Url请求参数 */
		List<String> fullUrl = new ArrayList<String>();
		/* 协议版本号 */
		fullUrl.add("v=" + 1);
		/* 开发者Token */
		fullUrl.add("s=" + appid);
		/* 广告类型 */
		fullUrl.add("t=" + adtype);
		/* 用户唯一标识 */
		fullUrl.add("u=" + getUid(context));
		/* 用户客户端信息 */
		fullUrl.add("ua=" + getUa(context));
		/* 签名信息 */
		fullUrl.add("sign="
				+ getSign(context, secretkey, IJIATVAPIURL, iAdSpaceId, ts));
		/* 时间戳 */
		fullUrl.add("ts=" + ts);
		/* 操作系统 */
		fullUrl.add("os=" + oSEnum.value());
		/* 操作系统版本号 */
		fullUrl.add("osv=" + android.os.Build.VERSION.RELEASE);
		/* 广告素材width */
		fullUrl.add("w=" + adWidth);
		/* 广告素材height */
		fullUrl.add("h=" + adHeight);
		/* 数据返回格式 */
		fullUrl.add("f=" + dataFormatEnum.value());
		/* 是否为测试模式 */
		if (debug) {
			fullUrl.add("debug=" + 1);
		} else {
			fullUrl.add("debug=" + 0);
		}
		/*
		 * 获取经度、纬度、 基站id、 网络类型 获取顺序分别为GPS、WIFI、TM
		 * 优先使用GPS获取，其次是WIFI，最后是TM(基于基站定位方式)
		 */
		Location location = getLocation(context);

		// With no fix from GPS, Wi-Fi or TM, lon and lat are sent as 0, so both parameters are
		// always present.
		if (location != null) {
			Double lon = location.getLongitude();
			Double lat = location.getLatitude();
			/* 经度 */
			fullUrl.add("lon=" + lon);
			/* 纬度 */
			fullUrl.add("lat=" + lat);
		} else {
			// 添加默认参数
			fullUrl.add("lon=" + 0);
			fullUrl.add("lat=" + 0);
		}
		/* 基站id */
		fullUrl.add("lc="
				+ LocationUtil.getCellIDInfo(context).cellId);

		/* 网络类型 */
		fullUrl.add("cr=" + LocationUtil.getNetworkType(context));
		/* 地理位置信息 */
		if (city != null) {
			// ls is left out when city is null, and kw is left out when kw is null.
			fullUrl.add("ls=" + city);
		}

		/* 定向维度 */
		fullUrl.add("dl=" + language);
		/* 定向维度 */
		fullUrl.add("da=" + age);
		/* 定向维度 */
		fullUrl.add("dg=" + gender);
		/* 定向维度-- 关键字 */
		if (kw != null) {
			// Keywords are joined with commas before encoding, so {"car","bmw"} is sent as
			// kw=car%2Cbmw.
			fullUrl.add("kw=" + TextUtils.join(",", kw));
		}

		/* 拼凑FullUrl */
		String url = "";
		// Each "name=value" is split at its first '=', and only the value goes through Uri.encode.
		// For example, "ua=MAAS/Nexus 5/..." becomes "ua=MAAS%2FNexus%205%2F...". Only the first
		// parameter has no leading '&'.
		for (String param : fullUrl) {
			int eq = param.indexOf('=');
			url += (url.length() == 0 ? "" : "&") + param.substring(0, eq + 1)
					+ Uri.encode(param.substring(eq + 1));
		}
		/* 添加子链接 */
		String requestUrl = IJIATVAPIURL + iAdSpaceId + "?" + url;

		Log.i(TAG, "requestUrl:" + requestUrl);
		System.out.println("====111=========" + requestUrl);
		return requestUrl;
	}

	/**
	 * 
	 * 创建用户客户端信息
	 */
	public String getUa(Context context) {
		/* 获取电话服务 */
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		/* 客户端标识 */
		String tag = "MAAS";
		/* 手机型号 */
		String mtype = android.os.Build.MODEL;
		/* 系统版本号 */
		String mtVersion = telephonyManager.getDeviceSoftwareVersion();
		/* 渠道号 */
		String channelNo = "0000000000000000";
		// Gives tag/model/Android/software version/channel; getDeviceSoftwareVersion may return
		// null, which then appears as the text "null".
		return tag + "/" + mtype + "/" + "Android" + "/"
				+ mtVersion + "/" + channelNo;
	}

	/**
	 * Hashes secretkey + uid + "\n" + ts + "\n" + path + iAdSpaceId with SecritUtil.toMd5. For
	 * IJIATVAPIURL the path is "/napi/", so with ts 1000 and space id 42 the input ends in
	 * "\n1000\n/napi/42". When hashing throws, null is returned.
	 */
	public String getSign(Context context, String secretkey, String url,
			String iAdSpaceId, String ts) {
		String uid = getUid(context);
		/* 广告请求链接 */
		URL requestUrl;
		String path = null;
		try {
			requestUrl = new URL(url);
			path = requestUrl.getPath();
			Log.i(TAG, "path:" + path);
		} catch (MalformedURLException e) {
			Log.e(TAG, e.getMessage());
		}

		String signature = secretkey + uid + "\n" + ts
				+ "\n" + path + iAdSpaceId;
		Log.i(TAG, "[before][toMd5]");
		String result = null;
		try {

			result = SecritUtil.toMd5(signature);

		} catch (Exception e) {

			e.printStackTrace();
		}

		Log.i(TAG, "[after][toMd5]:" + result);

		return result;
	}

	/**
	 * The context is unused and the value is fixed; the u parameter and the signature both take it
	 * from here, so they always match.
	 */
	public String getUid(Context context) {
		/* 固定的用户标识 */
		return "DMwADMwADMwADMwADM";
	}

	/**
	 * 获得uid的字符串交换
	 * 
	 * @param oldStr
	 *            原字符串
	 * @return 新的字符串
	 */
	private String parseUID(String oldStr) {
		// Swaps each pair of adjacent characters, and an odd-length string keeps its last
		// character in place: "abcde" gives "badce".
		int index = oldStr.length();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < index - 2; i += 2) {
			sb.append(oldStr.substring(i, i + 2).charAt(1));
			sb.append(oldStr.substring(i, i + 2).charAt(0));
		}

		if (index % 2 != 0) {
			sb.append(oldStr.charAt(oldStr.length() - 1));// 添加最后一个字符
		}

		return sb.toString();
	}

	/**
	 * 获取GPS ,WIFI,TM获取定位信息
	 */
	private Location getLocation(Context context) {
		// GPS is tried only when LocationUtil reports it enabled, then Wi-Fi, then TM, stopping at
		// the first non-null result; the result is null when all three give none.
		Location location = null;
		/* 获取经度,纬度 */
		if (LocationUtil.isOpenByGPS(context)) {
			location = LocationUtil.getLocationByGPS(context);
			Log.i(TAG, "GPS" + location);
		}
		/* 无法获取 */
		if (location == null) {
			location = LocationUtil.getLocationByWIFI(context);
			Log.i(TAG, "WIFI:" + location);
		}
		/* 无法获取 */
		if (location == null) {
			location = LocationUtil.getLocationByTM(context);
			Log.i(TAG, "TM:" + location);
		}
		return location;
	}

	/**
	 * Screen density in dots per inch from the display metrics, for example 240 on an hdpi screen.
	 */
	private int getDensity(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		Log.i(TAG, "metricdendity" + dm.densityDpi);
		return dm.densityDpi;
	}

	/**
	 * 解析广告返回内容
	 * 
	 * @param json
	 *            返回的json字符串
	 * @return 广告响应对象
	 */
	private ADResponeModle StringToObjectByJson(String json) {
		// A JSON syntax error, or a refreshSecond that is not a number, throws JSONException; that
		// is logged and the model is returned with whatever was set so far.
		ADResponeModle adResponeModle = new ADResponeModle();
		try {
			JSONObject object = new JSONObject(json);
			String returnCode = "";
			// returncode is copied whenever present; getString turns a numeric 200 into "200", so
			// the check below matches both the numeric and the string form.
			if (!object.isNull("returncode")) {
				returnCode = object.getString("returncode");
				adResponeModle.setReturncode(returnCode);
			}
			// Only code 200 fills the fields below; any other code, such as the 504 in
			// ERROR_504_RESPONSE, leaves them unset.
			if (json != "" && returnCode.equals("200")) {

				/** 广告位ID */
				if (!object.isNull("adspaceid")) {
					adResponeModle.setAdspaceid(object.getString("adspaceid"));
				}
				/** 广告类型 */
				if (!object.isNull("adtype")) {
					adResponeModle.setAdtype(object.getString("adtype"));
				}
				/** 广告点击链接 */
				if (!object.isNull("clickurl")) {
					adResponeModle.setClickurl(object.getString("clickurl"));
				}
				/** 广告文字 */
				if (!object.isNull("text")) {
					adResponeModle.setText(object.getString("text"));
				}
				/** 广告图片 */
				if (!object.isNull("imageurl")) {
					adResponeModle.setImageurl(object.getString("imageurl"));
				}
				/** 广告文字颜色 */
				if (!object.isNull("textColor")) {
					adResponeModle.setTextColor(object.getString("textColor"));
				}
				/** 广告背景颜色 */
				if (!object.isNull("backgroundColor")) {
					adResponeModle.setBackgroundColor(object
							.getString("backgroundColor"));
				}
				/** 轮播时间 */
				if (!object.isNull("refreshSecond")) {
					// refreshSecond is the only field read as an int; adtype is read with
					// getString, so a numeric 1 becomes "1".
					adResponeModle.setRefershSecond(object
							.getInt("refreshSecond"));
				}

				if (!object.isNull("videourl")) {
					adResponeModle.setVideourl(object.getString("videourl"));
				}

			}
			Log.i(TAG, "[adResponeModle][Text]" + adResponeModle.getText());
			Log.i(TAG,
					"[adResponeModle][TextColor]" + adResponeModle.getTextColor());
			Log.i(TAG, "[adResponeModle][BackgroundColor]"
					+ adResponeModle.getBackgroundColor());
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
		}
		return adResponeModle;
	}

	/**
	 * Keeps the digits after the colon of the last match: {"returncode":504} gives "504", no match
	 * gives null, and a space after the colon matches zero digits and gives "".
	 */
	private String getReturnCode(String message) {
		Pattern pattern = Pattern.compile("\"returncode\":\\d*");
		Matcher m = pattern.matcher(message);
		String returnCode = null;
		while (m.find()) {
			returnCode = m.group();
			int index = returnCode.lastIndexOf(":");
			returnCode = returnCode.substring(index + 1);
		}
		return returnCode;
	}

	/**
	 * The new value applies to the f parameter of later createFullUrl calls; setoSEnum does the
	 * same for os.
	 */
	public void setDataFormatEnum(DataFormatEnum dataFormatEnum) {
		this.dataFormatEnum = dataFormatEnum;
	}

	public void setoSEnum(OSEnum oSEnum) {
		this.oSEnum = oSEnum;
	}

}
