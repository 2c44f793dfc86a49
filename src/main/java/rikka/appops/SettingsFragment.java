/*
 * Top-level settings screen loaded from the settings XML.
 */
package rikka.appops;

import android.os.Bundle;

import rikka.appops.pro.R;

/**
 * The main settings list; each entry opens its screen through the intent in the XML.
 */
public class SettingsFragment extends BaseSettingsFragment {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        super.onCreatePreferences(savedInstanceState, rootKey);
        addPreferencesFromResource(R.xml.settings);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so the title is set again whenever this screen comes back to
        // the front.
        getActivity().getActionBar().setTitle(R.string.action_settings);
    }
}
