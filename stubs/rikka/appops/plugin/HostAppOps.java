package rikka.appops.plugin;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.List;

/**
 * Stand-in helper shared by the stand-ins for the privileged back ends (root bridge, system
 * plugin app, Shizuku server): they all act on the app-ops service of the machine they run on.
 */
public class HostAppOps {

    public static List<AppOpsManager.PackageOps> getOpsForPackage(Context context, int uid, String packageName, int[] ops) {
        return appOps(context).getOpsForPackage(uid, packageName, ops);
    }

    public static void setMode(Context context, int op, int uid, String packageName, int mode) {
        appOps(context).setMode(op, uid, packageName, mode);
    }

    /**
     * Puts every op of the package back to its default mode for the user.
     */
    public static void resetAllModes(Context context, int userId, String packageName) {
        int uid;
        try {
            uid = context.getPackageManager().getPackageUidAsUser(packageName, 0, userId);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalArgumentException("Unknown package " + packageName);
        }
        for (int op = 0; op < AppOpsManager.getNumOps(); op++) {
            appOps(context).setMode(op, uid, packageName, AppOpsManager.opToDefaultMode(op));
        }
    }

    private static AppOpsManager appOps(Context context) {
        return (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
    }
}
