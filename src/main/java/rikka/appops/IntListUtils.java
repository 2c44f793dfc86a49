/*
 * Unboxes a list of Integer into an int array in the same order.
 */
package rikka.appops;

import java.util.List;

public class IntListUtils {

    public static int[] toIntArray(List<Integer> list) {
        int[] array = new int[list.size()];
        for (int i = 0; i < array.length; i++) {
            // A null element throws NullPointerException on unboxing; an empty list gives an empty
            // array.
            array[i] = list.get(i);
        }
        return array;
    }
}
