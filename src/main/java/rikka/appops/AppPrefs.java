/*
 * Static wrapper over the SharedPreferences file named by Settings.XML_NAME; init must run first,
 * or every call fails on a null store. Writes use apply, so they reach memory at once and disk in
 * the background. getIntCompat and setInt work as a pair for list preferences, which keep numbers
 * as strings.
 */
package rikka.appops;

import android.content.Context;
import android.content.SharedPreferences;

import rikka.appops.support.Settings;

/**
 * Typed access to the "settings" file for AppSettings.
 */
public class AppPrefs {
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences(Settings.XML_NAME, Context.MODE_PRIVATE);
    }

    public static int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    /**
     * Reads an int stored either as an int or as a string, as list preferences store it.
     */
    public static int getIntCompat(String key, int defValue) {
        // getAll hands back the stored object whatever its type, so one key can be read whether it
        // holds an Integer or a String, where getInt on a String would throw.
        Object value = preferences.getAll().get(key);
        if (value instanceof Integer) {
            return (Integer) value;
        }
        try {
            // The string "2" gives 2; text that is not a number, or an absent key, gives defValue.
            return value == null ? defValue : Integer.parseInt(value.toString());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /**
     * Stores the int as a string, so a list preference shows it.
     */
    public static void setInt(String key, int value) {
        preferences.edit().putString(key, Integer.toString(value)).apply();
    }
}
