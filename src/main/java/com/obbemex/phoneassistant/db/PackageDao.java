package com.obbemex.phoneassistant.db;

import android.content.Context;
import android.database.Cursor;

import com.obbemex.phoneassistant.entity.PackageInfo;

/**
 * Stored lock state of installed apps: one row per package name (column appname) with islocked
 * 0 or 1.
 */
public interface PackageDao {

	Cursor queryAll(Context context);

	Cursor queryLocked(Context context);

	Cursor queryByName(Context context, String appName);

	void insert(Context context, PackageInfo packageInfo);

	void update(Context context, PackageInfo packageInfo);
}
