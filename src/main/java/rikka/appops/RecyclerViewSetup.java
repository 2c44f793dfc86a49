package rikka.appops;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Gives a RecyclerView a default layout manager when none has been set.
 */
public class RecyclerViewSetup {

    /**
     * A vertical list unless the caller set another layout.
     */
    public static void setup(RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() == null) {
            // A LinearLayoutManager built from the view's context is vertical by default.
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        }
    }
}
