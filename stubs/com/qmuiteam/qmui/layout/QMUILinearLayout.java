/*
 * Stand-in for QMUI's QMUILinearLayout (a LinearLayout with radius and shadow). The app uses it only
 * through the LinearLayout API, so here it is a plain android.widget.LinearLayout.
 */
package com.qmuiteam.qmui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class QMUILinearLayout extends LinearLayout {
    public QMUILinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
