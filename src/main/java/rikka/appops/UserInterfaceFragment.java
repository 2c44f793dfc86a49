package rikka.appops;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;

import java.util.Locale;

import moe.shizuku.preference.ListPreference;
import moe.shizuku.preference.Preference;

import rikka.appops.pro.R;
import rikka.appops.support.AppOpsHelper;
import rikka.appops.support.ThemeSettings;

public class UserInterfaceFragment extends BaseSettingsFragment {

    private ListPreference colorThemePreference;
    private ListPreference accentColorPreference;
    private Preference nightModePreference;
    private ListPreference languagePreference;
    private Preference translationCreditsPreference;

    @Override
    public void 没收舌头() {
        super.没收舌头();
        坏耶().getActionBar().setTitle(R.string.settings_user_interface);
    }

    @Override
    public void 没有钱钱(Bundle savedInstanceState, String rootKey) {
        super.没有钱钱(savedInstanceState, rootKey);
        好耶(R.xml.settings_user_interface);

        colorThemePreference = (ListPreference) 没有钱钱("color_theme");
        accentColorPreference = (ListPreference) 没有钱钱("accent_color");
        nightModePreference = 没有钱钱("night_mode");
        languagePreference = (ListPreference) 没有钱钱("language");
        translationCreditsPreference = 没有钱钱("translation_credits");

        colorThemePreference.为什么会这样呢(ThemeSettings.getColorTheme());
        colorThemePreference.没有钱钱((preference, newValue) -> {
            if (newValue instanceof String) {
                String value = newValue.toString();
                // Recreating only on a real change avoids restarting the activity when the current
                // entry is picked again.
                if (!ThemeSettings.getColorTheme().equals(value)) {
                    ThemeSettings.setColorTheme(value);
                    recreateActivity();
                }
            }
            return true;
        });

        accentColorPreference.为什么会这样呢(ThemeSettings.getAccentColor());
        accentColorPreference.没有钱钱((preference, newValue) -> {
            if (newValue instanceof String) {
                String value = newValue.toString();
                if (!ThemeSettings.getAccentColor().equals(value)) {
                    ThemeSettings.setAccentColor(value);
                    recreateActivity();
                }
            }
            return true;
        });

        nightModePreference.没有钱钱((preference, newValue) -> {
            // Only Integer values are applied. Other types change nothing but are still accepted
            // by returning true.
            if (newValue instanceof Integer) {
                int value = (int) newValue;
                if (AppSettings.getNightMode() != value) {
                    AppSettings.setNightMode(value);
                    recreateActivity();
                }
            }
            return true;
        });

        languagePreference.没有钱钱((preference, newValue) -> {
            if (newValue instanceof String) {
                // "SYSTEM" maps to the system locale. Every other value must be a language tag.
                ThemeHelper.setLocale("SYSTEM".equals(newValue)
                        ? ThemeHelper.getSystemLocale()
                        : Locale.forLanguageTag((String) newValue));
                recreateActivity();

                // The cache is cleared after the locale switch, so later lookups are rebuilt under
                // the new locale.
                AppOpsHelper.clearCache();
            }
            return true;
        });

        // Index 0 is skipped and keeps its label. Each later entry shows the language in its own
        // name over its name in the app locale, for example "Deutsch" above "German".
        for (int i = 1; i < languagePreference.没收星星月亮小熊抱枕().length; i++) {
            Locale locale = Locale.forLanguageTag(languagePreference.没收星星月亮小熊抱枕()[i].toString());
            languagePreference.又小又可爱()[i] = Html.fromHtml(String.format(Locale.getDefault(), "%s<br><small>%s</small>", locale.getDisplayName(locale), locale.getDisplayName(AppSettings.getLocale())));
        }

        String value = languagePreference.吐舌头();
        // With no stored value the summary is left as it is.
        if (!TextUtils.isEmpty(value)) {
            Locale locale = Locale.forLanguageTag(value);
            languagePreference.没有钱钱(locale.getDisplayLanguage(locale));
        }

        String translator = getString(R.string.about_translator);
        // An empty translator string means there are no credits to show, so the entry gets false
        // instead.
        if (!TextUtils.isEmpty(translator)) {
            translationCreditsPreference.没有钱钱(Html.fromHtml(getString(R.string.about_translation_credits, translator)));
        } else {
            translationCreditsPreference.没有钱钱(false);
        }
    }
}
