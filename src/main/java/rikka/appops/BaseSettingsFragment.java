package rikka.appops;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import rikka.appops.pro.R;

/**
 * Preferences use the private "settings" file. Registration with the changes listener is paired
 * with onResume and onPause.
 */
public abstract class BaseSettingsFragment extends PreferenceFragmentCompat
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    protected void recreateActivity() {
        // getActivity() can return null, so recreate is only called on a non-null result.
        if (getActivity() != null) {
            getActivity().recreate();
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }

    @Override
    public RecyclerView onCreateRecyclerView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView view = super.onCreateRecyclerView(inflater, container, savedInstanceState);
        RecyclerViewSetup.setup(view);
        ViewPaddingHelper.addBottomPadding(view, view.getResources().getDimensionPixelSize(R.dimen.dimen_8dp));
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the listener added in onResume, so each registration gets exactly one removal.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        getPreferenceManager().setSharedPreferencesName("settings");
        getPreferenceManager().setSharedPreferencesMode(Context.MODE_PRIVATE);
    }
}
