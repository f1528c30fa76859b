package com.weldezo.anchor.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;

/**
 * The platform DatePicker, for the birthday dialog's layout.
 */
public class MyDatePicker extends DatePicker {

    public MyDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
