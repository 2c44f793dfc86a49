package rikka.shell;

import android.app.ActivityThread;
import android.content.Context;
import android.os.UserHandle;

/**
 * Stand-in for the device's root shell (the maker's library, not served). It is available unless
 * a test says the device is not rooted; run understands the one command the app sends,
 * "pm grant --user N PACKAGE PERMISSION", and carries it out on this machine's package manager.
 */
public class RootShell {

    private static boolean sAvailable = true;

    public static void setAvailable(boolean available) {
        sAvailable = available;
    }

    public static boolean isAvailable() {
        return sAvailable;
    }

    /**
     * The su version text; empty without root.
     */
    public static String version() {
        return sAvailable ? "stand-in su" : "";
    }

    public static boolean run(String command) {
        if (!sAvailable) {
            return false;
        }
        String[] words = command.trim().split("\\s+");
        if (words.length == 6 && words[0].equals("pm") && words[1].equals("grant") && words[2].equals("--user")) {
            Context context = ActivityThread.currentApplication();
            context.getPackageManager().grantRuntimePermission(words[4], words[5], UserHandle.of(Integer.parseInt(words[3])));
            return true;
        }
        return false;
    }
}
