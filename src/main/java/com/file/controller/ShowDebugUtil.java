/*
 * Static helpers that show a Toast, print to standard output or write a debug log entry, each only
 * while MyApplication.isDebug is true.
 */
package com.file.controller;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.obbemex.dlna.MyApplication;

public class ShowDebugUtil {
	
	public ShowDebugUtil() {
	}
	
	/**
	 * 调试时打印Toast
	 * @param context
	 * @param toast(Toast信息)
	 */
	public static final void ShowDebugToast(Context context,String toast){
		if (MyApplication.isDebug) {
			// Concatenation turns a null message into the text null before it is shown.
			Toast.makeText(context, ""+toast, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 调试时打印System
	 * @param system(system信息)
	 */
	public static final void ShowDebugSystem(Object system){
		if (MyApplication.isDebug) {
			System.out.println(""+system);
		}
	}
	
	/**调试时Log*/
	public static final void  ShowDebugLogD(Context context,String logdebug){
		if (MyApplication.isDebug) {
			// The log tag is the context's toString text.
			Log.d(context.toString(), ""+logdebug);
		}
	}

}
