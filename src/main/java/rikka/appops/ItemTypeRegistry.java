/*
 * Maps row classes to holder creators in two parallel lists, where a class's index is its view
 * type.
 */
package rikka.appops;

import java.util.ArrayList;
import java.util.List;

/**
 * View types by the row object's class: the exact class first, then the first registered class
 * the row is an instance of.
 */
public class ItemTypeRegistry implements ItemTypeProvider {

    private final List<Class<?>> classes = new ArrayList<>();
    private final List<ItemViewHolder.HolderCreator> creators = new ArrayList<>();

    /**
     * Returns this so registrations can be chained; the order matters, because the index becomes
     * the type.
     */
    public <T> ItemTypeRegistry register(Class<T> cls, ItemViewHolder.HolderCreator<T> creator) {
        classes.add(cls);
        creators.add(creator);
        return this;
    }

    @Override
    public int getItemViewType(ItemAdapter adapter, int position) {
        Class<?> cls = adapter.getItem(position).getClass();
        int index = classes.indexOf(cls);
        if (index != -1) {
            return index;
        }
        // Example: with String at 0 and Object at 1, an Integer row misses the exact match and
        // gets type 1.
        for (int i = 0; i < classes.size(); i++) {
            if (classes.get(i).isAssignableFrom(cls)) {
                return i;
            }
        }
        // This is reached when no registered class fits; a null row fails earlier, at getClass.
        throw new IllegalStateException("No holder for " + cls);
    }

    @Override
    public ItemViewHolder.HolderCreator getHolderCreator(int type) {
        return creators.get(type);
    }
}
