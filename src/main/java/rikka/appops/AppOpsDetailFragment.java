/*
 * Shows the packages grouped under one permission entry, picked by the "index" argument from the
 * list held by the shared data fragment, and lets the user select rows in an action mode to set
 * them to allowed or ignored. onViewCreated looks up the entry, hooks a selection listener that
 * opens, retitles and closes the action mode, and loads the entry's package entries into the
 * adapter. setModeForItems applies the chosen mode on an io thread and redraws the rows on the
 * main thread before and after. The actionMode field is shared by the listener, the mode callback
 * and onDestroyView.
 */
package rikka.appops;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import rikka.appops.pro.R;
import rikka.appops.support.AppOpsManagerCompat;
import rikka.appops.support.DefaultOpNames;
import rikka.appops.support.IntroState;
import rikka.appops.support.PermissionGroups.PermissionEntry;
import rikka.appops.support.PermissionGroups.PermissionEntry.PackageEntry;
import rikka.appops.support.SettingsPrefs;
import rikka.appops.support.UserInfo;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class AppOpsDetailFragment extends BaseFragment {

    /**
     * The permission entry whose packages are listed; later mode changes are applied against its
     * matching ops.
     */
    private PermissionEntry selectedItem;
    private RecyclerView recyclerView;

    /**
     * Holds the package rows and the selector whose listener drives the action mode.
     */
    private AppItemListModel adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_permission_app_list, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the framework does not call onPrepareOptionsMenu or onOptionsItemSelected
        // for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The host menu must contain all three ids, or findItem returns null and the call throws.
        menu.findItem(R.id.action_refresh).setVisible(false);
        menu.findItem(R.id.action_always_shown_op).setVisible(false);
        menu.findItem(R.id.action_show_detail).setVisible(true);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With no loaded list there is nothing to index, so the fragment goes back and skips the
        // rest of the setup, leaving selectedItem and adapter null.
        if (getDataFragment().getOps() == null) {
            getHostManager().goBack();
            return;
        }

        // Bundle.getInt gives 0 when "index" is missing; the index must be within the list or get
        // throws.
        selectedItem = getDataFragment().getOps().get(getArguments().getInt("index"));

        recyclerView = view.findViewById(android.R.id.list);
        RecyclerViewSetup.setup(recyclerView);

        // The adapter is created from the selected entry before its items are set below.
        adapter = new AppItemListModel(selectedItem);

        adapter.getSelector().addListener(new DetailCallback() {

            // Cleared by allow or ignore, so closing the action mode afterwards leaves the rows to
            // setModeForItems instead of redrawing them with the loading payload; closing the
            // mode sets it again.
            private boolean resetOnDestroy = true;

            @Override
            public void onSelectionChanged() {
                // Only the first selection change starts a mode; later changes just retitle it,
                // and the null check keeps a second mode from being stacked.
                if (actionMode == null) {
                    actionMode = getActivity().startActionMode(new ActionMode.Callback() {
                        @Override
                        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                            mode.getMenuInflater().inflate(R.menu.detail_context, menu);
                            return true;
                        }

                        @Override
                        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                            // Returning false tells the framework the menu was not changed.
                            return false;
                        }

                        @Override
                        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.action_allow:
                                case R.id.action_ignore: {
                                    // The clicked item picks the mode: allow gives MODE_ALLOWED,
                                    // ignore gives MODE_IGNORED.
                                    setModeForItems(adapter.getSelector().getSelected(),
                                        item.getItemId() == R.id.action_allow
                                            ? DefaultOpNames.MODE_ALLOWED : DefaultOpNames.MODE_IGNORED
                                    );

                                    // Must be cleared before finish, because finishing runs
                                    // onDestroyActionMode, which reads the flag.
                                    resetOnDestroy = false;
                                    mode.finish();
                                    return true;
                                }
                                case R.id.action_select_all: {
                                    // Clearing first turns the following addAll into a
                                    // replacement, so no entry is selected twice.
                                    adapter.getSelector().setAllSelected(false);
                                    adapter.getSelector().getSelected().addAll(adapter.getList());
                                    adapter.updateRange(0, adapter.size(), PlaceholderTypes.emptyType);

                                    // The title is the selected count, so with 8 rows select all
                                    // shows "8".
                                    actionMode.setTitle(String.valueOf(adapter.getSelector().getSelected().size()));
                                    return true;
                                }
                                case R.id.action_select_inverse: {
                                    // Collects every row that is not selected; with rows A, B, C
                                    // and only B selected the new selection is A and C.
                                    List<PackageEntry> selected = new ArrayList<>();
                                    for (PackageEntry entry : adapter.<PackageEntry>getList()) {
                                        if (!adapter.getSelector().isSelected(entry)) {
                                            selected.add(entry);
                                        }
                                    }
                                    // The old selection is cleared before the inverse is added, so
                                    // the two sets do not mix.
                                    adapter.getSelector().setAllSelected(false);
                                    adapter.getSelector().getSelected().addAll(selected);
                                    adapter.updateRange(0, adapter.size(), PlaceholderTypes.emptyType);

                                    actionMode.setTitle(String.valueOf(adapter.getSelector().getSelected().size()));
                                    return true;
                                }
                                case android.R.id.home:
                                    mode.finish();
                                    return true;
                            }
                            return false;
                        }

                        @Override
                        public void onDestroyActionMode(ActionMode mode) {
                            // Cleared so the next selection change starts a fresh mode instead of
                            // reusing a finished one.
                            actionMode = null;
                            adapter.getSelector().setAllSelected(false);
                            if (resetOnDestroy) {
                                // Skipped after allow or ignore, when setModeForItems has already
                                // redrawn the rows.
                                adapter.updateRange(0, adapter.size(), PlaceholderTypes.loadingType);
                            }
                            resetOnDestroy = true;
                        }
                    });
                }

                actionMode.setTitle(String.valueOf(adapter.getSelector().getSelected().size()));
            }

            @Override
            public void onSelectionCleared() {
                // Finishing runs onDestroyActionMode, which resets the selection and the field.
                if (actionMode != null) {
                    actionMode.finish();
                }
            }

        });

        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));

        // The saved preference sets the initial show-system filter, defaulting to false when none
        // is stored.
        adapter.getFilter().setOption(R.id.action_show_system, SettingsPrefs.getBoolean("show_system_app", false), false);
        adapter.setItems(selectedItem.getPackageEntries());

        // The action bar can be null, for example under a theme without one.
        if (getActivity().getActionBar() != null) {
            getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
            getActivity().getActionBar().setTitle(selectedItem.getName());
        }
    }

    /**
     * Works on a copy because right after this call the mode is finished and its destroy callback
     * resets the selector, while the background loop and doFinally still need these entries.
     */
    private void setModeForItems(List<PackageEntry> entries, int mode) {
        List<PackageEntry> selectedList = new ArrayList<>();
        selectedList.addAll(entries);

        // Mark the entries as pending while the new mode is applied in the background
        for (PackageEntry entry : selectedList) {
            if (!adapter.getItems().contains(entry)) {
                adapter.getItems().add(entry);
            }
        }

        // Redraws every row so the pending entries show their state before the work starts.
        adapter.updateRange(0, adapter.size(), PlaceholderTypes.headerType);

        disposables.add(Single.fromCallable(() -> {
            for (PackageEntry entry : selectedList) {
                // Only the ops of this package that match the selected permission entry are
                // changed, and the returned ops replace the entry's stored ones.
                int[] permissions = entry.getMatchingOps(selectedItem);
                String packageName = entry.getPackageName();
                entry.setPackageOps(AppOpsManagerCompat.setPackageModes(entry.getUid(), packageName, permissions, mode));
                entry.setAllowed(mode == DefaultOpNames.MODE_ALLOWED);
            }
            // The value is not used; fromCallable only needs a non-null result to signal success.
            return 0;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    // doFinally runs after both success and error, so the pending marks are always
                    // removed.
                    for (PackageEntry entry : selectedList) {
                        adapter.getItems().remove(entry);
                    }
                    adapter.updateRange(0, adapter.size(), PlaceholderTypes.footerType);
                })
                .subscribe(integer -> {
                }, e -> CrashReportDialogFragment.show(getFragmentManager(), e)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_show_detail:
                // Redraws every row with the summary payload instead of rebuilding the list.
                adapter.updateRange(0, adapter.size(), AppPermissionViewHolder.PAYLOAD_SUMMARY);
                return true;
            case R.id.action_show_system:
                adapter.getFilter().setOption(item.getItemId(), item.isChecked());
                return true;
            default:
                // With no loaded user list the item is left to other handlers.
                if (IntroState.getUsers() == null) {
                    return false;
                }
                for (UserInfo user : IntroState.getUsers()) {
                    // Picking a user item leaves this screen and returns false, so the event stays
                    // unconsumed for other handlers.
                    if (user.id == item.getItemId()) {
                        getHostManager().goBack();
                        return false;
                    }
                }
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped with the view so the listener does not reuse a mode from a destroyed view.
        actionMode = null;
    }

    /**
     * The open contextual mode, or null when none is showing.
     */
    private ActionMode actionMode;
}
