/*
 * Preference screen loaded from R.xml.support, to which subclasses append help entries; addHelp
 * needs the screen to exist, so it must be called after onCreatePreferences.
 */
package rikka.appops;

import android.os.Bundle;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;

import rikka.appops.pro.R;

/**
 * The support page's list: its links from XML, and the help topics a subclass adds.
 */
public abstract class BasePreferenceFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // rootKey lets the fragment show only a nested screen of the XML.
        setPreferencesFromResource(R.xml.support, rootKey);
    }

    /**
     * A topic that opens the help text rawRes under the title titleRes.
     */
    public void addHelp(int titleRes, int rawRes) {
        Preference preference = new Preference(requireContext());
        preference.setTitle(titleRes);
        preference.setOnPreferenceClickListener(p -> {
            MarkdownActivity.startWithTitleRes(requireContext(), rawRes, titleRes);
            return true;
        });
        // Appended to the end of the root screen, in the order addHelp is called.
        getPreferenceScreen().addPreference(preference);
    }
}
