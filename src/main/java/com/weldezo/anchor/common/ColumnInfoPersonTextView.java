/*
 * A read-only row showing a title, an optional value and an optional icon, set up from styled
 * attributes once at construction. The value view is hidden unless the flag at index 27 is true.
 * The icon is shown only when an icon resource is given. getRightName and setRightName read and
 * write the value text, and a separate String tag is kept beside the view's own tag.
 */
package com.weldezo.anchor.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldezo.anchor.R;

public class ColumnInfoPersonTextView extends LinearLayout {
    public TextView nameView;
    public TextView valueView;
    public ImageView iconView;


    public String tag;



    public ColumnInfoPersonTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ColumnInfoPersonTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.column_info_person_text, this, true);
        // bindViews must run first, because readAttributes writes into the views it finds.
        bindViews();
        readAttributes(context, attrs, defStyleAttr);


    }

    public final void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ColumnInfoView, defStyleAttr, 0);
        String titleName = typedArray.getString(17);
        String content = typedArray.getString(20);
        int titleColor = typedArray.getColor(18, 0);
        int contentColor = typedArray.getColor(21, 0);
        int iconId = typedArray.getResourceId(1, 0);

        // The default is false. ColumnInfoTextView reads the same index to hide its title, but
        // here it decides whether the value view shows.
        boolean contentvisibility = typedArray.getBoolean(27, false);
        if(contentvisibility){
            valueView.setVisibility(VISIBLE);
        }else{
            valueView.setVisibility(GONE);
        }


        if (titleColor != 0) {
            nameView.setTextColor(titleColor);
        }
        if (contentColor != 0) {
            valueView.setTextColor(contentColor);
        }

        if (!TextUtils.isEmpty(titleName)) {
            nameView.setText(titleName);
        }
        if (!TextUtils.isEmpty(content)) {
            valueView.setText(content);
        }
        // A resource id of 0 means no icon, so the icon view keeps whatever visibility the layout
        // gives it.
        if (iconId != 0) {
            iconView.setImageResource(iconId);
            iconView.setVisibility(VISIBLE);
        }

        typedArray.recycle();
    }

    public final void bindViews() {
        nameView = findViewById(R.id.title_tv);
        valueView = findViewById(R.id.value_tv);
        iconView = findViewById(R.id.icon_iv);
        ImageView more_iv = findViewById(R.id.more_iv);
    }
    public String getRightName() {
       return  valueView.getText().toString();
    }
    /**
     * This returns the String field rather than the view's own tag. A value stored through
     * View.setTag(Object) is not seen here; only setTag(String) writes this field.
     */
    @Override
    public String getTag() {
        return tag;
    }



    public void setRightName(String text) {
        valueView.setText(text);
    }

    public void setTag(String tag) {
        this.tag = tag;
    }



}
