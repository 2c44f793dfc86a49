/*
 * Settings screen built from the settings_new_app_behavior XML on top of the base fragment's
 * setup.
 */
package rikka.appops;

import android.os.Bundle;

import rikka.appops.pro.R;

/**
 * What happens when an app is installed: the switches WorkService reads.
 */
public class NewAppBehaviorFragment extends BaseSettingsFragment {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The base setup runs first, before the XML entries are added.
        super.onCreatePreferences(savedInstanceState, rootKey);
        addPreferencesFromResource(R.xml.settings_new_app_behavior);
    }
}
