/*
 * Shows an error's stack trace in a dialog. Only the trace text is stored, in the fragment's
 * arguments. The dialog can therefore be rebuilt from them when the system recreates the fragment.
 */
package rikka.appops;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import rikka.appops.pro.R;

/**
 * Shows an unexpected error with its stack trace.
 */
public class CrashReportDialogFragment extends DialogFragment {

    public static void show(FragmentManager fragmentManager, Throwable e) {
        CrashReportDialogFragment fragment = new CrashReportDialogFragment();
        Bundle args = new Bundle();
        // Log.getStackTraceString prints the trace with its causes; the Throwable itself is not
        // kept.
        args.putString("trace", Log.getStackTraceString(e));
        fragment.setArguments(args);
        // Showing on a manager whose state is saved would throw, which ErrorHandler checks before
        // calling this.
        fragment.show(fragmentManager, "crash_report");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.something_wrong)
                .setMessage(getArguments().getString("trace"))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
