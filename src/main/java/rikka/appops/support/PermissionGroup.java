/*
 * Builds a static list of permission groups, each with a label, an icon and a set of op codes.
 * `init` fills the list with nine fixed icon groups, whose ops and label come from `AppOpsHelper`,
 * and then adds one single-op group for each always-shown op. Callers then pass apps to
 * `checkAndAddPackage` on each group, which records an `Entry` with an allowed flag and raises the
 * total and non-system counts. `PermissionGroupInfo` and `Entry` are Parcelable, so filled groups
 * can be passed between components; each `writeToParcel` must keep the field order its Parcel
 * constructor reads.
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

public class PermissionGroup {

    /**
     * One shared list that `init` clears and refills in place; `getList` hands out this same
     * object, so holders see each rebuild.
     */
    private static final List<PermissionGroupInfo> sList = new ArrayList<>();

    /**
     * An icon is skipped when the helper gives no ops, an empty op list or no label. The returned
     * flag tells whether a group was added, though `init` ignores it.
     */
    private static boolean addGroup(int icon) {
        List<Integer> ops = AppOpsHelper.iconToOps(icon);
        String label = AppOpsHelper.iconToGroupLabel(icon);

        if (ops == null || ops.isEmpty() || label == null) {
            return false;
        }

        sList.add(PermissionGroupInfo.create(label, icon, ops));
        return true;
    }

    /**
     * The op name is turned into an op code, and -1 marks a name the code does not know, in which
     * case no group is added. The label is looked up before that check.
     */
    private static boolean addGroup(int icon, String extraOp) {
        int op = AppOpsManagerCompat.strOpToOp(extraOp);
        String label = AppOpsHelper.opToLabel(op);

        if (op != -1) {
            List<Integer> ops = new ArrayList<>();
            ops.add(op);
            sList.add(PermissionGroupInfo.create(label, icon, ops));
            return true;
        }

        return false;
    }

    public static List<PermissionGroupInfo> getList() {
        return sList;
    }

    public static void init() {
        // Clearing first means groups and counts from a previous run are dropped rather than
        // doubled.
        sList.clear();

        addGroup(R.drawable.ic_permission_phone_24dp);
        addGroup(R.drawable.ic_permission_sms_24dp);
        addGroup(R.drawable.ic_permission_contacts_24dp);
        addGroup(R.drawable.ic_permission_location_24dp);
        addGroup(R.drawable.ic_permission_camera_24dp);
        addGroup(R.drawable.ic_permission_calender_24dp);
        addGroup(R.drawable.ic_permission_mic_24dp);
        addGroup(R.drawable.ic_permission_sensors_24dp);
        addGroup(R.drawable.ic_permission_storage_24dp);
        // `addGroup` does no duplicate check, so each always-shown op gets its own group even if a
        // fixed group above already covers it.
        for (OpEntry opEntry : AlwaysShownOpHelper.get().getOps()) {
            addGroup(AppOpsHelper.opToIconRes(opEntry.getOp()), AppOpsManagerCompat.opToName(opEntry.getOp()));
        }

    }

    public static class PermissionGroupInfo implements Parcelable {

        private String mLabel;
        private int mIcon;
        private List<Integer> mOps;
        private List<Entry> mEntries;
        /**
         * Index 0 counts all apps and index 1 only non-system apps; the getters pick index 0 when
         * system apps are shown.
         */
        private int[/*0=all, 1=user*/] mCount;
        private int[/*0=all, 1=user*/] mAllowedCount;

        private PermissionGroupInfo(String label, int icon, List<Integer> ops) {
            mIcon = icon;
            mLabel = label;
            mEntries = new ArrayList<>();
            // The ops are copied, so later changes to the caller's list do not alter the group.
            mOps = new ArrayList<>();
            mOps.addAll(ops);
            mCount = new int[2];
            mAllowedCount = new int[2];
        }

        public static PermissionGroupInfo create(String label, int icon, List<Integer> ops) {
            return new PermissionGroupInfo(label, icon, ops);
        }

        /**
         * Keeps the counts right after an entry is toggled: for example, denying a user app with
         * diff -1 lowers both the all and user counts by one, while a system app lowers only index
         * 0.
         */
        public void changeAllowedCount(boolean user, int diff) {
            mAllowedCount[0] += diff;
            if (user)
                mAllowedCount[1] += diff;
        }

        /**
         * Apps with no ops data are ignored.
         */
        public void checkAndAddPackage(AppInfo app) {
            PackageOps packageOps = app.packageOps;
            if (packageOps == null) {
                return;
            }

            boolean has = false;
            boolean allow = true;

            for (OpEntry opEntry : packageOps.getOps()) {
                if (containsOp(opEntry.getOp())) {

                    // `MODE_DEFAULT` on WRITE_SETTINGS or SYSTEM_ALERT_WINDOW counts as allowed
                    // only for apps targeting below M (API 23), since those ops are otherwise
                    // treated as denied; a matching op in any other mode than `MODE_ALLOWED` sets
                    // allow to false.
                    if (opEntry.getMode() == AppOpsManagerStatic.MODE_DEFAULT
                            && (AppOpsManagerCompat.opToName(opEntry.getOp()).equals("WRITE_SETTINGS")
                            || AppOpsManagerCompat.opToName(opEntry.getOp()).equals("SYSTEM_ALERT_WINDOW")))
                        allow = app.getTargetSdkVersion() < Build.VERSION_CODES.M;
                    else if (opEntry.getMode() != AppOpsManagerStatic.MODE_ALLOWED)
                        allow = false;

                    has = true;
                }
            }
            // An app counts once per group however many of its ops match: an app with two location
            // ops adds 1 to `mCount[0]`, not 2.
            if (has) {
                mCount[0]++;
                if (!app.isSystemPackage()) mCount[1]++;
                mEntries.add(new Entry(app, allow));

                if (allow) {
                    mAllowedCount[0]++;
                    if (!app.isSystemPackage()) mAllowedCount[1]++;
                }
            }
        }

        public boolean containsOp(int op) {
            return mOps.contains(op);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * With showSystem true this reads index 0 (all apps), and with false it reads index 1
         * (user apps only).
         */
        public int getAllowedCount(boolean showSystem) {
            return mAllowedCount[!showSystem ? 1 : 0];
        }

        public int getCount(boolean showSystem) {
            return mCount[!showSystem ? 1 : 0];
        }

        public List<Entry> getEntries() {
            return mEntries;
        }

        public int getIcon() {
            return mIcon;
        }

        public String getLabel() {
            return mLabel;
        }

        public List<Integer> getOps() {
            return mOps;
        }

        /**
         * The write order is label, icon, ops, entries, counts, allowed counts, and the Parcel
         * constructor below reads them back in exactly that order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.mLabel);
            dest.writeInt(this.mIcon);
            dest.writeList(this.mOps);
            dest.writeTypedList(this.mEntries);
            dest.writeIntArray(this.mCount);
            dest.writeIntArray(this.mAllowedCount);
        }

        protected PermissionGroupInfo(Parcel in) {
            this.mLabel = in.readString();
            this.mIcon = in.readInt();
            this.mOps = new ArrayList<>();
            // The Integer class loader lets `readList` rebuild the boxed op codes.
            in.readList(this.mOps, Integer.class.getClassLoader());
            this.mEntries = in.createTypedArrayList(Entry.CREATOR);
            this.mCount = in.createIntArray();
            this.mAllowedCount = in.createIntArray();
        }

        public static final Creator<PermissionGroupInfo> CREATOR = new Creator<PermissionGroupInfo>() {
            @Override
            public PermissionGroupInfo createFromParcel(Parcel source) {
                return new PermissionGroupInfo(source);
            }

            @Override
            public PermissionGroupInfo[] newArray(int size) {
                return new PermissionGroupInfo[size];
            }
        };

        /**
         * Adds a per-group allowed flag to the app data it inherits, including the inherited
         * `packageOps` field.
         */
        public static class Entry extends AppInfo {
            private boolean mAllowed;

            protected Entry(Parcel in) {
                super(in);
                mAllowed = in.readByte() != 0;
            }

            public Entry(AppInfo info, boolean allowed) {
                super(info);
                mAllowed = allowed;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Returns the group's ops that this package actually has, in the group's order: for
             * group ops [A, B, C] and a package holding C and A, the result is [A, C].
             */
            public int[] getOps(PermissionGroupInfo list) {
                ArrayList<Integer> ops = new ArrayList<>();
                for (int op : list.getOps()) {
                    boolean contains = false;
                    for (OpEntry opEntry1 : getPackageOps().getOps()) {
                        if (opEntry1.getOp() == op) {
                            contains = true;
                            break;
                        }
                    }
                    if (contains) {
                        ops.add(op);
                    }
                }
                int[] array = new int[ops.size()];
                for (int i = 0; i < array.length; i++) {
                    array[i] = ops.get(i);
                }
                return array;
            }

            public PackageOps getPackageOps() {
                return packageOps;
            }

            public boolean isAllowed() {
                return mAllowed;
            }

            public void setAllowed(boolean allowed) {
                mAllowed = allowed;
            }

            public void setPackageOps(PackageOps packageOps) {
                this.packageOps = packageOps;
            }

            @Override
            public String toString() {
                return "Entry{" +
                        "PackageOps=" + packageOps +
                        "} " + super.toString();
            }

            /**
             * The AppInfo fields are written first, then the flag as one byte (1 or 0), matching
             * the read order in `Entry(Parcel)`.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                super.writeToParcel(dest, flags);
                dest.writeByte(this.mAllowed ? (byte) 1 : (byte) 0);
            }

            public static final Creator<Entry> CREATOR = new Creator<Entry>() {
                @Override
                public Entry createFromParcel(Parcel source) {
                    return new Entry(source);
                }

                @Override
                public Entry[] newArray(int size) {
                    return new Entry[size];
                }
            };
        }
    }
}
