/*
 * Two questions a host screen answers: which intent to start for a resolved app, and which
 * activity hosts the choice.
 */
package moe.shizuku.support.design;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

/**
 * The screen a ResolverAdapter picks a target for.
 */
public interface Chooser {

    Intent getTargetIntent(ResolveInfo info);

    Activity getActivity();
}
