package rikka.appops;

import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;

/**
 * Stand-in for the Shizuku client library and its manager app (the maker's, not served): the
 * manager's version comes from this machine's package manager, the API permission is the
 * manager's runtime permission, and authorization hands a token back through the manager's
 * activity result.
 */
public class ShizukuManager {

    public static final String MANAGER_PACKAGE = "moe.shizuku.privileged.api";
    public static final String PERMISSION = "moe.shizuku.manager.permission.API_V23";
    public static final String ACTION_AUTHORIZATION = "moe.shizuku.manager.intent.action.REQUEST_AUTHORIZATION";
    public static final String EXTRA_TOKEN = "moe.shizuku.privileged.api.intent.extra.TOKEN";

    private static final ShizukuServer server = new ShizukuServer();

    /**
     * -1 when the manager app is not installed.
     */
    public static int getManagerVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(MANAGER_PACKAGE, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    public static ShizukuServer getServer() {
        return server;
    }

    public static boolean checkPermission(Context context) {
        return context.checkSelfPermission(PERMISSION) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Fragment fragment) {
        fragment.requestPermissions(new String[]{PERMISSION}, 55609);
    }

    public static void requestAuthorization(Fragment fragment) {
        fragment.startActivityForResult(new Intent(ACTION_AUTHORIZATION).setPackage(MANAGER_PACKAGE), 55608);
    }

    public static void updateToken(Intent data) {
        server.setToken(data == null ? null : data.getStringExtra(EXTRA_TOKEN));
    }

    public static Context getContext() {
        return ActivityThread.currentApplication();
    }
}
