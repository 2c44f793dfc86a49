/*
 * Wraps one private SharedPreferences file named "settings" behind static get and put helpers,
 * keyed by the string constants declared here. Every helper goes through `instance()`, which
 * throws until `init` has run, while `instance(Context)` creates the singleton on first use. Each
 * put writes through `apply()` and returns the singleton so calls can be chained.
 */
package rikka.appops.support;

import android.content.Context;
import android.content.SharedPreferences;

public class Settings {

    /**
     * The name of the preferences file, passed to `getSharedPreferences`.
     */
    public static final String XML_NAME = "settings";

    public static final String NEW_APP_NOTIFY = "notify_new_app";
    public static final String NEW_APP_NOTIFY_SWITCH = "notify_new_app_switch";
    public static final String NEW_APP_NOTIFY_HEADS_UP = "notify_heads_up";

    public static final String DEVELOPER = "developer";
    public static final String DEVELOPER_SHOW_FRAMEWORK = "developer_framework";
    public static final String DEVELOPER_SHOW_ASK_MODE = "developer_ask";
    public static final String DEVELOPER_SHOW_ASK_MODE_TEMPLATE = "developer_ask_template";

    public static final String NEW_APP_RESTORE = "new_app_restore_backup";

    public static final String SHOW_NO_ICON_APP = "show_no_icon_app";
    public static final String SHOW_SYSTEM_APP = "show_system_app";

    public static final String NO_MULTI_USER = "no_multi_user";
    public static final String GROUPING_BY_APP_NAME = "sort_by_app_name";
    public static final String SORT_BY_UPDATE_TIME = "sort_by_update_time";
    public static final String SORT_BY_PERMISSION_SHOW_DETAIL = "by_permission_detail";
    /**
     * Also stored as text and meant to be read through `getIntFromString`.
     */
    public static final String LIST_SORT = "list_sort";

    public static final String COLOR_THEME = "color_theme";
    public static final String NIGHT_MODE = "night_mode";
    public static final String CHANGED_BOLD = "changed_bold";

    public static final String IMPL = "impl";

    public static final String UUID = "uuid";

    public static final String SHOWN_INTRO = "shown_intro_3";

    public static final String TEMPLATE_CHANGED = "template_changed";
    public static final String TEMPLATE_SKIP_CHECK = "template_skip_check";
    public static final String TEMPLATE_TIP_A = "template_tip_a";
    public static final String TEMPLATE_TIP_B = "template_tip_b";

    public static final String GP = "gp";

    public static final String MANAGED_PROFILE_IN_OWNER = "managed_profile_in_owner";

    public static final String NEW_APP_TEMPLATE = "new_app_apply_template";

    public static final String GP_PRICE = "gp_price";

    public static final String ALIPAY_RECORD_ID = "alipay_ads_record_id";

    public static final String ALWAYS_SHOWN_OP_LIST = "always_shown_op_list";

    /**
     * Set once per `init` call and used by every static accessor.
     */
    private SharedPreferences mPrefs;

    /**
     * Null until `init` or `instance(Context)` runs.
     */
    private static Settings sInstance;

    /**
     * `MODE_PRIVATE` keeps the file readable only by this app.
     */
    private Settings(Context context, String name) {
        mPrefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Each call replaces any existing instance with a new wrapper over the same file name.
     */
    public static void init(Context context) {
        sInstance = new Settings(context, XML_NAME);
    }

    /**
     * Fails loudly when `init` was skipped instead of returning null and failing later inside a
     * getter.
     */
    public static Settings instance() {
        if (sInstance == null) {
            throw new RuntimeException("Call init in Application onCreate()");
        }
        return sInstance;
    }

    /**
     * For code that may run before the application's `init`, such as other entry points that have
     * a Context.
     */
    public static Settings instance(Context context) {
        if (sInstance == null) {
            Settings.init(context);
        }
        return sInstance;
    }

    public static boolean getBoolean(String str, boolean defaultValue) {
        return instance().mPrefs.getBoolean(str, defaultValue);
    }

    /**
     * `apply()` updates the in-memory values at once and writes to disk in the background, so a
     * `getBoolean` straight after sees the new value.
     */
    public static Settings putBoolean(String str, boolean value) {
        instance().mPrefs.edit().putBoolean(str, value).apply();
        return instance();
    }

    public static int getInt(String str, int defaultValue) {
        return instance().mPrefs.getInt(str, defaultValue);
    }

    /**
     * For values stored as strings but used as ints. The default is turned into a string, so a
     * missing key yields defaultValue: stored "2" gives 2, and a stored non-numeric string makes
     * `parseInt` throw `NumberFormatException`.
     */
    public static int getIntFromString(String str, int defaultValue) {
        String s = instance().mPrefs.getString(str, Integer.toString(defaultValue));
        return Integer.parseInt(s);
    }

    public static Settings putInt(String str, int value) {
        instance().mPrefs.edit().putInt(str, value).apply();
        return instance();
    }

    /**
     * Counterpart of `getIntFromString`: 5 is stored as "5", so it must be read back with
     * `getIntFromString`, not `getInt`.
     */
    public static Settings putIntToString(String str, int value) {
        instance().mPrefs.edit().putString(str, Integer.toString(value)).apply();
        return instance();
    }


    public static long getLong(String str, long defaultValue) {
        return instance().mPrefs.getLong(str, defaultValue);
    }

    public static Settings putLong(String str, long value) {
        instance().mPrefs.edit().putLong(str, value).apply();
        return instance();
    }

    public static String getString(String str, String defaultValue) {
        return instance().mPrefs.getString(str, defaultValue);
    }

    public static Settings putString(String str, String value) {
        instance().mPrefs.edit().putString(str, value).apply();
        return instance();
    }

    /**
     * After removal, getters return their defaultValue for this key.
     */
    public static Settings remove(String str) {
        instance().mPrefs.edit().remove(str).apply();
        return instance();
    }
}
