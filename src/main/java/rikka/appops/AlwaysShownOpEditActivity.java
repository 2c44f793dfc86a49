/*
 * Lists every supported op and lets its rows toggle membership in a stored selection. The
 * selection starts as a copy of OpSelection's ops. Row holders call isShown while binding and
 * setShown on a tap. Each setShown writes the whole list back to OpSelection at once, so nothing
 * has to be saved when the screen closes.
 */
package rikka.appops;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import rikka.appops.pro.R;
import rikka.appops.support.AppOpsHelper;
import rikka.appops.support.AppOpsManagerCompat;
import rikka.appops.support.OpSelection;

/**
 * Chooses the ops shown as entries of their own when the list is grouped by permission.
 */
public class AlwaysShownOpEditActivity extends ThemedDayNightActivity {

    /**
     * Working copy of the selection; entries are matched by op number, never by object identity.
     */
    private final List<AppOpsManagerCompat.OpEntry> selected = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setTitle(R.string.action_always_shown_op);
        }

        selected.addAll(OpSelection.get().getOps());

        // every op that is its own switch, at its default mode
        AppOpsManagerCompat.PackageOps all = new AppOpsManagerCompat.PackageOps("", 0, new ArrayList<>());
        // Adds op numbers 0 to opCount()-1 to a placeholder PackageOps so the helpers below can
        // filter and order them.
        for (int op = 0; op < AppOpsManagerCompat.opCount(); op++) {
            all.addOp(op);
        }
        // Unsupported ops are dropped before sorting, so the list holds only the ops the helper
        // keeps, in the helper's order.
        AppOpsHelper.removeUnsupportedOps(all);
        AppOpsHelper.sortOps(all);

        RecyclerView recyclerView = findViewById(android.R.id.list);
        RecyclerViewSetup.setup(recyclerView);
        recyclerView.setAdapter(new OpEntryListModel(all.getOps()));
    }

    /**
     * Linear scan by op number, so the entry passed in need not be the stored object.
     */
    public boolean isShown(AppOpsManagerCompat.OpEntry entry) {
        for (AppOpsManagerCompat.OpEntry op : selected) {
            if (op.getOp() == entry.getOp()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds or removes the op, and stores the choice at once.
     */
    public void setShown(AppOpsManagerCompat.OpEntry entry, boolean shown) {
        // Iterates over a copy because removing from the list being iterated would throw; every
        // entry with the op number goes, so no duplicate survives, then one is added back when
        // shown.
        for (AppOpsManagerCompat.OpEntry op : new ArrayList<>(selected)) {
            if (op.getOp() == entry.getOp()) {
                selected.remove(op);
            }
        }
        if (shown) {
            selected.add(entry);
        }
        OpSelection.get().setOps(selected);
    }
}
