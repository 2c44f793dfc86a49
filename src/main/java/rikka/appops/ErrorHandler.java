/*
 * Logs a failed job and, when a dialog can still be shown, opens the crash report.
 */
package rikka.appops;

import android.support.v4.app.FragmentManager;
import android.util.Log;

/**
 * Errors of a background job of a list: shown in the crash report dialog.
 */
public class ErrorHandler {

    public static void finishIfUnavailable(FragmentManager fragmentManager, Throwable e) {
        Log.e("ErrorHandler", "job failed", e);
        // A null manager, or one whose state is saved, skips the dialog, since showing a fragment
        // after onSaveInstanceState throws; the error is still logged.
        if (fragmentManager != null && !fragmentManager.isStateSaved()) {
            CrashReportDialogFragment.show(fragmentManager, e);
        }
    }
}
