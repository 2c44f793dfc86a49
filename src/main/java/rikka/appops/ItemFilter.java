/*
 * Keeps a copy of an adapter's full row list and rebuilds the adapter's own list from it whenever
 * the options, the query or the search state change. A row is shown only if the predicate accepts
 * every stored option and, while searching with a non-empty query, the query too. Call applyFilter
 * after loading all rows and before narrowing them, since a later call keeps only the rows shown
 * at that moment.
 */
package rikka.appops;

import android.text.TextUtils;
import android.util.SparseBooleanArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the rows of an adapter that pass every set option and, while searching, the query.
 * applyFilter takes the adapter's rows as the full list.
 */
public class ItemFilter<T> {

    public interface FilterPredicate<T> {
        boolean matchesFlags(int id, boolean on, T item);

        /**
         * Without an override, every row matches the query.
         */
        default boolean matchesQuery(String query, T item) {
            return true;
        }
    }

    private final ItemAdapter adapter;
    private final FilterPredicate<T> predicate;
    private final SparseBooleanArray options = new SparseBooleanArray();
    /**
     * This list is empty until applyFilter runs, so filtering earlier empties the shown list.
     */
    private List<T> all = new ArrayList<>();
    private String query;
    private boolean enabled;

    public ItemFilter(ItemAdapter adapter, FilterPredicate<T> predicate) {
        this.adapter = adapter;
        this.predicate = predicate;
    }

    public void applyFilter() {
        all = new ArrayList<>(adapter.<T>getList());
        filter();
    }

    public void setOption(int id, boolean on) {
        setOption(id, on, true);
    }

    /**
     * Pass apply as false to set several options and filter once at the end; setting the same id
     * again overwrites its earlier value.
     */
    public void setOption(int id, boolean on, boolean apply) {
        options.put(id, on);
        if (apply) {
            filter();
        }
    }

    public void setQuery(String query) {
        this.query = query;
        filter();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        filter();
    }

    private void filter() {
        List<T> shown = adapter.getList();
        // The adapter's list is cleared and refilled in place, then fully redrawn.
        shown.clear();
        for (T item : all) {
            if (matches(item)) {
                shown.add(item);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private boolean matches(T item) {
        for (int i = 0; i < options.size(); i++) {
            if (!predicate.matchesFlags(options.keyAt(i), options.valueAt(i), item)) {
                return false;
            }
        }
        // Example: with enabled false and the query "ab", every row that passed the options is
        // still shown.
        return !enabled || TextUtils.isEmpty(query) || predicate.matchesQuery(query, item);
    }
}
