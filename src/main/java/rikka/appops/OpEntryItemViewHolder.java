/*
 * Draws one app op of the detail screen and lets the user change its mode or select it. bind reads
 * the op, its owner app and the selector from the OpsDetailModel adapter; a tap either toggles the
 * selection or opens a mode dialog whose choice goes to AppOpsUtils. While a change runs, the op's
 * number as a string sits in the model's items list, which disables the row; payload redraws
 * update only the enabled or selected state.
 */
package rikka.appops;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.TextViewCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import rikka.appops.pro.R;
import rikka.appops.support.AppOpsHelper;
import rikka.appops.support.AppOpsManagerCompat;
import rikka.appops.support.AppOpsManagerCompat.OpEntry;
import rikka.appops.utils.AppOpsUtils;

/**
 * An op of the detail screen: label, mode and last use. A tap chooses its mode, a long press
 * selects it.
 */
public class OpEntryItemViewHolder extends ItemViewHolder<OpEntry> implements View.OnClickListener {

    public static final HolderCreator<OpEntry> CREATOR = (inflater, parent) -> new OpEntryItemViewHolder(inflater.inflate(R.layout.item_detail, parent, false));

    private final ImageView icon;
    private final TextView title;
    private final TextView summary;

    public OpEntryItemViewHolder(View itemView) {
        super(itemView);
        icon = itemView.findViewById(android.R.id.icon);
        title = itemView.findViewById(android.R.id.text1);
        summary = itemView.findViewById(android.R.id.text2);
        itemView.setOnClickListener(this);
        // Returning true consumes the long press, so the click listener does not fire as well.
        itemView.setOnLongClickListener(v -> {
            getPresenter().getSelector().toggle(getItem(), this);
            return true;
        });
    }

    private DetailActivity getActivity() {
        // The cast assumes the row lives in a DetailActivity; any other host throws
        // ClassCastException.
        return (DetailActivity) ActivityUtils.findActivity(itemView.getContext());
    }

    public OpsDetailModel getPresenter() {
        return (OpsDetailModel) getAdapter();
    }

    private boolean isChanging() {
        // Ops are marked by their number as a string, the same key that setMode adds and removes.
        return getPresenter().getItems().contains("" + getItem().getOp());
    }

    @Override
    public void bind() {
        Context context = itemView.getContext();
        OpEntry op = getItem();
        title.setText(AppOpsHelper.getOpLabel(op));
        String text = AppOpsHelper.getEntrySummary(context, op, getPresenter().getApp());
        // Example: a use 90000 ms ago gives 90 seconds, formatted as 01:30; a time of 0 means no
        // recorded use and adds nothing.
        if (op.getTime() > 0) {
            text += " · " + String.format(context.getString(R.string.op_detail_time),
                    android.text.format.DateUtils.formatElapsedTime((System.currentTimeMillis() - op.getTime()) / 1000));
        }
        summary.setText(text);
        icon.setImageDrawable(ContextCompat.getDrawable(context, AppOpsHelper.getOpIcon(op)));
        // Ops whose mode differs from the default get a separate text style, so they stand out.
        TextViewCompat.setTextAppearance(summary, op.isModeDefault() ? R.style.TextAppearance_Item_Unchanged : R.style.TextAppearance_Item_Changed);
        itemView.setSelected(getPresenter().getSelector().isSelected(op));
        ViewUtils.setEnabled(itemView, !isChanging());
    }

    @Override
    public void handlePayloads(List<Object> payloads) {
        for (Object payload : payloads) {
            // Payloads are matched by reference against the shared constants; MODE_CHANGING
            // refreshes only the enabled state.
            if (payload == OpsPayloads.MODE_CHANGING) {
                ViewUtils.setEnabled(itemView, !isChanging());
            } else if (payload == SelectionPayloads.SELECTION_CHANGED) {
                itemView.setSelected(getPresenter().getSelector().isSelected(getItem()));
            } else if (payload == SelectionPayloads.SELECTION_CLEARED) {
                itemView.setSelected(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        DetailActivity activity = getActivity();
        // In selection mode a tap toggles the row, like a long press, instead of opening the
        // dialog.
        if (getPresenter().getSelector().isSelectionMode()) {
            getPresenter().getSelector().toggle(getItem(), this);
            return;
        }
        if (!activity.hasPermission()) {
            Toast.makeText(activity, R.string.target_app_not_found, Toast.LENGTH_SHORT).show();
            return;
        }
        OpEntry op = getItem();
        // The array index is the mode value: the fifth entry, index 4, exists only when
        // showAskMode is true.
        String[] modes = new String[AppOpsUtils.showAskMode() ? 5 : 4];
        for (int mode = 0; mode < modes.length; mode++) {
            modes[mode] = AppOpsHelper.getModeLabel(activity, mode);
        }
        new AlertDialog.Builder(activity)
                .setTitle(AppOpsHelper.getOpLabel(op))
                .setSingleChoiceItems(modes, op.getMode(), (dialog, mode) -> {
                    dialog.dismiss();
                    // Picking the current mode only closes the dialog.
                    if (mode != op.getMode()) {
                        setMode(activity, op.getOp(), mode);
                    }
                })
                .show();
    }

    private void setMode(DetailActivity activity, int op, int mode) {
        // The callbacks use the captured op and the activity's adapter, because this holder may be
        // rebound to another op before they run.
        AppOpsUtils.setPackageOp(new AppOpsUtils.ObserverAdapter() {
            @Override
            public void onStart() {
                activity.getOpsAdapter().getItems().add("" + op);
                // Every row is redrawn with the MODE_CHANGING payload, which updates only the
                // enabled state, so the marked op greys out.
                activity.getOpsAdapter().notifyItemRangeChanged(0, activity.getOpsAdapter().getItemCount(), OpsPayloads.MODE_CHANGING);
            }

            @Override
            public void onSuccess(AppOpsManagerCompat.PackageOps packageOps) {
                activity.getOpsAdapter().getItems().remove("" + op);
                // The mark is removed before the refresh, so the reloaded row is enabled again.
                activity.onRefreshRequest(op);
            }

            @Override
            public void onError(Throwable e) {
                activity.getOpsAdapter().getItems().remove("" + op);
                // On failure all rows are redrawn, which enables the op again, and the error is
                // shown.
                activity.getOpsAdapter().notifyDataChanged();
                Toast.makeText(activity, StringUtils.getErrorMessage(e), Toast.LENGTH_LONG).show();
            }
        }, getPresenter().getApp(), new int[]{op}, mode);
    }
}
