/*
 * Read-only row for a single op entry: its label, summary and icon all come from AppOpsHelper, and
 * no click handling is set. Both texts always get the unchanged style, whatever the op's mode.
 */
package rikka.appops;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.v4.widget.TextViewCompat;

import rikka.appops.pro.R;
import rikka.appops.support.AppOpsHelper;
import rikka.appops.support.AppOpsManagerCompat.OpEntry;

public class OpEntryViewHolder extends ItemViewHolder<OpEntry> {

    public static final HolderCreator<OpEntry> CREATOR = (inflater, parent) -> new OpEntryViewHolder(inflater.inflate(R.layout.item_detail, parent, false));

    public ImageView iconView;
    public TextView opNameText;
    public TextView opDescText;

    public OpEntryViewHolder(View itemView) {
        super(itemView);

        opNameText = itemView.findViewById(android.R.id.text1);
        opDescText = itemView.findViewById(android.R.id.text2);
        iconView = itemView.findViewById(android.R.id.icon);
    }

    @Override
    public void bind() {
        final Context context = itemView.getContext();
        final OpEntry op = getItem();

        // The summary is built with null as its third argument.
        opDescText.setText(AppOpsHelper.getEntrySummary(context, op, null));
        opNameText.setText(AppOpsHelper.getOpLabel(op));
        // The helper returns a drawable resource ID for the op, which is resolved through the
        // row's context.
        iconView.setImageDrawable(ContextCompat.getDrawable(context, AppOpsHelper.getOpIcon(op)));

        // The unchanged style is reapplied on every bind, so a reused row carries over no other
        // text appearance.
        TextViewCompat.setTextAppearance(opNameText, R.style.TextAppearance_Item_Unchanged);
        TextViewCompat.setTextAppearance(opDescText, R.style.TextAppearance_Item_Unchanged);
    }
}
