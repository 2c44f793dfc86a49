/*
 * Base for wizard activities: subclasses supply the page content and handle Back and Next, and
 * this class connects them to the wizard layout's navigation bar.
 */
package rikka.appops;

import android.os.Bundle;
import android.view.ViewGroup;

import com.android.setupwizardlib.SetupWizardLayout;
import com.android.setupwizardlib.view.NavigationBar;

import rikka.appops.pro.R;

/**
 * Hosts one setup page in the setup-wizard layout; Back and Next go to the page.
 */
public abstract class SetupActivity extends BaseActivity {

    protected abstract void onSetupContent(ViewGroup contentView);

    protected abstract void onNavigateBack();

    protected abstract void onNavigateNext();

    public SetupWizardLayout getWizardLayout() {
        // The layout is looked up on every call and is null until a layout containing suw_layout
        // is set.
        return findViewById(R.id.suw_layout);
    }

    public NavigationBar getNavigationBar() {
        return getWizardLayout().getNavigationBar();
    }

    /**
     * After onCreate, when the subclass has chosen its page.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The listener forwards both buttons to the subclass's abstract methods.
        getNavigationBar().setNavigationBarListener(new NavigationBar.NavigationBarListener() {
            @Override
            public void onNavigateBack() {
                SetupActivity.this.onNavigateBack();
            }

            @Override
            public void onNavigateNext() {
                SetupActivity.this.onNavigateNext();
            }
        });
        // The content is added after the listener, into the wizard layout's container.
        onSetupContent(getWizardLayout().getContainer());
    }
}
