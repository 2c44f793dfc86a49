/*
 * Shows a raw resource as a MarkdownFragment filling the window, with an optional title and a
 * close icon that finishes the activity. The static starters put the resource id in EXTRA_TEXT and
 * the title in EXTRA_TITLE, which onCreate reads back.
 */
package rikka.appops;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import rikka.appops.pro.R;

public class MarkdownActivity extends ThemedDayNightActivity {

    public static void start(Context context, int rawId) {
        context.startActivity(new Intent(context, MarkdownActivity.class).putExtra(Intent.EXTRA_TEXT, rawId));
    }

    public static void startWithTitleRes(Context context, int rawId, int titleId) {
        startWithTitle(context, rawId, context.getString(titleId));
    }

    public static void startWithTitle(Context context, int rawId, String title) {
        context.startActivity(new Intent(context, MarkdownActivity.class).putExtra(Intent.EXTRA_TEXT, rawId).putExtra(Intent.EXTRA_TITLE, title));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An id of 0 means the extra was missing, since 0 is the default and never a valid
        // resource id, so the activity closes without showing anything.
        int id = getIntent().getIntExtra(Intent.EXTRA_TEXT, 0);
        if (id == 0) {
            finish();
            return;
        }

        if (getActionBar() != null) {
            getActionBar().setHomeAsUpIndicator(R.drawable.helplib_close_24dp);
            getActionBar().setDisplayHomeAsUpEnabled(true);
            if (getIntent().hasExtra(Intent.EXTRA_TITLE)) {
                getActionBar().setTitle(getIntent().getStringExtra(Intent.EXTRA_TITLE));
            }
        }

        // The fragment is added only on a fresh start, since after recreation the fragment manager
        // restores it in android.R.id.content.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, MarkdownFragment.newInstance(id)).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
