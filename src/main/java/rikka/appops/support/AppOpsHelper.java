/*
 * Builds static, process-wide tables that turn app-op codes into display labels, descriptions,
 * group icons and group labels, and shapes each package's op list for display. init must run
 * before any getter or sortOps, because every table stays null until then. init returns early once
 * opLabels is set, so clearCache, which nulls only opLabels, makes the next init rebuild every
 * table. During init, loadGroupLabels fills the group labels first, then mapOp gives each op an
 * icon-keyed group and putOpLabel resolves its label. applyPermissions then adds ops from
 * requested permissions and OpSelection, prunes storage and non-switch ops, and sorts the result
 * by group label.
 */
package rikka.appops.support;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rikka.appops.FontFeatures;
import rikka.appops.utils.ArrayUtils;
import rikka.appops.utils.PackageInfoUtils;
import rikka.appops.pro.R;

public class AppOpsHelper {

    /**
     * Op code to the drawable id of its group icon, filled by mapOp; these icon ids also serve as
     * the group keys in groupLabels and opsByGroup.
     */
    private static SparseIntArray opIcons;

    /**
     * Label of the generic group; sortOps moves ops carrying this label to the end.
     */
    private static String otherLabel;
    private static SparseArray<String> opGroupLabels;
    private static SparseArray<String> opLabels;
    private static SparseArray<String> opDescs;
    /**
     * Keyed by group icon id; each list holds that group's op codes in the order init fed them to
     * mapOp, which is ascending.
     */
    private static SparseArray<List<Integer>> opsByGroup;

    /**
     * Shared label for every location op, or null once init finds location ops that do not share
     * one switch op.
     */
    private static String locationGroupName;
    private static SparseArray<String> groupLabels;

    /**
     * Indexed by mode value 0 to 4: allow, ignore, deny, default, ask.
     */
    private static final int[] modeLabelIds = new int[] {
            R.string.op_mode_allow,
            R.string.op_mode_ignore,
            R.string.op_mode_deny,
            R.string.op_mode_default,
            R.string.op_mode_ask
    };

    /**
     * Same as modeLabelIds except that index 1 (ignore) shows the deny label; used when neither
     * font feature is available.
     */
    private static final int[] modeLabelIdsAlt = new int[] {
            R.string.op_mode_allow,
            R.string.op_mode_deny,
            R.string.op_mode_deny,
            R.string.op_mode_default,
            R.string.op_mode_ask
    };

    /**
     * Ops that mapOp never saw fall back to otherLabel; a group whose label failed to load can
     * yield null, which sortOps treats like otherLabel.
     */
    public static String getOpGroupLabel(int op) {
        return opGroupLabels.get(op, otherLabel);
    }

    public static String getOpGroupLabel(AppOpsManagerCompat.OpEntry entry) {
        return getOpGroupLabel(entry.getOp());
    }

    /**
     * Drops every entry whose mode equals its op's default. Iterates over a copy because removeOp
     * changes the live list.
     */
    public static void removeDefaultOps(AppOpsManagerCompat.PackageOps ops) {
        for (AppOpsManagerCompat.OpEntry entry : new ArrayList<>(ops.getOps())) {
            int mode = entry.getMode();
            int def = AppOpsManagerCompat.opDefaultMode(entry.getOp());
            if (def == mode) {
                ops.removeOp(entry);
            }
        }
    }

    /**
     * On M and later the labels come from the system permission groups, otherwise from app
     * strings. If any group lookup throws NameNotFoundException, the remaining puts are skipped,
     * the generic entry among them, and a partial array is returned.
     */
    private static SparseArray<String> loadGroupLabels(Context context) {
        SparseArray<String> results = new SparseArray<>();
        PackageManager pm = context.getPackageManager();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                results.put(R.drawable.ic_permission_sensors_24dp, pm.getPermissionGroupInfo("android.permission-group.SENSORS", PackageManager.GET_META_DATA).loadLabel(pm).toString());
                results.put(R.drawable.ic_permission_phone_24dp, pm.getPermissionGroupInfo("android.permission-group.PHONE", PackageManager.GET_META_DATA).loadLabel(pm).toString());
                results.put(R.drawable.ic_permission_sms_24dp, pm.getPermissionGroupInfo("android.permission-group.SMS", PackageManager.GET_META_DATA).loadLabel(pm).toString());
                results.put(R.drawable.ic_permission_contacts_24dp, pm.getPermissionGroupInfo("android.permission-group.CONTACTS", PackageManager.GET_META_DATA).loadLabel(pm).toString());
                results.put(R.drawable.ic_permission_camera_24dp, pm.getPermissionGroupInfo("android.permission-group.CAMERA", PackageManager.GET_META_DATA).loadLabel(pm).toString());
                results.put(R.drawable.ic_permission_location_24dp, pm.getPermissionGroupInfo("android.permission-group.LOCATION", PackageManager.GET_META_DATA).loadLabel(pm).toString());
                results.put(R.drawable.ic_permission_calender_24dp, pm.getPermissionGroupInfo("android.permission-group.CALENDAR", PackageManager.GET_META_DATA).loadLabel(pm).toString());
                results.put(R.drawable.ic_permission_mic_24dp, pm.getPermissionGroupInfo("android.permission-group.MICROPHONE", PackageManager.GET_META_DATA).loadLabel(pm).toString());
                results.put(R.drawable.ic_permission_storage_24dp, pm.getPermissionGroupInfo("android.permission-group.STORAGE", PackageManager.GET_META_DATA).loadLabel(pm).toString());
            } else {
                results.put(R.drawable.ic_permission_sensors_24dp, context.getString(R.string.permission_body_sensor));
                results.put(R.drawable.ic_permission_phone_24dp, context.getString(R.string.permission_phone));
                results.put(R.drawable.ic_permission_sms_24dp, context.getString(R.string.permission_sms));
                results.put(R.drawable.ic_permission_contacts_24dp, context.getString(R.string.permission_contacts));
                results.put(R.drawable.ic_permission_camera_24dp, context.getString(R.string.permission_camera));
                results.put(R.drawable.ic_permission_location_24dp, context.getString(R.string.permission_location));
                results.put(R.drawable.ic_permission_calender_24dp, context.getString(R.string.permission_calender));
                results.put(R.drawable.ic_permission_mic_24dp, context.getString(R.string.permission_microphone));
                results.put(R.drawable.ic_permission_storage_24dp, context.getString(R.string.permission_storage));
            }
            // Put after both branches so either path gets the generic entry; this reads
            // otherLabel, so init sets that field first.
            results.put(R.drawable.ic_permission_24dp, otherLabel);
        } catch (PackageManager.NameNotFoundException ignore) {
        }
        return results;
    }

    public static String getOpDesc(int op) {
        // Empty string when the op has no description.
        return opDescs.get(op, "");
    }

    public static String getOpDesc(AppOpsManagerCompat.OpEntry entry) {
        return getOpDesc(entry.getOp());
    }

    /**
     * Sorts the live list in place by group label, then by op code, with ungrouped ops last.
     */
    public static void sortOps(AppOpsManagerCompat.PackageOps ops) {
        Collections.sort(ops.getOps(), (lhs, rhs) -> {
            String lhsKey = getOpGroupLabel(lhs);
            String rhsKey = getOpGroupLabel(rhs);

            // ops without a group go to the end
            if (TextUtils.isEmpty(lhsKey) || lhsKey.equals(otherLabel)) {
                lhsKey = "\uFFFF";
            }
            if (TextUtils.isEmpty(rhsKey) || rhsKey.equals(otherLabel)) {
                rhsKey = "\uFFFF";
            }

            // The op code is appended as text, so ties within a group break by string order, not
            // numeric order: op 12 ("X12") sorts before op 3 ("X3").
            lhsKey += lhs.getOp();
            rhsKey += rhs.getOp();

            return lhsKey.compareTo(rhsKey);
        });
    }

    /**
     * Returns null for an id that is not a group icon.
     */
    public static String getGroupLabel(int resId) {
        return groupLabels.get(resId);
    }

    public static List<Integer> getOpsInGroup(int resId) {
        return opsByGroup.get(resId);
    }

    public static int getOpIcon(int op) {
        // Ops without a mapping get the generic permission icon.
        return opIcons.get(op, R.drawable.ic_permission_24dp);
    }

    public static int getOpIcon(AppOpsManagerCompat.OpEntry entry) {
        return getOpIcon(entry.getOp());
    }

    public static String getOpLabel(int op) {
        // Needs init; after clearCache, opLabels is null until init runs again. Ops past the table
        // get "Unknown <op>".
        return opLabels.get(op, "Unknown " + op);
    }

    /**
     * Mode 1 shows "ignore" only if one of the two font features is on, otherwise "deny". Modes
     * outside 0 to 4 give op_mode_unknown formatted with the number.
     */
    public static String getModeLabel(Context context, int mode) {
        int[] array;
        if (FontFeatures.isFeatureAvailable("not_display_ignore_as_deny")
                || FontFeatures.isFeatureAvailable("show_all_mode")) {
            array = modeLabelIds;
        } else {
            array = modeLabelIdsAlt;
        }
        if (mode >= 0 && mode < array.length) {
            return context.getString(array[mode]);
        }

        return context.getString(R.string.op_mode_unknown, mode);
    }

    /**
     * Starts from the default mode's label in the full table, then adds the behaviour the default
     * resolves to for three ops. WRITE_SETTINGS and SYSTEM_ALERT_WINDOW show allow when the app
     * targets below M (23) and deny otherwise; GET_USAGE_STATS always shows deny. entry is read
     * only for the first two ops.
     */
    public static String getOpSummary(Context context, int op, AppEntry entry) {
        StringBuilder builder = new StringBuilder();

        builder.append(context.getString(modeLabelIds[DefaultOpNames.DEFAULT_MODE]));

        switch (AppOpsManagerCompat.opName(op)) {
            case "WRITE_SETTINGS":
            case "SYSTEM_ALERT_WINDOW":
                builder.append(" (");
                builder.append(context.getString(entry.getTargetSdkVersion() < Build.VERSION_CODES.M ?
                        R.string.op_mode_allow : R.string.op_mode_deny));
                builder.append(")");
                break;
            case "GET_USAGE_STATS":
                builder.append(" (");
                builder.append(context.getString(R.string.op_mode_deny));
                builder.append(")");
                break;
        }

        return builder.toString();
    }

    /**
     * Adds the same hint as getOpSummary, but only when the entry is in the default mode and
     * targetApp is non-null. A SYSTEM_ALERT_WINDOW entry in default mode for an app targeting 22
     * reads "<default> (<allow>)".
     */
    public static String getEntrySummary(Context context, AppOpsManagerCompat.OpEntry entry, AppEntry targetApp) {
        StringBuilder builder = new StringBuilder();

        builder.append(getModeLabel(context, entry.getMode()));
        if (entry.getMode() == DefaultOpNames.DEFAULT_MODE && targetApp != null) {
            if (AppOpsManagerCompat.opName(entry.getOp()).equals("WRITE_SETTINGS") || AppOpsManagerCompat.opName(entry.getOp()).equals("SYSTEM_ALERT_WINDOW")) {
                builder.append(" (");
                builder.append(context.getString(targetApp.getTargetSdkVersion() < Build.VERSION_CODES.M ?
                        R.string.op_mode_allow : R.string.op_mode_deny));
                builder.append(")");
            } else if (AppOpsManagerCompat.opName(entry.getOp()).equals("GET_USAGE_STATS")) {
                builder.append(" (");
                builder.append(context.getString(R.string.op_mode_deny));
                builder.append(")");
            }
        }

        return builder.toString();
    }

    public static String getOpLabel(AppOpsManagerCompat.OpEntry entry) {
        return getOpLabel(entry.getOp());
    }

    /**
     * init checks only opLabels, so nulling it is enough to make the next init rebuild every
     * table.
     */
    public static void clearCache() {
        opLabels = null;
    }

    /**
     * Assigns the op to one group by its name. Ops not listed here fall into the generic group.
     * opGroupLabels gets that group's label, and the op is appended to the group's list, so lists
     * keep ascending op order when called from init().
     */
    private static void mapOp(int op, String permName) {
        int iconResId;
        switch (permName) {
            case "READ_CALENDAR":
            case "WRITE_CALENDAR":
                iconResId = R.drawable.ic_permission_calender_24dp;
                break;
            case "CAMERA":
                iconResId = R.drawable.ic_permission_camera_24dp;
                break;
            case "READ_CONTACTS":
            case "WRITE_CONTACTS":
            case "GET_ACCOUNTS":
                iconResId = R.drawable.ic_permission_contacts_24dp;
                break;
            case "MONITOR_HIGH_POWER_LOCATION":
            case "MONITOR_LOCATION":
            case "GPS":
            case "WIFI_SCAN":
            case "FINE_LOCATION":
            case "COARSE_LOCATION":
            case "NEIGHBORING_CELLS":
                iconResId = R.drawable.ic_permission_location_24dp;
                break;
            case "CALL_PHONE":
            case "READ_PHONE_NUMBERS":
            case "READ_CALL_LOG":
            case "WRITE_CALL_LOG":
            case "READ_PHONE_STATE":
            case "ANSWER_PHONE_CALLS":
            case "PROCESS_OUTGOING_CALLS":
                iconResId = R.drawable.ic_permission_phone_24dp;
                break;
            case "WRITE_ICC_SMS":
            case "READ_ICC_SMS":
            case "RECEIVE_WAP_PUSH":
            case "RECEIVE_MMS":
            case "RECEIVE_EMERGECY_SMS":
            case "SEND_SMS":
            case "RECEIVE_SMS":
            case "WRITE_SMS":
            case "READ_SMS":
                iconResId = R.drawable.ic_permission_sms_24dp;
                break;
            case "MUTE_MICROPHONE":
            case "RECORD_AUDIO":
                iconResId = R.drawable.ic_permission_mic_24dp;
                break;
            case "READ_EXTERNAL_STORAGE":
            case "WRITE_EXTERNAL_STORAGE":
                iconResId = R.drawable.ic_permission_storage_24dp;
                break;
            case "BODY_SENSORS":
                iconResId = R.drawable.ic_permission_sensors_24dp;
                break;
            default:
                iconResId = R.drawable.ic_permission_24dp;
        }

        opIcons.put(op, iconResId);
        // The group label is copied at map time, so groupLabels must already be loaded.
        opGroupLabels.put(op, groupLabels.get(iconResId));
        // Each group's list is created on first use.
        List<Integer> list = opsByGroup.get(iconResId);
        if (list == null) {
            list = new ArrayList<>();
            opsByGroup.put(iconResId, list);
        }
        list.add(op);
    }

    public static void init(Context context) {
        // Runs once per cache lifetime.
        if (opLabels != null) {
            return;
        }

        otherLabel = context.getString(R.string.permission_other);

        int count = AppOpsManagerCompat.opCount();
        opLabels = new SparseArray<>(count);
        opDescs = new SparseArray<>(count);
        opGroupLabels = new SparseArray<>(count);
        opIcons = new SparseIntArray(count);
        opsByGroup = new SparseArray<>(9);
        // Must follow the otherLabel assignment, since loadGroupLabels stores otherLabel under the
        // generic icon.
        groupLabels = loadGroupLabels(context);
        locationGroupName = context.getString(R.string.op_name_LOCATION);

        // the shared location name is only used when all location ops share one switch op
        int firstSwitch = -1;
        for (int i = 0; i < count; i++) {
            switch (AppOpsManagerCompat.opName(i)) {
                case "COARSE_LOCATION":
                case "FINE_LOCATION":
                case "GPS":
                case "WIFI_SCAN":
                case "NEIGHBORING_CELLS":
                case "MONITOR_LOCATION":
                case "MONITOR_HIGH_POWER_LOCATION":
                    if (firstSwitch == -1) {
                        firstSwitch = i;
                    }

                    if (firstSwitch != AppOpsManagerCompat.opSwitch(i)) {
                        locationGroupName = null;
                    }
                    break;
            }

            if (locationGroupName == null) {
                break;
            }
        }

        for (int i = 0; i < count; i++) {
            String op = AppOpsManagerCompat.opName(i);

            // Looks up strings named "op_name_<OP>" and "op_desc_<OP>"; an id of 0 means none
            // exists, so the raw op name becomes the label and the description is empty.
            int labelId = context.getResources().getIdentifier("op_name_" + op, "string", "rikka.appops.pro");
            int descId = context.getResources().getIdentifier("op_desc_" + op, "string", "rikka.appops.pro");

            // mapOp must run first because putOpLabel reads the icon it stores.
            mapOp(i, op);
            putOpLabel(context.getPackageManager(),
                    i,
                    labelId != 0 ? context.getString(labelId) : op,
                    descId != 0 ? context.getString(descId) : "");
        }
    }

    /**
     * When locationGroupName is set, location ops get that shared name and an empty description.
     * Ops without a permission keep the defaults. Otherwise the system permission label wins
     * unless it is empty or equals the raw permission name, and its description wins unless empty;
     * an unknown permission keeps the defaults.
     */
    private static void putOpLabel(PackageManager pm, int op, String defaultLabel, String defaultDesc) {
        if (locationGroupName != null && getOpIcon(op) == R.drawable.ic_permission_location_24dp) {
            defaultLabel = locationGroupName;
            defaultDesc = "";
        }

        String permName = AppOpsManagerCompat.opPermission(op);
        if (permName == null) {
            opLabels.put(op, defaultLabel);
            opDescs.put(op, defaultDesc);
            return;
        }
        try {
            PermissionInfo info = pm.getPermissionInfo(permName, PackageManager.GET_META_DATA);

            CharSequence label = info.loadLabel(pm);
            CharSequence desc = info.loadDescription(pm);

            // The location condition is repeated so the system label cannot replace the shared
            // location name.
            if (!TextUtils.isEmpty(label) && !label.equals(permName) && (locationGroupName == null || getOpIcon(op) != R.drawable.ic_permission_location_24dp)) {
                opLabels.put(op, label.toString());
            } else {
                opLabels.put(op, defaultLabel);
            }

            if (!TextUtils.isEmpty(desc) && (locationGroupName == null || getOpIcon(op) != R.drawable.ic_permission_location_24dp)) {
                opDescs.put(op, desc.toString());
            } else {
                opDescs.put(op, defaultDesc);
            }
        } catch (PackageManager.NameNotFoundException e) {
            opLabels.put(op, defaultLabel);
            opDescs.put(op, defaultDesc);
        }
    }

    /**
     * Keeps only ops that are their own switch op and lie below opCount. It walks a copy because
     * removeOp changes the live list.
     */
    public static void removeUnsupportedOps(AppOpsManagerCompat.PackageOps packageOps) {
        List<AppOpsManagerCompat.OpEntry> ops = new ArrayList<>(packageOps.getOps());
        for (AppOpsManagerCompat.OpEntry entry : ops) {
            int op = entry.getOp();
            if (op != AppOpsManagerCompat.opSwitch(op) || op >= AppOpsManagerCompat.opCount()) {
                packageOps.removeOp(op);
            }
        }
    }

    /**
     * Storage flags here mean the package lists the permission at all.
     */
    public static void applyPackageInfo(AppOpsManagerCompat.PackageOps packageOps, PackageInfo packageInfo) {
        boolean read = PackageInfoUtils.containsPermission(packageInfo, "android.permission.READ_EXTERNAL_STORAGE");
        boolean write = PackageInfoUtils.containsPermission(packageInfo, "android.permission.WRITE_EXTERNAL_STORAGE");
        applyPermissions(packageOps, packageInfo.requestedPermissions, read, write);
    }

    /**
     * Storage flags here mean the permission is granted.
     */
    public static void applyAppInfo(AppOpsManagerCompat.PackageOps packageOps, AppEntry appEntry) {
        boolean read = appEntry.isPermissionGranted("android.permission.READ_EXTERNAL_STORAGE");
        boolean write = appEntry.isPermissionGranted("android.permission.WRITE_EXTERNAL_STORAGE");
        applyPermissions(packageOps, appEntry.getRequestedPermissions(), read, write);
    }

    /**
     * A null packageOps is a no-op.
     */
    public static void applyPermissions(AppOpsManagerCompat.PackageOps packageOps, String[] permissions, boolean hasRead, boolean hasWrite) {
        if (packageOps == null) {
            return;
        }

        if (permissions != null) {
            for (String p : permissions) {
                packageOps.addOpAndMarkIfNotExist(AppOpsManagerCompat.opCodeFromName(p));
            }
        }

        // RUN_IN_BACKGROUND is added on N and later whatever the app requests.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            packageOps.addOpAndMarkIfNotExist(AppOpsManagerCompat.opFromName("RUN_IN_BACKGROUND"));
        }

        // With neither storage flag both storage ops go, with read only the write op goes, and
        // with write both stay.
        if (!hasRead && !hasWrite) {
            packageOps.removeOp(AppOpsManagerCompat.opFromName("READ_EXTERNAL_STORAGE"));
            packageOps.removeOp(AppOpsManagerCompat.opFromName("WRITE_EXTERNAL_STORAGE"));
        } else if (!hasWrite) {
            packageOps.removeOp(AppOpsManagerCompat.opFromName("WRITE_EXTERNAL_STORAGE"));
        }

        // An op from OpSelection is added when it has no permission or when the app requests its
        // permission.
        for (AppOpsManagerCompat.OpEntry s : OpSelection.get().getOps()) {
            String permName = AppOpsManagerCompat.opPermission(s.getOp());
            if (permName == null || ArrayUtils.contains(permissions, permName)) {
                packageOps.addOpAndMarkIfNotExist(s.getOp());
            }
        }

        // Pruning comes before sorting, so the sort sees only the final set.
        removeUnsupportedOps(packageOps);
        sortOps(packageOps);
    }
}
