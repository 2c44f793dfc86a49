/*
 * Thin wrapper around AppCompatDelegate's process-wide default night mode.
 */
package rikka.appops;

import android.support.v7.app.AppCompatDelegate;

public class NightModeHelper {

    /**
     * Makes the mode the default for activities created from now on.
     */
    public static void apply(int mode) {
        AppCompatDelegate.setDefaultNightMode(mode);
    }
}
