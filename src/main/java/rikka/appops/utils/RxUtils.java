package rikka.appops.utils;

import android.os.Looper;

import java.util.concurrent.Callable;

import rikka.appops.abd;
import rikka.appops.xg;
import rikka.appops.xw;
import rikka.appops.yn;

public class RxUtils {

    /**
     * On the main thread the call goes through xw with abd and waits for the result. On any other
     * thread it runs directly on the caller.
     */
    public static <T> T blockingCall(Callable<T> callable) throws Exception {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return xw.娌(callable)
                    .湁閽遍挶(abd.娌())
                    .娌();
        } else {
            return callable.call();
        }
    }

    /**
     * Failures are returned, not thrown. null means the action completed.
     */
    public static Throwable blockingCall(yn action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return xg.娌(action)
                    .湁閽遍挶(abd.娌())
                    .娌();
        } else {
            try {
                action.娌();
                return null;
            } catch (Throwable throwable) {
                return throwable;
            }
        }
    }
}
