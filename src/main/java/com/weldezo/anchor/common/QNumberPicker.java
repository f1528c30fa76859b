/*
 * Number picker whose EditText children get a fixed pixel text size from a dimension resource as
 * they are added. Each addView overload first delegates to the parent and then resizes the child,
 * so only views added through these overloads are affected.
 */
package com.weldezo.anchor.common;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.tencent.liteav.demo.beauty.R;

public class QNumberPicker extends NumberPicker {

    public QNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Views that are not EditText are left unchanged; the size is given in pixels, so no further
     * density scaling is applied.
     */
    public void applyTextSize(View v) {
        if (v instanceof EditText) {
            ((EditText) v).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(R.dimen.date_picker_text_size));
        }
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        applyTextSize(child);
    }

    @Override
    public void addView(View child, int index,
                        android.view.ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        applyTextSize(child);
    }

    @Override
    public void addView(View child, android.view.ViewGroup.LayoutParams params) {
        super.addView(child, params);
        applyTextSize(child);
    }
}
