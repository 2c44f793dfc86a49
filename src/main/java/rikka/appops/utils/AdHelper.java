package rikka.appops.utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import rikka.appops.AppListFragment;
import rikka.appops.InstallerCheck;

public class AdHelper {

    /**
     * Always returns the adapter it was given. When InstallerCheck.isInstallerValid is false, the
     * activity is finished but the adapter is still returned.
     */
    public static RecyclerView.Adapter onCreateAdapter(AppListFragment fragment, RecyclerView.Adapter adapter) {
        if (!InstallerCheck.isInstallerValid(fragment.getActivity().getPackageManager())) {
            fragment.getActivity().finish();
        }
        return adapter;
    }

    /**
     * Intentionally empty.
     */
    public static void onResume(AppListFragment fragment, View adView) {
    }
}
