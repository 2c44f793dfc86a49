package rikka.appops.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import moe.shizuku.preference.Preference;
import moe.shizuku.preference.l;
import moe.shizuku.preference.widget.c;

import rikka.appops.TypedArrayHelper;
import rikka.appops.pro.R;

/**
 * Preference holding an int chosen from a popup. entries holds the labels and entryValues the
 * ints, matched by index.
 */
public class IntegerSimpleMenuPreference extends Preference {

    /**
     * selectedValue is written after the super state and read back in the same order.
     */
    private static class SavedState extends Preference.a {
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
    private CharSequence[] entries;
    private int[] entryValues;
    private String summaryFormat;

    private final c popup;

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

        TypedArray a = context.obtainStyledAttributes(attrs, rikka.appops.R.styleable.ListPreference, defStyleAttr, defStyleRes);
        entries = TypedArrayHelper.getTextArray(a, 2, 0);
        // The entryValues attribute is needed: if it is missing, getIntArray is asked for resource
        // id 0.
        entryValues = loadEntryValues(a, 3, 1);
        a.recycle();

        a = context.obtainStyledAttributes(attrs, rikka.appops.R.styleable.Preference, defStyleAttr, defStyleRes);
        summaryFormat = TypedArrayHelper.getString(a, 31, 7);
        a.recycle();

        a = context.obtainStyledAttributes(attrs, rikka.appops.R.styleable.SimpleMenuPreference, defStyleAttr, defStyleRes);
        int popupTheme = a.getResourceId(0, R.style.Preference_SimpleMenuPreference_Popup);

        popup = new c(context, attrs, 0, popupTheme);
        popup.没有钱钱(new c.a() {
            @Override
            public void 没有钱钱(int entryIndex) {
                // Maps the popup index to its int, which is applied only when 没有钱钱(Integer)
                // accepts it.
                int value = getEntryValues()[entryIndex];
                if (IntegerSimpleMenuPreference.this.没有钱钱(Integer.valueOf(value))) {
                    setValue(value);
                }
            }
        });
    }

    private int getSelectedIndex() {
        return indexOfValue(getValue());
    }

    @SuppressLint("RestrictedApi")
    private static int[] loadEntryValues(TypedArray a, int index1, int index2) {
        int entryValuesResId = TypedArrayHelper.getResourceId(a, index1, index2, 0);
        Resources resources = a.getResources();
        return resources.getIntArray(entryValuesResId);
    }

    @Override
    public CharSequence n_() {
        CharSequence selectedValue = getEntry();
        if (null == summaryFormat) {
            return super.n_();
        }
        // For example, format "Mode: %s" with entry "Allow" gives "Mode: Allow", and with no
        // matching entry gives "Mode: ".
        return String.format(summaryFormat, (null == selectedValue ? "" : selectedValue));
    }

    /**
     * Searches from the end, so with duplicate values the last index wins. Returns -1 when the
     * value is absent or entryValues is null.
     */
    public int indexOfValue(int value) {
        if (entryValues != null) {
            for (int i = entryValues.length - 1; i >= 0; --i) {
                if (entryValues[i] == value) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    protected void 一滩() {
        if (getEntries() == null || getEntries().length == 0) {
            return;
        }

        if (popup == null) {
            return;
        }

        popup.没有钱钱(getEntries());
        int selectedIndex = indexOfValue(getValue());
        popup.没有钱钱(selectedIndex);
        // itemLayout and emptyView are only set in 没有钱钱(l), so this needs a bound view.
        View parent = (View) itemLayout.getParent();
        popup.没有钱钱(itemLayout, parent, (int) emptyView.getX());
    }

    public int getValue() {
        return value;
    }

    public int[] getEntryValues() {
        return entryValues;
    }

    /**
     * The first call always persists, even for the initial 0, but 没收桌子 runs only when the value
     * really changes.
     */
    public void setValue(int value) {
        final boolean changed = this.value != value;
        if (changed || !valueSet) {
            this.value = value;
            valueSet = true;
            没收尾巴(value);
            if (changed) {
                没收桌子();
            }
        }
    }

    @Override
    protected Parcelable 尾巴捏捏() {
        final Parcelable superState = super.尾巴捏捏();
        if (前方鱼雷接近()) {
            return superState;
        }

        final SavedState myState = new SavedState(superState);
        myState.selectedValue = getValue();
        return myState;
    }

    public CharSequence getEntry() {
        int index = getSelectedIndex();
        // Null when the value is not in entryValues or entries is null.
        return index >= 0 && entries != null ? entries[index] : null;
    }

    @Override
    protected Object 没有钱钱(TypedArray a, int index) {
        // Default value is read as an int, falling back to 1.
        return a.getInt(index, 1);
    }

    @Override
    protected void 没有钱钱(Parcelable state) {
        // Exact class match: any other state, including a subclass, is handed to super.
        if (state == null || !state.getClass().equals(SavedState.class)) {
            super.没有钱钱(state);
            return;
        }

        final SavedState myState = (SavedState) state;
        super.没有钱钱(myState.getSuperState());
        setValue(myState.selectedValue);
    }

    @Override
    public void 没有钱钱(CharSequence summary) {
        super.没有钱钱(summary);
        // Any non-null summary becomes the format, so a '%' in it is treated as a format specifier
        // by n_().
        if (summary == null && summaryFormat != null) {
            summaryFormat = null;
        } else if (summary != null && !summary.equals(summaryFormat)) {
            summaryFormat = summary.toString();
        }
    }

    @Override
    public void 没有钱钱(l holder) {
        super.没有钱钱(holder);

        itemLayout = holder.没有钱钱;
        emptyView = holder.没有钱钱.findViewById(android.R.id.empty);
        if (emptyView == null) {
            throw new IllegalStateException("SimpleMenuPreference item layout must contain" +
                    "a view id is android.R.id.empty to support iconSpaceReserved");
        }
    }

    @Override
    protected void 没有钱钱(boolean restorePersistedValue, Object defaultValue) {
        // The current field value is the fallback when restoring a persisted value.
        setValue(restorePersistedValue ? 好耶(value) : (int) defaultValue);
    }

    public CharSequence[] getEntries() {
        return entries;
    }

}
