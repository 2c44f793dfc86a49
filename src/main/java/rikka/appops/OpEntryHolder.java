/*
 * Shows one app-op entry as a list row with label, icon and current mode, and lets a tap switch
 * the op between its default mode and allowed. A tap replaces both the holder's item and the
 * matching element of the adapter's list with a new entry, then notifies the adapter with a
 * payload. bind fills the whole row, while bindPartial refreshes only the mode summary and the
 * text styles, the parts a tap changes. The adapter must be a TypeMappingModel, because
 * getOpsAdapter casts to it.
 */
package rikka.appops;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;
import java.util.Locale;

import android.support.v4.widget.TextViewCompat;

import rikka.appops.pro.R;
import rikka.appops.support.AppOpsHelper;
import rikka.appops.support.AppOpsManagerCompat;
import rikka.appops.support.AppOpsManagerCompat.OpEntry;
import rikka.appops.support.DefaultOpNames;

public class OpEntryHolder extends ItemViewHolder<OpEntry> {
    public static final HolderCreator<OpEntry> CREATOR = new HolderCreator<OpEntry>() {
        @Override
        public ItemViewHolder<OpEntry> createViewHolder(LayoutInflater inflater, ViewGroup parent) {
            return new OpEntryHolder(inflater.inflate(R.layout.item_template, parent, false));
        }
    };

    public TextView title;
    public TextView summary;
    public ImageView icon;

    public OpEntryHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(android.R.id.text1);
        summary = itemView.findViewById(android.R.id.text2);
        icon = itemView.findViewById(android.R.id.icon);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpEntry opEntry = getItem();
                // When the op's default mode is allowed or ignored, the tap only shows a message
                // and the entry stays as it is.
                int defaultMode = AppOpsManagerCompat.opDefaultMode(opEntry.getOp());
                if (defaultMode == DefaultOpNames.MODE_ALLOWED
                        || defaultMode == DefaultOpNames.MODE_IGNORED) {
                    Toast.makeText(v.getContext(), R.string.template_already_not_allow, Toast.LENGTH_SHORT).show();
                } else {
                    int newMode;

                    // Toggle: with default mode D, a tap on an entry in mode D sets allowed, and a
                    // second tap sets D again; any other mode also goes back to D.
                    if (opEntry.getMode() == defaultMode) {
                        newMode = DefaultOpNames.MODE_ALLOWED;
                    } else {
                        newMode = defaultMode;
                    }

                    // A new entry is built instead of changing the old one; only the op and the
                    // new mode carry over, and the three trailing values are 0.
                    setItem(new OpEntry(opEntry.getOp(), newMode, 0, 0, 0));
                    // The adapter's list is updated at the same position, so a later full rebind
                    // shows the new mode and not the old entry.
                    getOpsAdapter().getItems().set(getPosition(), getItem());
                    // Passing a non-null payload lets the change be handled as a partial update
                    // rather than a full rebind.
                    getOpsAdapter().notifyItemChanged(getPosition(), new Object());
                }
            }
        });
    }

    public TypeMappingModel getOpsAdapter() {
        return (TypeMappingModel) super.getAdapter();
    }

    @Override
    public void bind() {
        super.bind();

        // An entry counts as default when its mode equals the op's default mode. Default modes are
        // shown in parentheses, so a label L becomes "(L)", and use the unchanged text style;
        // other modes show the bare label with the changed style.
        boolean isDefault = getItem().getMode() == AppOpsManagerCompat.opDefaultMode(getItem().getOp());

        Context context = itemView.getContext();
        String modeLabel = AppOpsHelper.getModeLabel(context, getItem().getMode());
        summary.setText(isDefault ? String.format(Locale.ENGLISH, "(%s)", modeLabel) : modeLabel);

        title.setText(AppOpsHelper.getOpLabel(getItem()));

        icon.setImageDrawable(ContextCompat.getDrawable(context, AppOpsHelper.getOpIcon(getItem())));

        if (!isDefault) {
            TextViewCompat.setTextAppearance(title, R.style.TextAppearance_Item_Changed);
            TextViewCompat.setTextAppearance(summary, R.style.TextAppearance_Item_Changed);
        } else {
            TextViewCompat.setTextAppearance(title, R.style.TextAppearance_Item_Unchanged);
            TextViewCompat.setTextAppearance(summary, R.style.TextAppearance_Item_Unchanged);
        }
    }

    @Override
    public void bindPartial(List<Object> payloads) {
        super.bindPartial(payloads);

        boolean isDefault = getItem().getMode() == AppOpsManagerCompat.opDefaultMode(getItem().getOp());

        String modeLabel = AppOpsHelper.getModeLabel(itemView.getContext(), getItem().getMode());
        summary.setText(isDefault ? String.format(Locale.ENGLISH, "(%s)", modeLabel) : modeLabel);

        if (!isDefault) {
            TextViewCompat.setTextAppearance(title, R.style.TextAppearance_Item_Changed);
            TextViewCompat.setTextAppearance(summary, R.style.TextAppearance_Item_Changed);
        } else {
            TextViewCompat.setTextAppearance(title, R.style.TextAppearance_Item_Unchanged);
            TextViewCompat.setTextAppearance(summary, R.style.TextAppearance_Item_Unchanged);
        }
    }

    /**
     * Returns the same adapter as getOpsAdapter, so base-class code works on that cast adapter.
     */
    @Override
    public ItemAdapter getAdapter() {
        return getOpsAdapter();
    }
}
