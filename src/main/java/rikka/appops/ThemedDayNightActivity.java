/*
 * Applies the app's chosen theme, accent and day/night mode to every activity built on this class.
 * attachBaseContext changes the configuration through a DayNightHelper, onApplyThemeResource
 * layers the theme and accent styles over the requested one, and onCreate sets light status and
 * navigation bar flags from the theme. onResume recreates the activity when the theme, the accent
 * or the helper's mode differs from what was applied.
 */
package rikka.appops;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import java.util.Objects;

import rikka.appops.support.ThemeHelper;

public abstract class ThemedDayNightActivity extends BaseActivity {

    /**
     * Theme and accent in effect at creation, compared in onResume.
     */
    private String appliedTheme, appliedAccent;

    /**
     * Made lazily by whichever of ensureHelper or getDayNightHelper runs first.
     */
    private DayNightHelper dayNightHelper;

    @Override
    protected void attachBaseContext(Context base) {
        // Override configuration to set day/night if needed.
        Configuration config = base.getResources().getConfiguration();
        // Uses the application context because the activity has no base context before
        // super.attachBaseContext.
        ensureHelper(base).updateConfiguration(config);
        // createConfigurationContext returns a context that uses the changed configuration.
        super.attachBaseContext(base.createConfigurationContext(config));
    }

    @Override
    protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
        Log.d("ThemedDayNightActivity", "onApplyThemeResource resId: " + resid + " first: " + first);
        // With no parent the requested style goes first and the theme and accent styles are forced
        // over it, since later styles override earlier ones.
        if (getParent() == null) {
            theme.applyStyle(resid, true);
            theme.applyStyle(ThemeHelper.getThemeStyleRes(), true);
            theme.applyStyle(ThemeHelper.getAccentColorStyleRes(), true);
        } else {
            try {
                // Copies the parent's theme; a failure is ignored and the theme stays as it was.
                theme.setTo(getParent().getTheme());
            } catch (Exception ignored) {}
            // force false keeps attributes already taken from the parent.
            theme.applyStyle(resid ,false);
            theme.applyStyle(ThemeHelper.getThemeStyleRes(), true);
            theme.applyStyle(ThemeHelper.getAccentColorStyleRes(), true);
        }
        super.onApplyThemeResource(theme, ThemeHelper.getThemeStyleRes(), first);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Recorded before super.onCreate, so any later change makes onResume recreate.
        appliedTheme = ThemeHelper.getTheme();
        appliedAccent = ThemeHelper.getAccentColor();

        super.onCreate(savedInstanceState);

        // Apply light status bar and navigation bar flags from the theme
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TypedArray a = this.obtainStyledAttributes(new int[] {android.R.attr.windowLightStatusBar});
            boolean value = a.getBoolean(0, false);
            a.recycle();

            // Starts from the current flags so unrelated flags are kept.
            int windowLightStatusBarFlags = getWindow().getDecorView().getSystemUiVisibility();
            if (value) {
                windowLightStatusBarFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                windowLightStatusBarFlags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }

            // The light navigation bar attribute and flag are only used from API 27.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                a = this.obtainStyledAttributes(new int[] {android.R.attr.windowLightNavigationBar});
                value = a.getBoolean(0, false);
                a.recycle();
                if (value) {
                    windowLightStatusBarFlags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                } else {
                    windowLightStatusBarFlags &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                }
            }

            getWindow().getDecorView().setSystemUiVisibility(windowLightStatusBarFlags);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Released on destroy as well as on stop.
        getDayNightHelper().release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recreating applies the new theme, accent or mode through attachBaseContext and
        // onApplyThemeResource again.
        if (!Objects.equals(appliedTheme, ThemeHelper.getTheme())
            || !Objects.equals(appliedAccent, ThemeHelper.getAccentColor())
            || getDayNightHelper().getMode() != DayNightHelper.defaultMode()) {
            recreate();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the helper keep its own state across recreation.
        getDayNightHelper().saveState(outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
        getDayNightHelper().release();
    }

    private DayNightHelper ensureHelper(Context base) {
        if (dayNightHelper == null) {
            dayNightHelper = new DayNightHelper(base.getApplicationContext(), DayNightHelper.defaultMode());
        }
        return dayNightHelper;
    }

    /**
     * Unlike ensureHelper, this builds the helper with the activity itself as context.
     */
    public DayNightHelper getDayNightHelper() {
        if (dayNightHelper == null) {
            dayNightHelper = new DayNightHelper(this, DayNightHelper.defaultMode());
        }
        return dayNightHelper;
    }
}
