/*
 * Routes edge-glow pull calls through one implementation, chosen once in the static initializer by
 * platform level. From level 21 the pull also receives the touch displacement; below it only the
 * pull distance is passed.
 */
package rikka.appops;

import android.os.Build;
import android.widget.EdgeEffect;

public final class EdgeEffectCompat {
    private static EdgeEffectBase IMPL;

    static {
        if (Build.VERSION.SDK_INT >= 21) {
            IMPL = new EdgeEffectApi21();
        } else {
            IMPL = new EdgeEffectBase();
        }
    }

    public static void onPull(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
        IMPL.onPull(edgeEffect, deltaDistance, displacement);
    }

    static class EdgeEffectBase {
        public void onPull(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
            // The older single-argument pull has no displacement parameter, so the displacement is
            // dropped here.
            edgeEffect.onPull(deltaDistance);
        }
    }

    static class EdgeEffectApi21 extends EdgeEffectBase {
        @Override
        public void onPull(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
            edgeEffect.onPull(deltaDistance, displacement);
        }
    }
}
