/*
 * Builds a vertical stack in code: a 24sp header text, a padded, scrolling content container and a
 * NavigationBar, each returned by a getter.
 */
package com.android.setupwizardlib;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.setupwizardlib.view.NavigationBar;

/**
 * Stand-in for Google's setup-wizard layout (not served): a header text, the page's content and
 * the navigation bar, top to bottom.
 */
public class SetupWizardLayout extends LinearLayout {

    private final TextView headerText;
    private final FrameLayout container;
    private final NavigationBar navigationBar;

    public SetupWizardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());

        headerText = new TextView(context);
        headerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        headerText.setPadding(padding, padding, padding, padding / 2);
        addView(headerText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ScrollView scrollView = new ScrollView(context);
        container = new FrameLayout(context);
        container.setId(View.generateViewId());
        container.setPadding(padding, 0, padding, 0);
        scrollView.addView(container);
        addView(scrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        navigationBar = new NavigationBar(context);
        addView(navigationBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setHeaderText(int title) {
        headerText.setText(title);
    }

    public void setHeaderText(CharSequence title) {
        headerText.setText(title);
    }

    public CharSequence getHeaderText() {
        return headerText.getText();
    }

    public ViewGroup getContainer() {
        return container;
    }

    public NavigationBar getNavigationBar() {
        return navigationBar;
    }
}
