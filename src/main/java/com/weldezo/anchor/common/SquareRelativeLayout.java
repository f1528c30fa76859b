/*
 * Relative layout that measures itself with its width spec in both directions, so it comes out
 * square.
 */
package com.weldezo.anchor.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {
    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 高度也使用宽度的测量规格，使宽高相等
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // If the width is exactly 300 px, the height spec is also exactly 300 px, which gives a
        // 300 by 300 layout.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
