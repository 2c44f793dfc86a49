/*
 * Adds extra space to a RecyclerView's top or bottom padding and keeps the other sides as they
 * are.
 */
package rikka.appops;

import android.support.v7.widget.RecyclerView;

public class ViewPaddingHelper {

    /**
     * Extra space under the last row; the list scrolls into it.
     */
    public static void addBottomPadding(RecyclerView view, int padding) {
        // Adds to the current padding, so calling this twice adds the space twice.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom() + padding);
        view.setClipToPadding(false);
    }

    public static void addTopPadding(RecyclerView view, int padding) {
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + padding, view.getPaddingRight(), view.getPaddingBottom());
        // Lets rows draw in the added top space while scrolling, instead of being cut off at the
        // padding edge.
        view.setClipToPadding(false);
    }
}
