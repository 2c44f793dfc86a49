/*
 * Builds a template of app ops from a stored string and applies it to one package by setting the
 * chosen ops to ignored. load parses the saved setting once and caches the result in sChangedOps,
 * and save replaces both the setting and the cache. The two apply overloads that use the template
 * copy the cached op list, filter out ops the package cannot use, and pass the rest to
 * setPackageOp. The third overload writes only the given ops whose mode differs from the default.
 */
package rikka.appops.support;

import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

import rikka.appops.utils.ListUtils;
import rikka.appops.utils.PackageInfoUtils;

public class TemplateHelper {
    /**
     * Cache filled on the first call to load(); save refreshes it, so callers always see the last
     * saved template.
     */
    private static AppOpsManagerCompat.PackageOps sChangedOps;

    public static class AppliedResult {

        /**
         * Number reported to the caller. For template applies this is the number of ops kept after
         * filtering; for the explicit list it is the full list size.
         */
        private final int mCount;
        private final AppOpsManagerCompat.PackageOps mPackageOps;

        public AppliedResult(int count, AppOpsManagerCompat.PackageOps packageOps) {
            mCount = count;
            mPackageOps = packageOps;
        }

        public int getCount() {
            return mCount;
        }

        public AppOpsManagerCompat.PackageOps getPackageOps() {
            return mPackageOps;
        }

    }

    public static AppliedResult apply(PackageInfo packageInfo) {
        // The ops are copied into a new list so that filter's removals do not shrink the cached
        // template.
        AppOpsManagerCompat.PackageOps packageOps = new AppOpsManagerCompat.PackageOps("",
                0, new ArrayList<>(load().getOps()));
        filter(packageOps, packageInfo);

        int[] ops = new int[packageOps.getOps().size()];
        for (int i = 0; i < packageOps.getOps().size(); i++) {
            ops[i] = packageOps.getOps().get(i).getOp();
        }

        return new AppliedResult(
                packageOps.getOps().size(),
                AppOpsManagerCompat.setPackageOp(packageInfo.applicationInfo.uid, packageInfo.packageName,
                        ops, AppOpsManagerStatic.MODE_IGNORED));
    }

    /**
     * Ops already at their default mode are skipped, so only changed ops are written. For example,
     * given three entries of which one is at its default, two op/mode pairs are sent, yet the
     * count is still three.
     */
    public static AppliedResult apply(PackageInfo packageInfo, List<AppOpsManagerCompat.OpEntry> ops) {
        List<Integer> opList = new ArrayList<>();
        List<Integer> modeList = new ArrayList<>();

        for (AppOpsManagerCompat.OpEntry op : ops) {
            if (op.getMode() == AppOpsManagerCompat.opToDefaultMode(op.getOp())) {
                continue;
            }

            opList.add(op.getOp());
            modeList.add(op.getMode());
        }
        return new AppliedResult(
                ops.size(),
                AppOpsManagerCompat.setPackageOp(packageInfo.applicationInfo.uid, packageInfo.packageName,
                        ListUtils.toArray(opList), ListUtils.toArray(modeList)));
    }

    public static AppliedResult apply(AppInfo appsInfo, String packageName) {
        AppOpsManagerCompat.PackageOps packageOps = new AppOpsManagerCompat.PackageOps("",
                0, new ArrayList<>(load().getOps()));
        filter(packageOps, appsInfo);

        int[] ops = new int[packageOps.getOps().size()];
        for (int i = 0; i < packageOps.getOps().size(); i++) {
            ops[i] = packageOps.getOps().get(i).getOp();
        }

        return new AppliedResult(
                packageOps.getOps().size(),
                AppOpsManagerCompat.setPackageOp(
                        appsInfo.getUid(), packageName,
                        ops, AppOpsManagerStatic.MODE_IGNORED));
    }

    public static int count() {
        return load().getOps().size();
    }

    /**
     * Keeps an op if the package requests its permission, if the op has no permission and the
     * template_skip_check setting is on, or if it is RUN_IN_BACKGROUND; every other op is removed.
     */
    private static void filter(AppOpsManagerCompat.PackageOps packageOps, PackageInfo packageInfo) {
        // Iterates over a copy because removeOp changes the list being filtered.
        for (AppOpsManagerCompat.OpEntry op : new ArrayList<>(packageOps.getOps())) {
            String permission = AppOpsManagerCompat.opToPermission(op.getOp());
            if (PackageInfoUtils.containsPermission(packageInfo, permission)) {
                continue;
            }
            if (permission == null && Settings.getBoolean("template_skip_check", false)) {
                continue;
            }
            if (AppOpsManagerCompat.opToName(op.getOp()).equals("RUN_IN_BACKGROUND")) {
                continue;
            }
            packageOps.removeOp(op);
        }
    }

    /**
     * Same rules as the PackageInfo version, but the permission check goes through
     * AppInfo.containPermission.
     */
    private static void filter(AppOpsManagerCompat.PackageOps packageOps, AppInfo packageInfo) {
        for (AppOpsManagerCompat.OpEntry op : new ArrayList<>(packageOps.getOps())) {
            String permission = AppOpsManagerCompat.opToPermission(op.getOp());
            if (packageInfo.containPermission(permission)) {
                continue;
            }
            if (permission == null && Settings.getBoolean("template_skip_check", false)) {
                continue;
            }
            if (AppOpsManagerCompat.opToName(op.getOp()).equals("RUN_IN_BACKGROUND")) {
                continue;
            }
            packageOps.removeOp(op);
        }
    }

    public static AppOpsManagerCompat.PackageOps load() {
        if (sChangedOps == null) {
            sChangedOps = load(Settings.getString("template_changed", ""));
        }
        return sChangedOps;
    }

    /**
     * The preset is a list of op names separated by "|". Each name that strOpToOp maps to -1 is
     * dropped, and every remaining op is added with MODE_IGNORED before the list is filtered and
     * sorted.
     */
    public static AppOpsManagerCompat.PackageOps load(String preset) {
        AppOpsManagerCompat.PackageOps packageOps = new AppOpsManagerCompat.PackageOps("",
                0, new ArrayList<>());

        String[] arr = preset.split("\\|");
        for (String op : arr) {
            int opCode = AppOpsManagerCompat.strOpToOp(op);
            if (opCode != -1) {
                packageOps.addOp(opCode, AppOpsManagerStatic.MODE_IGNORED);
            }
        }
        AppOpsHelper.filterPackageOps(packageOps);
        AppOpsHelper.sortPackageOps(packageOps);
        return packageOps;
    }

    /**
     * Persists first and then rebuilds the cache from the same string, so load() matches the
     * stored value.
     */
    public static void save(String template) {
        Settings.putString("template_changed", template);
        sChangedOps = load(template);
    }
}
