/*
 * Adds an optional action button to a radio preference. The button text comes from the buttonText
 * style attribute, and a click on the button starts the preference's intent.
 */
package rikka.appops.preference;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import android.support.v7.preference.PreferenceViewHolder;

import rikka.appops.pro.R;

public class ActionRadioPreference extends RadioPreference {

    /**
     * Null when the attribute is absent, and in that case the button is hidden at bind time.
     */
    private CharSequence actionText;

    public ActionRadioPreference(Context context) {
        this(context, null);
    }

    /**
     * Each shorter constructor forwards with the next default, ending in the four-argument one
     * that reads the attribute.
     */
    public ActionRadioPreference(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.actionRadioPreferenceStyle);
    }

    public ActionRadioPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.style.Preference_ActionRadioPreference);
    }

    public ActionRadioPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        TypedArray ta = context.obtainStyledAttributes(attrs, rikka.appops.R.styleable.ActionRadioPreference, defStyleAttr, defStyleRes);
        actionText = ta.getText(rikka.appops.R.styleable.ActionRadioPreference_buttonText);
        ta.recycle();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        Button button = (Button) holder.findViewById(android.R.id.button1);
        if (actionText != null) {
            button.setText(actionText);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The intent is read at click time, so one set after binding is still used;
                    // with none set, the click does nothing.
                    Intent intent = ActionRadioPreference.this.getIntent();
                    if (intent != null) {
                        ActionRadioPreference.this.getContext().startActivity(intent);
                    }
                }
            });
        } else {
            // no action: hide the button's container, or the button itself
            ViewGroup button2 = (ViewGroup) button.getParent();
            if (button2 != null) {
                button2.setVisibility(View.GONE);
            } else {
                button.setVisibility(View.GONE);
            }
        }

    }

}
