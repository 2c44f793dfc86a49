/*
 * Builds a plain-text report about the app, the device, the working mode and the user profile.
 * getInfo starts from header, then passes the same StringBuilder to appendImplInfo and
 * appendUsingWorkingProfile, each of which returns it so a newline can be chained on. The Shizuku
 * server query and the profile lookup catch any Throwable and write -1 or "unknown", so neither
 * step stops the report from being built.
 */
package rikka.appops.utils;

import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.os.UserManager;

import com.crashlytics.android.Crashlytics;

import rikka.appops.AppSettings;
import rikka.appops.ShizukuManager;
import rikka.appops.ShizukuServer;
import rikka.shell.RootShell;

public class AppOpsInfoHelper {

    /**
     * Appends one description per working mode. Any other value appends nothing and leaves
     * sb as it was.
     */
    private static StringBuilder appendImplInfo(StringBuilder sb, Context context) {
        switch (AppSettings.getImplementation()) {
            case 0:
                sb.append("root (shell)");
                sb.append(RootShell.version());
                break;
            case 1:
                sb.append("root ");
                sb.append(RootShell.version());
                break;
            case 2:
                sb.append("system plugin (");
                sb.append(SystemPlugin.available() ? "running" : "stopped");
                sb.append(", ");
                sb.append(SystemPlugin.installedVersion(context));
                sb.append(')');
                break;
            case 3:
                // Only a manager version of 106 or more gets the server query; for example 105
                // skips it and writes the deprecated text.
                int installedVersion = ShizukuManager.getManagerVersion(context);
                if (installedVersion >= 106) {
                    int serverVersion;
                    try {
                        // blockingCall moves the query off the main thread when needed and waits
                        // for it; an unauthorized server and any thrown exception both give -1, so
                        // the report prints the same number for either case.
                        serverVersion = RxUtils.blockingCall(() -> {
                            ShizukuServer shizukuService = ShizukuManager.getServer();
                            if (shizukuService.isAuthorized()) {
                                return shizukuService.getVersion();
                            } else {
                                return -1;
                            }
                        });
                    } catch (Throwable e) {
                        serverVersion = -1;
                    }

                    // With manager 106 and an unauthorized server this yields "privilege mode
                    // (manager app 106 server -1)".
                    sb.append("privilege mode ");
                    sb.append('(');

                    sb.append("manager app ");
                    sb.append(installedVersion);

                    sb.append(' ');
                    sb.append("server ");
                    sb.append(serverVersion);

                    sb.append(')');
                } else {
                    sb.append("privilege mode (using deprecated Shizuku)");
                }
                break;
        }

        return sb;
    }

    private static StringBuilder appendUsingWorkingProfile(StringBuilder sb, Context context) {
        sb.append("Working Profile: ");
        try {
            UserManager um = (UserManager) context.getSystemService(Context.USER_SERVICE);
            // The count is of the profiles returned for this user: one entry gives "no", two or
            // more give "yes".
            if (um.getUserProfiles().size() > 1) {
                sb.append("yes");
            } else {
                sb.append("no");
            }
        } catch (Throwable e) {
            // Any Throwable, such as a null service, is logged to Crashlytics and reported as
            // "unknown" rather than thrown.
            Crashlytics.logException(e);
            sb.append("unknown");
        }
        sb.append(" (");
        sb.append("current: ");
        // Appends the hash code of this process's UserHandle; it is read outside the try, so it is
        // printed even when the profile lookup failed.
        sb.append(Process.myUserHandle().hashCode());
        sb.append(')');
        return sb;
    }

    /**
     * The order is fixed: the app and device header, then the working mode line, then the profile line. Both
     * lines end with '\n'.
     */
    private static StringBuilder header(Context context, String versionName, int versionCode) {
        return new StringBuilder()
                .append("App: ").append(context.getPackageName()).append(' ').append(versionName).append(" (").append(versionCode).append(")\n")
                .append("Android: ").append(Build.VERSION.RELEASE).append(" (API ").append(Build.VERSION.SDK_INT).append(")\n")
                .append("Device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL).append('\n');
    }

    public static String getInfo(Context context) {
        // The version name and code are fixed literals passed to header, not read from the package
        // manager.
        StringBuilder sb = header(context, "2.3.12.r596.4a62b34", 596);
        sb.append("Working Mode: ");
        // For an unknown mode appendImplInfo adds nothing, so the line is just "Working Mode: "
        // and a newline.
        appendImplInfo(sb, context).append('\n');
        appendUsingWorkingProfile(sb, context).append('\n');
        return sb.toString();
    }

}
