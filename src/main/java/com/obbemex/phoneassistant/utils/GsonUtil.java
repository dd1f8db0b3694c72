/*
 * Wraps one shared Gson instance to turn JSON text into objects, maps or lists, logging a fixed
 * message and returning null when parsing fails.
 */
package com.obbemex.phoneassistant.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * Json工具類
 */
public class GsonUtil {
    // 日志标示
    private static String TAG = GsonUtil.class.getSimpleName();

    private static Gson gson = new GsonBuilder()
            .excludeFieldsWithoutExposeAnnotation()
            .create();

    /**
     * 从data中解析json
     *
     * @param jsonStr
     *            json格式的字符串
     * @param cls
     *            实体类
     * @return 解析失败时返回null
     */
    public static Object json2Object(String jsonStr, Class<?> cls) {
        Object gsonObj = null;
        try {
            // Only JsonSyntaxException is caught here, so other runtime exceptions from Gson reach
            // the caller. The caller must cast the result to cls.
            gsonObj = gson.fromJson(jsonStr, cls);
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "------json " + " is " + "  wrong----------");
        }
        return gsonObj;
    }

    /**
     * json string to map
     *
     * @param jsonStr
     *            json格式的字符串
     */
    public static Map<?, ?> jsonToMap(String jsonStr) {
        Map<?, ?> gsonObj = null;
        try {
            Type type = new TypeToken<Map<?, ?>>() {
            }.getType();
            // Unlike json2Object and json2List, this catches every Exception, so any parse failure
            // returns null.
            gsonObj = gson.fromJson(jsonStr, type);
        } catch (Exception e) {
            Log.e(TAG, "------json " + " is " + "  wrong----------");
        }

        return gsonObj;
    }

    /**
     * json string to map
     */
    public static Map<?, ?> jsonToMap(String jsonStr, Type type) {
        Map<?, ?> gsonObj = null;
        try {
            // The caller picks key and value types through type, for example a TypeToken of
            // Map<String, Integer>. type must describe a Map or the assignment fails.
            gsonObj = gson.fromJson(jsonStr, type);
        } catch (Exception e) {
            Log.e(TAG, "------json " + " is " + "  wrong----------");

        }

        return gsonObj;
    }

    /**
     * json string to list
     */
    public static List<?> json2List(String jsonStr, Type type) {
        List<?> gsonObj = null;
        try {
            // type should be a List type built from a TypeToken; as in json2Object, only syntax
            // errors are caught.
            gsonObj = gson.fromJson(jsonStr, type);
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "------json " + " is " + "  wrong----------");
        }

        return gsonObj;
    }
}
