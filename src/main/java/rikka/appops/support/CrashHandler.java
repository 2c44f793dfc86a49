/*
 * Records uncaught crashes to a log file in the app's cache directory and then hands each crash on
 * to whatever default handler was installed before. `init` fills the static version, installer and
 * path fields from the package manager, and `register` installs the handler as the thread default.
 * The handler can be registered before `init`, but until `CRASH_LOG` is set it only forwards
 * crashes. `logExists` and `logFile` let later code check for and read the log left by the last
 * crash.
 */
package rikka.appops.support;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Both version strings stay "Unknown" until `init` overwrites them, and they appear in the log
     * header.
     */
    public static String VERSION_CODE = "Unknown";
    public static String VERSION_NAME = "Unknown";
    private static String ANDROID = Build.VERSION.RELEASE;
    private static String MODEL = Build.MODEL;
    private static String MANUFACTURER = Build.MANUFACTURER;

    /**
     * Stays null until `init` runs, or if the package manager reports no installer; it is then
     * printed as "null".
     */
    public static String INSTALLER_PACKAGE_NAME;

    public static String CRASH_DIR;
    /**
     * Set only by `init`; while it is null, `uncaughtException` writes nothing.
     */
    public static String CRASH_LOG;

    /**
     * The default handler captured at construction, so crash handling that existed before this one
     * still runs after the log is written.
     */
    private Thread.UncaughtExceptionHandler mPrevious;

    /**
     * Each construction wraps whatever default handler is current, so calling `register` twice
     * chains two instances.
     */
    private CrashHandler() {
        mPrevious = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * Any lookup failure is rethrown unchecked, so a failed `init` stops the caller instead of
     * leaving the paths half set.
     */
    public static void init(Context context) {
        try {
            PackageInfo pack = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            VERSION_NAME = pack.versionName;
            VERSION_CODE = Integer.toString(pack.versionCode);
            INSTALLER_PACKAGE_NAME = context.getPackageManager().getInstallerPackageName(context.getPackageName());

            CRASH_DIR = context.getCacheDir().getAbsolutePath() + "/";
            CRASH_LOG = CRASH_DIR + "last_crash.log";
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Call only after `init`: the `File` constructor rejects a null path.
     */
    public static boolean logExists() {
        return new File(CRASH_LOG).exists();
    }

    /**
     * Builds the path from the context rather than `CRASH_LOG`, so it works without `init`; a
     * missing or unreadable file yields "", and lines are rejoined with "\n" and the result
     * trimmed.
     */
    public static String logFile(Context context){
        StringBuilder sb = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new FileReader(new File(context.getCacheDir(), "last_crash.log")));
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
            br.close();
        } catch (IOException ignored) {
            return "";
        }
        return sb.toString().trim();
    }

    public static void register() {
        new CrashHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        // Before init there is no path, so the crash only goes on to the previous handler.
        if (CRASH_LOG == null) {
            if (mPrevious != null) {
                mPrevious.uncaughtException(thread, e);
            }
            return;
        }

        File log = new File(CRASH_LOG);

        // An old log is removed so the file holds only this crash; otherwise the parent directory
        // and file are created, and if that fails the method returns without calling `mPrevious`.
        if (log.exists()) {
            log.delete();
        } else {
            try {
                log.getParentFile().mkdirs();
                log.createNewFile();
            } catch (Exception ignored) {
                return;
            }
        }

        PrintWriter pw;
        try {
            // If the writer cannot be opened, the method also returns without forwarding the
            // crash.
            pw = new PrintWriter(log);
        } catch (Exception ignored) {
            return;
        }

        // Header lines come first, then a separator, then the stack trace, and the later reader
        // returns this text as is.
        pw.write("Android Version: " + ANDROID + "\n");
        pw.write("Device Model: " + MODEL + "\n");
        pw.write("Device Manufacturer: " + MANUFACTURER + "\n");
        pw.write("App Version: " + VERSION_NAME + " (" + VERSION_CODE + ")\n");
        pw.write("InstallerPackageName: " + INSTALLER_PACKAGE_NAME + "\n");
        pw.write("*********************\n");
        e.printStackTrace(pw);
        pw.close();

        // Forwarding happens only after the writer is closed, so the log is complete before the
        // previous handler runs.
        if (mPrevious != null) {
            mPrevious.uncaughtException(thread, e);
        }
    }
}
