/*
 * Stores, for each package, the last known list of op entries as a JSON string in the "history"
 * table. initDatabase must run first. Until it opens the database, getHistory returns null and
 * saveHistory does nothing, both only logging a warning. SQL errors are printed and reported to
 * Crashlytics rather than thrown.
 */
package rikka.appops.support;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import rikka.appops.AppOpsDatabase;

public class HistoryHelper {
    private static final Gson gson = new Gson();
    private static SQLiteDatabase database;

    /**
     * Returns null when no row exists, when the database is missing, or when the query fails, so
     * callers must treat null as no history.
     */
    public static List<AppOpsManagerCompat.OpEntry> getHistory(String packageName) {
        if (database == null) {
            Log.w("HistoryHelper", "sDatabase is null");
            return null;
        }

        Cursor cr;
        try {
            cr = database.query("history", new String[]{"data"},
                    "package_name=?", new String[]{packageName}, null, null,
                    null);

            List<AppOpsManagerCompat.OpEntry> ops = null;
            // Only the first row is read, since saveHistory keeps at most one row per package.
            if (cr.getCount() > 0) {
                cr.moveToFirst();
                ops = gson.fromJson(cr.getString(0),
                        new TypeToken<List<AppOpsManagerCompat.OpEntry>>() {
                        }.getType());
            }

            cr.close();
            return ops;
        } catch (SQLException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        return null;
    }

    public static void initDatabase(Context context) {
        try {
            database = AppOpsDatabase.getInstance(context).getWritableDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        if (database == null) {
            Log.wtf("HistoryHelper", "sDatabase is null");
        }
    }

    public static void saveHistory(String packageName, List<AppOpsManagerCompat.OpEntry> data) {
        if (database == null) {
            Log.w("HistoryHelper", "sDatabase is null");
            return;
        }

        try {
            ContentValues values = new ContentValues();
            values.put("package_name", packageName);
            values.put("data", gson.toJson(data));
            // Deleting before inserting keeps a single row per package instead of adding another
            // row on each save.
            database.delete("history", "package_name=?", new String[]{packageName});
            database.insert("history", null, values);

            Log.d("HistoryHelper", "update history for " + packageName + ", ops: " + data);
        } catch (SQLException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }
}
