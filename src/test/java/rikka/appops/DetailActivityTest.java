/*
 * Tests, under Robolectric, the detail screen that lists one app's ops. The tests change one mode
 * through its dialog and several through the selection action mode, and reset after confirmation.
 * They also open the screen by package name and user, and check that an unknown package closes it.
 * setUp installs one app that requests camera and SMS and seeds only camera as ignored, so SMS
 * starts with no entry. mode reads back what IntroState holds, and the row helpers find list rows
 * by op label.
 */
package rikka.appops;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.UserHandle;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import rikka.appops.host.Host;
import rikka.appops.pro.R;
import rikka.appops.support.AppEntry;
import rikka.appops.support.AppOpsManagerCompat;
import rikka.appops.support.IntroState;
import rikka.appops.support.SettingsPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    private static final int CAMERA = AppOpsManager.OP_CAMERA;
    private static final int SMS = AppOpsManager.OP_READ_SMS;

    private PackageInfo app;

    @Before
    public void setUp() {
        Host.setUpDevice();
        // no runtime-permission tip in the way
        SettingsPrefs.putBoolean("show_runtime_permission_tip2", false);
        app = Host.install("com.example.camera", 10080, false, 1000, "android.permission.CAMERA", "android.permission.READ_SMS");
        IntroState.clear();
        IntroState.init(RuntimeEnvironment.getApplication());
        IntroState.setPackageModesArray(10080, app.packageName, new int[]{CAMERA}, new int[]{AppOpsManager.MODE_IGNORED});
    }

    private DetailActivity open(Intent intent) throws Exception {
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        Start.settle();
        return activity;
    }

    private DetailActivity openWithAppInfo() throws Exception {
        // The entry is built for user 0 and handed over under the APP_INFO extra, unlike the tests
        // below that open the screen by package name.
        AppEntry entry = AppEntry.create(0, UserHandle.of(0), app, RuntimeEnvironment.getApplication().getPackageManager());
        return open(new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("rikka.appops.intent.extra.APP_INFO", entry));
    }

    /**
     * Falls back to AppOpsManagerCompat.opDefaultMode when IntroState has no entry for the op.
     * That way a mode that was never set, or was reset, can still be compared.
     */
    private static int mode(int op) {
        AppOpsManagerCompat.OpEntry entry = IntroState.getPackageOps(10080, "com.example.camera").getOpEntry(op);
        return entry == null ? AppOpsManagerCompat.opDefaultMode(op) : entry.getMode();
    }

    /**
     * The op rows the list shows, with the text under each label.
     */
    private static String row(RecyclerView list, int op) {
        // Matches the exact label text and returns that row's text2 line. It returns null when no
        // attached row has the label.
        String label = rikka.appops.support.AppOpsHelper.getOpLabel(op);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(android.R.id.text1);
            if (title != null && title.getText().toString().equals(label)) {
                return ((TextView) list.getChildAt(i).findViewById(android.R.id.text2)).getText().toString();
            }
        }
        return null;
    }

    /**
     * Does the same lookup as row but returns the row view itself. It is package-private so
     * MainActivityTest can reuse it to tap an op row.
     */
    static android.view.View rowView(RecyclerView list, int op) {
        String label = rikka.appops.support.AppOpsHelper.getOpLabel(op);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(android.R.id.text1);
            if (title != null && title.getText().toString().equals(label)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void listsTheOpsWithTheirModesAndChangesOne() throws Exception {
        DetailActivity activity = openWithAppInfo();
        RecyclerView list = activity.findViewById(android.R.id.list);
        // Camera shows deny because of the seeded ignored mode. SMS has no seeded mode and shows
        // allow.
        assertTrue(row(list, CAMERA).startsWith(activity.getString(R.string.op_mode_deny)));
        assertTrue(row(list, SMS).startsWith(activity.getString(R.string.op_mode_allow)));

        rowView(list, SMS).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // clickOnItem takes a position, and the position passed is MODE_IGNORED's value, so the
        // dialog's items are expected in mode-constant order.
        shadowOf(dialog).clickOnItem(AppOpsManager.MODE_IGNORED);
        Start.settle();
        assertEquals(AppOpsManager.MODE_IGNORED, mode(SMS));
        assertTrue(row(list, SMS).startsWith(activity.getString(R.string.op_mode_deny)));
    }

    @Test
    public void ignoresTheSelectedOps() throws Exception {
        // Clears the seeded camera mode so both ops start with no entry before they are ignored
        // together.
        IntroState.resetPackageMode(10080, app.packageName, 0);
        DetailActivity activity = openWithAppInfo();
        RecyclerView list = activity.findViewById(android.R.id.list);
        rowView(list, CAMERA).performLongClick();
        rowView(list, SMS).performLongClick();
        // actionMode is a private field, so it is read by reflection. The long clicks above are
        // what open it.
        android.view.ActionMode mode = ReflectionHelpers.getField(activity, "actionMode");
        mode.getMenu().performIdentifierAction(R.id.action_ignore, 0);
        Start.settle();
        assertEquals(AppOpsManager.MODE_IGNORED, mode(CAMERA));
        assertEquals(AppOpsManager.MODE_IGNORED, mode(SMS));

        // a later selection that is closed leaves no row selected
        rowView(list, CAMERA).performLongClick();
        Start.settle();
        assertTrue(rowView(list, CAMERA).isSelected());
        ((android.view.ActionMode) ReflectionHelpers.getField(activity, "actionMode")).finish();
        Start.settle();
        assertFalse(rowView(list, CAMERA).isSelected());

        // a change that fails leaves the rows enabled
        rikka.shell.RootShell.setAvailable(false);
        // With root unavailable, the allow action must fail. SMS keeps the ignored mode from the
        // earlier step, and its row must be enabled afterwards.
        try {
            rowView(list, SMS).performLongClick();
            ((android.view.ActionMode) ReflectionHelpers.getField(activity, "actionMode")).getMenu().performIdentifierAction(R.id.action_allow, 0);
            Start.settle();
            assertEquals(AppOpsManager.MODE_IGNORED, mode(SMS));
            assertTrue(rowView(list, SMS).isEnabled());
        } finally {
            // Root is switched back on in finally, so a failed assertion does not leave it off for
            // later tests.
            rikka.shell.RootShell.setAvailable(true);
        }
    }

    @Test
    public void resetsAfterConfirmation() throws Exception {
        DetailActivity activity = openWithAppInfo();
        shadowOf(activity).clickMenuItem(R.id.action_reset);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Opening the dialog changes nothing by itself: camera is still ignored until the positive
        // button is pressed.
        assertEquals(AppOpsManager.MODE_IGNORED, mode(CAMERA));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Start.settle();
        // After confirmation, camera reads the platform's default mode for the op.
        assertEquals(AppOpsManager.opToDefaultMode(CAMERA), mode(CAMERA));
    }

    @Test
    public void opensByPackageNameAndUser() throws Exception {
        // as from a notification, in a process that has not set up the working mode yet
        IntroState.clear();
        // Uses the platform's EXTRA_PACKAGE_NAME and EXTRA_USER keys instead of an app entry.
        // Camera must still show deny.
        DetailActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra(Intent.EXTRA_PACKAGE_NAME, "com.example.camera")
                .putExtra(Intent.EXTRA_USER, UserHandle.of(0)));
        RecyclerView list = activity.findViewById(android.R.id.list);
        assertTrue(row(list, CAMERA).startsWith(activity.getString(R.string.op_mode_deny)));
    }

    @Test
    public void anUnknownPackageFinishesWithTheMessage() throws Exception {
        // These app-specific extra keys name a package that was never installed. The activity must
        // finish, and its toast must contain the package name.
        DetailActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("rikka.appops.intent.extra.PACKAGE_NAME", "com.example.missing")
                .putExtra("rikka.appops.intent.extra.USER_HANDLE", UserHandle.of(0)));
        assertTrue(activity.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("com.example.missing"));
    }
}
