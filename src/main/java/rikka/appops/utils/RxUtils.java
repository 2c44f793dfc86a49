package rikka.appops.utils;

import android.os.Looper;

import java.util.concurrent.Callable;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

public class RxUtils {

    /**
     * On the main thread the call runs on the io scheduler and the caller waits for the result. On
     * any other thread it runs directly on the caller.
     */
    public static <T> T blockingCall(Callable<T> callable) throws Exception {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return Single.fromCallable(callable)
                    .subscribeOn(Schedulers.io())
                    .blockingGet();
        } else {
            return callable.call();
        }
    }

    /**
     * Failures are returned, not thrown. null means the action completed.
     */
    public static Throwable blockingCall(Action action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return Completable.fromAction(action)
                    .subscribeOn(Schedulers.io())
                    .blockingGet();
        } else {
            try {
                action.run();
                return null;
            } catch (Throwable throwable) {
                return throwable;
            }
        }
    }
}
