/*
 * Lists the apps that use one permission group and lets the user select several and set that
 * group's app ops to allowed or ignored. onViewCreated picks the group from the data fragment by
 * the index argument and feeds its entries to the adapter. It also installs a selection listener
 * that opens a contextual action mode. Choosing allow or ignore calls set, which changes the ops
 * on an io thread while rows show a processing state, then marks them done on the main thread. The
 * action mode's restoreOnDestroy flag stops the closing reset from overwriting those processing
 * rows.
 */
package rikka.appops;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import rikka.appops.pro.R;
import rikka.appops.support.APIs;
import rikka.appops.support.AppOpsManagerCompat;
import rikka.appops.support.AppOpsManagerStatic;
import rikka.appops.support.PermissionGroup;
import rikka.appops.support.Settings;
import rikka.appops.support.UserInfoCompat;

public class PermissionListAppFragment extends AppBaseFragment {

    public static final String ARG_INDEX = "index";

    private RecyclerView mRecyclerView;
    private AppPermissionAdapter mAdapter;

    private ActionMode mActionMode;

    private PermissionGroup.PermissionGroupInfo mInfo;

    /**
     * Works on a copy of the entries because the caller finishes the action mode right after this
     * call, and onDestroyActionMode clears the selection collection that was passed in.
     */
    private void set(List<PermissionGroup.PermissionGroupInfo.Entry> entries, int mode) {
        List<PermissionGroup.PermissionGroupInfo.Entry> list = new ArrayList<>();
        list.addAll(entries);

        // mAdapter.getSelected() is a separate set of rows with a change in progress; the contains
        // check keeps an entry from being added twice when it is already pending.
        for (PermissionGroup.PermissionGroupInfo.Entry entry : list) {
            if (!mAdapter.getSelected().contains(entry))
                mAdapter.getSelected().add(entry);
        }
        mAdapter.notifyItemRangeChanged(0,
                mAdapter.getItemCount(),
                AdapterPayloads.PROCESSING);

        mCompositeDisposable.add(Single.fromCallable(() -> {
            for (PermissionGroup.PermissionGroupInfo.Entry entry : list) {

                // The op codes come from the entry for this group, so one call can change several
                // ops of a single package.
                int[] appOps = entry.getOps(mInfo);

                String pkgName = entry.getPackageName();

                entry.setPackageOps(AppOpsManagerCompat.setPackageOp(entry.getUid(), pkgName, appOps, mode));
                // Only MODE_ALLOWED counts as allowed; MODE_IGNORED and any other mode store
                // false.
                entry.setAllowed(mode == AppOpsManagerStatic.MODE_ALLOWED);
            }

            return 0;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {

                    for (PermissionGroup.PermissionGroupInfo.Entry entry : list) {
                        mAdapter.getSelected().remove(entry);
                    }
                    mAdapter.notifyItemRangeChanged(0, mAdapter.getItemCount(), AdapterPayloads.DONE);
                })
                .subscribe(
                        dummy -> {
                        },
                        e -> {
                        }));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onPrepareOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.content_permission_app_list, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference makes the next selection change start a new action mode instead
        // of retitling one that belonged to the old activity.
        mActionMode = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_show_system:
                // The adapter option takes the item's checked state, so the display of system apps
                // follows the menu check mark.
                mAdapter.getOptions().setChecked(item.getItemId(), item.isChecked());
                return true;
            case R.id.action_show_detail:
                // The DETAIL_CHANGED payload lets rows redraw their detail part instead of
                // rebinding fully.
                mAdapter.notifyItemRangeChanged(0,
                        mAdapter.getItemCount(),
                        DetailPayloads.DETAIL_CHANGED);
                return true;
            default:
                if (APIs.getImpl() == null)
                    return false;

                // Menu item ids in the default branch are compared with user ids; picking a user
                // leaves this per-group list by popping the back stack.
                for (UserInfoCompat user : APIs.getUsers()) {
                    if (user.id == item.getItemId()) {
                        getFragmentManager().popBackStack();
                        return false;
                    }
                }
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The menu is shared with other screens, so items that do not apply to this list are
        // hidden before super gets a chance to adjust the menu.
        menu.findItem(R.id.action_refresh).setVisible(false);
        menu.findItem(R.id.action_always_shown_op).setVisible(false);
        menu.findItem(R.id.action_show_detail).setVisible(true);

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Groups can be null here, and mInfo would then have no source, so the fragment leaves and
        // returns before any field is set up.
        if (getDataFragment().getGroups() == null) {
            getFragmentManager().popBackStack();
            return;
        }
        // ARG_INDEX must be present in the arguments and must be a valid position in the group
        // list.
        mInfo = getDataFragment().getGroups().get(getArguments().getInt(ARG_INDEX));


        mRecyclerView = (RecyclerView) view.findViewById(android.R.id.list);
        RecyclerViews.setup(mRecyclerView);


        mAdapter = new AppPermissionAdapter(mInfo);

        mAdapter.getSelection().setListener(new SelectionCallback() {
            // This is false once allow or ignore was applied. Then onDestroyActionMode skips
            // RESET, which would overwrite the PROCESSING rows, and sets it back to true.
            boolean restoreOnDestroy = true;

            @Override
            public void onSelectionChanged() {
                if (mActionMode == null) {
                    // The action mode is started only once; later selection changes just update
                    // the title with the selected count.
                    mActionMode = getActivity().startActionMode(new ActionMode.Callback() {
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
                                case android.R.id.home:
                                    mode.finish();
                                    return true;
                                case R.id.action_allow:
                                case R.id.action_ignore:
                                    set(mAdapter.getSelection().getSelected(),
                                            (item.getItemId() == R.id.action_allow) ?
                                                    AppOpsManagerStatic.MODE_ALLOWED :
                                                    AppOpsManagerStatic.MODE_IGNORED);
                                    restoreOnDestroy = false;
                                    mode.finish();
                                    return true;
                                case R.id.action_select_all:
                                    // Clears the selection first and then adds every entry, so no
                                    // entry ends up in the collection twice.
                                    mAdapter.getSelection().setAllSelected(false);
                                    mAdapter.getSelection().getSelected().addAll(mAdapter.getEntries());
                                    mAdapter.notifyItemRangeChanged(0,
                                            mAdapter.getItemCount(),
                                            AdapterPayloads.SELECTION);
                                    mActionMode.setTitle(String.valueOf(mAdapter.getSelection().getSelected().size()));
                                    return true;
                                case R.id.action_select_inverse:
                                    // Unselected entries are collected before the selection is
                                    // cleared, because isSelected reads the current selection;
                                    // with A selected among A, B and C the new selection is B and
                                    // C and the title becomes 2.
                                    List<PermissionGroup.PermissionGroupInfo.Entry> list = new ArrayList<>();
                                    for (PermissionGroup.PermissionGroupInfo.Entry entry : mAdapter.getEntries()) {
                                        if (!mAdapter.getSelection().isSelected(entry)) {
                                            list.add(entry);
                                        }
                                    }
                                    mAdapter.getSelection().setAllSelected(false);
                                    mAdapter.getSelection().getSelected().addAll(list);
                                    mAdapter.notifyItemRangeChanged(0,
                                            mAdapter.getItemCount(),
                                            AdapterPayloads.SELECTION);
                                    mActionMode.setTitle(String.valueOf(mAdapter.getSelection().getSelected().size()));
                                    return true;
                            }
                            return false;
                        }

                        @Override
                        public void onDestroyActionMode(ActionMode mode) {
                            mActionMode = null;
                            // The selection is always cleared; only the RESET notification depends
                            // on restoreOnDestroy, and the flag is set back to true for the next
                            // action mode.
                            mAdapter.getSelection().setAllSelected(false);
                            if (restoreOnDestroy) {
                                mAdapter.notifyItemRangeChanged(0,
                                        mAdapter.getItemCount(),
                                        AdapterPayloads.RESET);
                            }
                            restoreOnDestroy = true;
                        }
                    });
                }
                mActionMode.setTitle(String.valueOf(mAdapter.getSelection().getSelected().size()));
            }

            @Override
            public void onSelectionCleared() {
                if (mActionMode != null)
                    mActionMode.finish();
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));

        // The saved show_system_app setting, false when it is unset, sets the initial state of the
        // system-app option.
        mAdapter.getOptions().setChecked(R.id.action_show_system,
                Settings.getBoolean("show_system_app", false),
                false);


        mAdapter.setEntries(mInfo.getEntries());

        if (getActivity().getActionBar() != null) {
            getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
            // The action bar title is the group's label, and the up arrow is enabled for going
            // back.
            getActivity().getActionBar().setTitle(mInfo.getLabel());
        }
    }


}
