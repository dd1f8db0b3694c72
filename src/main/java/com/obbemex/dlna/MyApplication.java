/*
 * Application subclass that stores itself in a static field during onCreate and holds global
 * static flags plus a text view reference.
 */
package com.obbemex.dlna;

import android.app.Application;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用程序类，保存全局状态
 */
public class MyApplication extends Application {
	public static boolean isDebug = false;
	public static List<String> testlist = new ArrayList<String>();
	public static int downNO = 0;
	private static MyApplication instance;
	private TextView ipTextView;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	/**
	 * Returns null until onCreate has run.
	 */
	public static MyApplication getInstance() {
		return instance;
	}

	public void setIPTextView(TextView textView) {
		ipTextView = textView;
	}
}
