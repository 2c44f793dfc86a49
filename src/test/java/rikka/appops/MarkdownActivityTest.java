/*
 * Checks MarkdownActivity in two launches. The first intent carries a raw resource id as
 * EXTRA_TEXT plus a title, and the test asserts the rendered text and the action bar title once
 * the main looper has idled. The second is a bare intent, and the activity must finish at once.
 */
package rikka.appops;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import rikka.appops.pro.R;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MarkdownActivityTest {

    @Test
    public void showsTheRawTextAndFinishesWithoutOne() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarkdownActivity.class)
                .putExtra(Intent.EXTRA_TEXT, R.raw.runtime_permission)
                .putExtra(Intent.EXTRA_TITLE, "Help");
        MarkdownActivity activity = Robolectric.buildActivity(MarkdownActivity.class, intent).setup().get();
        // Rendering may post work to the main looper, so the looper is idled before the text view
        // is read.
        ShadowLooper.idleMainLooper();
        TextView text = activity.findViewById(android.R.id.text1);
        assertTrue(text.getText().toString().contains("Runtime permissions"));
        assertTrue(activity.getActionBar().getTitle().equals("Help"));

        MarkdownActivity empty = Robolectric.buildActivity(MarkdownActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MarkdownActivity.class)).setup().get();
        assertTrue(empty.isFinishing());
    }
}
