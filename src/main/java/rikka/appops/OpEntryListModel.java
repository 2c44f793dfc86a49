package rikka.appops;

import java.util.List;

import rikka.appops.support.AppOpsHelper;
import rikka.appops.support.AppOpsManagerCompat;

/**
 * Lists op entries under one leading header row, with a String title row starting each run of
 * entries that share a group label.
 */
public class OpEntryListModel extends ItemAdapter {

    public OpEntryListModel(List<AppOpsManagerCompat.OpEntry> items) {
        super();

        ((ItemTypeRegistry) getTypes()).register(AppOpsManagerCompat.OpEntry.class, AlwaysShownOpViewHolder.CREATOR)
                .register(String.class, TextViewHolder.CREATOR)
                .register(Object.class, AlwaysShownHeaderHolder.CREATOR);

        // This placeholder is always row 0 and binds through the Object registration.
        getList().add(new Object());

        String lastGroupLabel = null;
        for (AppOpsManagerCompat.OpEntry op : items) {
            // Only a change from the previous label adds a title, so ops labelled A, A, B, A give
            // header, "A", A, A, "B", B, "A", A.
            if (lastGroupLabel == null || !AppOpsHelper.getOpGroupLabel(op).equals(lastGroupLabel)) {
                lastGroupLabel = AppOpsHelper.getOpGroupLabel(op);
                getList().add(lastGroupLabel);
            }
            getList().add(op);
        }
    }

    @Override
    public ItemTypeProvider getTypeProvider() {
        return createTypePool();
    }

    public ItemTypeRegistry createTypePool() {
        return new ItemTypeRegistry();
    }
}
