/*
 * Bean describing one package: an int icon, name, edition string, size as a long, a system-app
 * flag and an int lock state, each with a getter and setter.
 */
package com.obbemex.phoneassistant.entity;

public class PackageInfo {
	private int appIcon;
	private String appName;
	private String appEdition;
	private long appSize;
	private boolean isSysFlag;

	private int isLocked;

	public String getAppEdition() {
		return appEdition;
	}

	public int getAppIcon() {
		return appIcon;
	}

	public String getAppName() {
		return appName;
	}

	public long getAppSize() {
		return appSize;
	}

	public int getIsLocked() {
		return isLocked;
	}
	public boolean isSysFlag() {
		return isSysFlag;
	}
	public void setAppEdition(String appEdition) {
		this.appEdition = appEdition;
	}
	public void setAppIcon(int appIcon) {
		this.appIcon = appIcon;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public void setAppSize(long appSize) {
		this.appSize = appSize;
	}
	public void setIsLocked(int isLocked) {
		this.isLocked = isLocked;
	}
	/**
	 * The setter is named setSysFlag while the field and the boolean getter use isSysFlag.
	 */
	public void setSysFlag(boolean isSysFlag) {
		this.isSysFlag = isSysFlag;
	}
}
