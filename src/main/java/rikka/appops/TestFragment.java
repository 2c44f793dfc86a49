/*
 * Settings screen of test and developer options built from settings_test. onCreatePreferences
 * looks up the preferences by key into fields and wires their click actions; onResume then calls
 * updateTestPreferences, which needs those fields, to set visibility. Clicking the note clears the
 * three developer switches, and the reset-wizard entry clears shown_intro_3 so the setup wizard
 * runs again.
 */
package rikka.appops;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Toast;

import android.support.v7.preference.Preference;
import android.support.v7.preference.SwitchPreferenceCompat;

import rikka.appops.preference.NotePreference;
import rikka.appops.pro.R;
import rikka.appops.support.AppOpsManagerCompat;
import rikka.appops.support.SettingsPrefs;

public class TestFragment extends BaseSettingsFragment {

    private NotePreference notePreference;
    private Preference testOptionsPreference;
    private Preference alwaysShowAdsPreference;
    private Preference consumePurchasePreference;
    private Preference availabilityPreference;
    private Preference resetWizardPreference;
    private Preference developerAskPreference;
    private Preference dangerousPreference;

    /**
     * Removes each key from SettingsPrefs and unchecks its switch on screen so the view matches
     * storage; a key with no matching SwitchPreferenceCompat, null included, is only removed from
     * storage.
     */
    public void resetDeveloperSwitches() {
        for (String key : new String[]{
                "always_show_ads",
                "developer_framework",
                "developer_ask"}) {
            SettingsPrefs.remove(key);
            Preference preference = findPreference(key);
            if (preference instanceof SwitchPreferenceCompat) {
                ((SwitchPreferenceCompat) preference).setChecked(false);
            }
        }
    }

    public void updateTestPreferences() {
        // These two entries are always hidden here, so the test options group shows only when the
        // availability or reset-wizard entry is visible.
        alwaysShowAdsPreference.setVisible(false);
        consumePurchasePreference.setVisible(false);
        testOptionsPreference.setVisible(alwaysShowAdsPreference.isVisible()
                        || consumePurchasePreference.isVisible()
                        || availabilityPreference.isVisible()
                        || resetWizardPreference.isVisible()
        );
        // The dangerous options follow the developer-ask entry, both shown only when
        // AppOpsManagerCompat.isAvailable() returns true.
        developerAskPreference.setVisible(AppOpsManagerCompat.isAvailable());
        dangerousPreference.setVisible(developerAskPreference.isVisible());
    }

    @Override
    public RecyclerView onCreateRecyclerView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView view = super.onCreateRecyclerView(inflater, container, savedInstanceState);
        // Runs after the base setup, which has already applied RecyclerViewSetup and the bottom
        // padding.
        ViewPaddingHelper.addTopPadding(view, 0);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().getActionBar().setTitle(R.string.settings_test);

        // Runs on every onResume, so the entries follow AppOpsManagerCompat.isAvailable() each time.
        updateTestPreferences();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The super call comes first so the private "settings" file is selected before the XML
        // preferences bind to it.
        super.onCreatePreferences(savedInstanceState, rootKey);
        addPreferencesFromResource(R.xml.settings_test);

        notePreference = (NotePreference) findPreference("test_note");
        testOptionsPreference = findPreference("test_options");
        alwaysShowAdsPreference = findPreference("always_show_ads");
        consumePurchasePreference = findPreference("consume_purchase");
        availabilityPreference = findPreference("availability_test");
        resetWizardPreference = findPreference("reset_setup_wizard");
        developerAskPreference = findPreference("developer_ask");
        dangerousPreference = findPreference("dangerous_options");

        consumePurchasePreference.setOnPreferenceClickListener(preference -> {
            InstallerCheck.setUp(getContext());
            return true;
        });

        notePreference.setOnPreferenceClickListener(preference -> {
            resetDeveloperSwitches();
            return true;
        });

        resetWizardPreference.setOnPreferenceClickListener(preference -> {
            // Only the flag is cleared here; the toast tells the user the wizard will appear next
            // time.
            SettingsPrefs.putBoolean("shown_intro_3", false);
            Toast.makeText(getContext(), R.string.setup_wizard_next_time, Toast.LENGTH_SHORT).show();
            return true;
        });
    }
}
