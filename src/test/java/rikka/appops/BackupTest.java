/*
 * Runs a backup round trip under Robolectric. It creates a backup through WorkService, writes it
 * to a file and reads it back. It then opens the preview screen on a device where one backed-up
 * app is gone and the other was reset, and restores from there. setUp installs two apps with fixed
 * uids and seeds their modes in IntroState. tearDown switches MenuHelper off again so the setting
 * does not carry into other tests.
 */
package rikka.appops;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rikka.appops.host.Host;
import rikka.appops.model.Backup;
import rikka.appops.service.WorkService;
import rikka.appops.support.AppOpsManagerCompat;
import rikka.appops.support.BackupUtils;
import rikka.appops.support.IntroState;
import rikka.appops.support.ValueCache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    private Context context;

    @Before
    public void setUp() {
        Host.setUpDevice();
        MenuHelper.setEnabled(true);
        context = RuntimeEnvironment.getApplication();
        Host.install("com.example.camera", 10110, false, 1000, "android.permission.CAMERA");
        Host.install("com.example.sms", 10111, false, 1000, "android.permission.READ_SMS");
        IntroState.clear();
        IntroState.init(context);
        // Camera set to ignored and SMS set to errored give two different non-default modes, which
        // the backup must carry through unchanged.
        IntroState.setPackageModesArray(10110, "com.example.camera", new int[]{AppOpsManager.OP_CAMERA}, new int[]{AppOpsManager.MODE_IGNORED});
        IntroState.setPackageModesArray(10111, "com.example.sms", new int[]{AppOpsManager.OP_READ_SMS}, new int[]{AppOpsManager.MODE_ERRORED});
    }

    @After
    public void tearDown() {
        MenuHelper.setEnabled(false);
    }

    /**
     * Reads the mode IntroState holds for the op. If there is no entry, it falls back to the op's
     * default mode, so a package that was reset still gives a value to compare.
     */
    private static int mode(int uid, String pkg, int op) {
        AppOpsManagerCompat.OpEntry entry = IntroState.getPackageOps(uid, pkg).getOpEntry(op);
        return entry == null ? AppOpsManager.opToDefaultMode(op) : entry.getMode();
    }

    @Test
    public void aBackupReadsBackAndRestoresThroughThePreview() throws Exception {
        List<Integer> codes = new ArrayList<>();
        ResultCallback callback = new ResultCallback(null, (code, data) -> codes.add(code));
        // The backup intent goes straight to a freshly created WorkService through
        // ReflectionCall.handle. The callback records every result code, and only the last one is
        // checked.
        ReflectionCall.handle(Robolectric.buildService(WorkService.class).create().get(), WorkService.createBackupIntent(context, callback));
        assertEquals(Integer.valueOf(10002), codes.get(codes.size() - 1));
        // The created backup is taken from ValueCache under the "backup" key, not from the
        // callback's data.
        Backup created = (Backup) ValueCache.getCache().get("backup");

        File file = new File(context.getCacheDir(), "appops_backup.txt");
        BackupUtils.writeBackup(context.getContentResolver(), Uri.fromFile(file), created);
        Backup read = BackupUtils.readBackup(context, Uri.fromFile(file));
        // The backup read from the file is converted before its ops are inspected. Both packages
        // must come back with the modes seeded in setUp.
        assertTrue(read.convert());
        assertEquals(2, read.getOps().size());
        for (AppOpsManagerCompat.PackageOps ops : read.getOps()) {
            if (ops.getPackageName().equals("com.example.camera")) {
                assertEquals(AppOpsManager.MODE_IGNORED, ops.getOpEntry(AppOpsManager.OP_CAMERA).getMode());
            } else {
                assertEquals("com.example.sms", ops.getPackageName());
                assertEquals(AppOpsManager.MODE_ERRORED, ops.getOpEntry(AppOpsManager.OP_READ_SMS).getMode());
            }
        }

        // on this device the sms app is gone and the camera app's modes were reset
        shadowOf(context.getPackageManager()).removePackage("com.example.sms");
        // Resetting the camera app gives the restore a visible effect: afterwards its camera op
        // must read ignored again.
        IntroState.resetPackageMode(10110, "com.example.camera", 0);
        BackupPreviewActivity preview = Robolectric.buildActivity(BackupPreviewActivity.class,
                new Intent(context, BackupPreviewActivity.class).putExtra(BackupPreviewActivity.EXTRA_BACKUP, read)).setup().get();
        Start.settle();
        RecyclerView list = preview.findViewById(android.R.id.list);
        View cameraRow = null;
        boolean smsMarked = false;
        // Only rows currently laid out as children are scanned. The missing app must appear under
        // the not-installed title, and the camera row is found by its title prefix.
        for (int i = 0; i < list.getChildCount(); i++) {
            String title = ((TextView) list.getChildAt(i).findViewById(android.R.id.title)).getText().toString();
            if (title.startsWith("camera")) {
                cameraRow = list.getChildAt(i);
            }
            smsMarked |= title.equals(context.getString(rikka.appops.pro.R.string.restore_not_installed, "sms"));
        }
        assertTrue(smsMarked);
        assertTrue(((CheckBox) cameraRow.findViewById(android.R.id.checkbox)).isChecked());
        assertTrue(preview.getRestoreButton().isEnabled());
        // Only the installed camera app counts toward the restore, so the button shows the restore
        // text formatted with 1.
        assertEquals(context.getString(rikka.appops.pro.R.string.restore_format, 1), preview.getRestoreButton().getText().toString());
        preview.getRestoreButton().performClick();

        // The click starts a service. Its intent is taken and handled by a new WorkService, the
        // same way the backup intent was.
        Intent restore = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        ReflectionCall.handle(Robolectric.buildService(WorkService.class).create().get(), restore);
        Start.settle();
        assertEquals(AppOpsManager.MODE_IGNORED, mode(10110, "com.example.camera", AppOpsManager.OP_CAMERA));
        // The preview closes once the restore has run.
        assertTrue(preview.isFinishing());
    }
}
