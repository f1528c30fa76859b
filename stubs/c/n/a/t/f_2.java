/*
 * Stand-in for a QMUI drawable utility known here only by its short name c.n.a.t.f_2
 * (ToolbarActivity's toolbar icon). a(Context,int) loads the drawable resource through
 * Context.getDrawable.
 */
package c.n.a.t;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class f_2 {
    public static Drawable a(Context context, int drawableRes) {
        return context.getDrawable(drawableRes);
    }
}
