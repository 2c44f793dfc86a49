/*
 * Builds the list of permission groups the app shows and counts, for each group, how many apps use
 * it and how many have it fully allowed. initPermissionList fills a static list with nine
 * icon-keyed groups and then one single-op entry per op from OpSelection. Apps are fed to each
 * PermissionEntry through addPackage, which records a PackageEntry with an allowed flag and raises
 * two count pairs: index 0 for all apps and index 1 for non-system apps only. Entries and their
 * package entries are Parcelable so they can be passed between components.
 */
package rikka.appops.support;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import rikka.appops.pro.R;
import rikka.appops.support.AppOpsManagerCompat.OpEntry;
import rikka.appops.support.AppOpsManagerCompat.PackageOps;

public class PermissionGroups {

    /**
     * A shared static list. initPermissionList clears and refills it, and getPermissionList
     * returns this same list, not a copy.
     */
    private static final List<PermissionEntry> permissionList = new ArrayList<>();

    public static List<PermissionEntry> getPermissionList() {
        return permissionList;
    }

    public static void initPermissionList() {
        permissionList.clear();

        // A group is kept only if AppOpsHelper supplies both a label and at least one op for its
        // icon, so the list is shorter when a group has no ops.
        addPermission(R.drawable.ic_permission_phone_24dp);
        addPermission(R.drawable.ic_permission_sms_24dp);
        addPermission(R.drawable.ic_permission_contacts_24dp);
        addPermission(R.drawable.ic_permission_location_24dp);
        addPermission(R.drawable.ic_permission_camera_24dp);
        addPermission(R.drawable.ic_permission_calender_24dp);
        addPermission(R.drawable.ic_permission_mic_24dp);
        addPermission(R.drawable.ic_permission_sensors_24dp);
        addPermission(R.drawable.ic_permission_storage_24dp);

        // 加入没有对应权限组的权限
        List<AppOpsManagerCompat.OpEntry> allOps = OpSelection.get().getOps();
        // After the groups, every op in the current selection gets its own entry, even an op that
        // also belongs to a group.
        for (AppOpsManagerCompat.OpEntry opEntry : allOps) {
            addPermissionByName(AppOpsHelper.getOpIcon(opEntry.getOp()), AppOpsManagerCompat.opName(opEntry.getOp()));
        }
    }

    /**
     * Returns whether an entry was added; the callers here ignore the result.
     */
    private static boolean addPermission(int icon) {
        List<Integer> ops = AppOpsHelper.getOpsInGroup(icon);
        String title = AppOpsHelper.getGroupLabel(icon);
        if (ops != null && !ops.isEmpty() && title != null) {
            permissionList.add(PermissionEntry.create(title, icon, ops));
            return true;
        }
        return false;
    }

    /**
     * The name is mapped back to an op code. A result of -1 means the name is unknown, and nothing
     * is added.
     */
    private static boolean addPermissionByName(int icon, String opName) {
        int op = AppOpsManagerCompat.opFromName(opName);
        String title = AppOpsHelper.getOpLabel(op);

        List<Integer> ops;
        if (op != -1) {
            ops = new ArrayList<>();
            ops.add(op);
            permissionList.add(PermissionEntry.create(title, icon, ops));
            return true;
        }
        return false;
    }

    /**
     * totalCounts and grantedCounts are two-slot arrays: slot 0 counts all apps and slot 1 counts
     * only non-system apps.
     */
    public static class PermissionEntry implements Parcelable {

        /**
         * The group's icon id, which also serves as its key.
         */
        private int icon;
        private String name;
        private List<PackageEntry> packageEntries;

        private int[] totalCounts;
        private int[] grantedCounts;
        private List<Integer> opCodes;

        private PermissionEntry(String name, int icon, List<Integer> opCodes) {
            this.icon = icon;
            this.name = name;
            this.packageEntries = new ArrayList<>();

            // The op list is copied, so later changes to the caller's list don't affect this
            // entry.
            this.opCodes = new ArrayList<>();
            this.opCodes.addAll(opCodes);

            totalCounts = new int[2];
            grantedCounts = new int[2];
        }


        public static PermissionEntry create(String name, int icon, List<Integer> opCodes) {
            return new PermissionEntry(name, icon, opCodes);
        }

        public static final Creator<PermissionEntry> CREATOR = new Creator<PermissionEntry>() {
            @Override
            public PermissionEntry createFromParcel(Parcel in) {
                return new PermissionEntry(in);
            }

            @Override
            public PermissionEntry[] newArray(int size) {
                return new PermissionEntry[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeInt(this.icon);
            dest.writeList(this.opCodes);
            dest.writeTypedList(this.packageEntries);
            dest.writeIntArray(this.totalCounts);
            dest.writeIntArray(this.grantedCounts);
        }

        protected PermissionEntry(Parcel in) {
            this.name = in.readString();
            this.icon = in.readInt();

            opCodes = new ArrayList<>();
            in.readList(opCodes, Integer.class.getClassLoader());

            this.packageEntries = in.createTypedArrayList(PackageEntry.CREATOR);
            this.totalCounts = in.createIntArray();
            this.grantedCounts = in.createIntArray();
        }

        public List<Integer> getOpCodes() {
            return opCodes;
        }

        public int getIcon() {
            return icon;
        }

        /**
         * Passing true reads slot 0 (all apps), and false reads slot 1 (non-system apps only).
         */
        public int getGrantedCount(boolean includeSystemApps) {
            return grantedCounts[includeSystemApps ? 0 : 1];
        }

        public List<PackageEntry> getPackageEntries() {
            return packageEntries;
        }

        public int getTotalCount(boolean includeSystemApps) {
            return totalCounts[includeSystemApps ? 0 : 1];
        }

        public String getName() {
            return name;
        }

        /**
         * Apps without ops data are ignored. An app counts toward the group if it has at least one
         * of the group's ops, and it is marked allowed unless one of those ops blocks it. A
         * non-system app whose matching ops are all MODE_ALLOWED raises the total and granted
         * counts in both slots. A system app with one errored op raises only totalCounts[0].
         */
        public void addPackage(AppEntry appEntry) {
            PackageOps packageOps = appEntry.ops;
            if (packageOps == null) {
                return;
            }

            boolean hasOp = false;
            boolean isAllowed = true;

            // 包中是否存在和权限组相同的权限
            // 如果包中含有 MODE_ALLOWED 以外的权限，则权限组不全被允许
            // RECORD_AUDIO -> MODE_ALLOWED
            // WRITE_CONTACTS -> MODE_ERRORED
            // -> MODE_ERRORED
            List<OpEntry> opEntries = packageOps.getOps();
            for (OpEntry opEntry : opEntries) {
                if (containsOp(opEntry.getOp())) {
                    hasOp = true;

                    int mode = opEntry.getMode();
                    // WRITE_SETTINGS 和 SYSTEM_ALERT_WINDOW 只有在大于等于 M 且值为 MODE_DEFAULT 时不被允许
                    if (mode == DefaultOpNames.MODE_DEFAULT && (AppOpsManagerCompat.opName(opEntry.getOp()).equals("WRITE_SETTINGS")
                            || AppOpsManagerCompat.opName(opEntry.getOp()).equals("SYSTEM_ALERT_WINDOW"))) {
                        // For these two ops, MODE_DEFAULT counts as allowed only for apps
                        // targeting below M. The flag is assigned here rather than combined with
                        // earlier results, and the MODE_ALLOWED check below is skipped for this
                        // entry.
                        isAllowed = appEntry.getTargetSdkVersion() < Build.VERSION_CODES.M;
                        continue;
                    }

                    if (mode != DefaultOpNames.MODE_ALLOWED) {
                        isAllowed = false;
                    }
                }
            }

            if (hasOp) {
                this.totalCounts[0]++;
                if (!appEntry.isSystem()) {
                    this.totalCounts[1]++;
                }

                packageEntries.add(new PackageEntry(appEntry, isAllowed));
                if (isAllowed) {
                    grantedCounts[0]++;
                    if (!appEntry.isSystem()) {
                        grantedCounts[1]++;
                    }
                }
            }
        }

        /**
         * Adds to the granted counts only; the total counts and package entries are left
         * unchanged.
         */
        public void addCounts(boolean isSystem, int count) {
            grantedCounts[0] += count;

            if (!isSystem) {
                grantedCounts[1] += count;
            }
        }

        public boolean containsOp(int targetOp) {
            return opCodes.contains(targetOp);
        }

        /**
         * Holds an AppEntry plus whether this group is fully allowed for it. The allowed byte is
         * written after the AppEntry fields and read back in the same order.
         */
        public static class PackageEntry extends AppEntry {
            private boolean allowed;

            protected PackageEntry(Parcel in) {
                super(in);
                allowed = in.readByte() != 0;
            }

            public PackageEntry(AppEntry original, boolean allowed) {
                super(original);
                this.allowed = allowed;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public String toString() {
                return "Entry{" +
                        "PackageOps=" + ops +
                        '}' + " " + super.toString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                super.writeToParcel(dest, flags);
                dest.writeByte(allowed ? (byte) 1 : (byte) 0);
            }

            public static final Creator<PackageEntry> CREATOR = new Creator<PackageEntry>() {
                @Override
                public PackageEntry createFromParcel(Parcel in) {
                    return new PackageEntry(in);
                }

                @Override
                public PackageEntry[] newArray(int size) {
                    return new PackageEntry[size];
                }
            };


            public PackageOps getPackageOps() {
                return ops;
            }

            public boolean isAllowed() {
                return allowed;
            }

            public void setPackageOps(PackageOps packageOps) {
                this.ops = packageOps;
            }

            public void setAllowed(boolean allow) {
                this.allowed = allow;
            }

            /**
             * Returns the group's op codes that this package actually has, in the group's order.
             * For example, group [A, B, C] and a package holding ops C and A give [A, C]. The
             * package ops must be set, because getPackageOps() is dereferenced.
             */
            public int[] getMatchingOps(PermissionEntry permissionEntry) {
                List<Integer> matchingOps = new ArrayList<>();

                for (int op : permissionEntry.getOpCodes()) {
                    boolean found = false;
                    List<AppOpsManagerCompat.OpEntry> opEntries = getPackageOps().getOps();
                    for (AppOpsManagerCompat.OpEntry opEntry : opEntries) {
                        if (opEntry.getOp() == op) {
                            found = true;
                            break;
                        }
                    }
                    if (found) {
                        matchingOps.add(op);
                    }
                }

                int[] array = new int[matchingOps.size()];
                for (int i = 0; i < array.length; i++) {
                    array[i] = matchingOps.get(i);
                }

                return array;
            }
        }
    }

}
