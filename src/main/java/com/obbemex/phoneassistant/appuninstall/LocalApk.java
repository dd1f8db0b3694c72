package com.obbemex.phoneassistant.appuninstall;

import android.content.Intent;
import android.graphics.drawable.Drawable;

import java.io.Serializable;

/**
 * One installed app as shown in the uninstall grid.
 */
public class LocalApk implements Serializable
{
	private static final long serialVersionUID = 1;
	public String appLabel; // 应用程序标签
	public Drawable appIcon;// 应用程序图像
	public Intent intent; // 启动应用程序的Intent ，一般是Action为Main和Category为Lancher的Activity
	public String pkgName; // 应用程序所对应的包名
	public String apkName;
	public String versionName;// 应用版本名称
	public long appSize; // 应用程序大小

	@Override
	public String toString()
	{
		// Leaves out versionName and appSize, and prints apkName under the label appName.
		return "LocalApk [appLabel=" + appLabel + ", appIcon=" + appIcon
				+ ", intent=" + intent + ", pkgName=" + pkgName + ", appName="
				+ apkName + "]";
	}

}
