/*
 * Holds two lists by reference for the activity that adds it; both stay null until they are set.
 */
package rikka.appops;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.List;

import rikka.appops.support.AppEntry;
import rikka.appops.support.PermissionGroups.PermissionEntry;

/**
 * Headless fragment, kept across configuration changes, holding the loaded app list and the
 * permission entries, so that switching grouping or recreating the activity does not reload.
 */
public class OpsDataFragment extends Fragment {

    private List<AppEntry> list;
    private List<PermissionEntry> ops;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining makes the framework keep this same object when the activity is recreated, so
        // the lists survive without being saved to a bundle.
        setRetainInstance(true);
    }

    public List<AppEntry> getList() {
        return list;
    }

    public void setList(List<AppEntry> list) {
        this.list = list;
    }

    public List<PermissionEntry> getOps() {
        return ops;
    }

    public void setOps(List<PermissionEntry> ops) {
        this.ops = ops;
    }
}
