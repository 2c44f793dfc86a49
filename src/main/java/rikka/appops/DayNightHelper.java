/*
 * Holds one night-mode value for an activity and writes it into a Configuration's uiMode. The
 * value can be saved in an instance-state bundle under rikka.appops.night_mode.
 */
package rikka.appops;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatDelegate;

/**
 * Applies the stored night mode (AppSettings.getNightMode) to an activity's configuration.
 */
public class DayNightHelper {

    private Context context;
    private final int mode;

    public DayNightHelper(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    public static int defaultMode() {
        // Reads the stored setting on each call, so a change made since the last activity is
        // picked up.
        return AppSettings.getNightMode();
    }

    public int getMode() {
        return mode;
    }

    /**
     * Night and day are forced; any other mode keeps what the system says.
     */
    public void updateConfiguration(Configuration config) {
        int night;
        switch (mode) {
            case AppCompatDelegate.MODE_NIGHT_YES:
                night = Configuration.UI_MODE_NIGHT_YES;
                break;
            case AppCompatDelegate.MODE_NIGHT_NO:
                night = Configuration.UI_MODE_NIGHT_NO;
                break;
            default:
                // Any other mode, such as following the system, leaves config untouched.
                return;
        }
        // Only the night bits change: a uiMode of normal with night-no becomes normal with
        // night-yes under MODE_NIGHT_YES, with the type bits kept.
        config.uiMode = (config.uiMode & ~Configuration.UI_MODE_NIGHT_MASK) | night;
    }

    public void saveState(Bundle outState) {
        outState.putInt("rikka.appops.night_mode", mode);
    }

    public void release() {
        context = null;
    }
}
