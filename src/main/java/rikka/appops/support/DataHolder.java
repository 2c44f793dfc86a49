/*
 * Lazily creates and returns one process-wide synchronized map, through which components share
 * arbitrary objects by string key.
 */
package rikka.appops.support;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DataHolder {

    private static Map<String, Object> sInstance;

    public static Map<String, Object> getInstance() {
        if (sInstance == null) {
            sInstance = Collections.synchronizedMap(new HashMap<String, Object>());
        }
        return sInstance;
    }
}
