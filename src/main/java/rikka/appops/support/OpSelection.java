/*
 * A singleton created on first use that reads and writes the chosen op list in SettingsPrefs on
 * every call. Nothing is cached, so getOps always reflects the last setOps. Op names are stored,
 * not codes, and are mapped back to codes on read.
 */
package rikka.appops.support;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The ops the user chose to always show as their own entries, stored as op names joined by "|"
 * under Settings.ALWAYS_SHOWN_OP_LIST.
 */
public class OpSelection {

    private static OpSelection instance;

    public static OpSelection get() {
        if (instance == null) {
            instance = new OpSelection();
        }
        return instance;
    }

    public static int getCustomCount() {
        return get().getOps().size();
    }

    public List<AppOpsManagerCompat.OpEntry> getOps() {
        List<AppOpsManagerCompat.OpEntry> ops = new ArrayList<>();
        String value = SettingsPrefs.getString(Settings.ALWAYS_SHOWN_OP_LIST, "");
        // The pattern is a regex, so the bar is escaped. An empty setting splits into no names. A
        // name the running system does not know gives -1 and is dropped.
        for (String name : TextUtils.split(value, "\\|")) {
            int op = AppOpsManagerCompat.opFromName(name);
            if (op != -1) {
                // Each entry gets the op's default mode, because no modes are stored.
                ops.add(new AppOpsManagerCompat.OpEntry(op, AppOpsManagerCompat.opDefaultMode(op)));
            }
        }
        return ops;
    }

    public void setOps(List<AppOpsManagerCompat.OpEntry> ops) {
        List<String> names = new ArrayList<>();
        for (AppOpsManagerCompat.OpEntry op : ops) {
            names.add(AppOpsManagerCompat.opName(op.getOp()));
        }
        // Only the names, in list order, are saved; each entry's mode is dropped. An empty list
        // stores an empty string.
        SettingsPrefs.putString(Settings.ALWAYS_SHOWN_OP_LIST, TextUtils.join("|", names));
    }
}
