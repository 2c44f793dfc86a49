/*
 * Runs one step of a setup wizard: onCreate picks a SetupPage from the intent's delegate extra and
 * attaches it, and the activity then forwards its content, resume, back and next callbacks to that
 * page. The delegate field is the only state and is set once per activity instance.
 */
package rikka.appops;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import rikka.appops.pro.R;

public class IntroActivity extends SetupActivity {

    @Override
    protected void onSetupContent(ViewGroup contentView) {
        delegate.createContent(contentView, LayoutInflater.from(this), getWizardLayout(), getNavigationBar());
    }

    private SetupPage delegate;

    /**
     * Maps the delegate key to a new page. A null key is checked first because switching on a null
     * String throws NullPointerException. Any unknown key falls into the default label, which
     * shares the welcome case, so both yield IntroPage.
     */
    private SetupPage createDelegate(String string) {
        if (string == null) {
            return new IntroPage();
        }

        switch (string) {
            default:
            case "DELEGATE_WELCOME":
                return new IntroPage();
            case "DELEGATE_SELECT_WORK_MODE":
                return new WorkModePage();
            case "DELEGATE_SHIZUKU_SETUP":
                return new ShizukuSetupPage();
            case "DELEGATE_ROOT_SETUP":
                return new RootSetupPage();
            case "DELEGATE_FINAL_1":
                return new FinalSetupFragment();
            case "DELEGATE_FINAL_2":
                return new FinalSetupLegacyFragment();
            case "DELEGATE_FINAL_3":
                return new FinishPage();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_intro);

        delegate = createDelegate(getIntent().getStringExtra("rikka.appops.intent.extra.EXTRA_DELEGATE"));
        delegate.attach(this, savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        delegate.onPageShown();
    }

    @Override
    protected void onNavigateBack() {
        delegate.handleBack();
    }

    @Override
    protected void onNavigateNext() {
        delegate.launchIntent();
    }
}
