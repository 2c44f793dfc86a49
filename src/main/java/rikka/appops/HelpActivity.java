/*
 * Shows help in a fragment: a MarkdownFragment for the resource id passed as the int EXTRA_TEXT,
 * or a SupportFragment when that id is 0 or absent. The help menu with its copy-info action is
 * offered only when no EXTRA_TEXT is present, and the home button, drawn as a close icon, finishes
 * the activity.
 */
package rikka.appops;

import rikka.appops.utils.AppOpsInfoHelper;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

public class HelpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After recreation the fragment manager restores the earlier fragment, so a new one is
        // added only on first creation.
        if (savedInstanceState == null) {
            int assetId = getIntent().getIntExtra(Intent.EXTRA_TEXT, 0);
            Fragment f;

            if (assetId != 0) {
                f = MarkdownFragment.newInstance(assetId);
            } else {
                f = new SupportFragment();
            }

            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, f).commit();
        }

        if (getActionBar() != null) {
            getActionBar().setHomeAsUpIndicator(rikka.appops.pro.R.drawable.helplib_close_24dp);
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // This checks presence, not value: an EXTRA_TEXT of 0 shows the support page yet still
        // hides the menu.
        if (!getIntent().hasExtra(Intent.EXTRA_TEXT)) {
            getMenuInflater().inflate(rikka.appops.pro.R.menu.help, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case rikka.appops.pro.R.id.action_copy_info:
                ClipboardUtils.copy(this, AppOpsInfoHelper.getInfo(this));
                Toast.makeText(this, "Info has been copied to clipboard.", Toast.LENGTH_SHORT).show();
                return true;
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
