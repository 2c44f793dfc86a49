/*
 * Keeps a list of selected rows, toggled one at a time from holders, and tells the registered
 * callbacks whether anything is still selected. Selection mode simply means that this list is
 * non-empty.
 */
package rikka.appops;

import java.util.ArrayList;
import java.util.List;

/**
 * The selected rows of an ItemAdapter. A toggled row is redrawn with the selection payload.
 */
public class ItemSelector<T> {

    private final ItemAdapter adapter;
    /**
     * Rows are compared with equals; getSelected returns this live list, not a copy.
     */
    private final List<T> selected = new ArrayList<>();
    private final List<DetailCallback> callbacks = new ArrayList<>();

    public ItemSelector(ItemAdapter adapter) {
        this.adapter = adapter;
    }

    public void addListener(DetailCallback callback) {
        callbacks.add(callback);
    }

    public boolean isSelectionMode() {
        return !selected.isEmpty();
    }

    public boolean isSelected(T item) {
        return selected.contains(item);
    }

    public List<T> getSelected() {
        return selected;
    }

    public void toggle(T item, ItemViewHolder holder) {
        // If remove returns false, the row was not selected, so it is added instead.
        if (!selected.remove(item)) {
            selected.add(item);
        }
        // A position of -1 means the holder has no current position, so there is no row to redraw;
        // the payload is the same object as SelectionPayloads.SELECTION_CHANGED.
        if (holder.getAdapterPosition() != -1) {
            adapter.notifyItemChanged(holder.getAdapterPosition(), PlaceholderTypes.emptyType);
        }
        dispatch();
    }

    /**
     * Selects every row of the adapter, or none, without telling the callbacks: the caller
     * redraws the rows and updates its own state.
     */
    public void setAllSelected(boolean all) {
        selected.clear();
        if (all) {
            selected.addAll(adapter.<T>getList());
        }
    }

    public void clear() {
        selected.clear();
        dispatch();
    }

    private void dispatch() {
        // The loop runs over a copy, so a callback may add listeners without breaking it; cleared
        // is sent once the last row has been removed.
        for (DetailCallback callback : new ArrayList<>(callbacks)) {
            if (selected.isEmpty()) {
                callback.onSelectionCleared();
            } else {
                callback.onSelectionChanged();
            }
        }
    }
}
