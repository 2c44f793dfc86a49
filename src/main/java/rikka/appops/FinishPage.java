/*
 * Final page of the setup wizard: createContent shows the finish text and relabels Next.
 * launchIntent stores that the intro was seen, opens MainActivity in a fresh task and closes the
 * wizard.
 */
package rikka.appops;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.setupwizardlib.SetupWizardLayout;
import com.android.setupwizardlib.view.NavigationBar;

import rikka.appops.pro.R;
import rikka.appops.support.SettingsPrefs;

/**
 * The last page: Next marks the wizard as done and opens the app list.
 */
public class FinishPage extends BaseSetupFragment {

    @Override
    public void handleIntent(Intent intent) {
    }

    @Override
    public void launchIntent() {
        // Stored before leaving, so the intro counts as seen once the list opens.
        SettingsPrefs.putBoolean("shown_intro_3", true);
        // NEW_TASK with CLEAR_TASK removes every activity of the old task, so Back from the list
        // cannot return to the wizard.
        getActivity().startActivity(new Intent(getActivity(), MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        getActivity().finish();
    }

    @Override
    public void createContent(ViewGroup container, LayoutInflater inflater, SetupWizardLayout layout, NavigationBar navigationBar) {
        layout.setHeaderText(R.string.suw_finish);
        inflater.inflate(R.layout.content_suw_finish, container);
        ((TextView) container.findViewById(android.R.id.text1)).setText(R.string.suw_finish_summary);
        navigationBar.getNextButton().setText(R.string.suw_start);
    }
}
