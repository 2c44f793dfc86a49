/*
 * Keeps a LauncherApps callback alive in a service so that app installs and removals reach the
 * app. This covers other user profiles and, from API 26, the own user as well. updateService uses
 * settings, API level and battery optimization to decide whether to start or stop the service.
 * onCreate registers the callback and onDestroy unregisters it. Installs start WorkService with
 * the event's user, and removals cancel that app's notification.
 */
package rikka.appops.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Process;
import android.os.UserHandle;
import android.os.UserManager;
import android.util.Log;

import rikka.appops.AppInitializer;
import rikka.appops.AppOpsApplication;
import rikka.appops.AppSettings;
import rikka.appops.utils.UserHandleUtils;
import rikka.appops.support.NotificationHelper;
import rikka.appops.support.SettingsPrefs;

public class LauncherAppsCallbackService extends Service {

	/**
	 * Bound clients get a bare Binder with no methods of its own.
	 */
	private android.os.Binder binder = new android.os.Binder();
	private LauncherApps.Callback callback;

	/**
	 * Registers a new callback on every call and returns it; the caller must keep it to unregister
	 * it later, as onDestroy does.
	 */
	public static LauncherApps.Callback registerCallback(Context context) {
		LauncherApps launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
		final UserHandle myUserHandle = Process.myUserHandle();

		LauncherApps.Callback callback = new LauncherApps.Callback() {
			@Override
			public void onPackageRemoved(String packageName, UserHandle user) {
				if (isSameUserLegacy(myUserHandle, user)) {
					return;
				}

				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				// Cancels the notification keyed by the package and the event's user, not the
				// service's own user.
				notificationManager.cancel(NotificationHelper.getUniqueId(packageName, user));
				Log.d("LauncherAppsCallback", "onPackageRemoved " + packageName + " user: " + UserHandleUtils.getIdentifier(user));
			}

			@Override
			public void onPackageAdded(String packageName, UserHandle user) {
				if (isSameUserLegacy(myUserHandle, user)) {
					return;
				}

				// Passes the event's user, which may differ from the service's own user.
				context.startService(WorkService.appInstalledIntent(context, packageName, user));
				Log.d("LauncherAppsCallback", "onPackageAdded " + packageName + " user: " + UserHandleUtils.getIdentifier(user));
			}

			@Override
			public void onPackageChanged(String packageName, UserHandle user) {
				// Changed and availability events are only filtered; they trigger no work.
				if (isSameUserLegacy(myUserHandle, user)) {
					return;
				}
			}

			@Override
			public void onPackagesAvailable(String[] packageNames, UserHandle user, boolean replacing) {
				if (isSameUserLegacy(myUserHandle, user)) {
					return;
				}
			}

			@Override
			public void onPackagesUnavailable(String[] packageNames, UserHandle user, boolean replacing) {
				if (isSameUserLegacy(myUserHandle, user)) {
					return;
				}
			}
		};
		launcherApps.registerCallback(callback);
		return callback;
	}

	public static boolean isCallbackNeeded(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// From API 26 the callback is always used, because own-user events also arrive through
			// it.
			return true;
		}

		UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
		// Below API 26 the callback is needed only with implementation 3 and more than one user
		// profile.
		return AppSettings.getImplementation() == 3
				&& userManager.getUserProfiles().size() > 1;
	}

	// Below API 26 events of the own user are delivered by AppInstalledReceiver
	private static boolean isSameUserLegacy(UserHandle myUserHandle, UserHandle user) {
		// True only for the own user below API 26; from API 26 it is always false, so every event
		// is handled.
		return myUserHandle.equals(user) && Build.VERSION.SDK_INT < Build.VERSION_CODES.O;
	}

	private static boolean shouldRunService(Context context) {
		boolean applyTemplate = SettingsPrefs.getBoolean("new_app_apply_template", false);
		boolean restoreBackup = SettingsPrefs.getBoolean("new_app_restore_backup", false);
		boolean showHelpForNewApp = SettingsPrefs.getBoolean("notify_new_app", false);

		// The service runs only if the callback is needed and at least one of the three new-app
		// settings is on; all three default to off.
		return isCallbackNeeded(context)
				&& (applyTemplate || showHelpForNewApp || restoreBackup);
	}

	/**
	 * Returns true whenever the service is meant to run, even if startService failed.
	 */
	public static boolean updateService(Context context) {
		if (!shouldRunService(context)) {
			Log.d("LauncherAppsCallback", "stop service");
			context.stopService(new Intent(context, LauncherAppsCallbackService.class));
			return false;
		} else {
			Log.d("LauncherAppsCallback", "start service");

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				PowerManager powerManager = context.getSystemService(PowerManager.class);
				// On API 26 and above, while battery optimization applies to the app, this returns
				// false without starting or stopping anything.
				if (powerManager != null && !powerManager.isIgnoringBatteryOptimizations("rikka.appops.pro")) {
					Log.d("LauncherAppsCallback", "Do not start service because BatteryOptimizations is on.");
					return false;
				}
			}

			try {
				context.startService(new Intent(context, LauncherAppsCallbackService.class));
			} catch (IllegalStateException e) {
				Log.d("LauncherAppsCallback", e.getMessage());
			}
		}
		return true;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Initialization runs only when isBillingAvailable reports false, and any Throwable is
		// swallowed so the callback still gets registered.
		if (!AppOpsApplication.isBillingAvailable(this)) {
			try {
				AppInitializer.init(this);
			} catch (Throwable t) {
				// ignore
			}
		}

		callback = registerCallback(this);
	}

	@Override
	public void onDestroy() {
		((LauncherApps) getSystemService(Context.LAUNCHER_APPS_SERVICE)).unregisterCallback(callback);
		super.onDestroy();
	}
}
