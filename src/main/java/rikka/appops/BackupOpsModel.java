/*
 * Adapter model that previews a Backup. setBackup registers the preview holder, shows every
 * PackageOps in the backup, and keeps in ops only those whose package is installed for at least
 * one user. getOps returns that picked subset and getBackup returns the backup.
 */
package rikka.appops;

import java.util.ArrayList;
import java.util.List;

import rikka.appops.model.Backup;
import rikka.appops.support.AppOpsManagerCompat;

public class BackupOpsModel extends ItemAdapter {

    private Backup backup;
    private List<AppOpsManagerCompat.PackageOps> ops;

    public BackupOpsModel() {
        super();

        ops = new ArrayList<>();
    }

    @Override
    public ItemTypeProvider getTypeProvider() {
        return createTypePool();
    }

    public List<AppOpsManagerCompat.PackageOps> getOps() {
        return ops;
    }

    public ItemTypeRegistry createTypePool() {
        return new ItemTypeRegistry();
    }

    public void setBackup(Backup backup) {
        ((ItemTypeRegistry) getTypes()).register(AppOpsManagerCompat.PackageOps.class, BackupPreviewViewHolder.CREATOR);

        this.backup = backup;

        // only packages installed for some user can be restored, so only they start picked
        for (AppOpsManagerCompat.PackageOps packageOps : backup.getOps()) {
            if (!backup.installed(packageOps.getPackageName()).isEmpty()) {
                ops.add(packageOps);
            }
        }
        // Every package in the backup is listed, whether picked or not. notifyDataChanged then
        // refreshes the shown rows.
        getList().addAll(backup.getOps());
        notifyDataChanged();
    }

    public Backup getBackup() {
        return backup;
    }
}
