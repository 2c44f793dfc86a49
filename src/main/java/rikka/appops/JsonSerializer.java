/*
 * Builds Gson instances that serialize only the fields annotated with BackupField.
 */
package rikka.appops;

import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ExclusionStrategy;

/**
 * Gson that writes only the fields marked with BackupField.
 */
public class JsonSerializer {

    private final GsonBuilder builder = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            // getAnnotation returns null when a field lacks the annotation, so unmarked fields are
            // skipped both when writing and when reading.
            return f.getAnnotation(BackupField.class) == null;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            // No class is skipped as a whole; exclusion is decided field by field.
            return false;
        }
    });

    public Gson create() {
        return builder.create();
    }

    public Gson pretty() {
        return builder.setPrettyPrinting().create();
    }
}
