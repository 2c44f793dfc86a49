/*
 * Extends the support nested scrolling parent contract with overloads that take an extra int type,
 * so each start, accept, scroll, pre-scroll and stop call can say which kind of scroll it belongs
 * to.
 */
package rikka.appops;

import android.support.v4.view.NestedScrollingParent;
import android.view.View;

/**
 * Nested scrolling parent callbacks that take an extra scroll type argument.
 */
public interface NestedScrollingParentHost extends NestedScrollingParent {

    boolean onStartNestedScroll(View child, View target, int nestedScrollAxes, int type);

    void onNestedScrollAccepted(View child, View target, int axes, int type);

    void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type);

    void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type);

    void onStopNestedScroll(View target, int type);
}
