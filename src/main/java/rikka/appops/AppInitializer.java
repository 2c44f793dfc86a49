/*
 * One-time process set-up: it opens the preference stores and settings, applies the chosen locale
 * and opens the history database. It then installs the crash handler and prepares the app-ops
 * helpers. On Android O and later it also registers two notification channels. The flag is set
 * only after every step returns, so a step that throws leaves isInitialized false.
 */
package rikka.appops;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import rikka.appops.pro.R;
import rikka.appops.support.AppOpsHelper;
import rikka.appops.support.AppOpsManagerCompat;
import rikka.appops.support.CrashHandler;
import rikka.appops.support.HistoryHelper;
import rikka.appops.support.Settings;
import rikka.appops.support.SettingsPrefs;

/**
 * The process set-up every screen, receiver and service relies on.
 */
public class AppInitializer {

    private static boolean initialized;

    public static boolean isInitialized() {
        return initialized;
    }

    public static void init(Context context) {
        // Keeps the application context, so no store or helper holds on to an activity.
        context = context.getApplicationContext();

        // The stores are set up first, because AppSettings.getLocale below reads through them.
        SettingsPrefs.init(context);
        Settings.init(context);
        AppSettings.init(context);
        // the language chosen under User interface
        ThemeHelper.setLocale(AppSettings.getLocale());
        HistoryHelper.initDatabase(context);

        CrashHandler.init(context);
        CrashHandler.register();

        AppOpsManagerCompat.initialize(context);
        AppOpsHelper.init(context);

        // Channels exist only from API 26; the alert channel is high importance and the background
        // channel minimal, and creating a channel whose id already exists does not fail.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = context.getSystemService(NotificationManager.class);
            nm.createNotificationChannel(new NotificationChannel("alert_channel",
                    context.getString(R.string.notification_channel_alert), NotificationManager.IMPORTANCE_HIGH));
            nm.createNotificationChannel(new NotificationChannel("background_action_channel",
                    context.getString(R.string.notification_channel_background), NotificationManager.IMPORTANCE_MIN));
        }

        initialized = true;
    }
}
