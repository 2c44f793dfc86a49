/*
 * Holds one process-wide back end, chosen by the stored working mode, and routes package, user and
 * op calls to it. init builds the back end when none exists or the stored mode has changed, checks
 * that it is usable, and loads the user list once. setWorkingMode and clear drop the back end so
 * the next call builds a new one. Callers that skip init get the back end built on demand through
 * api(). Constants.getUserInfo reads the cached user list.
 */
package rikka.appops.support;

import android.app.ActivityThread;
import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.List;

import rikka.appops.AppSettings;

/**
 * Every read and write of op modes, and the user and package lists, go through the back end of
 * the working mode the user chose: 1 root, 2 the system plugin, 3 the Shizuku server.
 */
public class IntroState {

    /**
     * Shared static state. init and clear are synchronized on the class; the other methods read
     * these fields without locking.
     */
    private static AppOpsApi api;
    private static int mode;
    private static List<UserInfo> users;
    private static UserInfo current;

    /**
     * Any value other than 2 or 3 falls to the default back end, the one used for mode 1.
     */
    private static AppOpsApi create(int mode) {
        switch (mode) {
            case 2:
                return new APIImplPlugin();
            case 3:
                return new APIImplShizuku();
            default:
                return new APIImplAnycall();
        }
    }

    /**
     * Sets up the back end of the stored working mode (again, if the mode changed) and loads the
     * users. Blocking: call it off the main thread.
     */
    public static synchronized boolean init(Context context) {
        int implementation = AppSettings.getImplementation();
        if (api == null || mode != implementation) {
            AppOpsApi newApi = create(implementation);
            // If the new back end fails to set up, the old one stays in place with its mode and
            // users, and false is returned.
            if (!newApi.init(context)) {
                return false;
            }
            api = newApi;
            mode = implementation;
            // Users are loaded again after a mode change, since the new back end answers that
            // query.
            users = null;
        }
        // Runs on every init, even when the back end is reused, so a back end that is no longer
        // usable makes init return false.
        if (!api.check(context)) {
            return false;
        }
        if (users == null) {
            loadUsers();
        }
        return true;
    }

    public static boolean isInitialized(Context context) {
        // Unlike init, this never builds anything. It is false until init has set the back end for
        // the stored mode and loaded the users.
        return api != null && mode == AppSettings.getImplementation() && users != null && api.check(context);
    }

    public static synchronized void clear() {
        api = null;
        users = null;
        current = null;
    }

    public static void setWorkingMode(int implementation) {
        AppSettings.setImplementation(implementation);
        // After clearing, the next api() or init builds the back end for the new mode.
        clear();
    }

    /**
     * The back end; a process that has not set it up yet (started from a notification, say) sets
     * it up on first use.
     */
    private static AppOpsApi api() {
        if (api == null) {
            // If init returns false before assigning a back end, api is still null and is returned
            // as null.
            init(ActivityThread.currentApplication());
        }
        return api;
    }

    public static List<UserInfo> loadUsers() {
        // Replaces the cached list. current is recomputed from it, and stays null if this
        // process's user is not in the list.
        users = api().getUsers();
        current = null;
        for (UserInfo user : users) {
            if (user.id == Constants.getCurrentUserId()) {
                current = user;
            }
        }
        return users;
    }

    /**
     * The users last loaded, or null before init.
     */
    public static List<UserInfo> getUsers() {
        return users;
    }

    public static UserInfo getCurrentUser() {
        return current;
    }

    public static boolean isMultiUserEnabled(Context context) {
        // More than one loaded user counts as multi-user; before users are loaded the answer is
        // false.
        return users != null && users.size() > 1;
    }

    public static List<PackageInfo> getInstalledPackages(int flags, int userId) {
        return api().getInstalledPackages(flags, userId);
    }

    public static List<PackageInfo> getPackages(int flags, int userId, boolean onlyActive) {
        return api().getInstalledPackages(flags, userId, onlyActive);
    }

    public static PackageInfo getPackageInfo(String packageName, int flags, int userId) {
        return api().getPackageInfo(packageName, flags, userId);
    }

    public static AppOpsApi getPackageManagerService() {
        // Returns the back end itself, built on demand like the other calls.
        return api();
    }

    public static AppOpsManagerCompat.PackageOps getPackageOps(int uid, String packageName) {
        return api().getOpsForPackage(uid, packageName);
    }

    public static AppOpsManagerCompat.PackageOps resetPackageMode(int uid, String packageName, int userId) {
        return api().resetAllModes(uid, packageName, userId);
    }

    public static AppOpsManagerCompat.PackageOps setPackageModesArray(int uid, String packageName, int[] ops, int[] modes) {
        // ops and modes are paired by index, as the back ends expect.
        return api().setMode(uid, packageName, ops, modes);
    }
}
