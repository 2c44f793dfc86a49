/*
 * Named flag reads and writes passed straight to SettingsPrefs, with no caching of their own.
 */
package rikka.appops;

import rikka.appops.support.SettingsPrefs;

/**
 * Feature flags, kept in the "settings" file.
 */
public class FeatureSettings {

    public static boolean getBoolean(String name, boolean defValue) {
        return SettingsPrefs.getBoolean(name, defValue);
    }

    public static void putBoolean(String name, boolean value) {
        SettingsPrefs.putBoolean(name, value);
    }
}
