package com.crashlytics.android;

import android.util.Log;

/**
 * Stand-in for the Crashlytics crash-reporting service (not served): reports go to the local log.
 */
public class Crashlytics {
    /**
     * Messages and exceptions only reach logcat here; Crashlytics itself keeps them for the crash
     * reports it uploads.
     */
    private static final String TAG = "Crashlytics";

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "logged exception", throwable);
    }
}
