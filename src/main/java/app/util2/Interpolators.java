package app.util2;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/**
 * Shared interpolators, created once at class load.
 */
public class Interpolators {
    public static final Interpolator LINEAR = new LinearInterpolator();

    public static final Interpolator SLOW_IN_OUT;

    public static final Interpolator FAST_IN;

    public static final Interpolator DECELERATE;

    public static final Interpolator QUINT_OUT;

    static {
        // Some instances are created without being kept
        new b.q.a.a.b_2();
        SLOW_IN_OUT = new b.q.a.a.a_2();
        FAST_IN = new b.q.a.a.c_2();
        DECELERATE = new DecelerateInterpolator();
        new AccelerateInterpolator();
        new AccelerateDecelerateInterpolator();
        // Quintic ease-out, 1 + (t - 1)^5: 0 at t = 0, 1 at t = 1, and 0.96875 at t = 0.5.
        QUINT_OUT = new Interpolator() {
            @Override
            public float getInterpolation(float t) {
                return ((t - 1.0f) * (t - 1f) * (t - 1f) * (t - 1f) * (t - 1f) + 1.0f);
            }
        };
    }
}
