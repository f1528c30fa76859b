package app.ui.history.like;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Path;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A HeartAnimator whose only stored state is the Random and config that HeartAnimator keeps.
 * Config as used here: mRotationVariation is the start x, mMinimumScroll the start height above
 * the parent's bottom, mScrollDeltaY how far the heart rises, mScrollDeltaX how far the curve
 * swings sideways, mBaseRotation the spread of the end x, mHorizontalSpacing the duration in ms.
 */
public class DefaultHeartAnimator extends HeartAnimator {

    public DefaultHeartAnimator(Factory attributes) {
        super(attributes);
        // These objects are constructor locals and are not kept by the instance.
        final AtomicInteger sIdCount = new AtomicInteger(0);
        final Handler sHandler = new Handler(Looper.getMainLooper());
        final HashMap<Object, Object> sPools = new HashMap<>();
        final Random random = new Random();
    }

    @Override
    public void start(final HeartView child, final ViewGroup parent) {
        parent.addView(child, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        float x = config.mRotationVariation;
        float y = parent.getHeight() - config.mMinimumScroll;
        float rise = config.mScrollDeltaY;
        float swing = config.mScrollDeltaX;
        Path path = new Path();
        path.moveTo(x, y);
        path.cubicTo(x + (random.nextFloat() * 2 - 1) * swing, y - rise / 3,
                x + (random.nextFloat() * 2 - 1) * swing, y - rise * 2 / 3,
                x + (random.nextFloat() * 2 - 1) * config.mBaseRotation, y - rise);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(child, View.X, View.Y, path),
                ObjectAnimator.ofFloat(child, View.ALPHA, 1f, 0f));
        set.setDuration(config.mHorizontalSpacing);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                parent.removeView(child);
            }
        });
        set.start();
    }
}
