package rikka.appops.host;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The test host's part: apps installed on the machine the program runs on.
 */
public class Host {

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
