/*
 * Stores the chosen theme and accent color in settings and maps them to style resources. Choosing
 * a theme with setTheme also overwrites the accent color, while setAccentColor changes only the
 * accent. The getters fall back to defaults when nothing is stored, and the accent default depends
 * on the current theme. Any unrecognised stored value maps to the Android theme overlay or the
 * plain ThemeOverlay accent style.
 */
package rikka.appops.support;

import rikka.appops.pro.R;

public class ThemeHelper {

    private static final String TAG = "ThemeHelper";

    private static final String THEME_DEFAULT = "DEFAULT";
    private static final String THEME_ANDROID = "android";
    private static final String THEME_NOUGAT = "nougat";
    private static final String THEME_OXYGEN = "oxygen";

    private static final String ACCENT_COLOR_DEFAULT = "DEFAULT";
    private static final String ACCENT_COLOR_PIXEL = "pixel_blue";
    private static final String ACCENT_COLOR_OXYGEN = "oxygen_blue";
    private static final String ACCENT_COLOR_PINK = "pink";
    private static final String ACCENT_COLOR_DEEP_PURPLE = "deep_purple";
    private static final String ACCENT_COLOR_TEAL = "teal";
    private static final String ACCENT_COLOR_CYAN = "cyan";
    private static final String ACCENT_COLOR_GREEN = "green";
    private static final String ACCENT_COLOR_BROWN = "brown";
    private static final String ACCENT_COLOR_ORANGE = "orange";
    private static final String ACCENT_COLOR_BLUE_GREY = "blue_grey";

    private static final String SETTINGS_KEY_ACCENT_COLOR = "accent_color";
    private static final String SETTINGS_KEY_THEME = "color_theme";

    // set color accent and other things
    public static void setTheme(String theme) {
        // The accent is reset on every theme change. nougat and android both get teal, oxygen gets
        // oxygen_blue, and any other name gets DEFAULT.
        switch (theme) {
            case THEME_NOUGAT:
            case THEME_ANDROID:
                Settings.putString(SETTINGS_KEY_ACCENT_COLOR, ACCENT_COLOR_TEAL);
                break;
            case THEME_OXYGEN:
                Settings.putString(SETTINGS_KEY_ACCENT_COLOR, ACCENT_COLOR_OXYGEN);
                break;
            default:
                Settings.putString(SETTINGS_KEY_ACCENT_COLOR, ACCENT_COLOR_DEFAULT);
                break;
        }
        // Saved after the accent, so both values are written for every theme passed in.
        Settings.putString(SETTINGS_KEY_THEME, theme);
    }

    public static void setAccentColor(String color) {
        Settings.putString(SETTINGS_KEY_ACCENT_COLOR, color);
    }

    public static String getAccentColor() {
        // With no accent stored, the default comes from the current theme. For example, a stored
        // theme of "oxygen" yields "oxygen_blue", which getAccentColorStyleRes maps to
        // ThemeOverlay_OxygenBlueAccent.
        return Settings.getString(SETTINGS_KEY_ACCENT_COLOR, getDefaultAccentColor());
    }

    public static String getTheme() {
        return Settings.getString(SETTINGS_KEY_THEME, getDefaultTheme());
    }

    private static String getDefaultAccentColor() {
        // Only nougat and oxygen have their own default accents; the android theme, which is also
        // the default theme, falls to DEFAULT.
        switch (getTheme()) {
            case THEME_NOUGAT:
                return ACCENT_COLOR_PIXEL;
            case THEME_OXYGEN:
                return ACCENT_COLOR_OXYGEN;
            default:
                return ACCENT_COLOR_DEFAULT;
        }
    }

    private static String getDefaultTheme() {
        return THEME_ANDROID;
    }

    public static int getThemeStyleRes() {
        switch (getTheme()) {
            case THEME_NOUGAT:
                return R.style.ThemeOverlay_Nougat;
            case THEME_OXYGEN:
                return R.style.ThemeOverlay_OxygenOS;
            case THEME_DEFAULT:
                return R.style.ThemeOverlay_Default;
            case THEME_ANDROID:
            default:
                return R.style.ThemeOverlay_Android;
        }
    }

    public static int getAccentColorStyleRes() {
        switch (getAccentColor()) {
            case ACCENT_COLOR_PIXEL:
                return R.style.ThemeOverlay_PixelBlueAccent;
            case ACCENT_COLOR_OXYGEN:
                return R.style.ThemeOverlay_OxygenBlueAccent;
            case ACCENT_COLOR_PINK:
                return R.style.ThemeOverlay_PinkAccent;
            case ACCENT_COLOR_DEEP_PURPLE:
                return R.style.ThemeOverlay_DeepPurpleAccent;
            case ACCENT_COLOR_TEAL:
                return R.style.ThemeOverlay_TealAccent;
            case ACCENT_COLOR_CYAN:
                return R.style.ThemeOverlay_CyanAccent;
            case ACCENT_COLOR_GREEN:
                return R.style.ThemeOverlay_GreenAccent;
            case ACCENT_COLOR_BROWN:
                return R.style.ThemeOverlay_BrownAccent;
            case ACCENT_COLOR_BLUE_GREY:
                return R.style.ThemeOverlay_BlueGreyAccent;
            case ACCENT_COLOR_ORANGE:
                return R.style.ThemeOverlay_OrangeAccent;
            case ACCENT_COLOR_DEFAULT:
            default:
                return R.style.ThemeOverlay;
        }
    }
}
