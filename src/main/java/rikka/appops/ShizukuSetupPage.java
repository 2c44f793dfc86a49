/*
 * A set-up wizard page for the mode served by ShizukuManager. createContent inflates the body and
 * keeps the text view and navigation bar. Each time the page appears, onPageShown reads the
 * manager version and picks one of three messages. It enables Next only for version 106 or later.
 * handleIntent names the page that follows.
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
 * Checks the Shizuku manager app: not installed, too old, or ready; the server is authorized
 * from the app list.
 */
public class ShizukuSetupPage extends BaseSetupFragment {

    /**
     * Set in createContent and read in onPageShown, so the page must be created before it is
     * shown.
     */
    private TextView text;
    private NavigationBar navigationBar;

    @Override
    public void handleIntent(Intent intent) {
        putDelegate("DELEGATE_FINAL_1");
    }

    @Override
    public void createContent(ViewGroup container, LayoutInflater inflater, SetupWizardLayout layout, NavigationBar navigationBar) {
        layout.setHeaderText(R.string.working_mode_shizuku);
        inflater.inflate(R.layout.content_suw_finish, container);
        text = container.findViewById(android.R.id.text1);
        this.navigationBar = navigationBar;
    }

    @Override
    public void onPageShown() {
        // Read on every show, so a user who installs or updates the manager app and comes back
        // sees the new state.
        int version = ShizukuManager.getManagerVersion(getActivity());
        int message;
        if (version == -1) {
            message = R.string.privilege_mode_not_installed;
        } else if (version < 106) {
            message = R.string.privilege_mode_manager_app_too_old;
        } else {
            message = R.string.suw_shizuku_ready;
        }
        text.setText(HtmlUtils.fromHtml(getActivity().getString(message)));
        // Uses the same threshold as the message choice. A version of 105 shows the too-old text
        // and keeps Next disabled, and -1 fails the test too.
        navigationBar.getNextButton().setEnabled(version >= 106);
    }
}
