/*
 * Exercises SettingsActivity, which shows in R.id.fragment_container the fragment chosen by the
 * intent's action, or the main SettingsFragment when there is none. Helpers open the activity by
 * action, find a preference row by its title among attached rows, and pick an entry from the list
 * dialog a preference opens; each step is followed by Start.settle. The tests cover navigation to
 * every screen, the working mode and its effect on MainActivity, night mode and language,
 * recreation while loading, the user choice, the unlock overlay and the wizard reset.
 */
package rikka.appops;

import android.content.Intent;
import android.content.pm.UserInfo;
import android.content.res.Configuration;
import android.os.UserManager;
import android.support.v4.app.Fragment;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


import rikka.appops.host.Host;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import rikka.appops.pro.R;
import rikka.appops.support.APIImplShizuku;
import rikka.appops.support.IntroState;
import rikka.appops.support.SettingsPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() {
        Host.setUpDevice();
        // IntroState is cleared before each test because the working-mode test checks which
        // service it hands out.
        IntroState.clear();
    }

    private static ActivityController<SettingsActivity> open(String action) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class);
        if (action != null) {
            intent.setAction(action);
        }
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        Start.settle();
        return controller;
    }

    private static Fragment shown(SettingsActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Counts attached rows whose text1 view is visible. In the main list this count is 3 while
     * MenuHelper is off and 0 once it is on.
     */
    private static int proLabels(PreferenceFragmentCompat fragment) {
        int shown = 0;
        RecyclerView list = fragment.getListView();
        for (int i = 0; i < list.getChildCount(); i++) {
            View label = list.getChildAt(i).findViewById(android.R.id.text1);
            if (label != null && label.getVisibility() == View.VISIBLE) {
                shown++;
            }
        }
        return shown;
    }

    @Test
    public void theMainListOpensEachScreenByItsAction() throws Exception {
        SettingsActivity activity = open(null).get();
        PreferenceFragmentCompat list = (PreferenceFragmentCompat) shown(activity);
        assertTrue(list instanceof SettingsFragment);
        assertEquals(3, proLabels(list));

        // Each row holds the preference key in the main list, the action its click starts, and the
        // simple name of the fragment that a SettingsActivity built from that intent shows.
        String[][] screens = {
                {"working_mode", "rikka.appops.settings.WORKING_MODE", "WorkingModeFragment"},
                {"new_app_behavior", "rikka.appops.settings.NEW_APP_BEHAVIOR", "NewAppBehaviorFragment"},
                {"template", "rikka.appops.settings.TEMPLATE", "TemplateFragment"},
                {"backup_restore", "rikka.appops.settings.BACKUP_RESTORE", "BackupRestoreFragment"},
                {"user_interface", "rikka.appops.settings.USER_INTERFACE", "UserInterfaceFragment"},
                {"users", "rikka.appops.settings.USERS", "UsersFragment"},
                {"test", "rikka.appops.settings.TEST", "TestFragment"}};
        for (String[] screen : screens) {
            list.findPreference(screen[0]).performClick();
            // The click only records a started intent. The resulting screen is checked by building
            // a new SettingsActivity from that intent, as the device would launch it.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(screen[1], started.getAction());
            SettingsActivity opened = Robolectric.buildActivity(SettingsActivity.class, started).setup().get();
            Start.settle();
            assertEquals(screen[2], shown(opened).getClass().getSimpleName());
        }
    }

    /**
     * Only attached rows are searched, so a row outside the visible part of the list gives null.
     */
    private static View row(PreferenceFragmentCompat fragment, int title) {
        RecyclerView list = fragment.getListView();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(android.R.id.title);
            if (text != null && text.getText().toString().equals(fragment.getString(title))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Taps the list preference with the title and picks the entry at the position from the
     * dialog that opens; returns the entry's text.
     */
    private static String pick(SettingsActivity activity, int title, int position) throws Exception {
        row((PreferenceFragmentCompat) shown(activity), title).performClick();
        Start.settle();
        // The latest dialog must be a support AlertDialog with a list. Children are taken by
        // position, which matches the entry position only while all entries are on screen.
        ListView choices = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        String text = ((TextView) choices.getChildAt(position)).getText().toString();
        choices.performItemClick(choices.getChildAt(position), position, position);
        Start.settle();
        return text;
    }

    @Test
    public void choosingShizukuFromTheDialogStoresTheModeAndTheListUsesTheServer() throws Exception {
        SettingsActivity activity = open("rikka.appops.settings.WORKING_MODE").get();
        // Position 2, the third entry of the implementation dialog, is stored under "impl" as the
        // string "3".
        assertEquals(activity.getString(R.string.working_mode_shizuku), pick(activity, R.string.settings_implementation, 2));
        assertEquals("3", SettingsPrefs.getString("impl", null));

        // These steps let MainActivity open its list: an app to show, the intro flag and the
        // installer. ShizukuManager's package is then installed with a version code and given a
        // token, and the list must come through APIImplShizuku.
        Host.install("com.example.notes", 10070, false, 2000);
        SettingsPrefs.putBoolean("shown_intro_3", true);
        RuntimeEnvironment.getApplication().getPackageManager().setInstallerPackageName("rikka.appops.pro", InstallerCheck.GOOGLE_PLAY);
        Host.install(ShizukuManager.MANAGER_PACKAGE, 10080, false, 0).versionCode = 106;
        ShizukuManager.updateToken(new Intent().putExtra(ShizukuManager.EXTRA_TOKEN, "token"));
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            Start.settle();
            assertTrue(MainActivityTest.labels(main.findViewById(android.R.id.list)).contains("notes"));
            assertTrue(IntroState.getPackageManagerService() instanceof APIImplShizuku);
        } finally {
            ShizukuManager.updateToken(null);
        }
    }

    @Test
    public void aNightModeChoiceRecreatesTheScreenInNightModeAndTheLanguageStaysForTheNextStart() throws Exception {
        ActivityController<SettingsActivity> controller = open("rikka.appops.settings.USER_INTERFACE");
        row((PreferenceFragmentCompat) shown(controller.get()), R.string.settings_night_mode).performClick();
        // The night mode preference shows its choices in a popup kept in a private field named
        // popup, so that field is read by reflection to click an item.
        ListPopupWindow popup = ((moe.shizuku.preference.widget.SimpleMenuPopupWindow) org.robolectric.util.ReflectionHelpers.getField(
                ((PreferenceFragmentCompat) shown(controller.get())).findPreference("night_mode"), "popup")).getWindow();
        // Item 3 of the popup is expected to store night mode 2 and recreate the activity with the
        // night bit set in its configuration.
        popup.performItemClick(3);
        Start.settle();
        assertEquals(2, AppSettings.getNightMode());
        // The activity is taken from the controller again, because the night choice recreated it.
        SettingsActivity recreated = controller.get();
        assertEquals(Configuration.UI_MODE_NIGHT_YES, recreated.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);

        // Entry 1 of the language dialog is expected to be an English one; the saved choice must
        // then outlast a restart.
        assertTrue(pick(recreated, R.string.settings_language, 1).startsWith("English"));
        // the next start of the process, on a device set to German
        ThemeHelper.setLocale(Locale.GERMANY);
        // The saved language must win over the German system locale just set, so the application
        // configuration's first locale is English.
        AppInitializer.init(RuntimeEnvironment.getApplication());
        assertEquals(Locale.ENGLISH, RuntimeEnvironment.getApplication().getResources().getConfiguration().getLocales().get(0));
    }

    @Test
    public void aScreenTurnedWhileItLoadsStillShowsItsFragment() throws Exception {
        // The io scheduler is replaced by a TestScheduler, so the fragment's background load stays
        // pending across recreate and runs only at triggerActions.
        TestScheduler io = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        try {
            ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class,
                    new Intent("rikka.appops.settings.USERS").setClass(RuntimeEnvironment.getApplication(), SettingsActivity.class)).setup();
            controller.recreate();
            io.triggerActions();
            Start.settle();
            assertTrue(shown(controller.get()) instanceof UsersFragment);
        } finally {
            // reset puts the default schedulers back even when an assertion fails.
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void theChosenUserBecomesTheEditingUser() throws Exception {
        // A second full user with id 10 is added to the shadow UserManager, so the users screen
        // lists it as Work.
        shadowOf((UserManager) RuntimeEnvironment.getApplication().getSystemService(UserManager.class))
                .addUser(10, "Work", UserInfo.FLAG_FULL);
        SettingsActivity activity = open("rikka.appops.settings.USERS").get();
        RecyclerView list = ((PreferenceFragmentCompat) shown(activity)).getListView();
        Start.settle();
        MainActivityTest.row(list, "Work").performClick();
        // The editing user is read straight after the click, without settling, so the click must
        // set it at once.
        assertEquals(10, AppSettings.getEditingUserId());

        // a rebind, as on scrolling, keeps the choice
        list.getAdapter().notifyDataSetChanged();
        Start.settle();
        assertTrue(MainActivityTest.row(list, "Work").findViewById(R.id.radio).isSelected());
    }

    @Test
    public void thePaidScreensStayBehindTheUnlockOverlay() throws Exception {
        ActivityController<SettingsActivity> controller = open("rikka.appops.settings.TEMPLATE");
        SettingsActivity activity = controller.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.unlock).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(android.R.id.background).getVisibility());
        // Tapping the unlock view leaves it visible, so the tap alone does not unlock anything.
        activity.findViewById(R.id.unlock).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.unlock).getVisibility());

        MenuHelper.setEnabled(true);
        try {
            // Pausing and resuming lets the activity pick up the new MenuHelper state. After that
            // the overlay is gone and a fresh main list shows no labels.
            controller.pause().resume();
            assertEquals(View.GONE, activity.findViewById(R.id.unlock).getVisibility());
            assertEquals(0, proLabels((PreferenceFragmentCompat) shown(open(null).get())));
        } finally {
            MenuHelper.setEnabled(false);
        }
    }

    @Test
    public void resettingTheSetupWizardClearsTheFlag() throws Exception {
        SettingsPrefs.putBoolean("shown_intro_3", true);
        SettingsActivity activity = open("rikka.appops.settings.TEST").get();
        ((PreferenceFragmentCompat) shown(activity)).findPreference("reset_setup_wizard").performClick();
        // With true as the default, this passes only if the flag was stored as false.
        assertFalse(SettingsPrefs.getBoolean("shown_intro_3", true));
    }
}
