/*
 * Turns a UserHandle into its user id and falls back to the current user's id when the handle is
 * null.
 */
package rikka.appops.utils;

import android.os.UserHandle;

import rikka.appops.support.Constants;

public class UserHandleUtils {

    public static int getIdentifier(UserHandle userHandle) {
        if (userHandle == null) return Constants.getCurrentUserId();
        // UserHandle.hashCode() returns the user id
        return userHandle.hashCode();
    }

}
