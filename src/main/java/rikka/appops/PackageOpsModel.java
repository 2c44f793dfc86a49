package rikka.appops;

import rikka.appops.support.AppOpsHelper;
import rikka.appops.support.AppOpsManagerCompat;

/**
 * One package's ops: a header row, then the ops grouped under a String title wherever the op name
 * changes.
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

        String lastOpName = null;
        for (AppOpsManagerCompat.OpEntry op : packageOps.getOps()) {
            // A title is added only when the name differs from the previous op's, so runs of the
            // same name share one title.
            if (lastOpName == null || !AppOpsHelper.getOpName(op).equals(lastOpName)) {
                lastOpName = AppOpsHelper.getOpName(op);
                getList().add(lastOpName);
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
