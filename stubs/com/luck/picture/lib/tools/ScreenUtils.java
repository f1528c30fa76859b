/*
 * Stand-in for PictureSelector's ScreenUtils. Here dip2px converts dp to pixels with the display density,
 * and getScreenWidth gives the display's width in pixels.
 */
package com.luck.picture.lib.tools;

import android.content.Context;

public final class ScreenUtils {

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
