/*
 * The int returned by getItemViewType is the same value that the adapter later passes to
 * getHolderCreator.
 */
package rikka.appops;

/**
 * Tells an ItemAdapter which view type a row has and how to create its holder.
 */
public interface ItemTypeProvider {

    int getItemViewType(ItemAdapter adapter, int position);

    ItemViewHolder.HolderCreator getHolderCreator(int type);
}
