/*
 * Compound button that inflates a fixed layout into itself, then lets XML attributes set its icon
 * and title. The constructor must bind the child views before applying attributes, because
 * applyAttributes writes into iconView and titleView and would hit null fields otherwise.
 */
package com.weldezo.anchor.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldezo.anchor.R;

public class BigButtonWithImage extends LinearLayout {
    public ImageView iconView;
    public TextView titleView;

    public BigButtonWithImage(Context context, AttributeSet set) {
        this(context, set, 0);
    }

    public BigButtonWithImage(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.include_cell_big_button_with_image, this, true);

        bindViews();
        applyAttributes(context, set, defStyle);
    }

    public final void applyAttributes(Context context, AttributeSet set, int defStyle) {
        TypedArray array = context.getTheme().obtainStyledAttributes(
                set, R.styleable.BigButtonWithImage, defStyle, 0);

        // Indices 0 and 1 are positions in the BigButtonWithImage styleable array. A missing icon
        // yields resource id 0 and a missing title yields null, and in either case the inflated
        // layout's own content is left as it is.
        int icon = array.getResourceId(0, 0);
        String title = array.getString(1);

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        //icon
        if (icon != 0) {
            iconView.setImageResource(icon);
        }

        // Recycle only after every value has been read, since the TypedArray must not be used
        // afterwards.
        array.recycle();
    }

    public final void bindViews() {
        titleView = findViewById(R.id.title);
        iconView = findViewById(R.id.icon);
    }
}
