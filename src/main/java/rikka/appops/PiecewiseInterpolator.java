/*
 * Interpolates linearly between equally spaced sample values over 0..1. An input at or past either
 * end returns exactly 0 or 1.
 */
package rikka.appops;

import android.view.animation.Interpolator;

abstract class PiecewiseInterpolator implements Interpolator {
    private final float step;
    private final float[] values;

    protected PiecewiseInterpolator(float[] values) {
        this.values = values;
        step = (1.0f) / (this.values.length - 1);
    }

    @Override
    public float getInterpolation(float input) {
        if (input >= 1.0f) {
            return 1.0f;
        }
        if (input <= 0f) {
            return 0f;
        }
        // With 5 values the step is 0.25. An input of 0.6 gives position 2 and weight 0.4,
        // returning values[2] + 0.4 * (values[3] - values[2]). The min caps position at length -
        // 2, so position + 1 stays inside the array.
        final int position = Math.min((int) (input * (values.length - 1)), values.length - 2);
        final float quantized = position * step;
        final float diff = input - quantized;
        final float weight = diff / step;
        return values[position] + weight  * (values[position + 1] - values[position]);
    }
}
