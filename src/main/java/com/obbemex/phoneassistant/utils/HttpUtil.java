/*
 * Provides thin wrappers over one shared Apache DefaultHttpClient for GET and form-encoded or
 * multipart POST requests. Results come back as a stream, a string or a check for a body of
 * exactly "true". The client is created only inside getInstance, so getInstance must run once
 * before any static request method, which otherwise calls execute on a null client. All request
 * methods share that single client.
 */
package com.obbemex.phoneassistant.utils;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpUtil {

    private static final String METHOD_GET = "GET";
    private static final String METHOD_POST = "POST";
    private static final String Tag = "HttpUtil";

    private static List<Map<String, String>> list = new ArrayList<Map<String, String>>();
    private static HttpClient client;
    private static HttpUtil instance;
    private static String result;

    private HttpUtil() {
    }

    /**
     * Creates the instance and the client together on the first call; later calls return the same
     * instance and leave client unchanged.
     */
    public static HttpUtil getInstance() {
        if (instance == null) {
            instance = new HttpUtil();
            client = new DefaultHttpClient();
        }
        return instance;
    }

    /**
     * The caller owns the returned stream and should read it to the end or close it before the
     * next request on the shared client.
     */
    public static InputStream getRespStream(String url) throws IOException {
        HttpResponse resp = sendGetReq(url);
        HttpEntity entity = resp.getEntity();
        return entity.getContent();
    }

    public static InputStream getRespStream(String method, String url,
            List<NameValuePair> parmas) throws IOException {
        HttpResponse resp = null;
        // Case-insensitive, as in getRespString: "POST" and "post" both send POST. Any other
        // value, including null, sends a GET and drops parmas.
        if (method != null && method.toLowerCase().equals(METHOD_POST.toLowerCase())) {
            resp = sendPostReq(url, parmas);
        }
        // resp is still null only when the method is not POST, so this falls back to a GET.
        if (resp == null) {
            resp = sendGetReq(url);
        }
        HttpEntity entity = resp.getEntity();
        return entity.getContent();
    }

    public static String getRespString(String url) throws IOException {
        HttpResponse resp = sendGetReq(url);
        HttpEntity entity = resp.getEntity();
        // GBK is only the default: a charset declared in the response's Content-Type takes
        // precedence.
        return EntityUtils.toString(entity, "gbk");
    }

    public static String getRespString(String method, String url,
            List<NameValuePair> parmas) throws IOException {
        HttpResponse resp = null;
        if (method != null && method.toLowerCase().equals(METHOD_POST.toLowerCase())) {
            resp = sendPostReq(url, parmas);
        }
        if (resp == null) {
            resp = sendGetReq(url);
        }
        HttpEntity entity = resp.getEntity();
        // With no default given, a response that declares no charset is decoded as ISO-8859-1,
        // unlike the GBK default of the one-argument overload.
        return EntityUtils.toString(entity);
    }

    public static HttpResponse sendGetReq(String url)
            throws ClientProtocolException, IOException {
        HttpGet get = new HttpGet(url);
        return client.execute(get);
    }

    public static HttpResponse sendPostReq(String url, List<NameValuePair> parmas)
            throws UnsupportedEncodingException, ClientProtocolException, IOException {
        HttpPost post = new HttpPost(url);
        // Null or empty parmas send a POST with no body; otherwise they go form-urlencoded.
        if (parmas != null && parmas.size() > 0) {
            post.setEntity(new UrlEncodedFormEntity(parmas));
        }
        return client.execute(post);
    }

    /**
     * 向url发送GET请求，忽略返回内容
     *
     * @param url 请求地址
     * @throws IOException
     */
    public static void upload(String url)
            throws IOException {
        HttpGet get = new HttpGet(url);
        HttpResponse resp = client.execute(get);
        HttpEntity entity = resp.getEntity();
        // The body is read and discarded so the entity is fully consumed, which frees the shared
        // client's connection for its next request.
        EntityUtils.toString(entity);
    }

    public static boolean uploadFiles(String url) throws IOException {
        HttpGet get = new HttpGet(url);
        HttpResponse resp = client.execute(get);
        HttpEntity entity = resp.getEntity();
        String respStr = EntityUtils.toString(entity);
        Log.i(Tag, "respStr:" + respStr);
        // Exact match: a body of "true\n" or " true" gives false.
        return "true".equals(respStr);
    }

    public static boolean uploadFiles(String url, Map<String, Object> params) throws IOException {
        HttpPost post = new HttpPost(url);
        if (params != null && params.size() > 0) {
            MultipartEntity entity = new MultipartEntity();
            Set<String> paramsKey = params.keySet();
            Iterator<String> it = paramsKey.iterator();
            while (it.hasNext()) {
                String key = it.next();
                Object value = params.get(key);
                // File values become file parts named by their key; values that are neither File
                // nor String are skipped.
                if (value instanceof File) {
                    FileBody fb = new FileBody((File) value);
                    entity.addPart(key, fb);
                } else if (value instanceof String) {
                    // Each String value is added under the part name "fileName" whatever its key,
                    // so two String entries produce two parts with that same name.
                    StringBody filename = new StringBody((String) value);
                    entity.addPart("fileName", filename);
                }

            }
            post.setEntity(entity);
        }
        // Null or empty params send the POST with no entity; as above, only a body of exactly
        // "true" counts as success.
        HttpResponse resp = client.execute(post);
        HttpEntity respEntity = resp.getEntity();
        String respStr = EntityUtils.toString(respEntity);
        return "true".equals(respStr);
    }
}
