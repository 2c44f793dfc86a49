/*
 * Holds a typed value and a checked flag for a radio-style row, and shows the flag as the selected
 * state of the row's radio view. The value's type comes from the type attribute. A click on the
 * row checks it once callChangeListener agrees. setChecked can be called before binding, because
 * the flag is reapplied at bind.
 */
package rikka.appops.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceViewHolder;

import rikka.appops.pro.R;

public class RadioPreference extends Preference {

    /**
     * A String, Boolean, Integer or Float depending on the type attribute, or null for an unlisted
     * type or an absent string.
     */
    private Object value;
    private boolean checked;
    private View radioButton;

    public RadioPreference(Context context) {
        this(context, null);
    }

    public RadioPreference(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.radioPreferenceStyle);
    }

    public RadioPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.style.Preference_RadioPreference);
    }

    public RadioPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        TypedArray ta = context.obtainStyledAttributes(attrs, rikka.appops.R.styleable.RadioPreference, defStyleAttr, defStyleRes);
        // the value type decides how the value attribute is read
        int valueType = ta.getInt(rikka.appops.R.styleable.RadioPreference_type, 0);
        switch (valueType) {
            case 0:
                // Each branch reads index 1 of the styled array with its own getter, using the
                // defaults false, 0 and 0f.
                value = ta.getString(1);
                break;
            case 1:
                value = ta.getBoolean(1, false);
                break;
            case 2:
                value = ta.getInt(1, 0);
                break;
            case 3:
                value = ta.getFloat(1, 0);
                break;
        }
        ta.recycle();
    }

    public void setValue(Object value) {
        this.value = value;
    }

    private void syncChecked() {
        if (radioButton != null) {
            // The checked state is shown through setSelected, so the radio view reflects it as its
            // selected state.
            radioButton.setSelected(checked);
        }
    }

    public void setChecked(boolean b) {
        checked = b;
        syncChecked();
    }

    public Object getValue() {
        return value;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        radioButton = holder.findViewById(R.id.radio);
        // This listener replaces whatever click listener the item view had, so a click on the row
        // goes only through this handler.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking only checks the item, and only if callChangeListener(true) accepts. It never
                // unchecks.
                if (RadioPreference.this.callChangeListener(Boolean.valueOf(true))) {
                    setChecked(true);
                }
            }
        });
        syncChecked();
    }

}
