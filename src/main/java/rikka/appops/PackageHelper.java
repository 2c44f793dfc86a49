/*
 * Thin wrappers over per-user package-manager lookups, which turn a missing package into false or
 * null.
 */
package rikka.appops;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

/**
 * Package-manager calls for a given user.
 */
public class PackageHelper {

    public static ResolveInfo resolveActivity(Intent intent, String resolvedType, int flags, int userId) {
        // Uses ShizukuManager's context, not a caller's, and returns whatever
        // resolveActivityAsUser gives, including null when nothing matches.
        return ShizukuManager.getContext().getPackageManager().resolveActivityAsUser(intent, flags, userId);
    }

    public static boolean isAppInstalled(Context context, String packageName, int userId) {
        try {
            // Flags of 0 ask only whether the package exists for that user.
            context.getPackageManager().getPackageInfoAsUser(packageName, 0, userId);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static ApplicationInfo getApplicationInfo(String packageName, int flags, int userId) {
        try {
            return ShizukuManager.getContext().getPackageManager().getApplicationInfoAsUser(packageName, flags, userId);
        } catch (PackageManager.NameNotFoundException e) {
            // Null means the package is not installed for that user, so callers must check for it.
            return null;
        }
    }
}
