// Stands for androidx.interpolator.view.animation.LinearOutSlowInInterpolator.
// Here: Android's PathInterpolator on the cubic Bezier curve (0f, 0f, 0.2f, 1f),
// which starts at full speed and eases into the end.
package androidx.interpolator.view.animation;

import android.view.animation.PathInterpolator;

public class LinearOutSlowInInterpolator extends PathInterpolator {

    public LinearOutSlowInInterpolator() {
        super(0f, 0f, 0.2f, 1f);
    }
}
