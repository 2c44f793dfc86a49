package rikka.appops;

/**
 * A class used to access app styleable and dimension constant IDs.
 */
public final class ResourceIds2 {
    /**
     * Each int[] lists attribute IDs in a fixed order, and the int constants that follow it are
     * indices into that array, so reordering or inserting an entry means renumbering those
     * constants.
     */
    public static final class StyleableIds {
        public static final int[] CoordinatorLayout = {
                2130968652,
                2130968719
        };
        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_statusBarBackground = 1;
        /**
         * Framework attributes share the array with app IDs; each index follows position, so
         * android_layout_gravity is 0 and layout_keyline, the seventh entry, is 6.
         */
        public static final int[] CoordinatorLayout_Layout = {
                android.R.attr.layout_gravity,
                2130968656,
                2130968657,
                2130968658,
                2130968659,
                2130968662,
                2130968663
        };
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int CoordinatorLayout_Layout_layout_anchor = 1;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static final int CoordinatorLayout_Layout_layout_behavior = 3;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_keyline = 6;
        /**
         * Six entries, indexed 0 to 5 by the FontFamily_ constants below.
         */
        public static final int[] FontFamily = {
                2130968632,
                2130968633,
                2130968634,
                2130968635,
                2130968636,
                2130968637
        };
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = {
                android.R.attr.font,
                android.R.attr.fontWeight,
                android.R.attr.fontStyle,
                2130968631,
                2130968638,
                2130968639
        };
        /**
         * Declared alphabetically, not in array order: android_fontStyle is 2 and
         * android_fontWeight is 1, because fontWeight comes before fontStyle in FontFamilyFont.
         */
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
        /**
         * Eleven entries, so valid indices run from 0 to 10, with stackFromEnd last.
         */
        public static final int[] RecyclerView = {
                android.R.attr.orientation,
                android.R.attr.descendantFocusability,
                2130968626,
                2130968627,
                2130968628,
                2130968629,
                2130968630,
                2130968654,
                2130968701,
                2130968717,
                2130968718
        };
        /**
         * As with fonts, android_descendantFocusability is 1 and android_orientation is 0,
         * matching array position rather than declaration order.
         */
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollEnabled = 2;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 3;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 4;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 5;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 6;
        public static final int RecyclerView_layoutManager = 7;
        public static final int RecyclerView_reverseLayout = 8;
        public static final int RecyclerView_spanCount = 9;
        public static final int RecyclerView_stackFromEnd = 10;
    }

    /**
     * Each value here is itself a dimension resource ID, not an index into an array like the
     * StyleableIds constants.
     */
    public static final class DimenIds {
        public static final int compat_button_inset_horizontal_material = 2131165191;
        public static final int compat_button_inset_vertical_material = 2131165192;
        public static final int compat_button_padding_horizontal_material = 2131165193;
        public static final int compat_button_padding_vertical_material = 2131165194;
        public static final int compat_control_corner_material = 2131165195;
        public static final int fastscroll_default_thickness = 2131165198;
        public static final int fastscroll_margin = 2131165199;
        public static final int fastscroll_minimum_range = 2131165201;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165203;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131165204;
        public static final int item_touch_helper_swipe_escape_velocity = 2131165205;
        public static final int notification_action_icon_size = 2131165208;
        public static final int notification_action_text_size = 2131165209;
        public static final int notification_big_circle_margin = 2131165210;
        public static final int notification_content_margin_start = 2131165211;
        public static final int notification_large_icon_height = 2131165212;
        public static final int notification_large_icon_width = 2131165213;
        public static final int notification_main_column_padding_top = 2131165214;
        public static final int notification_media_narrow_margin = 2131165215;
        public static final int notification_right_icon_size = 2131165216;
        public static final int notification_right_side_padding_top = 2131165217;
        public static final int notification_small_icon_background_padding = 2131165218;
        public static final int notification_small_icon_size_as_large = 2131165219;
        public static final int notification_subtext_size = 2131165220;
        public static final int notification_top_pad = 2131165221;
        public static final int notification_top_pad_large_text = 2131165222;
    }
}
