/*
 * Checks which installer recorded the package rikka.appops.pro, and lets a test option undo the
 * purchase through MenuHelper.
 */
package rikka.appops;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The licence check: the app must have been installed from Google Play.
 */
public class InstallerCheck {

    public static final String GOOGLE_PLAY = "com.android.vending";

    public static boolean isInstallerValid(PackageManager pm) {
        try {
            // The package name checked is fixed, not taken from the caller; a null installer makes
            // equals return false.
            return GOOGLE_PLAY.equals(pm.getInstallerPackageName("rikka.appops.pro"));
        } catch (IllegalArgumentException e) {
            // The lookup throws this when that package is not installed, which counts as not
            // valid.
            return false;
        }
    }

    /**
     * Consumes the purchase, so that the app is unpaid again (a test option).
     */
    public static void setUp(Context context) {
        MenuHelper.consumePurchase(context);
    }
}
