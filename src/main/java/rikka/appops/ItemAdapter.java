/*
 * Keeps one list of rows of mixed classes and lets an ItemTypeProvider turn each row into a view
 * type and each type into a holder. On bind it gives the holder this adapter and its row before
 * calling bind, or bindPartial when payloads arrive, and it calls unbind on recycling. Other
 * classes, such as ItemFilter, change the list in place and must then notify the adapter
 * themselves.
 */
package rikka.appops;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of rows of any class; the type provider maps each row's
 * class to its holder.
 */
public abstract class ItemAdapter extends RecyclerView.Adapter<ItemViewHolder> {

    /**
     * The one list behind getList, getItems and getItem; callers edit it directly, so every change
     * needs a notify call.
     */
    private final List<Object> list;
    private ItemTypeProvider types;

    public ItemAdapter() {
        this(new ArrayList<>());
    }

    @SuppressWarnings("unchecked")
    public ItemAdapter(List list) {
        // The list is kept as given, not copied, so the caller and the adapter share it.
        this.list = list;
    }

    /**
     * Creates the type provider, once.
     */
    public abstract ItemTypeProvider getTypeProvider();

    public ItemTypeProvider getTypes() {
        // The provider is asked lazily and cached; if it comes back null, it is asked again next
        // time.
        if (types == null) {
            types = getTypeProvider();
        }
        return types;
    }

    /**
     * The rows shown.
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> getList() {
        return (List<T>) list;
    }

    /**
     * The rows, unless a subclass keeps another list under this name.
     */
    public List getItems() {
        return list;
    }

    @SuppressWarnings("unchecked")
    public <T> T getItem(int position) {
        // This is an unchecked cast: a wrong type argument fails with ClassCastException where the
        // caller uses the result.
        return (T) list.get(position);
    }

    public int size() {
        return list.size();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return getTypes().getItemViewType(this, position);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return getTypes().getHolderCreator(viewType).createViewHolder(LayoutInflater.from(parent.getContext()), parent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // Adapter and item are set before bind, so bind can read both.
        holder.setAdapter(this);
        holder.setItem(getItem(position));
        holder.bind();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position, List<Object> payloads) {
        // No payloads means a full redraw; otherwise only bindPartial runs, and the rest of the
        // row stays as it was.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            holder.setAdapter(this);
            holder.setItem(getItem(position));
            holder.bindPartial(payloads);
        }
    }

    @Override
    public void onViewRecycled(ItemViewHolder holder) {
        holder.unbind();
    }

    public void updateItemAt(int position, Object payload) {
        notifyItemChanged(position, payload);
    }

    public void updateRange(int start, int count, Object payload) {
        notifyItemRangeChanged(start, count, payload);
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }
}
