/*
 * Stand-in for QMUI's QMUIRadiusImageView (an image view with rounded corners). The app uses it
 * only through the ImageView API, so here it is a plain android.widget.ImageView.
 */
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class QMUIRadiusImageView extends ImageView {
    public QMUIRadiusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
