/*
 * Abstract adapter base for lists of permission groups. It registers a group view holder for
 * PermissionEntry rows. setItems replaces the whole list and notifies at once, with no filtering
 * step.
 */
package rikka.appops;

import java.util.List;

import rikka.appops.support.PermissionGroups;

public abstract class AppListBaseModel extends ItemAdapter {

    public AppListBaseModel() {
        super();

        ((ItemTypeRegistry) getTypes()).register(PermissionGroups.PermissionEntry.class, PermissionGroupHolder.CREATOR);
    }

    @Override
    public ItemTypeProvider getTypeProvider() {
        return createTypePool();
    }

    public void setItems(List<PermissionGroups.PermissionEntry> list) {
        getList().clear();
        getList().addAll(list);

        notifyDataChanged();
    }

    public ItemTypeRegistry createTypePool() {
        return new ItemTypeRegistry();
    }
}
