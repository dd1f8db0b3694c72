/*
 * Pairs a package name with an int lock flag and the ImageView that shows it.
 */
package com.obbemex.phoneassistant.entity;

import android.widget.ImageView;

public class LockInfo {
	public String pkgName;
	public int isLocked;
	public ImageView lock_iv;

}
