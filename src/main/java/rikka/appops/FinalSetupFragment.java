/*
 * Final page of the setup wizard: handleIntent picks a delegate key by platform level, and
 * createContent sets the header, inflates the finish layout and fills its text view with HTML
 * rendered from a raw resource, with clickable links.
 */
package rikka.appops;

import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.setupwizardlib.SetupWizardLayout;
import com.android.setupwizardlib.view.NavigationBar;

import rikka.appops.support.ImageGetter;

public class FinalSetupFragment extends BaseSetupFragment {
    @Override
    public void handleIntent(Intent intent) {
        // On API 23 (M) and later the delegate is DELEGATE_FINAL_2; anything older falls back to
        // DELEGATE_FINAL_3.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            putDelegate("DELEGATE_FINAL_2");
        } else {
            putDelegate("DELEGATE_FINAL_3");
        }
    }

    @Override
    public void createContent(ViewGroup container, LayoutInflater inflater, SetupWizardLayout layout, NavigationBar navigationBar) {
        layout.setHeaderText(rikka.appops.pro.R.string.suw_final);

        inflater.inflate(rikka.appops.pro.R.layout.content_suw_finish, container);

        TextView textView = container.findViewById(android.R.id.text1);
        textView.setMovementMethod(LinkMovement.getInstance());
        // Posting defers the render to a later turn of the UI thread's message queue, after
        // createContent has returned.
        textView.post(new Runnable() {
            @Override
            public void run() {
                textView.setText(HtmlRenderer.render(container.getResources().openRawResource(R.raw.suw_final_1), new ImageGetter(textView), textView));
            }
        });
    }
}
