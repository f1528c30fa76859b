// Stands for androidx.interpolator.view.animation.FastOutLinearInInterpolator.
// Here: Android's PathInterpolator on the cubic Bezier curve (0.4f, 0f, 1f, 1f),
// which speeds up from rest and ends at full speed.
package androidx.interpolator.view.animation;

import android.view.animation.PathInterpolator;

public class FastOutLinearInInterpolator extends PathInterpolator {

    public FastOutLinearInInterpolator() {
        super(0.4f, 0f, 1f, 1f);
    }
}
