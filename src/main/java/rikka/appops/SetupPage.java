/*
 * Base of a wizard page: it is attached to an activity, builds its content into the wizard layout,
 * and on Next starts IntroActivity again with an extra that names the next page.
 */
package rikka.appops;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.android.setupwizardlib.SetupWizardLayout;
import com.android.setupwizardlib.view.NavigationBar;

/**
 * One page of the setup wizard. Next starts the wizard again on the page that handleIntent names;
 * Back closes this page and shows the one before.
 */
public abstract class SetupPage {

    public static final String EXTRA_DELEGATE = "rikka.appops.intent.extra.EXTRA_DELEGATE";

    private Activity activity;
    private Intent nextIntent;

    public void attach(Activity activity, Bundle savedInstanceState) {
        // This must run before any other call, since handleBack and launchIntent use this
        // activity.
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void onPageShown() {
    }

    public void handleBack() {
        activity.finish();
    }

    public void launchIntent() {
        // A fresh intent is made every time and stored, so that putDelegate can fill it during
        // handleIntent.
        nextIntent = new Intent(activity, IntroActivity.class);
        handleIntent(nextIntent);
        activity.startActivity(nextIntent);
    }

    /**
     * Fills the intent of the next page, at least with putDelegate.
     */
    public abstract void handleIntent(Intent intent);

    protected void putDelegate(String delegate) {
        // nextIntent is null before the first launchIntent, so call this only from handleIntent.
        nextIntent.putExtra(EXTRA_DELEGATE, delegate);
    }

    public abstract void createContent(ViewGroup container, LayoutInflater inflater, SetupWizardLayout layout, NavigationBar navigationBar);
}
