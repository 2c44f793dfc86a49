/*
 * Reads or writes app ops for one package off the main thread with RxJava and reports back through
 * an ObserverAdapter. Each call fires onStart synchronously, does the work inside a Single on the
 * io scheduler, applies the AppEntry's info to the result, and delivers onSuccess or onError on
 * the Android main thread. The returned Disposable lets the caller stop delivery of the result.
 */
package rikka.appops.utils;


import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import rikka.appops.FontFeatures;
import rikka.appops.support.AppEntry;
import rikka.appops.support.AppOpsHelper;
import rikka.appops.support.AppOpsManagerCompat;
import rikka.appops.support.HistoryHelper;

public class AppOpsUtils {

    /**
     * Empty default callbacks, so a subclass overrides only what it needs; onStart runs on the
     * caller's thread, onSuccess and onError on the main thread.
     */
    public static class ObserverAdapter {

        public void onStart() {

        }

        public void onSuccess(AppOpsManagerCompat.PackageOps packageOps) {

        }

        public void onError(Throwable e) {

        }
    }

    public static Disposable getPackageOp(final ObserverAdapter observerAdapter,
                                        final AppEntry appInfo,
                                        final String packageName) {
        // This runs on the calling thread before the callable exists, so it always comes before
        // onSuccess or onError.
        observerAdapter.onStart();
        return Single.fromCallable(() -> {
            // Any exception thrown here or in applyAppInfo goes to onError rather than to the
            // caller.
            AppOpsManagerCompat.PackageOps appOps = AppOpsManagerCompat.getPackageOps(
                    appInfo.getUid(), packageName);
            AppOpsHelper.applyAppInfo(appOps, appInfo);
            return appOps;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observerAdapter::onSuccess, observerAdapter::onError);
    }

    public static Disposable setPackageOp(final ObserverAdapter observerAdapter,
                                        final AppEntry appInfo,
                                        final String packageName,
                                        final int[] ops,
                                        final int mode) {
        // As in getPackageOp, onStart fires before any work is scheduled.
        observerAdapter.onStart();
        return Single.fromCallable(() -> {
            // The whole ops array is passed with a single mode, and the returned PackageOps is
            // what gets saved and then handed to onSuccess.
            AppOpsManagerCompat.PackageOps appOps = AppOpsManagerCompat.setPackageModes(appInfo.getUid(), packageName, ops, mode);
            // History is kept only for non-system apps. It records the ops before
            // applyAppInfo touches them.
            if (!appInfo.isSystem()) HistoryHelper.saveHistory(packageName, appOps.getOps());
            AppOpsHelper.applyAppInfo(appOps, appInfo);
            return appOps;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observerAdapter::onSuccess, observerAdapter::onError);
    }

    public static Disposable setPackageOp(final ObserverAdapter observerAdapter,
                                        final AppEntry appInfo,
                                        final int[] ops,
                                        final int mode) {
        // Takes the package name from appInfo itself.
        return setPackageOp(observerAdapter, appInfo, appInfo.getPackageName(), ops, mode);
    }

    public static boolean showAskMode() {
        // Both checks must pass; the feature flag is tested first, so isAvailable is not called
        // when the flag is off.
        return FontFeatures.isFeatureAvailable("developer_ask") && AppOpsManagerCompat.isAvailable();
    }
}
