/*
 * Stands in for the device's app-ops service in tests. setMode records each uid, package and op
 * whose mode was set, on top of what the parent shadow stores. getOpsForPackage then reports only
 * those recorded ops whose current raw mode differs from the op's default, all in one PackageOps.
 * The record is static, so reset must clear it together with the parent's state between tests.
 */
package rikka.appops.host;

import android.app.AppOpsManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowAppOpsManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The test host's app-ops service answers like a device's: the ops of a package list the modes
 * set for it, besides the ops it noted.
 */
@Implements(AppOpsManager.class)
public class HostAppOpsManager extends ShadowAppOpsManager {

    /**
     * Keys have the form uid/package/op, for example 10050/com.example.camera/26. The set is
     * shared by every instance and lives until reset.
     */
    private static final Set<String> setOps = new HashSet<>();

    @Resetter
    public static void reset() {
        setOps.clear();
        ShadowAppOpsManager.reset();
    }

    @Implementation
    @Override
    public void setMode(int op, int uid, String packageName, int mode) {
        super.setMode(op, uid, packageName, mode);
        setOps.add(uid + "/" + packageName + "/" + op);
    }

    @Implementation
    @Override
    public List<AppOpsManager.PackageOps> getOpsForPackage(int uid, String packageName, int[] ops) {
        // Modes are read back through the framework manager, so the values come from the parent
        // shadow's store.
        AppOpsManager appOps = (AppOpsManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.APP_OPS_SERVICE);
        List<AppOpsManager.OpEntry> entries = new ArrayList<>();
        for (int op = 0; op < AppOpsManager.getNumOps(); op++) {
            // A null ops array means every op. Otherwise an op must be both requested and
            // recorded.
            if ((ops != null && !contains(ops, op)) || !setOps.contains(uid + "/" + packageName + "/" + op)) {
                continue;
            }
            int mode = appOps.unsafeCheckOpRawNoThrow(op, uid, packageName);
            if (mode != AppOpsManager.opToDefaultMode(op)) {
                entries.add(toOpEntry(op, mode));
            }
        }
        List<AppOpsManager.PackageOps> result = new ArrayList<>();
        // Exactly one PackageOps is always returned, even when no op qualifies and its entry list
        // is empty.
        result.add(new AppOpsManager.PackageOps(packageName, uid, entries));
        return result;
    }

    private static boolean contains(int[] array, int value) {
        for (int v : array) {
            if (v == value) {
                return true;
            }
        }
        return false;
    }
}
