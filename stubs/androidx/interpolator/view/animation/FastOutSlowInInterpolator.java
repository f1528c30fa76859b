// Stands for androidx.interpolator.view.animation.FastOutSlowInInterpolator.
// Here: Android's PathInterpolator on the cubic Bezier curve (0.4f, 0f, 0.2f, 1f),
// which starts fast and eases into the end.
package androidx.interpolator.view.animation;

import android.view.animation.PathInterpolator;

public class FastOutSlowInInterpolator extends PathInterpolator {

    public FastOutSlowInInterpolator() {
        super(0.4f, 0f, 0.2f, 1f);
    }
}
