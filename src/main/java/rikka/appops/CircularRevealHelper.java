/*
 * Reveals a view by moving its visible rectangle from fovRect to the whole view while raising its
 * parent along Z, then fades and slides each child in, staggered. startRevealWhenLaidOut empties
 * the clip and posts startReveal, which runs the reveal and elevation animators as one set. The
 * reveal animates BoundsProperty.BOUNDS, so each frame's rect sets the host drawable's bounds and
 * the view's clip together.
 */
package rikka.appops;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.FloatEvaluator;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.annotation.TargetApi;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class CircularRevealHelper {

    /**
     * Moves the parent's translationZ from -distance up to 0, so the parent starts below its
     * resting elevation and rises.
     */
    private static Animator createTranslationZAnimator(View parent, float distance) {
        Animator animator = ObjectAnimator.ofObject(parent, View.TRANSLATION_Z, (TypeEvaluator) new FloatEvaluator(),
                (float) (-distance), (float) 0);
        animator.setInterpolator(new ElevationInterpolator());
        return animator;
    }

    private static Animator createRevealAnimator(AnimationTarget client, int width, int height,
                                                 int centerX, int centerY, Rect fovRect) {
        final int xOff = Math.max(centerX, width - centerX);
        final int yOff = Math.max(centerY, height - centerY);
        Rect[] dim = computeRevealBounds(width, height, centerX, centerY);
        Rect initReveal = dim[0];
        Rect endReveal = dim[1];

        final int radius = Math.max(xOff, yOff);
        // The duration is radius/4096 seconds, held within 150..300 ms: a radius of 800 gives 195
        // ms, 400 gives 150 ms and 1620 gives 300 ms.
        final long duration = Math.min(Math.max(
                (long) (radius / 4096f * 1000), 150), 300);

        // Animates from fovRect to the rect around the center; with width 1080, height 1920 and
        // center (200,300) the end is (-680,-1320,1080,1920), which ClipRectEvaluator cuts to
        // (0,0,1080,1920).
        Animator animator = ObjectAnimator.ofObject(client, BoundsProperty.BOUNDS, new ClipRectEvaluator(endReveal),
                fovRect, initReveal);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(duration);
        return animator;
    }

    private static void startEntranceAnimation(View child, long delay, int dis) {
        child.setAlpha(0);
        Animator animator = ObjectAnimator.ofFloat(child, "alpha", 0, 1f);
        animator.setDuration(200);
        animator.setInterpolator(new AccelerateInterpolator());

        Animator animator2 = ObjectAnimator.ofFloat(child, "translationY", dis, 0);
        animator2.setDuration(275);
        animator2.setInterpolator(new DecelerateInterpolator());

        AnimatorSet set = new AnimatorSet();
        set.playTogether(animator, animator2);
        set.setStartDelay(delay);
        set.start();
    }

    public static void startReveal(View child, BoundsHolder host, int width, int height,
                                   int contentCenterY, int contentCenterX, Rect fovRect, int childHeight, int height2, int offy) {
        AnimationTarget client = new AnimationTarget(host, child);

        Animator revealAnimator = createRevealAnimator(
                client, width, height, contentCenterY, contentCenterX,
                fovRect);

        Animator elevationAnimator = createTranslationZAnimator((View) child.getParent(), height2);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(revealAnimator, elevationAnimator);
        // Overrides the durations of both children, so the elevation change ends together with the
        // reveal.
        set.setDuration(revealAnimator.getDuration());
        set.start();

        if (child instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) child).getChildCount(); i++) {
                // off is the child's distance from position offy. That child gets no offset and no
                // delay; earlier children start 20% of childHeight lower, later ones 20% higher,
                // and each step adds 30 ms. With offy 2 and childHeight 48, i=0 gives dis 9 and
                // delay 60, while i=3 gives dis -9 and delay 30.
                int off = offy - i;
                int dis;
                if (off == 0) {
                    dis = 0;
                } else {
                    dis = (int) (childHeight * 0.2 * (off < 0 ? -1 : 1));
                }
                long delay = Math.abs(off) * 30;
                startEntranceAnimation(((ViewGroup) child).getChildAt(i), delay, dis);
            }
        }
    }

    public static void startRevealWhenLaidOut(moe.shizuku.preference.widget.c widget, BoundsHolder host,
                                              int width, int height, int contentCenterY,
                                              int contentCenterX, Rect fovRect, int childHeight,
                                              int height2, int offy) {
        widget.咚咚咚咚咚().没有钱钱(new Rect());
        // An empty clip keeps 好耶() from drawing anything until the first reveal frame sets a
        // larger clip.
        widget.好耶().setClipBounds(new Rect());

        widget.好耶().post(new Runnable() {
            @Override
            public void run() {
                // The view may be detached by the time the posted run happens; then it has no
                // parent and no reveal starts.
                if (widget.好耶().getParent() == null) {
                    return;
                }
                startReveal(widget.好耶(), host, width, height,
                        contentCenterY, contentCenterX, fovRect, childHeight, height2, offy);
            }
        });
    }

    private static Rect[] computeRevealBounds(int width, int height, int centerX, int centerY) {
        final int xOff = Math.max(centerX, width - centerX);
        final int yOff = Math.max(centerY, height - centerY);
        return new Rect[]{new Rect(centerX - xOff, centerY - yOff, centerX + xOff, centerY
                + yOff), new Rect(0, 0, width, height)};
    }
}
