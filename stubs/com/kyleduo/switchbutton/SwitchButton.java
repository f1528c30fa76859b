/*
 * Stand-in for the SwitchButton library's view. Here it is Android's Switch (a CompoundButton that
 * toggles on click and reports to its OnCheckedChangeListener); setBackColorRes tints its track with
 * the colour resource.
 */
package com.kyleduo.switchbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class SwitchButton extends Switch {

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBackColorRes(int colorRes) {
        setTrackTintList(getContext().getColorStateList(colorRes));
    }
}
