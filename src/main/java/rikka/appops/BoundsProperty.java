/*
 * Exposes a Rect-valued animation property on AnimationTarget: reading it returns the host
 * drawable's bounds, and writing it sets those bounds and clips the view to the same rect.
 * CircularRevealHelper animates the shared BOUNDS instance, so every frame moves both together.
 */
package rikka.appops;

import android.annotation.TargetApi;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Property;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class BoundsProperty extends Property<AnimationTarget, Rect> {

    public static final Property<AnimationTarget, Rect> BOUNDS = new BoundsProperty("bounds");

    public BoundsProperty(String name) {
        super(Rect.class, name);
    }

    @Override
    public Rect get(AnimationTarget animationTarget) {
        return getBounds(animationTarget);
    }

    @Override
    public void set(AnimationTarget animationTarget, Rect bounds) {
        setBounds(animationTarget, bounds);
    }

    public Rect getBounds(AnimationTarget animationTarget) {
        return animationTarget.getHost().getBounds();
    }

    public void setBounds(AnimationTarget animationTarget, Rect rect) {
        final Drawable parent = animationTarget.getHost();
        parent.setBounds(rect);
        // Clipping the view to this frame's rect hides any of its content that lies outside the
        // area the drawable now covers.
        animationTarget.getView().setClipBounds(rect);
    }
}
