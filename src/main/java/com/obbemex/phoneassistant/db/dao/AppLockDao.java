/*
 * Stores per-package lock flags in a local SQLite database and hands out raw cursors over it.
 * Every call goes through one shared helper, and each insert or update is followed by a change
 * notification, even when the write changed no row.
 */
package com.obbemex.phoneassistant.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obbemex.phoneassistant.db.PackageDao;
import com.obbemex.phoneassistant.entity.PackageInfo;
import com.obbemex.phoneassistant.utils.Constants;

/**
 * SQLite table applock(appname, islocked). Every write notifies Constants.PRIVACYURL, which
 * PrivacyService observes.
 */
public class AppLockDao implements PackageDao {

	private static final String TABLE = "applock";

	static class DbHelper extends SQLiteOpenHelper {
		DbHelper(Context context) {
			super(context, "applock.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// appname is UNIQUE, so inserting a package that already has a row fails and keeps the
			// old islocked value; an existing row is changed through update.
			db.execSQL("CREATE TABLE " + TABLE
					+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, appname TEXT UNIQUE, islocked INTEGER DEFAULT 0)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	private static DbHelper helper;
	private static Context helperContext;

	/** One open helper per application, so the cursors handed out share one connection. */
	private static synchronized SQLiteDatabase open(Context context) {
		// Comparing application contexts rather than the passed context lets activities and
		// services of the same app reuse the cached helper; getWritableDatabase then returns the
		// database that is already open.
		if (helper == null || helperContext != context.getApplicationContext()) {
			helperContext = context.getApplicationContext();
			helper = new DbHelper(helperContext);
		}
		return helper.getWritableDatabase();
	}

	@Override
	public Cursor queryAll(Context context) {
		// The caller owns the returned cursor and must close it; the database stays open for later
		// calls.
		return open(context).query(TABLE, null, null, null, null, null, null);
	}

	@Override
	public Cursor queryLocked(Context context) {
		return open(context).query(TABLE, null, "islocked=?", new String[] { "1" }, null, null, null);
	}

	@Override
	public Cursor queryByName(Context context, String appName) {
		return open(context).query(TABLE, null, "appname=?", new String[] { appName }, null, null, null);
	}

	@Override
	public void insert(Context context, PackageInfo packageInfo) {
		ContentValues values = new ContentValues();
		values.put("appname", packageInfo.getAppName());
		values.put("islocked", packageInfo.getIsLocked());
		open(context).insert(TABLE, null, values);
		context.getContentResolver().notifyChange(Constants.PRIVACYURL, null);
	}

	@Override
	public void update(Context context, PackageInfo packageInfo) {
		ContentValues values = new ContentValues();
		values.put("islocked", packageInfo.getIsLocked());
		// A package with no row is not added here: the update matches nothing and only the
		// notification goes out.
		open(context).update(TABLE, values, "appname=?", new String[] { packageInfo.getAppName() });
		context.getContentResolver().notifyChange(Constants.PRIVACYURL, null);
	}
}
