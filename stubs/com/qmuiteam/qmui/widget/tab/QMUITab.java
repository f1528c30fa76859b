/*
 * Stand-in for QMUI's QMUITab: what one tab of a QMUITabSegment shows (text, its normal and
 * selected icon, and text sizes), as made by QMUITabBuilder.build.
 */
package com.qmuiteam.qmui.widget.tab;

import android.graphics.drawable.Drawable;

public class QMUITab {
    final CharSequence text;
    final Drawable normalDrawable;
    final Drawable selectedDrawable;
    final int normalTextSize;
    final int selectedTextSize;

    QMUITab(CharSequence text, Drawable normalDrawable, Drawable selectedDrawable,
            int normalTextSize, int selectedTextSize) {
        this.text = text;
        this.normalDrawable = normalDrawable;
        this.selectedDrawable = selectedDrawable;
        this.normalTextSize = normalTextSize;
        this.selectedTextSize = selectedTextSize;
    }
}
