package rikka.appops.plugin;

import android.app.AppOpsManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.List;

/**
 * Stand-in for the system plugin app's service (another program, installed in the system image
 * on a device). It serves the app-ops service of the machine it runs on.
 */
public class PluginService extends Service {

    private final IPluginService.Stub binder = new IPluginService.Stub() {
        @Override
        public List<AppOpsManager.PackageOps> getOpsForPackage(int uid, String packageName, int[] ops) {
            return HostAppOps.getOpsForPackage(PluginService.this, uid, packageName, ops);
        }

        @Override
        public void setMode(int code, int uid, String packageName, int mode) {
            HostAppOps.setMode(PluginService.this, code, uid, packageName, mode);
        }

        @Override
        public void resetAllModes(int userId, String packageName) {
            HostAppOps.resetAllModes(PluginService.this, userId, packageName);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
