/*
 * Maps an offset to a view's y position, as offset times its height, and to its translationZ, as
 * offset times a fixed elevation dimension.
 */
package moe.shizuku.support.design;

import android.view.View;

public class ElevationHelper {

    private final View view;

    private int height;
    private float offset = 0;

    private final float elevation;

    public ElevationHelper(View view) {
        this.view = view;
        this.elevation = view.getResources().getDimension(R.dimen.dir_elevation);
    }

    public float getOffset() {
        return offset;
    }

    public void setOffset(float offset) {
        this.offset = offset;
        // Until a height is known, y stays 0; onSizeChanged applies the stored offset again once
        // the height arrives.
        view.setY(height > 0 ? this.offset * height : 0);
        view.setTranslationZ(this.offset * elevation);
    }

    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        this.height = h;
        setOffset(offset);
    }
}
