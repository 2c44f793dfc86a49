/*
 * Switches an activity's action bar title as a RecyclerView scrolls. attach sets the default title
 * once and then adds a scroll listener. On each scroll, the listener checks whether the first
 * visible position is above zero. It calls the subclass's updateTitle or setDefaultTitle only when
 * that state flips. headerHidden is the only state the helper and the listener share.
 */
package rikka.appops.widget;

import android.app.ActionBar;
import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Shows a title in the action bar once the list's header row has scrolled away, and the default
 * title while it is visible.
 */
public abstract class ScrollTitleHelper {

    private final Activity activity;
    /**
     * Starts false, which matches the default title that attach sets. Only the scroll listener
     * changes it.
     */
    private boolean headerHidden;

    public ScrollTitleHelper(Activity activity) {
        this.activity = activity;
    }

    public abstract void updateTitle(ActionBar actionBar);

    public abstract void setDefaultTitle(ActionBar actionBar);

    public static void attach(RecyclerView recyclerView, ScrollTitleHelper helper) {
        ActionBar actionBar = helper.activity.getActionBar();
        if (actionBar != null) {
            helper.setDefaultTitle(actionBar);
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                ActionBar bar = helper.activity.getActionBar();
                if (bar == null || !(view.getLayoutManager() instanceof LinearLayoutManager)) {
                    return;
                }
                // Position 0 is the header row. Any position above 0, such as 3 after scrolling
                // down, counts as hidden. The -1 returned for an empty list counts as shown.
                boolean hidden = ((LinearLayoutManager) view.getLayoutManager()).findFirstVisibleItemPosition() > 0;
                if (hidden != helper.headerHidden) {
                    helper.headerHidden = hidden;
                    if (hidden) {
                        helper.updateTitle(bar);
                    } else {
                        helper.setDefaultTitle(bar);
                    }
                }
            }
        });
    }
}
