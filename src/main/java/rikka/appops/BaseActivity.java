/*
 * Common base for the app's activities: subclasses add their RxJava subscriptions to disposables,
 * which are disposed when the activity is destroyed, and errors are logged under the concrete
 * class name.
 */
package rikka.appops;

import android.support.v4.app.FragmentActivity;
import android.util.Log;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Base of every screen: a support FragmentActivity with the screen's background work.
 */
public abstract class BaseActivity extends FragmentActivity {

    protected final CompositeDisposable disposables = new CompositeDisposable();

    public void logError(Throwable e) {
        // getClass gives the runtime subclass, so errors from BackupPreviewActivity are logged
        // under that tag.
        logErrorWithTag(e, getClass().getSimpleName());
    }

    public void logErrorWithTag(Throwable e, String tag) {
        Log.e(tag, "error", e);
    }

    /**
     * Up closes the screen.
     */
    @Override
    public boolean onNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onDestroy() {
        // dispose rather than clear: after it the container disposes anything added, so no work
        // starts after destruction.
        disposables.dispose();
        super.onDestroy();
    }
}
