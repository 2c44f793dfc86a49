/*
 * An app-ops back end that forwards calls to the IPluginService held by SystemPlugin. init starts
 * the binding, and check reports whether the service is there. Every op call fetches the service
 * anew through service(), so a missing connection surfaces as IllegalStateException. Each write is
 * followed by a fresh read, so callers get the package's ops as they now stand.
 */
package rikka.appops.support;

import android.content.Context;
import android.os.RemoteException;

import java.util.List;

import rikka.appops.plugin.IPluginService;
import rikka.appops.support.AppOpsManagerCompat.PackageOps;
import rikka.appops.utils.SystemPlugin;

/**
 * Back end of working mode 2: the system plugin app, bound through SystemPlugin.
 */
public class APIImplPlugin extends AppOpsApiBase {

    @Override
    public boolean init(Context context) {
        super.init(context);
        // init returns true whatever the binding does; only check tells callers whether the
        // service is actually there.
        SystemPlugin.bind(mContext);
        return true;
    }

    @Override
    public boolean check(Context context) {
        return SystemPlugin.available();
    }

    private static IPluginService service() {
        IPluginService service = SystemPlugin.service;
        if (service == null) {
            throw new IllegalStateException("system plugin not available");
        }
        return service;
    }

    @Override
    public PackageOps getOpsForPackage(int uid, String packageName) {
        try {
            List<PackageOps> list = PackageOps.parse(service().getOpsForPackage(uid, packageName, null));
            // When the parse yields nothing, an empty PackageOps for this package and uid is
            // returned instead of null.
            return list.isEmpty() ? new PackageOps(packageName, uid, new java.util.ArrayList<>()) : list.get(0);
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public PackageOps setMode(int uid, String packageName, int[] ops, int[] opModes) {
        try {
            // ops and opModes are paired by index, so opModes must be at least as long as ops.
            // Each op is a separate remote call, so a RemoteException part-way leaves the earlier
            // ops already set.
            for (int i = 0; i < ops.length; i++) {
                service().setMode(ops[i], uid, packageName, opModes[i]);
            }
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
        return getOpsForPackage(uid, packageName);
    }

    @Override
    public PackageOps resetAllModes(int uid, String packageName, int userId) {
        try {
            // The reset goes by userId and package; the uid is used only to read the ops back.
            service().resetAllModes(userId, packageName);
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
        return getOpsForPackage(uid, packageName);
    }
}
