/*
 * Adapter model for one app's op detail list. The row's class picks its holder: the AppEntry
 * header, String group titles, OpEntry ops, Integer status rows, and a bare Object drawn with the
 * refreshing layout. rebuildItems derives every row from the install state and the current
 * PackageOps. setOps swaps in new ops and rebuilds.
 */
package rikka.appops;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import rikka.appops.pro.R;
import rikka.appops.support.AppEntry;
import rikka.appops.support.AppOpsHelper;
import rikka.appops.support.AppOpsManagerCompat;

public class OpsDetailModel extends ItemAdapter {

    protected AppEntry app;
    protected AppOpsManagerCompat.PackageOps ops;
    private List<Object> items;
    private ItemSelector<Object> selector;

    public OpsDetailModel(Context context, AppEntry app) {
        // With no ops, an installed app first shows the refreshing row until setOps supplies data.
        this(context, app, null);
    }

    public OpsDetailModel(Context context, AppEntry app, AppOpsManagerCompat.PackageOps ops) {
        super();

        items = new ArrayList<>();

        ((ItemTypeRegistry) getTypes()).register(AppEntry.class, AppEntryViewHolder.CREATOR);
        ((ItemTypeRegistry) getTypes()).register(AppOpsManagerCompat.OpEntry.class, OpEntryItemViewHolder.CREATOR);
        ((ItemTypeRegistry) getTypes()).register(String.class, TextViewHolder.CREATOR);
        ((ItemTypeRegistry) getTypes()).register(Integer.class, IntegerViewHolder.CREATOR);
        ((ItemTypeRegistry) getTypes()).register(Object.class, (layoutInflater, parent) -> new ItemViewHolder<>(layoutInflater.inflate(R.layout.item_detail_refreshing, parent, false)));

        this.app = app;
        this.ops = ops;

        this.selector = new ItemSelector<>(this);

        // app, ops and the holders must all be set before this call; rebuildItems reads app's
        // package name, so app must be non-null.
        rebuildItems(context);

        setHasStableIds(true);
    }

    public ItemSelector<Object> getSelector() {
        return selector;
    }

    @Override
    public long getItemId(int position) {
        // A group label can head more than one run of rows, so a title's id also holds its
        // position.
        Object item = getItem(position);
        // For a title at position 3 with hash 0x1234, the id is (3 << 32) | 0x1234 = 0x300001234.
        // The mask keeps a negative hash from filling the upper 32 bits.
        return item instanceof String ? ((long) position << 32) | (item.hashCode() & 0xffffffffL) : item.hashCode();
    }

    @Override
    public ItemTypeProvider getTypeProvider() {
        return createTypePool();
    }

    public List<Object> getItems() {
        return items;
    }

    public AppEntry getApp() {
        return app;
    }

    public void rebuildItems(Context context) {
        getList().clear();

        getList().add(app);

        // The app row is always first. An app not installed for its user gets a single Integer 0
        // row, and null ops gets the refreshing Object row. Otherwise the op runs are listed under
        // their titles.
        if (!PackageHelper.isAppInstalled(context, app.getPackageName(), app.getUserId())) {
            getList().add(Integer.valueOf(0));
        } else if (ops == null) {
            getList().add(new Object());
        } else {
            String lastGroupLabel = null;
            for (AppOpsManagerCompat.OpEntry op : ops.getOps()) {
                // A title row is added only when the group label changes from the previous entry.
                if (lastGroupLabel == null || !AppOpsHelper.getOpGroupLabel(op).equals(lastGroupLabel)) {
                    lastGroupLabel = AppOpsHelper.getOpGroupLabel(op);
                    getList().add(lastGroupLabel);
                }
                getList().add(op);
            }
            // An empty op list adds no titles, so Integer 1 is the only row after the app.
            if (ops.getOps().isEmpty()) {
                getList().add(Integer.valueOf(1));
            }
        }
        notifyDataChanged();
    }

    public void setOps(Context context, AppOpsManagerCompat.PackageOps packageOps) {
        ops = packageOps;
        // A null argument leaves items as it is and rebuilds into the refreshing state.
        // rebuildItems runs in both cases.
        if (packageOps != null) {
            items.clear();
        }

        rebuildItems(context);
    }

    public final void updateItem(Object item, Object newValue) {
        int index = getList().indexOf(item);
        if (index != -1) {
            updateItemAt(index, newValue);
        }
    }

    public ItemTypeRegistry createTypePool() {
        return new ItemTypeRegistry();
    }
}
