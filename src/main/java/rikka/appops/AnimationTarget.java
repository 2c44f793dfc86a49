/*
 * Pairs a host Drawable with a View so that one animated bounds value can move the drawable and
 * clip the view together.
 */
package rikka.appops;

import android.graphics.drawable.Drawable;
import android.view.View;

public class AnimationTarget {

    private final Drawable host;
    private final View view;

    public AnimationTarget(Drawable host, View view) {
        this.host = host;
        this.view = view;
    }

    public View getView() {
        return view;
    }

    public Drawable getHost() {
        return host;
    }
}
