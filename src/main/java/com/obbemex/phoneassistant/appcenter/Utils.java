/*
 * Downloads APK files, reports progress and opens the system package installer. downStore and
 * downapk follow the same steps. They pick a download directory, and if a file named after the
 * URL's last segment is already there they install it at once. Otherwise they stream the URL on a
 * pool thread into a temporary ".kkk" file. Each chunk posts a message to handler2, which turns it
 * into a percentage, forwards it to the caller's Handler as what 5566, and at 100 renames the file
 * to ".apk" and installs it. Static fields carry the context, handler, directory and file names of
 * the latest call between these steps.
 */
package com.obbemex.phoneassistant.appcenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Utils {
    /**
     * Context from the most recent downStore or downapk call; installApk starts the installer with
     * it, so one of those calls must run first.
     */
    private static Context cont;
    /**
     * Percentage last reported by setStoreSDcard.
     */
    static int progress;
    private static String tempSuffix;
    /**
     * File name of the latest download up to its first ".apk"; handler2 builds the final file name
     * from it.
     */
    private static String apkBaseName;
    /**
     * Temporary file of the latest download, which handler2 renames once it reaches 100 percent.
     */
    private static File fileOut;
    private static File apkFile;
    static File fileOutStore;
    static HttpUtils httpUtils = null;

    /**
     * Caller's Handler from the latest downStore or downapk call; it receives what 5566 with
     * "count" (0 to 100, or -1 on failure) and "idis", and also setStoreSDcard's progress
     * messages.
     */
    static Handler handler;
    public static boolean FLAG = true;
    /**
     * Cleared at the start of downStore and downapk, and set again at 100 percent or on failure.
     */
    public static boolean downloadAllowed = true;

    /**
     * Ends with a slash once set, because fileExists and the download code append file names to it
     * directly.
     */
    public static String downloadPath = "";




    public static boolean isConnected(Context context) {
        ConnectivityManager cManager = (ConnectivityManager) context.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cManager.getActiveNetworkInfo();
        // Only an active network that reports itself available counts; with no active network the
        // result is false.
        if (info != null && info.isAvailable()) {
            return true;
        } else {
            return false;
        }
    }

    public static void deleteFile(String file) {
        File realFile = new File(file);
        // A missing file is not an error here, and the result of delete is not returned.
        realFile.delete();
    }



    /**
     * Created with the no-argument constructor, so it binds to the Looper of the thread that first
     * loads Utils and runs handleMessage there; the download threads reach that thread only
     * through these messages.
     */
    private final static Handler handler2 = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {

                    // 1024 is the 0x400 code that downStore and downapk post for each chunk they
                    // write.
                    case 1024:
                        long currentNumber = msg.getData().getLong("currentNumber");
                        long contentLength = msg.getData().getLong("contentLength");
                        String downloadPath = msg.getData().getString("downloadPath");
                        String fileName = msg.getData().getString("fileName");

                        int idis = msg.getData().getInt("ids");
                        // Integer percentage: 512000 of 1024000 bytes gives 50. It reaches 100
                        // only once every byte is read. The senders skip this message while
                        // contentLength is 0 or unknown, which keeps the division defined.
                        long count = currentNumber * 100 / contentLength;

                        Message msg2 = new Message();
                        msg2.what = 5566;
                        Bundle bundle = new Bundle();
                        bundle.putLong("count", count);
                        bundle.putInt("idis", idis);
                        msg2.setData(bundle);
                        handler.sendMessage(msg2);

                        // download finished: rename the temporary file to .apk and install it
                        if (count == 100) {
                            Utils.downloadAllowed = true;

                            // The final name uses the static apkBaseName and renames the static
                            // fileOut, both of which belong to the most recently started download.
                            apkFile = new File(downloadPath + apkBaseName + ".apk");

                            fileOut.renameTo(apkFile);
                            installApk(apkFile);
                        }
                        break;

                }
            }
            super.handleMessage(msg);
        }

        ;
    };
    /**
     * Up to six download runnables run at once; further submissions wait in the queue.
     */
    public static ExecutorService executorService = Executors.newFixedThreadPool(6);

    public static void downStore(final String apkUrl, Context cxt, Handler mHandler) {

        cont = cxt;
        handler = mHandler;
        // handler2 sets this back to true at 100 percent, and downloadFailed does so on failure.
        Utils.downloadAllowed = false;

        try {
            // External storage is used only when it is mounted with more than 10 MB free.
            // Otherwise files go to a fixed app data directory, which chmod 711 makes traversable
            // by other processes such as the installer.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                if (getSDCardEnableSize() > 10) {
                    downloadPath = Environment.getExternalStorageDirectory().getPath() + "/rubbish/";
                } else {
                    File file = new File("/data/data/com.sparrowtools.updata");
                    Runtime.getRuntime().exec("chmod 711 " + file);
                    downloadPath = "/data/data/com.sparrowtools.updata/rubbish/";
                }
            } else {
                File file = new File("/data/data/com.sparrowtools.updata");
                Runtime.getRuntime().exec("chmod 711 " + file);
                downloadPath = "/data/data/com.sparrowtools.updata/rubbish/";
            }
        } catch (IOException ee) {
            ee.printStackTrace();
        }

        // The check uses the URL's last segment as the file name: a URL ending in /game.apk looks
        // for downloadPath + game.apk, the same name a finished download is renamed to.
        if (Utils.isHave(downloadPath, apkUrl)) {
            String path;

            int lastSeparatorIndex = apkUrl.lastIndexOf("/");
            String filename = apkUrl.substring(lastSeparatorIndex + 1);
            path = downloadPath + filename;
            File fileQidong = new File(path);
            Intent i = new Intent(Intent.ACTION_VIEW);
            try {
                // 644 makes the file readable by the installer's process.
                Runtime.getRuntime().exec("chmod 644 " + fileQidong);
            } catch (IOException e) {
                e.printStackTrace();
            }
            i.setDataAndType(Uri.fromFile(fileQidong), "application/vnd.android.package-archive");
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            cont.startActivity(i);

        } else {
            executorService.submit(new Runnable() {

                @SuppressLint("SdCardPath")
                @Override
                public void run() {

                    int lastSeparatorIndex = apkUrl.lastIndexOf("/");
                    final String fileName = apkUrl.substring(lastSeparatorIndex + 1);
                    tempSuffix = ".kkk";
                    // Splitting on ".apk" keeps the text before its first occurrence, so game.apk
                    // gives apkBaseName game and the temporary file game.kkk.
                    String[] nameParts = fileName.split("\\.apk");

                    apkBaseName = null;
                    for (int i = 0; i < nameParts.length; i++) {
                        if (i == 0) {
                            apkBaseName = nameParts[i];
                        }

                    }

                    try {
                        File file = new File(downloadPath);
                        if (!file.exists()) {
                            file.mkdir();
                        }
                        Runtime.getRuntime().exec("chmod 755 " + file);
                        HttpURLConnection con = null;
                        InputStream in = null;
                        RandomAccessFile randomAccessFile = null;
                        try {
                            URL url = new URL(apkUrl);
                            con = (HttpURLConnection) url.openConnection();
                            con.setConnectTimeout(1000);
                            con.setRequestMethod("GET");
                            in = con.getInputStream();

                            long contentLength = con.getContentLength();
                            fileOut = new File(downloadPath + apkBaseName + tempSuffix);

                            if (!fileOut.exists()) {
                                fileOut.createNewFile();
                                Runtime.getRuntime().exec("chmod 644 " + fileOut);
                            }
                            Runtime.getRuntime().exec("chmod 644 " + fileOut.getPath());

                            randomAccessFile = new RandomAccessFile(fileOut, "rwd");
                            // Pre-sizes the file to the reported length; "rwd" mode makes each
                            // write reach storage before the call returns.
                            randomAccessFile.setLength(contentLength);
                            long currentNumber = 0l;
                            byte[] bytes = new byte[1024];
                            int length = 0;
                            // Reads at most 1024 bytes per step and posts one progress message per
                            // chunk, so a 1024000-byte file sends at least 1000 messages.
                            while ((length = in.read(bytes)) != -1) {
                                randomAccessFile.write(bytes, 0, length);
                                currentNumber += length;
                                if (currentNumber > 0 && contentLength > 0) {
                                    Message msg = new Message();
                                    msg.what = 0x400;
                                    Bundle bundle = new Bundle();
                                    bundle.putLong("currentNumber", currentNumber);
                                    bundle.putLong("contentLength", contentLength);
                                    bundle.putString("downloadPath", downloadPath);
                                    bundle.putString("fileName", fileName);
                                    msg.setData(bundle);
                                    handler2.sendMessage(msg);
                                }
                            }
                            in.close();
                            randomAccessFile.close();
                            con.disconnect();

                        } catch (Exception e1) {
                            e1.printStackTrace();
                            downloadFailed(in, randomAccessFile, con);
                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }

            });
        }
    }

    // 下载失败：允许再次下载，通知调用者（count 为 -1），并关闭已打开的流、文件和连接
    private static void downloadFailed(InputStream in, RandomAccessFile randomAccessFile, HttpURLConnection con)
            throws IOException {
        Utils.downloadAllowed = true;
        // getData creates the Bundle on demand, so the count put into it here reaches the handler.
        Message msg2 = new Message();
        msg2.what = 5566;
        msg2.getData().putLong("count", -1);
        handler.sendMessage(msg2);
        if (in != null) {
            in.close();
        }
        if (randomAccessFile != null) {
            randomAccessFile.close();
        }
        if (con != null) {
            con.disconnect();
        }
    }

    /**
     * Downloads to a fixed necessaryAcceleration.apk under downloadPath, replacing any earlier
     * file, with the static httpUtils client. httpUtils must be assigned, and downloadPath and
     * cont set by downStore or downapk, before this runs. Progress reaches handler as a message
     * with what 0 and only "count"; success sets FLAG and installs the file.
     */
    private static void setStoreSDcard(final String apkUrl) {
        File file = new File(downloadPath);
        final String path = downloadPath + "necessaryAcceleration" + ".apk";
        fileOutStore = new File(path);

        if (!file.exists()) {
            file.mkdir();
        }


        try {

            if (!fileOutStore.exists()) {
                fileOutStore.createNewFile();
            } else {
                fileOutStore.delete();
                fileOutStore.createNewFile();
            }
            Runtime.getRuntime().exec("chmod 755 " + file);
            Runtime.getRuntime().exec("chmod 644 " + fileOutStore);
        } catch (IOException e) {
            e.printStackTrace();
        }

        new Thread() {
            public void run() {

                httpUtils.download(apkUrl, path, true, true, new RequestCallBack<File>() {

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        // For example, 300 of 1200 bytes gives 25.
                        progress = (int) (100 * current / total);
                        System.out.println("=====!!!!!!!!=========" + progress);

                        Message msg2 = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putLong("count", progress);
                        msg2.setData(bundle);
                        handler.sendMessage(msg2);
                        super.onLoading(total, current, isUploading);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        Utils.FLAG = true;
                        installApk(fileOutStore);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {

                    }

                });


            }

            ;

        }.start();

    }







    /**
     * Free external space in whole megabytes. The long division runs before the widening to
     * double, so 5120 free blocks of 4096 bytes give 20.0 and any remainder is dropped.
     */
    public static double getSDCardEnableSize() {

        File path = Environment.getExternalStorageDirectory();
        StatFs statfs = new StatFs(path.getPath());
        long blockSize = statfs.getBlockSize();
        long freeBlocks = statfs.getAvailableBlocks();

        return freeBlocks * blockSize / 1024 / 1024;
    }

    static void installApk(File filename) {
        Intent is = new Intent(Intent.ACTION_VIEW);
        is.setDataAndType(Uri.fromFile(filename), "application/vnd.android.package-archive");
        is.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_ACTIVITY_NEW_TASK lets cont be a non-Activity Context; the installer screen then
        // asks the user to confirm.
        cont.startActivity(is);

    }

    /**
     * Runs the same steps as downStore, with the same static state and the same handler2
     * callbacks.
     */
    @SuppressLint("SdCardPath")
    public static void downapk(final String apkUrl, Context cxt, Handler mHandler) {

        cont = cxt;
        handler = mHandler;
        Utils.downloadAllowed = false;

        try {

            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                if (getSDCardEnableSize() > 10) {
                    downloadPath = Environment.getExternalStorageDirectory().getPath() + "/rubbish/";
                } else {
                    File file = new File("/data/data/com.sparrowtools.updata");
                    Runtime.getRuntime().exec("chmod 711 " + file);
                    downloadPath = "/data/data/com.sparrowtools.updata/rubbish/";
                }
            } else {
                File file = new File("/data/data/com.sparrowtools.updata");
                Runtime.getRuntime().exec("chmod 711 " + file);
                downloadPath = "/data/data/com.sparrowtools.updata/rubbish/";
            }
        } catch (IOException ee) {
            ee.printStackTrace();
        }

        if (Utils.isHave(downloadPath, apkUrl)) {
            String path;

            int lastSeparatorIndex = apkUrl.lastIndexOf("/");
            String filename = apkUrl.substring(lastSeparatorIndex + 1);
            path = downloadPath + filename;
            File fileQidong = new File(path);
            Intent i = new Intent(Intent.ACTION_VIEW);
            try {
                Runtime.getRuntime().exec("chmod 644 " + fileQidong);
            } catch (IOException e) {
                e.printStackTrace();
            }
            i.setDataAndType(Uri.fromFile(fileQidong), "application/vnd.android.package-archive");
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            cont.startActivity(i);

        } else {
            executorService.submit(new Runnable() {

                @SuppressLint("SdCardPath")
                @Override
                public void run() {

                    int lastSeparatorIndex = apkUrl.lastIndexOf("/");
                    final String fileName = apkUrl.substring(lastSeparatorIndex + 1);
                    tempSuffix = ".kkk";
                    String[] nameParts = fileName.split("\\.apk");

                    apkBaseName = null;
                    for (int i = 0; i < nameParts.length; i++) {
                        if (i == 0) {
                            apkBaseName = nameParts[i];
                        }

                    }

                    try {
                        File file = new File(downloadPath);
                        if (!file.exists()) {
                            file.mkdir();
                        }
                        Runtime.getRuntime().exec("chmod 755 " + file);
                        HttpURLConnection con = null;
                        InputStream in = null;
                        RandomAccessFile randomAccessFile = null;
                        try {
                            URL url = new URL(apkUrl);
                            con = (HttpURLConnection) url.openConnection();
                            con.setConnectTimeout(1000);
                            con.setRequestMethod("GET");
                            in = con.getInputStream();

                            long contentLength = con.getContentLength();
                            fileOut = new File(downloadPath + apkBaseName + tempSuffix);

                            if (!fileOut.exists()) {
                                fileOut.createNewFile();
                                Runtime.getRuntime().exec("chmod 644 " + fileOut);
                            }
                            Runtime.getRuntime().exec("chmod 644 " + fileOut.getPath());

                            randomAccessFile = new RandomAccessFile(fileOut, "rwd");
                            randomAccessFile.setLength(contentLength);
                            long currentNumber = 0l;
                            byte[] bytes = new byte[1024];
                            int length = 0;
                            while ((length = in.read(bytes)) != -1) {
                                randomAccessFile.write(bytes, 0, length);
                                currentNumber += length;
                                if (currentNumber > 0 && contentLength > 0) {
                                    Message msg = new Message();
                                    msg.what = 0x400;
                                    Bundle bundle = new Bundle();
                                    bundle.putLong("currentNumber", currentNumber);
                                    bundle.putLong("contentLength", contentLength);
                                    bundle.putString("downloadPath", downloadPath);
                                    bundle.putString("fileName", fileName);
                                    msg.setData(bundle);
                                    handler2.sendMessage(msg);
                                }
                            }
                            in.close();
                            randomAccessFile.close();
                            con.disconnect();

                        } catch (Exception e1) {
                            e1.printStackTrace();
                            downloadFailed(in, randomAccessFile, con);
                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }

            });
        }
    }

    public static boolean isHave(String path, String name) {
        // Keeps the text after the last slash and trims it, so a URL ending in /game.apk yields
        // game.apk; a string with no slash is used whole.
        name = name.substring(name.lastIndexOf("/") + 1).trim();
        return Utils.fileExists(path, name);
    }

    public static boolean fileExists(String dir, String fileName) {
        // dir and fileName are joined without a separator, so dir must end with a slash; the chmod
        // 644 runs whether or not the file exists.
        File fileQidong = new File(dir + fileName);
        try {
            Runtime.getRuntime().exec("chmod 644 " + fileQidong);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (fileQidong.exists()) {
            return true;
        } else {
            Log.v("44444444", "4444444444===" + dir + fileName);
        }

        return false;
    }




}
