/*
 * Linear search over an object array: a null array counts as empty, a null target matches only
 * null elements, and other targets are matched with equals.
 */
package rikka.appops.utils;

public class ArrayUtils {

    public static <T> boolean contains(T[] array, T obj) {
        return indexOf(array, obj) >= 0;
    }

    public static <T> int indexOf(T[] array, T obj) {
        if (array == null) return -1;

        int i = 0;
        int N = array.length;
        if (obj == null) {
            for (; i < N; i++)
                if (array[i] == null)
                    return i;
        } else {
            for (; i < N; i++)
                if (obj.equals(array[i]))
                    return i;
        }
        return -1;
    }
}
