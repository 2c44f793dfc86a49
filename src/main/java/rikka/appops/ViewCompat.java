package rikka.appops;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Static facade over version-specific View calls. One implementation is picked by SDK level when
 * the class loads. Each level overrides only what that API added and inherits the rest from the
 * level below.
 */
public class ViewCompat {

    /**
     * Assigned once, in the static block at the bottom of this class.
     */
    static ViewCompatBase IMPL;

    /**
     * These levels add nothing, so they behave exactly like the API 21 implementation.
     */
    static class ViewCompatApi26 extends ViewCompatApi24 {

    }

    static class ViewCompatApi24 extends ViewCompatApi23 {

    }

    static class ViewCompatApi23 extends ViewCompatApi21 {

    }

    /**
     * From API 21, transition names and nested scrolling go straight to the platform View.
     */
    static class ViewCompatApi21 extends ViewCompatApi19 {

        @Override
        public String getTransitionName(View view) {
            return view.getTransitionName();
        }

        @Override
        public void stopNestedScroll(View view) {
            view.stopNestedScroll();
        }

        @Override
        public void setTransitionName(View view, String name) {
            view.setTransitionName(name);
        }
    }

    static class ViewCompatApi19 extends ViewCompatApi18 {

        @Override
        public boolean isAttachedToWindow(View view) {
            return view.isAttachedToWindow();
        }

        @Override
        public void setImportantForAccessibility(View view, int mode) {
            view.setImportantForAccessibility(mode);
        }
    }

    /**
     * Adds nothing, so it behaves like the API 17 implementation.
     */
    static class ViewCompatApi18 extends ViewCompatApi17 {

    }

    static class ViewCompatApi17 extends ViewCompatApi16 {

        @Override
        public int getLayoutDirection(View view) {
            return view.getLayoutDirection();
        }

        @Override
        public Display getDisplay(View view) {
            return view.getDisplay();
        }
    }

    static class ViewCompatApi16 extends ViewCompatApi15 {

        @Override
        public int getImportantForAccessibility(View view) {
            return view.getImportantForAccessibility();
        }

        @Override
        public void postInvalidate(View view) {
            // From API 16 the invalidate waits for the next animation frame. Below 16 it is posted
            // right away.
            view.postInvalidateOnAnimation();
        }

        @Override
        public boolean hasOverlappingRendering(View view) {
            return view.hasOverlappingRendering();
        }

        @Override
        public int getMinimumHeight(View view) {
            return view.getMinimumHeight();
        }

        @Override
        public int getMinimumWidth(View view) {
            return view.getMinimumWidth();
        }

        @Override
        public void setImportantForAccessibility(View view, int mode) {
            // "no, hide descendants" is not available before API 19
            view.setImportantForAccessibility(mode == View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
                    ? View.IMPORTANT_FOR_ACCESSIBILITY_NO : mode);
        }

        @Override
        public void postOnAnimation(View view, Runnable action) {
            view.postOnAnimation(action);
        }

        @Override
        public void postOnAnimationDelayed(View view, Runnable action,
                long delayMillis) {
            view.postOnAnimationDelayed(action, delayMillis);
        }

        @Override
        public boolean hasTransientState(View view) {
            return view.hasTransientState();
        }
    }

    /**
     * Adds nothing, so API 15 gets the base fallbacks.
     */
    static class ViewCompatApi15 extends ViewCompatBase {
    }

    /**
     * Fallbacks for the oldest levels, built on reflection, weak maps and delayed posts.
     */
    static class ViewCompatBase {

        private static Field sMinWidthField;
        /**
         * These flags make each field lookup happen at most once, even when the field is missing.
         */
        private static boolean sMinWidthFieldFetched;
        private static Field sMinHeightField;
        private static boolean sMinHeightFieldFetched;
        private static WeakHashMap<View, String> sTransitionNames;
        private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

        WeakHashMap<View, Object> tags = null;

        public int getLayoutDirection(View view) {
            // Below API 17 every view reports left-to-right.
            return View.LAYOUT_DIRECTION_LTR;
        }

        public int getImportantForAccessibility(View view) {
            // Below API 16 every view reports auto importance.
            return View.IMPORTANT_FOR_ACCESSIBILITY_AUTO;
        }

        public String getTransitionName(View view) {
            // A null map means no name was ever set, so every view returns null.
            if (sTransitionNames == null) {
                return null;
            }
            return sTransitionNames.get(view);
        }

        public void postInvalidate(View view) {
            view.postInvalidate();
        }

        static boolean accessibilityDelegateUnavailable;
        static Field accessibilityDelegateField;

        public boolean hasAccessibilityDelegate(View v) {
            // After one reflection failure this stays set, and every later call returns false at
            // once.
            if (accessibilityDelegateUnavailable) {
                return false;
            }
            if (accessibilityDelegateField == null) {
                try {
                    // Looked up on the first call only. Any Throwable, including a security error,
                    // disables the check for good.
                    accessibilityDelegateField = View.class.getDeclaredField("mAccessibilityDelegate");
                    accessibilityDelegateField.setAccessible(true);
                } catch (Throwable t) {
                    accessibilityDelegateUnavailable = true;
                    return false;
                }
            }
            try {
                final Object o = accessibilityDelegateField.get(v);
                // The view has a delegate exactly when this private field is non-null.
                return o != null;
            } catch (Throwable t) {
                accessibilityDelegateUnavailable = true;
                return false;
            }
        }

        public boolean hasOverlappingRendering(View view) {
            return true;
        }

        public int getMinimumHeight(View view) {
            // The lookup is tried once. If the field is missing, it stays null and every later
            // call returns 0 without retrying.
            if (!sMinHeightFieldFetched) {
                try {
                    sMinHeightField = View.class.getDeclaredField("mMinHeight");
                    sMinHeightField.setAccessible(true);
                } catch (NoSuchFieldException e) {
                    // Couldn't find the field, abort
                }
                sMinHeightFieldFetched = true;
            }
            if (sMinHeightField != null) {
                try {
                    // The boxed Integer value is unboxed. Any failure to read it falls through to
                    // 0.
                    return (int) sMinHeightField.get(view);
                } catch (Exception e) {
                    // Field get failed, oh well...
                }
            }
            return 0;
        }

        public int getMinimumWidth(View view) {
            if (!sMinWidthFieldFetched) {
                try {
                    sMinWidthField = View.class.getDeclaredField("mMinWidth");
                    sMinWidthField.setAccessible(true);
                } catch (NoSuchFieldException e) {
                    // Couldn't find the field, abort
                }
                sMinWidthFieldFetched = true;
            }
            if (sMinWidthField != null) {
                try {
                    return (int) sMinWidthField.get(view);
                } catch (Exception e) {
                    // Field get failed, oh well...
                }
            }
            return 0;
        }

        public void stopNestedScroll(View view) {
            // Only views implementing NestedScrollable can be stopped here; other views are left
            // alone.
            if (view instanceof NestedScrollable) {
                ((NestedScrollable) view).stopNestedScroll();
            }
        }

        public boolean isAttachedToWindow(View view) {
            // Only an attached view holds a window token.
            return view.getWindowToken() != null;
        }

        long getFrameDelay() {
            return ValueAnimator.getFrameDelay();
        }

        /**
         * Below API 16 the mode is silently dropped.
         */
        public void setImportantForAccessibility(View view, int mode) {

        }

        public void postOnAnimation(View view, Runnable action) {
            // One frame delay stands in for the next animation step.
            view.postDelayed(action, getFrameDelay());
        }

        public void postOnAnimationDelayed(View view, Runnable action, long delayMillis) {
            // The frame delay is added to the request. A 10 ms frame delay with 100 ms asked for
            // runs after about 110 ms.
            view.postDelayed(action, getFrameDelay() + delayMillis);
        }

        public void setTransitionName(View view, String transitionName) {
            // The map is created on first use. Its weak keys keep a stored name from holding a
            // view in memory.
            if (sTransitionNames == null) {
                sTransitionNames = new WeakHashMap<>();
            }
            sTransitionNames.put(view, transitionName);
        }

        public void setAccessibilityDelegate(View view, final AccessibilityDelegateCompat accessibilityDelegate) {
            // A null compat delegate clears the view's delegate. Otherwise its wrapped platform
            // delegate is set.
            view.setAccessibilityDelegate(accessibilityDelegate == null ? null : accessibilityDelegate.getAccessibilityDelegate());
        }

        public boolean hasTransientState(View view) {
            return false;
        }

        public Display getDisplay(View view) {
            // A detached view has no display. An attached one gets the window manager's default
            // display.
            if (isAttachedToWindow(view)) {
                WindowManager wm = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
                return wm.getDefaultDisplay();
            }
            return null;
        }
    }

    static {
        // Checked from highest to lowest, because each branch accepts every level above it.
        // Reordering would pick an older implementation.
        if (Build.VERSION.SDK_INT >= 26) {
            IMPL = new ViewCompatApi26();
        } else if (Build.VERSION.SDK_INT >= 24) {
            IMPL = new ViewCompatApi24();
        } else if (Build.VERSION.SDK_INT >= 23) {
            IMPL = new ViewCompatApi23();
        } else if (Build.VERSION.SDK_INT >= 21) {
            IMPL = new ViewCompatApi21();
        } else if (Build.VERSION.SDK_INT >= 19) {
            IMPL = new ViewCompatApi19();
        } else if (Build.VERSION.SDK_INT >= 18) {
            IMPL = new ViewCompatApi18();
        } else if (Build.VERSION.SDK_INT >= 17) {
            IMPL = new ViewCompatApi17();
        } else if (Build.VERSION.SDK_INT >= 16) {
            IMPL = new ViewCompatApi16();
        } else if (Build.VERSION.SDK_INT >= 15) {
            IMPL = new ViewCompatApi15();
        } else {
            IMPL = new ViewCompatBase();
        }
    }

    /**
     * Returns a view's minimum height.
     */
    public static int getMinimumHeight(View view) {
        return IMPL.getMinimumHeight(view);
    }

    /**
     * Returns a view's minimum width.
     */
    public static int getMinimumWidth(View view) {
        return IMPL.getMinimumWidth(view);
    }

    /**
     * Returns whether the view has overlapping rendering; always true before API 16.
     */
    public static boolean hasOverlappingRendering(View view) {
        return IMPL.hasOverlappingRendering(view);
    }

    /**
     * Sets the importance for accessibility of a view.
     *
     * @param view The view on which to set the importance mode.
     * @param mode The important for accessibility mode.
     */
    public static void setImportantForAccessibility(View view, int mode) {
        IMPL.setImportantForAccessibility(view, mode);
    }

    /**
     * Gets the importance for accessibility of a view.
     *
     * @param view View to check.
     * @return The importance for accessibility of a view.
     */
    public static int getImportantForAccessibility(View view) {
        return IMPL.getImportantForAccessibility(view);
    }

    /**
     * Posts a {@link Runnable} to be executed on the next animation time step.
     *
     * @param view   The view on which to post the runnable.
     * @param action The runnable that will be executed.
     */
    public static void postOnAnimation(View view, Runnable action) {
        IMPL.postOnAnimation(view, action);
    }

    /**
     * Posts a {@link Runnable} to be executed on the next animation time step,
     * after the specified amount of time elapses.
     *
     * @param view        The view on which to post the runnable.
     * @param action      The runnable that will be executed.
     * @param delayMillis The delay (in milliseconds) until the Runnable
     *                    will be executed.
     */
    public static void postOnAnimationDelayed(View view, Runnable action, long delayMillis) {
        IMPL.postOnAnimationDelayed(view, action, delayMillis);
    }

    /**
     * Invalidates the view on the next animation time step where supported.
     */
    public static void postInvalidateOnAnimation(View view) {
        IMPL.postInvalidate(view);
    }

    /**
     * Stops a nested scroll in progress on the view.
     */
    public static void stopNestedScroll(View view) {
        IMPL.stopNestedScroll(view);
    }

    /**
     * Returns whether the view is attached to a window.
     */
    public static boolean isAttachedToWindow(View view) {
        return IMPL.isAttachedToWindow(view);
    }

    /**
     * Returns the layout direction for this view.
     */
    public static int getLayoutDirection(View view) {
        return IMPL.getLayoutDirection(view);
    }

    /**
     * Sets the transition name of the view; kept in a weak map before API 21.
     *
     * @param view The view.
     * @param transitionName The transition name.
     */
    public static void setTransitionName(View view, String transitionName) {
        IMPL.setTransitionName(view, transitionName);
    }

    /**
     * Returns the transition name of the view. May be null.
     */
    public static String getTransitionName(View view) {
        return IMPL.getTransitionName(view);
    }

    /**
     * Sets the AccessibilityDelegate for this View.
     *
     * @param delegate The delegate instance.
     */
    public static void setAccessibilityDelegate(View view, AccessibilityDelegateCompat delegate) {
        IMPL.setAccessibilityDelegate(view, delegate);
    }

    /**
     * Reports whether the current View has already a AccessibilityDelegate or not.
     */
    public static boolean hasAccessibilityDelegate(View view) {
        return IMPL.hasAccessibilityDelegate(view);
    }

    /**
     * Returns whether the view has transient state; always false before API 16.
     */
    public static boolean hasTransientState(View view) {
        return IMPL.hasTransientState(view);
    }

    /**
     * Returns the Display that this view is on, or null if this view is not attached.
     */
    public static Display getDisplay(View view) {
        return IMPL.getDisplay(view);
    }
}
