/*
 * Holds one user's id, name and two flags. The subtitle is computed once, at construction, by
 * comparing the id with the current user id. Each call to getUserHandle builds a new handle from
 * the id.
 */
package rikka.appops.support;

import android.os.UserHandle;

/**
 * A user (or profile) of the device, as the working mode reports it.
 */
public class UserInfo {
    public final int id;
    public final String name;
    /**
     * Shown under an app's title for another user: the user's name, or null for this user.
     */
    public final CharSequence subtitle;
    private final boolean owner;
    private final boolean managedProfile;

    public UserInfo(int id, String name, boolean owner, boolean managedProfile) {
        this.id = id;
        this.name = name;
        this.owner = owner;
        this.managedProfile = managedProfile;
        // The subtitle is fixed when the object is built, so it keeps its value even if
        // Constants.getCurrentUserId later returns a different id.
        this.subtitle = id == Constants.getCurrentUserId() ? null : name;
    }

    public UserHandle getUserHandle() {
        return UserHandle.of(id);
    }

    public boolean isManagedProfile() {
        return managedProfile;
    }

    public boolean isOwner() {
        return owner;
    }
}
