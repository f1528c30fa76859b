/*
 * An ImageView that HeartAnimator.start adds to a parent, moves along a path and then removes;
 * setDrawable only sets its image.
 */
package app.ui.history.like;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * One floating heart.
 */
public class HeartView extends ImageView {

    public HeartView(Context context) {
        super(context);
    }

    public void setDrawable(BitmapDrawable drawable) {
        setImageDrawable(drawable);
    }
}
