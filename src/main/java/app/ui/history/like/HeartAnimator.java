package app.ui.history.like;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.ViewGroup;
import com.weldezo.anchor.R;

import java.util.Random;

public abstract class HeartAnimator {

    protected final Random random;
    protected final Factory config;

    /**
     * Each instance gets its own Random.
     */
    public HeartAnimator(Factory attributes) {
        this.random = new Random();
        this.config = attributes;
    }

    /**
     * Adds the heart to the parent and animates it; the heart is removed when it ends.
     */
    public abstract void start(HeartView child, ViewGroup parent);

    public static class Factory {

        // Reads the style attributes by index, falling back to the app's default dimension and integer resources.
        public static Factory create(TypedArray a, float defaultRotation,
                                                     float defaultVariation, int defaultScroll, int defaultTranslation, int defaultScale) {
            Factory styleAttributes = new Factory();
            Resources res = a.getResources();

            // These are positions within the TypedArray, not resource ids. The two rotation
            // defaults come from the caller.
            styleAttributes.mBaseRotation = a.getDimension(6, defaultRotation);
            styleAttributes.mRotationVariation = a.getDimension(7, defaultVariation);
            // getDimensionPixelOffset truncates to whole pixels, so a fallback keeps no fraction
            // while a value set in the attributes does.
            styleAttributes.mMinimumScroll = a.getDimension(9,
                    res.getDimensionPixelOffset(R.dimen.heart_minimum_scroll));
            styleAttributes.mScrollDeltaX = a.getDimension(0,
                    res.getDimensionPixelOffset(R.dimen.heart_scroll_delta_x));
            styleAttributes.mScrollDeltaY = a.getDimension(1,
                    res.getDimensionPixelOffset(R.dimen.heart_scroll_delta_y));
            // Both spacings are read as plain integers, so no unit conversion happens.
            styleAttributes.mHorizontalSpacing = a.getInteger(3,
                    res.getInteger(R.integer.heart_horizontal_spacing));
            styleAttributes.mVerticalSpacing = a.getInteger(2,
                    res.getInteger(R.integer.heart_vertical_spacing));

            return styleAttributes;
        }

        /**
         * These fields are package-private and are read by classes in app.ui.history.like.
         */
        float mBaseRotation;
        float mRotationVariation;
        float mMinimumScroll;
        float mScrollDeltaX;
        float mScrollDeltaY;
        int mHorizontalSpacing;
        int mVerticalSpacing;
    }
}
