/*
 * Checks that the privilege route chosen in settings works before the subclass is told it may load
 * its list through onPrivilegeReady. The route can be a root shell, a system plugin or a Shizuku
 * server. checkPrivilegeMode runs the check as a Completable on an I/O thread. Each expected
 * failure is thrown as an AppOpsException whose message text the main-thread subscriber turns into
 * a status message or a dialog. The status helpers share the views found in onViewCreated and post
 * their changes to rootView, so the background check can call them.
 */
package rikka.appops;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import rikka.appops.pro.R;
import rikka.appops.support.AppOpsManagerCompat;
import rikka.appops.support.Constants;
import rikka.appops.support.DefaultOpNames;
import rikka.appops.support.IntroState;
import rikka.appops.support.ShizukuCompat;
import rikka.appops.utils.SystemPlugin;
import rikka.appops.support.UserInfo;
import rikka.appops.widget.HtmlTextView;
import rikka.shell.RootShell;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Subclasses must supply a layout with progress_container, android.R.id.list and the progress,
 * icon, text1 and button1 views, because onViewCreated looks them up without null checks.
 */
public abstract class AuthFragment extends BaseFragment {

    /**
     * Set in onAttach so that registering the receiver in onViewCreated and removing it in
     * onDestroyView go through the same LocalBroadcastManager.
     */
    private Context appContext;

    private BroadcastReceiver pluginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The progress bar is GONE only in the error state set by updateStateViews(true,
            // true), so a plugin connection that arrives while a check is still spinning does not
            // start a second one.
            boolean showingPlainText = messageView != null
                    && messageView.getVisibility() == View.VISIBLE
                    && progressBar != null
                    && progressBar.getVisibility() == View.GONE;
            if (showingPlainText) {
                checkPrivilegeMode();
            }
        }
    };

    public ImageView iconView;
    public View actionButton;
    public View progressBar;
    public HtmlTextView messageView;

    public ViewGroup rootView;
    public ViewGroup progressContainer;
    public RecyclerView listView;

    /**
     * Value from AppSettings.getImplementation(): 0 or 1 is root, 2 is the system plugin and 3 is
     * the Shizuku server; any other value completes the check without testing anything.
     */
    private int authMode;

    /**
     * Runs on the main thread after a successful check, and only while the activity is not
     * finishing; every rerun of the check can call it again.
     */
    public abstract void onPrivilegeReady();

    private void showSystemPluginDialog(int id) {
        showSystemPluginDialogMessage(HtmlUtils.fromHtml(getString(id)));
    }

    private void showSystemPluginDialogMessage(CharSequence message) {
        // The dialog needs a live activity, so nothing is shown once it is gone or finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // Switches the panel behind the dialog to its error state, so the retry button stays there
        // after the dialog is dismissed.
        showGenericError();

        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton(R.string.plugin_install, (dialog, which) -> getActivity().startActivity(new Intent(getActivity(), SystemPluginActivity.class)))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void showDownloadErrorDialog(int message) {
        showDownloadDialog(HtmlUtils.fromHtml(getString(message)));
    }

    private void showDownloadDialog(CharSequence message) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        showGenericError();

        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton(R.string.download,
                        (dialog, which) -> {
                            // Picks the https store page when InstallerCheck accepts the
                            // installer, otherwise the market: scheme link, both for the Shizuku
                            // package.
                            boolean googlePlay = InstallerCheck.isInstallerValid(getActivity().getPackageManager());

                            Uri uri = Uri.parse(googlePlay
                                    ? "https://play.google.com/store/apps/details?id=moe.shizuku.privileged.api"
                                    : "market://details?id=moe.shizuku.privileged.api");
                            ActivityLauncher.launch(getActivity(), new Intent(Intent.ACTION_VIEW, uri));
                        })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * With false, the list is shown and the status panel hidden; with true, the spinner state is
     * shown.
     */
    private void showContent(boolean loading) {
        updateStateViews(loading, false);
    }

    /**
     * There are three states. With hasTasks false, the list is shown and the status panel hidden.
     * With hasTasks true and isError false, only the spinner shows. With both true, the icon and
     * retry button replace the spinner. messageView's text is never touched here; callers set it
     * separately.
     */
    private void updateStateViews(boolean hasTasks, boolean isError) {
        if (hasTasks) {
            listView.setVisibility(View.GONE);

            progressContainer.setVisibility(View.VISIBLE);

            if (isError) {
                progressBar.setVisibility(View.GONE);

                iconView.setVisibility(View.VISIBLE);
                actionButton.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.VISIBLE);

                iconView.setVisibility(View.GONE);
                actionButton.setVisibility(View.GONE);
            }
        } else {
            listView.setVisibility(View.VISIBLE);
            progressContainer.setVisibility(View.GONE);
        }
    }

    private void showErrorDialog(int message) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        showGenericError();

        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.something_wrong)
                .setMessage(HtmlUtils.fromHtml(getString(message)))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Null until onAttach has run.
     */
    public Context getAppContext() {
        return appContext;
    }

    public void showLoading() {
        // Posting to rootView lets background code call this, but rootView must already be set by
        // onViewCreated.
        rootView.post(() -> updateStateViews(true, false));
    }

    public void showGenericError() {
        // Goes through setHtmlText, so the error layout with the retry button is shown as well.
        setHtmlText(getString(R.string.something_wrong));
    }

    public void hideLoading() {
        rootView.post(() -> showContent(false));
    }

    public final void checkPrivilegeMode() {
        showLoading();

        // disposables is cleared before the new subscription is added, so only the latest check
        // stays held by the fragment.
        disposables.clear();
        // An exception thrown inside this lambda reaches the error callback below through RxJava,
        // instead of escaping the I/O thread.
        disposables.add(Completable.create(emitter -> {
            Context context = getContext();

            // Only the text changes here; the spinner set by showLoading stays visible under it.
            showPlainText(R.string.checking_availability);

            switch (authMode) {
                case 0:
                case 1:
                    // root
                    if (RootShell.isAvailable()) {
                        // If the app ops service probe fails, the permission is granted through
                        // the shell for the current user. For user 0 the command is "pm grant
                        // --user 0 rikka.appops.pro android.permission.GET_APP_OPS_STATS".
                        // AppOpsManagerCompat is then initialized again.
                        if (!AppOpsManagerCompat.probeOpsService()) {
                            if (RootShell.isAvailable()) {
                                RootShell.run("pm grant --user " + Constants.getCurrentUserId() + " rikka.appops.pro android.permission.GET_APP_OPS_STATS");
                            }
                            AppOpsManagerCompat.initialize(context);
                        }

                        // Native libraries outside the data directory mean the app is installed to external storage
                        try {
                            if (!context.getApplicationInfo().nativeLibraryDir
                                    .startsWith(Environment.getDataDirectory().toString())) {
                                throw new AppOpsException("install to external");
                            }
                        } catch (AppOpsException e) {
                            // Rethrown before the catch-all so the external-storage failure
                            // reaches the subscriber instead of being dropped with the other
                            // exceptions.
                            throw e;
                        } catch (Exception e) {
                            // other failures are ignored
                        }
                    } else {
                        throw new AppOpsException("not rooted");
                    }
                    break;

                case 2:
                    // system plugin
                    if (SystemPlugin.installed(context)) {
                        // The connection arrives on the main thread; the check waits up to a second
                        // for it, and a later PLUGIN_CONNECTED reruns the check.
                        SystemPlugin.bind(context);
                        for (int i = 0; i < 10 && !SystemPlugin.available(); i++) {
                            Thread.sleep(100);
                        }
                        if (SystemPlugin.available()) {
                            try {
                                // This trial read of this app's own ops decides the outcome.
                                // SecurityException or IllegalStateException is reported as a
                                // permission problem for the plugin; RemoteException is reported
                                // as the plugin being unavailable.
                                SystemPlugin.service.getOpsForPackage(Process.myUid(), "rikka.appops.pro", null);
                            } catch (SecurityException | IllegalStateException e) {
                                throw new AppOpsException("system plugin permission");
                            } catch (RemoteException e) {
                                throw new AppOpsException("system plugin not available");
                            }
                        } else {
                            throw new AppOpsException("system plugin not available");
                        }
                    } else {
                        throw new AppOpsException("system plugin not installed");
                    }
                    break;
                case 3:
                    // Shizuku server
                    ShizukuCompat.initialize(context);

                    // Anything but a v2 server fails here. A manager version of -1 means the
                    // manager app is absent; any other value is reported as too old.
                    if (!ShizukuCompat.isV2()) {
                        int versionCode = ShizukuManager.getManagerVersion(context);
                        if (versionCode == -1) {
                            throw new AppOpsException("server not installed");
                        } else {
                            throw new AppOpsException("shizuku manager app version too low");
                        }
                    }

                    ShizukuServer server = ShizukuManager.getServer();
                    // If the runtime permission is missing, it is requested first and the result
                    // arrives in onRequestPermissionsResult. Otherwise authorization starts at
                    // once and its result comes back in onActivityResult. Either way the check
                    // then fails as unauthorized, which shows the requesting message until that
                    // result triggers a rerun.
                    if (!server.isAuthorized()) {
                        if (!ShizukuManager.checkPermission(context)) {
                            ShizukuManager.requestPermission(this);
                        } else {
                            ShizukuManager.requestAuthorization(this);
                        }

                        throw new AppOpsException("unauthorized");
                    }

                    // For a server without root, a trial read proves it can query ops. On Android
                    // M and later, a trial write of WAKE_LOCK to DEFAULT_MODE for this package
                    // also proves it can change them.
                    if (!server.isRoot()) {
                        try {
                            ShizukuAppOpsService.getOpsForPackage(Process.myUid(), "rikka.appops.pro", null);
                        } catch (SecurityException ignored) {
                            throw new AppOpsException("server adb no permission");
                        }

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            try {
                                ShizukuAppOpsService.setMode(AppOpsManagerCompat.opFromName("WAKE_LOCK"),
                                        Process.myUid(), "rikka.appops.pro", DefaultOpNames.DEFAULT_MODE);
                            } catch (SecurityException ignored) {
                                throw new AppOpsException("server adb no update permission");
                            }
                        }
                    }
                    break;
                default:
                    break;
            }

            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    // The check may finish after the user has left, so both callbacks drop their
                    // result once the activity is gone or finishing.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }

                    onPrivilegeReady();
                }, e -> {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }

                    // This error is matched by its exact message text. A RuntimeException with any
                    // other message falls through to the crash-report path below.
                    if (e instanceof RuntimeException && "Problem connect to shizuku server.".equals(e.getMessage())) {
                        showErrorDialog(R.string.privilege_mode_io_exception);
                        return;
                    }
                    // Any other exception is unexpected. It shows the generic error, is logged to
                    // crash reporting and opens the crash report dialog.
                    if (!(e instanceof AppOpsException)) {
                        showGenericError();

                        com.crashlytics.android.Crashlytics.logException(e);
                        CrashReportDialogFragment.show(getFragmentManager(), e);
                        return;
                    }

                    // The cases must match the strings thrown in the check character for
                    // character. A message with no case leaves the spinner and the "checking" text
                    // on screen.
                    switch (e.getMessage()) {
                        case "install to external":
                            showErrorDialog(R.string.install_to_external_not_supported);
                            break;
                        case "not rooted":
                            showHtmlText(R.string.suw_check_root_fail);
                            break;
                        case "system plugin not installed":
                            showSystemPluginDialog(R.string.system_plugin_not_installed);
                            break;
                        case "system plugin not available":
                            showHtmlText(R.string.system_plugin_unavailable_list);
                            break;
                        case "system plugin permission":
                            showSystemPluginDialog(R.string.system_plugin_permission);
                            break;
                        case "unauthorized":
                            // Plain text keeps the spinner, since the permission or authorization
                            // result is still pending.
                            showPlainText(R.string.privilege_mode_requesting);
                            break;
                        case "server not installed":
                            showDownloadErrorDialog(R.string.privilege_mode_not_installed);
                            break;
                        case "server adb no permission":
                            showHtmlText(R.string.privilege_mode_adb_shell_no_permission);
                            break;
                        case "server adb no update permission":
                            showErrorDialog(R.string.privilege_mode_adb_shell_no_update_permission);
                            break;
                        case "shizuku manager app version too low":
                            showDownloadErrorDialog(R.string.privilege_mode_manager_app_too_old);
                            break;
                        case "error requesting authorization":
                            showHtmlText(R.string.privilege_mode_error_requesting_authorization);
                            break;
                    }
                }));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Matches the registration in onViewCreated, so each view lifetime registers the receiver
        // once and removes it once.
        LocalBroadcastManager.getInstance(appContext).unregisterReceiver(pluginReceiver);
    }

    public void setHtmlText(String text) {
        // Every HTML message is shown in the error layout with the retry button, because the state
        // switch runs before the text is set.
        rootView.post(() -> {
            updateStateViews(true, true);
            messageView.setHtmlText(text);
        });
    }

    public void setPlainText(String text) {
        // Changes only the text and keeps whatever state the panel is in; the in-progress messages
        // rely on this.
        rootView.post(() -> messageView.setText(text));
    }

    public void showHtmlText(int resId) {
        setHtmlText(getString(resId));
    }

    public void showPlainText(int resId) {
        setPlainText(getString(resId));
    }

    @Override
    public void onResume() {
        super.onResume();

        // onCreate stores the same value, so a rerun happens only when the setting changed since
        // the last read, for example after returning from settings.
        if (authMode != AppSettings.getImplementation()) {
            authMode = AppSettings.getImplementation();
            checkPrivilegeMode();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 55608 is the authorization request
        if (requestCode != 55608) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        // Result codes other than these three are ignored.
        switch (resultCode) {
            case Activity.RESULT_OK:
                // A null intent carries no token, so the check is not rerun and an error is shown
                // instead.
                if (data == null) {
                    Log.wtf("Auth", "Auth activity dead?");
                    setHtmlText("Unknown error, Auth activity unusually finished?");
                    return;
                }

                // The check reruns after the new token is stored, so it sees the fresh
                // authorization.
                ShizukuManager.updateToken(data);

                Log.d("Auth", "token updated");
                checkPrivilegeMode();
                break;
            case Activity.RESULT_CANCELED:
                Log.d("Auth", "user denied");
                showHtmlText(R.string.privilege_mode_denied);
                break;
            case Activity.RESULT_FIRST_USER:
                Log.d("Auth", "unknown error");
                showHtmlText(R.string.privilege_mode_unknown_error);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 55609 is the permission request made before authorization
        if (requestCode == 55609) {
            // An empty grantResults array, as for an interrupted request, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ShizukuManager.requestAuthorization(this);
            } else {
                Log.d("Auth", "user denied");
                showHtmlText(R.string.privilege_mode_denied);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        appContext = context.getApplicationContext();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        authMode = AppSettings.getImplementation();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        progressContainer = view.findViewById(R.id.progress_container);
        progressBar = progressContainer.findViewById(android.R.id.progress);
        iconView = progressContainer.findViewById(android.R.id.icon);
        messageView = progressContainer.findViewById(android.R.id.text1);
        actionButton = progressContainer.findViewById(android.R.id.button1);
        // The retry button shown in the error state simply reruns the whole check.
        actionButton.setOnClickListener(clicked -> checkPrivilegeMode());

        rootView = (ViewGroup) view;
        listView = view.findViewById(android.R.id.list);
        RecyclerViewSetup.setup(listView);
        // With no layout transition, switching between the list and the status panel happens
        // without animation.
        rootView.setLayoutTransition(null);

        // Registered here and removed in onDestroyView; the receiver reruns the check when the
        // plugin connects.
        IntentFilter filter = new IntentFilter("rikka.appops.pro.action.PLUGIN_CONNECTED");
        LocalBroadcastManager.getInstance(appContext).registerReceiver(pluginReceiver, filter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_refresh) {
            checkPrivilegeMode();
            // The refresh item is consumed here.
            return true;
        } else {
            // With no current user there are no user items to match, so the event is left
            // unhandled.
            if (IntroState.getCurrentUser() == null) {
                return false;
            }
            for (UserInfo userInfo : IntroState.getUsers()) {
                // A selected user item reruns the check but returns false, so other handlers still
                // receive the selection.
                if (userInfo.id == item.getItemId()) {
                    checkPrivilegeMode();

                    return false;
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
