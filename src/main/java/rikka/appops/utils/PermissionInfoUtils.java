/*
 * Looks up permission and permission group metadata by name through the PackageManager, returning
 * null instead of throwing.
 */
package rikka.appops.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;

public class PermissionInfoUtils {

    public static PermissionGroupInfo getPermissionGroupInfo(Context context, String name) {
        PermissionGroupInfo info = null;
        // A null name skips the lookup and an unknown name is caught; both give null, so callers
        // must check the result.
        if (name != null) {
            try {
                info = context.getPackageManager().getPermissionGroupInfo(name,
                        PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException nnfe) {
            }
        }
        return info;
    }

    public static PermissionInfo getPermissionInfo(Context context, String name) {
        PermissionInfo info = null;
        if (name != null) {
            try {
                info = context.getPackageManager().getPermissionInfo(name,
                        PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException nnfe) {
            }
        }
        return info;
    }

}
