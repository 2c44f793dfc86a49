package rikka.appops;

import java.util.ArrayList;

import rikka.appops.support.AppOpsHelper;
import rikka.appops.support.AppOpsManagerCompat;

/**
 * All ops with their default modes, after a header item and a label for each group.
 */
public class AppOpsEntryList extends ItemAdapter {

    public AppOpsEntryList() {
        ((ItemTypeRegistry) getTypeProvider())
                .register(AppOpsManagerCompat.OpEntry.class, AllOpViewHolder.CREATOR)
                .register(String.class, StringViewHolder.CREATOR)
                .register(Object.class, AllOpHeaderHolder.CREATOR);

        // First item is the header
        getList().clear();
        // A bare Object maps to the header holder registered above.
        getList().add(new Object());

        String previousGroupLabel = null;
        // A throwaway package with no name and uid -1, only used to filter and sort every op.
        AppOpsManagerCompat.PackageOps tmp = new AppOpsManagerCompat.PackageOps(null, -1, new ArrayList<>());
        for (int i = 0; i < AppOpsManagerCompat.opCount(); ++i) {
            AppOpsManagerCompat.OpEntry op = new AppOpsManagerCompat.OpEntry(i, AppOpsManagerCompat.opDefaultMode(i), 0L, 0L, 0);
            tmp.getOps().add(op);
        }

        AppOpsHelper.removeUnsupportedOps(tmp);
        AppOpsHelper.sortOps(tmp);

        for (AppOpsManagerCompat.OpEntry entry : tmp.getOps()) {
            // A label is added only when it changes, which relies on sortOps placing equal labels
            // together; labels A, A, B give A, op, op, B, op.
            if (previousGroupLabel == null || !AppOpsHelper.getOpGroupLabel(entry).equals(previousGroupLabel)) {
                previousGroupLabel = AppOpsHelper.getOpGroupLabel(entry);
                getList().add(previousGroupLabel);
            }
            getList().add(entry);
        }
    }

    @Override
    public ItemTypeProvider getTypeProvider() {
        return createRegistry();
    }

    public ItemTypeRegistry createRegistry() {
        return new ItemTypeRegistry();
    }
}
