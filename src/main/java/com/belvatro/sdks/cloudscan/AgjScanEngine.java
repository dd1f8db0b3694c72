/*
 * Checks user-installed apps or APK files against a cloud scan server and reports a risk level for
 * each one through a listener. Callers get the shared engine from getInstance, and StartCheckApps
 * runs requestToCloudCheck on a new thread. readyData turns each input into an AppItem keyed by a
 * sequential index, and loadApkInfo fills it from the native scanApk. SendToCloudAndParseResult
 * packs all items into one signed form POST and maps the JSON reply back to ResultItem objects.
 * The listener is called on that worker thread, either with RET_OK and the results or with an
 * error code and null.
 */
package com.belvatro.sdks.cloudscan;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.util.SparseArray;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.InflaterInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class AgjScanEngine {

	private static final String TAG = "AGJ_CLOUDOPEN";
	
	/**
	 * These codes reach callers as retCode in onScanOver; RET_NETWORK_ERROR is reported whenever
	 * an exception escapes the request or the reply parsing.
	 */
	public final static int RET_OK = 0;
	public final static int RET_BAD_ARGS = 1;
	public static int RET_NETWORK_ERROR = 2;
	
	/**
	 * These modes select how readyData reads the input strings: as installed package names or as
	 * APK file paths.
	 */
	private static final int PNAME_MODE = 1;
	private static final int APATH_MODE = 2;
	
	/**
	 * These are the levels reported in ResultItem.level. A missing server level defaults to UNKNOW
	 * (-1), which the normalisation below leaves unchanged.
	 */
	public final static int TROJAN_LEVEL_UNKNOW=-1;
	public final static int TROJAN_LEVEL_DANGER=1;
	public final static int TROJAN_LEVEL_SAFE=0;
	public final static int TROJAN_LEVEL_TROJAN=2;
	
	// Raw level values as returned by the server
	private static final int TROJAN_LEVEL_DANGER_ORIGINAL = -10;
	/**
	 * Normalisation maps raw values at or below -10 to DANGER and values of 1 or more to TROJAN;
	 * values from -9 to 0 pass through, so 0 stays SAFE and -3 stays -3.
	 */
	private static final int TROJAN_LEVEL_TROJAN_ORIGINAL = 1;
	
	/**
	 * getInstance sets these credentials; APP_UID is sent as the sc field, and both are fed into
	 * the request signature.
	 */
	String APP_UID = "YOUR_APP_UID";
	String APP_KEY = "YOUR_APP_KEY";
	
	/**
	 * The context is used only when the engine is first created; later calls keep that engine but
	 * overwrite both credentials, so the latest values apply to every following request.
	 */
	public static AgjScanEngine getInstance(Context context,String APP_UID,String APP_KEY){
		if(mInstance==null){
			mInstance = new AgjScanEngine(context);
		}
		mInstance.APP_KEY = APP_KEY;
		mInstance.APP_UID = APP_UID;
		return mInstance;
	}
	
	/**
	 * Returns immediately; results arrive through the listener, and a null array produces
	 * RET_BAD_ARGS.
	 */
	public void StartCheckApps(final String[] pNames,final AgjScanListener listener){
		Thread thread=new Thread(){
			@Override
			public void run() {
				requestToCloudCheck(PNAME_MODE, pNames, listener);
			}
			
		};
		thread.start();
	}
	
	
	public void StartCheckApps(final AgjScanListener listener){
		Thread thread=new Thread(){
			@Override
			public void run() {
				// Flags 0 lists all installed apps; any entry with FLAG_SYSTEM set is dropped, so
				// only user-installed packages are scanned.
				List<ApplicationInfo> applications=mContext.getPackageManager().getInstalledApplications(0);
				ArrayList<String> apps=new ArrayList<String>();
				for (ApplicationInfo applicationInfo : applications) {
					if((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM)<=0){
						apps.add(applicationInfo.packageName);
					}
				}
				
				requestToCloudCheck(PNAME_MODE, apps.toArray(new String[apps.size()]), listener);
			}
			
		};
		thread.start();
	}
	
	
	/**
	 * Keeping the application context stops the long-lived singleton from holding a caller's
	 * Activity.
	 */
	private AgjScanEngine(Context context){
		this.mContext = context.getApplicationContext();
	}
	
	/**
	 * Besides notifying the listener, this returns the result map, or null when appData is null.
	 * An empty array still sends a request with an empty apks payload.
	 */
	Map<String, ResultItem> requestToCloudCheck(int mode,String appData[],AgjScanListener listener){
		Map<String, ResultItem> retMap = null;
		if(appData==null){
			if(listener!=null){
				listener.onScanOver(RET_BAD_ARGS, null);
			}
		}else{
			// readyData assigns dense indexes to this map, and the server echoes them back as
			// index so each reply entry can find its AppItem.
			SparseArray<AppItem> appsMap = new SparseArray<AgjScanEngine.AppItem>();
			readyData(mode,appData,appsMap);
			retMap = SendToCloudAndParseResult(appsMap, listener);
		}
		return retMap;
	}
	
	/**
	 * Only a four-element result from scanApk fills signnumber, dex, mnft and mnfts, in that
	 * order; otherwise they keep their empty defaults. size is read from item.apkpath, so apkpath
	 * must be set before this call.
	 */
	private void loadApkInfo(String apk_path, AppItem item) {
		String infos[] = scanApk(apk_path, mContext.getApplicationInfo().packageName);
		if(infos!=null && infos.length==4){
			item.signnumber = infos[0].trim();
			item.setDex(infos[1].trim());
			item.setMnft(infos[2].trim());
			item.setMnfts(infos[3].trim());
		}
			
		File file = new File(item.apkpath);
		item.size = file.length();
	}
	
	
	/**
	 * This parses an APK without installing it. For an unreadable file getPackageArchiveInfo
	 * yields null, the field access throws, the exception is caught and null is returned, which
	 * readyData logs as broken or missing.
	 */
	private static PackageInfo getApkInfo(String apkPath, Context context){
		
		PackageManager pm = context.getPackageManager();
		PackageInfo pkgInfo=null;
		try {
			pkgInfo=pm.getPackageArchiveInfo(apkPath, 0);
			pkgInfo.applicationInfo.sourceDir=apkPath;
			pkgInfo.applicationInfo.publicSourceDir=apkPath;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pkgInfo;
	}
	
	/**
	 * Resolved inputs take the next index k, so skipped inputs leave no gaps: inputs [a, missing,
	 * c] give 0→a and 1→c. key is the path in path mode and the package name in name mode.
	 */
	private void readyData(int mode,String appData[],SparseArray<AppItem> appsMap){
		if(mode==APATH_MODE){
			int k = 0;
			for(int i = 0; i < appData.length; i++) {
				String key = appData[i];
				PackageInfo pkginfo = getApkInfo(appData[i],mContext);
				if(pkginfo==null){
					Log.w(TAG, "the apk package is breaked or is not exists by path:"+appData[i]);
				}else{
					AppItem item = new AppItem(key,pkginfo);
					item.apkpath = appData[i];
					loadApkInfo(appData[i],item);
					
					if(item != null) {
						appsMap.put(k, item);
						k++;
					}
				}
				
			}
		}else if(mode==PNAME_MODE){
			int k = 0;
			for(int i = 0; i < appData.length; i++) {
				String key = appData[i];
				AppItem item = new AppItem(key,mContext.getPackageManager());
				// The AppItem constructor leaves apkpath empty when the package isn't installed,
				// and that empty value is the signal checked here.
				if(item.apkpath.equals("")){
					Log.w(TAG, "can't find this apk by pname:"+appData[i]);
				}else{
					loadApkInfo(item.apkpath, item);
					if(item != null) {
						appsMap.put(k, item);
						k++;
					}
				}
			}
		}
	}
	
	private Map<String, ResultItem> SendToCloudAndParseResult(SparseArray<AppItem> appsMap,AgjScanListener listener){
		
		// Each app becomes one record of twelve comma-separated fields ending in ';': index,
		// package, version code, signnumber, dex, mnft, mnfts, four empty fields, then size. For
		// example, index 0 of com.x at version 3 gives "0,com.x,3,s,d,m,ms,,,,,1234;".
		StringBuffer buffer = new StringBuffer();
		buffer.append("");
		for(int i = 0; i < appsMap.size(); i++) {
			int k = appsMap.keyAt(i);
			AppItem item = appsMap.get(k);
			
			buffer.append(k + "");
			buffer.append(",");

			buffer.append(item.pname);
			buffer.append(",");

			buffer.append(item.vcode);
			buffer.append(",");

			buffer.append(item.signnumber);
			buffer.append(",");

			buffer.append(item.dex);//dex
			buffer.append(",");

			buffer.append(item.mnft);
			buffer.append(",");

			buffer.append(item.mnfts);
			buffer.append(",");

			buffer.append("");
			buffer.append(",");

			buffer.append("");
			buffer.append(",");

			buffer.append("");
			buffer.append(",");

			buffer.append("");
			buffer.append(",");

			buffer.append(item.size);
			buffer.append(";");

		}
		
		// Ampersands become spaces before encoding. If compression or encoding throws, apks stays
		// as raw text and xzip stays "0" to mark the payload as uncompressed.
		String apks = buffer.toString().replaceAll("&", " ");
		String xzip = "0";
		try {
			apks = Base64.encodeToString(XGz.compress(apks), Base64.NO_PADDING | Base64.NO_WRAP);
			xzip = "1";
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		Map<String, ResultItem> retMap=new HashMap<String, ResultItem>();
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("a", "xcloud"));
			params.add(new BasicNameValuePair("sc", APP_UID));
			params.add(new BasicNameValuePair("xzip", xzip));
			params.add(new BasicNameValuePair("apks", apks));
			// The signature is the uppercased MD5 string of the final apks value followed by UID
			// and key, so it must be computed after the compression step.
			params.add(new BasicNameValuePair("sign", Md5Utils
					.MD5Str(apks + APP_UID + APP_KEY).toUpperCase()));
			// The device identifier leaves the device only as a hash.
			params.add(new BasicNameValuePair("user", Md5Utils
					.MD5Str(getDeviceId())));

			HttpPost httpPost= new HttpPost(CLOUD_SCAN_SERVER);
			httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpResponse httpResponse = httpclient.execute(httpPost);
			// The body is inflated before the status code is read, so a failure to inflate goes to
			// the outer handler as RET_NETWORK_ERROR.
			String strResult = gzip_uncompress(EntityUtils.toByteArray(httpResponse.getEntity()));
			int responseCode=httpResponse.getStatusLine().getStatusCode();
			
			if(responseCode == HttpStatus.SC_OK){
				try {
					// A JSON object containing error_code counts as a rejected request. A JSON
					// array makes this constructor throw; that is caught here, and parsing
					// continues as an array.
					JSONObject errorObject = new JSONObject(strResult);
					if(errorObject.has("error_code")){
						int errorCode=errorObject.getInt("error_code");
						Log.e(TAG, " send error params error_code="+errorCode);
						if(listener!=null){
							listener.onScanOver(RET_BAD_ARGS, null);
						}
						return null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				JSONArray jsonArray = new JSONArray(strResult);
				
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject json = jsonArray.getJSONObject(i);
					
					String index=null;
					int level=TROJAN_LEVEL_UNKNOW;
					String des=null;
					if(json.has("index")){
						index=json.getString("index");
					}
					// level arrives as a string; a non-numeric value throws and aborts the whole
					// reply with RET_NETWORK_ERROR.
					if(json.has("level")) level=Integer.parseInt(json.getString("level"));
					if(json.has("des")) des=json.getString("des");
					
					if(index!=null){
						// Indexes that match no sent item are ignored. Because retMap is keyed by
						// item.key, a duplicate index or a duplicate input overwrites the earlier
						// entry.
						AppItem item=appsMap.get(Integer.parseInt(index));
						if(item!=null){
							ResultItem result=new ResultItem();
							result.pkgName=item.key;
							if(level<=TROJAN_LEVEL_DANGER_ORIGINAL){
								level=TROJAN_LEVEL_DANGER;
							}else if(level>=TROJAN_LEVEL_TROJAN_ORIGINAL){
								level=TROJAN_LEVEL_TROJAN;
							}
							result.level=level;
							if(des!=null) result.des=des;
							retMap.put(item.key, result);
						}
					}
				}
				// Results reach the listener in HashMap order rather than input order, and apps
				// the server didn't mention are absent.
				appsMap.clear();
				if(listener!=null){
					listener.onScanOver(RET_OK, retMap.values().toArray(new ResultItem[retMap.values().size()]));
				}
			}else {
				Log.e(TAG, "responseCode!=200: server return responseCode=="+responseCode);
				if(listener!=null){
					listener.onScanOver(RET_BAD_ARGS, null);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "SendToCloudAndParseResult error :"+e.getMessage());
			e.printStackTrace();
			if(listener!=null){
				listener.onScanOver(RET_NETWORK_ERROR, null);
			}
		}
		
		return retMap;
	}
	
	
	/**
	 * This prefers the telephony device ID and falls back to ANDROID_ID when that ID is null or
	 * empty or its lookup throws. The fallback is repeated after the try so it still runs after an
	 * exception, and the method returns an empty string rather than null.
	 */
	private String getDeviceId() {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
			if (imei == null || imei.length() <= 0) {
				imei = Settings.Secure.getString(
						mContext.getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (imei == null || imei.length() <= 0) {
			imei = Settings.Secure.getString(mContext.getContentResolver(),
					android.provider.Settings.Secure.ANDROID_ID);
		}
		if (imei == null)
			imei = "";

		// Only the length is logged, so the identifier itself never appears in the log.
		Log.i(TAG, "getDeviceId ****** imei resolved, length==" + imei.length());
		return imei;
	}
	
	/**
	 * This is true only for the two normalised levels that indicate risk, DANGER and TROJAN.
	 */
	private boolean isDanger(int level){
		if(level==TROJAN_LEVEL_DANGER||level==TROJAN_LEVEL_TROJAN){
			return true;
		}
		return false;
	}
	
	
	/**
	 * InflaterInputStream expects a zlib-format stream. A zero byte is appended after the input,
	 * the stream is read byte by byte until end of stream, and the output is decoded with the
	 * platform default charset.
	 */
	private static String gzip_uncompress(byte[] zbytes) throws IOException {  
	     byte[] zhex = new byte[zbytes.length + 1];  
	     System.arraycopy(zbytes, 0, zhex, 0,zbytes.length);  
	     zhex[zbytes.length] = (byte) 0;  
	     ByteArrayInputStream bin = new ByteArrayInputStream(zhex);  
	     InflaterInputStream in = new InflaterInputStream(bin);  
	  
	     ByteArrayOutputStream bout = new ByteArrayOutputStream(512);  
	     while (true){  
	         int b = in.read();  
	         if (b == -1){  
	             break;  
	         }  
	         bout.write(b);  
	     }  
	     bout.close();  
	     return bout.toString();  
	}  
	
	/**
	 * pkgName holds the input key (a package name, or an APK path in path mode). level is a
	 * normalised value or a passed-through raw value, and des is null unless the server sent one.
	 */
	public static class ResultItem{
		public String pkgName;
		public int level;
		public String des;
	}
	
	public interface AgjScanListener{
		/**
		 * cloud_scan over call back
		 * @param retCode	:RET_XX
		 * @param results	:all item's result
		 */
		public void onScanOver(int retCode,ResultItem results[]); 
	}
	
	private Context mContext;
	public static final String CLOUD_SCAN_SERVER = "http://cloudscan.example/xcloud/agc/agccloud.php";
	

	private static AgjScanEngine mInstance;
	static {
		// Because the library loads in the static initializer, a missing native library fails
		// class initialisation before any engine can be created.
		System.loadLibrary("agjopenengine");
	}
	
	static native String [] scanApk(String apkPath, String pkgName);
	
	/**
	 * The string fields default to empty, so unset values serialise as empty fields instead of
	 * "null".
	 */
	private static class AppItem {
		
		String key = "";
		String pname;
		int vcode;
		String signnumber = "";
		String dex = "";
		String mnft = "";
		String apkpath = "";
		String mnfts = "";
		long size;
		
		public AppItem(String key,PackageInfo pkginfo){
			this.key=key;
			pname = pkginfo.packageName;
			vcode = pkginfo.versionCode;
		}
		
		/**
		 * If the package isn't installed, the lookup throws and is caught; apkpath then stays
		 * empty and vcode stays 0, and readyData skips the item.
		 */
		public AppItem(String packageName,PackageManager pm){
			this.pname = packageName;
			this.key=packageName;
			try {
				ApplicationInfo applicationInfo = pm.getApplicationInfo(pname, 0);
				apkpath = applicationInfo.sourceDir;
				PackageInfo packageInfo = pm.getPackageInfo(pname, 0);
				vcode = packageInfo.versionCode;
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
		public void setDex(String dex) {
			if (dex != null) {
				this.dex = replacePlusChar(dex);
			}
		}

		public void setMnft(String mnft) {
			if (mnft != null) {
				this.mnft = replacePlusChar(mnft);
			}
		}

		public void setMnfts(String mnfts) {
			if (mnfts != null) {
				this.mnfts = replacePlusChar(mnfts);
			}
		}

		/**
		 * A '+' in a native string is replaced with %2B, so "a+b" becomes "a%2Bb" before it is
		 * joined into the payload.
		 */
		private String replacePlusChar(String src) {
			if (src.contains("+")) {
				src = src.replace("+", "%2B");
			}
			return src;

		}
	}

}
