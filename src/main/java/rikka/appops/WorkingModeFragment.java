/*
 * Settings screen for the working mode: the impl list stores its choice into IntroState as an
 * integer, and the impl_shizuku entry opens a store page for the package named in its link.
 */
package rikka.appops;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import android.support.v7.preference.Preference;

import rikka.appops.pro.R;
import rikka.appops.support.IntroState;

public class WorkingModeFragment extends BaseSettingsFragment {

    private Preference implPreference;
    private Preference shizukuPreference;

    @Override
    public void onResume() {
        super.onResume();
        getActivity().getActionBar().setTitle(R.string.settings_working_mode_and_behavior);
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        super.onCreatePreferences(bundle, rootKey);
        addPreferencesFromResource(R.xml.settings_working_mode);

        implPreference = findPreference("impl");
        shizukuPreference = findPreference("impl_shizuku");

        implPreference.setOnPreferenceChangeListener((preference, newValue) -> {
            if (newValue instanceof String) {
                // Values must be number strings such as "2", parsed to 2; a non-numeric string
                // makes parseInt throw NumberFormatException, and a non-String value throws the
                // IllegalArgumentException below.
                IntroState.setWorkingMode(Integer.parseInt(newValue.toString()));
                return true;
            }
            throw new IllegalArgumentException("implPreference expected a number string as value, but get a "
                    + newValue.getClass().getName() + " (" + newValue + ").");
        });

        // When InstallerCheck.isInstallerValid accepts the package manager the link is a web store
        // address, otherwise a market: scheme address for the same package.
        shizukuPreference.setIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(InstallerCheck.isInstallerValid(getContext().getPackageManager())
                        ? "https://play.google.com/store/apps/details?id=moe.shizuku.privileged.api"
                        : "market://details?id=moe.shizuku.privileged.api")));
    }
}
