/*
 * Keeps a user-defined op template, stored in SettingsPrefs as op names joined by '|', and applies
 * it to packages. getTemplate parses the stored string once and caches the result until
 * setTemplate replaces it. applyTemplate and applyTemplateToTarget copy the template, drop ops
 * that fail the permission check, and set the rest to DefaultOpNames.DEFAULT_MODE through
 * AppOpsManagerCompat. applyModes instead writes each given entry whose mode differs from that
 * op's default. Each returns a TemplateResult pairing a count with the ops returned by the write.
 */
package rikka.appops.support;

import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

import rikka.appops.IntListUtils;
import rikka.appops.utils.PackageInfoUtils;
import rikka.appops.support.AppOpsManagerCompat.OpEntry;
import rikka.appops.support.AppOpsManagerCompat.PackageOps;

public class PackageOpsTemplate {
    public static class TemplateResult {
        private final int count;
        private final PackageOps ops;

        public TemplateResult(int count, PackageOps ops) {
            this.count = count;
            this.ops = ops;
        }

        public int getCount() {
            return count;
        }

        public PackageOps getOps() {
            return ops;
        }
    }

    /**
     * Null until the first getTemplate or setTemplate call; all template reads share this one
     * object.
     */
    private static PackageOps cachedTemplate;

    public static int getOpCount() {
        return getTemplate().getOps().size();
    }

    /**
     * Stores the raw string first and then refreshes the cache, so later reads don't parse again.
     */
    public static void setTemplate(String template) {
        SettingsPrefs.putString("template_changed", template);
        cachedTemplate = parseTemplate(template);
    }

    public static PackageOps getTemplate() {
        if (cachedTemplate == null) {
            cachedTemplate = parseTemplate(SettingsPrefs.getString("template_changed", ""));
        }
        return cachedTemplate;
    }

    public static PackageOps parseTemplate(String template) {
        PackageOps opsToApply = new PackageOps("", 0, new ArrayList<>());

        // split takes a regex, so '|' is escaped; "X|Y|X" looks up X, Y and X, and names that
        // opFromName doesn't know are dropped.
        for (String name : template.split("\\|")) {
            int opCode = AppOpsManagerCompat.opFromName(name);
            if (opCode != -1) {
                // addOp refuses duplicates, so a repeated name adds only one entry.
                opsToApply.addOp(opCode, DefaultOpNames.DEFAULT_MODE);
            }
        }
        AppOpsHelper.removeUnsupportedOps(opsToApply);
        AppOpsHelper.sortOps(opsToApply);

        return opsToApply;
    }

    public static TemplateResult applyTemplate(PackageInfo packageInfo) {
        // The entry list is copied so that filtering doesn't remove ops from the cached template;
        // the entry objects themselves are shared.
        PackageOps ops = new PackageOps("", 0, new ArrayList<>(getTemplate().getOps()));
        filterByPackage(ops, packageInfo);

        int[] opCodes = new int[ops.getOps().size()];
        for (int index = 0; index < ops.getOps().size(); index++) {
            opCodes[index] = ops.getOps().get(index).getOp();
        }

        // Counts the ops left after filtering, which is how many are sent.
        int count = ops.getOps().size();
        return new TemplateResult(
                count,
                AppOpsManagerCompat.setPackageModes(packageInfo.applicationInfo.uid, packageInfo.packageName, opCodes, DefaultOpNames.DEFAULT_MODE));
    }

    /**
     * Entries already at their op's default mode are not written. count is the number of entries
     * passed in, not the number written.
     */
    public static TemplateResult applyModes(PackageInfo packageInfo, List<OpEntry> opEntries) {
        List<Integer> opCodes = new ArrayList<>();
        List<Integer> opModes = new ArrayList<>();
        for (OpEntry opEntry : opEntries) {
            if (opEntry.getMode() == AppOpsManagerCompat.opDefaultMode(opEntry.getOp())) {
                continue;
            }

            opCodes.add(opEntry.getOp());
            opModes.add(opEntry.getMode());
        }

        int count = opEntries.size();
        return new TemplateResult(
                count,
                AppOpsManagerCompat.setPackageModesArray(
                        packageInfo.applicationInfo.uid,
                        packageInfo.packageName,
                        IntListUtils.toIntArray(opCodes),
                        IntListUtils.toIntArray(opModes)));
    }

    /**
     * Same steps as applyTemplate, but filters with AppEntry.hasOp and writes to the given package
     * name under the entry's uid.
     */
    public static TemplateResult applyTemplateToTarget(AppEntry appEntry, String packageName) {
        PackageOps ops = new PackageOps("", 0, new ArrayList<>(getTemplate().getOps()));
        filterByTarget(ops, appEntry);

        int[] opCodes = new int[ops.getOps().size()];
        for (int index = 0; index < ops.getOps().size(); index++) {
            opCodes[index] = ops.getOps().get(index).getOp();
        }

        int count = ops.getOps().size();
        return new TemplateResult(
                count,
                AppOpsManagerCompat.setPackageModes(appEntry.getUid(), packageName, opCodes, DefaultOpNames.DEFAULT_MODE));
    }

    /**
     * Iterates over a copy so that removals don't disturb the loop. An op that fails
     * containsPermission is still kept when it has no permission and "template_skip_check" is on,
     * or when its name is RUN_IN_BACKGROUND.
     */
    private static void filterByPackage(PackageOps packageOps, PackageInfo packageInfo) {
        for (OpEntry opEntry : new ArrayList<>(packageOps.getOps())) {
            String perm = AppOpsManagerCompat.opPermission(opEntry.getOp());

            if (!PackageInfoUtils.containsPermission(packageInfo, perm)) {
                if (perm == null && SettingsPrefs.getBoolean("template_skip_check", false)) {
                    continue;
                }

                if (AppOpsManagerCompat.opName(opEntry.getOp()).equals("RUN_IN_BACKGROUND")) {
                    continue;
                }

                packageOps.removeOp(opEntry);
            }
        }
    }

    /**
     * Same rules as filterByPackage, but the check is target.hasOp on the op's permission.
     */
    private static void filterByTarget(PackageOps packageOps, AppEntry target) {
        for (OpEntry opEntry : new ArrayList<>(packageOps.getOps())) {
            String perm = AppOpsManagerCompat.opPermission(opEntry.getOp());

            if (!target.hasOp(perm)) {
                if (perm == null && SettingsPrefs.getBoolean("template_skip_check", false)) {
                    continue;
                }

                if (AppOpsManagerCompat.opName(opEntry.getOp()).equals("RUN_IN_BACKGROUND")) {
                    continue;
                }

                packageOps.removeOp(opEntry);
            }
        }
    }
}
