package rikka.appops;

import android.content.Intent;
import android.content.pm.UserInfo;
import android.content.res.Configuration;
import android.os.UserManager;
import android.support.v4.app.Fragment;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import rikka.appops.host.Host;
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

    @Test
    public void theMainListOpensEachScreenByItsAction() throws Exception {
        SettingsActivity activity = open(null).get();
        PreferenceFragmentCompat list = (PreferenceFragmentCompat) shown(activity);
        assertTrue(list instanceof SettingsFragment);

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
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(screen[1], started.getAction());
            SettingsActivity opened = Robolectric.buildActivity(SettingsActivity.class, started).setup().get();
            Start.settle();
            assertEquals(screen[2], shown(opened).getClass().getSimpleName());
        }
    }

    @Test
    public void choosingShizukuStoresTheModeAndUsesTheServer() throws Exception {
        SettingsActivity activity = open("rikka.appops.settings.WORKING_MODE").get();
        ListPreference impl = (ListPreference) ((PreferenceFragmentCompat) shown(activity)).findPreference("impl");
        assertTrue(impl.callChangeListener("3"));
        impl.setValue("3");
        assertEquals(3, AppSettings.getImplementation());
        assertEquals("3", SettingsPrefs.getString("impl", null));
        IntroState.init(activity);
        assertTrue(IntroState.getPackageManagerService() instanceof APIImplShizuku);
    }

    @Test
    public void aNightModeChoiceRecreatesTheScreenInNightMode() throws Exception {
        ActivityController<SettingsActivity> controller = open("rikka.appops.settings.USER_INTERFACE");
        RecyclerView list = ((PreferenceFragmentCompat) shown(controller.get())).getListView();
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(android.R.id.title);
            if (title != null && title.getText().toString().equals(controller.get().getString(R.string.settings_night_mode))) {
                row = list.getChildAt(i);
            }
        }
        row.performClick();
        ListPopupWindow popup = ((moe.shizuku.preference.widget.SimpleMenuPopupWindow) org.robolectric.util.ReflectionHelpers.getField(
                ((PreferenceFragmentCompat) shown(controller.get())).findPreference("night_mode"), "popup")).getWindow();
        popup.performItemClick(3);
        Start.settle();
        assertEquals(2, AppSettings.getNightMode());
        SettingsActivity recreated = controller.get();
        assertEquals(Configuration.UI_MODE_NIGHT_YES, recreated.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
    }

    @Test
    public void theChosenUserBecomesTheEditingUser() throws Exception {
        shadowOf((UserManager) RuntimeEnvironment.getApplication().getSystemService(UserManager.class))
                .addUser(10, "Work", UserInfo.FLAG_FULL);
        SettingsActivity activity = open("rikka.appops.settings.USERS").get();
        RecyclerView list = ((PreferenceFragmentCompat) shown(activity)).getListView();
        Start.settle();
        View work = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(android.R.id.title);
            if (title != null && title.getText().toString().equals("Work")) {
                work = list.getChildAt(i);
            }
        }
        work.performClick();
        assertEquals(10, AppSettings.getEditingUserId());
    }

    @Test
    public void thePaidScreensStayBehindTheUnlockOverlay() throws Exception {
        ActivityController<SettingsActivity> controller = open("rikka.appops.settings.TEMPLATE");
        SettingsActivity activity = controller.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.unlock).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(android.R.id.background).getVisibility());
        activity.findViewById(R.id.unlock).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.unlock).getVisibility());

        MenuHelper.setEnabled(true);
        try {
            controller.pause().resume();
            assertEquals(View.GONE, activity.findViewById(R.id.unlock).getVisibility());
        } finally {
            MenuHelper.setEnabled(false);
        }
    }

    @Test
    public void resettingTheSetupWizardClearsTheFlag() throws Exception {
        SettingsPrefs.putBoolean("shown_intro_3", true);
        SettingsActivity activity = open("rikka.appops.settings.TEST").get();
        ((PreferenceFragmentCompat) shown(activity)).findPreference("reset_setup_wizard").performClick();
        assertFalse(SettingsPrefs.getBoolean("shown_intro_3", true));
    }
}
