/*
 * First wizard page: it shows a welcome header and summary, and sends Next to the work-mode page.
 */
package rikka.appops;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.setupwizardlib.SetupWizardLayout;
import com.android.setupwizardlib.view.NavigationBar;

import rikka.appops.pro.R;

/**
 * The welcome page.
 */
public class IntroPage extends BaseSetupFragment {

    @Override
    public void handleIntent(Intent intent) {
        // This is called from launchIntent after the next intent exists, so putDelegate has an
        // intent to fill.
        putDelegate("DELEGATE_SELECT_WORK_MODE");
    }

    @Override
    public void createContent(ViewGroup container, LayoutInflater inflater, SetupWizardLayout layout, NavigationBar navigationBar) {
        layout.setHeaderText(R.string.suw_welcome);
        // Inflating with the container as root attaches the layout, so text1 can then be found
        // inside the container.
        inflater.inflate(R.layout.content_suw_finish, container);
        ((TextView) container.findViewById(android.R.id.text1)).setText(R.string.suw_welcome_summary);
    }
}
