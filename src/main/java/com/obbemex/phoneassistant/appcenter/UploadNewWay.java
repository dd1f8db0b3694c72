/*
 * Keeps a shared map of ApkInfor records keyed by an integer id and reports downloads to a remote
 * endpoint. getinstance creates the single instance on its first call and returns it afterwards.
 * UpLoadAllData combines an ApkInfor with the device model and the manifest meta-data value
 * "channelkey" into a JSON string. It posts that string as form field "data" from a new thread,
 * creating one HttpUtils client that later uploads reuse.
 */
package com.obbemex.phoneassistant.appcenter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;

public class UploadNewWay {
    private final String UPLOADADDRESS = "http://api.service.example/pandoraweb-openapi/androidData/saveTvDown2015New.do";
    private static UploadNewWay newWay;
    public HttpUtils fh = null;
    /**
     * Public and initialised here, so the null checks below only matter if a caller replaces it
     * with null; putting an existing id replaces the earlier record.
     */
    public HashMap<Integer, ApkInfor> hashMap = new HashMap<Integer, ApkInfor>();

    private UploadNewWay() {
    }

    public static UploadNewWay getinstance() {
        if (newWay == null) {
            newWay = new UploadNewWay();
        }
        return newWay;
    }

    public void addUpdateData(ApkInfor apkInfor, Integer idis) {
        if (hashMap != null) {
            hashMap.put(idis, apkInfor);
        }
    }

    /**
     * Returns null both for an unknown id and when the map is null.
     */
    public ApkInfor getupdatedata(Integer idis) {
        ApkInfor apkInfor = null;
        if (hashMap != null) {
            apkInfor = hashMap.get(idis);
        }
        return apkInfor;
    }

    public void clearUpdateData() {
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Reads application-level meta-data from the manifest. A missing key returns null, and so does
     * any exception, including the one thrown when the manifest declares no meta-data and
     * ai.metaData is null.
     */
    public String getMetaData(Context context, String key) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = ai.metaData.get(key);
            if (value != null) {
                return value.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns Build.MODEL, read through an instance although the field is static.
     */
    public String getDeviceName() {
        Build mBuild = new Build();
        String model = mBuild.MODEL;
        return model;
    }







    /**
     * Builds the JSON by hand with seven string-valued fields in a fixed order. Each value goes
     * through string concatenation, so a null becomes the text null; a missing channelkey, for
     * example, yields "channel_type":"null".
     */
    private String joinJsonMsg(ApkInfor apkInfor, Context context) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("{");
        buffer.append("\"" + "apkId" + "\"");
        buffer.append(":");
        buffer.append("\"" + apkInfor.getApkID() + "\"" + ",");

        buffer.append("\"" + "apkName" + "\"");
        buffer.append(":");
        buffer.append("\"" + apkInfor.getApkname() + "\"" + ",");

        buffer.append("\"" + "apkVersion" + "\"");
        buffer.append(":");
        buffer.append("\"" + apkInfor.getVersion() + "\"" + ",");

        buffer.append("\"" + "unit_type" + "\"");
        buffer.append(":");
        buffer.append("\"" + getDeviceName() + "\"" + ",");

        buffer.append("\"" + "channel_type" + "\"");
        buffer.append(":");
        buffer.append("\"" + getMetaData(context, "channelkey") + "\"" + ",");

        buffer.append("\"" + "devId" + "\"");
        buffer.append(":");
        buffer.append("\"" + apkInfor.getDevID() + "\"" + ",");

        buffer.append("\"" + "moduleType" + "\"");
        buffer.append(":");
        buffer.append("\"" + apkInfor.getModuleType() + "\"");




        buffer.append("}");
        return buffer.toString();
    }

    public void UpLoadAllData(ApkInfor apkInfor, Context context) {

        // The JSON is built on the calling thread before the worker starts, so the worker only
        // sends an already fixed string.
        final String getParams = joinJsonMsg(apkInfor, context);
        System.out.println("aaa:" + getParams);
        final RequestParams params = new RequestParams();
        params.addBodyParameter("data", getParams);


        new Thread(new Runnable() {
            @Override
            public void run() {

                if (fh == null) {
                    fh = new HttpUtils();
                }
                // The callbacks print the response on success and do nothing on failure, so the
                // caller learns nothing about the upload result.
                fh.send(HttpRequest.HttpMethod.POST, UPLOADADDRESS, params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        System.out.println("\ufffd\ufffd\ufffd\ufffd\u05b5:" + responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {

                    }
                });
            }
        }).start();

    }
}
