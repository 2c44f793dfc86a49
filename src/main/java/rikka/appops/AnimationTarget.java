package rikka.appops;

import android.view.View;

/**
 * Pairs the bounds holder and the view whose clip is animated together.
 */
public class AnimationTarget {

    private final BoundsHolder host;
    private final View view;

    public AnimationTarget(BoundsHolder host, View view) {
        this.host = host;
        this.view = view;
    }

    public View getView() {
        return view;
    }

    public BoundsHolder getHost() {
        return host;
    }
}
