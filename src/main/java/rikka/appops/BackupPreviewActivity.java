/*
 * Takes a parcelled Backup, fills in this device's installed packages in the background, and lists
 * its apps through BackupOpsModel. A restore button counts the checked apps. On restore the backup
 * is cut down to those apps and put in ValueCache under "restore". WorkService is then started
 * with a callback that drives a progress dialog and closes the screen when done.
 */
package rikka.appops;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.Toast;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import rikka.appops.model.Backup;
import rikka.appops.pro.R;
import rikka.appops.service.WorkService;
import rikka.appops.support.BackupUtils;
import rikka.appops.support.IntroState;
import rikka.appops.support.ValueCache;

/**
 * The apps of a backup file; the checked ones are restored for every user that has them.
 */
public class BackupPreviewActivity extends ThemedDayNightActivity {

    public static final String EXTRA_BACKUP = "rikka.appops.intent.extra.EXTRA_BACKUP";

    private BackupOpsModel adapter;
    private Button restoreButton;
    private Backup backup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup_preview);
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setTitle(R.string.backup_restore);
        }

        backup = getIntent().getParcelableExtra(EXTRA_BACKUP);
        restoreButton = findViewById(android.R.id.button1);
        restoreButton.setOnClickListener(v -> restore());

        RecyclerView recyclerView = findViewById(android.R.id.list);
        RecyclerViewSetup.setup(recyclerView);
        // The adapter exists before the background load starts, so setBackup always finds it.
        adapter = new BackupOpsModel();
        recyclerView.setAdapter(adapter);

        // the installed packages are not parcelled: they are read again for this device
        disposables.add(Single.fromCallable(() -> {
            IntroState.init(getApplicationContext());
            backup.setInstalledPackages(BackupUtils.getInstalledPackages(this));
            return backup;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(backup -> {
                    // every installed app starts checked
                    adapter.setBackup(backup);
                    // Three checked apps put 3 into restore_format; with none the button is
                    // disabled.
                    restoreButton.setText(getString(R.string.restore_format, adapter.getOps().size()));
                    restoreButton.setEnabled(!adapter.getOps().isEmpty());
                }, this::logError));
    }

    public Button getRestoreButton() {
        return restoreButton;
    }

    /**
     * The checkboxes pick what to restore.
     */
    public boolean isApplyMode() {
        return true;
    }

    private void restore() {
        // retainAll keeps only the entries the adapter reports, changing the backup object itself
        // before it is handed on.
        backup.getOps().retainAll(adapter.getOps());
        // The backup is shared through ValueCache under the key "restore" instead of travelling in
        // the service intent.
        ValueCache.getCache().put("restore", backup);

        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.backup_restoring));
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Not cancelable: the dialog stays up until the service reports the end.
        dialog.setCancelable(false);
        dialog.show();

        // The callback is built on a main-looper Handler; code 10001 carries count and current for
        // the progress bar, 10002 marks the end, and other codes are ignored.
        startService(WorkService.restoreBackupIntent(this, new ResultCallback(new Handler(Looper.getMainLooper()), (code, data) -> {
            if (code == 10001) {
                dialog.setMax(data.getInt("count"));
                dialog.setProgress(data.getInt("current"));
            } else if (code == 10002) {
                dialog.dismiss();
                Toast.makeText(this, R.string.backup_restored, Toast.LENGTH_SHORT).show();
                finish();
            }
        })));
    }
}
