/*
 * A base class shared by the app-ops back ends. init keeps the application context, and the
 * package and user queries go to this process's PackageManager and UserManager. Unknown packages
 * give null or -1 instead of throwing. Subclasses add the op reads and writes, and must call
 * super.init before using mContext, as APIImplPlugin does.
 */
package rikka.appops.support;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.UserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * What every working mode shares: package and user queries through the system services of this
 * process.
 */
public abstract class AppOpsApiBase implements AppOpsApi {

    /**
     * Null until init runs; every query here uses it.
     */
    protected Context mContext;

    @Override
    public boolean init(Context context) {
        // The application context is kept, not the caller's, because IntroState holds the back end
        // in a static field.
        mContext = context.getApplicationContext();
        return true;
    }

    @Override
    public PackageInfo getPackageInfo(String packageName, int flags, int userId) {
        try {
            return mContext.getPackageManager().getPackageInfoAsUser(packageName, flags, userId);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @Override
    public List<PackageInfo> getInstalledPackages(int flags, int userId) {
        PackageManager pm = mContext.getPackageManager();
        // The current user takes the plain call; other users take the AsUser variant, which is
        // given the user id.
        return userId == Constants.getCurrentUserId()
                ? pm.getInstalledPackages(flags)
                : pm.getInstalledPackagesAsUser(flags, userId);
    }

    /**
     * With onlyActive, packages that are disabled for the user are left out.
     */
    @Override
    public List<PackageInfo> getInstalledPackages(int flags, int userId, boolean onlyActive) {
        List<PackageInfo> result = new ArrayList<>();
        for (PackageInfo pi : getInstalledPackages(flags, userId)) {
            // A package with no ApplicationInfo is kept even with onlyActive, since it has no
            // enabled flag to test.
            if (!onlyActive || pi.applicationInfo == null || pi.applicationInfo.enabled) {
                result.add(pi);
            }
        }
        return result;
    }

    @Override
    public int getPackageUid(String packageName, int flags, int userId) {
        try {
            return mContext.getPackageManager().getPackageUidAsUser(packageName, flags, userId);
        } catch (PackageManager.NameNotFoundException e) {
            // -1 marks a package that is not installed for that user.
            return -1;
        }
    }

    @Override
    public List<UserInfo> getUsers() {
        List<UserInfo> users = new ArrayList<>();
        UserManager um = (UserManager) mContext.getSystemService(Context.USER_SERVICE);
        for (android.content.pm.UserInfo info : um.getUsers()) {
            // Only the id, name, primary flag and managed-profile flag are kept in the app's own
            // UserInfo.
            users.add(new UserInfo(info.id, info.name, info.isPrimary(), info.isManagedProfile()));
        }
        return users;
    }
}
