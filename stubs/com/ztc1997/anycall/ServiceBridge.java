package com.ztc1997.anycall;

import android.content.Context;
import android.os.Parcel;

import rikka.appops.plugin.HostAppOps;
import rikka.shell.RootShell;

/**
 * Stand-in for the anycall root binder bridge (not served). The real bridge sends a raw
 * transaction to a system service as root; this one serves the app-ops calls the app makes from
 * the app-ops service of the machine it runs on, and answers with a reply parcel in the binder
 * layout: the exception header, then the result. Like the real bridge, which runs through su, it
 * fails when the device has no root.
 */
public class ServiceBridge {

    private static Context sContext;

    public static void init(Context context) {
        if (sContext == null) {
            sContext = context.getApplicationContext();
        }
    }

    public static Parcel transact(String descriptor, String service, String method, Object... args) {
        if (!RootShell.isAvailable()) {
            throw new IllegalStateException("su is not available");
        }
        if (!"appops".equals(service)) {
            throw new IllegalArgumentException("Unsupported service " + service);
        }
        Parcel reply = Parcel.obtain();
        try {
            switch (method) {
                case "getOpsForPackage": {
                    int[] ops = (Integer) args[2] == -1 ? null : new int[]{(Integer) args[2]};
                    java.util.List<?> result = HostAppOps.getOpsForPackage(sContext, (Integer) args[0], (String) args[1], ops);
                    reply.writeNoException();
                    reply.writeTypedList((java.util.List) result);
                    break;
                }
                case "setMode":
                    HostAppOps.setMode(sContext, (Integer) args[0], (Integer) args[1], (String) args[2], (Integer) args[3]);
                    reply.writeNoException();
                    break;
                case "resetAllModes":
                    HostAppOps.resetAllModes(sContext, (Integer) args[0], (String) args[1]);
                    reply.writeNoException();
                    break;
                default:
                    throw new UnsupportedOperationException(descriptor + "." + method);
            }
        } catch (RuntimeException e) {
            reply.setDataSize(0);
            reply.writeException(e);
        }
        reply.setDataPosition(0);
        return reply;
    }
}
