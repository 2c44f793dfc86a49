/*
 * Holds fixed integer resource identifiers for the preference code, grouped into nested holder
 * classes for view ids, layouts, styles, attribute lists and single attributes. None of it runs
 * logic: each member is either an int constant or an int array filled from constants. What must
 * hold is agreement between values. Each Styleable index constant must equal the position of its
 * attribute inside the array that shares its prefix, and many Attr values reappear as entries of
 * those arrays, so one changed value has to be changed everywhere it is repeated.
 */
package moe.shizuku.preference;

/**
 * Each int field here has a constant initializer, so Java inlines its value into any class that
 * reads it at compile time. After a value changes, every reader must be recompiled, or it keeps
 * the old number. The arrays in Styleable are not inlined this way, because arrays are never
 * compile-time constants.
 */
public final class ResourceIds {

    /**
     * View ids, meant to be compared with the id a view carries or passed to id lookups inside the
     * inflated layouts. All values in this group are distinct, and they must stay distinct,
     * because two names with one value could not be told apart in a lookup.
     */
    public final static class Id {

        public static final int action_container = 0x7f090006;
        public static final int action_divider = 0x7f090008;
        public static final int action_image = 0x7f09000f;
        public static final int action_text = 0x7f090023;
        public static final int actions = 0x7f090026;
        public static final int async = 0x7f09002b;
        public static final int blocking = 0x7f09002d;
        public static final int chronometer = 0x7f090039;
        public static final int forbidden = 0x7f090049;
        public static final int forever = 0x7f09004a;
        public static final int icon = 0x7f09004c;
        public static final int icon_group = 0x7f09004e;
        public static final int info = 0x7f090050;
        public static final int italic = 0x7f090052;
        public static final int item_touch_helper_previous_elevation = 0x7f090053;
        public static final int line1 = 0x7f090056;
        public static final int line3 = 0x7f090057;
        public static final int list = 0x7f090058;
        public static final int normal = 0x7f09005b;
        public static final int notification_background = 0x7f09005d;
        public static final int notification_main_column = 0x7f09005e;
        public static final int notification_main_column_container = 0x7f09005f;
        public static final int right_icon = 0x7f09006c;
        public static final int right_side = 0x7f09006d;
        public static final int text = 0x7f09008f;
        public static final int text2 = 0x7f090090;
        public static final int time = 0x7f090091;
        public static final int title = 0x7f090092;
        public static final int unspecified = 0x7f090097;

        /**
         * A second group declared after the first. Source order has no effect; only the value
         * counts, and these values fall between those of the first group, so a new id must be
         * checked against both groups for clashes.
         */
        public static final int enforced = 0x7f090045;
        public static final int icon_frame = 0x7f09004d;
        public static final int list_container = 0x7f090059;
        public static final int checkbox = 0x7f090037;
        public static final int spinner = 0x7f090072;
        public static final int switchWidget = 0x7f09008c;
        public static final int seekbar = 0x7f09006f;
        public static final int seekbar_value = 0x7f090070;

    }

    /**
     * Layout resource ids for inflation. The notification entries and the preference entries are
     * interleaved by value, not by source order. A name listed here only gives a number; whether a
     * layout with that number exists is decided by the packaged resources, not by this class.
     */
    public final static class Layout {

        public static final int notification_template_icon_group = 0x7f0b0034;
        public static final int notification_template_part_chronometer = 0x7f0b0035;
        public static final int notification_template_part_time = 0x7f0b0036;

        public static final int notification_action = 0x7f0b0031;
        public static final int notification_action_tombstone = 0x7f0b0032;
        public static final int notification_template_custom_big = 0x7f0b0033;

        /**
         * The preference layouts in this group sort by value in source order; the next group
         * continues the same numeric run, with preference_dropdown_item slotting in between
         * preference_dropdown and preference_information_material.
         */
        public static final int preference_category_material = 0x7f0b0037;
        public static final int preference_dialog_edittext = 0x7f0b0038;
        public static final int preference_dropdown = 0x7f0b0039;
        public static final int preference_information_material = 0x7f0b003b;
        public static final int preference_widget_checkbox = 0x7f0b0041;
        public static final int preference_widget_switch = 0x7f0b0042;


        public static final int preference_dropdown_item = 0x7f0b003a;
        public static final int preference_list_fragment = 0x7f0b003c;
        public static final int preference_material = 0x7f0b003d;
        public static final int preference_recyclerview = 0x7f0b003e;
        public static final int preference_seekbar_material = 0x7f0b003f;
    }

    /**
     * Style resource ids. Names use underscores where the style names use dots, so
     * Preference_Category_Material follows the usual Android convention of standing for a style
     * named with dots. The value is the only thing a reader of this class uses.
     */
    public final static class Style {

        public static final int TextAppearance_Compat_Notification = 0x7f110066;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f110067;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f110068;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f110069;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f11006a;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f11009b;
        public static final int Widget_Compat_NotificationActionText = 0x7f11009c;


        /**
         * These preference styles are listed roughly by name, not by value. For example
         * PreferenceThemeOverlay sits above PreferenceFragment although its value is higher, so
         * value order and source order must not be assumed to match.
         */
        public static final int Preference = 0x7f110020;
        public static final int Preference_Category = 0x7f110022;
        public static final int Preference_Category_Material = 0x7f110023;
        public static final int Preference_CheckBoxPreference = 0x7f110024;
        public static final int Preference_CheckBoxPreference_Material = 0x7f110025;
        public static final int Preference_DialogPreference = 0x7f110026;
        public static final int Preference_DialogPreference_EditTextPreference = 0x7f110027;
        public static final int Preference_DialogPreference_EditTextPreference_Material = 0x7f110028;
        public static final int Preference_DialogPreference_Material = 0x7f110029;
        public static final int Preference_DropDownPreference = 0x7f11002a;
        public static final int Preference_Information = 0x7f11002b;
        public static final int Preference_Information_Material = 0x7f11002c;
        public static final int Preference_Material = 0x7f11002d;
        public static final int Preference_PreferenceScreen = 0x7f11002f;
        public static final int Preference_PreferenceScreen_Material = 0x7f110030;
        public static final int Preference_RingtonePreference = 0x7f110034;
        public static final int Preference_SeekBarPreference = 0x7f110035;
        public static final int Preference_SwitchPreference = 0x7f110038;
        public static final int Preference_SwitchPreference_Material = 0x7f110039;
        public static final int Preference_TextAppearanceMaterialBody2 = 0x7f11003f;
        public static final int Preference_TextAppearanceMaterialSubhead = 0x7f110040;
        public static final int PreferenceThemeOverlay = 0x7f11003e;
        public static final int PreferenceFragment = 0x7f11003a;
        public static final int PreferenceFragmentList = 0x7f11003c;
        public static final int PreferenceFragmentList_Material = 0x7f11003d;
        public static final int PreferenceFragment_Material = 0x7f11003b;

    }

    /**
     * Attribute lists with their index constants, in the shape Android's obtainStyledAttributes
     * takes. The returned TypedArray holds one slot per array entry, in array order, and an index
     * constant picks that slot. Every array shown is in ascending numeric order, and each index
     * constant equals the position of its attribute in that order.
     */
    public final static class Styleable {

        /**
         * Six entries, so the valid indexes are 0x0 to 0x5. Attr.summaryOn is 0x7f040094, the last
         * entry, which is why CheckBoxPreference_summaryOn below is 0x5.
         */
        public static final int CheckBoxPreference[] = {
                0x010101ef, 0x010101f0, 0x010101f1,
                0x7f04002b, 0x7f040093, 0x7f040094};

        /**
         * The android_ names hold positions 0x0 to 0x2, in the order summaryOn, summaryOff,
         * disableDependentsState, following array order and not alphabetical order. The plain
         * names follow at 0x3 to 0x5 in the same pattern, so the two spellings of one attribute
         * are always three slots apart.
         */
        public static final int CheckBoxPreference_android_disableDependentsState = 0x2;
        public static final int CheckBoxPreference_android_summaryOff = 0x1;
        public static final int CheckBoxPreference_android_summaryOn = 0x0;
        public static final int CheckBoxPreference_disableDependentsState = 0x3;
        public static final int CheckBoxPreference_summaryOff = 0x4;
        public static final int CheckBoxPreference_summaryOn = 0x5;

        /**
         * Twelve entries, so the indexes run from 0x0 to 0xb. The six android_ attributes come
         * first and the six plain ones after them; Attr.dialogIcon, 0x7f040022, is the seventh
         * entry, matching DialogPreference_dialogIcon = 0x6.
         */
        public static final int DialogPreference[] = {
                0x010101f2, 0x010101f3, 0x010101f4,
                0x010101f5, 0x010101f6, 0x010101f7, 0x7f040022,
                0x7f040024, 0x7f040028, 0x7f04002a, 0x7f040063, 0x7f040069
        };
        /**
         * The constants are listed alphabetically but their values follow array order. For the
         * android_ names that order is dialogTitle 0x0, dialogMessage 0x1, dialogIcon 0x2,
         * positiveButtonText 0x3, negativeButtonText 0x4, dialogLayout 0x5. The plain names, from
         * 0x6 to 0xb, happen to be alphabetical as well.
         */
        public static final int DialogPreference_android_dialogIcon = 0x2;
        public static final int DialogPreference_android_dialogLayout = 0x5;
        public static final int DialogPreference_android_dialogMessage = 0x1;
        public static final int DialogPreference_android_dialogTitle = 0x0;
        public static final int DialogPreference_android_negativeButtonText = 0x4;
        public static final int DialogPreference_android_positiveButtonText = 0x3;
        public static final int DialogPreference_dialogIcon = 0x6;
        public static final int DialogPreference_dialogLayout = 0x7;
        public static final int DialogPreference_dialogMessage = 0x8;
        public static final int DialogPreference_dialogTitle = 0x9;
        public static final int DialogPreference_negativeButtonText = 0xa;
        public static final int DialogPreference_positiveButtonText = 0xb;

        /**
         * Four entries: two android_ attributes, then Attr.entries (0x7f040030) and
         * Attr.entryValues (0x7f040031). ListPreference and MultiSelectListPreference below hold
         * the same four values, and their index constants have the same numbers.
         */
        public static final int DropDownPreference[] = {
                0x010100b2, 0x010101f8, 0x7f040030,
                0x7f040031
        };
        public static final int DropDownPreference_android_entries = 0x0;
        public static final int DropDownPreference_android_entryValues = 0x1;
        public static final int DropDownPreference_entries = 0x2;
        public static final int DropDownPreference_entryValues = 0x3;
        /**
         * Seven entries: three android_ attributes, then Attr.commitOnEnter, inputType,
         * selectAllOnFocus and singleLine, in ascending value order.
         */
        public static final int EditTextPreference[] = {
                0x0101015d, 0x0101015e, 0x01010220,
                0x7f040016, 0x7f040048, 0x7f040083, 0x7f04008b
        };
        /**
         * Among the android_ names the positions are singleLine 0x0, selectAllOnFocus 0x1,
         * inputType 0x2, which reverses the alphabetical order. The plain names start at 0x3 with
         * commitOnEnter, whose value 0x7f040016 is the lowest of the four.
         */
        public static final int EditTextPreference_android_inputType = 0x2;
        public static final int EditTextPreference_android_selectAllOnFocus = 0x1;
        public static final int EditTextPreference_android_singleLine = 0x0;
        public static final int EditTextPreference_commitOnEnter = 0x3;
        public static final int EditTextPreference_inputType = 0x4;
        public static final int EditTextPreference_selectAllOnFocus = 0x5;
        public static final int EditTextPreference_singleLine = 0x6;

        /**
         * Six entries equal to Attr.fontProviderAuthority through Attr.fontProviderQuery, in that
         * order. Their index constants, 0 to 5, are declared near the end of this class.
         */
        public static final int FontFamily[] = {
                0x7f040038, 0x7f040039, 0x7f04003a,
                0x7f04003b, 0x7f04003c, 0x7f04003d
        };
        /**
         * Holds the same entries as DropDownPreference, so a TypedArray from either array is read
         * with the same positions. If one array changes, its own index constants must be updated
         * too; they are separate constants.
         */
        public static final int ListPreference[] = {
                0x010100b2, 0x010101f8, 0x7f040030,
                0x7f040031
        };
        public static final int ListPreference_android_entries = 0x0;
        public static final int ListPreference_android_entryValues = 0x1;
        public static final int ListPreference_entries = 0x2;
        public static final int ListPreference_entryValues = 0x3;
        /**
         * Again the same four values and positions as ListPreference; the
         * MultiSelectListPreference_ constants are kept separate, so edits to one array do not
         * carry over to the others.
         */
        public static final int MultiSelectListPreference[] = {
                0x010100b2, 0x010101f8, 0x7f040030,
                0x7f040031
        };
        public static final int MultiSelectListPreference_android_entries = 0x0;
        public static final int MultiSelectListPreference_android_entryValues = 0x1;
        public static final int MultiSelectListPreference_entries = 0x2;
        public static final int MultiSelectListPreference_entryValues = 0x3;
        /**
         * Thirty-five entries, so the valid indexes run from 0x0 to 0x22. The first sixteen are
         * the android_ attributes and the last nineteen the plain ones. For example Attr.key,
         * 0x7f04004b, is the twenty-fifth entry, so Preference_key is 0x18.
         */
        public static final int Preference[] = {
                0x01010002, 0x0101000d, 0x0101000e, 0x010100f2,
                0x010101e1, 0x010101e6, 0x010101e8, 0x010101e9,
                0x010101ea, 0x010101eb, 0x010101ec, 0x010101ed,
                0x010101ee, 0x010102e3, 0x0101055c, 0x01010561,
                0x7f040007, 0x7f04001d, 0x7f04001e, 0x7f04002c,
                0x7f04002f, 0x7f040041, 0x7f040044, 0x7f040045,
                0x7f04004b, 0x7f04004d, 0x7f040065, 0x7f040067,
                0x7f040084, 0x7f040086, 0x7f04008c, 0x7f040091,
                0x7f0400b1, 0x7f0400b2, 0x7f0400b6
        };
        /**
         * Positions 0x0 to 0xf, one per android_ attribute, listed alphabetically but numbered by
         * array order. So icon, the lowest value, is 0x0, and iconSpaceReserved, the highest of
         * the sixteen, is 0xf.
         */
        public static final int Preference_android_defaultValue = 0xb;
        public static final int Preference_android_dependency = 0xa;
        public static final int Preference_android_enabled = 0x2;
        public static final int Preference_android_fragment = 0xd;
        public static final int Preference_android_icon = 0x0;
        public static final int Preference_android_iconSpaceReserved = 0xf;
        public static final int Preference_android_key = 0x6;
        public static final int Preference_android_layout = 0x3;
        public static final int Preference_android_order = 0x8;
        public static final int Preference_android_persistent = 0x1;
        public static final int Preference_android_selectable = 0x5;
        public static final int Preference_android_shouldDisableView = 0xc;
        public static final int Preference_android_singleLineTitle = 0xe;
        public static final int Preference_android_summary = 0x7;
        public static final int Preference_android_title = 0x4;
        public static final int Preference_android_widgetLayout = 0x9;

        /**
         * Positions 0x10 to 0x22. Counted from 0x10 they follow the seventeenth through
         * thirty-fifth array entries, e.g. Preference_summary = 0x1f points at 0x7f040091, which
         * is Attr.summary, and Preference_title = 0x20 points at 0x7f0400b1, which is Attr.title.
         */
        public static final int Preference_buttonText = 0x10;
        public static final int Preference_defaultValue = 0x11;
        public static final int Preference_dependency = 0x12;
        public static final int Preference_dividerBelowVisibility = 0x13;
        public static final int Preference_enabled = 0x14;
        public static final int Preference_fragment = 0x15;
        public static final int Preference_icon = 0x16;
        public static final int Preference_iconSpaceReserved = 0x17;
        public static final int Preference_key = 0x18;
        public static final int Preference_layout = 0x19;
        public static final int Preference_order = 0x1a;
        public static final int Preference_persistent = 0x1b;
        public static final int Preference_selectable = 0x1c;
        public static final int Preference_shouldDisableView = 0x1d;
        public static final int Preference_singleLineTitle = 0x1e;
        public static final int Preference_summary = 0x1f;
        public static final int Preference_title = 0x20;
        public static final int Preference_type = 0x21;
        public static final int Preference_widgetLayout = 0x22;
        /**
         * Four entries. The last, 0x7f040003, equals Attr.allowDividerAfterLastItem, so
         * PreferenceFragment_allowDividerAfterLastItem is 0x3. The first three are android_
         * layout, divider and dividerHeight, at 0x0, 0x1 and 0x2.
         */
        public static final int PreferenceFragment[] = {
                0x010100f2, 0x01010129,
                0x0101012a, 0x7f040003
        };

        public static final int PreferenceFragment_allowDividerAfterLastItem = 0x3;
        public static final int PreferenceFragment_android_divider = 0x1;
        public static final int PreferenceFragment_android_dividerHeight = 0x2;
        public static final int PreferenceFragment_android_layout = 0x0;
        /**
         * Same as the first three entries of PreferenceFragment, so the layout, divider and
         * dividerHeight indexes line up between both arrays. This array has no slot 0x3, so
         * PreferenceFragment_allowDividerAfterLastItem must not be used with it.
         */
        public static final int PreferenceFragmentCompat[] = {
                0x010100f2, 0x01010129,
                0x0101012a
        };

        public static final int PreferenceFragmentCompat_android_divider = 0x1;
        public static final int PreferenceFragmentCompat_android_dividerHeight = 0x2;
        public static final int PreferenceFragmentCompat_android_layout = 0x0;
        /**
         * Two entries: the android_ orderingFromXml attribute at 0x0 and Attr.orderingFromXml,
         * 0x7f040066, at 0x1.
         */
        public static final int PreferenceGroup[] = {
                0x010101e7, 0x7f040066
        };
        public static final int PreferenceGroup_android_orderingFromXml = 0x0;
        public static final int PreferenceGroup_orderingFromXml = 0x1;

        /**
         * Eleven entries, indexes 0x0 to 0xa. Two android_ attributes come first, then the nine
         * plain ones from Attr.fastScrollEnabled (0x7f040032) to Attr.stackFromEnd (0x7f04008e).
         */
        public static final int RecyclerView[] = {
                0x010100c4, 0x010100f1, 0x7f040032,
                0x7f040033, 0x7f040034, 0x7f040035, 0x7f040036,
                0x7f04004e, 0x7f04007d, 0x7f04008d, 0x7f04008e
        };
        /**
         * descendantFocusability is 0x1 and orientation 0x0 because array order, not name order,
         * decides. The fast-scroll constants 0x2 to 0x6 follow the five consecutive values
         * 0x7f040032 to 0x7f040036.
         */
        public static final int RecyclerView_android_descendantFocusability = 0x1;
        public static final int RecyclerView_android_orientation = 0x0;
        public static final int RecyclerView_fastScrollEnabled = 0x2;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 0x3;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 0x4;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 0x5;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 0x6;
        /**
         * Attr.layoutManager, 0x7f04004e, is the eighth entry, so this index is 0x7, and
         * reverseLayout, spanCount and stackFromEnd take 0x8 to 0xa in ascending value order.
         */
        public static final int RecyclerView_layoutManager = 0x7;
        public static final int RecyclerView_reverseLayout = 0x8;
        public static final int RecyclerView_spanCount = 0x9;
        public static final int RecyclerView_stackFromEnd = 0xa;

        /**
         * Seven entries: three android_ attributes, then Attr.ringtoneType, showDefault,
         * showSilent and summaryNone. summaryNone, 0x7f040092, has no android_ counterpart here,
         * which is why the plain names run to 0x6 while the android_ ones stop at 0x2.
         */
        public static final int RingtonePreference[] = {
                0x010101f9, 0x010101fa, 0x010101fb, 0x7f04007f,
                0x7f040087, 0x7f040089, 0x7f040092
        };
        public static final int RingtonePreference_android_ringtoneType = 0x0;
        public static final int RingtonePreference_android_showDefault = 0x1;
        public static final int RingtonePreference_android_showSilent = 0x2;
        public static final int RingtonePreference_ringtoneType = 0x3;
        public static final int RingtonePreference_showDefault = 0x4;
        public static final int RingtonePreference_showSilent = 0x5;
        public static final int RingtonePreference_summaryNone = 0x6;

        /**
         * Six entries. The android_ layout and max take 0x0 and 0x1, then Attr.adjustable
         * (0x7f040002), min (0x7f040062), seekBarIncrement (0x7f040081) and showSeekBarValue
         * (0x7f040088) take 0x2 to 0x5.
         */
        public static final int SeekBarPreference[] = {
                0x010100f2, 0x01010136, 0x7f040002,
                0x7f040062, 0x7f040081, 0x7f040088
        };
        public static final int SeekBarPreference_android_layout = 0x0;
        public static final int SeekBarPreference_android_max = 0x1;
        public static final int SeekBarPreference_adjustable = 0x2;
        public static final int SeekBarPreference_min = 0x3;
        public static final int SeekBarPreference_seekBarIncrement = 0x4;
        public static final int SeekBarPreference_showSeekBarValue = 0x5;

        /**
         * Ten entries. The first three and the three values 0x7f04002b, 0x7f040093 and 0x7f040094
         * are the same as in CheckBoxPreference, but two extra android_ attributes sit between
         * them. That shifts the positions, so CheckBoxPreference_ indexes cannot be reused on this
         * array.
         */
        public static final int SwitchPreference[] = {
                0x010101ef, 0x010101f0, 0x010101f1,
                0x0101036b, 0x0101036c, 0x7f04002b, 0x7f040093,
                0x7f040094, 0x7f0400ae, 0x7f0400af
        };
        /**
         * As in CheckBoxPreference, summaryOn is 0x0, summaryOff 0x1 and disableDependentsState
         * 0x2; switchTextOn and switchTextOff then take 0x3 and 0x4, ordered by value.
         */
        public static final int SwitchPreference_android_disableDependentsState = 0x2;
        public static final int SwitchPreference_android_summaryOff = 0x1;
        public static final int SwitchPreference_android_summaryOn = 0x0;
        public static final int SwitchPreference_android_switchTextOff = 0x4;
        public static final int SwitchPreference_android_switchTextOn = 0x3;

        /**
         * Shifted by two from the CheckBoxPreference numbers: disableDependentsState is 0x5 here
         * against 0x3 there. switchTextOff and switchTextOn take 0x8 and 0x9, matching
         * Attr.switchTextOff (0x7f0400ae) and Attr.switchTextOn (0x7f0400af).
         */
        public static final int SwitchPreference_disableDependentsState = 0x5;
        public static final int SwitchPreference_summaryOff = 0x6;
        public static final int SwitchPreference_summaryOn = 0x7;
        public static final int SwitchPreference_switchTextOff = 0x8;
        public static final int SwitchPreference_switchTextOn = 0x9;

        /**
         * Thirty-two entries, indexes 0 to 31, written in decimal below unlike the other groups.
         * Each entry that also appears in Attr has the same value there, e.g. entry 3 is
         * 0x7f040010, Attr.checkBoxPreferenceStyle.
         */
        public static final int Theme[] = {
                0x7f040000, 0x7f040001, 0x7f040004, 0x7f040010, 0x7f040029, 0x7f04002d,
                0x7f04002e, 0x7f040049, 0x7f04005d, 0x7f040064, 0x7f04006a, 0x7f04006b,
                0x7f04006c, 0x7f04006d, 0x7f04006e, 0x7f04006f, 0x7f040070, 0x7f040071,
                0x7f040072, 0x7f040073, 0x7f040074, 0x7f040075, 0x7f040076, 0x7f040077,
                0x7f040078, 0x7f04007b, 0x7f04007c, 0x7f04007e, 0x7f040082, 0x7f04008a,
                0x7f0400ad,
                0x7f0400b7
        };
        /**
         * Positions follow array order, which here is also alphabetical. Counting one example:
         * entries 18 to 23 are 0x7f040072 to 0x7f040077, so Theme_preferenceStyle = 22 lands on
         * 0x7f040076, the value of Attr.preferenceStyle.
         */
        public static final int Theme_accentColorCompat = 0;
        public static final int Theme_actionRadioPreferenceStyle = 1;
        public static final int Theme_backgroundCompat = 2;
        public static final int Theme_checkBoxPreferenceStyle = 3;
        public static final int Theme_dialogPreferenceStyle = 4;
        public static final int Theme_dropDownPreferenceStyle = 5;
        public static final int Theme_editTextPreferenceStyle = 6;
        public static final int Theme_integerListPreferenceStyle = 7;
        public static final int Theme_markdownStyle = 8;
        public static final int Theme_notePreferenceStyle = 9;
        public static final int Theme_preferenceActivityStyle = 10;
        public static final int Theme_preferenceCategoryStyle = 11;
        public static final int Theme_preferenceFragmentCompatStyle = 12;
        public static final int Theme_preferenceFragmentListStyle = 13;
        public static final int Theme_preferenceFragmentPaddingSide = 14;
        public static final int Theme_preferenceFragmentStyle = 15;
        public static final int Theme_preferenceHeaderPanelStyle = 16;
        public static final int Theme_preferenceInformationStyle = 17;
        public static final int Theme_preferenceLayoutChild = 18;
        public static final int Theme_preferenceListStyle = 19;
        public static final int Theme_preferencePanelStyle = 20;
        public static final int Theme_preferenceScreenStyle = 21;
        public static final int Theme_preferenceStyle = 22;
        public static final int Theme_preferenceTheme = 23;
        public static final int Theme_proPreferenceStyle = 24;
        public static final int Theme_radioPreferenceGroupStyle = 25;
        public static final int Theme_radioPreferenceStyle = 26;
        public static final int Theme_ringtonePreferenceStyle = 27;
        public static final int Theme_seekBarPreferenceStyle = 28;
        public static final int Theme_simpleMenuPreferenceStyle = 29;
        /**
         * The last two entries of the array: 0x7f0400ad, equal to Attr.switchPreferenceStyle, and
         * 0x7f0400b7, equal to Attr.yesNoPreferenceStyle, so a new theme attribute above
         * 0x7f0400b7 would take index 32.
         */
        public static final int Theme_switchPreferenceStyle = 30;
        public static final int Theme_yesNoPreferenceStyle = 31;

        /**
         * Six entries: three android_ attributes, then Attr.font (0x7f040037), Attr.fontStyle
         * (0x7f04003e) and Attr.fontWeight (0x7f04003f).
         */
        public static final int FontFamilyFont[] = {
                0x01010532, 0x01010533, 0x0101053f,
                0x7f040037, 0x7f04003e, 0x7f04003f
        };
        /**
         * fontWeight is 0x1 and fontStyle 0x2 among the android_ names because their array values
         * are in that order; among the plain names the order flips to fontStyle 0x4 and fontWeight
         * 0x5, again following value order.
         */
        public static final int FontFamilyFont_android_font = 0x0;
        public static final int FontFamilyFont_android_fontStyle = 0x2;
        public static final int FontFamilyFont_android_fontWeight = 0x1;
        public static final int FontFamilyFont_font = 0x3;
        public static final int FontFamilyFont_fontStyle = 0x4;
        public static final int FontFamilyFont_fontWeight = 0x5;


        /**
         * Indexes into the FontFamily array declared further up: position 0 holds 0x7f040038
         * (Attr.fontProviderAuthority) and position 5 holds 0x7f04003d (Attr.fontProviderQuery),
         * one step per constant.
         */
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;


    }

    /**
     * Single attribute ids. Each one listed also appears as an entry in Theme or in one of the
     * Styleable arrays with the same value, so a change here has to be made in those arrays as
     * well.
     */
    public final static class Attr {

        /**
         * Style-reference attributes. Every one of these thirteen is also an entry in
         * Styleable.Theme, e.g. seekBarPreferenceStyle, 0x7f040082, sits at
         * Theme_seekBarPreferenceStyle = 28.
         */
        public static final int accentColorCompat = 0x7f040000;
        public static final int checkBoxPreferenceStyle = 0x7f040010;
        public static final int dialogPreferenceStyle = 0x7f040029;
        public static final int dropDownPreferenceStyle = 0x7f04002d;
        public static final int editTextPreferenceStyle = 0x7f04002e;
        public static final int preferenceCategoryStyle = 0x7f04006b;
        public static final int preferenceFragmentStyle = 0x7f04006f;
        public static final int preferenceScreenStyle = 0x7f040075;
        public static final int preferenceStyle = 0x7f040076;
        public static final int preferenceTheme = 0x7f040077;
        public static final int ringtonePreferenceStyle = 0x7f04007e;
        public static final int seekBarPreferenceStyle = 0x7f040082;
        public static final int switchPreferenceStyle = 0x7f0400ad;

        /**
         * From here on the constants are in ascending value order, from 0x7f040002 to 0x7f0400b6,
         * so a new attribute can be placed by value and checked for clashes with both neighbours.
         */
        public static final int adjustable = 0x7f040002;
        public static final int allowDividerAfterLastItem = 0x7f040003;
        public static final int backgroundCompat = 0x7f040004;
        public static final int commitOnEnter = 0x7f040016;
        public static final int defaultValue = 0x7f04001d;
        public static final int dependency = 0x7f04001e;
        public static final int dialogIcon = 0x7f040022;
        public static final int dialogLayout = 0x7f040024;
        public static final int dialogMessage = 0x7f040028;
        public static final int dialogTitle = 0x7f04002a;
        public static final int disableDependentsState = 0x7f04002b;
        public static final int dividerBelowVisibility = 0x7f04002c;
        public static final int enabled = 0x7f04002f;
        public static final int entries = 0x7f040030;
        public static final int entryValues = 0x7f040031;
        public static final int fastScrollEnabled = 0x7f040032;
        public static final int fastScrollHorizontalThumbDrawable = 0x7f040033;
        public static final int fastScrollHorizontalTrackDrawable = 0x7f040034;
        public static final int fastScrollVerticalThumbDrawable = 0x7f040035;
        public static final int fastScrollVerticalTrackDrawable = 0x7f040036;
        public static final int font = 0x7f040037;
        public static final int fontProviderAuthority = 0x7f040038;
        public static final int fontProviderCerts = 0x7f040039;
        public static final int fontProviderFetchStrategy = 0x7f04003a;
        public static final int fontProviderFetchTimeout = 0x7f04003b;
        public static final int fontProviderPackage = 0x7f04003c;
        public static final int fontProviderQuery = 0x7f04003d;
        public static final int fontStyle = 0x7f04003e;
        public static final int fontWeight = 0x7f04003f;
        public static final int fragment = 0x7f040041;
        public static final int icon = 0x7f040044;
        public static final int iconSpaceReserved = 0x7f040045;
        public static final int inputType = 0x7f040048;
        public static final int key = 0x7f04004b;
        public static final int layout = 0x7f04004d;
        public static final int layoutManager = 0x7f04004e;
        public static final int min = 0x7f040062;
        public static final int negativeButtonText = 0x7f040063;
        public static final int order = 0x7f040065;
        public static final int orderingFromXml = 0x7f040066;
        public static final int persistent = 0x7f040067;
        public static final int positiveButtonText = 0x7f040069;
        public static final int preferenceActivityStyle = 0x7f04006a;
        public static final int preferenceFragmentCompatStyle = 0x7f04006c;
        public static final int preferenceFragmentListStyle = 0x7f04006d;
        public static final int preferenceFragmentPaddingSide = 0x7f04006e;
        public static final int preferenceHeaderPanelStyle = 0x7f040070;
        public static final int preferenceInformationStyle = 0x7f040071;
        public static final int preferenceLayoutChild = 0x7f040072;
        public static final int preferenceListStyle = 0x7f040073;
        public static final int preferencePanelStyle = 0x7f040074;
        public static final int reverseLayout = 0x7f04007d;
        public static final int ringtoneType = 0x7f04007f;
        public static final int seekBarIncrement = 0x7f040081;
        public static final int selectAllOnFocus = 0x7f040083;
        public static final int selectable = 0x7f040084;
        public static final int shouldDisableView = 0x7f040086;
        public static final int showDefault = 0x7f040087;
        public static final int showSeekBarValue = 0x7f040088;
        public static final int showSilent = 0x7f040089;
        public static final int singleLine = 0x7f04008b;
        public static final int singleLineTitle = 0x7f04008c;
        public static final int spanCount = 0x7f04008d;
        public static final int stackFromEnd = 0x7f04008e;
        public static final int summary = 0x7f040091;
        public static final int summaryNone = 0x7f040092;
        public static final int summaryOff = 0x7f040093;
        public static final int summaryOn = 0x7f040094;
        public static final int switchTextOff = 0x7f0400ae;
        public static final int switchTextOn = 0x7f0400af;
        public static final int title = 0x7f0400b1;
        public static final int widgetLayout = 0x7f0400b6;

        /**
         * The largest value in this class, matching Theme entry 31, the last slot of that array.
         */
        public static final int yesNoPreferenceStyle = 0x7f0400b7;

    }
}
