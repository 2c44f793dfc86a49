package rikka.appops.host;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionGroupInfo;

import org.robolectric.RuntimeEnvironment;

import rikka.appops.support.AppOpsHelper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The test host's part: apps installed on the machine the program runs on.
 */
public class Host {

    private static final String[] GROUPS = {"SENSORS", "PHONE", "SMS", "CONTACTS", "CAMERA", "LOCATION", "CALENDAR", "MICROPHONE", "STORAGE"};

    /**
     * The system's permission groups, as a device has them; the app's op tables are built again
     * from them.
     */
    public static void setUpDevice() {
        for (String group : GROUPS) {
            PermissionGroupInfo info = new PermissionGroupInfo();
            info.name = "android.permission-group." + group;
            info.packageName = "android";
            info.nonLocalizedLabel = group.charAt(0) + group.substring(1).toLowerCase();
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPermissionGroupInfo(info);
        }
        AppOpsHelper.clearCache();
        AppOpsHelper.init(RuntimeEnvironment.getApplication());
    }

    public static PackageInfo install(String packageName, int appId, boolean system, long installTime, String... permissions) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = packageName;
        pi.firstInstallTime = installTime;
        pi.lastUpdateTime = installTime;
        pi.requestedPermissions = permissions;
        pi.requestedPermissionsFlags = new int[permissions.length];
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = packageName;
        pi.applicationInfo.uid = appId;
        pi.applicationInfo.enabled = true;
        pi.applicationInfo.targetSdkVersion = 28;
        pi.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        pi.applicationInfo.name = packageName;
        pi.applicationInfo.nonLocalizedLabel = packageName.substring(packageName.lastIndexOf('.') + 1);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
        return pi;
    }
}
