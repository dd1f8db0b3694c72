/*
 * Plain bean for one application: name, package name, version name, size, user memory size and a
 * checked flag, each with its own getter and setter. Both sizes are kept as strings rather than
 * numbers.
 */
package com.obbemex.phoneassistant.entity;

public class AppInfo {

	private String appName;
	private String pkgName;
	private String versionName;
	private String appSize;

	public String getAppName() {
		return appName;
	}
	private String userMemorySize;
	/**
	 * Checked state is held as an int rather than a boolean, and this class gives its values no
	 * meaning.
	 */
	private int ischecked;
	public String getAppSize() {
		return appSize;
	}
	public int getIschecked() {
		return ischecked;
	}
	public String getPkgName() {
		return pkgName;
	}
	public String getUserMemorySize() {
		return userMemorySize;
	}
	public String getVersionName() {
		return versionName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public void setAppSize(String appSize) {
		this.appSize = appSize;
	}
	public void setIschecked(int ischecked) {
		this.ischecked = ischecked;
	}
	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}
	public void setUserMemorySize(String userMemorySize) {
		this.userMemorySize = userMemorySize;
	}
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
	
}
