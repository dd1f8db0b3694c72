/*
 * Holds helpers that reach hidden or root-only package operations. getAppSize asks PackageManager
 * through reflection for a package's size, with results going to the caller's observer rather than
 * a return value. moveApp copies a jar from assets into the app's data directory. It then has su
 * start app_process with that jar on CLASSPATH to run AppMgr with a movePackage command, and
 * judges success from the printed output. appProcessCmd builds the shell lines for that run and
 * hands them to RuntimeUtil.execGetResult.
 */
package com.obbemex.phoneassistant.utils;

import android.content.Context;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;

public final class HackUtil {
    private HackUtil() {
    }

    private static String formatExportPath(String name) {
        // Copies this process's current value of the variable into an export line, so the
        // app_process started under su sees the same value.
        return "export " + name + "=" + System.getenv(name);
    }

    private static String formatExportJarPath(String name, String jarPath) {
        return "export " + name + "=" + jarPath;
    }

    private static String appProcessCmd(final String jarPath, final String className, String cmd, Context context) throws IOException, InterruptedException {
        // getCommandPath returns the directory holding app_process, such as "/system/bin/", and
        // that directory becomes app_process's first argument below.
        String appProcess = RuntimeUtil.getCommandPath("app_process");
        Log.i("app_process_path", "----------------" + appProcess);
        // execGetResult starts the first element and writes the rest to its input as lines. With
        // className "x.AppMgr" and cmd " movePackage com.a 1\n", the last line reads "exec
        // app_process /system/bin/ x.AppMgr movePackage com.a 1".
        String[] commands = {"su", formatExportPath("LD_LIBRARY_PATH"),
                formatExportJarPath("CLASSPATH", jarPath),
                "exec app_process " + appProcess + " " + className + cmd};
        return RuntimeUtil.execGetResult(commands);
    }

    /**
     * 获取应用大小信息
     */
    public static void getAppSize(Context context, String packageName,
            IPackageStatsObserver.Stub observer) {
        PackageManager pManager = context.getPackageManager();

        try {
            // Looked up by reflection. Any lookup or invocation failure is only printed, and
            // nothing then reaches the observer from this call.
            Method getAppSizeMethod = pManager.getClass().getMethod("getPackageSizeInfo",
                    String.class, IPackageStatsObserver.class);
            getAppSizeMethod.invoke(pManager, packageName, observer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static boolean moveApp(Context context, String pkg, String jarName, int option) {
        InputStream input;
        OutputStream output;
        BufferedInputStream bufInputStream = null;
        BufferedOutputStream bufOutputStream = null;
        boolean moved = false;

        try {
            /**将jar包拷贝到手机 */
            String dataDir = context.getFilesDir().getParent();
            String path = dataDir + "/" + jarName;
            File targetFile = new File(path);
            AssetManager asset = context.getAssets();
            input = asset.open(jarName);
            boolean exists = targetFile.exists();
            // The jar is rewritten when missing or when its length differs from available() on the
            // asset stream; a file of the same size is kept as is.
            if (!exists || targetFile.length() != input.available()) {
                bufInputStream = new BufferedInputStream(input);
                output = new FileOutputStream(targetFile);
                bufOutputStream = new BufferedOutputStream(output);

                byte b[] = new byte[5120];
                int c;

                while ((c = bufInputStream.read(b)) != -1) {
                    bufOutputStream.write(b, 0, c);
                }
                bufOutputStream.flush();
            }

            /**将jar包拷贝到手机 end*/

            /**获取返回结果，获取成功或失败 */
            String cmd = " movePackage " + pkg + " " + option + "\n";
            // cmd begins with a space so it joins the class name cleanly and ends with a newline
            // to finish the shell line. print_result is only standard output, or null when nothing
            // was printed.
            String print_result = HackUtil.appProcessCmd(path, AppMgr.class.getName(), cmd, context);
            Log.i("print_result:", "----------------------->" + print_result);
            // Success means some output was printed and none of it contains "fail"; no output at
            // all counts as failure.
            moved = print_result != null && !print_result.contains("fail");
            /**获取返回结果，获取成功或失败*/
            Log.i("moved result:", "----------------------->" + moved);
            Log.i("print_result.contains(AppMgr.RETURN_CODE_FAILED):", "----------------------->" + !print_result.contains("fail"));
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("moved result:", "---------------------->fail");
        } finally {
            try {
                if (bufInputStream != null) {
                    bufInputStream.close();
                }
                if (bufOutputStream != null) {
                    bufOutputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return moved;
    }

}
