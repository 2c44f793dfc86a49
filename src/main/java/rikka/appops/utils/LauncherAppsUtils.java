/*
 * Wraps LauncherApps calls for one package and user, for Lollipop and later: listing launcher
 * activities, checking a list for a package, and opening an app's details screen or its main
 * activity.
 */
package rikka.appops.utils;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.os.Build;
import android.os.UserHandle;

import java.util.List;

public class LauncherAppsUtils {

    public static boolean containsPackage(List<LauncherActivityInfo> list, String packageName) {
        for (LauncherActivityInfo info : list) {
            if (info.getComponentName().getPackageName().equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static List<LauncherActivityInfo> getActivityList(LauncherApps launcherApps, UserHandle user) {
        // A null package name asks for the launcher activities of every package for that user.
        return launcherApps.getActivityList(null, user);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void startAppDetailsActivity(LauncherApps launcherApps, String packageName, UserHandle user) {
        // The ComponentName carries an empty class name, so only the package name identifies the
        // app.
        launcherApps.startAppDetailsActivity(new ComponentName(packageName, ""), user, null, null);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void startMainActivity(LauncherApps launcherApps, String packageName, UserHandle user) {
        List<LauncherActivityInfo> list = launcherApps.getActivityList(packageName, user);
        // A package with no launcher activity for that user does nothing; otherwise the first
        // listed activity is started.
        if (list.isEmpty()) return;
        launcherApps.startMainActivity(list.get(0).getComponentName(), user, null, null);
    }

}
