/*
 * Gives the app one place to turn op codes into names, permissions, switch ops and default modes,
 * and to read or change a package's ops. Name, permission and switch lookups first try hidden
 * static AppOpsManager methods found by reflection when the class loads, and fall back to the
 * DefaultOpNames tables if a method is missing or throws. initialize must be called with a Context
 * before fetchOpsForPackage: it caches the system services and probes once whether the framework's
 * getOpsForPackage call works. Package reads and writes are passed to IntroState, and the nested
 * OpEntry and PackageOps classes hold the results and write them to parcels.
 */
package rikka.appops.support;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.UserHandle;
import android.support.annotation.Keep;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;

import rikka.appops.BackupField;
import rikka.appops.ReflectionHelper;

public class AppOpsManagerCompat {
    private static PackageManager sPackageManager;
    private static AppOpsManager sAppOpsManager;
    /**
     * Probe result stored by initialize; while it is false, fetchOpsForPackage returns null.
     */
    private static boolean sAvailable;

    /**
     * Each hidden method stays null if its lookup failed, and the lookup methods below then use
     * the DefaultOpNames tables.
     */
    @SuppressLint("PrivateApi")
    private static Method sOpToName;

    @SuppressLint("PrivateApi")
    private static Method sOpToSwitch;

    @SuppressLint("PrivateApi")
    private static Method sOpToPermission;

    static {
        // The three lookups share one try, so if an earlier one throws, the later fields stay null
        // as well.
        try {
            sOpToName = AppOpsManager.class.getDeclaredMethod("opToName", int.class);
            sOpToSwitch = AppOpsManager.class.getDeclaredMethod("opToSwitch", int.class);
            sOpToPermission = AppOpsManager.class.getDeclaredMethod("opToPermission", int.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A mode's value is its index here: 0 allow, 1 ignore, 2 deny, 3 default, 4 ask; modeName and
     * modeFromName convert through this array.
     */
    public static final String[] MODE_NAMES = new String[]{
            "allow",
            "ignore",
            "deny",
            "default",
            "ask"
    };

    /**
     * Names missing from the map give -1.
     */
    public static int opCodeFromName(String str) {
        Integer value = DefaultOpNames.OP_CODES_BY_NAME.get(str);
        return value != null ? value : -1;
    }

    /**
     * The framework result wins; if it can't be used, negative ops give "NONE", ops inside the
     * table give its entry, and larger ones give "Unknown(n)", so op 500 with a shorter table
     * gives "Unknown(500)".
     */
    @SuppressLint("PrivateApi")
    public static String opName(int op) {
        if (sOpToName != null) {
            try {
                return (String) sOpToName.invoke(null, op);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (op == -1) return "NONE";
        if (op < 0) return "NONE";
        if (op < DefaultOpNames.OP_NAMES.length) return DefaultOpNames.OP_NAMES[op];

        return "Unknown(" + op + ")";
    }

    public static boolean isAvailable() {
        return DefaultOpNames.AVAILABLE;
    }

    /**
     * Length of the fallback name table; PackageOps.addOp rejects codes at or beyond it.
     */
    public static int opCount() {
        return DefaultOpNames.OP_NAMES.length;
    }

    /**
     * Linear search returning the index, so "deny" gives 2; null or an unlisted string gives -1.
     */
    public static int modeFromName(String str) {
        if (str == null) return -1;

        for (int i = 0; i < MODE_NAMES.length; i++) {
            if (str.equals(MODE_NAMES[i])) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Uses the same fallback order as opName; null means a negative or out-of-table op, or no
     * permission in the table.
     */
    @SuppressLint("PrivateApi")
    public static String opPermission(int op) {
        if (sOpToPermission != null) {
            try {
                return (String) sOpToPermission.invoke(null, op);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (op == -1) return null;
        if (op < 0) return null;
        if (op < DefaultOpNames.OP_PERMISSIONS.length) return DefaultOpNames.OP_PERMISSIONS[op];

        return null;
    }

    /**
     * Reads only the tables; the bound is OP_NAMES.length, so OP_DEFAULT_MODES must be at least
     * that long.
     */
    public static int opDefaultMode(int op) {
        if (op == -1) return DefaultOpNames.UNKNOWN_MODE;
        if (op < 0) return DefaultOpNames.UNKNOWN_MODE;
        if (op < DefaultOpNames.OP_NAMES.length)
            return DefaultOpNames.OP_DEFAULT_MODES[op];

        return DefaultOpNames.UNKNOWN_MODE;
    }

    /**
     * When the framework can't be used, negative ops give -1 and ops past the table map to
     * themselves, so op 500 with a shorter table gives 500.
     */
    @SuppressLint("PrivateApi")
    public static int opSwitch(int op) {
        if (sOpToSwitch != null) {
            try {
                // invoke returns an Integer, which the cast unboxes.
                return (int) sOpToSwitch.invoke(null, op);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (op == -1) return -1;
        if (op < 0) return -1;
        if (op < DefaultOpNames.OP_SWITCHES.length) return DefaultOpNames.OP_SWITCHES[op];

        return op;
    }

    public static String modeName(int mode) {
        if (mode >= 0 && mode < MODE_NAMES.length) return MODE_NAMES[mode];

        return "Unknown(" + mode + ")";
    }

    /**
     * Searches only the fallback table, so a name that table lacks gives -1 even when the
     * framework knows the op.
     */
    public static int opFromName(String name) {
        if (name == null) return -1;

        for (int i = 0; i < DefaultOpNames.OP_NAMES.length; i++) {
            if (name.equals(DefaultOpNames.OP_NAMES[i])) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Unlike opName, it never asks the framework; out-of-range codes give "(unknown)".
     */
    public static String opNameOrUnknown(int op) {
        return (op < DefaultOpNames.OP_NAMES.length && op >= 0)
                ? DefaultOpNames.OP_NAMES[op]
                :
                "(unknown)";
    }

    /**
     * Returns null rather than an empty list whenever the framework can't answer, so callers can
     * tell "use another path" apart from "no ops". uid / PER_USER_RANGE is the user id: with the
     * platform range of 100000, uid 1010123 belongs to user 10.
     */
    public static List<PackageOps> fetchOpsForPackage(int uid, String packageName, int[] ops) {
        // the framework API is only used for uids of the current user
        if (sAvailable && Constants.getCurrentUserId() == uid / UserHandle.PER_USER_RANGE) {
            try {
                return PackageOps.parse(
                        sAppOpsManager.getOpsForPackage(uid, packageName, ops)
                );
            } catch (Throwable apiError) {
                return null;
            }
        }

        return null;
    }

    public static PackageOps getPackageOps(int uid, String packageName) {
        return IntroState.getPackageOps(uid, packageName);
    }

    public static PackageOps resetPackageMode(int uid, String packageName, int mode) {
        return IntroState.resetPackageMode(uid, packageName, mode);
    }

    /**
     * Expands one mode into a per-op array, so ops {3, 7} with mode 1 give modes {1, 1}, and then
     * follows the same path as setPackageModesArray.
     */
    public static PackageOps setPackageModes(int uid, String packageName, int[] ops, int mode) {
        int[] modes = new int[ops.length];
        for (int i = 0; i < ops.length; i++) {
            modes[i] = mode;
        }
        return IntroState.setPackageModesArray(uid, packageName, ops, modes);
    }

    public static PackageOps setPackageModesArray(int uid, String packageName, int[] ops, int[] uidModes) {
        return IntroState.setPackageModesArray(uid, packageName, ops, uidModes);
    }

    /**
     * Must run before fetchOpsForPackage or probeOpsService, because both use sAppOpsManager.
     */
    public static void initialize(Context context) {
        sPackageManager = context.getPackageManager();
        sAppOpsManager = ((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE));
        sAvailable = probeOpsService();
    }

    /**
     * Asks for this process's own uid with a fixed package name and all ops; only whether the call
     * throws matters, and the result is discarded.
     */
    public static boolean probeOpsService() {
        try {
            sAppOpsManager.getOpsForPackage(android.os.Process.myUid(), "rikka.appops.pro", (int[]) null);
            return true;
        } catch (Throwable error) {
            return false;
        }
    }

    /**
     * State of one op for a package. The Parcel constructor must read fields in exactly the order
     * writeToParcel writes them: op, mode, time, reject time, duration, proxy uid, proxy package,
     * guess flag.
     */
    @Keep
    public static final class OpEntry implements Parcelable {
        @BackupField
        private final int mOp;
        @BackupField
        private final int mMode;
        private final long mTime;
        private final long mRejectTime;
        private final int mDuration;
        private final int mProxyUid;
        private final String mProxyPackageName;
        /**
         * The only mutable field; addOpAndMarkIfNotExist sets it on the entries it creates. It is
         * parcelled as one byte, 1 for true.
         */
        private boolean mGuess;

        /**
         * Times, duration and proxy uid are 0, and the proxy package is null.
         */
        public OpEntry(int op, int mode) {
            this(op, mode, 0, 0, 0);
        }

        public OpEntry(int op, int mode, long time, long rejectTime, int duration) {
            this(op, mode, time, rejectTime, duration, 0, null);
        }

        public OpEntry(int op, int mode, long time, long rejectTime, int duration, int proxyUid, String proxyPackage) {
            mOp = op;
            mMode = mode;
            mTime = time;
            mRejectTime = rejectTime;
            mDuration = duration;
            mProxyUid = proxyUid;
            mProxyPackageName = proxyPackage;
        }

        OpEntry(Parcel source) {
            mOp = source.readInt();
            mMode = source.readInt();
            mTime = source.readLong();
            mRejectTime = source.readLong();
            mDuration = source.readInt();
            mProxyUid = source.readInt();
            mProxyPackageName = source.readString();
            mGuess = source.readByte() == 1;
        }

        /**
         * A duration of -1 marks a running op, so the time since mTime is returned instead: an
         * mTime 1500 ms in the past gives 1500. The long difference is cast to int.
         */
        public int getDuration() {
            return mDuration == -1
                    ? (int) (System.currentTimeMillis() - mTime)
                    : mDuration;
        }

        public int getMode() {
            return mMode;
        }

        public int getOp() {
            return mOp;
        }

        public String getProxyPackageName() {
            return mProxyPackageName;
        }

        public int getProxyUid() {
            return mProxyUid;
        }

        public long getRejectTime() {
            return mRejectTime;
        }

        public long getTime() {
            return mTime;
        }

        public boolean isGuess() {
            return mGuess;
        }

        /**
         * Compares against the table default only, not against any framework value.
         */
        public boolean isModeDefault() {
            return mMode == opDefaultMode(mOp);
        }

        public boolean isRunning() {
            return mDuration == -1;
        }

        public void setGuess(boolean guess) {
            mGuess = guess;
        }

        @Override
        public String toString() {
            // A mode outside MODE_NAMES prints "unknown" without the time.
            return opName(mOp)
                    + ": "
                    + ((mMode < 0 || mMode >= MODE_NAMES.length)
                    ? "unknown"
                    : (MODE_NAMES[mMode] + ", " + mTime));
        }

        @Override
        public int hashCode() {
            // equals is left as Object's, so PackageOps.removeOp(OpEntry) and List.remove find
            // entries by identity, not by this hash.
            return mOp * 31 + mMode;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<OpEntry> CREATOR = new Creator<OpEntry>() {
            @Override
            public OpEntry createFromParcel(Parcel source) {
                return new OpEntry(source);
            }

            @Override
            public OpEntry[] newArray(int size) {
                return new OpEntry[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(mOp);
            dest.writeInt(mMode);
            dest.writeLong(mTime);
            dest.writeLong(mRejectTime);
            dest.writeInt(mDuration);
            dest.writeInt(mProxyUid);
            dest.writeString(mProxyPackageName);
            dest.writeByte(mGuess ? (byte) 1 : 0);
        }
    }

    /**
     * Ops of one package and uid. equals and hashCode use only the package name and uid, so
     * objects with different entries can be equal. The parcel form is name, uid, entry count, then
     * each entry.
     */
    @Keep
    public static class PackageOps implements Parcelable {
        @BackupField
        private String mPackageName;
        private int mUid;
        @BackupField
        private List<OpEntry> mEntries;

        /**
         * Reads entries inline through OpEntry.CREATOR to match writeToParcel, which writes each
         * entry with no type header.
         */
        PackageOps(Parcel source) {
            mPackageName = source.readString();
            mUid = source.readInt();
            int entryCount = source.readInt();
            mEntries = new ArrayList<>();
            for (int i = 0; i < entryCount; i++) {
                mEntries.add(OpEntry.CREATOR.createFromParcel(source));
            }
        }

        public PackageOps(String packageName, int uid, List<OpEntry> entries) {
            mPackageName = packageName;
            mUid = uid;
            mEntries = entries;
        }

        /**
         * Copies platform PackageOps objects, or any object with the same field names, by reading
         * their private fields through ReflectionHelper. Null input gives an empty list. The
         * OrDefault reads pass -1 for the op, UNKNOWN_MODE for the mode and 0 for times, duration,
         * uid and proxy uid as fallbacks.
         */
        public static List<PackageOps> parse(List<?> from) {
            List<PackageOps> packageOpsList = new ArrayList<>();

            if (from == null) {
                return packageOpsList;
            }

            for (Object packageOps : from) {
                List<OpEntry> opEntries = new ArrayList<>();

                String packageName = (String) ReflectionHelper.getInstanceField(packageOps, "mPackageName");
                int uid = ReflectionHelper.getInstanceFieldOrDefault(packageOps, "mUid", 0);
                List<?> entries = (List) ReflectionHelper.getInstanceField(packageOps, "mEntries");
                for (Object opEntry : entries) {
                    int op = ReflectionHelper.getInstanceFieldOrDefault(opEntry, "mOp", -1);
                    int mode = ReflectionHelper.getInstanceFieldOrDefault(opEntry, "mMode", DefaultOpNames.UNKNOWN_MODE);
                    long time = ReflectionHelper.getInstanceFieldOrDefault(opEntry, "mTime", 0L);
                    long rejectTime = ReflectionHelper.getInstanceFieldOrDefault(opEntry, "mRejectTime", 0L);
                    int duration = ReflectionHelper.getInstanceFieldOrDefault(opEntry, "mDuration", 0);
                    int proxyUid = ReflectionHelper.getInstanceFieldOrDefault(opEntry, "mProxyUid", 0);
                    String proxyPackageName = (String) ReflectionHelper.getInstanceField(opEntry, "mProxyPackageName");

                    opEntries.add(new OpEntry(op, mode, time, rejectTime, duration, proxyUid, proxyPackageName));
                }
                packageOpsList.add(new PackageOps(packageName, uid, opEntries));
            }

            return packageOpsList;
        }

        public boolean addOp(int op) {
            return addOp(op, opDefaultMode(op));
        }

        /**
         * Rejects out-of-range codes and duplicates; returns true only when a new entry was
         * appended to the end of the list.
         */
        public boolean addOp(int op, int mode) {
            if (op < 0 || op >= opCount()) return false;

            if (!containsOp(op)) {
                getOps().add(new OpEntry(op, mode));
                return true;
            }

            return false;
        }

        /**
         * Like addOp(op), but the new entry is marked as a guess so it can be told apart from
         * entries that came from a read.
         */
        public boolean addOpAndMarkIfNotExist(int op) {
            if (op < 0 || op >= opCount()) return false;

            if (!containsOp(op)) {
                int mode = opDefaultMode(op);
                OpEntry opEntry = new OpEntry(op, mode);
                opEntry.setGuess(true);
                getOps().add(opEntry);
                return true;
            }

            return false;
        }

        /**
         * Linear scan of the live entry list.
         */
        public boolean containsOp(int op) {
            ListIterator<OpEntry> it = getOps().listIterator();
            while (it.hasNext()) {
                if (it.next().getOp() == op) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null || getClass() != obj.getClass())
                return false;
            PackageOps other = (PackageOps) obj;
            return !(mUid != other.mUid || !Objects.equals(mPackageName, other.mPackageName));
        }

        /**
         * Returns the first entry with this op, or null.
         */
        public OpEntry getOpEntry(int op) {
            ListIterator<OpEntry> it = getOps().listIterator();
            while (it.hasNext()) {
                OpEntry opEntry = it.next();
                if (opEntry.getOp() == op) {
                    return opEntry;
                }
            }
            return null;
        }

        /**
         * Returns the live list, not a copy, so callers that add or remove entries change this
         * object.
         */
        public List<OpEntry> getOps() {
            return mEntries;
        }

        public String getPackageName() {
            return mPackageName;
        }

        public int getUid() {
            return mUid;
        }

        @Override
        public int hashCode() {
            return Objects.hash(mPackageName, mUid);
        }

        /**
         * Removes only the first entry with this op.
         */
        public boolean removeOp(int op) {
            OpEntry opEntry = getOpEntry(op);

            if (opEntry != null) {
                getOps().remove(opEntry);
                return true;
            }

            return false;
        }

        /**
         * Returns true for any non-null argument, even one that was not in the list.
         */
        public boolean removeOp(OpEntry opEntry) {

            if (opEntry != null) {
                getOps().remove(opEntry);
                return true;
            }

            return false;
        }

        @Override
        public String toString() {
            // The uid is left out of the text.
            return "PackageOps{" +
                    "mPackageName='" + mPackageName + '\'' +
                    ", mEntries=" + mEntries +
                    '}';
        }

        public static final Creator<PackageOps> CREATOR = new Creator<PackageOps>() {
            @Override
            public PackageOps createFromParcel(Parcel source) {
                return new PackageOps(source);
            }

            @Override
            public PackageOps[] newArray(int size) {
                return new PackageOps[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mPackageName);
            dest.writeInt(mUid);
            // The count must come before the entries, because the Parcel constructor reads it to
            // know how many to read.
            dest.writeInt(mEntries.size());
            for (int i = 0; i < mEntries.size(); i++) {
                mEntries.get(i).writeToParcel(dest, flags);
            }
        }
    }
}
