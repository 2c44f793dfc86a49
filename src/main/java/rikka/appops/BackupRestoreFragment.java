/*
 * Runs both directions through the system document picker and a background service. Backing up
 * shows a progress dialog while WorkService works. The finished Backup is then taken out of
 * ValueCache by the file name the service reports and kept in pendingBackup while a new document
 * is requested; onActivityResult writes it there. Restoring asks for any openable file, then reads
 * and converts it off the main thread and passes the result to BackupPreviewActivity.
 */
package rikka.appops;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import rikka.appops.model.Backup;
import rikka.appops.pro.R;
import rikka.appops.service.WorkService;
import rikka.appops.support.BackupUtils;
import rikka.appops.support.ValueCache;

/**
 * Backup: WorkService collects every app's changed ops, then the user picks where the file goes.
 * Restore: the user picks a backup file, which opens in the preview.
 */
public class BackupRestoreFragment extends BaseSettingsFragment {

    /**
     * Request codes given to startActivityForResult and matched in onActivityResult to tell the
     * two picker results apart.
     */
    static final int REQUEST_CREATE = 1;
    static final int REQUEST_OPEN = 2;

    /**
     * Holds the finished backup between the service's end and the picker's result; it is cleared
     * once taken.
     */
    private Backup pendingBackup;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        super.onCreatePreferences(savedInstanceState, rootKey);
        addPreferencesFromResource(R.xml.settings_backup_restore);

        findPreference("backup").setOnPreferenceClickListener(preference -> {
            createBackup();
            return true;
        });
        findPreference("restore").setOnPreferenceClickListener(preference -> {
            startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT)
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .setType("*/*"), REQUEST_OPEN);
            return true;
        });
    }

    private void createBackup() {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.backup_creating));
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setCancelable(false);
        dialog.show();

        // Code 10001 carries count and current for the progress bar; 10002 means the backup is
        // ready in ValueCache.
        getActivity().startService(WorkService.createBackupIntent(getActivity(), new ResultCallback(new Handler(Looper.getMainLooper()), (code, data) -> {
            if (code == 10001) {
                dialog.setMax(data.getInt("count"));
                dialog.setProgress(data.getInt("current"));
            } else if (code == 10002) {
                dialog.dismiss();
                // remove takes the Backup out of the cache rather than leaving it there; a null
                // result makes onActivityResult ignore the create result.
                pendingBackup = (Backup) ValueCache.getCache().remove(data.getString("filename"));
                startActivityForResult(new Intent(Intent.ACTION_CREATE_DOCUMENT)
                        .addCategory(Intent.CATEGORY_OPENABLE)
                        .setType("text/plain")
                        .putExtra(Intent.EXTRA_TITLE, "appops_backup.txt"), REQUEST_CREATE);
            }
        })));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        // The backup moves to a local and the field is cleared before the async write, so a second
        // result cannot write it again.
        if (requestCode == REQUEST_CREATE && pendingBackup != null) {
            Backup backup = pendingBackup;
            pendingBackup = null;
            // Written on the io scheduler; success and failure each end in a toast.
            Single.fromCallable(() -> {
                BackupUtils.writeBackup(getActivity().getContentResolver(), uri, backup);
                return true;
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(done -> Toast.makeText(getActivity(), R.string.backup_created, Toast.LENGTH_SHORT).show(),
                            e -> Toast.makeText(getActivity(), StringUtils.getErrorMessage(e), Toast.LENGTH_LONG).show());
        } else if (requestCode == REQUEST_OPEN) {
            Single.fromCallable(() -> {
                Backup backup = BackupUtils.readBackup(getActivity(), uri);
                // A null read or a failed convert is turned into an exception, so it reaches the
                // same error toast as a failed read.
                if (backup == null || !backup.convert()) {
                    throw new IllegalArgumentException(getString(R.string.backup_invalid));
                }
                return backup;
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(backup -> startActivity(new Intent(getActivity(), BackupPreviewActivity.class)
                                    .putExtra(BackupPreviewActivity.EXTRA_BACKUP, backup)),
                            e -> Toast.makeText(getActivity(), StringUtils.getErrorMessage(e), Toast.LENGTH_LONG).show());
        }
    }
}
