/*
 * Robolectric tests that run the same write, read and reset sequence through each working mode: 1
 * (root), 2 (system plugin) and 3 (Shizuku). They also check the failure paths: no root, no
 * plugin, and a Shizuku server without permission. installPlugin is public and static so that
 * other tests can install the plugin app and its binder service on the host.
 */
package rikka.appops.support;

import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import rikka.appops.HtmlUtils;
import rikka.appops.InstallerCheck;
import rikka.appops.MainActivity;
import rikka.appops.ShizukuManager;
import rikka.appops.Start;
import rikka.appops.pro.R;
import rikka.appops.host.Host;
import rikka.appops.plugin.PluginService;
import rikka.appops.utils.SystemPlugin;
import rikka.shell.RootShell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WorkingModeTest {

    private Context context;
    private PackageInfo app;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        app = Host.install("com.example.app", 10060, false, 1000, "android.permission.CAMERA", "android.permission.READ_SMS");
        IntroState.clear();
        SystemPlugin.service = null;
    }

    /**
     * Sets two ops through the working mode, reads them back, resets, and reads the defaults.
     */
    private void writeReadReset() {
        // Each test prepares its mode so that init succeeds by this point.
        assertTrue(IntroState.init(context));
        int uid = app.applicationInfo.uid;
        int[] ops = {AppOpsManager.OP_CAMERA, AppOpsManager.OP_READ_SMS};
        // Ops and modes are parallel arrays: CAMERA is set to IGNORED and READ_SMS to ERRORED.
        IntroState.setPackageModesArray(uid, app.packageName, ops, new int[]{AppOpsManager.MODE_IGNORED, AppOpsManager.MODE_ERRORED});

        AppOpsManagerCompat.PackageOps read = IntroState.getPackageOps(uid, app.packageName);
        assertEquals(AppOpsManager.MODE_IGNORED, read.getOpEntry(AppOpsManager.OP_CAMERA).getMode());
        assertEquals(AppOpsManager.MODE_ERRORED, read.getOpEntry(AppOpsManager.OP_READ_SMS).getMode());

        // Resetting user 0 returns both ops to their defaults, so neither has an entry afterwards.
        read = IntroState.resetPackageMode(uid, app.packageName, 0);
        assertNull(read.getOpEntry(AppOpsManager.OP_CAMERA));
        assertNull(read.getOpEntry(AppOpsManager.OP_READ_SMS));

        assertEquals(1, IntroState.getUsers().size());
        assertEquals(0, IntroState.getCurrentUser().id);
        boolean listed = false;
        // The app must appear in the package list for user 0.
        for (PackageInfo pi : IntroState.getPackages(0, 0, true)) {
            listed |= pi.packageName.equals("com.example.app");
        }
        assertTrue(listed);
        // The uid comes back through the package manager service of the working mode. It is the
        // 10060 given at install.
        assertEquals(10060, IntroState.getPackageManagerService().getPackageUid("com.example.app", 0, 0));
    }

    @Test
    public void rootModeWritesThroughTheBridge() {
        IntroState.setWorkingMode(1);
        writeReadReset();
    }

    @Test
    public void rootModeWithoutRootShowsTheFailure() throws Exception {
        Host.setUpDevice();
        SettingsPrefs.putBoolean("shown_intro_3", true);
        context.getPackageManager().setInstallerPackageName("rikka.appops.pro", InstallerCheck.GOOGLE_PLAY);
        // Root is made unavailable. The finally block restores it so that later tests still have
        // root.
        RootShell.setAvailable(false);
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            Start.settle();
            TextView message = activity.findViewById(android.R.id.text1);
            // The message is compared as plain text, after the HTML in the string resource has
            // been rendered.
            assertEquals(HtmlUtils.fromHtml(context.getString(R.string.suw_check_root_fail)).toString(), message.getText().toString());
            assertEquals(View.VISIBLE, activity.findViewById(android.R.id.button1).getVisibility());
            assertEquals(View.GONE, activity.findViewById(android.R.id.list).getVisibility());
        } finally {
            RootShell.setAvailable(true);
        }
    }

    /**
     * Installs the system plugin app on the test host, with its binder service.
     */
    public static void installPlugin() {
        Context context = RuntimeEnvironment.getApplication();
        // The plugin is installed with uid 1001. Its versionCode is then set to the version
        // SystemPlugin expects.
        PackageInfo plugin = Host.install(SystemPlugin.PLUGIN_PACKAGE, 1001, true, 0);
        plugin.versionCode = SystemPlugin.PLUGIN_VERSION;
        ComponentName component = new ComponentName(SystemPlugin.PLUGIN_PACKAGE, PluginService.class.getName());
        shadowOf(context.getPackageManager()).addServiceIfNotPresent(component);
        shadowOf(context.getPackageManager()).addIntentFilterForService(component, new IntentFilter("rikka.appops.PluginService.BIND"));
        // Binding the BIND intent for the plugin package returns PluginService's binder, so
        // SystemPlugin.bind gets a working connection.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("rikka.appops.PluginService.BIND").setPackage(SystemPlugin.PLUGIN_PACKAGE), component,
                Robolectric.setupService(PluginService.class).onBind(null));
    }

    @Test
    public void pluginModeWritesThroughThePlugin() {
        installPlugin();
        IntroState.setWorkingMode(2);
        // In plugin mode init returns false while the bind is pending. Idling the looper completes
        // it before writeReadReset calls init again.
        assertFalse(IntroState.init(context));
        ShadowLooper.idleMainLooper();
        writeReadReset();
    }

    @Test
    public void pluginModeWithoutThePluginIsNotReady() {
        IntroState.setWorkingMode(2);
        assertFalse(IntroState.init(context));
        ShadowLooper.idleMainLooper();
        // With no plugin installed, idling delivers no connection and IntroState stays
        // uninitialized.
        assertFalse(IntroState.isInitialized(context));
    }

    @Test
    public void shizukuModeWritesOnceAuthorized() {
        IntroState.setWorkingMode(3);
        // Shizuku mode is not ready until a token has been received. updateToken supplies one.
        assertFalse(IntroState.init(context));
        ShizukuManager.updateToken(new Intent().putExtra(ShizukuManager.EXTRA_TOKEN, "token"));
        writeReadReset();
    }

    @Test
    public void shizukuShellServerWithoutPermissionIsRefused() {
        ShizukuManager.updateToken(new Intent().putExtra(ShizukuManager.EXTRA_TOKEN, "token"));
        ShizukuManager.getServer().start(false, false);
        IntroState.setWorkingMode(3);
        // init succeeds even though the server was started with false, false. The refusal only
        // shows up on the first op query.
        assertTrue(IntroState.init(context));
        try {
            IntroState.getPackageOps(app.applicationInfo.uid, app.packageName);
            // Reaching this line means the query returned instead of throwing a SecurityException.
            fail();
        } catch (SecurityException expected) {
        } finally {
            // Restarts the server with true, true and clears the token, so the next test starts
            // from that state.
            ShizukuManager.getServer().start(true, true);
            ShizukuManager.updateToken(null);
        }
    }
}
