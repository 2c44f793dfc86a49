/*
 * An IntentService that runs four kinds of work one at a time on its worker thread: reacting to a
 * newly installed package, applying a template or restoring saved modes to one package, backing up
 * the ops of all listed apps, and restoring such a backup. Callers build Intents with the static
 * factory methods, and onHandleIntent sends each action to its handler. Before that, IntroState
 * must report itself initialized. Under implementation 2 the Intent is queued in pendingIntents
 * until a local PLUGIN_CONNECTED broadcast makes pluginReceiver start it again; under
 * implementation 3 ShizukuCompat.initialize is called and the Intent is not handled. Backups pass
 * through ValueCache, and progress goes to a ResultCallback with codes 10001 and 10002.
 */
package rikka.appops.service;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.UserHandle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rikka.appops.AppSettings;
import rikka.appops.DetailActivity;
import rikka.appops.MenuHelper;
import rikka.appops.Pair;
import rikka.appops.utils.PackageInfoUtils;
import rikka.appops.ResultCallback;
import rikka.appops.utils.UserHandleUtils;
import rikka.appops.StringUtils;
import rikka.appops.model.Backup;
import rikka.appops.pro.R;
import rikka.appops.receiver.OpenAppReceiver;
import rikka.appops.support.AppOpsManagerCompat;
import rikka.appops.support.PackageOpsTemplate;
import rikka.appops.support.IntroState;
import rikka.appops.support.AppEntry;
import rikka.appops.support.AppOpsHelper;
import rikka.appops.support.BackupUtils;
import rikka.appops.support.ValueCache;
import rikka.appops.support.HistoryHelper;
import rikka.appops.support.NotificationHelper;
import rikka.appops.support.SettingsPrefs;
import rikka.appops.support.ShizukuCompat;

/**
 * Suppresses the RestrictedApi lint check for the whole class.
 */
@SuppressLint("RestrictedApi")
public class WorkService extends IntentService {

    /**
     * Shared by two threads: onHandleIntent adds to it on the worker thread, and pluginReceiver
     * drains it on the main thread, where LocalBroadcastManager delivers broadcasts. It is a
     * synchronized list, and the receiver also locks it while copying and clearing so no add lands
     * between the two steps.
     */
    private List<Intent> pendingIntents = Collections.synchronizedList(new ArrayList<Intent>());

    /**
     * Registered in onCreate for the local PLUGIN_CONNECTED action. It is also unregistered once
     * onHandleIntent finds IntroState initialized, or in onDestroy when nothing is queued.
     */
    private BroadcastReceiver pluginReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent broadcast) {
            // The worker thread adds to pendingIntents, so they are taken under its lock and
            // started again, to be handled on the worker thread. Once the plugin is connected
            // this receiver is not needed any more.
            List<Intent> intents;
            synchronized (pendingIntents) {
                intents = new ArrayList<>(pendingIntents);
                pendingIntents.clear();
            }
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            for (Intent intent : intents) {
                // Each queued Intent goes back through onHandleIntent, which checks initialization
                // again, so it can be queued a second time if the check still fails.
                startService(intent);
            }
        }
    };

    /**
     * Action strings matched in onHandleIntent; each Intent factory below sets one of them.
     */
    private static final String ACTION_APPLY_TEMPLATE = "rikka.appops.service.action.APPLY_TEMPLATE";
    private static final String ACTION_CREATE_BACKUP = "rikka.appops.service.action.CREATE_BACKUP";
    private static final String ACTION_RESTORE_BACKUP = "rikka.appops.service.action.ACTION_RESTORE_BACKUP";

    /**
     * Extra keys, shared by the factories that write them and onHandleIntent that reads them.
     */
    private static final String EXTRA_PACKAGE_NAME = "rikka.appops.service.extra.PACKAGE_NAME";
    private static final String EXTRA_USER_HANDLE = "rikka.appops.service.extra.USER_HANDLE";
    private static final String EXTRA_RESULT_RECEIVER = "rikka.appops.service.extra.RESULT_RECEIVER";
    private static final String EXTRA_USE_BACKUP = "rikka.appops.service.extra.USE_BACKUP";
    private static final String ACTION_APP_INSTALLED = "rikka.appops.service.action.APP_INSTALLED";

    public WorkService() {
        super("WorkService");
    }

    /**
     * Builds the Intent that onHandleIntent passes to handleAppInstalled; the UserHandle travels
     * as a Parcelable extra.
     */
    public static Intent appInstalledIntent(Context context, String packageName, UserHandle user) {
        return new Intent(context, WorkService.class)
                .setAction(ACTION_APP_INSTALLED)
                .putExtra(EXTRA_PACKAGE_NAME, packageName)
                .putExtra(EXTRA_USER_HANDLE, user);
    }

    /**
     * useBackup arrives in applyTemplate as tryRestoreBackup; onHandleIntent reads it with a
     * default of false when the extra is missing.
     */
    public static Intent applyTemplateIntent(Context context, String packageName, UserHandle user, boolean useBackup) {
        return new Intent(context, WorkService.class)
                .setAction(ACTION_APPLY_TEMPLATE)
                .putExtra(EXTRA_PACKAGE_NAME, packageName)
                .putExtra(EXTRA_USER_HANDLE, user)
                .putExtra(EXTRA_USE_BACKUP, useBackup);
    }

    /**
     * The callback is read back with getParcelableExtra, and createBackup does nothing if it comes
     * back null.
     */
    public static Intent createBackupIntent(Context context, ResultCallback result) {
        return new Intent(context, WorkService.class)
                .setAction(ACTION_CREATE_BACKUP)
                .putExtra(EXTRA_RESULT_RECEIVER, result);
    }

    public static Intent restoreBackupIntent(Context context, ResultCallback result) {
        return new Intent(context, WorkService.class)
                .setAction(ACTION_RESTORE_BACKUP)
                .putExtra(EXTRA_RESULT_RECEIVER, result);
    }

    /**
     * Payload of each progress report sent with code 10001; for example, the third of ten steps
     * gives current=3, count=10.
     */
    private static Bundle progressBundle(int current, int count) {
        Bundle bundle = new Bundle();
        bundle.putInt("current", current);
        bundle.putInt("count", count);
        return bundle;
    }

    /**
     * The receiver of code 10002 gets only the filename and must look the Backup up in ValueCache
     * under that key.
     */
    private static Bundle backupResultBundle(String filename, Backup backup) {
        // the backup itself is kept in the cache, only its key is sent back
        ValueCache.getCache().put(filename, backup);

        Bundle bundle = new Bundle();
        bundle.putString("filename", filename);
        return bundle;
    }

    /**
     * Modes saved for the package win over the template, but only when the caller asks for them
     * and they exist. After a template is applied, its resulting ops are saved as history so a
     * later install can restore them. When getOps() is null, nothing is saved.
     */
    private void restoreOrApplyTemplate(PackageInfo info, boolean tryRestoreBackup) {
        List<AppOpsManagerCompat.OpEntry> restoreOps = null;
        if (tryRestoreBackup) {
            // A null history means no saved modes for this package, so the template branch runs
            // even when a restore was asked for.
            restoreOps = HistoryHelper.getHistory(info.packageName);
        }

        if (restoreOps != null) {
            Crashlytics.log("restore backup: " + info.packageName + " " + restoreOps.toString());
            PackageOpsTemplate.applyModes(info, restoreOps);
            Log.d("WorkService", "restore backup: " + info.packageName);
        } else {
            Crashlytics.log("apply template: " + info.packageName);
            PackageOpsTemplate.TemplateResult result = PackageOpsTemplate.applyTemplate(info);
            Log.d("WorkService", "template applied: " + info.packageName);

            if (result.getOps() != null) {
                // Saved under the package name the template result reports, so a later restore
                // looks it up by that name.
                HistoryHelper.saveHistory(result.getOps().getPackageName(), result.getOps().getOps());
            }
        }
    }

    /**
     * Runs only if MenuHelper.isEnabled() and at least one of the three new-app settings is on.
     * Template or restore work goes to applyTemplate; otherwise, when notify_new_app is set, it
     * posts a notification with actions to open the app, open its details, or apply the template.
     */
    private void handleAppInstalled(String packageName, UserHandle userHandle) {
        // Called before the static getBoolean reads below; its return value is not used.
        SettingsPrefs.getInstance(this);
        boolean template = SettingsPrefs.getBoolean("new_app_apply_template", false);
        boolean backup = SettingsPrefs.getBoolean("new_app_restore_backup", false);
        boolean notify = SettingsPrefs.getBoolean("notify_new_app", false);

        if (!MenuHelper.isEnabled()
                || !(template|| backup || notify)) {
            return;
        }

        // Overlay packages are ignored, and any failure while looking up the package ends the
        // handling. A null PackageInfo does not stop it.
        try {
            PackageInfo info = IntroState.getPackageInfo(packageName, 0, UserHandleUtils.getIdentifier(userHandle));
            if (info != null) {
                if (PackageInfoUtils.getOverlayTarget(info) != null) {
                    return;
                }
            }
        } catch (Throwable e) {
            return;
        }

        // restore only when a backup exists for this package
        boolean tryRestoreBackup = false;
        if (backup) {
            // Example: with new_app_restore_backup on but no history saved for the package,
            // tryRestoreBackup stays false, and the template runs only if new_app_apply_template
            // is also on.
            tryRestoreBackup = HistoryHelper.getHistory(packageName) != null;
        }
        if (template || tryRestoreBackup) {
            applyTemplate(packageName, userHandle, tryRestoreBackup);
            // This path shows no install notification here; applyTemplate posts its own under the
            // same id when it shows one.
            return;
        }
        if (!notify) {
            return;
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The id comes from package and user, so applyTemplate reuses it and replaces this
        // notification rather than adding a second one.
        int notificationId = NotificationHelper.getUniqueId(packageName, userHandle);

        Notification.Builder builder = NotificationHelper.buildNotification(this, packageName, userHandle,
                R.string.notification_app_installed,
                SettingsPrefs.getBoolean("notify_heads_up", true));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("alert_channel");
        }

        // All three PendingIntents share notificationId as request code but are of different kinds
        // (activity, broadcast, service). FLAG_UPDATE_CURRENT refreshes the extras of an existing
        // matching PendingIntent.
        PendingIntent openDetailIntent = PendingIntent.getActivity(this, notificationId,
                DetailActivity.createIntent(this, packageName, userHandle),
                PendingIntent.FLAG_UPDATE_CURRENT);

        PendingIntent openAppIntent = PendingIntent.getBroadcast(this, notificationId,
                OpenAppReceiver.buildOpenAppIntent(packageName, userHandle),
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Tapping this action starts this service again with ACTION_APPLY_TEMPLATE for the same
        // package and user.
        PendingIntent applyTemplateIntent = PendingIntent.getService(this, notificationId,
                applyTemplateIntent(this, packageName, userHandle, tryRestoreBackup),
                PendingIntent.FLAG_UPDATE_CURRENT);

        // When notify_new_app_switch is on, a tap opens the app and details is an action. When it
        // is off, a tap opens the details screen and opening the app is an action.
        if (SettingsPrefs.getBoolean("notify_new_app_switch", true)) {
            builder
                    .setContentText(getString(R.string.notification_tap_to_open))
                    .setContentIntent(openAppIntent)
                    .addAction(R.drawable.ic_notification_action_template_24dp,
                           getString(tryRestoreBackup ? R.string.notification_restore_backup : R.string.action_apply_template),
                            applyTemplateIntent)
                    .addAction(R.drawable.ic_notification_action_detail_24dp,
                            getString(R.string.notification_action_detail_settings),
                            openDetailIntent);
        } else {
            builder
                    .setContentText(getString(R.string.notification_tap_to_set))
                    .setContentIntent(openDetailIntent)
                    .addAction(R.drawable.ic_notification_action_open_24dp,
                            getString(R.string.notification_action_open_app),
                            openAppIntent)
                    .addAction(R.drawable.ic_notification_action_template_24dp,
                            getString(tryRestoreBackup ? R.string.notification_restore_backup : R.string.action_apply_template),
                            applyTemplateIntent);
        }
        notificationManager.notify(notificationId, builder.build());
    }

    /**
     * Applies the template or restores history for one package, with optional notifications. The
     * package is loaded with GET_PERMISSIONS; if it cannot be found the method returns without any
     * notification or broadcast.
     */
    private void applyTemplate(String packageName, UserHandle user, boolean tryRestoreBackup) {
        boolean notify = SettingsPrefs.getBoolean("notify_new_app", false);

        PackageInfo packageInfo = IntroState.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS, UserHandleUtils.getIdentifier(user));
        if (packageInfo == null) {
            return;
        }

        int notificationId = NotificationHelper.getUniqueId(packageName, user);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        Notification.Builder builder = NotificationHelper.buildNotification(this, packageName, user,
                R.string.notification_app_installed, false);

        // The ongoing "applying" notification is shown only under implementations 0 and 1, and
        // only with notify_new_app on.
        if (notify && (AppSettings.getImplementation() == 0 || AppSettings.getImplementation() == 1)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setChannelId("background_action_channel");
            }
            builder
                    .setContentText(getString(tryRestoreBackup ? R.string.notification_restoring_backup : R.string.notification_applying_template))
                    .setOngoing(true)
                    .setPriority(Notification.PRIORITY_MIN);
            notificationManager.notify(notificationId, builder.build());
        }

        // Any Throwable is logged and turned into a failure notification on the same id, replacing
        // the ongoing one. The failure notification is posted even when notify_new_app is off. The
        // method then returns, so no TEMPLATE_APPLIED broadcast is sent.
        try {
            restoreOrApplyTemplate(packageInfo, tryRestoreBackup);
        } catch (Throwable e) {
            Log.w("WorkService", "restore or apply template: " + packageName, e);

            Crashlytics.log("restore or apply template: " + packageName);
            Crashlytics.logException(e);

            NotificationHelper.applyVibration(builder,
                    SettingsPrefs.getBoolean("notify_heads_up", true));

            builder
                    .setOngoing(false)
                    .setContentTitle(getString(tryRestoreBackup ? R.string.notification_restore_backup_failed : R.string.notification_apply_template_failed))
                    .setStyle(new Notification.BigTextStyle()
                            .bigText(StringUtils.getErrorMessage(e))
                            .setBigContentTitle(getString(tryRestoreBackup ? R.string.notification_restore_backup_failed : R.string.notification_apply_template_failed)));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setChannelId("alert_channel");
            }
            notificationManager.notify(notificationId, builder.build());
            return;
        }

        // Sent only after success, carrying the user and package under app-wide extra keys for
        // local listeners.
        LocalBroadcastManager.getInstance(this)
                .sendBroadcast(new Intent("rikka.appops.action.TEMPLATE_APPLIED")
                        .putExtra("rikka.appops.intent.extra.USER_HANDLE", user)
                        .putExtra("rikka.appops.intent.extra.PACKAGE_NAME", packageName));

        // Replaces the ongoing notification, if one was posted, because it uses the same id; the
        // title includes the app label.
        if (notify) {
            NotificationHelper.applyVibration(builder,
                    SettingsPrefs.getBoolean("notify_heads_up", true));

            builder
                    .setOngoing(false)
                    .setContentTitle(getString(tryRestoreBackup ? R.string.notification_restored_backup : R.string.notification_applied_template,
                            packageInfo.applicationInfo.loadLabel(getPackageManager())));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setChannelId("background_action_channel");
            }

            // Request codes here are packageName.hashCode(), not notificationId as in
            // handleAppInstalled.
            PendingIntent openDetailIntent = PendingIntent.getActivity(this, packageName.hashCode(),
                    DetailActivity.createIntent(this, packageName, user),
                    PendingIntent.FLAG_UPDATE_CURRENT);

            PendingIntent openAppIntent = PendingIntent.getBroadcast(this, packageName.hashCode(),
                    OpenAppReceiver.buildOpenAppIntent(packageName, user),
                    PendingIntent.FLAG_UPDATE_CURRENT);

            // Same switch as in handleAppInstalled, minus the apply-template action, since the
            // work is done.
            if (SettingsPrefs.getBoolean("notify_new_app_switch", true)) {
                builder
                        .setContentText(getString(R.string.notification_tap_to_open))
                        .setContentIntent(openAppIntent)
                        .addAction(R.drawable.ic_notification_action_detail_24dp,
                                getString(R.string.notification_action_detail_settings),
                                openDetailIntent);
            } else {
                builder
                        .setContentText(getString(R.string.notification_tap_to_set))
                        .setContentIntent(openDetailIntent)
                        .addAction(R.drawable.ic_notification_action_open_24dp,
                                getString(R.string.notification_action_open_app),
                                openAppIntent);
            }

            notificationManager.notify(notificationId, builder.build());
        }
    }

    /**
     * Collects the non-default ops of every app entry into one Backup and hands it to the caller
     * through ValueCache. A null callback ends the method before any notification is posted.
     */
    private void createBackup(String filename, ResultCallback result) {
        if (result == null) {
            return;
        }

        BackupUtils.initNotification(this, true);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The fixed id is shared with restoreBackup, so both use one progress notification slot.
        int notificationId = "rikka.appops.pro".hashCode();

        // Posts 0 of 100 while the app list is being loaded, then posts 0 of the real count.
        notificationManager.notify(notificationId, BackupUtils.buildProgressNotification(0, 100));

        List<AppEntry> apps = BackupUtils.getPackageEntries(this);
        notificationManager.notify(notificationId, BackupUtils.buildProgressNotification(0, apps.size()));

        Backup backup = Backup.createEmpty();

        int progress = 0;
        int count = apps.size();

        AppOpsManagerCompat.PackageOps ops;

        for (AppEntry app : apps) {
            // progress is incremented before sending, so with 3 apps the reports are 1/3, 2/3,
            // 3/3, including for apps that are skipped below.
            notificationManager.notify(notificationId, BackupUtils.buildProgressNotification(++progress, count));
            // 10001: progress
            result.send(10001, progressBundle(progress, count));

            try {
                // A package whose ops cannot be read is logged and skipped, so one failure does
                // not stop the whole backup.
                ops = AppOpsManagerCompat.getPackageOps(app.getUid(), app.getPackageName());
            } catch (Exception e) {
                Log.wtf("WorkService", app.getUserId() + " " + app.getPackageName());

                Crashlytics.log("getPackageOp on package " + app.getPackageName() + " user " + app.getUserId());
                Crashlytics.logException(e);

                // just skip this package
                continue;
            }

            if (ops == null) {
                Log.wtf("WorkService", app.getUserId() + " " + app.getPackageName());
                continue;
            }

            // Unsupported ops and ops still at their default mode are dropped, so a package with
            // only default modes is left out of the backup.
            AppOpsHelper.removeUnsupportedOps(ops);

            AppOpsHelper.removeDefaultOps(ops);

            if (ops.getOps().isEmpty()) {
                continue;
            }

            Log.d("Backup", "backup package: " + app.getPackageName() + " user: " + app.getUserId() + " ops: " + ops.getOps().toString());

            // getOps and getFallbackName are appended together, so index i in both refers to the
            // same package.
            backup.getOps().add(ops);
            backup.getFallbackName().add(app.getLabel());
        }

        // 10002: completed
        result.send(10002, backupResultBundle(filename, backup));

        notificationManager.cancel(notificationId);
    }

    /**
     * Each new service instance registers the receiver for the plugin connection.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(pluginReceiver, new IntentFilter("rikka.appops.pro.action.PLUGIN_CONNECTED"));
    }

    @Override
    public void onDestroy() {
        // Intents that still wait for the plugin keep the receiver until it hands them on.
        if (pendingIntents.isEmpty()) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(pluginReceiver);
        }
        super.onDestroy();
    }

    /**
     * Restores a Backup that the caller stored in ValueCache under filename. The entry is removed
     * on read so it is used only once. A null callback, a lookup or cast failure, or a missing
     * entry ends the method silently, without sending code 10002.
     */
    private void restoreBackup(String filename, ResultCallback result) {
        if (result == null) {
            return;
        }

        Backup backup;
        try {
            backup = (Backup) ValueCache.getCache().get(filename);

            ValueCache.getCache().remove(filename);
        } catch (Exception e) {
            return;
        }

        if (backup == null) {
            return;
        }

        BackupUtils.initNotification(this, false);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        int id = "rikka.appops.pro".hashCode();

        notificationManager.notify(id, BackupUtils.buildProgressNotification(0, 100));

        // Each pair holds one package's ops and the user ids to restore them for.
        List<Pair<AppOpsManagerCompat.PackageOps, ArrayList<Integer>>> ops = BackupUtils.filterOps(backup);

        // Each user a package is restored for is one step.
        int count = 0;
        for (Pair<AppOpsManagerCompat.PackageOps, ArrayList<Integer>> opsAndUsers : ops) {
            count += opsAndUsers.second.size();
        }
        int progress = 0;

        for (Pair<AppOpsManagerCompat.PackageOps, ArrayList<Integer>> opsAndUsers : ops) {
            AppOpsManagerCompat.PackageOps pkgOps = opsAndUsers.first;

            for (int user : opsAndUsers.second) {
                Log.d("Backup", "restore package: " + pkgOps.getPackageName() + " user: " + user + " ops: " + pkgOps.getOps().toString());

                progress++;
                notificationManager.notify(id, BackupUtils.buildProgressNotification(progress, count));
                // 10001: progress
                result.send(10001, progressBundle(progress, count));

                // Parallel arrays: index i of opCodes and modes describes the same entry.
                int[] opCodes = new int[pkgOps.getOps().size()];
                int[] modes = new int[pkgOps.getOps().size()];

                for (int i = 0; i < pkgOps.getOps().size(); i++) {
                    AppOpsManagerCompat.OpEntry op = pkgOps.getOps().get(i);
                    opCodes[i] = op.getOp();
                    modes[i] = op.getMode();
                }

                // The uid is looked up for each user, so the same op list is written separately
                // for every user the package is restored for.
                AppOpsManagerCompat.setPackageModesArray(IntroState.getPackageManagerService().getPackageUid(pkgOps.getPackageName(), 0, user),
                        pkgOps.getPackageName(),
                        opCodes,
                        modes);
            }
        }

        // 10002: completed
        result.send(10002, new Bundle());

        notificationManager.cancel(id);
    }

    /**
     * Intents are handled one at a time on the worker thread. Null intents and intents without an
     * action are ignored.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }

        // init runs first so that isInitialized reflects the current state. Initialization is
        // checked on every Intent, not once per service.
        IntroState.init(this);

        if (!IntroState.isInitialized(this)) {
            switch (AppSettings.getImplementation()) {
                case 2:
                    // handled again by pluginReceiver once the plugin is connected
                    pendingIntents.add(intent);
                    break;
                case 3:
                    ShizukuCompat.initialize(this);
                    break;
            }
            return;
        }

        // already initialized, no need to wait for the plugin connection any more
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pluginReceiver);

        final String action = intent.getAction();
        // Any other action falls through the switch without doing anything.
        switch (action) {
            case ACTION_APPLY_TEMPLATE:
                applyTemplate(intent.getStringExtra(EXTRA_PACKAGE_NAME),
                        intent.getParcelableExtra(EXTRA_USER_HANDLE),
                        intent.getBooleanExtra(EXTRA_USE_BACKUP, false));
                break;
            case ACTION_CREATE_BACKUP:
                // The result goes into ValueCache under the key "backup".
                createBackup("backup", intent.getParcelableExtra(EXTRA_RESULT_RECEIVER));
                break;
            case ACTION_RESTORE_BACKUP:
                // The Backup is read from ValueCache under the key "restore", so a caller must put
                // it there before sending this Intent.
                restoreBackup("restore", intent.getParcelableExtra(EXTRA_RESULT_RECEIVER));
                break;
            case ACTION_APP_INSTALLED:
                handleAppInstalled(intent.getStringExtra(EXTRA_PACKAGE_NAME),
                        intent.getParcelableExtra(EXTRA_USER_HANDLE));
                break;
        }
    }
}
