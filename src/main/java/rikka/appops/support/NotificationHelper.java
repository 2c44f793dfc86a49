/*
 * Builds per-app notifications and gives each app-and-user pair a stable notification id.
 * getUniqueId keeps ids in a static map for the life of the process. Each id starts from the hash
 * of the user-and-package key and moves up past any id already taken. buildNotification resolves
 * the app's label and icon, first through LauncherApps for the given user and then through
 * PackageManager, and falls back to the package name. applyVibration sets priority and vibration
 * on versions before O.
 */
package rikka.appops.support;

import android.app.Notification;
import android.content.Context;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.UserHandle;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import rikka.appops.BitmapUtils;
import rikka.appops.utils.UserHandleUtils;
import rikka.appops.pro.R;

public class NotificationHelper {

    /**
     * Maps "user id + package name" keys to the ids handed out. findFreeId keeps the values
     * distinct.
     */
    private static final Map<String, Integer> uniqueIds = new HashMap<>();

    /**
     * Probes upward one at a time: if startId is already assigned it tries startId + 1, and so on,
     * until it finds an unused value.
     */
    private static int findFreeId(int startId) {
        if (uniqueIds.containsValue(startId)) {
            return findFreeId(startId + 1);
        } else {
            return startId;
        }
    }

    public static int getUniqueId(String packageName, UserHandle userHandle) {
        // For user 0 and "com.example" the key is "0com.example". Its hashCode is the first
        // candidate id, moved up by one for each collision with another key's id. Later calls for
        // the same key return the same id.
        final String key = UserHandleUtils.getIdentifier(userHandle) + packageName;
        if (!uniqueIds.containsKey(key)) {
            uniqueIds.put(key, findFreeId(key.hashCode()));
            Log.d("UniqueId", "generate id " + uniqueIds.get(key) + " for " + key);
        }
        return uniqueIds.get(key);
    }

    public static Notification.Builder buildNotification(Context context, String packageName, UserHandle userHandle, int label, boolean sound) {
        LauncherApps launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        PackageManager pm = context.getPackageManager();
        Drawable drawable = null;
        String name = null;
        try {
            if (userHandle != null) {
                // Uses the first launcher activity for that user, which also supplies an icon
                // badged for that user. A package with no launcher activity throws here; the
                // exception is swallowed and name stays null for the fallback below.
                name = launcherApps.getActivityList(packageName, userHandle).get(0).getApplicationInfo().loadLabel(pm).toString();
                drawable = launcherApps.getActivityList(packageName, userHandle).get(0).getBadgedIcon(context.getResources().getDisplayMetrics().densityDpi);
            }
        } catch (Exception ignored) {
        }

        // The fallback looks up the package through this context's PackageManager with no user
        // handle, so the icon carries no user badge.
        if (name == null) {
            try {
                PackageInfo info = pm.getPackageInfo(packageName, 0);
                name = info.applicationInfo.loadLabel(pm).toString();
                drawable = info.applicationInfo.loadIcon(pm);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        Bitmap b = null;
        if (drawable != null) {
            // Bitmap drawables are used directly, and other drawable types are drawn into a new
            // bitmap.
            if (drawable instanceof BitmapDrawable) {
                b = ((BitmapDrawable) drawable).getBitmap();
            } else {
                b = BitmapUtils.toBitmap(drawable);
            }
        }

        if (name == null) {
            name = packageName;
        }

        // label is a string resource whose format argument receives the app name.
        Notification.Builder builder = new Notification.Builder(context)
                .setContentTitle(context.getString(label, name))
                .setLargeIcon(b)
                .setSmallIcon(R.drawable.ic_notification)
                .setShowWhen(true)
                .setWhen(System.currentTimeMillis())
                .setColor(ContextCompat.getColor(context, R.color.colorAccent))
                .setAutoCancel(true);

        applyVibration(builder, sound);
        return builder;
    }

    /**
     * On Android O and later this returns without changes, because vibration and priority belong
     * to the notification channel there. Before O, sound true gives high priority with an empty
     * vibration pattern, and false gives default priority with no pattern.
     */
    public static void applyVibration(Notification.Builder builder, boolean sound) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return;

        }
        if (sound) {
            builder.setVibrate(new long[0]).setPriority(Notification.PRIORITY_HIGH);
        } else {
            builder.setVibrate(null).setPriority(Notification.PRIORITY_DEFAULT);
        }
    }


}
