/*
 * Stand-in for QMUI's QMUITabBuilder (from QMUITabSegment.tabBuilder()). It keeps the current
 * settings; build(Context) makes a QMUITab from them, so one builder can make several tabs.
 */
package com.qmuiteam.qmui.widget.tab;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class QMUITabBuilder {
    private CharSequence text;
    private Drawable normalDrawable;
    private Drawable selectedDrawable;
    private int normalTextSize;
    private int selectedTextSize;

    QMUITabBuilder() {
    }

    /** Sizes in pixels. */
    public QMUITabBuilder setTextSize(int normalTextSize, int selectedTextSize) {
        this.normalTextSize = normalTextSize;
        this.selectedTextSize = selectedTextSize;
        return this;
    }

    /** Icons are shown as given here (never tinted), so there is nothing to switch. */
    public QMUITabBuilder setDynamicChangeIconColor(boolean dynamicChangeIconColor) {
        return this;
    }

    public QMUITabBuilder setNormalDrawable(Drawable drawable) {
        normalDrawable = drawable;
        return this;
    }

    public QMUITabBuilder setSelectedDrawable(Drawable drawable) {
        selectedDrawable = drawable;
        return this;
    }

    public QMUITabBuilder setText(CharSequence text) {
        this.text = text;
        return this;
    }

    public QMUITab build(Context context) {
        return new QMUITab(text, normalDrawable, selectedDrawable, normalTextSize, selectedTextSize);
    }
}
