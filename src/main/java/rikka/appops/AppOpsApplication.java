/*
 * Runs the shared set-up as soon as the application object is created, before its activities,
 * services and receivers.
 */
package rikka.appops;

import android.app.Application;
import android.content.Context;

public class AppOpsApplication extends Application {

    /**
     * Whether this process has run its set-up.
     */
    public static boolean isBillingAvailable(Context context) {
        return AppInitializer.isInitialized();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppInitializer.init(this);
    }
}
