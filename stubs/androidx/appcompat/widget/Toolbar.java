// Stands for androidx.appcompat.widget.Toolbar. Here: a FrameLayout bar that holds the views the
// layout puts in it; the screens only show, hide, colour and measure it.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class Toolbar extends FrameLayout {

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
