/*
 * Holds resource ID constants grouped by kind: attribute IDs, styleable arrays with their index
 * constants, and style, layout and dimension IDs. Each styleable array lists attribute IDs, and
 * each constant named Array_attr gives that attribute's position in the array, so a TypedArray
 * obtained with the array is read at that index. StyleableIds repeats the FontFamily,
 * FontFamilyFont and RecyclerView tables, written in decimal or through android.R.attr, and adds
 * CoordinatorLayout; the two copies have to change together.
 */
package rikka.appops;

public final class ResourceIds {
	/**
	 * Every AttrRes value also appears in a Styleable array below; for example, fastScrollEnabled
	 * is RecyclerView[2]. The two are separate literals, so changing an ID in one place does not
	 * change it in the other.
	 */
	public static final class AttrRes {
		/**
		 * Also Theme[2], read through Theme_backgroundCompat.
		 */
		public static final int backgroundCompat=0x7f040004;
		/**
		 * dialogElevation through dialogMaxWidth fill positions 0 to 4 of SimpleMenuPopup, in this
		 * order.
		 */
		public static final int dialogElevation=0x7f040021;
		public static final int dialogItemPadding=0x7f040023;
		public static final int dialogMarginHorizontal=0x7f040025;
		public static final int dialogMarginVertical=0x7f040026;
		public static final int dialogMaxWidth=0x7f040027;
		/**
		 * Also Theme[4], matching Theme_dialogPreferenceStyle.
		 */
		public static final int dialogPreferenceStyle=0x7f040029;
		/**
		 * The five fastScroll IDs fill positions 2 to 6 of RecyclerView in both styleable tables.
		 */
		public static final int fastScrollEnabled=0x7f040032;
		public static final int fastScrollHorizontalThumbDrawable=0x7f040033;
		public static final int fastScrollHorizontalTrackDrawable=0x7f040034;
		public static final int fastScrollVerticalThumbDrawable=0x7f040035;
		public static final int fastScrollVerticalTrackDrawable=0x7f040036;
		/**
		 * font, fontStyle and fontWeight sit at positions 3, 4 and 5 of FontFamilyFont, after the
		 * three android_ entries.
		 */
		public static final int font=0x7f040037;
		/**
		 * The six fontProvider IDs make up the whole FontFamily array, in the same order.
		 */
		public static final int fontProviderAuthority=0x7f040038;
		public static final int fontProviderCerts=0x7f040039;
		public static final int fontProviderFetchStrategy=0x7f04003a;
		public static final int fontProviderFetchTimeout=0x7f04003b;
		public static final int fontProviderPackage=0x7f04003c;
		public static final int fontProviderQuery=0x7f04003d;
		public static final int fontStyle=0x7f04003e;
		public static final int fontWeight=0x7f04003f;
		/**
		 * Position 2 of ForegroundCheckTextView.
		 */
		public static final int foregroundInsidePadding=0x7f040040;
		/**
		 * layoutManager, reverseLayout, spanCount and stackFromEnd fill positions 7 to 10 of
		 * RecyclerView.
		 */
		public static final int layoutManager=0x7f04004e;
		/**
		 * The four list IDs sit at positions 5 to 8 of SimpleMenuPopup, followed by maxUnits at 9
		 * and unit at 10.
		 */
		public static final int listElevation=0x7f040059;
		public static final int listItemPadding=0x7f04005a;
		public static final int listMarginHorizontal=0x7f04005b;
		public static final int listMarginVertical=0x7f04005c;
		public static final int maxUnits=0x7f040061;
		/**
		 * The only entry of SimpleMenuPreference.
		 */
		public static final int popupStyle=0x7f040068;
		public static final int reverseLayout=0x7f04007d;
		/**
		 * Also Theme[29]; backgroundCompat, dialogPreferenceStyle and this ID are the only Theme
		 * entries that have an AttrRes name.
		 */
		public static final int simpleMenuPreferenceStyle=0x7f04008a;
		public static final int spanCount=0x7f04008d;
		public static final int stackFromEnd=0x7f04008e;
		public static final int unit=0x7f0400b4;
	}
	/**
	 * Each array below is in ascending ID order. Inserting an ID shifts every later position, so
	 * every index constant after it has to move as well. The sizes are FontFamily 6,
	 * FontFamilyFont 6, ForegroundCheckTextView 3, RecyclerView 11, SimpleMenuPopup 11,
	 * SimpleMenuPreference 1 and Theme 32.
	 */
	public static final class Styleable {
		public static final int[] FontFamily={
			0x7f040038, 0x7f040039, 0x7f04003a, 0x7f04003b,
			0x7f04003c, 0x7f04003d
		};
		/**
		 * The first three entries belong to the android_ constants for font, fontWeight and
		 * fontStyle, at 0, 1 and 2 in that order.
		 */
		public static final int[] FontFamilyFont={
			0x01010532, 0x01010533, 0x0101053f, 0x7f040037,
			0x7f04003e, 0x7f04003f
		};
		/**
		 * The first two entries pair with ForegroundCheckTextView_android_foreground and
		 * ForegroundCheckTextView_android_foregroundGravity.
		 */
		public static final int[] ForegroundCheckTextView={
			0x01010109, 0x01010200, 0x7f040040
		};
		/**
		 * Positions 0 and 1 pair with RecyclerView_android_orientation and
		 * RecyclerView_android_descendantFocusability.
		 */
		public static final int[] RecyclerView={
			0x010100c4, 0x010100f1, 0x7f040032, 0x7f040033,
			0x7f040034, 0x7f040035, 0x7f040036, 0x7f04004e,
			0x7f04007d, 0x7f04008d, 0x7f04008e
		};
		public static final int[] SimpleMenuPopup={
			0x7f040021, 0x7f040023, 0x7f040025, 0x7f040026,
			0x7f040027, 0x7f040059, 0x7f04005a, 0x7f04005b,
			0x7f04005c, 0x7f040061, 0x7f0400b4
		};
		public static final int[] SimpleMenuPreference={
			0x7f040068
		};
		/**
		 * 32 IDs indexed by the Theme_ constants 0 to 31; for example,
		 * Theme_simpleMenuPreferenceStyle=29 reads the second entry of the last row, which equals
		 * AttrRes.simpleMenuPreferenceStyle.
		 */
		public static final int[] Theme={
			0x7f040000, 0x7f040001, 0x7f040004, 0x7f040010,
			0x7f040029, 0x7f04002d, 0x7f04002e, 0x7f040049,
			0x7f04005d, 0x7f040064, 0x7f04006a, 0x7f04006b,
			0x7f04006c, 0x7f04006d, 0x7f04006e, 0x7f04006f,
			0x7f040070, 0x7f040071, 0x7f040072, 0x7f040073,
			0x7f040074, 0x7f040075, 0x7f040076, 0x7f040077,
			0x7f040078, 0x7f04007b, 0x7f04007c, 0x7f04007e,
			0x7f040082, 0x7f04008a, 0x7f0400ad, 0x7f0400b7
		};
		/**
		 * Within each array the index constants run from 0 without gaps, and every one has to stay
		 * below that array's length.
		 */
		public static final int ForegroundCheckTextView_android_foreground=0;
		public static final int ForegroundCheckTextView_android_foregroundGravity=1;
		public static final int ForegroundCheckTextView_foregroundInsidePadding=2;
		public static final int FontFamily_fontProviderAuthority=0;
		public static final int FontFamily_fontProviderCerts=1;
		public static final int FontFamily_fontProviderFetchStrategy=2;
		public static final int FontFamily_fontProviderFetchTimeout=3;
		public static final int FontFamily_fontProviderPackage=4;
		public static final int FontFamily_fontProviderQuery=5;
		public static final int FontFamilyFont_android_font=0;
		public static final int FontFamilyFont_android_fontWeight=1;
		public static final int FontFamilyFont_android_fontStyle=2;
		public static final int FontFamilyFont_font=3;
		public static final int FontFamilyFont_fontStyle=4;
		public static final int FontFamilyFont_fontWeight=5;
		public static final int RecyclerView_android_orientation=0;
		public static final int RecyclerView_android_descendantFocusability=1;
		public static final int RecyclerView_fastScrollEnabled=2;
		public static final int RecyclerView_fastScrollHorizontalThumbDrawable=3;
		public static final int RecyclerView_fastScrollHorizontalTrackDrawable=4;
		public static final int RecyclerView_fastScrollVerticalThumbDrawable=5;
		public static final int RecyclerView_fastScrollVerticalTrackDrawable=6;
		public static final int RecyclerView_layoutManager=7;
		public static final int RecyclerView_reverseLayout=8;
		public static final int RecyclerView_spanCount=9;
		public static final int RecyclerView_stackFromEnd=10;
		public static final int SimpleMenuPopup_dialogElevation=0;
		public static final int SimpleMenuPopup_dialogItemPadding=1;
		public static final int SimpleMenuPopup_dialogMarginHorizontal=2;
		public static final int SimpleMenuPopup_dialogMarginVertical=3;
		public static final int SimpleMenuPopup_dialogMaxWidth=4;
		public static final int SimpleMenuPopup_listElevation=5;
		public static final int SimpleMenuPopup_listItemPadding=6;
		public static final int SimpleMenuPopup_listMarginHorizontal=7;
		public static final int SimpleMenuPopup_listMarginVertical=8;
		public static final int SimpleMenuPopup_maxUnits=9;
		public static final int SimpleMenuPopup_unit=10;
		public static final int SimpleMenuPreference_popupStyle=0;
		/**
		 * Each Theme_ constant's name gives the attribute at that position; only 2, 4 and 29 have
		 * AttrRes constants to check against.
		 */
		public static final int Theme_accentColorCompat=0;
		public static final int Theme_actionRadioPreferenceStyle=1;
		public static final int Theme_backgroundCompat=2;
		public static final int Theme_checkBoxPreferenceStyle=3;
		public static final int Theme_dialogPreferenceStyle=4;
		public static final int Theme_dropDownPreferenceStyle=5;
		public static final int Theme_editTextPreferenceStyle=6;
		public static final int Theme_integerListPreferenceStyle=7;
		public static final int Theme_markdownStyle=8;
		public static final int Theme_notePreferenceStyle=9;
		public static final int Theme_preferenceActivityStyle=10;
		public static final int Theme_preferenceCategoryStyle=11;
		public static final int Theme_preferenceFragmentCompatStyle=12;
		public static final int Theme_preferenceFragmentListStyle=13;
		public static final int Theme_preferenceFragmentPaddingSide=14;
		public static final int Theme_preferenceFragmentStyle=15;
		public static final int Theme_preferenceHeaderPanelStyle=16;
		public static final int Theme_preferenceInformationStyle=17;
		public static final int Theme_preferenceLayoutChild=18;
		public static final int Theme_preferenceListStyle=19;
		public static final int Theme_preferencePanelStyle=20;
		public static final int Theme_preferenceScreenStyle=21;
		public static final int Theme_preferenceStyle=22;
		public static final int Theme_preferenceTheme=23;
		public static final int Theme_proPreferenceStyle=24;
		public static final int Theme_radioPreferenceGroupStyle=25;
		public static final int Theme_radioPreferenceStyle=26;
		public static final int Theme_ringtonePreferenceStyle=27;
		public static final int Theme_seekBarPreferenceStyle=28;
		public static final int Theme_simpleMenuPreferenceStyle=29;
		public static final int Theme_switchPreferenceStyle=30;
		public static final int Theme_yesNoPreferenceStyle=31;
	}
	/**
	 * Style IDs; none of these values occurs in the styleable arrays or elsewhere in this class.
	 */
	public static final class StyleRes {
		public static final int Animation_SimpleMenuCenter=0x7f110001;
		public static final int Preference=0x7f110020;
		public static final int Preference_SimpleMenuPreference=0x7f110036;
		public static final int Preference_SimpleMenuPreference_Popup=0x7f110037;
		public static final int Preference_TextAppearanceMaterialSubhead=0x7f110040;
		public static final int TextAppearance_Compat_Notification=0x7f110066;
		public static final int TextAppearance_Compat_Notification_Info=0x7f110067;
		public static final int TextAppearance_Compat_Notification_Line2=0x7f110068;
		public static final int TextAppearance_Compat_Notification_Time=0x7f110069;
		public static final int TextAppearance_Compat_Notification_Title=0x7f11006a;
		public static final int Widget_Compat_NotificationActionContainer=0x7f11009b;
		public static final int Widget_Compat_NotificationActionText=0x7f11009c;
	}
	/**
	 * Layout IDs; like StyleRes, none of these values occurs in the styleable arrays.
	 */
	public static final class LayoutRes {
		public static final int notification_action=0x7f0b0031;
		public static final int notification_action_tombstone=0x7f0b0032;
		public static final int notification_template_custom_big=0x7f0b0033;
		public static final int notification_template_icon_group=0x7f0b0034;
		public static final int notification_template_part_chronometer=0x7f0b0035;
		public static final int notification_template_part_time=0x7f0b0036;
		public static final int preference_simplemenu=0x7f0b0040;
		public static final int simple_menu_item=0x7f0b004b;
		public static final int simple_menu_list=0x7f0b004c;
	}

	/**
	 * Written in decimal or with android.R.attr references. FontFamily, FontFamilyFont and
	 * RecyclerView hold the same app IDs at the same positions as the Styleable arrays of those
	 * names; for example, 2130968632 is 0x7f040038.
	 */
	public static final class StyleableIds {
		/**
		 * Two IDs with no AttrRes constant, read through CoordinatorLayout_keylines=0 and
		 * CoordinatorLayout_statusBarBackground=1.
		 */
		public static final int[] CoordinatorLayout = {
				2130968652,
				2130968719
		};
		public static final int CoordinatorLayout_keylines = 0;
		public static final int CoordinatorLayout_statusBarBackground = 1;
		/**
		 * Seven entries: the framework layout_gravity comes first, then six app IDs at positions 1
		 * to 6, named by the constants below.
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
		/**
		 * Positions into CoordinatorLayout_Layout; layout_anchor=1 names the first app ID after
		 * layout_gravity.
		 */
		public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
		public static final int CoordinatorLayout_Layout_layout_anchor = 1;
		public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
		public static final int CoordinatorLayout_Layout_layout_behavior = 3;
		public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
		public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
		public static final int CoordinatorLayout_Layout_layout_keyline = 6;
		/**
		 * The same six IDs in the same order as Styleable.FontFamily.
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
		/**
		 * The three framework entries come first, in font, fontWeight, fontStyle order, matching
		 * the constants 0, 1 and 2 below.
		 */
		public static final int[] FontFamilyFont = {
				android.R.attr.font,
				android.R.attr.fontWeight,
				android.R.attr.fontStyle,
				2130968631,
				2130968638,
				2130968639
		};
		public static final int FontFamilyFont_android_font = 0;
		/**
		 * Declared out of numeric order, but the values match positions 2 and 1 of the array
		 * above.
		 */
		public static final int FontFamilyFont_android_fontStyle = 2;
		public static final int FontFamilyFont_android_fontWeight = 1;
		public static final int FontFamilyFont_font = 3;
		public static final int FontFamilyFont_fontStyle = 4;
		public static final int FontFamilyFont_fontWeight = 5;
		/**
		 * Eleven entries whose app IDs at positions 2 to 10 match those of Styleable.RecyclerView.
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
		 * The same positions as the Styleable.RecyclerView_ constants, listed in a different
		 * order.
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
	 * Dimension IDs written in decimal; none appears in a styleable array, and each is a separate
	 * literal that has to match the packaged resources on its own.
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
