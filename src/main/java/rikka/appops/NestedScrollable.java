/*
 * Lets callers stop nested scrolling on any implementer through its one method.
 */
package rikka.appops;

public interface NestedScrollable {
    void stopNestedScroll();
}
