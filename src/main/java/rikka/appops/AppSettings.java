/*
 * Static accessors over AppPrefs for the app's settings: night mode, the runtime-permission tip,
 * the user whose apps are being edited, the implementation choice and the UI locale. init hands
 * the context to AppPrefs.
 */
package rikka.appops;

import android.content.Context;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;

import java.util.Locale;

import rikka.appops.support.Constants;

public class AppSettings {

    public static void init(Context context) {
        AppPrefs.init(context);
    }

    public static int getNightMode() {
        return AppPrefs.getInt("night_mode", AppCompatDelegate.MODE_NIGHT_NO);
    }

    public static void setNightMode(int mode) {
        // The mode is applied before it is stored.
        NightModeHelper.apply(mode);
        AppPrefs.putInt("night_mode", mode);
    }

    public static boolean shouldShowRuntimeTip() {
        return AppPrefs.getBoolean("show_runtime_permission_tip2", true);
    }

    public static void setShouldShowRuntimeTip(boolean value) {
        AppPrefs.putBoolean("show_runtime_permission_tip2", value);
    }

    public static int getEditingUserId() {
        int userId;
        // Without multi-user support the stored value is ignored and the current user is used.
        if (Constants.isSupportedMultiUser()) {
            userId = AppPrefs.getInt("editing_userId", Constants.getCurrentUserId());
        } else {
            userId = Constants.getCurrentUserId();
        }

        // When the user info looked up for the id reports a different id, the current user is
        // stored instead, so later calls read it directly.
        if (Constants.getUserInfo(userId).id != userId) {
            userId = Constants.getCurrentUserId();
            setEditingUserId(userId);
        }

        return userId;
    }

    public static void setEditingUserId(int userId) {
        AppPrefs.putInt("editing_userId", userId);
    }

    public static int getImplementation() {
        int implementation = AppPrefs.getIntCompat("impl", 1);
        // Only 2 and 3 pass through; any other stored value, such as 0 or 5, gives 1.
        switch (implementation) {
            case 2:
            case 3:
                return implementation;
            default:
                return 1;
        }
    }

    public static void setImplementation(int implementation) {
        AppPrefs.setInt("impl", implementation);
    }

    public static Locale getLocale() {
        String language = AppPrefs.getString("language", null);
        // Null, empty or "SYSTEM" means the system default; anything else is parsed as a language
        // tag such as "en-US".
        if (!TextUtils.isEmpty(language) && !"SYSTEM".equals(language)) {
            return Locale.forLanguageTag(language);
        }
        return Locale.getDefault();
    }
}
