/*
 * Replaces the launcher service's startMainActivity so that it starts the component's launcher
 * activity as the given user, where tests can read it back from the application shadow.
 */
package rikka.appops.host;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.UserHandle;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLauncherApps;

/**
 * The test host's launcher service starts an app's main activity for its user, as a device's
 * does.
 */
@Implements(LauncherApps.class)
public class HostLauncherApps extends ShadowLauncherApps {

    @Implementation
    protected void startMainActivity(ComponentName component, UserHandle user, Rect sourceBounds, Bundle opts) {
        // The intent has the action, category and flags of a launcher start. NEW_TASK is required
        // because the start comes from the application context, not from an activity.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(component)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        RuntimeEnvironment.getApplication().startActivityAsUser(intent, opts, user);
    }
}
