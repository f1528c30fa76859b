/*
 * Stand-in for QMUI's QMUICollapsingTopBarLayout (a top bar that collapses as its content
 * scrolls). Here it is a FrameLayout that keeps the scrim listener and the offset listeners the app
 * registers; nothing here scrolls it, so they are not called.
 */
package com.qmuiteam.qmui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class QMUICollapsingTopBarLayout extends FrameLayout {
    private ValueAnimator.AnimatorUpdateListener scrimUpdateListener;
    private final List<OnOffsetUpdateListener> offsetUpdateListeners = new ArrayList<>();

    public QMUICollapsingTopBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrimUpdateListener(ValueAnimator.AnimatorUpdateListener listener) {
        scrimUpdateListener = listener;
    }

    public void addOnOffsetUpdateListener(OnOffsetUpdateListener listener) {
        offsetUpdateListeners.add(listener);
    }

    public interface OnOffsetUpdateListener {
        void onOffsetChanged(QMUICollapsingTopBarLayout layout, int offset, float expandFraction);
    }
}
