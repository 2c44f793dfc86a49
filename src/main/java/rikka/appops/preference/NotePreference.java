/*
 * Shows a note row whose only clickable part is a button labelled from the buttonText attribute.
 * Pressing the button runs the preference's own click handling.
 */
package rikka.appops.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceViewHolder;

import rikka.appops.pro.R;

public class NotePreference extends Preference {

    /**
     * Null when the attribute is absent; setText then leaves the button with an empty label.
     */
    private CharSequence noteText;

    public NotePreference(Context context) {
        this(context, null);
    }

    public NotePreference(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.notePreferenceStyle);
    }

    public NotePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.style.Preference_NotePreference);
    }

    /**
     * Shorter constructors forward with the note style attribute and style, ending here.
     */
    public NotePreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        TypedArray ta = context.obtainStyledAttributes(attrs, rikka.appops.R.styleable.NotePreference, defStyleAttr, defStyleRes);
        noteText = ta.getText(rikka.appops.R.styleable.NotePreference_buttonText);
        ta.recycle();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // only the button reacts to clicks, not the whole item
        holder.itemView.setOnClickListener(null);

        // Assumes the layout has an android.R.id.button1 Button, since the cast and the calls
        // below depend on it.
        Button button = (Button) holder.findViewById(android.R.id.button1);
        button.setText(noteText);
        // A new listener is set on each bind, so a recycled button always targets this preference.
        button.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onClick(View v) {
                // Passes the button, not the item view, to performClick(View).
                NotePreference.this.performClick(v);
            }
        });
    }

}
