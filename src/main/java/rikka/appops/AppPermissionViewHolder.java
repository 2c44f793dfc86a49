/*
 * Binds one app row in a per-permission list: the title, an icon loaded off the main thread, a
 * switch showing whether the app's matching ops are allowed, and an HTML summary of when each op
 * was last used or rejected. Flipping the switch sets every matching op through
 * AppOpsManagerCompat on an io thread. While that runs, the entry sits in the presenter's items
 * list, which disables the row, and headerType and footerType payloads tell the row to refresh its
 * state. A click opens DetailActivity unless selection mode is on. In selection mode a click, a
 * long-click or an icon tap toggles selection. All subscriptions share one CompositeDisposable,
 * which unbind clears.
 */
package rikka.appops;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import rikka.appops.pro.R;
import rikka.appops.support.AppOpsHelper;
import rikka.appops.support.AppOpsManagerCompat;
import rikka.appops.support.AppOpsManagerCompat.OpEntry;
import rikka.appops.support.DefaultOpNames;
import rikka.appops.support.PermissionGroups.PermissionEntry;
import rikka.appops.support.SettingsPrefs;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class AppPermissionViewHolder extends ItemViewHolder<PermissionEntry.PackageEntry> implements View.OnClickListener {

    /**
     * Marker payload that makes handlePayloads re-check only the detail text's visibility, without
     * a full rebind.
     */
    public static final Object PAYLOAD_SUMMARY = new Object();

    public ImageView icon;
    public TextView titleText;
    public TextView detailText;
    public Switch permissionSwitch;

    /**
     * Holds the toggle and icon-load subscriptions; clear() in unbind disposes them so their
     * callbacks stop running for this row.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    public static final HolderCreator<PermissionEntry.PackageEntry> CREATOR = (inflater, parent) -> new AppPermissionViewHolder(inflater.inflate(R.layout.item_app_permission, parent, false));

    public AppPermissionViewHolder(View itemView) {
        super(itemView);

        permissionSwitch = itemView.findViewById(android.R.id.button1);
        detailText = itemView.findViewById(android.R.id.summary);
        icon = itemView.findViewById(android.R.id.icon);
        titleText = itemView.findViewById(android.R.id.title);

        itemView.setOnClickListener(this);
        // An icon tap toggles selection exactly as a long-click does, even outside selection mode.
        icon.setOnClickListener(v -> getPresenter().getSelector().toggle(getItem(), this));
        itemView.setOnLongClickListener(v -> {
            getPresenter().getSelector().toggle(getItem(), this);
            return true;
        });

        permissionSwitch.setOnClickListener(v -> toggle());

        // Let the area from the switch to the row's edge also toggle the switch
        itemView.post(() -> {
            // Posted so this runs after layout, when the switch bounds and row size are real;
            // before layout they would all read 0.
            Rect rect;
            // In RTL the switch sits near the left edge, so the rect runs from x=0 to the switch's
            // right; in LTR it runs from the switch's left to the row width. For example, a row
            // 1080 wide with the switch's left at 900 gives a rect of 900..1080 at full height.
            if (itemView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                rect = new Rect(0, 0, permissionSwitch.getRight(), itemView.getHeight());
            } else {
                rect = new Rect(permissionSwitch.getLeft(), 0, itemView.getWidth(), itemView.getHeight());
            }
            itemView.setTouchDelegate(new ExpandedTouchDelegate(rect, permissionSwitch));
        });
    }

    /**
     * Marks the entry busy by adding it once to the presenter's items list, then writes the
     * flipped mode off the main thread. The new state is the inverse of isAllowed() at the moment
     * the callable runs: an allowed entry becomes MODE_IGNORED, any other becomes MODE_ALLOWED.
     */
    private void toggle() {
        PermissionEntry.PackageEntry entry = getItem();
        if (!getPresenter().getItems().contains(entry))
            getPresenter().getItems().add(entry);
        // headerType makes handlePayloads disable the row (the entry is now in items) and clear
        // its selected state.
        getPresenter().updateItem(entry, PlaceholderTypes.headerType);
        disposables.add(
                Single.fromCallable(() -> {
                    // Only the ops of this entry that belong to the current source are changed.
                    int[] ops = entry.getMatchingOps(getPresenter().getSource());
                    String packageName = entry.getPackageName();
                    boolean allow = !entry.isAllowed();

                    AppOpsManagerCompat.setPackageModes(entry.getUid(), packageName, ops, allow
                            ? DefaultOpNames.MODE_ALLOWED
                            : DefaultOpNames.MODE_IGNORED);
                    // The entry itself is not changed here; setAllowed runs only in the success
                    // callback, so on failure isAllowed() keeps its old value.
                    return allow;
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(() -> {
                            // doFinally runs after success, after error and on disposal, so the
                            // busy mark is dropped even when unbind cancels the work. The
                            // footerType refresh then re-enables the row and resets the switch to
                            // isAllowed(), which reverts the user's click on failure. The step is
                            // skipped when no presenter is attached.
                            if (getPresenter() == null)
                                return;

                            getPresenter().getItems().remove(entry);
                            getPresenter().updateItem(entry, PlaceholderTypes.footerType);
                        })
                        .subscribe(allowed -> {
                            if (getPresenter() == null)
                                return;

                            // This runs before doFinally, so the footer refresh already shows the
                            // new state.
                            entry.setAllowed(allowed);
                            // Keeps the source's allowed totals in step: +1 when the app became
                            // allowed, -1 when it became ignored, counted under its system or
                            // non-system bucket.
                            getPresenter().getSource().addCounts(entry.isSystem(), allowed ? 1 : -1);
                        }, e -> {
                            // A failure shows the crash report dialog, but only if an activity can
                            // be found from the row's context.
                            FragmentActivity activity = (FragmentActivity) ActivityUtils.findActivity(itemView.getContext());
                            if (activity != null) {
                                CrashReportDialogFragment.show(activity.getSupportFragmentManager(), e);
                            }
                        })
        );
    }

    /**
     * The cast assumes this holder is only used with an AppItemListModel adapter.
     */
    public AppItemListModel getPresenter() {
        return (AppItemListModel) super.getBasePresenter();
    }

    @Override
    public void onClick(View v) {
        if (getPresenter().getSelector().isSelectionMode()) {
            getPresenter().getSelector().toggle(getItem(), this);
        } else {
            Intent intent = new Intent(itemView.getContext(), DetailActivity.class);
            intent.putExtra("rikka.appops.intent.extra.APP_INFO", getItem());
            itemView.getContext().startActivity(intent);
        }
    }

    @Override
    public void bind() {
        // bind rebuilds every part of the row from the current item, since the holder is reused
        // for other entries.
        titleText.setText(getItem().getLabel());

        // Icon load errors are swallowed, so the view keeps whatever drawable it held before.
        disposables.add(Single.fromCallable(() -> getItem().loadIcon(itemView.getContext()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        icon::setImageDrawable,
                        e -> {
                        }
                ));

        itemView.setSelected(getPresenter().getSelector().isSelected(getItem()));
        permissionSwitch.setChecked(getItem().isAllowed());

        Context context = itemView.getContext();
        StringBuilder detailBuilder = new StringBuilder();
        // Builds one HTML line per op that belongs to the source's op codes, with lines separated
        // by <br>; ops outside the source are skipped.
        for (OpEntry entry : getItem().getPackageOps().getOps()) {
            if (!getPresenter().getSource().getOpCodes().contains(entry.getOp()))
                continue;

            // The op label prefix is added only when the source covers more than one op, since a
            // single-op source makes the label redundant.
            if (getPresenter().getSource().getOpCodes().size() > 1) {
                detailBuilder.append(AppOpsHelper.getOpLabel(entry.getOp()));
                detailBuilder.append(" — ");
            }

            // A use newer than the last rejection gives the medium-weight used text, and a
            // strictly newer rejection gives the rejected text. Anything else, such as both times
            // being 0 or the two times being equal, reads as never used. For example, time 5000
            // and rejectTime 3000 give used; time 0 and rejectTime 3000 give rejected.
            if (entry.getTime() != 0 && entry.getTime() > entry.getRejectTime()) {
                detailBuilder.append("<font face=\"sans-serif-medium\">");
                detailBuilder.append(
                        String.format(Locale.ENGLISH, context.getString(R.string.op_detail_time),
                                DateUtils.getRelativeTimeSpanString(entry.getTime(), System.currentTimeMillis(), 0, DateUtils.FORMAT_ABBREV_RELATIVE)
                        ));
                detailBuilder.append("</font>");
            } else if (entry.getRejectTime() != 0 && entry.getRejectTime() > entry.getTime()) {
                detailBuilder.append(
                        String.format(Locale.ENGLISH, context.getString(R.string.op_detail_rejected),
                                DateUtils.getRelativeTimeSpanString(entry.getRejectTime(), System.currentTimeMillis(), 0, DateUtils.FORMAT_ABBREV_RELATIVE)
                        ));
            } else {
                detailBuilder.append(context.getString(R.string.op_detail_never_used));
            }
            detailBuilder.append("<br>");
        }

        if (detailBuilder.length() > 0) {
            if (getPresenter().getSource().getOpCodes().size() > 1)
                detailBuilder.append(" — ");
            // The last line break goes, and with it anything appended after it.
            detailBuilder.delete(detailBuilder.lastIndexOf("<br>"), detailBuilder.length());
        }

        // An empty builder yields empty text, and the visibility check below then hides the view.
        detailText.setText(Html.fromHtml(detailBuilder.toString().trim()));
        // Hidden when there is no text or when the by_permission_detail preference, which defaults
        // to true, is off.
        detailText.setVisibility(
                TextUtils.isEmpty(detailText.getText())
                        || !SettingsPrefs.getBoolean("by_permission_detail", true)
                        ? View.GONE : View.VISIBLE
        );
        // The row stays disabled while the entry is in items, i.e. while a toggle for it is in
        // flight.
        ViewUtils.setEnabled(itemView, !getPresenter().getItems().contains(getItem()));
    }

    @Override
    public void unbind() {
        disposables.clear();
    }

    @Override
    public void handlePayloads(List<Object> payloads) {
        // headerType disables the row, and footerType also re-enables it and resyncs the switch.
        // loadingType clears the selected state, and emptyType restores it from the selector.
        // PAYLOAD_SUMMARY only recomputes visibility from the text already set; it does not
        // rebuild that text.
        for (Object payload : payloads) {
            if (payload.equals(PAYLOAD_SUMMARY)) {
                detailText.setVisibility(
                        TextUtils.isEmpty(detailText.getText())
                                || !SettingsPrefs.getBoolean("by_permission_detail", true)
                                ? View.GONE : View.VISIBLE
                );
            } else if (payload.equals(PlaceholderTypes.headerType)) {
                ViewUtils.setEnabled(itemView, !getPresenter().getItems().contains(getItem()));
                itemView.setSelected(false);
            } else if (payload.equals(PlaceholderTypes.footerType)) {
                ViewUtils.setEnabled(itemView, !getPresenter().getItems().contains(getItem()));
                permissionSwitch.setChecked(getItem().isAllowed());
                itemView.setSelected(false);
            } else if (payload.equals(PlaceholderTypes.loadingType)) {
                itemView.setSelected(false);
            } else if (payload.equals(PlaceholderTypes.emptyType)) {
                itemView.setSelected(getPresenter().getSelector().isSelected(getItem()));
            }
        }
    }

    @Override
    public ItemAdapter getBasePresenter() {
        // No recursion: getPresenter reads super.getBasePresenter, not this override.
        return getPresenter();
    }
}
