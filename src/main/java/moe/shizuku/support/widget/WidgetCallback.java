package moe.shizuku.support.widget;

/**
 * Declares no default methods, so implementers must supply all three callbacks.
 */
public interface WidgetCallback {

    void onMessage(String m);

    /**
     * The search was closed.
     */
    void onSearchCollapsed();

    /**
     * The search was opened.
     */
    void onSearchExpanded();
}
