/*
 * Builds the fake device the tests run against, through Robolectric's shadow package manager and
 * the shadow LauncherApps. setUpDevice comes first in each test: it registers the platform
 * permission groups, clears other users' packages and rebuilds AppOpsHelper's tables from those
 * groups. install and installForUser then add a package together with a launcher activity, so the
 * app appears both in package queries and in LauncherApps for its user.
 */
package rikka.appops.host;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherActivityInfoInternal;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionGroupInfo;
import android.os.UserHandle;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import rikka.appops.support.AppOpsHelper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The test host's part: apps installed on the machine the program runs on.
 */
public class Host {

    /**
     * Each suffix becomes android.permission-group.NAME with the name capitalised as its label;
     * CAMERA, for example, is labelled Camera.
     */
    private static final String[] GROUPS = {"SENSORS", "PHONE", "SMS", "CONTACTS", "CAMERA", "LOCATION", "CALENDAR", "MICROPHONE", "STORAGE"};

    /**
     * The system's permission groups, as a device has them; the app's op tables are built again
     * from them.
     */
    public static void setUpDevice() {
        for (String group : GROUPS) {
            PermissionGroupInfo info = new PermissionGroupInfo();
            info.name = "android.permission-group." + group;
            info.packageName = "android";
            info.nonLocalizedLabel = group.charAt(0) + group.substring(1).toLowerCase();
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPermissionGroupInfo(info);
        }
        HostPackageManager.clearOtherUsers();
        // The cache is cleared before init, so the op tables are rebuilt from the groups just
        // added.
        AppOpsHelper.clearCache();
        AppOpsHelper.init(RuntimeEnvironment.getApplication());
    }

    public static PackageInfo install(String packageName, int appId, boolean system, long installTime, String... permissions) {
        PackageInfo pi = packageInfo(packageName, appId, system, installTime, permissions);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
        addLauncherActivity(pi, 0);
        return pi;
    }

    /**
     * Installs an app for another user of the host, under that user's uid.
     */
    public static PackageInfo installForUser(int userId, String packageName, int appId, String... permissions) {
        // The uid combines user and app id as the platform does: user 10 with app id 10070 gives
        // uid 1010070.
        PackageInfo pi = packageInfo(packageName, UserHandle.getUid(userId, appId), false, 0, permissions);
        HostPackageManager.installForUser(userId, pi);
        addLauncherActivity(pi, userId);
        return pi;
    }

    private static PackageInfo packageInfo(String packageName, int uid, boolean system, long installTime, String... permissions) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = packageName;
        pi.firstInstallTime = installTime;
        pi.lastUpdateTime = installTime;
        pi.requestedPermissions = permissions;
        // One zero flag is added per requested permission, so both arrays have the same length.
        pi.requestedPermissionsFlags = new int[permissions.length];
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = packageName;
        pi.applicationInfo.uid = uid;
        pi.applicationInfo.enabled = true;
        pi.applicationInfo.targetSdkVersion = 28;
        pi.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        pi.applicationInfo.name = packageName;
        // The label is the last dot-separated part of the package name, so com.example.camera
        // shows as camera, which is the text the tests search for.
        pi.applicationInfo.nonLocalizedLabel = packageName.substring(packageName.lastIndexOf('.') + 1);
        return pi;
    }

    /**
     * The app's main activity, PACKAGE.Main, as the launcher lists it for the user.
     */
    private static void addLauncherActivity(PackageInfo pi, int userId) {
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = pi.packageName;
        activity.name = pi.packageName + ".Main";
        activity.applicationInfo = pi.applicationInfo;
        Context context = RuntimeEnvironment.getApplication();
        // The constructor is reached by reflection, wrapping the activity in a
        // LauncherActivityInfoInternal for the user's handle.
        LauncherActivityInfo info = ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                ReflectionHelpers.ClassParameter.from(Context.class, context),
                ReflectionHelpers.ClassParameter.from(LauncherActivityInfoInternal.class,
                        new LauncherActivityInfoInternal(activity, null, UserHandle.of(userId))));
        shadowOf(context.getSystemService(LauncherApps.class)).addActivity(UserHandle.of(userId), info);
        // Only user 0's apps are registered with the package manager as MAIN/LAUNCHER activities;
        // other users' apps are known only to LauncherApps and HostPackageManager.
        if (userId == 0) {
            ComponentName component = new ComponentName(pi.packageName, activity.name);
            shadowOf(context.getPackageManager()).addActivityIfNotPresent(component);
            IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
            main.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(context.getPackageManager()).addIntentFilterForActivity(component, main);
        }
    }
}
