/*
 * Adds nothing to TouchDelegate: touches inside bounds, in the coordinates of the view it is set
 * on, are passed to the delegate view.
 */
package rikka.appops;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

/**
 * Lets a small view (a row's switch) take touches on a larger area of its row.
 */
public class ExpandedTouchDelegate extends TouchDelegate {

    public ExpandedTouchDelegate(Rect bounds, View delegateView) {
        super(bounds, delegateView);
    }
}
