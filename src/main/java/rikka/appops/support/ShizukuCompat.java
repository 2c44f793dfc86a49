/*
 * Routes activity launches, package and user queries, and user-icon lookup through helper calls,
 * and records whether the service reports version 106 or later. initialize must run first: it
 * reads the version, sets the shared v2 flag and starts the v2 client. getUserIcon and
 * requestToken check that flag. The four query methods run their work through RxUtils.blockingCall
 * and wait for the result. Any thrown error becomes false, or the list gathered so far.
 */
package rikka.appops.support;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.UserInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rikka.appops.ActivityHelper;
import rikka.appops.ShizukuHelper;
import rikka.appops.PackageHelper;
import rikka.appops.UserIconHelper;
import rikka.appops.UserManagerHelper;
import rikka.appops.utils.RxUtils;

public class ShizukuCompat {

    /**
     * Set by initialize when the reported version is 106 or more, and never cleared afterwards;
     * while false, getUserIcon returns null and requestToken returns false.
     */
    private static boolean v2;
    /**
     * Once true it stays true for the life of the process, so the v2 client is set up at most once
     * even if v2 was set earlier.
     */
    private static boolean initializeV2;

    public static void initialize(Context context) {
        int version = ShizukuHelper.getVersion(context);

        // A negative version means no usable service; returning here leaves v2 at whatever value
        // it already had.
        if (version < 0) {
            return;
        }

        if (version >= 106) {
            v2 = true;

            // only initialize the v2 client once
            if (!initializeV2) {
                initializeV2 = true;
                ShizukuHelper.initialize(context);
            }
        }
    }

    /**
     * Resolves the intent for the target user before launching, counting only default-category
     * matches. An intent no activity handles returns false instead of being started, and any
     * thrown error also gives false.
     */
    public static boolean startActivity(final Intent intent, final int userId) {
        try {
            return RxUtils.blockingCall(() -> {
                if (PackageHelper.resolveActivity(intent, null, PackageManager.MATCH_DEFAULT_ONLY, userId) != null) {
                    ActivityHelper.startActivity(null, null, intent, null, null, null,
                            0, 0, null, null, userId);
                    return true;
                } else {
                    return false;
                }
            });
        } catch (Throwable e) {
            return false;
        }
    }

    public static List<Integer> getInstalledUsers(final String packageName) {
        // Created outside the lambda so the catch block can return whatever ids were added before
        // a failure.
        final List<Integer> users = new ArrayList<>();

        try {
            return RxUtils.blockingCall(() -> {
                if (!ShizukuHelper.getInstance().isAvailable()) {
                    return users;
                }

                List<UserInfo> userInfoList = UserManagerHelper.getUsers(true);

                for (UserInfo userInfo : userInfoList) {
                    // Only the current user and managed profiles are checked. For example, with
                    // current user 0, a managed profile 10 is queried, while a separate full user
                    // 11 is skipped.
                    if (userInfo.id != Constants.getCurrentUserId() && !userInfo.isManagedProfile()) {
                        continue;
                    }

                    ApplicationInfo applicationInfo = PackageHelper.getApplicationInfo(packageName, 0, userInfo.id);

                    if (applicationInfo != null) {
                        users.add(userInfo.id);
                    }
                }

                return users;
            });
        } catch (Throwable e) {
            return users;
        }
    }

    public static boolean isPackageInstalled(final String packageName, final int userId) {
        try {
            return RxUtils.blockingCall(() -> {
                // An unavailable service reports the package as not installed rather than unknown.
                if (ShizukuHelper.getInstance().isAvailable()) {
                    ApplicationInfo applicationInfo = PackageHelper.getApplicationInfo(packageName, 0, userId);
                    return applicationInfo != null;
                } else {
                    return false;
                }
            });
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean isPackageEnabled(final String packageName, final int userId) {
        try {
            return RxUtils.blockingCall(() -> {
                if (ShizukuHelper.getInstance().isAvailable()) {
                    ApplicationInfo applicationInfo = PackageHelper.getApplicationInfo(packageName, 0, userId);
                    // A package must both resolve and have its enabled flag set; a missing package
                    // counts as disabled.
                    return applicationInfo != null && applicationInfo.enabled;
                } else {
                    return false;
                }
            });
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Returns null unless initialize found a v2 service.
     */
    public static Bitmap getUserIcon(int userId) {
        Bitmap bitmap = null;

        if (v2) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ParcelFileDescriptor pfd = UserManagerHelper.openUserIcon(userId);
                if (pfd != null) {
                    try {
                        // The descriptor is closed in the finally block even if decoding throws;
                        // errors while closing are ignored.
                        bitmap = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor());
                    } finally {
                        try {
                            pfd.close();
                        } catch (IOException ignore) {
                        }
                    }
                }
            } else {
                bitmap = UserIconHelper.getIcon(userId);
            }
        }
        return bitmap;
    }

    public static boolean isV2() {
        return v2;
    }

    /**
     * When not v2 this returns false without asking for permission.
     */
    public static boolean requestToken(Context context) {
        if (isV2()) {
            return ShizukuHelper.requestPermission(context);
        }
        return false;
    }
}
