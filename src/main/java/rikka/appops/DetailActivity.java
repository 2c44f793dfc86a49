/*
 * Shows and edits the app-op modes of one package for one user. onCreate resolves an AppEntry,
 * either from the APP_INFO extra or by loading it from package-name and user extras, and finishes
 * with a toast if neither works. It then binds the list to OpsDetailModel and runs a contextual
 * action mode from selection changes. Refresh, reset and template application each blank the list,
 * do their work on an io thread, and hand the resulting PackageOps to updatePackageOps on the main
 * thread, which stores, rebinds and broadcasts them. While resumed, a local receiver refreshes on
 * matching template broadcasts, and an install check sets hasPermission, which gates the menu
 * actions.
 */
package rikka.appops;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.os.UserHandle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import rikka.appops.support.AppEntry;
import rikka.appops.support.AppOpsHelper;
import rikka.appops.support.AppOpsManagerCompat;
import rikka.appops.support.Constants;
import rikka.appops.support.DefaultOpNames;
import rikka.appops.support.ImageGetter;
import rikka.appops.support.IntroState;
import rikka.appops.support.NotificationHelper;
import rikka.appops.support.PackageOpsTemplate;
import rikka.appops.utils.AppOpsUtils;
import rikka.appops.utils.RxUtils;
import rikka.appops.widget.ScrollTitleHelper;

public class DetailActivity extends ThemedDayNightActivity {

    /**
     * Gives the ScrollTitleHelper attached to the list in onCreate its two action-bar titles: the
     * app's label with a user subtitle, or the application name with no subtitle.
     */
    private static class ActionBarTitleHelper extends ScrollTitleHelper {


        private final AppEntry appInfo;

        public ActionBarTitleHelper(Activity activity, AppEntry appInfo) {
            super(activity);

            this.appInfo = appInfo;
        }

        @Override
        public void updateTitle(ActionBar actionBar) {
            actionBar.setTitle(appInfo.getLabel());

            // The subtitle is set only for a real user id; otherwise it is cleared so a subtitle
            // from an earlier title does not stay behind.
            if (appInfo.getUserId() != Constants.getInvalidUserId()) {
                actionBar.setSubtitle(Constants.getUserInfo(appInfo.getUserId()).subtitle);
            } else {
                actionBar.setSubtitle(null);
            }
        }

        @Override
        public void setDefaultTitle(ActionBar actionBar) {
            actionBar.setTitle(rikka.appops.pro.R.string.app_name);
            actionBar.setSubtitle(null);
        }
    }

    private AppEntry appInfo;

    private OpsDetailModel opsAdapter;
    private RecyclerView recyclerView;

    private boolean hasPermission;

    private ActionMode actionMode;

    /**
     * Registered in onResume and unregistered in onPause, so it only reacts while visible;
     * broadcasts arriving before appInfo is set, or naming another package or user, are ignored.
     */
    private BroadcastReceiver templateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            UserHandle userHandle = intent.getParcelableExtra("rikka.appops.intent.extra.USER_HANDLE");
            String packageName = intent.getStringExtra("rikka.appops.intent.extra.PACKAGE_NAME");

            if (appInfo != null && userHandle.equals(appInfo.getUserHandle()) && packageName.equals(appInfo.getPackageName())) {
                refreshPackage();
            }
        }
    };

    /**
     * Common end point of refresh, reset, template and mode changes: caches the ops on appInfo so
     * they travel with it, redraws the adapter, and tells local listeners through
     * PACKAGE_OPS_UPDATED.
     */
    private void updatePackageOps(AppOpsManagerCompat.PackageOps packageOps) {

        appInfo.ops = packageOps;
        opsAdapter.setOps(this, packageOps);

        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("rikka.appops.pro.action.PACKAGE_OPS_UPDATED")
                .putExtra("rikka.appops.pro.extra.PACKAGE_OPS", packageOps));
    }

    private void resetPackage() {

        // Passing null empties the list while the reset runs, so stale modes are not shown or
        // tapped.
        opsAdapter.setOps(this, null);

        // Clearing first drops any earlier refresh, reset or template job still running, so only
        // this result reaches updatePackageOps.
        disposables.clear();
        disposables.add(
                Single.fromCallable(() -> {
                    // resetPackageMode returns the package's ops after the reset, and applyAppInfo
                    // attaches this app's details to them before they reach the UI.
                    AppOpsManagerCompat.PackageOps packageOps = AppOpsManagerCompat.resetPackageMode(appInfo.getUid(), appInfo.getPackageName(), appInfo.getUserId());
                    AppOpsHelper.applyAppInfo(packageOps, appInfo);
                    return packageOps;
                })
                        .subscribeOn(Schedulers.io())
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                this::updatePackageOps,
                                throwable -> {
                                    logErrorWithTag(throwable, "Reset package " + appInfo.getPackageName());
                                }
                        ));
    }

    private void applyTemplate() {
        // With an empty template nothing is applied; the dialog's OK opens the settings screen
        // with the TEMPLATE action so the user can build one.
        if (PackageOpsTemplate.getOpCount() == 0) {
            new AlertDialog.Builder(this)
                    .setMessage(rikka.appops.pro.R.string.template_apply_empty)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> startActivity(new Intent(DetailActivity.this, SettingsActivity.class).setAction("rikka.appops.settings.TEMPLATE")))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
            return;
        }

        // Same order as resetPackage: blank the list, then drop pending jobs, then start the new
        // one.
        opsAdapter.setOps(this, null);

        disposables.clear();
        disposables.add(
                Single.fromCallable(() -> {

                    IntroState.init(getApplicationContext());
                    IntroState.clear();
                    PackageOpsTemplate.TemplateResult result = PackageOpsTemplate.applyTemplateToTarget(appInfo, appInfo.getPackageName());
                    AppOpsHelper.applyAppInfo(result.getOps(), appInfo);

                    return result;
                })
                        .subscribeOn(Schedulers.io())
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result -> {

                            // A result arriving while the activity is finishing is dropped: no
                            // toast and no adapter update.
                            if (isFinishing()) {
                                return;
                            }

                            // The count is passed twice, once to pick the plural form and once as
                            // the format argument, e.g. 3 gives the "3 ..." plural text.
                            Toast.makeText(DetailActivity.this, getResources().getQuantityString(rikka.appops.pro.R.plurals.template_applied, result.getCount(), result.getCount()), Toast.LENGTH_SHORT).show();

                            updatePackageOps(result.getOps());

                        }, this::logError)
        );
    }

    /**
     * Reloads the ops for appInfo; also used by the template receiver, the refresh menu item and
     * onRefreshRequest.
     */
    private void refreshPackage() {

        opsAdapter.setOps(this, null);

        disposables.clear();

        disposables.add(
                Single.fromCallable(() -> {
                    IntroState.init(getApplicationContext());
                    // Requested permissions are fetched only once per AppEntry. If the package
                    // info is missing or lists none, an empty array is stored, so later refreshes
                    // skip this lookup instead of querying again.
                    if (appInfo.requestedPermissions == null) {
                        PackageInfo packageInfo = IntroState.getPackageInfo(appInfo.getPackageName(), PackageManager.GET_PERMISSIONS, appInfo.getUserId());
                        if (packageInfo != null) {
                            appInfo.requestedPermissions = packageInfo.requestedPermissions;
                        }

                        if (appInfo.requestedPermissions == null) {
                            appInfo.requestedPermissions = new String[0];
                        }
                    }
                    AppOpsManagerCompat.PackageOps packageOps = AppOpsManagerCompat.getPackageOps(appInfo.getUid(), appInfo.getPackageName());
                    AppOpsHelper.applyAppInfo(packageOps, appInfo);
                    return packageOps;
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::updatePackageOps,
                                throwable -> logErrorWithTag(throwable, "Refresh package " + appInfo.getPackageName()))
        );
    }

    /**
     * The extras match those onCreate reads when no APP_INFO is given, and CLEAR_NOTIFICATION
     * makes onCreate cancel the notification for this package and user. The flags open each detail
     * screen as its own document task.
     */
    public static Intent createIntent(Context context, String packageName, UserHandle userHandle) {
        return new Intent(context, DetailActivity.class)
                .putExtra("rikka.appops.intent.extra.USER_HANDLE", userHandle)
                .putExtra("rikka.appops.intent.extra.PACKAGE_NAME", packageName)
                .putExtra("rikka.appops.intent.extra.CLEAR_NOTIFICATION", true)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
                ;
    }

    /**
     * Only OpEntry items among the selection yield op codes; any other objects are skipped.
     */
    private void setOpModes(final List<Object> items, final int mode) {
        List<Integer> opCodes = new ArrayList<>();

        for (Object item : items) {
            if (item instanceof AppOpsManagerCompat.OpEntry) {
                opCodes.add(((AppOpsManagerCompat.OpEntry) item).getOp());
            }
        }

        // The boxed list is copied into an int array because that is what AppOpsUtils.setPackageOp
        // takes.
        int[] opCodeArray = new int[opCodes.size()];
        for (int i = 0; i < opCodeArray.length; i++) {
            opCodeArray[i] = opCodes.get(i);
        }

        // Added without clearing, so it does not cancel a running load, but a later refresh, reset
        // or template clear will dispose it.
        disposables.add(AppOpsUtils.setPackageOp(new AppOpsUtils.ObserverAdapter() {

            @Override
            public void onStart() {
                // The adapter's items hold op codes as strings marking ops whose mode is being
                // changed; the contains check keeps each code once, so selecting op 10 twice still
                // adds a single "10".
                for (int op : opCodeArray) {
                    if (!opsAdapter.getItems().contains("" + op)) {
                        opsAdapter.getItems().add("" + op);
                    }
                }
                // Every row is rebound with MODE_CHANGING so the marked rows can show their
                // pending state.
                opsAdapter.notifyItemRangeChanged(0, opsAdapter.getItemCount(), OpsPayloads.MODE_CHANGING);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                Toast.makeText(DetailActivity.this, StringUtils.getErrorMessage(e), Toast.LENGTH_LONG).show();
                // The pending markers go, so the rows show their modes again.
                opsAdapter.getItems().clear();
                opsAdapter.notifyDataChanged();
            }

            @Override
            public void onSuccess(AppOpsManagerCompat.PackageOps ops) {
                // Markers are cleared before updatePackageOps so the rebind shows the new modes,
                // not the pending state.
                opsAdapter.getItems().clear();
                updatePackageOps(ops);
            }
        }, appInfo, opCodeArray, mode));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(rikka.appops.pro.R.layout.activity_detail);

        // Callers inside the app may pass a full AppEntry, which skips the package lookup below.
        appInfo = getIntent().getParcelableExtra("rikka.appops.intent.extra.APP_INFO");

        if (appInfo != null && getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }

        if (appInfo == null) {
            // no app info passed, look the package up from the extras
            Intent intent = getIntent();
            try {
                String packageName;
                UserHandle userHandle;
                // The platform's EXTRA_PACKAGE_NAME and EXTRA_USER take priority; the app's own
                // extras, as set by createIntent, are the fallback.
                if (intent.getExtras() != null && intent.getExtras().containsKey(Intent.EXTRA_PACKAGE_NAME)) {
                    packageName = intent.getStringExtra(Intent.EXTRA_PACKAGE_NAME);
                    userHandle = intent.getParcelableExtra(Intent.EXTRA_USER);
                } else {
                    packageName = intent.getStringExtra("rikka.appops.intent.extra.PACKAGE_NAME");
                    userHandle = intent.getParcelableExtra("rikka.appops.intent.extra.USER_HANDLE");
                }

                if (packageName != null) {
                    try {
                        // Loads the entry synchronously; a failure is logged and appInfo stays
                        // null, which leads to the exit below.
                        appInfo = RxUtils.blockingCall(() -> AppEntry.load(userHandle, packageName, getPackageManager()));
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                    }
                }

                // The id comes from NotificationHelper.getUniqueId for the same package and user,
                // so the cancelled notification is the one that belongs to this screen.
                if (getIntent().getBooleanExtra("rikka.appops.intent.extra.CLEAR_NOTIFICATION", false)) {
                    ((NotificationManager) getSystemService(NOTIFICATION_SERVICE))
                            .cancel(NotificationHelper.getUniqueId(packageName, userHandle));
                }
            } catch (Exception ignored) {

            }
        }

        // Without an entry there is nothing to show: the extras seen and the current user are
        // logged and toasted, and the return stops the setup below from using a null appInfo.
        if (appInfo == null) {
            String message = "contains EXTRA_APP_INFO: " + (getIntent().getExtras() == null ? "false" : getIntent().getExtras().containsKey("rikka.appops.intent.extra.APP_INFO")) + "\n" +
                    "EXTRA_PACKAGE_NAME: " + getIntent().getStringExtra("rikka.appops.intent.extra.PACKAGE_NAME") + "\n" +
                    "EXTRA_USER_HANDLE: " + getIntent().getParcelableExtra("rikka.appops.intent.extra.USER_HANDLE") + "\n" +
                    "current user: " + Process.myUserHandle().toString();

            Crashlytics.log(message);

            Toast.makeText(this, message, Toast.LENGTH_LONG).show();

            finish();
            return;
        }

        // Starts true; onResume replaces it with the result of the install check.
        hasPermission = true;

        recyclerView = findViewById(android.R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        ActionBarTitleHelper.attach(recyclerView, new ActionBarTitleHelper(this, appInfo));

        RecyclerViewSetup.setup(recyclerView);

        opsAdapter = new OpsDetailModel(this, appInfo);
        recyclerView.setAdapter(opsAdapter);
        // Drives the contextual action mode from the adapter's selector: the first change opens
        // it, later changes update its title with the selected count.
        opsAdapter.getSelector().addListener(new DetailCallback() {

            // Set to false by allow/ignore, so closing the mode skips the SELECTION_CLEARED rebind
            // and leaves row updates to the mode change. Closing the mode sets it back to true.
            private boolean resetOnDestroy = true;

            @Override
            public void onSelectionCleared() {
                if (actionMode != null) {
                    actionMode.finish();
                }
            }

            @Override
            public void onSelectionChanged() {
                // The mode is created lazily and kept in actionMode until onDestroyActionMode sets
                // it back to null.
                if (actionMode == null) {
                    actionMode = startActionMode(new ActionMode.Callback() {
                        @Override
                        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                            mode.getMenuInflater().inflate(rikka.appops.pro.R.menu.detail_context, menu);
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
                                case rikka.appops.pro.R.id.action_ignore:
                                case rikka.appops.pro.R.id.action_allow:
                                    resetOnDestroy = false;
                                    // setOpModes reads the selected ops before mode.finish runs
                                    // onDestroyActionMode, which deselects everything; reversing
                                    // these calls would send an empty selection.
                                    setOpModes(opsAdapter.getSelector().getSelected(), item.getItemId() == rikka.appops.pro.R.id.action_allow ? DefaultOpNames.MODE_ALLOWED : DefaultOpNames.MODE_IGNORED);
                                    mode.finish();
                                    return true;
                                case rikka.appops.pro.R.id.action_select_all:
                                    List<AppOpsManagerCompat.OpEntry> opEntries = new ArrayList<>();
                                    for (Object o : opsAdapter.getList()) {
                                        if (o instanceof AppOpsManagerCompat.OpEntry) {
                                            opEntries.add((AppOpsManagerCompat.OpEntry) o);
                                        }
                                    }
                                    // Deselecting before adding keeps already selected entries
                                    // from appearing twice in the selection.
                                    opsAdapter.getSelector().setAllSelected(false);
                                    opsAdapter.getSelector().getSelected().addAll(opEntries);

                                    // Each row is rebound with SELECTION_CHANGED so its checked
                                    // state follows the new selection.
                                    for (Object entry : opsAdapter.getList()) {
                                        opsAdapter.notifyItemChanged(opsAdapter.getList().indexOf(entry), SelectionPayloads.SELECTION_CHANGED);
                                    }

                                    actionMode.setTitle(String.valueOf(opsAdapter.getSelector().getSelected().size()));
                                    return true;
                                case rikka.appops.pro.R.id.action_select_inverse:
                                    // Unselected entries are collected before the selection is
                                    // cleared; e.g. with A, B, C and only A selected, B and C end
                                    // up selected.
                                    opEntries = new ArrayList<>();
                                    for (Object o : opsAdapter.getList()) {
                                        if (o instanceof AppOpsManagerCompat.OpEntry && !opsAdapter.getSelector().isSelected(o)) {
                                            opEntries.add((AppOpsManagerCompat.OpEntry) o);
                                        }
                                    }
                                    opsAdapter.getSelector().getSelected().clear();
                                    opsAdapter.getSelector().getSelected().addAll(opEntries);

                                    for (Object entry : opsAdapter.getList()) {
                                        opsAdapter.notifyItemChanged(opsAdapter.getList().indexOf(entry), SelectionPayloads.SELECTION_CHANGED);
                                    }

                                    actionMode.setTitle(String.valueOf(opsAdapter.getSelector().getSelected().size()));
                                    return true;
                                case android.R.id.home:
                                    mode.finish();
                                    return true;
                            }

                            return false;
                        }

                        @Override
                        public void onDestroyActionMode(ActionMode mode) {
                            // Ending the mode always clears the selection; the full
                            // SELECTION_CLEARED rebind is skipped only right after allow or
                            // ignore, whose MODE_CHANGING rebind already covers the rows.
                            actionMode = null;
                            opsAdapter.getSelector().setAllSelected(false);

                            if (resetOnDestroy) {
                                opsAdapter.notifyItemRangeChanged(0, opsAdapter.getItemCount(), SelectionPayloads.SELECTION_CLEARED);
                            }
                            resetOnDestroy = true;
                        }
                    });
                }
                actionMode.setTitle("" + opsAdapter.getSelector().getSelected().size());
            }
        });

        // Ops already carried by the passed AppEntry are shown directly; otherwise they are loaded
        // in the background.
        if (appInfo.ops == null) {
            refreshPackage();
        } else {
            opsAdapter.setOps(this, appInfo.ops);
        }

        // The runtime-permission tip appears only when both the app's target SDK and the device
        // are Marshmallow or newer and the user has not turned it off.
        if (appInfo.getTargetSdkVersion() >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && AppSettings.shouldShowRuntimeTip()) {

            View view = LayoutInflater.from(this).inflate(rikka.appops.pro.R.layout.dialog_runtime_permission, null);
            TextView textView = view.findViewById(android.R.id.text1);
            textView.setMovementMethod(LinkMovement.getInstance());
            // The text is rendered in a posted runnable, so rendering and the ImageGetter run
            // later on the UI thread rather than inside onCreate.
            textView.post(() -> textView.setText(HtmlRenderer.render(getResources().openRawResource(R.raw.runtime_permission_short), new ImageGetter(textView), textView)));

            new AlertDialog.Builder(this)
                    .setTitle(rikka.appops.pro.R.string.dialog_runtime_permission_title)
                    .setView(view)
                    .setPositiveButton(android.R.string.ok, null)
                    .setNegativeButton(rikka.appops.pro.R.string.do_not_show_again, (dialog, which) -> AppSettings.setShouldShowRuntimeTip(false))
                    .setNeutralButton(rikka.appops.pro.R.string.settings_help, (dialog, which) -> MarkdownActivity.start(DetailActivity.this, R.raw.runtime_permission))
                    .setCancelable(false)
                    .show();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(rikka.appops.pro.R.menu.detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case rikka.appops.pro.R.id.action_apply_template:
                // Template, raw dump and reset do nothing while hasPermission is false; refresh is
                // always allowed.
                if (!hasPermission) {
                    return true;
                }
                applyTemplate();
                return true;
            case rikka.appops.pro.R.id.action_refresh:
                refreshPackage();
                return true;
            case rikka.appops.pro.R.id.action_raw:
                if (!hasPermission) {
                    return true;
                }
                disposables.add(
                        Single.fromCallable(() -> {
                            StringBuilder sb = new StringBuilder();
                            // Errors are caught inside the callable, so the dialog shows the
                            // message and stack trace instead of the error path running.
                            try {
                                AppOpsManagerCompat.PackageOps ops = AppOpsManagerCompat.getPackageOps(appInfo.getUid(), appInfo.getPackageName());
                                for (AppOpsManagerCompat.OpEntry entry : ops.getOps()) {
                                    sb.append(entry.toString()).append("\n\n");
                                }
                            } catch (Exception e) {
                                sb.append(e.getMessage()).append("\n");
                                if (e.getStackTrace() != null) {
                                    for (StackTraceElement element : e.getStackTrace()) {
                                        sb.append(element.toString()).append("\n");
                                    }
                                }
                            }
                            // Trimming removes the blank line left after the last entry.
                            return sb.toString().trim();
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(message -> {
                            if (isFinishing()) {
                                return;
                            }
                            new AlertDialog.Builder(DetailActivity.this).setMessage(message).show();
                        }, Crashlytics::logException)
                );
                return true;
            case rikka.appops.pro.R.id.action_reset:
                if (!hasPermission) {
                    return true;
                }
                new AlertDialog.Builder(this)
                        .setTitle(rikka.appops.pro.R.string.reset_title)
                        .setMessage(rikka.appops.pro.R.string.reset_message)
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> resetPackage())
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume so the receiver is not left registered while
        // paused.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(templateReceiver);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The template item is enabled or disabled by MenuHelper.isEnabled.
        menu.findItem(rikka.appops.pro.R.id.action_apply_template).setEnabled(MenuHelper.isEnabled());

        MenuItem rawItem = menu.findItem(rikka.appops.pro.R.id.action_raw);
        // The raw item is hidden every time the menu is prepared, so its menu branch is only
        // reached if the item becomes visible some other way.
        rawItem.setVisible(false);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rechecks whether the package is still installed for this user each time the screen
        // resumes.
        Single.fromCallable(() -> PackageHelper.isAppInstalled(this, appInfo.getPackageName(), appInfo.getUserId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onSuccess(Boolean installed) {
                        // The adapter rebuilds its items only when the result differs from the
                        // current value.
                        if (hasPermission != installed) {
                            hasPermission = installed;
                            opsAdapter.rebuildItems(DetailActivity.this);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Crashlytics.logException(e);
                    }
                });

        // The action names match what templateReceiver expects; any template applied elsewhere for
        // this package and user refreshes the list.
        LocalBroadcastManager.getInstance(this).registerReceiver(templateReceiver, new IntentFilter("rikka.appops.action.TEMPLATE_APPLIED"));
    }

    public boolean hasPermission() {
        return hasPermission;
    }

    /**
     * The reason is ignored; every request reloads the package.
     */
    public void onRefreshRequest(int reason) {
        refreshPackage();
    }

    public OpsDetailModel getOpsAdapter() {
        return opsAdapter;
    }
}
