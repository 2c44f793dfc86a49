/*
 * Walks a context's chain of wrappers down to the activity beneath it.
 */
package rikka.appops;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class ActivityUtils {

    /**
     * The activity a view's context belongs to, or null.
     */
    public static Activity findActivity(Context context) {
        // Each pass unwraps one layer; a base that is not a wrapper, such as a plain application
        // context, ends the loop with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
