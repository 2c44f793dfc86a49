/*
 * Shows or hides a label view inside a preference row, depending on whether the preference is
 * marked pro by attribute. A non-pro preference always hides it. A pro preference with no explicit
 * visibility takes VISIBLE or GONE from MenuHelper.isEnabled() and keeps that choice. The stored
 * choice is reapplied to the label on every bind.
 */
package rikka.appops.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewDebug;

import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceViewHolder;

import rikka.appops.MenuHelper;
import rikka.appops.pro.R;

public class ProPreference extends Preference {

    private final boolean pro;
    /**
     * Holds -1 until a visibility is chosen. MenuHelper is consulted again only if -1 is set back
     * through setLabelVisibility.
     */
    private int visibility = -1;
    private View labelView;

    public ProPreference(Context context) {
        this(context, null);
    }

    public ProPreference(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.proPreferenceStyle);
    }

    public ProPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.style.Preference_ProPreference);
    }

    public ProPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        TypedArray ta = context.obtainStyledAttributes(attrs, rikka.appops.R.styleable.ProPreference, defStyleAttr, defStyleRes);
        pro = ta.getBoolean(rikka.appops.R.styleable.ProPreference_pro, false);
        ta.recycle();
    }

    @SuppressLint("WrongConstant")
    private void updateVisibility() {
        if (!pro) {
            // Overrides any stored value, including one just passed in, so a non-pro label stays
            // hidden.
            visibility = View.GONE;
        }

        // -1 means not set explicitly
        if (visibility == -1) {
            visibility = !MenuHelper.isEnabled() ? View.VISIBLE : View.GONE;
        }

        if (labelView != null) {
            labelView.setVisibility(visibility);
        }
    }

    @ViewDebug.ExportedProperty(mapping = {
            @ViewDebug.IntToString(from = View.VISIBLE, to = "VISIBLE"),
            @ViewDebug.IntToString(from = View.INVISIBLE, to = "INVISIBLE"),
            @ViewDebug.IntToString(from = View.GONE, to = "GONE")
    })
    public void setLabelVisibility(int visibility) {
        // A non-pro preference accepts only GONE; any other value throws with the title in the
        // message.
        if (!pro && visibility != View.GONE) {
            throw new IllegalArgumentException("Can't show Pro Label for a non-Pro preference " + getTitle());
        }
        this.visibility = visibility;
        updateVisibility();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // android.R.id.text1 is the label. If the row lacks it, visibility is still tracked but
        // not applied.
        labelView = holder.findViewById(android.R.id.text1);

        updateVisibility();
    }
}
