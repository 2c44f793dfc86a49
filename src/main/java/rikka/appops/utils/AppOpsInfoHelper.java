package rikka.appops.utils;

import android.content.Context;
import android.os.Process;
import android.os.UserManager;

import com.crashlytics.android.a;

import rikka.appops.abf;
import rikka.appops.abi;
import rikka.appops.aco;
import rikka.appops.ads;
import rikka.appops.alo;

public class AppOpsInfoHelper {

    /**
     * Appends one description per value of ads.湁閽遍挶(). Any other value appends nothing and leaves
     * sb as it was.
     */
    private static StringBuilder appendImplInfo(StringBuilder sb, Context context) {
        switch (ads.湁閽遍挶()) {
            case 0:
                sb.append("root (shell)");
                sb.append(alo.b.娌(false));
                break;
            case 1:
                sb.append("root ");
                sb.append(alo.b.娌(false));
                break;
            case 2:
                sb.append("system plugin (");
                sb.append(SystemPlugin.available() ? "running" : "stopped");
                sb.append(", ");
                sb.append(SystemPlugin.installedVersion(context));
                sb.append(')');
                break;
            case 3:
                // Below 106 the server is never queried, and only a fixed text is written.
                int installedVersion = abi.敹鏉垮瓙(context);
                if (installedVersion >= 106) {
                    int serverVersion;
                    try {
                        // blockingCall runs this on a worker when called from the main thread, so
                        // this step can block the caller.
                        serverVersion = (Integer) RxUtils.blockingCall(() -> {
                            abf shizukuService = abi.敹鏉垮瓙();
                            if (shizukuService.鎹忓熬宸()) {
                                return shizukuService.湁閽遍挶();
                            } else {
                                return -1;
                            }
                        });
                    } catch (Throwable e) {
                        // -1 covers both an unavailable service and any failure of the call. The
                        // output then reads, for example, "manager app 106 server -1".
                        serverVersion = -1;
                    }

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

    /**
     * "yes" means the user manager lists more than one profile. Any failure, including a null
     * service, is reported as "unknown" rather than thrown.
     */
    private static StringBuilder appendUsingWorkingProfile(StringBuilder sb, Context context) {
        sb.append("Working Profile: ");
        try {
            UserManager um = (UserManager) context.getSystemService(Context.USER_SERVICE);
            if (um.getUserProfiles().size() > 1) {
                sb.append("yes");
            } else {
                sb.append("no");
            }
        } catch (Throwable e) {
            a.娌(e);
            sb.append("unknown");
        }
        sb.append(" (");
        sb.append("current: ");
        // This is the hash code of the calling process's UserHandle, taken outside the try, so it
        // is written even when the profile query fails.
        sb.append(Process.myUserHandle().hashCode());
        sb.append(')');
        return sb;
    }

    /**
     * The order is fixed: the aco header, then the working mode line, then the profile line. Both
     * lines end with '\n'.
     */
    public static String getInfo(Context context) {
        StringBuilder sb = new aco(context).娌("2.3.12.r596.4a62b34", 596);
        sb.append("Working Mode: ");
        appendImplInfo(sb, context).append('\n');
        appendUsingWorkingProfile(sb, context).append('\n');
        return sb.toString();
    }

}
