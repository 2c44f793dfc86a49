/*
 * Tests, under Robolectric, the help screen's preference list. A topic row starts MarkdownActivity
 * with a raw resource and a title. The mail row writes a system info file, then goes through the
 * app's ChooserActivity to a registered mail app. The menu copies debug info to the clipboard. row
 * finds a preference row by its exact title among the rows currently laid out.
 */
package rikka.appops;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import rikka.appops.host.Host;
import rikka.appops.pro.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    /**
     * Returns null when no attached row has the title, so calling performClick on the result would
     * throw a NullPointerException.
     */
    private static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(android.R.id.title);
            if (text != null && text.getText().toString().equals(title)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void aHelpTopicOpensItsPage() throws Exception {
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
        Start.settle();
        // The list belongs to the PreferenceFragmentCompat placed in android.R.id.content.
        RecyclerView list = ((PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(android.R.id.content)).getListView();
        row(list, activity.getString(R.string.help_appops)).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MarkdownActivity.class.getName(), started.getComponent().getClassName());
        // The page's content is passed as a raw resource id in EXTRA_TEXT, read with 0 as the
        // fallback.
        assertEquals(rikka.appops.R.raw.help_appops, started.getIntExtra(Intent.EXTRA_TEXT, 0));
        assertEquals(activity.getString(R.string.help_appops), started.getStringExtra(Intent.EXTRA_TITLE));
    }

    @Test
    public void mailWritesTheInfoAndOffersTheMailApps() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // One fake activity is registered with an ACTION_SENDTO filter for the mailto scheme,
        // making it the only mail app the chooser can offer.
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Compose");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addDataScheme("mailto");
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(mail, filter);

        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
        Start.settle();
        RecyclerView list = ((PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(android.R.id.content)).getListView();
        row(list, activity.getString(R.string.support_mail)).performClick();

        // The info file must be in the external cache dir, named system_info.txt, and must mention
        // the working mode.
        File info = new File(context.getExternalCacheDir(), "system_info.txt");
        assertTrue(new String(java.nio.file.Files.readAllBytes(info.toPath())).contains("Working Mode"));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChooserActivity.class.getName(), chooser.getComponent().getClassName());

        ChooserActivity chooserActivity = Robolectric.buildActivity(ChooserActivity.class, chooser).setup().get();
        Start.settle();
        RecyclerView apps = chooserActivity.findViewById(R.id.resolver_list);
        // Only the registered mail activity may appear, so the list has exactly one row.
        assertEquals(1, apps.getChildCount());
        apps.getChildAt(0).performClick();
        // Tapping that row must start ACTION_SEND, not SENDTO, at the mail component, with the
        // info file attached as an EXTRA_STREAM Uri.
        Intent send = shadowOf(chooserActivity).getNextStartedActivity();
        assertEquals(mail, send.getComponent());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM) instanceof Uri);
    }

    @Test
    public void theMenuCopiesTheDebugInfo() throws Exception {
        // This is the only test here that calls setUpDevice. The copied text must then report root
        // as the working mode.
        Host.setUpDevice();
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.action_copy_info);
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("Working Mode: root"));
    }
}
