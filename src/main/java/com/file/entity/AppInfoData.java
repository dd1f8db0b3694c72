/*
 * Plain holder for one app package entry: file path, icon, display name, package name, an
 * installed flag and a selected flag. Each is set and read through accessors, and nothing is
 * computed from them.
 */
package com.file.entity;

import android.graphics.drawable.Drawable;

/**
 * 安装包信息
 */
public class AppInfoData {
	private String apppath;
	private Drawable appicon;
	private String appname;
	private String apppackage;
	// true 已安装  false 未安装
	private boolean instal;
	/**
	 * Selection flag; false until setSel is called.
	 */
	private boolean sel;

	public AppInfoData() {
	}

	public String getApppath() {
		return apppath;
	}

	public void setApppath(String apppath) {
		this.apppath = apppath;
	}

	public Drawable getAppicon() {
		return appicon;
	}

	public void setAppicon(Drawable appicon) {
		this.appicon = appicon;
	}

	public String getAppname() {
		return appname;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public void setApppackage(String apppackage) {
		this.apppackage = apppackage;
	}

	public boolean isInstal() {
		return instal;
	}

	public void setInstal(boolean instal) {
		this.instal = instal;
	}

	public boolean isSel() {
		return sel;
	}

	public void setSel(boolean sel) {
		this.sel = sel;
	}
}
