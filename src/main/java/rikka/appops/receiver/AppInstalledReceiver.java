/*
 * Reacts to app install and removal broadcasts for the running user. Installs are handed to
 * WorkService, and removals clear that app's notification.
 */
package rikka.appops.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.os.UserHandle;

import rikka.appops.service.WorkService;
import rikka.appops.support.NotificationHelper;

public class AppInstalledReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Replacement broadcasts, such as app updates, are ignored, so only fresh installs and
		// full removals act.
		if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
			return;
		}

		// The data is a package URI; for example, package:com.example yields com.example.
		String packageName = intent.getDataString()
				.substring("package:".length());

		switch (intent.getAction()) {
			case "rikka.appops.intent.action.PACKAGE_ADDED":
			case Intent.ACTION_PACKAGE_ADDED:
				UserHandle handle = Process.myUserHandle();
				context.startService(WorkService.appInstalledIntent(context, packageName, handle));
				break;
			case "rikka.appops.intent.action.PACKAGE_REMOVED":
			case Intent.ACTION_PACKAGE_REMOVED:
				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

				UserHandle userHandle = Process.myUserHandle();
				// The id is derived from the package and the current user, so each app for each
				// user maps to one notification id.
				int id = NotificationHelper.getUniqueId(packageName, userHandle);

				notificationManager.cancel(id);
				break;
		}
	}
}
