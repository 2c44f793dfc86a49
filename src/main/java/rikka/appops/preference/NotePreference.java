package rikka.appops.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import moe.shizuku.preference.Preference;
import moe.shizuku.preference.l;

import rikka.appops.pro.R;

/**
 * Preference showing noteText on a button. Only the button forwards clicks.
 */
public class NotePreference extends Preference {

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

    public NotePreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        TypedArray ta = context.obtainStyledAttributes(attrs, rikka.appops.R.styleable.NotePreference, defStyleAttr, defStyleRes);
        noteText = ta.getText(16);
        ta.recycle();
    }

    @Override
    public void 没有钱钱(l holder) {
        super.没有钱钱(holder);

        // only the button reacts to clicks, not the whole item
        holder.没有钱钱.setOnClickListener(null);

        // The layout must contain a Button with id button1.
        Button button = (Button) holder.为什么会这样呢(android.R.id.button1);
        button.setText(noteText);
        button.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onClick(View v) {
                // Passes the button, not the item view, to 没有钱钱(View).
                NotePreference.this.没有钱钱(v);
            }
        });
    }

}
