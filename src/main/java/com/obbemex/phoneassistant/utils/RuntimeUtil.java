/*
 * Runs external commands through Runtime.exec. The first element of a command array is started as
 * a program, and every later element is written to its standard input as a line, followed by
 * "exit". execGetResult builds on execGetProcess, collects standard output and destroys the
 * process afterwards. getCommandPath finds the directory holding a named command, searching system
 * bin folders before PATH.
 */
package com.obbemex.phoneassistant.utils;

import android.text.TextUtils;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public final class RuntimeUtil {
    private RuntimeUtil() {
    }

    public static Process execGetProcess(String cmd, boolean waitFor) throws IOException, InterruptedException {
        // A lone command still gets "exit\n" written to its input after it starts.
        return execGetProcess(new String[]{cmd}, waitFor);
    }

    public static Process execGetProcess(String[] cmds, boolean waitFor) throws IOException, InterruptedException {
        Process process = null;
        DataOutputStream os = null;

        try {
            // Runtime.exec(String) splits on whitespace, so cmds[0] may carry arguments. For
            // {"su", "ls"} this starts su, then writes "ls\n" and "exit\n".
            process = Runtime.getRuntime().exec(cmds[0]);
            os = new DataOutputStream(process.getOutputStream());
            if (cmds.length > 1) {
                for (int i = 1; i < cmds.length; i++) {
                    os.writeBytes(cmds[i] + "\n");
                    os.flush();
                }
            }
            os.writeBytes("exit\n");
            os.flush();

            if (waitFor)
                process.waitFor();
        } finally {
            // Closing input in finally gives the program end-of-file even when a write fails. With
            // waitFor false, the process is returned still running.
            if (os != null)
                os.close();
        }

        return process;
    }

    public static String execGetResult(String cmd) throws IOException, InterruptedException {
        return execGetResult(new String[]{cmd});
    }

    /**
     * Only stdout is returned; stderr is read and dropped.
     */
    public static String execGetResult(String[] cmds) throws IOException, InterruptedException {
        InputStream is = null;
        Process process = null;
        String result = null;
        for (String cmd : cmds) {
            Log.i("commands", "--------------" + cmd);
        }
        try {
            process = execGetProcess(cmds, false);

            is = process.getInputStream();
            Log.i("is", "--------------" + is.toString());
            Log.i("is.available", "--------------" + is.available());
            // Both pipes are read while the process runs: a full pipe would block it, and waitFor
            // with it. stderr is read on its own thread and dropped; no output returns null.
            final InputStream err = process.getErrorStream();
            new Thread() {
                @Override
                public void run() {
                    IOUtil.getStringFromIO(err);
                }
            }.start();
            String out = IOUtil.getStringFromIO(is);
            process.waitFor();
            // Output is returned untrimmed, with the trailing newline IOUtil appends, such as
            // "ok\n".
            if (out.length() > 0) {
                result = out;
            }
            Log.i("result", "--------------" + result);
        } finally {
            if (is != null)
                is.close();

            // destroy runs on every path, including after an exception while reading or waiting.
            if (process != null)
                process.destroy();
        }

        return result;
    }

    /**
     * 依次在系统的bin、xbin和PATH环境变量的目录中查找命令，找到则返回所在目录，否则原样返回path。
     *
     * @param path 命令名
     */
    public static String getCommandPath(final String path) {
        String ret = path;

        if (ret != null) {
            // Found in /system/bin, the result is "/system/bin/" with a trailing slash; found
            // through PATH, it is the PATH entry as written, such as "/sbin" without one. A name
            // found nowhere comes back unchanged, and a null name returns null.
            if (new File("/system/bin/", ret).isFile()) {
                ret = "/system/bin/";
            } else if (new File("/system/xbin/", ret).isFile()) {
                ret = "/system/xbin/";
            } else {
                String envPath = System.getenv("PATH");

                if (!TextUtils.isEmpty(envPath)) {
                    // A PATH with no colon is checked as a single directory.
                    if (envPath.contains(":")) {
                        for (String p : envPath.split(":")) {
                            if (new File(p, ret).isFile()) {
                                ret = p;
                                break;
                            }
                        }
                    } else {
                        if (new File(envPath, ret).isFile())
                            ret = envPath;
                    }
                }
            }
        }

        return ret;
    }
}
