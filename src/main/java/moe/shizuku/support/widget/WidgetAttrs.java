/*
 * Holds attribute arrays for two layouts that can show a foreground, each with index constants
 * naming its slots, so code reading the obtained attributes can look values up by position.
 */
package moe.shizuku.support.widget;

public final class WidgetAttrs {
    public static final class ForegroundAttrs {
        /**
         * The index constants below must follow this array's order; reordering entries without
         * updating them reads the wrong attribute.
         */
        public static final int[] ForegroundFrameLayout = {
                android.R.attr.foreground,
                android.R.attr.foregroundGravity,
                2130968640 // foregroundInsidePadding
        };
        public static final int ForegroundFrameLayout_android_foreground = 0;
        public static final int ForegroundFrameLayout_android_foregroundGravity = 1;
        public static final int ForegroundFrameLayout_foregroundInsidePadding = 2;

        /**
         * Same entries as the frame layout array, with its own matching index constants.
         */
        public static final int[] ForegroundLinearLayout = {
                android.R.attr.foreground,
                android.R.attr.foregroundGravity,
                2130968640 // foregroundInsidePadding
        };
        public static final int ForegroundLinearLayout_android_foreground = 0;
        public static final int ForegroundLinearLayout_android_foregroundGravity = 1;
        public static final int ForegroundLinearLayout_foregroundInsidePadding = 2;
    }
}
