/*
 * Resolves user ids and user records, comparing the app's own user with the user chosen for
 * editing in MultiUserPrefs.
 */
package rikka.appops.support;

import java.util.List;

import rikka.appops.MultiUserPrefs;

public class UserHelper {

    // each user owns a range of 100000 uids
    public static int myUserId() {
        // For example, uid 1010123 divided by 100000 gives user 10.
        return android.os.Process.myUid() / 100000;
    }

    public static UserInfoCompat myUserInfo() {
        return getUserInfo(myUserId());
    }

    public static UserInfoCompat getEditingUserInfo() {
        return getUserInfo(MultiUserPrefs.getEditingUserId());
    }

    public static UserInfoCompat getUserInfo(int id) {
        List<UserInfoCompat> list;

        list = APIs.getUsers();
        for (UserInfoCompat userInfo : list) {
            if (id == userInfo.id) {
                return userInfo;
            }
        }

        // An id not found in the user list falls back to the first entry of a dummy list instead
        // of returning null.
        list = APIsFallback.createDummyUserList();
        return list.get(0);
    }

    public static boolean enableMU() {
        // Multi-user support counts as enabled only when the stored mode equals 3.
        return MultiUserPrefs.getMultiUserMode() == 3;
    }

    public static boolean isOtherUser(int user) {
        UserInfoCompat userInfo = UserHelper.getUserInfo(user);
        if (userInfo == null) {
            return false;
        }

        // A managed profile of some other user does not count as another user, and neither does
        // the app's own user.
        return myUserId() != user && !userInfo.isManagedProfile();
    }

    public static boolean editingCurrentUser() {
        return myUserId() == MultiUserPrefs.getEditingUserId();
    }
}
