/*
 * Base row holder that stores the item and the adapter that ItemAdapter hands it on bind, with
 * empty hooks for full binds, payload binds and recycling. Subclasses override bind,
 * handlePayloads and unbind as needed.
 */
package rikka.appops;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A row of an ItemAdapter, bound to one item of its list.
 */
public class ItemViewHolder<T> extends RecyclerView.ViewHolder {

    public interface HolderCreator<T> {
        ItemViewHolder<T> createViewHolder(LayoutInflater inflater, ViewGroup parent);
    }

    private T item;
    private ItemAdapter adapter;

    public ItemViewHolder(View itemView) {
        super(itemView);
    }

    public T getItem() {
        return item;
    }

    public void setItem(T item) {
        this.item = item;
    }

    /**
     * This is package-private: only ItemAdapter sets it, right before setItem.
     */
    void setAdapter(ItemAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * The adapter the row is bound to; null once it is recycled.
     */
    public ItemAdapter getAdapter() {
        return adapter;
    }

    /**
     * Returns the same field as getAdapter.
     */
    public ItemAdapter getBasePresenter() {
        return adapter;
    }

    public void bind() {
    }

    /**
     * A change announced with payloads; the holder updates only what they name.
     */
    public void bindPartial(List<Object> payloads) {
        // Subclasses can override handlePayloads alone and keep this dispatch.
        handlePayloads(payloads);
    }

    public void handlePayloads(List<Object> payloads) {
    }

    public void unbind() {
    }
}
