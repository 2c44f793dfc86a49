/*
 * Subclass of BaseDayNightDelegate that only passes the context to its parent.
 */
package rikka.appops.support;

import android.content.Context;

import rikka.appops.BaseDayNightDelegate;

public class ThemedDayNightDelegate extends BaseDayNightDelegate {

    public ThemedDayNightDelegate(Context context) {
        super(context);
    }
}
