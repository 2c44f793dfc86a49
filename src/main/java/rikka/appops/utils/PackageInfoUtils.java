/*
 * Answers questions about a PackageInfo by scanning the arrays it carries, each check returning
 * false when its array is null, as it is when that info was not requested. The hidden
 * overlayTarget field is looked up by reflection once when the class loads and read later by
 * getOverlayTarget.
 */
package rikka.appops.utils;

import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;

import java.lang.reflect.Field;

public class PackageInfoUtils {

    private static Field sOverlayTargetField;

    static {
        try {
            sOverlayTargetField = PackageInfo.class.getDeclaredField("overlayTarget");
        } catch (NoSuchFieldException e) {
        }
    }

    public static boolean containsExportedActivities(PackageInfo packageInfo) {
        if (packageInfo.activities == null) return false;

        // Stops at the first exported activity; enabled state is not checked here, unlike
        // haveLaunchableActivity.
        for (ActivityInfo info : packageInfo.activities)
            if (info.exported) return true;

        return false;
    }

    public static boolean containsExportedComponents(PackageInfo packageInfo) {
        // Activities are not part of this check; services, receivers and providers are tested in
        // that order, and the first hit skips the rest.
        return containsExportedServices(packageInfo) || containsExportedReceivers(packageInfo) || containsExportedProviders(packageInfo);
    }

    public static boolean containsExportedProviders(PackageInfo packageInfo) {
        if (packageInfo.providers == null) return false;

        for (ProviderInfo info : packageInfo.providers)
            if (info.exported) return true;

        return false;
    }

    public static boolean containsExportedReceivers(PackageInfo packageInfo) {
        if (packageInfo.receivers == null) return false;

        for (ActivityInfo info : packageInfo.receivers)
            if (info.exported) return true;

        return false;
    }

    public static boolean containsExportedServices(PackageInfo packageInfo) {
        if (packageInfo.services == null) return false;

        for (ServiceInfo info : packageInfo.services)
            if (info.exported) return true;

        return false;
    }

    public static boolean containsPermission(PackageInfo packageInfo, String permission) {
        if (packageInfo.requestedPermissions == null) return false;

        // Exact, case-sensitive comparison against each requested permission name.
        for (String s : packageInfo.requestedPermissions)
            if (s.equals(permission)) return true;

        return false;
    }

    // null if the system has no overlayTarget field or it can't be read
    public static String getOverlayTarget(PackageInfo packageInfo) {
        if (sOverlayTargetField == null) return null;
        try {
            return (String) sOverlayTargetField.get(packageInfo);
        } catch (Throwable e) {
            return null;
        }
    }

    public static boolean haveLaunchableActivity(PackageInfo packageInfo) {
        if (packageInfo.activities == null) return false;

        // An activity counts only when it is both exported and enabled, so an exported but
        // disabled activity is skipped.
        for (ActivityInfo activityInfo : packageInfo.activities)
            if (activityInfo.exported && activityInfo.enabled) return true;

        return false;
    }

    public static boolean isSystemPackage(PackageInfo packageInfo) {
        // Reads FLAG_SYSTEM from applicationInfo, so packageInfo.applicationInfo must be set.
        return (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

}
