package rikka.appops;

import android.animation.TypeEvaluator;
import android.annotation.SuppressLint;
import android.graphics.Rect;

/**
 * Interpolates between rectangles and clips each result to a fixed rect.
 */
public class ClipRectEvaluator implements TypeEvaluator<Rect> {
    private final Rect clipRect;
    private final Rect tempRect;

    public ClipRectEvaluator(Rect clipRect) {
        // Every call returns this same instance, so a caller that keeps a result must copy it.
        tempRect = new Rect();
        this.clipRect = clipRect;
    }

    @Override
    @SuppressLint("CheckResult")
    public Rect evaluate(float v, Rect rect, Rect t1) {
        return interpolateRect(v, rect, t1);
    }

    @SuppressLint("CheckResult")
    public Rect interpolateRect(float v, Rect rect, Rect t1) {
        tempRect.left = rect.left + (int) ((t1.left - rect.left) * v);
        tempRect.top = rect.top + (int) ((t1.top - rect.top) * v);
        tempRect.right = rect.right + (int) ((t1.right - rect.right) * v);
        tempRect.bottom = rect.bottom + (int) ((t1.bottom - rect.bottom) * v);

        // With no overlap, setIntersect leaves tempRect unchanged, so the unclipped rect is
        // returned. The ignored boolean is why CheckResult is suppressed.
        tempRect.setIntersect(clipRect, tempRect);

        return tempRect;
    }
}
