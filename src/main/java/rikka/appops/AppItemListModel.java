/*
 * Adapter model for the packages under one PermissionEntry. It registers a view holder for
 * PackageEntry rows and builds a filter and a selector, both bound to this adapter. The filter's
 * flag predicate hides system packages unless the show-system flag is on. setItems refills the
 * adapter's own list and then runs the filter over it.
 */
package rikka.appops;

import java.util.ArrayList;
import java.util.List;

import rikka.appops.pro.R;
import rikka.appops.support.PermissionGroups.PermissionEntry;
import rikka.appops.support.PermissionGroups.PermissionEntry.PackageEntry;

public class AppItemListModel extends ItemAdapter {

    private PermissionEntry source;
    private List<PackageEntry> items;
    private ItemFilter<PackageEntry> filter;
    private ItemSelector<PackageEntry> selector;

    public AppItemListModel(PermissionEntry model) {
        super();

        items = new ArrayList<>();
        source = model;

        ((ItemTypeRegistry) getTypes()).register(PackageEntry.class, AppPermissionViewHolder.CREATOR);

        filter = new ItemFilter<>(this, new ItemFilter.FilterPredicate<PackageEntry>() {
            @Override
            public boolean matchesFlags(int id, boolean on, PackageEntry item) {
                // Only the show-system id is handled. With the flag on, every package passes; with
                // it off, only non-system ones pass. Any other flag id returns false.
                switch (id) {
                    case R.id.action_show_system:
                        return on || !item.isSystem();
                }
                return false;
            }
        });

        selector = new ItemSelector<>(this);

        // getItemId below supplies the ids this promises.
        setHasStableIds(true);
    }

    public List<PackageEntry> getItems() {
        return items;
    }

    @Override
    public long getItemId(int position) {
        // Ids are entry hash codes, so entries must hash distinctly to get distinct ids.
        return getItem(position).hashCode();
    }

    public ItemSelector<PackageEntry> getSelector() {
        return selector;
    }

    @Override
    public ItemTypeProvider getTypeProvider() {
        return createTypePool();
    }

    public ItemFilter<PackageEntry> getFilter() {
        return filter;
    }

    public PermissionEntry getSource() {
        return source;
    }

    public final void updateItem(Object item, Object newValue) {
        // indexOf matches by equals. An item that is not in the list gives -1 and is skipped
        // instead of throwing.
        int index = getList().indexOf(item);
        if (index != -1) {
            updateItemAt(index, newValue);
        }
    }

    public void setItems(List<PackageEntry> items) {
        // The list is cleared first, so the new entries replace the old ones in their given order.
        // The filter is applied only after the list is complete.
        getList().clear();

        for (PackageEntry oldEntry : items) {
            getList().add(oldEntry);
        }

        filter.applyFilter();
    }

    /**
     * getTypeProvider goes through this method, so a subclass can override it to supply a
     * different registry.
     */
    public ItemTypeRegistry createTypePool() {
        return new ItemTypeRegistry();
    }
}
