/*
 * Comparators that sort app entries by label, and group names, with a Collator for the app's first
 * configured locale.
 */
package rikka.appops.support;

import android.content.Context;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders apps by label, and index groups by name, in the user's language.
 */
public class Sorter {

    private final Collator collator;

    public Sorter(Context context) {
        // A Collator follows the language's sorting rules, unlike String.compareTo, which compares
        // char codes.
        collator = Collator.getInstance(context.getResources().getConfiguration().getLocales().get(0));
    }

    public Comparator<AppEntry> getComparator() {
        return (lhs, rhs) -> collator.compare(lhs.getLabel(), rhs.getLabel());
    }

    /**
     * "#" goes last.
     */
    public Comparator<String> getGroupComparator() {
        return (lhs, rhs) -> {
            // The equality test comes first so that "#" against "#" gives 0. After that, "#" sorts
            // after every other group, so ["#", "B", "A"] orders as A, B, #.
            if (lhs.equals(rhs)) return 0;
            if (lhs.equals("#")) return 1;
            if (rhs.equals("#")) return -1;
            return collator.compare(lhs, rhs);
        };
    }
}
