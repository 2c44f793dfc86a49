/*
 * Robolectric tests of what the app does when a package is installed. WorkService handles an
 * APP_INSTALLED intent by applying the op template, restoring from a backup or posting a
 * notification, depending on the switches. The tests also cover the receivers that start that work
 * or open the app, the launcher-apps callback service, and the template editor in
 * SettingsActivity. Each test starts with a host device, one installed app with uid 10100, and a
 * cleared IntroState. tearDown switches MenuHelper off again because most tests switch it on.
 */
package rikka.appops.service;

import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.PowerManager;
import android.os.UserHandle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import rikka.appops.MenuHelper;
import rikka.appops.PermissionGroupingTest;
import rikka.appops.SettingsActivity;
import rikka.appops.Start;
import rikka.appops.host.Host;
import rikka.appops.pro.R;
import rikka.appops.receiver.AppInstalledReceiver;
import rikka.appops.receiver.OpenAppReceiver;
import rikka.appops.support.AppOpsHelper;
import rikka.appops.support.AppOpsManagerCompat;
import rikka.appops.support.DefaultOpNames;
import rikka.appops.support.HistoryHelper;
import rikka.appops.support.IntroState;
import rikka.appops.support.NotificationHelper;
import rikka.appops.support.PackageOpsTemplate;
import rikka.appops.support.SettingsPrefs;
import rikka.appops.support.WorkingModeTest;
import rikka.appops.utils.SystemPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewAppTest {

    private Context context;
    private PackageInfo app;

    @Before
    public void setUp() {
        Host.setUpDevice();
        context = RuntimeEnvironment.getApplication();
        // Later lookups use uid 10100 for this app, so this argument and those lookups must agree.
        app = Host.install("com.example.new", 10100, false, 1000, "android.permission.CAMERA");
        // IntroState is kept at class level. Clearing it stops one test's working mode or ops from
        // reaching the next test.
        IntroState.clear();
    }

    @After
    public void tearDown() {
        // whileUnpaidNothingHappens depends on MenuHelper being off. Without this reset its state
        // would depend on which test ran before it.
        MenuHelper.setEnabled(false);
    }

    private void handle(Intent intent) {
        // Each call builds a fresh service and runs onHandleIntent on the test thread. Idling the
        // main looper afterwards delivers anything the handler posted, such as broadcasts and
        // notifications, before the test asserts.
        WorkService service = Robolectric.buildService(WorkService.class).create().get();
        service.onHandleIntent(intent);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theTemplateEditorSavesTheTappedOps() throws Exception {
        SettingsPrefs.putBoolean("template_tip_a", true);
        SettingsPrefs.putBoolean("template_tip_b", true);
        // Opens the settings screen with the TEMPLATE action, which shows the op list of the
        // template editor.
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class,
                new Intent("rikka.appops.settings.TEMPLATE").setClass(context, SettingsActivity.class)).setup().get();
        Start.settle();
        RecyclerView list = activity.findViewById(android.R.id.list);
        String[] ops = {"GET_USAGE_STATS", "WRITE_SETTINGS"};
        for (String op : ops) {
            int code = AppOpsManagerCompat.opFromName(op);
            // RecyclerView only creates rows near the visible range, so the list is scrolled until
            // the row bound to that op's OpEntry exists.
            View row = PermissionGroupingTest.scrollTo(list, item -> item instanceof AppOpsManagerCompat.OpEntry
                    && ((AppOpsManagerCompat.OpEntry) item).getOp() == code);
            // The label is checked before the click, so the test knows it is tapping the row for
            // that op.
            assertEquals(AppOpsHelper.getOpLabel(code), ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
            row.performClick();
        }
        shadowOf(activity).clickMenuItem(R.id.action_save);
        // Only the length is compared, so the order in which the two names are saved does not
        // matter. 15 + 1 + 14 gives 30 characters.
        assertEquals("GET_USAGE_STATS|WRITE_SETTINGS".length(), SettingsPrefs.getString("template_changed", "").length());
        assertEquals(2, PackageOpsTemplate.getOpCount());
        assertNotNull(PackageOpsTemplate.getTemplate().getOpEntry(AppOpsManagerCompat.opFromName("WRITE_SETTINGS")));
    }

    @Test
    public void anInstalledAppGetsTheTemplateWhenUnlocked() {
        MenuHelper.setEnabled(true);
        SettingsPrefs.putBoolean("new_app_apply_template", true);
        PackageOpsTemplate.setTemplate("CAMERA");
        List<Intent> applied = new ArrayList<>();
        // Records every TEMPLATE_APPLIED broadcast sent through the local manager, so the test can
        // count them.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                applied.add(intent);
            }
        }, new IntentFilter("rikka.appops.action.TEMPLATE_APPLIED"));

        handle(WorkService.appInstalledIntent(context, app.packageName, UserHandle.of(0)));

        // The template's mode is read back through IntroState, under the uid the app was installed
        // with.
        assertEquals(DefaultOpNames.DEFAULT_MODE,
                IntroState.getPackageOps(10100, app.packageName).getOpEntry(AppOpsManager.OP_CAMERA).getMode());
        // Applying the template also writes a history entry for the package, and CAMERA comes
        // first in it.
        assertEquals(AppOpsManager.OP_CAMERA, HistoryHelper.getHistory(app.packageName).get(0).getOp());
        assertEquals(1, applied.size());
        assertEquals(app.packageName, applied.get(0).getStringExtra("rikka.appops.intent.extra.PACKAGE_NAME"));
    }

    @Test
    public void inPluginModeAnInstallWaitsForThePluginAndIsHandledAgainOnTheWorker() {
        MenuHelper.setEnabled(true);
        SettingsPrefs.putBoolean("new_app_apply_template", true);
        PackageOpsTemplate.setTemplate("CAMERA");
        // Working mode 2 with SystemPlugin.service set to null: the plugin is not connected when
        // the intent arrives.
        IntroState.setWorkingMode(2);
        SystemPlugin.service = null;
        Intent installed = WorkService.appInstalledIntent(context, app.packageName, UserHandle.of(0));
        ServiceController<WorkService> service = Robolectric.buildService(WorkService.class).create();
        service.get().onHandleIntent(installed);
        // The first pass only leaves IntroState uninitialized. It applies nothing.
        assertFalse(IntroState.isInitialized(context));

        // the service stops once the intent is queued; the plugin connects later
        service.destroy();
        WorkingModeTest.installPlugin();
        // bind only posts the connection, so idling the main looper is what delivers it.
        SystemPlugin.bind(context);
        ShadowLooper.idleMainLooper();
        // Connecting the plugin does not apply the template by itself. The install is handled by a
        // new service start.
        assertNull(IntroState.getPackageOps(10100, app.packageName).getOpEntry(AppOpsManager.OP_CAMERA));
        List<Intent> started = shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices();
        // filterEquals compares action, data, type, component and categories but not extras. The
        // requeued start is matched on those alone.
        assertTrue(installed.filterEquals(started.get(started.size() - 1)));

        // The second pass runs with the plugin connected and applies the template.
        handle(installed);
        assertEquals(DefaultOpNames.DEFAULT_MODE,
                IntroState.getPackageOps(10100, app.packageName).getOpEntry(AppOpsManager.OP_CAMERA).getMode());
    }

    @Test
    public void restoreWithoutSavedModesAndNotificationsOffPostsNothing() {
        MenuHelper.setEnabled(true);
        // Restore is switched on but no modes were saved and notify_new_app is off, so nothing is
        // posted.
        SettingsPrefs.putBoolean("new_app_restore_backup", true);
        handle(WorkService.appInstalledIntent(context, app.packageName, UserHandle.of(0)));
        assertEquals(0, shadowOf(context.getSystemService(NotificationManager.class)).size());
    }

    @Test
    public void whileUnpaidNothingHappens() {
        SettingsPrefs.putBoolean("new_app_apply_template", true);
        PackageOpsTemplate.setTemplate("CAMERA");
        // MenuHelper stays off here, so the template switch alone has no effect.
        handle(WorkService.appInstalledIntent(context, app.packageName, UserHandle.of(0)));
        assertNull(IntroState.getPackageOps(10100, app.packageName).getOpEntry(AppOpsManager.OP_CAMERA));
    }

    @Test
    public void withOnlyNotificationsItPostsTheInstalledNotificationThatOpensTheApp() throws Exception {
        MenuHelper.setEnabled(true);
        SettingsPrefs.putBoolean("notify_new_app", true);
        handle(WorkService.appInstalledIntent(context, app.packageName, UserHandle.of(0)));

        NotificationManager nm = context.getSystemService(NotificationManager.class);
        // The notification id is derived from the package and the user, so the same pair finds it
        // again.
        Notification notification = shadowOf(nm).getNotification(NotificationHelper.getUniqueId(app.packageName, UserHandle.of(0)));
        assertTrue(notification.extras.getString(Notification.EXTRA_TITLE).contains("new"));
        assertEquals(2, notification.actions.length);
        assertEquals(context.getString(R.string.action_apply_template), notification.actions[0].title.toString());
        // getSavedIntent exposes the intent wrapped by the PendingIntent, without sending it.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("rikka.appops.intent.action.OPEN_APP", open.getAction());

        // tapping the notification opens the app and clears the notification
        notification.contentIntent.send();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(nm).getNotification(NotificationHelper.getUniqueId(app.packageName, UserHandle.of(0))));
        assertEquals(new ComponentName(app.packageName, "com.example.new.Main"),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());
    }

    @Test
    public void packageAddedStartsTheServiceForThatPackage() {
        // The package name comes from the scheme-specific part of the package: URI.
        new AppInstalledReceiver().onReceive(context, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.new")));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("rikka.appops.service.action.APP_INSTALLED", started.getAction());
        assertEquals("com.example.new", started.getStringExtra("rikka.appops.service.extra.PACKAGE_NAME"));
    }

    @Test
    public void openAppWithoutAUserStartsTheLaunchIntent() {
        // A null user makes the receiver use the package's launch intent.
        new OpenAppReceiver().onReceive(context, OpenAppReceiver.buildOpenAppIntent(app.packageName, null));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(new ComponentName(app.packageName, "com.example.new.Main"), started.getComponent());
    }

    @Test
    public void theCallbackServiceRunsOnlyWithASwitchOn() {
        // Ignoring battery optimizations is granted for the app's own package first, so the result
        // depends only on the switches.
        shadowOf(context.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations("rikka.appops.pro", true);
        // With every switch off, updateService returns false and stops the service.
        assertFalse(LauncherAppsCallbackService.updateService(context));
        assertEquals(LauncherAppsCallbackService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());

        SettingsPrefs.putBoolean("new_app_restore_backup", true);
        // One switch, restore from backup, is enough to start it.
        assertTrue(LauncherAppsCallbackService.updateService(context));
        assertEquals(LauncherAppsCallbackService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aStoppedCallbackServiceNoLongerStartsWork() {
        // The first instance is created and destroyed before a second one is created. Exactly one
        // start may follow the package-added callback, so the destroyed instance must have stopped
        // listening.
        Robolectric.buildService(LauncherAppsCallbackService.class).create().destroy();
        Robolectric.buildService(LauncherAppsCallbackService.class).create();
        shadowOf(context.getSystemService(LauncherApps.class)).notifyPackageAdded(app.packageName);
        ShadowLooper.idleMainLooper();
        assertEquals("rikka.appops.service.action.APP_INSTALLED",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());
        // A second start would mean the destroyed instance still reacts to the callback.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
