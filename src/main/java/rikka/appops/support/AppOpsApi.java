/*
 * Declares what every app-ops back end provides: reading, setting and resetting a package's op
 * modes, looking up packages, uids and users, and init and check, which prepare and test a back
 * end before it is used.
 */
package rikka.appops.support;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.List;

import rikka.appops.support.AppOpsManagerCompat.PackageOps;

public interface AppOpsApi {
    PackageOps getOpsForPackage(int uid, String packageName);

    /**
     * ops and opModes are parallel arrays; the op at each index is set to the mode at the same
     * index.
     */
    PackageOps setMode(int uid, String packageName, int[] ops, int[] opModes);

    PackageOps resetAllModes(int uid, String packageName, int userId);

    PackageInfo getPackageInfo(String packageName, int flags, int userId);

    List<PackageInfo> getInstalledPackages(int flags, int userId);

    List<PackageInfo> getInstalledPackages(int uid, int flags, boolean onlyActive);

    int getPackageUid(String packageName, int flags, int userId);

    List<UserInfo> getUsers();

    boolean init(Context context);

    boolean check(Context context);
}
