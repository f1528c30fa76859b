/*
 * Builds shared interpolator instances once, when the class initializes, and exposes them as
 * static final fields.
 */
package app.util2;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class Interpolators {
    public static final Interpolator LINEAR = new LinearInterpolator();

    public static final Interpolator SLOW_IN_OUT;

    public static final Interpolator FAST_IN;

    public static final Interpolator DECELERATE;

    public static final Interpolator QUINT_OUT;

    static {
        // Some instances are created without being kept
        new androidx.interpolator.view.animation.LinearOutSlowInInterpolator();
        SLOW_IN_OUT = new androidx.interpolator.view.animation.FastOutSlowInInterpolator();
        FAST_IN = new androidx.interpolator.view.animation.FastOutLinearInInterpolator();
        DECELERATE = new DecelerateInterpolator();
        new AccelerateInterpolator();
        new AccelerateDecelerateInterpolator();
        QUINT_OUT = new Interpolator() {
            @Override
            public float getInterpolation(float t) {
                // Quintic ease-out, 1 + (t − 1)^5: t = 0 gives 0, t = 0.5 gives 1 − 1/32 =
                // 0.96875, and t = 1 gives 1, so most of the change happens early.
                return ((t - 1.0f) * (t - 1f) * (t - 1f) * (t - 1f) * (t - 1f) + 1.0f);
            }
        };
    }
}
