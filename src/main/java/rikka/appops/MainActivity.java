/*
 * Hosts the main screen, which lists app ops grouped either by app or by permission. onCreate
 * sends the user to IntroActivity until the intro flag is set, then builds the fragments for the
 * grouping stored under sort_by_app_name. Menu choices write settings through SettingsPrefs, and
 * onPrepareOptionsMenu reads the same keys back to set checked, visible and enabled states, so the
 * two methods must agree on key names and defaults.
 */
package rikka.appops;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;

import rikka.appops.pro.R;
import rikka.appops.support.Constants;
import rikka.appops.support.IntroState;
import rikka.appops.support.SettingsPrefs;
import rikka.appops.support.UserInfo;

public class MainActivity extends ThemedDayNightActivity {

    /**
     * Shows one of the two list fragments and hides the other in a single transaction. The
     * fragments are tagged "name" and "permission". The wanted one is created on first use or
     * reattached if it already exists, and the other is detached, which keeps its instance in the
     * fragment manager so a later switch reattaches it instead of making a new one. For example,
     * the first switch from app to permission grouping adds a PermissionListFragment and detaches
     * the AppListFragment.
     */
    private void setupFragments(boolean sortByAppName) {
        if (getActionBar() != null)
            getActionBar().setTitle(R.string.app_name);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        addDataFragment(transaction);

        Fragment shownFragment = getSupportFragmentManager().findFragmentByTag(sortByAppName ? "name" : "permission");
        Fragment hiddenFragment = getSupportFragmentManager().findFragmentByTag(sortByAppName ? "permission" : "name");

        if (shownFragment == null) {
            transaction.add(R.id.fragment_container, sortByAppName ? new AppListFragment() : new PermissionListFragment(), sortByAppName ? "name" : "permission");
        } else {
            transaction.attach(shownFragment);
        }

        if (hiddenFragment != null) {
            transaction.detach(hiddenFragment);
        }

        transaction.commit();

        if (getActionBar() != null && sortByAppName) {
            getActionBar().setDisplayHomeAsUpEnabled(false);
            getActionBar().setTitle(R.string.app_name);
        }
    }

    /**
     * Adds OpsDataFragment under tag "data", with no container, only when none is registered, so
     * repeated calls from setupFragments never stack copies.
     */
    private void addDataFragment(FragmentTransaction transaction) {
        OpsDataFragment fragment = ((OpsDataFragment) getSupportFragmentManager().findFragmentByTag("data"));
        if (fragment == null) {
            transaction.add(new OpsDataFragment(), "data");
        }
    }

    /**
     * Rewrites the item's title as small HTML text in the accent color. Masking with 0xFFFFFF
     * drops the alpha byte so %06X prints exactly six hex digits: 0xFF2196F3 becomes #2196F3, and
     * 0xFF0000FF becomes #0000FF with its leading zeros kept. Items missing from the menu are
     * skipped.
     */
    private void tintMenuItem(Menu menu, int id, int accentColor) {
        MenuItem item = menu.findItem(id);
        if (item != null) {
            item.setTitle(HtmlUtils.fromHtml(String.format("<small><font color=\"#%06X\" face=\"sans-serif-medium\">%s</font></small>", (0xFFFFFF & accentColor), item.getTitle().toString())));
        }
    }

    @Override
    public void onBackPressed() {
        Fragment permissionListFragment = getSupportFragmentManager().findFragmentByTag("permission");

        // Back first pops the permission detail pushed over the permission list and restores the title. Only
        // when that stack is empty does the activity handle it.
        if (permissionListFragment != null && getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            if (getActionBar() != null) {
                getActionBar().setDisplayHomeAsUpEnabled(false);
                getActionBar().setTitle(R.string.app_name);
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The setup wizard shows until it has been finished once.
        if (!SettingsPrefs.getBoolean("shown_intro_3", false)) {
            startActivity(new Intent(this, IntroActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_main);

        // Fragments are set up only on a fresh start; after recreation the fragment manager
        // restores the attached and detached ones itself.
        if (savedInstanceState == null) {
            // First run
            boolean sortByAppName = SettingsPrefs.getBoolean("sort_by_app_name", true);
            setupFragments(sortByAppName);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);

        // Reads the theme's colorAccent; if it is not defined, the default 0 is used, giving black
        // titles. The TypedArray is recycled once the value is read.
        TypedArray typedArray = obtainStyledAttributes(new int[] {android.R.attr.colorAccent});
        int accentColor = typedArray.getColor(0, 0);
        typedArray.recycle();

        tintMenuItem(menu, R.id.action_grouping, accentColor);
        tintMenuItem(menu, R.id.action_sort, accentColor);
        tintMenuItem(menu, R.id.action_options, accentColor);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_always_shown_op:
                startActivity(new Intent(this, AlwaysShownOpEditActivity.class));
                return true;
            case R.id.action_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                return true;

            // Permission grouping is applied only when MenuHelper.isEnabled(); otherwise the
            // setting is left unchanged and MenuHelper.init is called instead.
            case R.id.action_grouping_by_permission:
                if (MenuHelper.isEnabled()) {
                    SettingsPrefs.putBoolean("sort_by_app_name", false);
                    item.setChecked(true);
                    setupFragments(false);
                } else {
                    MenuHelper.init(this);
                }
                return true;
            case R.id.action_grouping_by_app:
                SettingsPrefs.putBoolean("sort_by_app_name", true);
                item.setChecked(true);
                setupFragments(true);
                return true;

            // The sort choices store 0, 1 or 2 under list_sort, the same numbers
            // onPrepareOptionsMenu switches on. Returning false leaves the event unconsumed, so
            // other handlers for the item still receive it.
            case R.id.action_sort_by_app_name:
                item.setChecked(true);
                SettingsPrefs.putInt("list_sort", 0);
                return false;
            case R.id.action_sort_by_install_time:
                item.setChecked(true);
                SettingsPrefs.putInt("list_sort", 1);
                return false;
            case R.id.action_sort_by_update_time:
                item.setChecked(true);
                SettingsPrefs.putInt("list_sort", 2);
                return false;

            // Checkbox items flip their own checked state and persist it; show_system_app also
            // decides whether the framework item is enabled in onPrepareOptionsMenu.
            case R.id.action_show_system:
                item.setChecked(!item.isChecked());
                SettingsPrefs.putBoolean("show_system_app", item.isChecked());
                return false;
            case R.id.action_show_framework:
                item.setChecked(!item.isChecked());
                FontFeatures.setFeatureEnabled("developer_framework", item.isChecked());
                return false;

            case R.id.action_show_detail:
                item.setChecked(!item.isChecked());
                SettingsPrefs.putBoolean("by_permission_detail", item.isChecked());
                return false;

            // User items are added in onPrepareOptionsMenu with the user's id as the item id, so
            // an unmatched id is looked up in the user list, and a match selects that user for
            // editing.
            default:
                if (IntroState.getCurrentUser() != null && IntroState.isMultiUserEnabled(this)) {
                    for (UserInfo userInfo : IntroState.getUsers()) {
                        if (userInfo.id == item.getItemId()) {
                            item.setChecked(true);
                            AppSettings.setEditingUserId(userInfo.id);
                            return false;
                        }
                    }
                }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs before the menu is shown and sets item states from the stored settings, so the menu
        // matches what was saved, even after recreation.
        MenuHelper.inflateMenu(menu);

        // A list_sort value other than 0, 1 or 2 leaves no sort item checked.
        switch (SettingsPrefs.getInt("list_sort", 0)) {
            case 0:
                menu.findItem(R.id.action_sort_by_app_name).setChecked(true);
                break;
            case 1:
                menu.findItem(R.id.action_sort_by_install_time).setChecked(true);
                break;
            case 2:
                menu.findItem(R.id.action_sort_by_update_time).setChecked(true);
                break;
        }

        menu.findItem(R.id.action_show_system).setChecked(SettingsPrefs.getBoolean("show_system_app", false));
        menu.findItem(R.id.action_show_detail).setChecked(SettingsPrefs.getBoolean("by_permission_detail", true));

        // Show permission related options only when grouped by permission
        menu.findItem(R.id.action_show_detail).setVisible(!SettingsPrefs.getBoolean("sort_by_app_name", true));
        menu.findItem(R.id.action_always_shown_op).setVisible(!SettingsPrefs.getBoolean("sort_by_app_name", true));

        // Sort options apply only to the app grouping, so they are shown only when
        // sort_by_app_name is true, the opposite of the two items above.
        menu.findItem(R.id.action_sort).setVisible(SettingsPrefs.getBoolean("sort_by_app_name", true));
        menu.findItem(R.id.action_sort_by_app_name).setVisible(SettingsPrefs.getBoolean("sort_by_app_name", true));
        menu.findItem(R.id.action_sort_by_install_time).setVisible(SettingsPrefs.getBoolean("sort_by_app_name", true));
        menu.findItem(R.id.action_sort_by_update_time).setVisible(SettingsPrefs.getBoolean("sort_by_app_name", true));

        if (SettingsPrefs.getBoolean("sort_by_app_name", true)) {
            menu.findItem(R.id.action_grouping_by_app).setChecked(true);
        } else {
            menu.findItem(R.id.action_grouping_by_permission).setChecked(true);
        }

        menu.findItem(R.id.action_show_framework).setChecked(FontFeatures.isFeatureAvailable("developer_framework"));
        // The framework item can be toggled only while system apps are shown.
        menu.findItem(R.id.action_show_framework).setEnabled(SettingsPrefs.getBoolean("show_system_app", false));

        // The user submenu is rebuilt on each preparation. Removing the group first keeps users
        // from being added twice, and making the group exclusively checkable turns the entries
        // into radio choices with the editing user checked. The subtitle is cleared for the
        // current user and otherwise names the user being edited.
        if (IntroState.getCurrentUser() != null && IntroState.isMultiUserEnabled(this) && Constants.isSupportedMultiUser()) {
            MenuItem multiUserItem = menu.findItem(R.id.action_select_user);
            multiUserItem.setVisible(true);
            multiUserItem.getSubMenu().removeGroup(R.id.action_user_group);
            for (UserInfo userInfo : IntroState.getUsers()) {
                multiUserItem.getSubMenu().add(R.id.action_user_group, userInfo.id, 0, userInfo.name);
            }
            multiUserItem.getSubMenu().setGroupCheckable(R.id.action_user_group, true, true);
            MenuItem editingUserItem = multiUserItem.getSubMenu().findItem(AppSettings.getEditingUserId());
            if (editingUserItem != null) editingUserItem.setChecked(true);

            if (getActionBar() != null) {
                getActionBar().setSubtitle(AppSettings.getEditingUserId() == Constants.getCurrentUserId() ? null : Constants.getUserInfo(AppSettings.getEditingUserId()).name);
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }
}
