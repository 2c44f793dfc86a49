/*
 * Setup-wizard final page that uses DELEGATE_FINAL_3 whatever the platform level, and renders the
 * suw_final_2 raw resource instead of suw_final_1; the header, layout, link handling and posted
 * render otherwise match the non-legacy final page.
 */
package rikka.appops;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.setupwizardlib.SetupWizardLayout;
import com.android.setupwizardlib.view.NavigationBar;

import rikka.appops.support.ImageGetter;

public class FinalSetupLegacyFragment extends BaseSetupFragment {

    @Override
    public void handleIntent(Intent intent) {
        // There is no API-level check here, unlike FinalSetupFragment, which picks
        // DELEGATE_FINAL_2 on M and above.
        putDelegate("DELEGATE_FINAL_3");
    }

    @Override
    public void createContent(ViewGroup container, LayoutInflater inflater, SetupWizardLayout layout, NavigationBar navigationBar) {
        layout.setHeaderText(rikka.appops.pro.R.string.suw_final);

        inflater.inflate(rikka.appops.pro.R.layout.content_suw_finish, container);

        TextView textView = container.findViewById(android.R.id.text1);
        textView.setMovementMethod(LinkMovement.getInstance());
        textView.post(new Runnable() {
            @Override
            public void run() {
                textView.setText(HtmlRenderer.render(container.getResources().openRawResource(R.raw.suw_final_2), new ImageGetter(textView), textView));
            }
        });
    }
}
