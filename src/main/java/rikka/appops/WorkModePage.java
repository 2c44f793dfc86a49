/*
 * A set-up wizard page that offers the three working modes as radio buttons and saves the choice
 * at once. Each button's view id is its mode number, so the checked id is passed straight to
 * IntroState.setWorkingMode. That call stores the mode and drops the current back end.
 * handleIntent reads the stored mode to name the next page.
 */
package rikka.appops;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.setupwizardlib.SetupWizardLayout;
import com.android.setupwizardlib.view.NavigationBar;

import rikka.appops.pro.R;
import rikka.appops.support.IntroState;

/**
 * Chooses the working mode; Next goes to that mode's set-up page.
 */
public class WorkModePage extends BaseSetupFragment {

    /**
     * Matched by index with LABELS. The values serve both as button view ids and as the stored
     * implementation numbers.
     */
    private static final int[] MODES = {1, 2, 3};
    private static final int[] LABELS = {R.string.working_mode_root, R.string.working_mode_plugin, R.string.working_mode_shizuku};

    @Override
    public void handleIntent(Intent intent) {
        // Any value other than 2 or 3 goes to the root page, matching the default case of
        // IntroState.create.
        switch (AppSettings.getImplementation()) {
            case 3:
                putDelegate("DELEGATE_SHIZUKU_SETUP");
                break;
            case 2:
                putDelegate("DELEGATE_FINAL_1");
                break;
            default:
                putDelegate("DELEGATE_ROOT_SETUP");
                break;
        }
    }

    @Override
    public void createContent(ViewGroup container, LayoutInflater inflater, SetupWizardLayout layout, NavigationBar navigationBar) {
        layout.setHeaderText(R.string.settings_implementation);
        RadioGroup group = new RadioGroup(container.getContext());
        for (int i = 0; i < MODES.length; i++) {
            RadioButton button = new RadioButton(container.getContext());
            button.setId(MODES[i]);
            button.setText(LABELS[i]);
            group.addView(button);
        }
        // check takes a view id; this works only because each button's id equals its mode number.
        group.check(AppSettings.getImplementation());
        // Saving on every change rather than on Next means the mode is stored, and the back end
        // cleared, as soon as a button is tapped.
        group.setOnCheckedChangeListener((g, checkedId) -> IntroState.setWorkingMode(checkedId));
        container.addView(group);
    }
}
