/*
 * Settings screen for theme, accent colour, night mode and language, loaded from
 * settings_user_interface. The theme, accent and night-mode listeners compare the new value with
 * the current one and recreate the activity only when it differs, so the new look applies at once;
 * a language change always recreates and also clears the AppOpsHelper cache. Language entries are
 * relabelled with native and app-locale names, and the translation credits entry is hidden when
 * the translator string is empty.
 */
package rikka.appops;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;

import java.util.Locale;

import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;

import rikka.appops.pro.R;
import rikka.appops.support.AppOpsHelper;

public class UserInterfaceFragment extends BaseSettingsFragment {

    private ListPreference colorThemePreference;
    private ListPreference accentColorPreference;
    private Preference nightModePreference;
    private ListPreference languagePreference;
    private Preference translationCreditsPreference;

    @Override
    public void onResume() {
        super.onResume();
        getActivity().getActionBar().setTitle(R.string.settings_user_interface);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        super.onCreatePreferences(savedInstanceState, rootKey);
        addPreferencesFromResource(R.xml.settings_user_interface);

        colorThemePreference = (ListPreference) findPreference("color_theme");
        accentColorPreference = (ListPreference) findPreference("accent_color");
        nightModePreference = findPreference("night_mode");
        languagePreference = (ListPreference) findPreference("language");
        translationCreditsPreference = findPreference("translation_credits");

        // The list value is seeded from ThemeHelper rather than left to the stored preference, so
        // the selection shows the theme actually in use.
        colorThemePreference.setValue(rikka.appops.support.ThemeHelper.getTheme());
        colorThemePreference.setOnPreferenceChangeListener((preference, newValue) -> {
            if (newValue instanceof String) {
                String value = newValue.toString();
                if (!rikka.appops.support.ThemeHelper.getTheme().equals(value)) {
                    rikka.appops.support.ThemeHelper.setTheme(value);
                    recreateActivity();
                }
            }
            return true;
        });

        accentColorPreference.setValue(rikka.appops.support.ThemeHelper.getAccentColor());
        accentColorPreference.setOnPreferenceChangeListener((preference, newValue) -> {
            if (newValue instanceof String) {
                String value = newValue.toString();
                if (!rikka.appops.support.ThemeHelper.getAccentColor().equals(value)) {
                    rikka.appops.support.ThemeHelper.setAccentColor(value);
                    recreateActivity();
                }
            }
            return true;
        });

        nightModePreference.setOnPreferenceChangeListener((preference, newValue) -> {
            // Night mode is only acted on for Integer values; any other type changes nothing here,
            // but returning true still accepts it.
            if (newValue instanceof Integer) {
                int value = (int) newValue;
                if (AppSettings.getNightMode() != value) {
                    AppSettings.setNightMode(value);
                    recreateActivity();
                }
            }
            return true;
        });

        languagePreference.setOnPreferenceChangeListener((preference, newValue) -> {
            if (newValue instanceof String) {
                // The entry value SYSTEM maps to the system locale; any other value is read as a
                // language tag.
                ThemeHelper.setLocale("SYSTEM".equals(newValue)
                        ? ThemeHelper.getSystemLocale()
                        : Locale.forLanguageTag((String) newValue));
                recreateActivity();

                AppOpsHelper.clearCache();
            }
            return true;
        });

        // Index 0 keeps its label as is. Each other entry shows the locale's name in its own
        // language over its name in the app locale, so tag de reads Deutsch over German when the
        // app locale is English.
        for (int i = 1; i < languagePreference.getEntryValues().length; i++) {
            Locale locale = Locale.forLanguageTag(languagePreference.getEntryValues()[i].toString());
            languagePreference.getEntries()[i] = Html.fromHtml(String.format(Locale.getDefault(), "%s<br><small>%s</small>", locale.getDisplayName(locale), locale.getDisplayName(AppSettings.getLocale())));
        }

        String value = languagePreference.getValue();
        // An empty value leaves the summary as declared in XML; otherwise the summary is the
        // language's name in that same language.
        if (!TextUtils.isEmpty(value)) {
            Locale locale = Locale.forLanguageTag(value);
            languagePreference.setSummary(locale.getDisplayLanguage(locale));
        }

        String translator = getString(R.string.about_translator);
        if (!TextUtils.isEmpty(translator)) {
            translationCreditsPreference.setSummary(Html.fromHtml(getString(R.string.about_translation_credits, translator)));
        } else {
            translationCreditsPreference.setVisible(false);
        }
    }
}
