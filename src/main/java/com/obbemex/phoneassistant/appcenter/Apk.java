package com.obbemex.phoneassistant.appcenter;

import com.google.gson.annotations.Expose;

/**
 * 应用中心列表中的一个应用
 */
public class Apk {
	//应用名字
	@Expose
	public String apkName;
	//应用包名
	@Expose
	public String pkgName;
	//下载地址
	@Expose
	public String apkUrl;
	//图标地址
	@Expose
	public String apkIconURL;
}
