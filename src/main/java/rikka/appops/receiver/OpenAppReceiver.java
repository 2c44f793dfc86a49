/*
 * Builds and handles a broadcast that opens an app and dismisses its notification. The app is
 * launched in the given user profile or, when no profile is given, through the package manager.
 */
package rikka.appops.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.os.UserHandle;

import rikka.appops.support.NotificationHelper;
import rikka.appops.utils.LauncherAppsUtils;

public class OpenAppReceiver extends BroadcastReceiver {

	public static Intent buildOpenAppIntent(String packageName, UserHandle userHandle) {
		// setPackage limits delivery to receivers in that package, and the user handle travels as
		// a Parcelable extra.
		return new Intent("rikka.appops.intent.action.OPEN_APP")
				.setPackage("rikka.appops.pro")
				.putExtra("rikka.appops.intent.extra.PACKAGE_NAME", packageName)
				.putExtra("rikka.appops.intent.extra.USER_HANDLE", userHandle);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Without a package name there is nothing to open or cancel.
		if (!intent.hasExtra("rikka.appops.intent.extra.PACKAGE_NAME")) {
			return;
		}

		String packageName = intent.getStringExtra("rikka.appops.intent.extra.PACKAGE_NAME");
		UserHandle userHandle = intent.getParcelableExtra("rikka.appops.intent.extra.USER_HANDLE");

		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NotificationHelper.getUniqueId(packageName, userHandle));

		// When a handle is present, LauncherAppsUtils starts the main activity in that profile;
		// without one, the current user's launch intent is used.
		if (userHandle != null) {
			LauncherAppsUtils.startMainActivity((LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE), packageName, userHandle);
		} else {
			// This is null for packages that have no launcher activity, in which case nothing
			// starts.
			Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
			if (launchIntent != null) {
				// NEW_TASK is required to start an activity from a receiver's non-activity
				// context; the clear flags start the app on a fresh task.
				launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				context.startActivity(launchIntent);
			}
		}
	}
}
