/*
 * Reads the system's first locale, and switches both the JVM default locale and the application's
 * resources to a given locale.
 */
package rikka.appops;

import android.app.ActivityThread;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * The app's language: the locale the app's resources use from now on.
 */
public class ThemeHelper {

    /**
     * Reads the system resources, not the app's, so the result ignores any locale set through
     * setLocale.
     */
    public static Locale getSystemLocale() {
        return Resources.getSystem().getConfiguration().getLocales().get(0);
    }

    public static void setLocale(Locale locale) {
        Locale.setDefault(locale);
        Resources resources = ActivityThread.currentApplication().getResources();
        // The configuration is copied before the locale is changed, so the one the resources hold
        // is not edited in place.
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
