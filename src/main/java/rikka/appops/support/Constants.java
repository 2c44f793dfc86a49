/*
 * Static helpers for user ids. They give the current and null ids from UserHandle, and look up
 * UserInfo in the user list IntroState last loaded.
 */
package rikka.appops.support;

import android.os.Build;
import android.os.UserHandle;

/**
 * The user ids the app works with.
 */
public class Constants {

    public static int getCurrentUserId() {
        return UserHandle.myUserId();
    }

    public static int getInvalidUserId() {
        return UserHandle.USER_NULL;
    }

    public static UserInfo getCurrentUserInfo() {
        return getUserInfo(getCurrentUserId());
    }

    /**
     * The user with this id; when it is unknown, this process's own user, which has another id.
     */
    public static UserInfo getUserInfo(int id) {
        // One pass finds both the requested user and the current one; the current user is kept
        // only as the fallback.
        UserInfo current = null;
        if (IntroState.getUsers() != null) {
            for (UserInfo user : IntroState.getUsers()) {
                if (user.id == id) {
                    return user;
                }
                if (user.id == getCurrentUserId()) {
                    current = user;
                }
            }
        }
        // Before IntroState has loaded users, or when the current user is missing from the list, a
        // new primary, non-managed user named "Owner" with the current id is returned.
        return current != null ? current : new UserInfo(getCurrentUserId(), "Owner", true, false);
    }

    public static boolean isSupportedMultiUser() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
