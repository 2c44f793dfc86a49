package rikka.appops;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

/**
 * Stand-in for the Shizuku client's package-manager calls (the maker's library, not served):
 * answered by this machine's package manager for the given user.
 */
public class PackageHelper {

    public static ResolveInfo resolveActivity(Intent intent, String resolvedType, int flags, int userId) {
        return ShizukuManager.getContext().getPackageManager().resolveActivityAsUser(intent, flags, userId);
    }

    public static ApplicationInfo getApplicationInfo(String packageName, int flags, int userId) {
        try {
            return ShizukuManager.getContext().getPackageManager().getApplicationInfoAsUser(packageName, flags, userId);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
