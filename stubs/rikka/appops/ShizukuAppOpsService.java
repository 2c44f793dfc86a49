package rikka.appops;

import android.app.AppOpsManager;

import java.util.List;

import rikka.appops.plugin.HostAppOps;

/**
 * Stand-in for the Shizuku server's app-ops calls: served from this machine's app-ops service,
 * refused without authorization or, for a shell-user server, without the app-ops permissions.
 */
public class ShizukuAppOpsService {

    private static void enforce() {
        ShizukuServer server = ShizukuManager.getServer();
        if (!server.isAuthorized()) {
            throw new IllegalStateException("unauthorized");
        }
        if (!server.canUseAppOps()) {
            throw new SecurityException("shell lacks android.permission.UPDATE_APP_OPS_STATS");
        }
    }

    public static List<AppOpsManager.PackageOps> getOpsForPackage(int uid, String packageName, int[] ops) {
        enforce();
        return HostAppOps.getOpsForPackage(ShizukuManager.getContext(), uid, packageName, ops);
    }

    public static void setMode(int code, int uid, String packageName, int mode) {
        enforce();
        HostAppOps.setMode(ShizukuManager.getContext(), code, uid, packageName, mode);
    }

    public static void resetAllModes(int userId, String packageName) {
        enforce();
        HostAppOps.resetAllModes(ShizukuManager.getContext(), userId, packageName);
    }
}
