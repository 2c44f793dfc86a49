/*
 * Lets the user pick one int from a labelled list through a popup menu anchored to the
 * preference's row, and stores the choice as a persisted int. entries holds the labels and
 * entryValues holds the ints at the same positions; the summary is built by formatting the
 * selected label into summaryFormat. onBindViewHolder records the row views that onClick later
 * uses to place the popup. A popup click goes through callChangeListener before setValue persists
 * the value and notifies. When the preference is not persistent, the value is carried across
 * instance state through SavedState.
 */
package rikka.appops.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceViewHolder;
import moe.shizuku.preference.widget.SimpleMenuPopupWindow;

import android.support.v4.content.res.TypedArrayUtils;
import rikka.appops.pro.R;

public class IntegerSimpleMenuPreference extends Preference {

    /**
     * Holds the value across recreation; it is written after the superclass state and read back in
     * the same order.
     */
    private static class SavedState extends Preference.BaseSavedState {
        int selectedValue;

        public SavedState(Parcel source) {
            super(source);
            selectedValue = source.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(selectedValue);
        }

        @SuppressWarnings("unused")
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        public SavedState(Parcelable superState) {
            super(superState);
        }
    }

    private int value;
    private boolean valueSet;
    /**
     * Labels shown in the popup, index-aligned with entryValues.
     */
    private CharSequence[] entries;
    private int[] entryValues;
    /**
     * Format that takes the selected label as its only argument, or null to fall back to the plain
     * summary.
     */
    private String summaryFormat;

    private final SimpleMenuPopupWindow popup;

    /**
     * The bound row and its empty view: the popup is anchored to the row and offset by the empty
     * view's x position.
     */
    private View itemLayout;
    private View emptyView;

    public IntegerSimpleMenuPreference(Context context) {
        this(context, null);
    }

    public IntegerSimpleMenuPreference(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.simpleMenuPreferenceStyle);
    }

    public IntegerSimpleMenuPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.style.Preference_SimpleMenuPreference);
    }

    @SuppressLint("RestrictedApi")
    public IntegerSimpleMenuPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // Each attribute is read from the app namespace first, with the android namespace as
        // fallback.
        TypedArray a = context.obtainStyledAttributes(attrs, rikka.appops.R.styleable.ListPreference, defStyleAttr, defStyleRes);
        entries = TypedArrayUtils.getTextArray(a, rikka.appops.R.styleable.ListPreference_entries,
                rikka.appops.R.styleable.ListPreference_android_entries);
        entryValues = loadEntryValues(a, rikka.appops.R.styleable.ListPreference_entryValues,
                rikka.appops.R.styleable.ListPreference_android_entryValues);
        a.recycle();

        a = context.obtainStyledAttributes(attrs, rikka.appops.R.styleable.Preference, defStyleAttr, defStyleRes);
        summaryFormat = TypedArrayUtils.getString(a, rikka.appops.R.styleable.Preference_summary,
                rikka.appops.R.styleable.Preference_android_summary);
        a.recycle();

        a = context.obtainStyledAttributes(attrs, rikka.appops.R.styleable.SimpleMenuPreference, defStyleAttr, defStyleRes);
        // The popup style falls back to the default popup style when the attribute is absent.
        int popupTheme = a.getResourceId(rikka.appops.R.styleable.SimpleMenuPreference_popupStyle, R.style.Preference_SimpleMenuPreference_Popup);
        a.recycle();

        popup = new SimpleMenuPopupWindow(context, attrs, 0, popupTheme);
        popup.setOnItemClickListener(new SimpleMenuPopupWindow.OnItemClickListener() {
            @Override
            public void onClick(int entryIndex) {
                // Maps the popup index to its int, which is applied only when callChangeListener
                // accepts it.
                int value = getEntryValues()[entryIndex];
                if (IntegerSimpleMenuPreference.this.callChangeListener(Integer.valueOf(value))) {
                    setValue(value);
                }
            }
        });
    }

    private int getSelectedIndex() {
        return indexOfValue(getValue());
    }

    @SuppressLint("RestrictedApi")
    private static int[] loadEntryValues(TypedArray a, int index, int fallbackIndex) {
        // With neither attribute set the id is 0, which Resources cannot resolve, so entryValues
        // has to be given.
        int entryValuesResId = TypedArrayUtils.getResourceId(a, index, fallbackIndex, 0);
        Resources resources = a.getResources();
        return resources.getIntArray(entryValuesResId);
    }

    @Override
    public CharSequence getSummary() {
        // Example: summaryFormat "Mode: %s" with the selected label "Ask" gives "Mode: Ask". When
        // no label matches, the slot gets an empty string.
        CharSequence selectedValue = getEntry();
        if (null == summaryFormat) {
            return super.getSummary();
        }
        return String.format(summaryFormat, (null == selectedValue ? "" : selectedValue));
    }

    public int indexOfValue(int value) {
        if (entryValues != null) {
            // Scans from the end, so with duplicate values the last position wins: entryValues {0,
            // 1, 1} and value 1 give 2.
            for (int i = entryValues.length - 1; i >= 0; --i) {
                if (entryValues[i] == value) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    protected void onClick() {
        // With no entries there is nothing to show, so the click is ignored.
        if (getEntries() == null || getEntries().length == 0) {
            return;
        }

        if (popup == null) {
            return;
        }

        popup.setEntries(getEntries());
        int selectedIndex = indexOfValue(getValue());
        popup.setSelectedIndex(selectedIndex);
        // itemLayout and emptyView are only set in onBindViewHolder, so this needs a bound view.
        View parent = (View) itemLayout.getParent();
        popup.show(itemLayout, parent, (int) emptyView.getX());
    }

    public int getValue() {
        return value;
    }

    public int[] getEntryValues() {
        return entryValues;
    }

    /**
     * The first call always persists, even for the initial 0, but notifyChanged runs only when the
     * value really changes.
     */
    public void setValue(int value) {
        final boolean changed = this.value != value;
        if (changed || !valueSet) {
            this.value = value;
            valueSet = true;
            persistInt(value);
            if (changed) {
                notifyChanged();
            }
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        // A persistent preference gets its value back from storage in onSetInitialValue, so only
        // the superclass state is saved.
        if (isPersistent()) {
            return superState;
        }

        final SavedState myState = new SavedState(superState);
        myState.selectedValue = getValue();
        return myState;
    }

    public CharSequence getEntry() {
        int index = getSelectedIndex();
        // Null when the value matches no entry value or when no labels were loaded.
        return index >= 0 && entries != null ? entries[index] : null;
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // Reads the default value attribute as an int, falling back to 1 if it holds no value.
        return a.getInt(index, 1);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Only an exact SavedState is unpacked; any other state, or null, goes to the superclass
        // unchanged.
        if (state == null || !state.getClass().equals(SavedState.class)) {
            super.onRestoreInstanceState(state);
            return;
        }

        final SavedState myState = (SavedState) state;
        super.onRestoreInstanceState(myState.getSuperState());
        // Goes through setValue, so the restored value is applied like a fresh selection, with
        // notifyChanged when it differs.
        setValue(myState.selectedValue);
    }

    @Override
    public void setSummary(CharSequence summary) {
        super.setSummary(summary);
        // Any non-null summary becomes the format, so a '%' in it is treated as a format specifier
        // by getSummary().
        if (summary == null && summaryFormat != null) {
            summaryFormat = null;
        } else if (summary != null && !summary.equals(summaryFormat)) {
            summaryFormat = summary.toString();
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        itemLayout = holder.itemView;
        emptyView = holder.itemView.findViewById(android.R.id.empty);
        if (emptyView == null) {
            // Throws at bind time when the row has no android.R.id.empty view, because onClick
            // needs that view's x position.
            throw new IllegalStateException("SimpleMenuPreference item layout must contain" +
                    "a view id is android.R.id.empty to support iconSpaceReserved");
        }
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        // On restore, reads the stored int with the current value as fallback; otherwise the
        // supplied default is unboxed to int.
        setValue(restorePersistedValue ? getPersistedInt(value) : (int) defaultValue);
    }

    public CharSequence[] getEntries() {
        return entries;
    }

}
