/*
 * Binds one app row in the app list: the label, a system badge, an icon loaded off the main
 * thread, and a summary counting the ops whose mode is not the default. When the entry has no ops
 * yet, the row starts a background load. That load writes the requested permissions and ops into
 * the entry and announces the result with a local broadcast rather than touching this view. The
 * row then picks up the loaded ops the next time updateSummary runs, on a bind or an errorType
 * payload. Clicks open DetailActivity or toggle selection, as in the per-permission rows.
 */
package rikka.appops;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import android.support.v4.widget.TextViewCompat;

import rikka.appops.pro.R;
import rikka.appops.utils.Typefaces;
import rikka.appops.support.AppEntry;
import rikka.appops.support.AppOpsHelper;
import rikka.appops.support.AppOpsManagerCompat;
import rikka.appops.support.AppOpsManagerCompat.OpEntry;
import rikka.appops.support.AppOpsManagerCompat.PackageOps;
import rikka.appops.support.IntroState;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class AppViewHolder extends ItemViewHolder<AppEntry> implements View.OnClickListener {

    public ImageView icon;
    public TextView titleText;
    public TextView summaryText;
    public View systemBadge;

    /**
     * Only icon loads are added here; the ops load is not, so unbind never cancels it.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    public static final HolderCreator<AppEntry> CREATOR = (inflater, parent) -> new AppViewHolder(inflater.inflate(R.layout.item_app, parent, false));

    public AppViewHolder(View itemView) {
        super(itemView);

        icon = itemView.findViewById(android.R.id.icon);
        titleText = itemView.findViewById(android.R.id.title);
        summaryText = itemView.findViewById(android.R.id.summary);
        systemBadge = itemView.findViewById(android.R.id.text1);

        itemView.setOnClickListener(this);
        icon.setOnClickListener(l -> getPresenter().getSelector().toggle(getItem(), this));
        // The system badge is informational only; tapping it shows a short tip.
        systemBadge.setOnClickListener(l ->
                Toast.makeText(itemView.getContext(), R.string.tip_system_app, Toast.LENGTH_SHORT).show()
        );
        itemView.setOnLongClickListener(v -> {
            getPresenter().getSelector().toggle(getItem(), this);
            return true;
        });
    }

    /**
     * The entry's loading flag stops repeated binds from starting parallel loads. It is reset only
     * on error, so after a success it stays true and the entry's ops being non-null is what
     * prevents a reload.
     */
    private void loadPackageOps() {
        final Context context = itemView.getContext();

        // The item is held here, since the row can be bound to another app before the load runs.
        final AppEntry item = getItem();
        if (item.loading) return;
        item.loading = true;

        // Loaded ops are announced by a local broadcast
        Single.fromCallable(() -> {
            // A null PackageInfo keeps any earlier requestedPermissions, and a missing array
            // becomes an empty one, so later readers never see null.
            PackageInfo packageInfo = IntroState.getPackageInfo(item.getPackageName(), PackageManager.GET_PERMISSIONS, item.getUserId());
            if (packageInfo != null)
                item.requestedPermissions = packageInfo.requestedPermissions;
            if (item.requestedPermissions == null)
                item.requestedPermissions = new String[0];
            PackageOps packageOps = AppOpsManagerCompat.getPackageOps(item.getUid(), item.getPackageName());
            // Ops are annotated with the entry's app info before being stored on the entry.
            AppOpsHelper.applyAppInfo(packageOps, item);
            item.ops = packageOps;
            return packageOps;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<PackageOps>() {
                    @Override
                    public void onError(Throwable e) {
                        // a later bind loads again
                        item.loading = false;
                    }

                    @Override
                    public void onSuccess(PackageOps packageOps) {
                        // The loaded ops travel in the broadcast; receivers, not this row, decide
                        // what to refresh.
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("rikka.appops.pro.action.PACKAGE_OPS_UPDATED")
                                .putExtra("rikka.appops.pro.extra.PACKAGE_OPS", packageOps));
                    }

                    // The Disposable is dropped, so nothing can cancel this load once started.
                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }
                });
    }

    /**
     * Counts ops whose mode differs from the default. For example, 5 ops with 2 changed shows the
     * plural text for 2 and a medium-weight title. When ops are still null, the count stays 0, the
     * summary is hidden and a load starts.
     */
    private void updateSummary() {
        Context context = itemView.getContext();
        int count = 0;
        if (getItem().ops != null) {
            for (OpEntry opEntry : getItem().ops.getOps()) {
                if (!opEntry.isModeDefault())
                    count++;
            }
            summaryText.setVisibility(View.VISIBLE);
            if (count > 0) {
                summaryText.setText(
                        context
                                .getResources()
                                .getQuantityString(R.plurals.app_list_items_modified, count, count)
                );
            } else {
                summaryText.setText(R.string.app_list_not_modified);
            }
        } else {
            // INVISIBLE rather than GONE keeps the row's height stable until the ops arrive.
            summaryText.setVisibility(View.INVISIBLE);
            loadPackageOps();
        }
        if (count > 0) {
            titleText.setTypeface(Typefaces.SANS_SERIF_MEDIUM);
            TextViewCompat.setTextAppearance(summaryText, R.style.TextAppearance_Item_Changed);
        } else {
            titleText.setTypeface(Typeface.SANS_SERIF);
            TextViewCompat.setTextAppearance(summaryText, R.style.TextAppearance_Item_Unchanged);
        }
    }

    /**
     * The cast assumes this holder is only used with an AppListModel adapter.
     */
    public AppListModel getPresenter() {
        return (AppListModel) super.getBasePresenter();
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
        titleText.setText(getItem().getLabel());
        // INVISIBLE keeps the badge's space, so titles line up whether or not the app is a system
        // app.
        systemBadge.setVisibility(getItem().isSystem() ? View.VISIBLE : View.INVISIBLE);

        updateSummary();

        disposables.add(Single.fromCallable(() -> getItem().loadIcon(itemView.getContext()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        icon::setImageDrawable,
                        e -> {
                        }
                ));

        itemView.setSelected(getPresenter().getSelector().isSelected(getItem()));
        // The row is disabled while the entry is present in the presenter's items list.
        ViewUtils.setEnabled(itemView, !getPresenter().getItems().contains(getItem()));
    }

    @Override
    public void unbind() {
        disposables.clear();
    }

    @Override
    public void handlePayloads(List<Object> payloads) {
        for (Object payload : payloads) {
            // headerType and footerType both refresh the enabled state and clear selection, then
            // skip the remaining checks. errorType re-runs updateSummary against whatever ops the
            // entry now holds.
            if (payload.equals(PlaceholderTypes.headerType)) {
                ViewUtils.setEnabled(itemView, !getPresenter().getItems().contains(getItem()));
                itemView.setSelected(false);
                continue;
            }
            if (payload.equals(PlaceholderTypes.footerType)) {
                ViewUtils.setEnabled(itemView, !getPresenter().getItems().contains(getItem()));
                itemView.setSelected(false);
                continue;
            }
            if (payload.equals(PlaceholderTypes.loadingType)) {
                itemView.setSelected(false);
            } else if (payload.equals(PlaceholderTypes.errorType)) {
                updateSummary();
            } else if (payload.equals(PlaceholderTypes.emptyType)) {
                itemView.setSelected(getPresenter().getSelector().isSelected(getItem()));
            }
        }
    }

    @Override
    public ItemAdapter getBasePresenter() {
        return getPresenter();
    }
}
