/*
 * Answers package and component questions, using ShizukuCompat when the working mode is 3 and
 * ShizukuCompat reports v2, and this app's own PackageManager otherwise. On the PackageManager
 * path the user argument is not passed on, so the answer reflects only what this context can see.
 * Component checks and changes always go through the PackageManager.
 */
package rikka.appops.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rikka.appops.AppSettings;
import rikka.appops.support.ShizukuCompat;
import rikka.appops.support.Constants;

@SuppressWarnings("WeakerAccess")
public class PackageManagerUtils {

    private static final String FRAMEWORK_PACKAGE = "android";

    public static List<Integer> getInstalledUsers(Context context, String packageName) {
        // Without the ShizukuCompat path only the current user is checked, so the list holds that
        // one id or is empty.
        if (AppSettings.getImplementation() == 3 && ShizukuCompat.isV2()) {
            return ShizukuCompat.getInstalledUsers(packageName);
        } else {
            List<Integer> users = new ArrayList<>();
            if (isPackageInstalled(context, packageName, Constants.getCurrentUserId()))
                users.add(Constants.getCurrentUserId());
            return users;
        }
    }

    public static boolean isComponentEnabled(Context context, String packageName, String name) {
        PackageManager pm = context.getPackageManager();

        // An explicit enabled or disabled setting decides at once; any other state, such as the
        // default, falls through to the manifest value.
        int state = pm.getComponentEnabledSetting(new ComponentName(packageName, name));
        switch (state) {
            case PackageManager.COMPONENT_ENABLED_STATE_ENABLED:
                return true;
            case PackageManager.COMPONENT_ENABLED_STATE_DISABLED:
                return false;
            default:
                break;
        }

        try {
            // GET_DISABLED_COMPONENTS makes components disabled in the manifest still appear, so
            // they can report enabled as false.
            PackageInfo pi = pm.getPackageInfo(packageName,
                    PackageManager.GET_ACTIVITIES |
                            PackageManager.GET_RECEIVERS |
                            PackageManager.GET_PROVIDERS |
                            PackageManager.GET_SERVICES |
                            PackageManager.GET_DISABLED_COMPONENTS);

            // An unknown name or an unknown package gives false.
            List<ComponentInfo> list = new ArrayList<>();
            if (pi.activities != null) Collections.addAll(list, pi.activities);
            if (pi.receivers != null) Collections.addAll(list, pi.receivers);
            if (pi.services != null) Collections.addAll(list, pi.services);
            if (pi.providers != null) Collections.addAll(list, pi.providers);

            // name is compared with each ComponentInfo's name; the first match across activities,
            // receivers, services and providers wins.
            for (ComponentInfo info : list) {
                if (info.name.equals(name)) return info.enabled;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        return false;
    }

    public static boolean isFrameworkPackage(PackageManager pm, String packageName) {
        // If the framework's signature matches "rikka.appops.pro", every package gets false;
        // otherwise a package counts as framework when its signature matches the framework's.
        if (pm.checkSignatures(FRAMEWORK_PACKAGE, "rikka.appops.pro") == PackageManager.SIGNATURE_MATCH) {
            return false;
        } else if (pm.checkSignatures(FRAMEWORK_PACKAGE, packageName) == PackageManager.SIGNATURE_MATCH) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isPackageEnabled(Context context, String packageName, int user) {
        // Outside the ShizukuCompat path the answer is ApplicationInfo.enabled as this context
        // sees it, and an unknown package gives false.
        if (AppSettings.getImplementation() == 3 && ShizukuCompat.isV2()) {
            return ShizukuCompat.isPackageEnabled(packageName, user);
        } else {
            try {
                ApplicationInfo ai = context.getPackageManager().getApplicationInfo(packageName, 0);
                return ai.enabled;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
    }

    public static boolean isPackageInstalled(Context context, String packageName, int user) {
        // On the PackageManager path a NameNotFoundException is the only sign that the package is
        // not installed.
        if (AppSettings.getImplementation() == 3 && ShizukuCompat.isV2()) {
            return ShizukuCompat.isPackageInstalled(packageName, user);
        } else {
            try {
                context.getPackageManager().getApplicationInfo(packageName, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
    }

    public static void setComponentState(Context context, boolean enabled, String packageName, String name) {
        ComponentName componentName = new ComponentName(packageName, name);
        PackageManager pm = context.getPackageManager();

        int state = pm.getComponentEnabledSetting(componentName);
        int newState = enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        // The current setting is read first so a matching state is left alone; a component in the
        // default state still gets an explicit setting written, and DONT_KILL_APP keeps the target
        // app running.
        if (newState != state) {
            pm.setComponentEnabledSetting(componentName, newState, PackageManager.DONT_KILL_APP);
        }
    }
}
