/*
 * SQLiteOpenHelper for appops.db at schema version 4, holding a history table with a package_name
 * and a data text column. getInstance creates one shared helper lazily under the class lock. reset
 * closes the current helper and replaces it. Downgrades and upgrades both go through onUpgrade.
 */
package rikka.appops;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AppOpsDatabase extends SQLiteOpenHelper {

    private static final int BASE_VERSION = 4;
    private static AppOpsDatabase instance;

    private AppOpsDatabase(Context context) {
        super(context, "appops.db", null, BASE_VERSION);
    }

    public static synchronized AppOpsDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new AppOpsDatabase(context);
        }
        return instance;
    }

    /**
     * Always builds a new helper, closing one that exists; later getInstance calls return it.
     */
    public static void reset(Context context) {
        if (instance != null) {
            instance.close();
        }
        instance = new AppOpsDatabase(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Dropping first lets onUpgrade reuse this method when a history table already exists.
        db.execSQL("DROP TABLE IF EXISTS history");
        db.execSQL("CREATE TABLE history(package_name TEXT,data TEXT);");
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // From version 3 only the table is created. Any other old version, downgrades included,
        // drops history and recreates it through onCreate, so its rows are lost.
        switch (oldVersion) {
            case 3:
                db.execSQL("CREATE TABLE history(package_name TEXT,data TEXT);");
                break;
            default:
                onCreate(db);
        }
    }
}
