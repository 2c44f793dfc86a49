/*
 * Implements the app-ops back end by sending raw calls to the system app-ops binder service
 * through ServiceBridge, for use when the framework path is not available. init must run before
 * any read: it calls the base init and looks up the platform PackageOps parcel creator, which
 * getOpsForPackage needs to turn reply parcels into lists. getOpsForPackage first tries
 * AppOpsManagerCompat.fetchOpsForPackage and sends its own transaction only if that returns null.
 * setMode and resetAllModes send their transactions and then re-read the package through
 * getOpsForPackage. Every failure is rethrown as a RuntimeException that carries only the original
 * message.
 */
package rikka.appops.support;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.ztc1997.anycall.ServiceBridge;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import rikka.appops.support.AppOpsManagerCompat.PackageOps;

@Keep
public class APIImplAnycall extends AppOpsApiBase {
    /**
     * Interface descriptor passed with the service name "appops" on every transaction.
     */
    private static final String CLASS_NAME = "com.android.internal.app.IAppOpsService";

    /**
     * Creator of the platform PackageOps class, set by init and used to build typed lists from
     * reply parcels; it stays null until init succeeds.
     */
    private static Parcelable.Creator<?> sCreator;

    @Override
    public boolean check(Context context) {
        // Returns true without checking anything, so init alone decides whether this back end can
        // work.
        return true;
    }

    @Override
    @SuppressLint("PrivateApi")
    public boolean init(Context context) {
        super.init(context);

        boolean result = true;
        // If the hidden class or its public CREATOR field can't be found or read, init returns
        // false and sCreator keeps its old value.
        try {
            Class cPackageOps = Class.forName("android.app.AppOpsManager$PackageOps");
            Field fCREATOR = cPackageOps.getField("CREATOR");
            fCREATOR.setAccessible(true);
            // CREATOR is static, so the object passed to get is ignored.
            sCreator = (Parcelable.Creator) fCREATOR.get(cPackageOps);
        } catch (IllegalAccessException | NoSuchFieldException | ClassNotFoundException ignored) {
            result = false;
        }

        return result;
    }

    @Override
    public PackageOps getOpsForPackage(int uid, String packageName) {
        // ServiceBridge is initialised with mContext at the start of every public call, not once
        // in init.
        ServiceBridge.init(mContext);

        // A null op array asks for all ops; a null result means the framework path is unavailable
        // or threw, which sends the request through ServiceBridge instead.
        List<PackageOps> list = AppOpsManagerCompat.fetchOpsForPackage(uid, packageName, null);
        if (list == null) {
            try {
                Parcel data = ServiceBridge.transact(
                        CLASS_NAME, "appops", "getOpsForPackage", uid, packageName, -1
                );
                try {
                    // readException rethrows any error the service wrote into the reply before the
                    // payload is read.
                    data.readException();
                    list = PackageOps.parse(
                            data.createTypedArrayList(sCreator)
                    );
                } catch (Exception e) {
                    throw new RuntimeException(e.getMessage());
                } finally {
                    // The reply parcel is recycled on success and on failure.
                    data.recycle();
                }
            } catch (Exception e) {
                throw new RuntimeException(e.getMessage());
            }
        }

        // An empty list becomes an empty PackageOps for this package and uid, so callers get an
        // object instead of an exception from get(0).
        if (list.size() == 0) {
            return new PackageOps(packageName, uid, new ArrayList<>());
        } else {
            return list.get(0);
        }
    }

    @Override
    public PackageOps resetAllModes(int defUid, String packageName, int userId) {
        ServiceBridge.init(mContext);
        try {
            // The service takes the user id before the package name; defUid is used only for the
            // follow-up read.
            Parcel data = ServiceBridge.transact(
                    CLASS_NAME, "appops", "resetAllModes", userId, packageName
            );
            try {
                data.readException();
            } catch (Exception e) {
                throw new RuntimeException(e.getMessage());
            } finally {
                data.recycle();
            }

            return getOpsForPackage(defUid, packageName);
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    @Override
    public PackageOps setMode(int uid, String packageName, int[] ops, int[] uidModes) {
        ServiceBridge.init(mContext);
        try {
            // One transaction per op, paired by index with uidModes, which must be at least as
            // long as ops; if one call fails, the ops set before it stay changed.
            for (int i = 0; i < ops.length; i++) {
                Parcel data = ServiceBridge.transact(
                        CLASS_NAME, "appops", "setMode",
                        ops[i], uid, packageName, uidModes[i]
                );
                try {
                    data.readException();
                } catch (Exception e) {
                    throw new RuntimeException(e.getMessage());
                } finally {
                    data.recycle();
                }
            }

            // The returned state is re-read from the service, not built from the requested modes.
            return getOpsForPackage(uid, packageName);
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }
}
