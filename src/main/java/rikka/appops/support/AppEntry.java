/*
 * A snapshot of one package for one user, built from a PackageInfo through create or load. The ops
 * are attached later through the public ops field. Identity fields are final and set at
 * construction, while the permission arrays, group and ops can change. The class is Parcelable,
 * and writeToParcel and the Parcel constructor must keep the same field order. loading is never
 * written to a parcel.
 */
package rikka.appops.support;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.UserHandle;

import rikka.appops.utils.ArrayUtils;

/**
 * One installed app for one user, with the ops loaded for it.
 */
public class AppEntry implements Parcelable {

    private final int userId;
    private final UserHandle userHandle;
    private final String packageName;
    private final String label;
    private final int uid;
    private final int targetSdkVersion;
    private final boolean system;
    private final long firstInstallTime;
    private final long lastUpdateTime;
    /**
     * Matched by index with requestedPermissions: flag i belongs to permission i.
     */
    private int[] requestedPermissionsFlags;
    /**
     * Set through setGroup, and carried through copies and parcels.
     */
    private String group;

    /**
     * Null when the PackageInfo carried no permissions, for example when it was fetched without
     * GET_PERMISSIONS.
     */
    public String[] requestedPermissions;
    /**
     * Null until a caller assigns the loaded ops; the PackageInfo constructor never sets it.
     */
    public AppOpsManagerCompat.PackageOps ops;
    /**
     * Not written to a parcel, so an entry read back from one always starts with loading false.
     */
    public transient boolean loading;

    /**
     * Without an ApplicationInfo, the label falls back to the package name, and uid and
     * targetSdkVersion fall back to 0.
     */
    private AppEntry(int userId, UserHandle userHandle, PackageInfo pi, PackageManager pm) {
        this.userId = userId;
        this.userHandle = userHandle;
        this.packageName = pi.packageName;
        ApplicationInfo ai = pi.applicationInfo;
        this.label = ai != null ? ai.loadLabel(pm).toString() : pi.packageName;
        this.uid = ai != null ? ai.uid : 0;
        this.targetSdkVersion = ai != null ? ai.targetSdkVersion : 0;
        // FLAG_UPDATED_SYSTEM_APP is included so that a system app that received an update still
        // counts as system.
        this.system = ai != null && (ai.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
        this.firstInstallTime = pi.firstInstallTime;
        this.lastUpdateTime = pi.lastUpdateTime;
        this.requestedPermissions = pi.requestedPermissions;
        this.requestedPermissionsFlags = pi.requestedPermissionsFlags;
    }

    /**
     * Copies field by field, but the arrays and ops are the same objects as in other. Changing an
     * array element through one entry shows in the other; reassigning ops on one does not.
     */
    public AppEntry(AppEntry other) {
        userId = other.userId;
        userHandle = other.userHandle;
        packageName = other.packageName;
        label = other.label;
        uid = other.uid;
        targetSdkVersion = other.targetSdkVersion;
        system = other.system;
        firstInstallTime = other.firstInstallTime;
        lastUpdateTime = other.lastUpdateTime;
        requestedPermissions = other.requestedPermissions;
        requestedPermissionsFlags = other.requestedPermissionsFlags;
        group = other.group;
        ops = other.ops;
    }

    /**
     * Must read in exactly the order writeToParcel writes, or every later field is misread.
     */
    protected AppEntry(Parcel in) {
        userId = in.readInt();
        userHandle = in.readParcelable(UserHandle.class.getClassLoader());
        packageName = in.readString();
        label = in.readString();
        uid = in.readInt();
        targetSdkVersion = in.readInt();
        system = in.readByte() != 0;
        firstInstallTime = in.readLong();
        lastUpdateTime = in.readLong();
        requestedPermissions = in.createStringArray();
        requestedPermissionsFlags = in.createIntArray();
        group = in.readString();
        ops = in.readParcelable(AppOpsManagerCompat.PackageOps.class.getClassLoader());
    }

    public static AppEntry create(int userId, UserHandle userHandle, PackageInfo packageInfo, PackageManager pm) {
        return new AppEntry(userId, userHandle, packageInfo, pm);
    }

    /**
     * Reads the package for the given user through the working mode; null when it is not
     * installed for that user.
     */
    public static AppEntry load(UserHandle userHandle, String packageName, PackageManager pm) {
        // The package is looked up through IntroState, so the current working mode's back end
        // answers, and it may be set up first.
        int userId = userHandle.getIdentifier();
        PackageInfo pi = IntroState.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS, userId);
        return pi == null ? null : new AppEntry(userId, userHandle, pi, pm);
    }

    public String getLabel() {
        return label;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getUid() {
        return uid;
    }

    public int getUserId() {
        return userId;
    }

    public UserHandle getUserHandle() {
        return userHandle;
    }

    public int getTargetSdkVersion() {
        return targetSdkVersion;
    }

    public boolean isSystem() {
        return system;
    }

    public long getFirstInstallTime() {
        return firstInstallTime;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String[] getRequestedPermissions() {
        return requestedPermissions;
    }

    /**
     * Whether the app requests the permission; null (an op without a permission) gives false.
     */
    public boolean hasOp(String permission) {
        return permission != null && ArrayUtils.contains(requestedPermissions, permission);
    }

    public boolean isPermissionGranted(String permission) {
        // Without both arrays there is nothing to test, so the answer is false.
        if (requestedPermissions == null || requestedPermissionsFlags == null) {
            return false;
        }
        // The permission's index picks its flag. For example, permissions [A, B] with flags [0,
        // GRANTED] give true for B and false for A. A negative index, or an index past the flags
        // array, gives false.
        int index = ArrayUtils.indexOf(requestedPermissions, permission);
        return index >= 0 && index < requestedPermissionsFlags.length
                && (requestedPermissionsFlags[index] & PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0;
    }

    /**
     * Fetches the package again with no flags through the working mode's back end, instead of
     * keeping a drawable in the entry.
     */
    public Drawable loadIcon(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = IntroState.getPackageInfo(packageName, 0, userId);
        if (pi == null || pi.applicationInfo == null) {
            // Used when the package is gone for that user or has no ApplicationInfo.
            return pm.getDefaultActivityIcon();
        }
        // getUserBadgedIcon adds the profile badge for a managed user's handle.
        return pm.getUserBadgedIcon(pi.applicationInfo.loadIcon(pm), userHandle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel's layout. A new field must be added at the same place here and
        // in the Parcel constructor.
        dest.writeInt(userId);
        dest.writeParcelable(userHandle, flags);
        dest.writeString(packageName);
        dest.writeString(label);
        dest.writeInt(uid);
        dest.writeInt(targetSdkVersion);
        // The boolean goes out as a byte, 1 or 0, and is read back as != 0.
        dest.writeByte(system ? (byte) 1 : 0);
        dest.writeLong(firstInstallTime);
        dest.writeLong(lastUpdateTime);
        dest.writeStringArray(requestedPermissions);
        dest.writeIntArray(requestedPermissionsFlags);
        dest.writeString(group);
        dest.writeParcelable(ops, flags);
    }

    /**
     * Required by Parcelable to rebuild entries, for example from an Intent extra or saved state.
     */
    public static final Creator<AppEntry> CREATOR = new Creator<AppEntry>() {
        @Override
        public AppEntry createFromParcel(Parcel in) {
            return new AppEntry(in);
        }

        @Override
        public AppEntry[] newArray(int size) {
            return new AppEntry[size];
        }
    };

    @Override
    public String toString() {
        return "AppEntry{" + packageName + ", user " + userId + '}';
    }
}
