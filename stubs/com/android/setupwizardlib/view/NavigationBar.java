package com.android.setupwizardlib.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Stand-in for the setup wizard's navigation bar (not served): Back on the left, Next on the
 * right, reported to the listener.
 */
public class NavigationBar extends LinearLayout {

    public interface NavigationBarListener {
        void onNavigateBack();

        void onNavigateNext();
    }

    private final Button backButton;
    private final Button nextButton;
    private NavigationBarListener listener;

    public NavigationBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        backButton = new Button(context, null, android.R.attr.borderlessButtonStyle);
        // Fixed English labels, unlike the library's bar, which takes its button text from
        // localized layout resources.
        backButton.setText("Back");
        nextButton = new Button(context, null, android.R.attr.borderlessButtonStyle);
        nextButton.setText("Next");
        addView(backButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        View space = new View(context);
        addView(space, new LayoutParams(0, 0, 1));
        addView(nextButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        backButton.setOnClickListener(v -> {
            if (listener != null) listener.onNavigateBack();
        });
        nextButton.setOnClickListener(v -> {
            if (listener != null) listener.onNavigateNext();
        });
    }

    public void setNavigationBarListener(NavigationBarListener listener) {
        this.listener = listener;
    }

    public Button getNextButton() {
        return nextButton;
    }
}
