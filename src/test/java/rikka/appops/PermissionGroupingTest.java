/*
 * Drives MainActivity's grouping-by-permission view against a fake device built in setUp: three
 * apps, two of which request the camera permission, with the scanner's camera op already set to
 * ignored. The first test reads the group's allowed count, opens the group, flips one app's
 * switch, and checks both the stored op mode and the count after going back. The second marks an
 * op as always shown in AlwaysShownOpEditActivity and expects it to appear as a group entry. Each
 * UI step is followed by Start.settle, so background loading has posted before views are searched.
 */
package rikka.appops;

import android.app.AppOpsManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import java.util.List;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rikka.appops.host.Host;
import rikka.appops.pro.R;
import rikka.appops.support.AppOpsManagerCompat;
import rikka.appops.support.IntroState;
import rikka.appops.support.PermissionGroups;
import rikka.appops.support.SettingsPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionGroupingTest {

    @Before
    public void setUp() {
        Host.setUpDevice();
        // The intro flag and the recorded installer together let MainActivity open its list
        // instead of finishing into the setup wizard, as SetupWizardTest shows.
        SettingsPrefs.putBoolean("shown_intro_3", true);
        RuntimeEnvironment.getApplication().getPackageManager().setInstallerPackageName("rikka.appops.pro", InstallerCheck.GOOGLE_PLAY);
        // It is turned off again in tearDown, so the tests that follow start with it off.
        MenuHelper.setEnabled(true);
        Host.install("com.example.camera", 10090, false, 1000, "android.permission.CAMERA");
        Host.install("com.example.scanner", 10091, false, 1000, "android.permission.CAMERA");
        Host.install("com.example.clock", 10092, false, 1000);
        IntroState.clear();
        IntroState.init(RuntimeEnvironment.getApplication());
        // The scanner's op is set to ignored up front, so the Camera group starts at 1 of 2
        // allowed: the camera app is allowed and the scanner is not. The clock requests no
        // permission and stays outside the group.
        IntroState.setPackageModesArray(10091, "com.example.scanner", new int[]{AppOpsManager.OP_CAMERA}, new int[]{AppOpsManager.MODE_IGNORED});
    }

    @After
    public void tearDown() {
        MenuHelper.setEnabled(false);
    }

    /**
     * Only rows currently attached to the list are searched, matching text1 or title exactly. The
     * method returns null when nothing matches, which the tests use to assert that an app is
     * absent.
     */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            for (int id : new int[]{android.R.id.text1, android.R.id.title}) {
                TextView view = list.getChildAt(i).findViewById(id);
                if (view != null && view.getText().toString().equals(text)) {
                    return list.getChildAt(i);
                }
            }
        }
        return null;
    }

    /**
     * Scrolls once to the first adapter item that matches and returns its row.
     */
    public static View scrollTo(RecyclerView list, Predicate<Object> matches) throws InterruptedException {
        // The position is found in the adapter's item list rather than among views, so an item not
        // yet laid out can still be reached. A matching item must exist.
        List<?> items = ((ItemAdapter) list.getAdapter()).getItems();
        int position = 0;
        while (!matches.test(items.get(position))) {
            position++;
        }
        list.scrollToPosition(position);
        Start.settle();
        // The holder is looked up only after settle, once the scroll has laid out that row.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String summary(View row) {
        return ((TextView) row.findViewById(android.R.id.text2)).getText().toString();
    }

    @Test
    public void countsTheCameraAppsAndSwitchesOneOff() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Start.settle();
        shadowOf(activity).clickMenuItem(R.id.action_grouping_by_permission);
        Start.settle();
        RecyclerView list = activity.findViewById(android.R.id.list);
        View camera = row(list, "Camera");
        assertEquals("1 of 2 allowed", summary(camera));

        // Opening the group swaps in a fragment whose root view is itself the RecyclerView of the
        // group's apps.
        camera.performClick();
        Start.settle();
        RecyclerView apps = (RecyclerView) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        assertNotNull(row(apps, "camera"));
        assertNull(row(apps, "clock"));
        // The switch starts checked because the camera app's op was never set. Clicking it must
        // store MODE_IGNORED for uid 10090.
        Switch cameraSwitch = row(apps, "camera").findViewById(android.R.id.button1);
        assertTrue(cameraSwitch.isChecked());
        cameraSwitch.performClick();
        Start.settle();
        assertEquals(AppOpsManager.MODE_IGNORED,
                IntroState.getPackageOps(10090, "com.example.camera").getOpEntry(AppOpsManager.OP_CAMERA).getMode());

        // Going back rebuilds the group list, so it is looked up again. With both apps now
        // ignored, the count reads 0 of 2 and the title returns to the app name.
        activity.onBackPressed();
        Start.settle();
        list = activity.findViewById(android.R.id.list);
        assertEquals("0 of 2 allowed", summary(row(list, "Camera")));
        assertEquals(activity.getString(R.string.app_name), activity.getActionBar().getTitle());
    }

    @Test
    public void anAlwaysShownOpBecomesAnEntry() throws Exception {
        AlwaysShownOpEditActivity editor = Robolectric.buildActivity(AlwaysShownOpEditActivity.class).setup().get();
        RecyclerView ops = editor.findViewById(android.R.id.list);
        // The editor shows each op's name as the row summary, and that summary is checked before
        // the row is tapped.
        String wakeLock = AppOpsManagerCompat.opName(AppOpsManager.OP_WAKE_LOCK);
        View row = scrollTo(ops, item -> item instanceof AppOpsManagerCompat.OpEntry
                && ((AppOpsManagerCompat.OpEntry) item).getOp() == AppOpsManager.OP_WAKE_LOCK);
        assertEquals(wakeLock, ((TextView) row.findViewById(android.R.id.summary)).getText().toString());
        // The tap is the only step that marks the op. The MainActivity built next must then list
        // an entry named by the op's name and labelled with its op label.
        row.performClick();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Start.settle();
        shadowOf(activity).clickMenuItem(R.id.action_grouping_by_permission);
        Start.settle();
        RecyclerView list = activity.findViewById(android.R.id.list);
        String label = rikka.appops.support.AppOpsHelper.getOpLabel(AppOpsManager.OP_WAKE_LOCK);
        scrollTo(list, item -> item instanceof PermissionGroups.PermissionEntry
                && ((PermissionGroups.PermissionEntry) item).getName().equals(AppOpsManagerCompat.opName(AppOpsManager.OP_WAKE_LOCK)));
        assertNotNull(row(list, label));
    }
}
