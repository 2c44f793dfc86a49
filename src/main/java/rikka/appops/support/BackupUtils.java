/*
 * Handles backup files of app-op settings and the progress notification shown while a backup or
 * restore runs. A backup is stored as Base64-encoded JSON: writeBackup serializes a Backup and
 * encodes it, and readBackup decodes it and then attaches the current device's per-user
 * installed-package lists. filterOps uses those lists to keep only entries that can be restored
 * here. initNotification must run before buildProgressNotification, because both use the shared
 * builder.
 */
package rikka.appops.support;

import android.app.Notification;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;

import rikka.appops.JsonSerializer;
import rikka.appops.model.Backup;
import rikka.appops.pro.R;
import rikka.appops.support.AppOpsManagerCompat.PackageOps;

public class BackupUtils {

    /**
     * Set by initNotification and reused by buildProgressNotification, so each progress update
     * keeps the same title, icon and flags. It stays null until initNotification runs.
     */
    public static Notification.Builder notificationBuilder;

    /**
     * Records which packages exist for each user on this device. It returns one pair per user from
     * IntroState, holding the user id and that user's package names. readBackup attaches this list
     * to every backup it loads, so filterOps can match against this device.
     */
    public static List<rikka.appops.Pair<Integer, ArrayList<String>>> getInstalledPackages(Context context) {
        List<rikka.appops.Pair<Integer, ArrayList<String>>> packageAndUsers = new ArrayList<>();

        // IntroState is initialized here before its users are read. getPackageEntries skips this
        // step and relies on an earlier init.
        IntroState.init(context);
        for (UserInfo user : IntroState.getUsers()) {
            rikka.appops.Pair<Integer, ArrayList<String>> pair = new rikka.appops.Pair<>(user.id, new ArrayList<>());

            List<android.content.pm.PackageInfo> packages = IntroState.getPackages(0, user.id, true);
            for (android.content.pm.PackageInfo packageInfo : packages) {
                pair.second.add(packageInfo.packageName);
            }

            packageAndUsers.add(pair);
        }

        return packageAndUsers;
    }

    /**
     * Needs initNotification first, otherwise notificationBuilder is null. For current 3 and total
     * 10, the text reads "3 / 10" and the bar is determinate at 3 of 10.
     */
    public static Notification buildProgressNotification(int current, int total) {
        return notificationBuilder
                .setContentText(current + " / " + total)
                .setProgress(total, current, false)
                .build();
    }

    /**
     * The framework's own packages, which the lists show only with "Show framework ops".
     */
    public static boolean isFrameworkPackage(String packageName) {
        return "android".equals(packageName) || "media".equals(packageName)
                || "audioserver".equals(packageName)
                || "cameraserver".equals(packageName);
    }

    /**
     * Builds one AppEntry per package per user, so a package installed for two users yields two
     * entries. The framework packages are left out.
     */
    public static List<AppEntry> getPackageEntries(Context context) {
        List<AppEntry> packageEntries = new ArrayList<>();

        for (UserInfo user : IntroState.getUsers()) {
            List<PackageInfo> packages = IntroState.getPackages(0, user.id, true);
            for (PackageInfo packageInfo : packages) {
                String packageName = packageInfo.packageName;

                if (isFrameworkPackage(packageName)) {
                    continue;
                }

                AppEntry entry = AppEntry.create(user.id, null, packageInfo, context.getPackageManager());
                packageEntries.add(entry);
            }
        }

        return packageEntries;
    }

    /**
     * Pairs each backed-up package's ops with the ids of the users who have that package installed
     * now, using the list readBackup set. For example, a package present for users 0 and 10 gets
     * [0, 10]. A package installed for no user is dropped, so only restorable entries remain.
     */
    public static List<rikka.appops.Pair<PackageOps, ArrayList<Integer>>> filterOps(Backup backup) {
        List<rikka.appops.Pair<PackageOps, ArrayList<Integer>>> packageEntries = new ArrayList<>();

        List<PackageOps> ops = backup.getOps();
        for (PackageOps packageOps : ops) {
            rikka.appops.Pair<PackageOps, ArrayList<Integer>> pair = new rikka.appops.Pair<>(packageOps, new ArrayList<>());

            for (rikka.appops.Pair<Integer, ArrayList<String>> user : backup.getInstalledPackages()) {
                if (user.second.contains(packageOps.getPackageName())) {
                    pair.second.add(user.first);
                }
            }

            if (!pair.second.isEmpty())
                packageEntries.add(pair);
        }

        return packageEntries;
    }

    /**
     * Returns null on any failure: a uri that cannot be opened, bad Base64, bad JSON, or anything
     * thrown while reading.
     */
    public static Backup readBackup(Context context, Uri uri) {
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }

            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            StringBuilder builder = new StringBuilder();
            String str;
            try {
                // Lines are joined without separators. The Base64 decoder does not need the line
                // breaks that DEFAULT encoding inserts, so dropping them does not change the
                // decoded bytes.
                while ((str = reader.readLine()) != null) {
                    builder.append(str);
                }
            } finally {
                in.close();
                reader.close();
            }

            String json = new String(Base64.decode(builder.toString(), Base64.DEFAULT), "UTF-8");

            Backup backup = new Gson().fromJson(json, Backup.class);
            // Replaces the installed-package list stored in the file with this device's current
            // one, so filterOps works against what is installed now.
            backup.setInstalledPackages(BackupUtils.getInstalledPackages(context));

            return backup;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Does the reverse of readBackup: pretty-printed JSON, Base64 with DEFAULT flags, written
     * whole to the uri. A null stream becomes a FileNotFoundException, and the stream is closed
     * even if the write fails.
     */
    public static void writeBackup(ContentResolver contentResolver, Uri uri, Backup backup) throws IOException {
        String json = new JsonSerializer()
                .pretty()
                .toJson(backup);

        byte[] out = Base64.encode(json.getBytes(), Base64.DEFAULT);
        OutputStream os = contentResolver.openOutputStream(uri);
        if (os == null) {
            throw new FileNotFoundException("open stream failed");
        }
        try {
            os.write(out);
        } finally {
            os.close();
        }
    }


    /**
     * Must run before buildProgressNotification. The title depends on isBackup, and the
     * notification is ongoing so the user cannot swipe it away while work runs.
     */
    public static void initNotification(Context context, boolean isBackup) {
        notificationBuilder = new Notification.Builder(context)
                .setContentTitle(isBackup ? "Creating backup file" : "Restoring backup")
                .setSmallIcon(R.drawable.ic_notification)
                .setShowWhen(true)
                .setWhen(System.currentTimeMillis())
                .setColor(ContextCompat.getColor(context, R.color.colorAccent))
                .setOngoing(true)
                .setAutoCancel(true);

        // From Android O the channel carries the importance, so the channel id is set. Older
        // versions take the minimum priority directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder.setChannelId("background_action_channel");
        } else {
            notificationBuilder.setPriority(Notification.PRIORITY_MIN);
        }
    }
}
