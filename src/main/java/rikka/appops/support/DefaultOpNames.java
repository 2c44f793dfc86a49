/*
 * Builds, once when the class loads, four tables indexed by op code from AppOpsManager: name,
 * guarding permission, switch op and default mode. It also builds a permission-to-op map. The
 * framework mode constants are exposed under the app's own names. Table sizes follow getNumOps on
 * the running system, so an op code at or past that count has no entry.
 */
package rikka.appops.support;

import android.app.AppOpsManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Op tables and mode constants. The tables are read from the framework the app runs on.
 */
public class DefaultOpNames {

    public static final int MODE_ALLOWED = AppOpsManager.MODE_ALLOWED;
    public static final int MODE_IGNORED = AppOpsManager.MODE_IGNORED;
    /**
     * MODE_DENIED is the framework's MODE_ERRORED under another name.
     */
    public static final int MODE_DENIED = AppOpsManager.MODE_ERRORED;
    public static final int MODE_DEFAULT = AppOpsManager.MODE_DEFAULT;

    /**
     * The mode a template applies: the ops it names are not allowed.
     */
    public static final int DEFAULT_MODE = MODE_IGNORED;

    /**
     * -1, a value none of the four mode constants above takes.
     */
    public static final int UNKNOWN_MODE = -1;

    public static final String[] OP_NAMES;
    public static final String[] OP_PERMISSIONS;
    /**
     * OP_SWITCHES[op] is the op whose mode controls op, so several ops can share one switch.
     */
    public static final int[] OP_SWITCHES;
    public static final int[] OP_DEFAULT_MODES;

    /**
     * Permission name to the op that guards it.
     */
    public static final Map<String, Integer> OP_CODES_BY_NAME = new HashMap<>();

    /**
     * Whether the system knows a fifth mode beside allow, ignore, deny and default.
     */
    public static final boolean AVAILABLE;

    static {
        int count = AppOpsManager.getNumOps();
        OP_NAMES = new String[count];
        OP_PERMISSIONS = new String[count];
        OP_SWITCHES = new int[count];
        OP_DEFAULT_MODES = new int[count];
        for (int op = 0; op < count; op++) {
            OP_NAMES[op] = AppOpsManager.opToName(op);
            OP_PERMISSIONS[op] = AppOpsManager.opToPermission(op);
            OP_SWITCHES[op] = AppOpsManager.opToSwitch(op);
            OP_DEFAULT_MODES[op] = AppOpsManager.opToDefaultMode(op);
            // When several ops share a permission, the lowest op code wins, because the
            // containsKey test skips later ones. Ops without a permission get no entry.
            if (OP_PERMISSIONS[op] != null && !OP_CODES_BY_NAME.containsKey(OP_PERMISSIONS[op])) {
                OP_CODES_BY_NAME.put(OP_PERMISSIONS[op], op);
            }
        }
        // MODE_NAMES has one name per mode, so more than four names means a mode past the four
        // above.
        AVAILABLE = AppOpsManager.MODE_NAMES.length > 4;
    }
}
