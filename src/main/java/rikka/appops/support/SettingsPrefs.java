/*
 * Gives process-wide static access to the private "settings" SharedPreferences file. init, meant
 * for Application onCreate, creates the single instance. Every static getter and setter goes
 * through requireInstance, which throws if init has not run, while getInstance creates the
 * instance on demand. Setters use apply, so readers see the value at once while the disk write
 * happens in the background, and each setter returns the instance for chaining.
 */
package rikka.appops.support;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsPrefs {
    private static SettingsPrefs instance;
    private SharedPreferences preferences;

    public static SettingsPrefs remove(String key) {
        requireInstance().preferences.edit().remove(key).apply();
        return requireInstance();
    }

    public static SettingsPrefs putInt(String key, int i) {
        requireInstance().preferences.edit().putInt(key, i).apply();
        return requireInstance();
    }

    public static SettingsPrefs putString(String key, String s) {
        requireInstance().preferences.edit().putString(key, s).apply();
        return requireInstance();
    }

    public static SettingsPrefs putBoolean(String key, boolean b) {
        requireInstance().preferences.edit().putBoolean(key, b).apply();
        return requireInstance();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return requireInstance().preferences.getBoolean(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return requireInstance().preferences.getString(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return requireInstance().preferences.getInt(key, defValue);
    }

    private SettingsPrefs(Context c, String name) {
        this.preferences = c.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Calling init again replaces the instance and rebinds it to the file through the given
     * context.
     */
    public static void init(Context c) {
        instance = new SettingsPrefs(c, "settings");
    }

    public static SettingsPrefs requireInstance() {
        if (instance == null) {
            throw new RuntimeException("Call init in Application onCreate()");
        } else {
            return instance;
        }
    }

    public static SettingsPrefs getInstance(Context c) {
        if (instance == null) {
            init(c);
        }

        return instance;
    }
}
