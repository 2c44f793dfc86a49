package rikka.appops;

import android.content.Context;

/**
 * Stand-in for the Shizuku v2 client entry point (the maker's library, not served).
 */
public class ShizukuHelper {

    private static final ShizukuHelper instance = new ShizukuHelper();

    public static ShizukuHelper getInstance() {
        return instance;
    }

    public static int getVersion(Context context) {
        return ShizukuManager.getManagerVersion(context);
    }

    public static void initialize(Context context) {
    }

    public static boolean requestPermission(Context context) {
        return ShizukuManager.checkPermission(context);
    }

    public boolean isAvailable() {
        return ShizukuManager.getServer().isAuthorized();
    }
}
