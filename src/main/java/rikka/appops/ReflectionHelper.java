package rikka.appops;

import java.lang.reflect.Field;

/**
 * Reads private fields by name, walking up the class hierarchy.
 */
public class ReflectionHelper {

    /**
     * Null when the object has no such field.
     */
    public static Object getInstanceField(Object instance, String name) {
        // getDeclaredField sees only one class's own fields, hence the walk; if a name repeats up
        // the hierarchy, the nearest class wins.
        for (Class<?> cls = instance.getClass(); cls != null; cls = cls.getSuperclass()) {
            try {
                Field field = cls.getDeclaredField(name);
                // This is needed to read private fields.
                field.setAccessible(true);
                return field.get(instance);
            } catch (NoSuchFieldException ignored) {
            } catch (IllegalAccessException e) {
                return null;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public static <T> T getInstanceFieldOrDefault(Object instance, String name, T defaultValue) {
        Object value = getInstanceField(instance, name);
        // A field holding null and a missing field both give the default; a wrong T fails at the
        // caller with ClassCastException.
        return value != null ? (T) value : defaultValue;
    }
}
