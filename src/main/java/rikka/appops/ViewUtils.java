/*
 * One helper that changes a view's enabled state and its opacity together.
 */
package rikka.appops;

import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {

    /**
     * Enables or disables the view and everything in it; a disabled row is dimmed.
     */
    public static void setEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        view.setAlpha(enabled ? 1f : 0.5f);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Only direct children are changed, and their own alpha is left alone; the
                // parent's 0.5 alpha already dims them. Deeper descendants keep their enabled
                // state.
                group.getChildAt(i).setEnabled(enabled);
            }
        }
    }
}
