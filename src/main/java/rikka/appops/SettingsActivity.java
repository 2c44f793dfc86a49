/*
 * Shows one settings screen chosen by the launching intent's action, defaulting to the main
 * SettingsFragment. The fragment is created only after IntroState.init has run off the main
 * thread, and the options menu is inflated according to which fragment is current. For three
 * actions, onResume shows or hides the background and unlock views depending on
 * MenuHelper.isEnabled(). Leaving the new-app-behavior screen with back calls
 * LauncherAppsCallbackService.updateService.
 */
package rikka.appops;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;

import rikka.appops.pro.R;
import rikka.appops.service.LauncherAppsCallbackService;
import rikka.appops.support.IntroState;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SettingsActivity extends ThemedDayNightActivity {
    private Fragment currentFragment;

    /**
     * Never returns null: a missing intent or action becomes "", which lets callers switch on it
     * and call equals without a NullPointerException, and which falls into the default case.
     */
    private String getIntentAction() {
        Intent intent = getIntent();
        String action = (intent != null) ? intent.getAction() : null;
        return action == null ? "" : action;
    }

    /**
     * Each known action sets its own title and fragment. Any other action, including the empty
     * one, shows SettingsFragment with the title left as it is. The chosen fragment replaces
     * whatever is in fragment_container.
     */
    private void showSettingsFragment() {
        switch (getIntentAction()) {
            case "rikka.appops.settings.NEW_APP_BEHAVIOR":
                getActionBar().setTitle(R.string.settings_new_app_behavior);
                currentFragment = new NewAppBehaviorFragment();
                break;
            case "rikka.appops.settings.TEMPLATE":
                getActionBar().setTitle(R.string.template);
                currentFragment = new TemplateFragment();
                break;
            case "rikka.appops.settings.BACKUP_RESTORE":
                getActionBar().setTitle(R.string.backup_restore);
                currentFragment = new BackupRestoreFragment();
                break;
            case "rikka.appops.settings.WORKING_MODE":
                getActionBar().setTitle(R.string.settings_implementation);
                currentFragment = new WorkingModeFragment();
                break;
            case "rikka.appops.settings.USER_INTERFACE":
                getActionBar().setTitle(R.string.settings_user_interface);
                currentFragment = new UserInterfaceFragment();
                break;
            case "rikka.appops.settings.USERS":
                getActionBar().setTitle(R.string.settings_users);
                currentFragment = new UsersFragment();
                break;
            case "rikka.appops.settings.TEST":
                getActionBar().setTitle(R.string.settings_test);
                currentFragment = new TestFragment();
                break;
            default:
                currentFragment = new SettingsFragment();
        }

        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, currentFragment).commit();
        // the menu was made before the fragment was known
        invalidateOptionsMenu();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Runs after the default back handling, so the service update happens as the
        // new-app-behavior screen closes.
        if ("rikka.appops.settings.NEW_APP_BEHAVIOR".equals(getIntentAction())) {
            LauncherAppsCallbackService.updateService(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_settings);

        // Resolves the theme's cardBackground attribute to a color and paints the window with it.
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.cardBackground, typedValue, true);
        getWindow().setBackgroundDrawable(new ColorDrawable(typedValue.data));

        if (getActionBar() != null)
            getActionBar().setDisplayHomeAsUpEnabled(true);

        // A fragment restored with the activity stays. Otherwise no fragment is shown until
        // IntroState.init finishes on the IO scheduler, so currentFragment stays null until then.
        // The isFinishing check avoids committing a transaction after the activity is closing. On
        // error, the exception is logged and no fragment is shown.
        currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (currentFragment == null) {
            disposables.add(Completable.fromAction(() -> IntroState.init(getApplicationContext())).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(() -> {
                if (isFinishing()) return;
                showSettingsFragment();
            }, com.crashlytics.android.Crashlytics::logException));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The template screen gets an empty menu but still returns true. Every other case,
        // including the time before any fragment is chosen, inflates the settings menu.
        if (currentFragment instanceof TemplateFragment) {
            return true;
        }

        getMenuInflater().inflate(R.menu.settings, menu);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only these three actions use the unlock overlay. When MenuHelper is enabled, the
        // background and unlock views are hidden with GONE; otherwise they show, and a tap on
        // unlock calls MenuHelper.init. Running this in onResume rechecks the state each time the
        // screen returns.
        String action = getIntentAction();
        if (action.equals("rikka.appops.settings.NEW_APP_BEHAVIOR") ||
                action.equals("rikka.appops.settings.TEMPLATE") ||
                action.equals("rikka.appops.settings.BACKUP_RESTORE")) {

            int visibility = MenuHelper.isEnabled() ? View.GONE : View.VISIBLE;
            findViewById(android.R.id.background).setVisibility(visibility);
            findViewById(R.id.unlock).setVisibility(visibility);
            findViewById(R.id.unlock).setOnClickListener(view -> MenuHelper.init(view.getContext()));
        }
    }
}
