/*
 * Shadows the package manager so that per-user queries answer for users other than 0. Packages
 * installed with installForUser for those users are kept in a static map. User 0 always falls
 * through to Robolectric's own package state. getPackageUidAsUser goes through
 * getPackageInfoAsUser, so an unknown package fails in the same way for both calls.
 */
package rikka.appops.host;

import android.app.ApplicationPackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The test host's package manager answers for its other users as a device does: each user has
 * its own installed packages, with that user's uids. User 0 is Robolectric's own. Every context has
 * its own package manager, so the other users are kept for the process.
 */
@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class HostPackageManager extends ShadowApplicationPackageManager {

    /**
     * Maps user id to package name to PackageInfo. The map is static because each context gets a
     * new package manager, and the data must survive that. User 0 is never read from it.
     */
    private static final Map<Integer, Map<String, PackageInfo>> otherUsers = new HashMap<>();

    static void clearOtherUsers() {
        otherUsers.clear();
    }

    static void installForUser(int userId, PackageInfo packageInfo) {
        // Installing the same package name again for a user replaces the earlier PackageInfo.
        otherUsers.computeIfAbsent(userId, id -> new HashMap<>()).put(packageInfo.packageName, packageInfo);
    }

    @Implementation
    @Override
    protected List<PackageInfo> getInstalledPackagesAsUser(int flags, int userId) {
        if (userId == 0) {
            return getInstalledPackages(flags);
        }
        // An unknown user gives an empty list. The result is a copy, so changes made by callers do
        // not touch the map.
        return new ArrayList<>(otherUsers.getOrDefault(userId, new HashMap<>()).values());
    }

    @Implementation
    @Override
    protected Object getPackageInfoAsUser(String packageName, int flags, int userId) throws PackageManager.NameNotFoundException {
        if (userId == 0) {
            return super.getPackageInfoAsUser(packageName, flags, userId);
        }
        PackageInfo packageInfo = otherUsers.getOrDefault(userId, new HashMap<>()).get(packageName);
        if (packageInfo == null) {
            // Throws the same exception type that PackageManager uses for a missing package. The
            // message names both the package and the user.
            throw new PackageManager.NameNotFoundException(packageName + " for user " + userId);
        }
        return packageInfo;
    }

    @Implementation
    @Override
    protected int getPackageUidAsUser(String packageName, int flags, int userId) throws PackageManager.NameNotFoundException {
        if (userId == 0) {
            return super.getPackageUidAsUser(packageName, flags, userId);
        }
        // The uid comes from the stored PackageInfo, so it is whatever uid was installed for that
        // user. A missing package throws NameNotFoundException here as well.
        return ((PackageInfo) getPackageInfoAsUser(packageName, flags, userId)).applicationInfo.uid;
    }
}
