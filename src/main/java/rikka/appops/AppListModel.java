/*
 * Adapter model for the app list, with a filter and a selector bound to it. The filter keeps
 * system apps out unless show-system is on and matches a search query against labels without
 * regard to case. setItems copies the entries into the adapter list and reapplies the filter.
 */
package rikka.appops;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import rikka.appops.pro.R;
import rikka.appops.support.AppEntry;

public class AppListModel extends ItemAdapter {

    private List<AppEntry> items;
    private ItemFilter<AppEntry> filter;
    private ItemSelector<AppEntry> selector;

    public AppListModel() {
        super();

        items = new ArrayList<>();

        ((ItemTypeRegistry) getTypes()).register(AppEntry.class, AppViewHolder.CREATOR);

        filter = new ItemFilter<>(this, new ItemFilter.FilterPredicate<AppEntry>() {
            @Override
            public boolean matchesFlags(int id, boolean on, AppEntry item) {
                // With the flag on, every app passes; with it off, only non-system apps pass.
                // Unknown flag ids give false.
                switch (id) {
                    case R.id.action_show_system:
                        return on || !item.isSystem();
                }
                return false;
            }

            @Override
            public boolean matchesQuery(String query, AppEntry item) {
                // A null or empty query matches nothing. Otherwise both sides are lowercased, so
                // the query "Cam" matches the label "Camera".
                return !TextUtils.isEmpty(query) && item.getLabel().toLowerCase().contains(query.toLowerCase());
            }
        });

        selector = new ItemSelector<>(this);

        setHasStableIds(true);
    }

    public ItemSelector<AppEntry> getSelector() {
        return selector;
    }

    @Override
    public long getItemId(int position) {
        // Ids are the entry hash codes, so distinct apps need distinct hashes.
        return getItem(position).hashCode();
    }

    @Override
    public ItemTypeProvider getTypeProvider() {
        return createTypePool();
    }

    public List<AppEntry> getItems() {
        return items;
    }

    public ItemFilter<AppEntry> getFilter() {
        return filter;
    }

    public final void updateItem(Object item, Object newValue) {
        // An item that is absent (index -1) leaves the list unchanged.
        int index = getList().indexOf(item);
        if (index != -1) {
            updateItemAt(index, newValue);
        }
    }

    public void setItems(List<AppEntry> items) {
        // The old rows are dropped before copying, and the filter runs last, on the full new list.
        getList().clear();

        for (AppEntry oldEntry : items) {
            getList().add(oldEntry);
        }

        filter.applyFilter();
    }

    public ItemTypeRegistry createTypePool() {
        return new ItemTypeRegistry();
    }
}
