/*
 * An app-ops back end that calls the static ShizukuAppOpsService methods. check asks
 * ShizukuManager whether the server has authorized this app. Each write is followed by a fresh
 * read of the package's ops.
 */
package rikka.appops.support;

import java.util.ArrayList;
import java.util.List;

import rikka.appops.ShizukuAppOpsService;
import rikka.appops.support.AppOpsManagerCompat.PackageOps;

/**
 * Back end of working mode 3: the Shizuku server's app-ops service.
 */
public class APIImplShizuku extends AppOpsApiBase {

    @Override
    public boolean check(android.content.Context context) {
        return rikka.appops.ShizukuManager.getServer().isAuthorized();
    }

    @Override
    public PackageOps getOpsForPackage(int uid, String packageName) {
        List<PackageOps> list = PackageOps.parse(ShizukuAppOpsService.getOpsForPackage(uid, packageName, null));
        // An empty parse result gives an empty PackageOps, never null.
        return list.isEmpty() ? new PackageOps(packageName, uid, new ArrayList<>()) : list.get(0);
    }

    @Override
    public PackageOps setMode(int uid, String packageName, int[] ops, int[] opModes) {
        // ops and opModes are paired by index, with one service call per op.
        for (int i = 0; i < ops.length; i++) {
            ShizukuAppOpsService.setMode(ops[i], uid, packageName, opModes[i]);
        }
        return getOpsForPackage(uid, packageName);
    }

    @Override
    public PackageOps resetAllModes(int uid, String packageName, int userId) {
        // The reset goes by userId; the uid only serves the read-back.
        ShizukuAppOpsService.resetAllModes(userId, packageName);
        return getOpsForPackage(uid, packageName);
    }
}
