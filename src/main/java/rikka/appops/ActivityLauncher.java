/*
 * Starts an activity from any context and reports through its return value whether anything
 * handled the intent.
 */
package rikka.appops;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class ActivityLauncher {

    /**
     * Starts the activity; when nothing handles the intent, says so instead of crashing.
     */
    public static boolean launch(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            // The toast uses the passed context, and false lets callers tell a failed launch apart
            // without catching anything.
            Toast.makeText(context, context.getString(rikka.appops.pro.R.string.activity_not_found), Toast.LENGTH_SHORT).show();
            return false;
        }
    }
}
