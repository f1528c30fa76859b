/*
 * Label-and-value row that inflates a fixed cell layout, fills its left label and right text from
 * ColumnInfoView attributes, and exposes the right text as a string value. It also keeps its own
 * string tag, separate from the standard View tag.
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

public class ColumnInfoChooseTextView extends LinearLayout {
    public TextView leftLabel;
    public TextView rightText;
    public String tagValue;
    public ColumnInfoChooseTextView(Context context, AttributeSet set) {
        this(context, set, 0);
    }

    public ColumnInfoChooseTextView(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.include_column_info_choose_cell, this, true);

        bindViews();
        applyAttributes(context, set, defStyle);
    }

    public final void applyAttributes(Context context, AttributeSet set, int defStyle) {
        TypedArray array = context.getTheme().obtainStyledAttributes(
                set, R.styleable.ColumnInfoView, defStyle, 0);

        // Positions 17, 20 and 24 index the shared ColumnInfoView styleable, the same positions
        // ColumnInfoDoubleEditView reads for label, value and hint, so they must match that
        // array's order.
        String labelText = array.getString(17);
        String rightName = array.getString(20);
        String rightHint = array.getString(24);
        int titleColor=array.getColor(18,0);
        int rightTextColor=array.getColor(21,0);

        // A color of 0 is taken to mean the attribute was not given, so a fully transparent color
        // set in XML is ignored and the layout's own color stays.
        if(titleColor!=0){
            leftLabel.setTextColor(titleColor);
        }
        if(rightTextColor!=0){
            rightText.setTextColor(rightTextColor);
        }
        if (!TextUtils.isEmpty(labelText)) {
            leftLabel.setText(labelText);
        }
        if (!TextUtils.isEmpty(rightName)) {
            rightText.setText(rightName);
        }

        if (!TextUtils.isEmpty(rightHint)) {
            rightText.setHint(rightHint);
        }
        array.recycle();
    }

    public final void bindViews() {
        leftLabel = findViewById(R.id.left_title);
        rightText = findViewById(R.id.right_info);
        ImageView chooseArrow=findViewById(R.id.choose_arrow);
    }

    public String getRightName(){
        // Returns the displayed text, which is an empty string when nothing was set; the hint is
        // never returned.
        return rightText.getText().toString();
    }
    public void setRightName(String rightName){
        rightText.setText(rightName);
    }
    public void setRightNameHint(String rightHint){
        rightText.setHint(rightHint);
    }

    /**
     * Narrows View.getTag() so that it returns tagValue. setTag(String) below is an overload, so a
     * call that resolves to View.setTag(Object) stores into the View's own tag, and this getTag
     * never returns that value.
     */
    @Override
    public String getTag() {
        return tagValue;
    }

    public void setTag(String tag) {
        this.tagValue = tag;
    }
}
