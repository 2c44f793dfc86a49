/*
 * Builds, writes and reads the app's backup files, and the progress notification shown while a
 * backup or restore runs. A backup is serialized to JSON, Base64-encoded and written through a
 * content URI. Reading reverses this with Gson, then attaches the package names currently
 * installed for each user. getRestoreList pairs each saved PackageOps with the users that have its
 * package installed. createBuilder must run before getNotification, since both use the static
 * sBuilder.
 */
package rikka.appops.support;

import android.app.Notification;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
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
import rikka.appops.Pair;
import rikka.appops.ThemeUtils;
import rikka.appops.model.Backup;
import rikka.appops.pro.R;
import rikka.appops.support.AppOpsManagerCompat.PackageOps;

public class BackupHelper {

    /**
     * Shared by createBuilder and getNotification; it is null until createBuilder has run, so an
     * earlier getNotification call throws a NullPointerException.
     */
    public static Notification.Builder sBuilder;

    public static void createBuilder(Context context, boolean isBackup) {
        sBuilder = new Notification.Builder(context)
                .setContentTitle(isBackup ? "Creating backup file" : "Restoring backup")
                .setSmallIcon(R.drawable.ic_notification)
                .setShowWhen(true)
                .setWhen(System.currentTimeMillis())
                .setColor(ThemeUtils.getColor(context, R.color.colorAccent))
                .setOngoing(true)
                .setAutoCancel(true);

        // Android O and later route the notification through a channel; older versions take a
        // priority instead, here the minimum one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            sBuilder.setChannelId("background_action_channel");
        } else {
            sBuilder.setPriority(Notification.PRIORITY_MIN);
        }
    }

    public static List<AppInfo> getApps(Context context) {
        List<AppInfo> appsList = new ArrayList<>();

        List<UserInfoCompat> users = APIs.getUsers();
        for (UserInfoCompat userInfo : users) {
            // Apps are collected per user, so a package installed for two users yields two AppInfo
            // entries.
            List<PackageInfo> packages = APIs.getInstalledPackages(0, userInfo.id, true);
            for (PackageInfo packageInfo : packages) {
                String packageName = packageInfo.packageName;
                // Skips exactly these four package names; every other package of every user is
                // listed.
                if (!("android".equals(packageName)
                        || "media".equals(packageName)
                        || "audioserver".equals(packageName)
                        || "cameraserver".equals(packageName)))
                    appsList.add(AppInfo.create(userInfo.id, null, packageInfo, context.getPackageManager()));
            }
        }

        return appsList;
    }

    public static Backup getBackupFromUri(Context context, Uri uri) {
        try {
            InputStream backupFileStream = context.getContentResolver().openInputStream(uri);
            if (backupFileStream == null) {
                return null;
            }

            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(backupFileStream));
            String s;
            StringBuilder inputString = new StringBuilder();
            try {
                // readLine strips the line breaks that Base64.DEFAULT inserts, and the joined text
                // still decodes as the same Base64 data.
                while ((s = bufferedReader.readLine()) != null) {
                    inputString.append(s);
                }
            } finally {
                backupFileStream.close();
                bufferedReader.close();
            }

            String json = new String(Base64.decode(inputString.toString(), Base64.DEFAULT), "UTF-8");
            Backup backup = new Gson().fromJson(json, Backup.class);
            // The installed-package lists come from this device at load time, not from the file,
            // so getRestoreList matches against the current users.
            backup.setInstalledPackages(getInstalledPackages(context));

            return backup;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static List<Pair<Integer, ArrayList<String>>> getInstalledPackages(Context context) {
        List<Pair<Integer, ArrayList<String>>> installedPackages = new ArrayList<>();

        APIs.init(context);
        List<UserInfoCompat> usersList = APIs.getUsers();
        for (UserInfoCompat userInfoCompat : usersList) {
            // Pairs a user id with every package name installed for that user, including the four
            // system names that getApps skips.
            Pair<Integer, ArrayList<String>> pair = new Pair<>(userInfoCompat.id, new ArrayList<>());
            List<PackageInfo> packagesList = APIs.getInstalledPackages(0, userInfoCompat.id, true);
            for (PackageInfo packageInfo : packagesList) {
                pair.second.add(packageInfo.packageName);
            }
            installedPackages.add(pair);
        }

        return installedPackages;
    }

    public static Notification getNotification(int progress, int max) {
        // Reuses the shared builder, so each call replaces the previous text and progress; for
        // example, progress 3 with max 10 shows "3 / 10" and a bar at 30%.
        return sBuilder
                .setContentText(progress + " / " + max)
                .setProgress(max, progress, false)
                .build();
    }

    public static List<Pair<PackageOps, ArrayList<Integer>>> getRestoreList(Backup backup) {
        List<Pair<PackageOps, ArrayList<Integer>>> restoreList = new ArrayList<>();

        for (PackageOps packageOps : backup.getOps()) {
            Pair<PackageOps, ArrayList<Integer>> pair = new Pair<>(packageOps, new ArrayList<>());
            for (Pair<Integer, ArrayList<String>> userPackages : backup.getInstalledPackages()) {
                // For example, a PackageOps whose package is installed for users 0 and 10 gets [0,
                // 10], while one installed for no user is dropped by the empty check below.
                if (userPackages.second.contains(packageOps.getPackageName())) {
                    pair.second.add(userPackages.first);
                }
            }

            if (!pair.second.isEmpty()) {
                restoreList.add(pair);
            }
        }

        return restoreList;
    }

    public static void writeBackupToUri(ContentResolver contentResolver, Uri uri, Backup backup) throws IOException {
        String json = new JsonSerializer().create().toJson(backup);
        // getBytes uses the platform default charset, which is UTF-8 on Android, matching the
        // UTF-8 decoding in getBackupFromUri.
        byte[] encodedString = Base64.encode(json.getBytes(), Base64.DEFAULT);

        OutputStream outputStream = contentResolver.openOutputStream(uri);
        // openOutputStream can return null; this is raised as FileNotFoundException so callers
        // handle it like any other open failure.
        if (outputStream == null) {
            throw new FileNotFoundException("open stream failed");
        }
        try {
            outputStream.write(encodedString);
        } finally {
            outputStream.close();
        }
    }

}
