package moe.shizuku.support.design;

public final class R {
    public static final class dimen
    {
        public static final int compat_button_inset_horizontal_material = 2131165191;

        public static final int compat_button_inset_vertical_material = 2131165192;

        public static final int compat_button_padding_horizontal_material = 2131165193;

        public static final int compat_button_padding_vertical_material = 2131165194;

        public static final int compat_control_corner_material = 2131165195;

        public static final int dir_elevation = 2131165197;

        public static final int fastscroll_default_thickness = 2131165198;

        public static final int fastscroll_margin = 2131165199;

        public static final int fastscroll_min_height = 2131165200;

        public static final int fastscroll_minimum_range = 2131165201;

        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165203;

        public static final int item_touch_helper_swipe_escape_max_velocity = 2131165204;

        public static final int item_touch_helper_swipe_escape_velocity = 2131165205;

        public static final int list_item_padding = 2131165206;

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

        public static final int resolver_max_width = 2131165223;
    }

    public static final class drawable
    {
        public static final int fastscroll_thumb_material = 2131230743;

        public static final int fastscroll_track_material = 2131230744;

        public static final int notification_action_background = 2131230817;

        public static final int notification_bg = 2131230818;

        public static final int notification_bg_low = 2131230819;

        public static final int notification_bg_low_normal = 2131230820;

        public static final int notification_bg_low_pressed = 2131230821;

        public static final int notification_bg_normal = 2131230822;

        public static final int notification_bg_normal_pressed = 2131230823;

        public static final int notification_icon_background = 2131230824;

        public static final int notification_template_icon_bg = 2131230825;

        public static final int notification_template_icon_low_bg = 2131230826;

        public static final int notification_tile_bg = 2131230827;

        public static final int notify_panel_notification_icon_bg = 2131230828;

        public static final int scroll_indicator_material = 2131230831;
    }

    public static final class id
    {
        public static final int action_container = 2131296262;

        public static final int action_divider = 2131296264;

        public static final int action_image = 2131296271;

        public static final int action_text = 2131296291;

        public static final int actions = 2131296294;

        public static final int async = 2131296299;

        public static final int blocking = 2131296301;

        public static final int bottom = 2131296304;

        public static final int chronometer = 2131296313;

        public static final int contentPanel = 2131296316;

        public static final int design_about_icon = 2131296319;

        public static final int design_about_info = 2131296320;

        public static final int design_about_title = 2131296321;

        public static final int design_about_version = 2131296322;

        public static final int end = 2131296324;

        public static final int forever = 2131296330;

        public static final int icon = 2131296332;

        public static final int icon_group = 2131296334;

        public static final int info = 2131296336;

        public static final int italic = 2131296338;

        public static final int item_touch_helper_previous_elevation = 2131296339;

        public static final int left = 2131296340;

        public static final int line1 = 2131296342;

        public static final int line3 = 2131296343;

        public static final int none = 2131296346;

        public static final int normal = 2131296347;

        public static final int notification_background = 2131296349;

        public static final int notification_main_column = 2131296350;

        public static final int notification_main_column_container = 2131296351;

        public static final int resolver_list = 2131296362;

        public static final int right = 2131296363;

        public static final int right_icon = 2131296364;

        public static final int right_side = 2131296365;

        public static final int start = 2131296372;

        public static final int tag_transition_group = 2131296397;

        public static final int target_badge = 2131296398;

        public static final int text = 2131296399;

        public static final int text2 = 2131296400;

        public static final int time = 2131296401;

        public static final int title = 2131296402;

        public static final int top = 2131296403;
    }

    public static final class layout
    {
        public static final int chooser_grid = 2131427337;

        public static final int dialog_about = 2131427352;

        public static final int notification_action = 2131427377;

        public static final int notification_action_tombstone = 2131427378;

        public static final int notification_template_custom_big = 2131427379;

        public static final int notification_template_icon_group = 2131427380;

        public static final int notification_template_part_chronometer = 2131427381;

        public static final int notification_template_part_time = 2131427382;

        public static final int resolve_grid_layout = 2131427395;
    }

    public static final class styleable
    {
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;

        public static final int CoordinatorLayout_Layout_layout_anchor = 1;

        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;

        public static final int CoordinatorLayout_Layout_layout_behavior = 3;

        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;

        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;

        public static final int CoordinatorLayout_Layout_layout_keyline = 6;

        public static final int CoordinatorLayout_keylines = 0;

        public static final int CoordinatorLayout_statusBarBackground = 1;

        public static final int FontFamilyFont_android_font = 0;

        public static final int FontFamilyFont_android_fontStyle = 2;

        public static final int FontFamilyFont_android_fontWeight = 1;

        public static final int FontFamilyFont_font = 3;

        public static final int FontFamilyFont_fontStyle = 4;

        public static final int FontFamilyFont_fontWeight = 5;

        public static final int FontFamily_fontProviderAuthority = 0;

        public static final int FontFamily_fontProviderCerts = 1;

        public static final int FontFamily_fontProviderFetchStrategy = 2;

        public static final int FontFamily_fontProviderFetchTimeout = 3;

        public static final int FontFamily_fontProviderPackage = 4;

        public static final int FontFamily_fontProviderQuery = 5;

        public static final int HtmlTextView_textHtml = 0;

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

        public static final int ResolverDrawerLayout_LayoutParams_android_layout_gravity = 0;

        public static final int ResolverDrawerLayout_LayoutParams_layout_alwaysShow = 1;

        public static final int ResolverDrawerLayout_LayoutParams_layout_hasNestedScrollIndicator = 2;

        public static final int ResolverDrawerLayout_LayoutParams_layout_ignoreOffset = 3;

        public static final int ResolverDrawerLayout_android_maxWidth = 0;

        public static final int ResolverDrawerLayout_maxCollapsedHeight = 1;

        public static final int ResolverDrawerLayout_maxCollapsedHeightSmall = 2;

        public static final int[] CoordinatorLayout;

        public static final int[] CoordinatorLayout_Layout;

        public static final int[] FontFamily;

        public static final int[] FontFamilyFont;

        public static final int[] HtmlTextView;

        public static final int[] RecyclerView;

        public static final int[] ResolverDrawerLayout;

        public static final int[] ResolverDrawerLayout_LayoutParams;

        static
        {
            int[] coordinatorLayoutAttrs = new int[2];
            coordinatorLayoutAttrs[0] = 2130968652;
            coordinatorLayoutAttrs[1] = 2130968719;
            CoordinatorLayout = coordinatorLayoutAttrs;
            int[] coordinatorLayoutLayoutAttrs = new int[7];
            coordinatorLayoutLayoutAttrs[0] = 16842931;
            coordinatorLayoutLayoutAttrs[1] = 2130968656;
            coordinatorLayoutLayoutAttrs[2] = 2130968657;
            coordinatorLayoutLayoutAttrs[3] = 2130968658;
            coordinatorLayoutLayoutAttrs[4] = 2130968659;
            coordinatorLayoutLayoutAttrs[5] = 2130968662;
            coordinatorLayoutLayoutAttrs[6] = 2130968663;
            CoordinatorLayout_Layout = coordinatorLayoutLayoutAttrs;
            int[] fontFamilyAttrs = new int[6];
            fontFamilyAttrs[0] = 2130968632;
            fontFamilyAttrs[1] = 2130968633;
            fontFamilyAttrs[2] = 2130968634;
            fontFamilyAttrs[3] = 2130968635;
            fontFamilyAttrs[4] = 2130968636;
            fontFamilyAttrs[5] = 2130968637;
            FontFamily = fontFamilyAttrs;
            int[] fontFamilyFontAttrs = new int[6];
            fontFamilyFontAttrs[0] = 16844082;
            fontFamilyFontAttrs[1] = 16844083;
            fontFamilyFontAttrs[2] = 16844095;
            fontFamilyFontAttrs[3] = 2130968631;
            fontFamilyFontAttrs[4] = 2130968638;
            fontFamilyFontAttrs[5] = 2130968639;
            FontFamilyFont = fontFamilyFontAttrs;
            int[] htmlTextViewAttrs = new int[1];
            htmlTextViewAttrs[0] = 2130968752;
            HtmlTextView = htmlTextViewAttrs;
            int[] recyclerViewAttrs = new int[11];
            recyclerViewAttrs[0] = 16842948;
            recyclerViewAttrs[1] = 16842993;
            recyclerViewAttrs[2] = 2130968626;
            recyclerViewAttrs[3] = 2130968627;
            recyclerViewAttrs[4] = 2130968628;
            recyclerViewAttrs[5] = 2130968629;
            recyclerViewAttrs[6] = 2130968630;
            recyclerViewAttrs[7] = 2130968654;
            recyclerViewAttrs[8] = 2130968701;
            recyclerViewAttrs[9] = 2130968717;
            recyclerViewAttrs[10] = 2130968718;
            RecyclerView = recyclerViewAttrs;
            int[] resolverDrawerLayoutAttrs = new int[3];
            resolverDrawerLayoutAttrs[0] = 16843039;
            resolverDrawerLayoutAttrs[1] = 2130968671;
            resolverDrawerLayoutAttrs[2] = 2130968672;
            ResolverDrawerLayout = resolverDrawerLayoutAttrs;
            int[] resolverDrawerLayoutParamsAttrs = new int[4];
            resolverDrawerLayoutParamsAttrs[0] = 16842931;
            resolverDrawerLayoutParamsAttrs[1] = 2130968655;
            resolverDrawerLayoutParamsAttrs[2] = 2130968660;
            resolverDrawerLayoutParamsAttrs[3] = 2130968661;
            ResolverDrawerLayout_LayoutParams = resolverDrawerLayoutParamsAttrs;
        }
    }
}
