/*
 * Wizard page that tests for a root shell off the main thread, shows the outcome, and then leads
 * to the final page. createContent must run before onPageShown, because onPageShown uses the text
 * view and the navigation bar that it stores.
 */
package rikka.appops;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.setupwizardlib.SetupWizardLayout;
import com.android.setupwizardlib.view.NavigationBar;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import rikka.appops.pro.R;
import rikka.shell.RootShell;

/**
 * Checks for root; Next is possible once it is there.
 */
public class RootSetupPage extends BaseSetupFragment {

    private TextView text;
    private NavigationBar navigationBar;

    @Override
    public void handleIntent(Intent intent) {
        putDelegate("DELEGATE_FINAL_1");
    }

    @Override
    public void createContent(ViewGroup container, LayoutInflater inflater, SetupWizardLayout layout, NavigationBar navigationBar) {
        layout.setHeaderText(R.string.working_mode_root);
        inflater.inflate(R.layout.content_suw_finish, container);
        text = container.findViewById(android.R.id.text1);
        this.navigationBar = navigationBar;
    }

    @Override
    public void onPageShown() {
        text.setText(R.string.checking_availability);
        // Next stays disabled until a check succeeds, and it also stays disabled after an error.
        navigationBar.getNextButton().setEnabled(false);
        // isAvailable runs on an I/O thread, and the result comes back on the main thread, where
        // views may be touched.
        Single.fromCallable(RootShell::isAvailable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(available -> {
                    text.setText(HtmlUtils.fromHtml(getActivity().getString(available ? R.string.suw_check_root_ok : R.string.suw_check_root_fail)));
                    navigationBar.getNextButton().setEnabled(available);
                }, e -> text.setText(StringUtils.getErrorMessage(e)));
    }
}
