/*
 * Holds one user's identity and flags, all set once through the constructor; the fields stay
 * public, and each getter returns its field as stored, with no checks or derived values.
 */
package rikka.appops.support;

import android.os.UserHandle;

public class UserInfoCompat {

    public int id;
    public String name;
    public int serialNumber;
    public boolean primary;
    public boolean admin;
    public boolean guest;
    public boolean managedProfile;
    public boolean restricted;
    public boolean enabled;
    public UserHandle userHandle;

    /**
     * The argument order differs from the field order, with serialNumber second and name third, so
     * callers must pass the values in that order and not in declaration order.
     */
    public UserInfoCompat(int id, int serialNumber, String name,
                          boolean primary, boolean admin, boolean guest,
                          boolean managedProfile, boolean restricted,
                          boolean enabled, UserHandle userHandle) {
        this.id = id;
        this.name = name;
        this.serialNumber = serialNumber;
        this.primary = primary;
        this.admin = admin;
        this.guest = guest;
        this.managedProfile = managedProfile;
        this.restricted = restricted;
        this.enabled = enabled;
        this.userHandle = userHandle;
    }

    public UserHandle getUserHandle() {
        return userHandle;
    }

    public boolean isAdmin() {
        return admin;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isGuest() {
        return guest;
    }

    public boolean isManagedProfile() {
        return managedProfile;
    }

    public boolean isPrimary() {
        return primary;
    }

    public boolean isRestricted() {
        return restricted;
    }
}
