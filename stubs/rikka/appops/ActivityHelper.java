package rikka.appops;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.UserHandle;

/**
 * Stand-in for the Shizuku client's activity-manager call (the maker's library, not served),
 * in IActivityManager.startActivityAsUser's argument order; started on this machine.
 */
public class ActivityHelper {

    public static int startActivity(Object caller, String callingPackage, Intent intent, String resolvedType,
                                    IBinder resultTo, String resultWho, int requestCode, int flags,
                                    Object profilerInfo, Bundle options, int userId) {
        ShizukuManager.getContext().startActivityAsUser(
                new Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), options, UserHandle.of(userId));
        // Always 0, the start-success code; a failed start throws here instead of returning a
        // negative result code.
        return 0;
    }
}
