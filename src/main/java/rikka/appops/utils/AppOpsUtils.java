package rikka.appops.utils;

import java.util.concurrent.Callable;

import rikka.appops.abd;
import rikka.appops.afi;
import rikka.appops.support.AppInfo;
import rikka.appops.support.AppOpsHelper;
import rikka.appops.support.AppOpsManagerCompat;
import rikka.appops.support.HistoryHelper;
import rikka.appops.xw;
import rikka.appops.ya;
import rikka.appops.yd;
import rikka.appops.yr;

public class AppOpsUtils {

    /**
     * Every callback is a no-op, so subclasses override only the ones they need.
     */
    public static class ObserverAdapter {

        public void onStart() {

        }

        public void onSuccess(AppOpsManagerCompat.PackageOps packageOps) {

        }

        public void onError(Throwable e) {

        }
    }

    public static yd getPackageOp(final ObserverAdapter observerAdapter,
                                        final AppInfo appInfo,
                                        final String packageName) {
        // This runs on the calling thread before the Callable exists, so it always comes before
        // onSuccess or onError.
        observerAdapter.onStart();
        return xw.娌((Callable<AppOpsManagerCompat.PackageOps>) () -> {
            AppOpsManagerCompat.PackageOps appOps = AppOpsManagerCompat.getPackageOp(
                    appInfo.getUid(), packageName);
            // The ops are processed in place, and this same object is handed to onSuccess.
            AppOpsHelper.processPackageOps(appOps, appInfo);
            return appOps;
        })
                .湁閽遍挶(abd.娌())
                .娌(ya.娌())
                .娌((yr) o -> observerAdapter.onSuccess((AppOpsManagerCompat.PackageOps) o), (yr) o -> observerAdapter.onError((Throwable) o));
    }

    public static yd setPackageOp(final ObserverAdapter observerAdapter,
                                        final AppInfo appInfo,
                                        final String packageName,
                                        final int[] ops,
                                        final int mode) {
        observerAdapter.onStart();
        return xw.娌((Callable<AppOpsManagerCompat.PackageOps>) () -> {
            AppOpsManagerCompat.PackageOps appOps = AppOpsManagerCompat.setPackageOp(appInfo.getUid(), packageName, ops, mode);
            // History is kept only for non-system apps. It records the ops before
            // processPackageOps touches them.
            if (!appInfo.isSystemPackage()) HistoryHelper.saveHistory(packageName, appOps.getOps());
            AppOpsHelper.processPackageOps(appOps, appInfo);
            return appOps;
        })
                .湁閽遍挶(abd.娌())
                .娌(ya.娌())
                .娌((yr) o -> observerAdapter.onSuccess((AppOpsManagerCompat.PackageOps) o), (yr) o -> observerAdapter.onError((Throwable) o));
    }

    /**
     * Uses the app's own package name.
     */
    public static yd setPackageOp(final ObserverAdapter observerAdapter,
                                        final AppInfo appInfo,
                                        final int[] ops,
                                        final int mode) {
        return setPackageOp(observerAdapter, appInfo, appInfo.getPackageName(), ops, mode);
    }

    public static boolean showAskMode() {
        // Both must be true: the "developer_ask" check and the platform's ask-mode support.
        return afi.娌("developer_ask") && AppOpsManagerCompat.supportAskMode();
    }
}
