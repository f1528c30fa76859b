/*
 * Stand-in for QMUI's drawable utility, QMUIDrawableHelper (ToolbarActivity's toolbar icon).
 * getVectorDrawable(Context,int) loads the drawable resource through Context.getDrawable.
 */
package com.qmuiteam.qmui.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class QMUIDrawableHelper {
    public static Drawable getVectorDrawable(Context context, int drawableRes) {
        return context.getDrawable(drawableRes);
    }
}
