/*
 * Tests, under Robolectric, the main app list. They cover which apps show (user, system, framework
 * and another user's), sorting and search, resetting selected apps, and the authorization
 * hand-off. They also cover the unlock flow, plugin and root working modes, and the installer
 * check. setUp marks the intro as shown, sets the app's installer to the InstallerCheck constant,
 * and installs one user app and one system app. The static helpers find rows by title, tap menu
 * items through a freshly built menu, and drive the detail screen with DetailActivityTest's
 * rowView.
 */
package rikka.appops;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.UserInfo;
import android.os.UserHandle;
import android.os.UserManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rikka.appops.host.Host;
import rikka.appops.pro.R;
import rikka.appops.support.APIImplPlugin;
import rikka.appops.support.AppOpsManagerCompat;
import rikka.appops.support.IntroState;
import rikka.appops.support.SettingsPrefs;
import rikka.appops.support.WorkingModeTest;
import rikka.shell.RootShell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private PackageInfo user;
    private PackageInfo system;

    @Before
    public void setUp() {
        Host.setUpDevice();
        SettingsPrefs.putBoolean("shown_intro_3", true);
        RuntimeEnvironment.getApplication().getPackageManager().setInstallerPackageName("rikka.appops.pro", InstallerCheck.GOOGLE_PLAY);
        user = Host.install("com.example.notes", 10070, false, 2000, "android.permission.CAMERA");
        system = Host.install("com.example.system", 10071, true, 1000);
        IntroState.clear();
    }

    /**
     * Collects the title text of every attached row, in order, and skips children that have no
     * title view.
     */
    static List<String> labels(RecyclerView list) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(android.R.id.title);
            if (title != null) {
                labels.add(title.getText().toString());
            }
        }
        return labels;
    }

    static View row(RecyclerView list, String label) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(android.R.id.title);
            if (title != null && title.getText().toString().equals(label)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Taps the item of the options menu as it is shown, with its check state.
     */
    static void tapMenuItem(MainActivity activity, int id) {
        // A new menu is built and prepared on every call. So tapping the same id twice, as the
        // framework test does, sees the check state the first tap left.
        Menu menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(id));
    }

    /**
     * Opens the app from the list and picks "ignore" for its camera op on the detail screen.
     */
    static DetailActivity ignoreCamera(MainActivity activity, String app) throws Exception {
        // Clicking the list row must start DetailActivity, and that intent is used to build the
        // detail screen.
        row(activity.findViewById(android.R.id.list), app).performClick();
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        settle();
        DetailActivityTest.rowView(detail.findViewById(android.R.id.list), AppOpsManager.OP_CAMERA).performClick();
        // As in DetailActivityTest, the item position passed is MODE_IGNORED's value.
        shadowOf((android.app.AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(AppOpsManager.MODE_IGNORED);
        settle();
        return detail;
    }

    /**
     * Reads the raw mode from the platform AppOpsManager instead of from IntroState. This shows
     * whether a change actually reached the system.
     */
    static int hostMode(int op, int uid, String packageName) {
        return RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class).unsafeCheckOpRawNoThrow(op, uid, packageName);
    }

    static void settle() throws InterruptedException {
        Start.settle();
    }

    @Test
    public void listsTheInstalledAppsAndShowsSystemAppsOnRequest() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        MainActivity activity = controller.get();
        RecyclerView list = activity.findViewById(android.R.id.list);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Only the user app shows at first; the system app appears once the show-system item is
        // used.
        assertEquals(java.util.Arrays.asList("notes"), labels(list));

        shadowOf(activity).clickMenuItem(R.id.action_show_system);
        settle();
        assertTrue(labels(list).contains("system"));
        assertTrue(labels(list).contains("notes"));
    }

    @Test
    public void sortsByInstallTimeAndFiltersBySearch() throws Exception {
        Host.install("com.example.zeta", 10072, false, 5000);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        MainActivity activity = controller.get();
        RecyclerView list = activity.findViewById(android.R.id.list);
        // In the default order notes comes before zeta, and the install-time order below reverses
        // them.
        assertEquals(Arrays.asList("notes", "zeta"), labels(list));

        shadowOf(activity).clickMenuItem(R.id.action_sort_by_install_time);
        settle();
        assertEquals(Arrays.asList("zeta", "notes"), labels(list));

        // The list fragment is found under the tag "name". The authorization and unlock tests look
        // up their fragment under the same tag.
        AppListFragment fragment = (AppListFragment) activity.getSupportFragmentManager().findFragmentByTag("name");
        // Search is driven through the fragment's own callbacks: expand it, then send the query as
        // a message. Collapsing must bring back the full install-time order.
        fragment.onSearchExpanded();
        fragment.onMessage("zet");
        settle();
        assertEquals(Arrays.asList("zeta"), labels(list));
        fragment.onSearchCollapsed();
        settle();
        assertEquals(Arrays.asList("zeta", "notes"), labels(list));
    }

    @Test
    public void resetsTheSelectedAppsOps() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        MainActivity activity = controller.get();
        int camera = AppOpsManager.OP_CAMERA;
        // The mode is seeded after the activity is up. The reset must then leave no camera entry
        // at all in IntroState.
        IntroState.setPackageModesArray(user.applicationInfo.uid, user.packageName, new int[]{camera}, new int[]{AppOpsManager.MODE_IGNORED});

        RecyclerView list = activity.findViewById(android.R.id.list);
        list.getChildAt(0).performLongClick();
        settle();
        AppListFragment fragment = (AppListFragment) activity.getSupportFragmentManager().findFragmentByTag("name");
        // actionMode is private to the fragment, so it is read by reflection after the long click.
        android.view.ActionMode mode = ReflectionHelpers.getField(fragment, "actionMode");
        mode.getMenu().performIdentifierAction(R.id.action_reset, 0);
        settle();
        assertEquals(null, IntroState.getPackageOps(user.applicationInfo.uid, user.packageName).getOpEntry(camera));

        // a later selection that is closed leaves the row unselected
        list.getChildAt(0).performLongClick();
        settle();
        assertTrue(list.getChildAt(0).isSelected());
        ((android.view.ActionMode) ReflectionHelpers.getField(fragment, "actionMode")).finish();
        settle();
        assertFalse(list.getChildAt(0).isSelected());
    }

    @Test
    public void onlyTheAuthorizationResultHandsTheShizukuTokenOver() throws Exception {
        // Working mode 3, the manager package at versionCode 106 and the granted permission
        // together lead the activity to start the authorization request when it launches.
        IntroState.setWorkingMode(3);
        Host.install(ShizukuManager.MANAGER_PACKAGE, 10080, false, 0).versionCode = 106;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ShizukuManager.PERMISSION);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ShizukuManager.ACTION_AUTHORIZATION, request.getAction());
        Intent token = new Intent().putExtra(ShizukuManager.EXTRA_TOKEN, "token");
        try {
            ((AuthFragment) activity.getSupportFragmentManager().findFragmentByTag("name")).onActivityResult(1, Activity.RESULT_OK, token);
            assertFalse(ShizukuManager.getServer().isAuthorized());

            shadowOf(activity).receiveResult(request, Activity.RESULT_OK, token);
            settle();
            assertTrue(ShizukuManager.getServer().isAuthorized());
            assertTrue(labels(activity.findViewById(android.R.id.list)).contains("notes"));
        } finally {
            // The token is cleared in finally so an authorized server does not carry into other
            // tests.
            ShizukuManager.updateToken(null);
        }
    }

    @Test
    public void groupingByPermissionWhileUnpaidRunsTheUnlockFlow() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        MainActivity activity = controller.get();
        shadowOf(activity).clickMenuItem(R.id.action_grouping_by_permission);
        settle();
        // With billing unavailable, the unlock flow stops with a toast. The sort preference stays
        // by app name, and the name fragment stays added.
        assertEquals("Billing is not available", ShadowToast.getTextOfLatestToast());
        assertTrue(SettingsPrefs.getBoolean("sort_by_app_name", true));
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("name").isAdded());
    }

    @Test
    public void frameworkPackagesAreListedOnlyWithShowFrameworkOps() throws Exception {
        // Installs the android package as a system app. Show-system alone leaves it out; only the
        // show-framework item toggles it on and off.
        Host.install("android", 1000, true, 0);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        RecyclerView list = activity.findViewById(android.R.id.list);
        tapMenuItem(activity, R.id.action_show_system);
        settle();
        assertTrue(labels(list).contains("system"));
        assertFalse(labels(list).contains("android"));

        tapMenuItem(activity, R.id.action_show_framework);
        settle();
        assertTrue(labels(list).contains("android"));
        tapMenuItem(activity, R.id.action_show_framework);
        settle();
        assertFalse(labels(list).contains("android"));
    }

    @Test
    public void inPluginModeTheListLoadsByItselfAndAChangeReachesTheHost() throws Exception {
        // SystemPlugin.service is cleared so the list has to obtain its service by itself. The
        // test then expects the package manager service to be an APIImplPlugin and the platform
        // mode to change.
        WorkingModeTest.installPlugin();
        rikka.appops.utils.SystemPlugin.service = null;
        IntroState.setWorkingMode(2);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        RecyclerView list = activity.findViewById(android.R.id.list);
        ignoreCamera(activity, "notes");
        assertTrue(IntroState.getPackageManagerService() instanceof APIImplPlugin);
        assertEquals(AppOpsManager.MODE_IGNORED, hostMode(AppOpsManager.OP_CAMERA, user.applicationInfo.uid, user.packageName));
    }

    @Test
    public void aSecondUsersAppsAreListedAndChangedUnderItsUids() throws Exception {
        // Adds user 10 as a full user and installs an app for it. The test then taps menu ids 10
        // and 0, the same numbers as the user ids, to switch between users.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(UserManager.class)).addUser(10, "Work", UserInfo.FLAG_FULL);
        PackageInfo work = Host.installForUser(10, "com.example.work", 10075, "android.permission.CAMERA");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        RecyclerView list = activity.findViewById(android.R.id.list);
        tapMenuItem(activity, 10);
        settle();
        assertEquals(Arrays.asList("work"), labels(list));
        // The action bar subtitle becomes the user's name, matching UserInfo, which sets a
        // subtitle only for a user other than the current one.
        assertEquals("Work", activity.getActionBar().getSubtitle());

        ignoreCamera(activity, "work");
        // UserHandle.getUid combines user 10 with app id 10075, so the platform mode is checked
        // under that per-user uid.
        assertEquals(UserHandle.getUid(10, 10075), work.applicationInfo.uid);
        assertEquals(AppOpsManager.MODE_IGNORED, hostMode(AppOpsManager.OP_CAMERA, work.applicationInfo.uid, work.packageName));

        // Switching back to user 0 lists only its own user app again.
        tapMenuItem(activity, 0);
        settle();
        assertEquals(Arrays.asList("notes"), labels(list));
    }

    @Test
    public void withoutRootAChangeFailsAndLeavesTheHostAsItWas() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // Root is switched off only after the list has loaded, so only the mode change fails. The
        // platform keeps allowed, and the toast reports that su is missing.
        RootShell.setAvailable(false);
        try {
            ignoreCamera(activity, "notes");
            assertEquals(AppOpsManager.MODE_ALLOWED, hostMode(AppOpsManager.OP_CAMERA, user.applicationInfo.uid, user.packageName));
            assertEquals("su is not available", ShadowToast.getTextOfLatestToast());
        } finally {
            // Root is switched back on in finally for the tests that follow.
            RootShell.setAvailable(true);
        }
    }

    @Test
    public void closesWithoutAValidInstaller() throws Exception {
        // With no installer recorded for the app's own package, the main activity must finish as
        // soon as it starts.
        RuntimeEnvironment.getApplication().getPackageManager().setInstallerPackageName("rikka.appops.pro", null);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        assertTrue(controller.get().isFinishing());
    }
}
