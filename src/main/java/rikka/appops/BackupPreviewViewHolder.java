/*
 * Shows one package from a backup in the restore preview: its name, its package name with a count
 * of stored ops, and, in apply mode, a checkbox. The checkbox adds the package to or removes it
 * from the presenter's list of ops to restore. Each change updates the activity's restore button
 * label and enabled state from that list's size. Tapping the row opens BackupPreviewDetailActivity
 * with the package's ops, name and package name. Names come from the backup's fallback name list
 * indexed by adapter position, so that list must line up with item positions.
 */
package rikka.appops;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import rikka.appops.pro.R;
import rikka.appops.support.AppOpsManagerCompat.PackageOps;
import rikka.appops.support.UserInfo;
import rikka.appops.support.IntroState;

public class BackupPreviewViewHolder extends ItemViewHolder<PackageOps> {

    public static final HolderCreator<PackageOps> CREATOR = (inflater, parent) -> new BackupPreviewViewHolder(inflater.inflate(R.layout.item_backup_preview, parent, false));

    private TextView titleText;
    private TextView summaryText;
    private CheckBox checkBox;

    public BackupPreviewViewHolder(View itemView) {
        super(itemView);

        titleText = itemView.findViewById(android.R.id.title);
        summaryText = itemView.findViewById(android.R.id.summary);
        checkBox = itemView.findViewById(android.R.id.checkbox);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), BackupPreviewDetailActivity.class);
                intent.putExtra("rikka.appops.intent.extra.EXTRA_PACKAGE_OPS", getItem());
                // The display name is taken from the fallback name list at this holder's position.
                intent.putExtra("rikka.appops.intent.extra.EXTRA_NAME", getPresenter().getBackup().getFallbackName().get(getPosition()));
                intent.putExtra("rikka.appops.intent.extra.EXTRA_PACKAGE_NAME", getItem().getPackageName());
                v.getContext().startActivity(intent);
            }
        });

        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds the package at most once and removes it on uncheck. The restore button then
                // shows the new count, for example 3 selected gives restore_format with 3, and is
                // disabled at 0.
                if (checkBox.isChecked()) {
                    if (!getPresenter().getOps().contains(getItem()))
                        getPresenter().getOps().add(getItem());
                } else
                    getPresenter().getOps().remove(getItem());

                // The cast assumes the row lives in a BackupPreviewActivity.
                BackupPreviewActivity activity = (BackupPreviewActivity) ActivityUtils.findActivity(v.getContext());
                activity.getRestoreButton().setText(v.getContext().getString(R.string.restore_format, getPresenter().getOps().size()));
                activity.getRestoreButton().setEnabled(!getPresenter().getOps().isEmpty());
            }
        });
    }

    public BackupOpsModel getPresenter() {
        return (BackupOpsModel) super.getBasePresenter();
    }

    @Override
    public void bind() {
        final Context context = itemView.getContext();
        final BackupPreviewActivity activity = (BackupPreviewActivity) ActivityUtils.findActivity(context);

        checkBox.setChecked(getPresenter().getOps().contains(getItem()));

        // These are the IDs of users on which the package is installed; an empty list means it
        // can't be restored, so the checkbox is disabled and shown unchecked. The presenter's ops
        // list is not changed by this.
        List<Integer> users = getPresenter().getBackup().installed(getItem().getPackageName());
        boolean installed = !users.isEmpty();
        checkBox.setEnabled(installed);
        if (!installed) {
            checkBox.setChecked(false);
            titleText.setText(
                    context.getString(R.string.restore_not_installed, getPresenter().getBackup().getFallbackName().get(getPosition()))
            );
        } else {
            String name = getPresenter().getBackup().getFallbackName().get(getPosition());
            // In apply mode the title lists each known user that has the package, joined by ", ",
            // and the trailing ", " is cut by deleting the last two characters. For example, users
            // Owner and Work give "Owner, Work".
            if (activity.isApplyMode()) {
                StringBuilder nameBuilder = new StringBuilder();
                for (UserInfo user : IntroState.getUsers()) {
                    if (users.contains(user.id)) {
                        nameBuilder.append(user.name);
                        nameBuilder.append(", ");
                    }
                }
                name = context.getString(R.string.app_name_multi_user, name, nameBuilder.delete(nameBuilder.length() - 2, nameBuilder.length()));
            }
            titleText.setText(name);
        }

        // Gives "package - N ops" text, with the plural picked from the number of stored ops.
        summaryText.setText(String.format("%s - %s", getItem().getPackageName(),
                context
                        .getResources()
                        .getQuantityString(R.plurals.settings_template_summary, getItem().getOps().size(), getItem().getOps().size())
        ));

        // The checkbox appears only in apply mode; otherwise the list is preview-only.
        checkBox.setVisibility(activity.isApplyMode() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void handlePayloads(List<Object> payloads) {
        // Any payload just resyncs the checkbox with the presenter's ops list.
        checkBox.setChecked(getPresenter().getOps().contains(getItem()));
    }

    @Override
    public ItemAdapter getBasePresenter() {
        return getPresenter();
    }
}
