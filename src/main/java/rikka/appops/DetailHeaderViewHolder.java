/*
 * Header row for the backup preview detail screen. It shows the app name and package name read
 * from the hosting BackupPreviewDetailActivity, not from its bound item. The constructor hides the
 * icon, both buttons and text1, so only the title and subtitle remain.
 */
package rikka.appops;

import android.view.View;
import android.widget.TextView;

import rikka.appops.pro.R;

public class DetailHeaderViewHolder extends ItemViewHolder<Object> {

    public static final HolderCreator<Object> CREATOR = (inflater, parent) -> new DetailHeaderViewHolder(inflater.inflate(R.layout.item_detail_header, parent, false));

    public TextView titleText;
    public TextView subtitleText;

    public DetailHeaderViewHolder(View itemView) {
        super(itemView);

        titleText = itemView.findViewById(android.R.id.title);
        subtitleText = itemView.findViewById(android.R.id.text2);

        itemView.findViewById(android.R.id.icon).setVisibility(View.GONE);
        itemView.findViewById(android.R.id.button1).setVisibility(View.GONE);
        itemView.findViewById(android.R.id.button2).setVisibility(View.GONE);
        itemView.findViewById(android.R.id.text1).setVisibility(View.GONE);
    }

    @Override
    public void bind() {
        // The cast assumes the row is hosted by BackupPreviewDetailActivity; the bound item is not
        // used.
        BackupPreviewDetailActivity activity = (BackupPreviewDetailActivity) ActivityUtils.findActivity(itemView.getContext());
        titleText.setText(activity.getAppName());
        subtitleText.setText(activity.getPackageNameExtra());

    }
}
