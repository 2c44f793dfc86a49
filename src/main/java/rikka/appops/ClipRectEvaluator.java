/*
 * Interpolates each edge of a Rect and clips the result to a fixed rect, giving the per-frame
 * bounds for CircularRevealHelper's reveal.
 */
package rikka.appops;

import android.animation.TypeEvaluator;
import android.annotation.SuppressLint;
import android.graphics.Rect;

public class ClipRectEvaluator implements TypeEvaluator<Rect> {
    private final Rect clipRect;
    /**
     * Reused on every call, so each result is overwritten by the next evaluate.
     */
    private final Rect tempRect;

    public ClipRectEvaluator(Rect clipRect) {
        tempRect = new Rect();
        this.clipRect = clipRect;
    }

    @Override
    @SuppressLint("CheckResult")
    public Rect evaluate(float fraction, Rect startValue, Rect endValue) {
        return interpolateRect(fraction, startValue, endValue);
    }

    @SuppressLint("CheckResult")
    public Rect interpolateRect(float fraction, Rect startValue, Rect endValue) {
        tempRect.left = startValue.left + (int) ((endValue.left - startValue.left) * fraction);
        tempRect.top = startValue.top + (int) ((endValue.top - startValue.top) * fraction);
        tempRect.right = startValue.right + (int) ((endValue.right - startValue.right) * fraction);
        tempRect.bottom = startValue.bottom + (int) ((endValue.bottom - startValue.bottom) * fraction);

        // If the two rects do not overlap, setIntersect returns false and tempRect keeps the
        // unclipped value. For example, fraction 0.5 from (100,100,200,200) to
        // (-680,-1320,1080,1920) gives (-290,-610,640,1060), which a clip of (0,0,1080,1920) cuts
        // to (0,0,640,1060).
        tempRect.setIntersect(clipRect, tempRect);

        return tempRect;
    }
}
