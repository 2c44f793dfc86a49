package rikka.appops;

import rikka.appops.support.AppOpsHelper;
import rikka.appops.support.AppOpsManagerCompat;

/**
 * One package's ops: a header row, then the ops grouped under a String title wherever the group
 * label changes.
 */
public class PackageOpsModel extends ItemAdapter {

    public PackageOpsModel(AppOpsManagerCompat.PackageOps packageOps) {
        super();

        ((ItemTypeRegistry) getTypes()).register(AppOpsManagerCompat.OpEntry.class, OpEntryViewHolder.CREATOR)
                .register(String.class, TextViewHolder.CREATOR)
                .register(Object.class, DetailHeaderViewHolder.CREATOR);

        getList().clear();
        // The header placeholder is always row 0 and binds through the Object registration.
        getList().add(new Object());

        String lastGroupLabel = null;
        for (AppOpsManagerCompat.OpEntry op : packageOps.getOps()) {
            // A title is added only when the label differs from the previous op's, so runs of the
            // same label share one title.
            if (lastGroupLabel == null || !AppOpsHelper.getOpGroupLabel(op).equals(lastGroupLabel)) {
                lastGroupLabel = AppOpsHelper.getOpGroupLabel(op);
                getList().add(lastGroupLabel);
            }
            getList().add(op);
        }
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).hashCode();
    }

    @Override
    public ItemTypeProvider getTypeProvider() {
        return createTypePool();
    }

    public ItemTypeRegistry createTypePool() {
        return new ItemTypeRegistry();
    }
}
