/*
 * Lists permission entries, each holding the installed packages of the edited user that it covers,
 * and opens the detail screen for a tapped row, passing its position as "index". onPrivilegeReady
 * loads users and packages on an io thread, reads each package's ops, adds the apps to every
 * permission entry and sorts them. The result goes both to the data fragment, which the detail
 * screen indexes, and to the adapter. userId and customCount record what the list was built for;
 * they are kept in instance state and compared in onResume to decide whether to reload.
 */
package rikka.appops;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.UserHandle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import rikka.appops.pro.R;
import rikka.appops.support.AppEntry;
import rikka.appops.support.AppOpsHelper;
import rikka.appops.support.AppOpsManagerCompat;
import rikka.appops.support.BackupUtils;
import rikka.appops.support.Constants;
import rikka.appops.support.IntroState;
import rikka.appops.support.OpSelection;
import rikka.appops.support.PermissionGroups;
import rikka.appops.support.PermissionGroups.PermissionEntry;
import rikka.appops.support.Settings;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PermissionListFragment extends AuthFragment {

    private AppListBaseModel adapter;
    /**
     * Editing user the list was built for; null until set in onCreate or restored.
     */
    private Integer userId;
    /**
     * Custom op count at the last load; null until a load starts, and a null value never triggers
     * a reload.
     */
    private Integer customCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_permission_list, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // On a restore the value comes from the saved state in onActivityCreated instead.
        if (savedInstanceState == null) {
            userId = AppSettings.getEditingUserId();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_search).setVisible(false);
        menu.findItem(R.id.action_show_detail).setVisible(false);
        menu.findItem(R.id.action_refresh).setVisible(true);
        menu.findItem(R.id.action_always_shown_op).setVisible(true);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adapter = new AppListBaseModel() {
            @Override
            public void onBindViewHolder(ItemViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                // Set on each bind so the listener reads the position of whichever row the holder
                // now shows.
                holder.itemView.setOnClickListener(clicked -> {
                    rootView.setLayoutTransition(null);
                    Fragment fragment = new AppOpsDetailFragment();
                    Bundle args = new Bundle();
                    // The detail screen reads this position from the data fragment's list, which
                    // the subscribe step stores as the same list given to the adapter.
                    args.putInt("index", holder.getPosition());
                    fragment.setArguments(args);
                    // Added to the back stack so going back returns to this list.
                    getFragmentManager().beginTransaction()
                            .setCustomAnimations(R.animator.dir_enter, R.animator.dir_leave, R.animator.dir_enter, R.animator.dir_leave)
                            .replace(R.id.fragment_container, fragment)
                            .addToBackStack(null)
                            .commit();
                });
            }
        };

        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listView.setAdapter(adapter);
        listView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));

        // Only a fresh creation loads here; a restore reuses data in onActivityCreated.
        if (savedInstanceState == null) {
            checkPrivilegeMode();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both are boxed and may be null, which a Bundle int cannot hold, so absent values are not
        // written.
        if (userId != null)
            outState.putInt("user_id", userId);
        if (customCount != null)
            outState.putInt("custom_count", customCount);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_show_framework:
                // Changing the framework option needs a full reload, since framework packages are
                // filtered while loading.
                checkPrivilegeMode();
                return true;
            case R.id.action_show_system:
                // Only the rows are refreshed, and false leaves the event unconsumed for other
                // handlers.
                adapter.notifyDataChanged();
                return false;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A restore reuses the list kept by the data fragment and reloads only when none survives.
        if (savedInstanceState != null) {
            List<PermissionEntry> items = null;
            OpsDataFragment fragment = getDataFragment();
            if (fragment != null)
                items = fragment.getOps();
            if (items != null) {
                adapter.setItems(items);
                hideLoading();
            } else {
                checkPrivilegeMode();
            }

            // -1 marks a value that was not saved, so the field keeps its value from before.
            int savedUserId = savedInstanceState.getInt("user_id", -1);
            if (savedUserId != -1)
                userId = savedUserId;

            int savedCustomCount = savedInstanceState.getInt("custom_count", -1);
            if (savedCustomCount != -1)
                customCount = savedCustomCount;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads when the edited user or custom count changed while away, such as a list built
        // for user 0 when user 10 is now edited; a null field never counts as changed.
        if ((userId != null && userId != AppSettings.getEditingUserId()) || (customCount != null && customCount != OpSelection.getCustomCount())) {
            userId = AppSettings.getEditingUserId();
            checkPrivilegeMode();
        } else {
            adapter.notifyDataChanged();
        }
    }

    @Override
    public void onPrivilegeReady() {
        final Context context = getAppContext();

        rootView.setLayoutTransition(new LayoutTransition());
        // Recorded when the load starts, so a later change is seen in onResume.
        customCount = OpSelection.getCustomCount();

        // Drops any earlier subscription so two loads do not both write to the adapter.
        disposables.clear();
        disposables.add(Observable.<AppEntry>create(e -> {
            // The permission list is set up before the map step below adds apps to it.
            PermissionGroups.initPermissionList();

            IntroState.init(context);

            setPlainText(context.getString(R.string.fetching_user_list));
            IntroState.loadUsers();

            // Read once here so every entry of this load uses the same user.
            final int userId = AppSettings.getEditingUserId();
            // Runs on the UI thread once users are loaded; getActivity is checked because the
            // fragment may be detached by then.
            listView.post(() -> {
                if (getActivity() != null) {
                    getActivity().invalidateOptionsMenu();
                }
            });

            UserHandle userHandle = Constants.getUserInfo(userId).getUserHandle();

            setPlainText(context.getString(R.string.fetching_app_list));
            List<PackageInfo> packages = IntroState.getInstalledPackages(PackageManager.GET_PERMISSIONS, userId);
            // The own package is skipped, so with 120 packages the last step shows 119 of 120.
            int handled = 0;
            int total = packages.size();
            // Framework packages are kept only when that developer feature is available.
            boolean showFramework = FontFeatures.isFeatureAvailable(Settings.DEVELOPER_SHOW_FRAMEWORK);
            for (PackageInfo packageInfo : packages) {
                if (packageInfo.packageName.equals("rikka.appops.pro")
                        || (!showFramework && BackupUtils.isFrameworkPackage(packageInfo.packageName))) {
                    continue;
                }
                setPlainText(String.format(Locale.ENGLISH, context.getString(R.string.working), ++handled, total));
                // Each package's ops are read by uid and name, then combined with its package
                // info.
                AppOpsManagerCompat.PackageOps packageOps = AppOpsManagerCompat.getPackageOps(packageInfo.applicationInfo.uid, packageInfo.packageName);
                AppOpsHelper.applyPackageInfo(packageOps, packageInfo);
                AppEntry appEntry = AppEntry.create(userId, userHandle, packageInfo, context.getPackageManager());
                appEntry.ops = packageOps;
                // Each entry is emitted, and toList gathers them into one list.
                e.onNext(appEntry);
            }

            // Without completion toList never emits.
            e.onComplete();
        })
                .toList()
                .map(appEntries -> {
                    // Every permission entry is offered every app, and addPackage decides what it
                    // keeps.
                    for (PermissionEntry o : PermissionGroups.getPermissionList()) {
                        for (AppEntry appEntry : appEntries) {
                            o.addPackage(appEntry);
                        }
                        // Puts denied packages before allowed ones; Collections.sort is stable, so
                        // allowed A, denied B, allowed C becomes B, A, C.
                        Collections.sort(o.getPackageEntries(), (lhs, rhs) -> {
                            if (!lhs.isAllowed() && rhs.isAllowed()) {
                                return -1;
                            } else if (lhs.isAllowed() && !rhs.isAllowed()) {
                                return 1;
                            }
                            return 0;
                        });
                    }
                    return PermissionGroups.getPermissionList();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(entries -> {
                    // Stored in the data fragment first, so the detail screen can index the same
                    // list.
                    getDataFragment().setOps(entries);
                    adapter.setItems(entries);
                    progressContainer.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }, e -> CrashReportDialogFragment.show(getFragmentManager(), e)));
    }

}
