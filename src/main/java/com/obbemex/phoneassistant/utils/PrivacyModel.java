/*
 * Collects, from the app-lock table, the names of apps currently marked as locked.
 */
package com.obbemex.phoneassistant.utils;

import android.content.Context;
import android.database.Cursor;

import com.obbemex.phoneassistant.db.dao.AppLockDao;

import java.util.ArrayList;
import java.util.List;

public class PrivacyModel {

    public static List<String> getListProtectect(Context context) {
        AppLockDao dao = new AppLockDao();
        Cursor cursor = dao.queryAll(context);
        List<String> listPri = new ArrayList<String>();
        // Only rows whose islocked column equals 1 are kept, in cursor order, each name
        // lowercased. The cursor is closed only after the loop finishes.
        while (cursor.moveToNext()) {
            int isLocked = cursor.getInt(cursor.getColumnIndex("islocked"));
            String name = cursor.getString(cursor.getColumnIndex("appname"));
            if (isLocked == 1) {
                listPri.add(name.toLowerCase());
            }
        }
        cursor.close();

        return listPri;
    }
}
