/*
 * Binds to the service of a separate plugin package and exposes its Binder interface through the
 * static service field. bind first reads the plugin's installed version code and checks that the
 * other app package holds the plugin permission. It then checks that a service answers the bind
 * action inside the plugin package, and only then binds with one shared connection. The connection
 * fills service on connect, sends a local connected broadcast, and clears service on disconnect,
 * so available() follows the connection state. The other static methods only query whether the
 * plugin is present and which version is installed.
 */
package rikka.appops.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.util.Base64;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.nio.charset.StandardCharsets;

import rikka.appops.plugin.IPluginService;
import android.support.v4.content.LocalBroadcastManager;
import rikka.appops.support.Constants;

public class SystemPlugin {

    public static final String PLUGIN_PACKAGE = "rikka.appops.plugin";
    /**
     * Minimum expected version code; an installed plugin below it gets an update toast in bind and
     * makes requireUpdatePlugin true.
     */
    public static final int PLUGIN_VERSION = 5;
    // Base64-encoded message shown when the plugin permission is not granted
    public static String s;
    /**
     * Created on the first bind that reaches bindService and reused afterwards, so it keeps the
     * Context from that first call.
     */
    public static PluginServiceConnection sServiceConnection;
    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected.
     */
    public static IPluginService service;
    public static boolean available() {
        return service != null;
    }

    private static class PluginServiceConnection implements ServiceConnection {

        private Context mContext;

        public PluginServiceConnection(Context context) {
            mContext = context;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            SystemPlugin.service = IPluginService.Stub.asInterface(service);
            // Listeners can wait for this broadcast, because bindService returns before service is
            // set.
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("rikka.appops.pro.action.PLUGIN_CONNECTED"));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            SystemPlugin.service = null;
        }
    }

    public static void bind(Context context) {
        // Only a finished connection stops a new bind, so calls made before the connect callback
        // bind again with the same connection.
        if (service != null) return;
        // Toasts are posted to the main looper so that bind can be called from any thread.
        Handler handler = new Handler(context.getMainLooper());
        int version = installedVersion(context);
        // -1 means the plugin package is not installed, and nothing is done.
        if (version != -1) {
            if (context.getPackageManager().checkPermission("rikka.appops.permission.PLUGIN", "rikka.appops.pro") == PackageManager.PERMISSION_DENIED) {
                handler.post(() -> Toast.makeText(context, new String(Base64.decode(s, 0), StandardCharsets.UTF_8), Toast.LENGTH_LONG).show());
            } else {
                if (version < PLUGIN_VERSION) {
                    handler.post(() -> Toast.makeText(context, "Plugin may need update (version " + PLUGIN_VERSION + ", current installed " + version + ")", Toast.LENGTH_LONG).show());
                }
                Intent intent = new Intent("rikka.appops.PluginService.BIND");
                intent.setPackage(PLUGIN_PACKAGE);
                // With no matching service the method returns without binding or any message.
                if (context.getPackageManager().queryIntentServices(intent, 0).size() > 0) {
                    try {
                        if (sServiceConnection == null) {
                            sServiceConnection = new PluginServiceConnection(context);
                        }
                        context.bindService(intent, sServiceConnection, Context.BIND_AUTO_CREATE);
                    } catch (Exception e) {
                        Crashlytics.log("bind system plugin service");
                        Crashlytics.logException(e);
                        e.printStackTrace();

                        handler.post(() -> Toast
                                .makeText(context, "Error when bind system plugin service:\n" + e.getMessage(), Toast.LENGTH_LONG)
                                .show());
                    }
                }
            }
        }
    }

    public static boolean exist(Context context) {
        return new File("/system/priv-app/AppOpsPlugin/AppOpsPlugin.apk").exists() || installed(context);
    }

    public static boolean installed(Context context) {
        return PackageManagerUtils.isPackageEnabled(context, PLUGIN_PACKAGE, Constants.getCurrentUserId());
    }

    public static int installedVersion(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(PLUGIN_PACKAGE, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Because -1 is below PLUGIN_VERSION, requireUpdatePlugin is also true when the plugin
            // is missing: -1 < 5.
            return -1;
        }
    }

    public static boolean requireUpdatePlugin(Context ctx) {
        return installedVersion(ctx) < PLUGIN_VERSION;
    }
}
