/*
 * Robolectric tests of the app's core pieces: the preference stores and the history database, the
 * op-name tables, template filtering, backup file round trips, parcel round trips, and component
 * state. setUp installs a camera app with uid 10050 that requests only CAMERA, and requires
 * IntroState.init to succeed synchronously in the default working mode.
 */
package rikka.appops.support;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Parcel;
import android.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import rikka.appops.AppOpsApplication;
import rikka.appops.AppSettings;
import rikka.appops.host.Host;
import rikka.appops.model.Backup;
import rikka.appops.support.AppOpsManagerCompat.OpEntry;
import rikka.appops.support.AppOpsManagerCompat.PackageOps;
import rikka.appops.utils.PackageManagerUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    private Context context;
    private PackageInfo camera;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        camera = Host.install("com.example.camera", 10050, false, 1000, "android.permission.CAMERA");
        IntroState.clear();
        // init must return true here. Every test reads ops through IntroState, which needs it.
        assertTrue(IntroState.init(context));
    }

    private int mode(PackageInfo pi, String op) {
        OpEntry entry = IntroState.getPackageOps(pi.applicationInfo.uid, pi.packageName).getOpEntry(AppOpsManagerCompat.opFromName(op));
        // getPackageOps leaves out ops that sit at their default. A missing entry is therefore
        // read as the op's default mode.
        return entry == null ? AppOpsManagerCompat.opDefaultMode(AppOpsManagerCompat.opFromName(op)) : entry.getMode();
    }

    @Test
    public void applicationSetUpOpensTheStoresAndTheDatabase() {
        assertTrue(context instanceof AppOpsApplication);
        SettingsPrefs.putString("impl", "3");
        // The value is stored as the string "3" and read back as the int 3, both through Settings
        // and through AppSettings. The default of 1 is not used.
        assertEquals(3, Settings.getIntFromString("impl", 1));
        assertEquals(3, AppSettings.getImplementation());
        // The value lands in the shared preferences file named settings.
        assertEquals("3", context.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("impl", null));

        // A package with no saved history gives null, not an empty list.
        assertNull(HistoryHelper.getHistory("com.example.camera"));
        HistoryHelper.saveHistory("com.example.camera", Arrays.asList(new OpEntry(AppOpsManager.OP_CAMERA, AppOpsManager.MODE_IGNORED)));
        List<OpEntry> history = HistoryHelper.getHistory("com.example.camera");
        assertEquals(1, history.size());
        assertEquals(AppOpsManager.OP_CAMERA, history.get(0).getOp());
        assertEquals(AppOpsManager.MODE_IGNORED, history.get(0).getMode());
    }

    @Test
    public void opTablesFollowTheSdk() {
        assertEquals("CAMERA", AppOpsManagerCompat.opName(AppOpsManager.OP_CAMERA));
        assertEquals(AppOpsManager.OP_CAMERA, AppOpsManagerCompat.opFromName("CAMERA"));
        assertEquals("android.permission.CAMERA", AppOpsManagerCompat.opPermission(AppOpsManager.OP_CAMERA));
        assertEquals(AppOpsManager.OP_CAMERA, AppOpsManagerCompat.opCodeFromName("android.permission.CAMERA"));
        assertEquals(AppOpsManager.opToDefaultMode(AppOpsManager.OP_WRITE_SETTINGS),
                AppOpsManagerCompat.opDefaultMode(AppOpsManager.OP_WRITE_SETTINGS));
        assertEquals(-1, AppOpsManagerCompat.opFromName("NO_SUCH_OP"));
    }

    @Test
    public void templateKeepsRequestedOpsAndAppliesItsMode() {
        PackageOpsTemplate.setTemplate("CAMERA|READ_SMS|RUN_IN_BACKGROUND|PROJECT_MEDIA|NO_SUCH_OP");
        // Five names are given. NO_SUCH_OP maps to -1, as opTablesFollowTheSdk shows, and is
        // dropped, so the count is 4.
        assertEquals(4, PackageOpsTemplate.getOpCount());

        // READ_SMS is not requested and PROJECT_MEDIA has no permission: both dropped
        PackageOpsTemplate.TemplateResult result = PackageOpsTemplate.applyTemplate(camera);
        // 4 minus READ_SMS minus PROJECT_MEDIA leaves CAMERA and RUN_IN_BACKGROUND, so the count
        // is 2.
        assertEquals(2, result.getCount());
        assertEquals(DefaultOpNames.DEFAULT_MODE, mode(camera, "CAMERA"));
        assertEquals(DefaultOpNames.DEFAULT_MODE, mode(camera, "RUN_IN_BACKGROUND"));
        // READ_SMS keeps its default because it was not applied.
        assertEquals(AppOpsManagerCompat.opDefaultMode(AppOpsManagerCompat.opFromName("READ_SMS")), mode(camera, "READ_SMS"));

        // with the check skipped, ops without a permission are kept too
        SettingsPrefs.putBoolean("template_skip_check", true);
        // With the check skipped only READ_SMS is dropped: 4 minus 1 gives 3.
        assertEquals(3, PackageOpsTemplate.applyTemplate(camera).getCount());
        assertEquals(DefaultOpNames.DEFAULT_MODE, mode(camera, "PROJECT_MEDIA"));
    }

    @Test
    public void backupReadsBackOnlyItsFieldsAndMapsOpNames() throws Exception {
        Backup backup = Backup.createEmpty();
        // Ops and fallback names are parallel lists, so each add to one is followed by an add to
        // the other.
        backup.getOps().add(new PackageOps("com.example.camera", 10050,
                Arrays.asList(new OpEntry(AppOpsManager.OP_CAMERA, AppOpsManager.MODE_IGNORED, 5, 6, 7))));
        backup.getFallbackName().add("Camera");
        backup.getOps().add(new PackageOps("android", 1000,
                Arrays.asList(new OpEntry(AppOpsManager.OP_CAMERA, AppOpsManager.MODE_IGNORED))));
        backup.getFallbackName().add("Android");

        File file = new File(context.getCacheDir(), "backup");
        BackupUtils.writeBackup(context.getContentResolver(), Uri.fromFile(file), backup);
        // The file holds Base64 of JSON. The op field is written; the time and uid fields are not.
        String json = new String(Base64.decode(Files.readAllBytes(file.toPath()), Base64.DEFAULT));
        assertTrue(json.contains("\"mOp\""));
        assertFalse(json.contains("mTime"));
        assertFalse(json.contains("mUid"));

        Backup read = BackupUtils.readBackup(context, Uri.fromFile(file));
        assertTrue(read.convert());
        // Of the two packages written, only the camera app comes back, and its fallback name stays
        // aligned with it.
        assertEquals(1, read.getOps().size());
        assertEquals("com.example.camera", read.getOps().get(0).getPackageName());
        assertEquals(Arrays.asList("Camera"), read.getFallbackName());
        OpEntry entry = read.getOps().get(0).getOps().get(0);
        assertEquals(AppOpsManager.OP_CAMERA, entry.getOp());
        assertEquals(AppOpsManager.MODE_IGNORED, entry.getMode());
        // The camera app is reported as installed for user 0 only.
        assertEquals(Arrays.asList(0), read.installed("com.example.camera"));
    }

    @Test
    public void packageOpsParcelsWriteWhatTheyRead() {
        // Builds a parcel in the layout the reader expects: package, uid and count, then for each
        // op an int op, an int mode, two longs, two ints and a string.
        Parcel in = Parcel.obtain();
        in.writeString("com.example.camera");
        in.writeInt(10050);
        in.writeInt(2);
        for (int op : new int[]{AppOpsManager.OP_CAMERA, AppOpsManager.OP_READ_SMS}) {
            in.writeInt(op);
            in.writeInt(AppOpsManager.MODE_IGNORED);
            in.writeLong(5);
            in.writeLong(6);
            in.writeInt(-1);
            in.writeInt(0);
            in.writeString(null);
        }
        // Rewinds the parcel, since reading starts at the current data position.
        in.setDataPosition(0);
        Parcel out = Parcel.obtain();
        ParcelModels.PackageOpsParcel.CREATOR.createFromParcel(in).writeToParcel(out, 0);
        // A byte-for-byte match shows that writeToParcel emits every field it read, in the same
        // order.
        assertTrue(Arrays.equals(in.marshall(), out.marshall()));
    }

    @Test
    public void aReceiverInItsDefaultStateIsEnabledUntilSwitchedOff() {
        String receiver = "rikka.appops.receiver.OpenAppReceiver";
        // A receiver left in its default state counts as enabled. Switching it off must then be
        // reported as disabled.
        assertTrue(PackageManagerUtils.isComponentEnabled(context, context.getPackageName(), receiver));
        PackageManagerUtils.setComponentState(context, false, context.getPackageName(), receiver);
        assertFalse(PackageManagerUtils.isComponentEnabled(context, context.getPackageName(), receiver));
    }
}
