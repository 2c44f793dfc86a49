/*
 * Shows the installed apps of the user being edited as a selectable list, and lets the user reset
 * several apps' ops at once or apply a template to them. onPrivilegeReady loads packages on the io
 * scheduler, sorts and groups them, and hands the list to the adapter and the data fragment on the
 * main thread. Selecting rows opens a contextual action mode whose actions start background jobs.
 * Each job broadcasts the new ops for each app through LocalBroadcastManager, and
 * packageOpsReceiver writes them into the matching row. The editing user id is saved across
 * recreation and compared in onResume, which reruns checkPrivilegeMode when it has changed.
 */
package rikka.appops;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.UserHandle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import rikka.appops.pro.R;
import rikka.appops.support.AppEntry;
import rikka.appops.support.AppOpsHelper;
import rikka.appops.support.AppOpsManagerCompat;
import rikka.appops.support.BackupUtils;
import rikka.appops.support.Constants;
import rikka.appops.support.IntroState;
import rikka.appops.support.LabelHelper;
import rikka.appops.support.PackageOpsTemplate;
import rikka.appops.support.Settings;
import rikka.appops.support.Sorter;
import rikka.appops.utils.AdHelper;

import moe.shizuku.support.widget.SearchHelper;
import moe.shizuku.support.widget.WidgetCallback;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class AppListFragment extends AuthFragment implements WidgetCallback {
    private Sorter sorter;
    private LabelHelper labelHelper;
    /**
     * Memoizes group labels by app label for getGroupLabel; it is never cleared, so it lasts as
     * long as the fragment.
     */
    private HashMap<CharSequence, String> labelCache = new HashMap<>();
    private AppListModel adapter;
    private SearchHelper searchHelper;
    /**
     * Editing user id seen when the list was built; null until it is set in onCreate or restored
     * in onActivityCreated, and onResume compares against it only when it is non-null.
     */
    private Integer userId;
    /**
     * Non-null only while the contextual action mode is open; onDestroyActionMode and onDestroy
     * set it back to null.
     */
    private ActionMode actionMode;

    /**
     * Gets each PACKAGE_OPS_UPDATED broadcast sent by resetPackages and applyTemplate. It finds
     * the first row whose package name and uid both match the new ops, replaces that row's ops and
     * refreshes only that row; with no match the broadcast is ignored.
     */
    private BroadcastReceiver packageOpsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppOpsManagerCompat.PackageOps pkgOps = intent.getParcelableExtra("rikka.appops.pro.extra.PACKAGE_OPS");

            for (int i = 0; i < adapter.getList().size(); i++) {
                AppEntry item = (AppEntry) adapter.getList().get(i);
                if (item.getPackageName().equals(pkgOps.getPackageName()) && item.getUid() == pkgOps.getUid()) {
                    item.ops = pkgOps;
                    adapter.updateItemAt(i, PlaceholderTypes.errorType);
                    return;
                }
            }
        }
    };

    /**
     * Resets the ops of every selected entry on the io scheduler and broadcasts each result.
     */
    private void resetPackages() {
        final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        // The selection is copied because the caller finishes the action mode right after this
        // returns, and finishing clears the live selection before the io thread walks the entries.
        Observable.fromIterable(new ArrayList<>(adapter.getSelector().getSelected()))
                .map(item -> {
                    // Runs on the io thread; the reset result is merged with the entry's app info
                    // and then broadcast, so packageOpsReceiver on the main thread swaps it into
                    // the visible row.
                    AppOpsManagerCompat.PackageOps pkgOps = AppOpsManagerCompat.resetPackageMode(item.getUid(), item.getPackageName(), item.getUserId());
                    AppOpsHelper.applyAppInfo(pkgOps, item);

                    localBroadcastManager.sendBroadcast(
                            new Intent("rikka.appops.pro.action.PACKAGE_OPS_UPDATED").putExtra("rikka.appops.pro.extra.PACKAGE_OPS", pkgOps)
                    );

                    return item;
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AppEntry>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // onSubscribe runs inside the subscribe call on the main thread, before
                        // the action mode is finished, so the live selection still holds every
                        // chosen entry here; each is added to the adapter's items once, then all
                        // rows are refreshed.
                        List<AppEntry> selected = adapter.getSelector().getSelected();
                        for (AppEntry item : selected) {
                            if (!adapter.getItems().contains(item)) {
                                adapter.getItems().add(item);
                            }
                        }
                        adapter.updateRange(0, adapter.size(), PlaceholderTypes.headerType);
                    }

                    @Override
                    public void onNext(AppEntry item) {
                        // As each entry finishes it leaves the adapter's items and only its own
                        // row is refreshed, so rows return to normal one by one.
                        adapter.getItems().remove(item);
                        adapter.updateItem(item, PlaceholderTypes.footerType);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An exception in map ends the whole stream, so entries after the failing
                        // one are not processed.
                        ErrorHandler.finishIfUnavailable(getFragmentManager(), e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Applies the stored template to every selected entry with the same stream shape as
     * resetPackages: track the entries, work on the io thread, broadcast each result, then refresh
     * each row as it completes.
     */
    private void applyTemplate() {
        // With an empty template nothing runs. The caller still clears restoreOnDestroy before
        // finishing the mode, so this branch clears the selection and refreshes all rows itself,
        // then shows a toast.
        if (PackageOpsTemplate.getOpCount() == 0) {
            adapter.getSelector().clear();
            adapter.updateRange(0, adapter.size(), PlaceholderTypes.loadingType);

            Toast.makeText(getActivity(), R.string.template_apply_empty, Toast.LENGTH_SHORT).show();
            return;
        }

        final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        Observable.fromIterable(new ArrayList<>(adapter.getSelector().getSelected()))
                .map(item -> {
                    // Only the ops of applyTemplateToTarget's result are kept; they are merged
                    // with the entry's app info and broadcast as in resetPackages.
                    AppOpsManagerCompat.PackageOps pkgOps = PackageOpsTemplate.applyTemplateToTarget(item, item.getPackageName()).getOps();
                    AppOpsHelper.applyAppInfo(pkgOps, item);

                    localBroadcastManager.sendBroadcast(
                            new Intent("rikka.appops.pro.action.PACKAGE_OPS_UPDATED").putExtra("rikka.appops.pro.extra.PACKAGE_OPS", pkgOps)
                    );
                    return item;
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AppEntry>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // As in resetPackages, this still runs on the main thread during
                        // subscribe, before the mode is finished and the selection cleared.
                        List<AppEntry> selected = adapter.getSelector().getSelected();
                        for (AppEntry item : selected) {
                            if (!adapter.getItems().contains(item)) {
                                adapter.getItems().add(item);
                            }
                        }
                        adapter.updateRange(0, adapter.size(), PlaceholderTypes.headerType);
                    }

                    @Override
                    public void onNext(AppEntry item) {
                        adapter.getItems().remove(item);
                        adapter.updateItem(item, PlaceholderTypes.footerType);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorHandler.finishIfUnavailable(getFragmentManager(), e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_app_list, parent, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // userId is read here only on first creation; after recreation onActivityCreated restores
        // it from the saved state.
        if (savedInstanceState == null) {
            userId = AppSettings.getEditingUserId();
        }

        // Pairs with the unregister call in onDestroy, so the receiver lives as long as the
        // fragment, not just its view.
        LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(packageOpsReceiver, new IntentFilter("rikka.appops.pro.action.PACKAGE_OPS_UPDATED"));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Context context = getContext();

        // A new adapter is made for each view; after recreation onActivityCreated fills it from
        // the data fragment.
        adapter = new AppListModel();
        listView.setLayoutManager(new LinearLayoutManager(context));
        // The list view gets whatever AdHelper.onCreateAdapter returns for this adapter.
        listView.setAdapter(AdHelper.onCreateAdapter(this, (RecyclerView.Adapter) adapter));
        listView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        RecyclerViewSetup.setup(listView);

        // The show-system filter starts from the stored "show_system_app" setting.
        adapter.getFilter().setOption(R.id.action_show_system, Settings.getBoolean("show_system_app", false), false);

        // On first creation the list is loaded through checkPrivilegeMode; after recreation
        // onActivityCreated decides whether a load is needed.
        if (savedInstanceState == null) {
            checkPrivilegeMode();
        }

        // Search state is rebuilt from the saved bundle, if there is one, and written back in
        // onSaveInstanceState.
        searchHelper = SearchHelper.create(savedInstanceState, R.id.action_search);

        adapter.getSelector().addListener(new DetailCallback() {
            // Apply and reset set this to false, so that finishing the mode skips the full-range
            // update while the background job is still updating rows; finishing sets it again.
            private boolean restoreOnDestroy = true;

            @Override
            public void onSelectionCleared() {
                // An emptied selection closes the action mode, and onDestroyActionMode then resets
                // the state.
                if (actionMode != null) {
                    actionMode.finish();
                }
            }

            @Override
            public void onSelectionChanged() {
                // The first change opens the mode; later changes only update its title with the
                // selection count.
                if (actionMode == null) {
                    actionMode = getActivity().startActionMode(new ActionMode.Callback() {
                        @Override
                        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                            mode.getMenuInflater().inflate(R.menu.main_context, menu);
                            return true;
                        }

                        @Override
                        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                            // The apply-template item is enabled from MenuHelper.isEnabled(), and
                            // the same value is returned as whether the menu was updated.
                            menu.findItem(R.id.action_apply_template).setEnabled(MenuHelper.isEnabled());
                            return MenuHelper.isEnabled();
                        }

                        @Override
                        public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
                            switch (item.getItemId()) {
                                case android.R.id.home:
                                    mode.finish();
                                    return true;
                                case R.id.action_apply_template:
                                    // The job is started before mode.finish(), so its onSubscribe
                                    // still sees the selection that finishing then clears.
                                    applyTemplate();
                                    restoreOnDestroy = false;
                                    mode.finish();
                                    return true;
                                case R.id.action_reset:
                                    resetPackages();
                                    restoreOnDestroy = false;
                                    mode.finish();
                                    return true;
                                case R.id.action_select_all:
                                    // Select all clears the selection first and then adds every
                                    // entry of adapter.getList(), so no entry is added twice; all
                                    // rows are refreshed and the title shows the new count.
                                    adapter.getSelector().setAllSelected(false);
                                    adapter.getSelector().getSelected().addAll(adapter.getList());
                                    adapter.updateRange(0, adapter.size(), PlaceholderTypes.emptyType);
                                    actionMode.setTitle(String.valueOf(adapter.getSelector().getSelected().size()));
                                    return true;
                                case R.id.action_select_inverse:
                                    // The unselected entries are collected before the selection is
                                    // cleared, because clearing first would lose which entries
                                    // were selected. Example: with A and C of A, B, C, D selected,
                                    // the new selection is B and D.
                                    List<AppEntry> selected = new ArrayList<>();
                                    for (AppEntry entry : adapter.<AppEntry>getList()) {
                                        if (!adapter.getSelector().isSelected(entry)) {
                                            selected.add(entry);
                                        }
                                    }
                                    adapter.getSelector().setAllSelected(false);
                                    adapter.getSelector().getSelected().addAll(selected);
                                    adapter.updateRange(0, adapter.size(), PlaceholderTypes.emptyType);
                                    actionMode.setTitle(String.valueOf(adapter.getSelector().getSelected().size()));
                                    return true;
                                default:
                                    return false;
                            }
                        }

                        @Override
                        public void onDestroyActionMode(ActionMode mode) {
                            // Setting this to null lets the next onSelectionChanged open a fresh
                            // action mode.
                            actionMode = null;
                            // Clearing here covers every way the mode can end: the home item,
                            // apply, reset or an emptied selection.
                            adapter.getSelector().setAllSelected(false);
                            if (restoreOnDestroy) {
                                adapter.updateRange(0, adapter.size(), PlaceholderTypes.loadingType);
                            }
                            restoreOnDestroy = true;
                        }
                    });
                }
                // Runs on every selection change, so the title always matches the current count.
                actionMode.setTitle(String.valueOf(adapter.getSelector().getSelected().size()));
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The fragment is passed as the WidgetCallback; its onMessage, onSearchExpanded and
        // onSearchCollapsed drive the adapter filter.
        searchHelper.attach(this, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Search and refresh are forced visible on each prepare, and only then does the superclass
        // get the menu.
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchItem.setVisible(true);
        MenuItem refreshItem = menu.findItem(R.id.action_refresh);
        refreshItem.setVisible(true);

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Sort order and framework visibility are read only while the list is built in
        // onPrivilegeReady, so these items rerun checkPrivilegeMode instead of touching the
        // adapter.
        switch (item.getItemId()) {
            case R.id.action_sort_by_app_name:
            case R.id.action_sort_by_install_time:
            case R.id.action_sort_by_update_time:
            case R.id.action_show_framework:
                checkPrivilegeMode();
                return true;
            case R.id.action_show_system:
                // Show-system only toggles a filter option on the loaded list, using the item's
                // checked state as the value.
                adapter.getFilter().setOption(item.getItemId(), item.isChecked());
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        actionMode = null;
        // Pairs with the registration in onCreate.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(packageOpsReceiver);
    }

    /**
     * Asks labelHelper once for the group of an app label and reuses the answer afterwards;
     * labelHelper is set in onPrivilegeReady, which must run first. A null result is stored but
     * reads as a miss, so it is looked up again the next time.
     */
    private String getGroupLabel(CharSequence key) {
        String value = labelCache.get(key);
        if (value == null) {
            value = labelHelper.getLabel(key);
            labelCache.put(key, value);
        }
        return value;
    }

    @Override
    public void onPrivilegeReady() {
        final Context context = getAppContext();

        // Clearing earlier subscriptions cancels any load still running, so only the latest load
        // delivers a list.
        disposables.clear();
        disposables.add(Observable.<AppEntry>create(subscriber -> {

            // This block runs on the io thread, so progress goes through setPlainText and the menu
            // refresh is posted to the list view.
            IntroState.init(context);

            labelHelper = new LabelHelper(context);
            sorter = new Sorter(context);

            setPlainText(context.getString(R.string.fetching_user_list));

            IntroState.loadUsers();

            // The editing user is read once, so every entry in this load belongs to the same user
            // even if the setting changes meanwhile.
            int currentUserId = AppSettings.getEditingUserId();
            // Posted to the main thread because the menu can't be invalidated from io; skipped if
            // the fragment has lost its activity meanwhile.
            listView.post(() -> {
                if (getActivity() != null) {
                    getActivity().invalidateOptionsMenu();
                }
            });

            UserHandle userHandle = Constants.getUserInfo(currentUserId).getUserHandle();

            setPlainText(context.getString(R.string.fetching_app_list));
            List<PackageInfo> installedPackages = IntroState.getInstalledPackages(0, currentUserId);

            // total counts every installed package while found counts only the kept ones, so
            // progress can end below total: with 120 packages and 3 skipped, the last message
            // shows 117 of 120.
            int total = installedPackages.size();
            int found = 0;
            boolean showFramework = FontFeatures.isFeatureAvailable(Settings.DEVELOPER_SHOW_FRAMEWORK);

            for (PackageInfo pi : installedPackages) {
                // The app's own package is always left out; framework packages are left out unless
                // the developer option is available.
                if (pi.packageName.equals("rikka.appops.pro")
                        || (!showFramework && BackupUtils.isFrameworkPackage(pi.packageName))) {
                    continue;
                }

                found++;
                setPlainText(String.format(Locale.ENGLISH, context.getString(R.string.working), found, total));

                AppEntry item = AppEntry.create(currentUserId, userHandle, pi, context.getPackageManager());

                subscriber.onNext(item);
            }

            // Completion lets toList emit the whole list at once, so the adapter is filled in a
            // single step.
            subscriber.onComplete();
        }).subscribeOn(Schedulers.io())
                .filter(appItem -> appItem != null)
                .toList()
                .map(list -> {
                    // Sort type 2 orders by update time and 1 by install time, both newest first
                    // and without group headers. Times are cut to whole seconds before they are
                    // compared, so entries within the same second compare as equal.
                    int sortType = Settings.getInt("list_sort", 0);

                    if (sortType == 2) {
                        // Collections.sort is stable, so entries tied within the same second keep
                        // their earlier order.
                        Collections.sort(list, (lhs, rhs) -> Long.compare(rhs.getLastUpdateTime() / 1000, lhs.getLastUpdateTime() / 1000));
                        for (AppEntry item : list) {
                            item.setGroup(null);
                        }
                    } else if (sortType == 1) {
                        Collections.sort(list, (lhs, rhs) -> Long.compare(rhs.getFirstInstallTime() / 1000, lhs.getFirstInstallTime() / 1000));
                        for (AppEntry item : list) {
                            item.setGroup(null);
                        }
                    } else {
                        // Any other value, including 0, sorts with the sorter's comparator and
                        // keeps group labels.
                        Collections.sort(list, sorter.getComparator());

                        // Entries are regrouped only under a zh_CN locale. They go into buckets
                        // keyed by group label and ordered by the group comparator, and each
                        // bucket keeps the comparator order from above. Example: sorted A1, B1, A2
                        // with groups A, B, A becomes A1, A2, B1.
                        if (context.getResources().getConfiguration().locale.toString().startsWith(Locale.SIMPLIFIED_CHINESE.toString())) {
                            TreeMap<String, ArrayList<AppEntry>> treeMap = new TreeMap<>(sorter.getGroupComparator());
                            for (AppEntry item : list) {
                                String group = getGroupLabel(item.getLabel());

                                ArrayList<AppEntry> items = treeMap.get(group);
                                if (items == null) {
                                    items = new ArrayList<>();
                                    treeMap.put(group, items);
                                }
                                items.add(item);

                                item.setGroup(group);
                            }

                            List<AppEntry> sorted = new ArrayList<>(list.size());

                            for (Map.Entry<String, ArrayList<AppEntry>> entry : treeMap.entrySet()) {
                                sorted.addAll(entry.getValue());
                            }

                            list.clear();
                            list.addAll(sorted);
                        } else {
                            // In other locales each entry only gets its group label, and the order
                            // is left to the comparator.
                            for (AppEntry item : list) {
                                item.setGroup(getGroupLabel(item.getLabel()));
                            }
                        }
                    }
                    return list;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        list -> {
                            // The list is kept in the data fragment so that onActivityCreated can
                            // reuse it after recreation.
                            getDataFragment().setList(list);
                            // setItems followed by notifyDataChanged redraws the whole list, and
                            // hideLoading runs only once the list is in place.
                            adapter.setItems(list);
                            adapter.notifyDataChanged();
                            hideLoading();
                        },
                        e -> ErrorHandler.finishIfUnavailable(getFragmentManager(), e)));
    }

    @Override
    public void onResume() {
        super.onResume();

        AdHelper.onCreateAdapter(this, adapter);

        // userId unboxes for the comparison, and null skips the check. Example: the list was built
        // for user 0 and the editing user is now 10, so userId becomes 10 and checkPrivilegeMode
        // runs again.
        if (userId != null && userId != AppSettings.getEditingUserId()) {
            userId = AppSettings.getEditingUserId();
            checkPrivilegeMode();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only a known id is saved; onActivityCreated reads a missing one as -1.
        if (userId != null) {
            outState.putInt("user_id", userId);
        }

        searchHelper.saveState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            // After recreation the list from the data fragment is reused. If there is none, the
            // list is loaded again.
            List<AppEntry> list = getDataFragment().getList();
            if (list != null) {
                adapter.setItems(list);

                hideLoading();
            } else {
                checkPrivilegeMode();
            }

            // -1 means no id was saved, which leaves userId null after recreation, so onResume
            // then skips its user check.
            int savedUserId = savedInstanceState.getInt("user_id", -1);
            if (savedUserId != -1) {
                userId = savedUserId;
            }
        }
    }

    @Override
    public void onMessage(String msg) {
        // Each query message goes straight to the adapter filter.
        adapter.getFilter().setQuery(msg);
    }

    @Override
    public void onSearchCollapsed() {
        // Collapsing turns filtering off and prepares the options menu again, so search and
        // refresh are shown again.
        adapter.getFilter().setEnabled(false);
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onSearchExpanded() {
        // Expanding turns filtering on; the query itself arrives through onMessage.
        adapter.getFilter().setEnabled(true);
    }
}
