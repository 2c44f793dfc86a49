package rikka.appops.plugin;

import android.app.AppOpsManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Stand-in for the system plugin app's binder interface (another program, not served): the
 * app-ops calls the app makes, in IAppOpsService's argument order. Bound in the same process
 * only, which is how the test host serves it.
 */
public interface IPluginService extends IInterface {

    String DESCRIPTOR = "rikka.appops.plugin.IPluginService";

    List<AppOpsManager.PackageOps> getOpsForPackage(int uid, String packageName, int[] ops) throws RemoteException;

    void setMode(int code, int uid, String packageName, int mode) throws RemoteException;

    void resetAllModes(int userId, String packageName) throws RemoteException;

    abstract class Stub extends Binder implements IPluginService {

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPluginService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IPluginService) {
                return (IPluginService) local;
            }
            // AIDL-generated code would wrap a binder from another process in a proxy; here such a
            // binder throws instead.
            throw new IllegalStateException("The plugin stand-in is served in this process only");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
