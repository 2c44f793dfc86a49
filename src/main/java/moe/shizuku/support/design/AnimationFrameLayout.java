/*
 * A FrameLayout whose vertical placement and depth follow one position value, handled by an
 * ElevationHelper. The value is a fraction of the view's own height: position 0.5 on a 200px-tall
 * view puts its top at y 100 and gives it half the configured elevation.
 */
package moe.shizuku.support.design;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AnimationFrameLayout extends FrameLayout {

    private ElevationHelper elevationHelper;

    public AnimationFrameLayout(Context context) {
        this(context, null);
    }

    public AnimationFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimationFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Calls the four-argument FrameLayout constructor, which exists only on API 21 and later.
     */
    public AnimationFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        elevationHelper = new ElevationHelper(this);
    }

    public float getPosition() {
        return elevationHelper.getOffset();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Passes the new height on so the helper can re-place the view at the current position.
        elevationHelper.onSizeChanged(w, h, oldw, oldh);
    }

    public void setPosition(float position) {
        elevationHelper.setOffset(position);
    }
}
