/*
 * Walks the setup wizard, whose pages are all IntroActivity instances told apart by the
 * SetupPage.EXTRA_DELEGATE string extra. Each page is built from the intent that the previous
 * page's Next button started, so the chain is followed as the device would follow it. A second
 * test checks that the root page keeps Next disabled when RootShell reports no root.
 */
package rikka.appops;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rikka.appops.host.Host;
import rikka.appops.support.SettingsPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SetupWizardTest {

    /**
     * Taps Next on the page and returns the page it starts.
     */
    private static Intent next(IntroActivity page) throws Exception {
        Start.settle();
        page.getNavigationBar().getNextButton().performClick();
        return shadowOf(page).getNextStartedActivity();
    }

    private static IntroActivity open(Intent intent) {
        return Robolectric.buildActivity(IntroActivity.class, intent).setup().get();
    }

    @Test
    public void theFirstStartRunsTheWizardToTheEnd() throws Exception {
        Host.setUpDevice();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // On a first start shown_intro_3 is not set, so MainActivity finishes and starts
        // IntroActivity.
        assertTrue(main.isFinishing());
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), intent.getComponent().getClassName());

        // headers[i] is the header of page i, and delegates[i] is the delegate of the page it
        // starts. The first page has no delegate, and the last two headers repeat for two of the
        // final pages.
        String[] headers = {"Welcome", "Working mode", "Root", "Almost done", "Almost done"};
        String[] delegates = {"DELEGATE_SELECT_WORK_MODE", "DELEGATE_ROOT_SETUP", "DELEGATE_FINAL_1", "DELEGATE_FINAL_2", "DELEGATE_FINAL_3"};
        for (int i = 0; i < headers.length; i++) {
            IntroActivity page = open(intent);
            assertEquals(headers[i], page.getWizardLayout().getHeaderText().toString());
            intent = next(page);
            assertEquals(delegates[i], intent.getStringExtra(SetupPage.EXTRA_DELEGATE));
        }

        // The page reached with DELEGATE_FINAL_3 ends the wizard: its Next sets shown_intro_3 and
        // starts MainActivity.
        IntroActivity finish = open(intent);
        Intent started = next(finish);
        assertTrue(SettingsPrefs.getBoolean("shown_intro_3", false));
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());

        // With the intro flag set and the installer recorded, MainActivity stays open instead of
        // finishing.
        RuntimeEnvironment.getApplication().getPackageManager().setInstallerPackageName("rikka.appops.pro", InstallerCheck.GOOGLE_PLAY);
        MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
        Start.settle();
        assertFalse(later.isFinishing());
    }

    @Test
    public void withoutRootTheRootPageStops() throws Exception {
        // Root availability is set back in finally, so other tests see root as available.
        rikka.shell.RootShell.setAvailable(false);
        try {
            IntroActivity page = open(new Intent(RuntimeEnvironment.getApplication(), IntroActivity.class)
                    .putExtra(SetupPage.EXTRA_DELEGATE, "DELEGATE_ROOT_SETUP"));
            Start.settle();
            assertFalse(page.getNavigationBar().getNextButton().isEnabled());
        } finally {
            rikka.shell.RootShell.setAvailable(true);
        }
    }
}
