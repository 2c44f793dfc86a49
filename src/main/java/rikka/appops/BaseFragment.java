/*
 * Base for fragments in a support FragmentActivity: it finds the shared data fragment by tag,
 * wraps popping the back stack, and disposes its subscriptions in onDestroy. Both lookups go
 * through getActivity, so they must be called while the fragment is attached.
 */
package rikka.appops;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Base of the list fragments: their background work, and the data kept across screens.
 */
public abstract class BaseFragment extends Fragment {

    protected final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * The headless fragment (tag "data") that keeps the loaded lists.
     */
    public OpsDataFragment getDataFragment() {
        // Returns null if no fragment was added under the tag "data"; the cast assumes it is an
        // OpsDataFragment.
        return (OpsDataFragment) getActivity().getSupportFragmentManager().findFragmentByTag("data");
    }

    /**
     * The fragment manager the screens of the main activity are pushed on.
     */
    public HostManager getHostManager() {
        // A new wrapper each call; it holds nothing beyond the manager.
        return new HostManager(getActivity().getSupportFragmentManager());
    }

    @Override
    public void onDestroy() {
        disposables.dispose();
        super.onDestroy();
    }

    public static class HostManager {
        private final FragmentManager fragmentManager;

        HostManager(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public void goBack() {
            // popBackStack is asynchronous: the top entry is removed on the manager's next pass,
            // not before this returns.
            fragmentManager.popBackStack();
        }
    }
}
