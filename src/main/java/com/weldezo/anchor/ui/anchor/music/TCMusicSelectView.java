/*
 * LinearLayout with no behavior of its own; the constructor only passes context and attributes up.
 */
package com.weldezo.anchor.ui.anchor.music;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 音乐选择
 */
public class TCMusicSelectView extends LinearLayout {

    public TCMusicSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
