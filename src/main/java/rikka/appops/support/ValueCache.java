/*
 * A process-wide map for cached objects, created on first access and wrapped so each single map
 * call is synchronized. Callers cast values back to their own types.
 */
package rikka.appops.support;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ValueCache {

    private static Map<String, Object> cache;

    public static Map<String, Object> getCache() {
        if (cache == null) {
            cache = Collections.synchronizedMap(new HashMap<String, Object>());
        }
        return cache;
    }

}
