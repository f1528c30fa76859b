/*
 * Stand-in for QMUI's QMUIDisplayHelper. The app calls only j(Context,int), its short name for
 * dp2px or sp2px (the real class has both; the app converts tab text sizes), which here turns dp
 * into pixels with the display's density.
 */
package com.qmuiteam.qmui.util;

import android.content.Context;
import android.util.TypedValue;

public class QMUIDisplayHelper {
    public static int j(Context context, int dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }
}
