/*
 * Renders one permission group row showing its icon, its name and a summary of how many apps are
 * granted out of the total.
 */
package rikka.appops;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import rikka.appops.pro.R;
import rikka.appops.support.PermissionGroups.PermissionEntry;
import rikka.appops.support.SettingsPrefs;

public class PermissionGroupHolder extends ItemViewHolder<PermissionEntry> {
    public static final HolderCreator<PermissionEntry> CREATOR = new HolderCreator<PermissionEntry>() {
        @Override
        public ItemViewHolder<PermissionEntry> createViewHolder(LayoutInflater inflater, ViewGroup parent) {
            return new PermissionGroupHolder(inflater.inflate(R.layout.item_permission, parent, false));
        }
    };

    public ImageView icon;
    public TextView title;
    public TextView summary;

    public PermissionGroupHolder(View itemView) {
        super(itemView);
        icon = itemView.findViewById(android.R.id.icon);
        title = itemView.findViewById(android.R.id.text1);
        summary = itemView.findViewById(android.R.id.text2);
    }

    @Override
    public void bind() {
        Context context = itemView.getContext();
        // The show_system_app preference, false when unset, is passed to both counts, so granted
        // and total are always computed with the same filter.
        boolean showSystemApp = SettingsPrefs.getBoolean("show_system_app", false);
        icon.setImageDrawable(context.getDrawable(getItem().getIcon()));
        title.setText(getItem().getName());
        // The summary string resource serves as the format, with the granted count as the first
        // argument and the total as the second. It is formatted with the English locale, so the
        // numbers are not written with localized digits.
        summary.setText(String.format(Locale.ENGLISH, context.getString(R.string.permission_group_summary),
                getItem().getGrantedCount(showSystemApp),
                getItem().getTotalCount(showSystemApp)));
    }
}
