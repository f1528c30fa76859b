/*
 * Numeric input row made of a title, a decimal-only EditText and an optional tip line, configured
 * from ColumnInfoView attributes. The constructor inflates, binds views and applies attributes
 * before it installs the watcher, so text set from XML is not trimmed, while later typing and
 * setRightName are. The watcher reads the limits from setDigitLimits on every edit. Both limits
 * start at 0, which disables the integer cap and allows no decimal digits. After each edit the
 * watcher notifies the ValueChangeListener if one is set.
 */
package com.weldezo.anchor.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldezo.anchor.R;

public class ColumnInfoDoubleEditView extends LinearLayout {
    public TextView titleView;
    public EditText inputView;
    public TextView tipView;
    public int integerDigits;
    public int decimalDigits;
    public ValueChangeListener changeListener;

    public ColumnInfoDoubleEditView(Context context, AttributeSet set) {
        this(context, set, 0);
    }

    public ColumnInfoDoubleEditView(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.include_column_info_double_cell, this, true);

        bindViews();
        applyAttributes(context, set, defStyle);
        installTextWatcher();
    }

    public void setValueChangeListener(ValueChangeListener listener) {
        this.changeListener = listener;
    }

    public final void applyAttributes(Context context, AttributeSet set, int defStyle) {
        TypedArray array = context.getTheme().obtainStyledAttributes(
                set, R.styleable.ColumnInfoView, defStyle, 0);

        String labelText = array.getString(17);
        String rightName = array.getString(20);
        String tipText = array.getString(22);
        String rightHint = array.getString(24);
        int titleColor = array.getColor(18, 0);
        int rightTextColor = array.getColor(21, 0);
        int rightTextHintColor = array.getColor(25, 0);
        // A maxLength of 0 means unset. The watcher swaps in its own LengthFilter whenever
        // integerDigits is positive, and that replaces this filter.
        int maxLength = array.getInteger(2, 0);
        // Only the value "right" changes alignment; any other string leaves the layout's gravity
        // unchanged.
        String rightGravity = array.getString(0);
        boolean rightFocusable = array.getBoolean(23, true);
        boolean titleVisible = array.getBoolean(26, true);

        if (!rightFocusable) {
            inputView.setFocusable(false);
            inputView.setOnClickListener(null);
        }

        if (!TextUtils.isEmpty(rightGravity)) {
            if ("right".equals(rightGravity)) {
                inputView.setGravity(Gravity.RIGHT);
            }
        }
        if (maxLength != 0) {
            inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        if (titleColor != 0) {
            titleView.setTextColor(titleColor);
        }
        if (rightTextColor != 0) {
            inputView.setTextColor(rightTextColor);
        }
        if (rightTextHintColor != 0) {
            inputView.setHintTextColor(rightTextHintColor);
        }
        if (!titleVisible) {
            titleView.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(labelText)) {
            titleView.setText(labelText);
        }
        if (!TextUtils.isEmpty(rightName)) {
            inputView.setText(rightName);
        }

        if (!TextUtils.isEmpty(rightHint)) {
            inputView.setHint(rightHint);
        }

        // The tip row is shown only when tip text is given and is hidden otherwise, so by default
        // it takes no space.
        if (!TextUtils.isEmpty(tipText)) {
            tipView.setText(tipText);
            tipView.setVisibility(VISIBLE);
        } else {
            tipView.setVisibility(GONE);
        }

        array.recycle();
    }

    public final void installTextWatcher() {
        // This is set after attributes are applied, so the input accepts digits and one decimal
        // point whatever the inflated layout declared.
        inputView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String temp = editable.toString();
                // limit integer and decimal digits without re-triggering this watcher
                inputView.removeTextChangedListener(this);
                if (temp.contains(".")) {
                    // With a point present, the cap is integerDigits + decimalDigits + 1
                    // characters, counting the point; for example, 3 and 2 allow "123.45".
                    if (integerDigits > 0) {
                        inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(integerDigits
                                + decimalDigits + 1)});
                    }
                    // Cuts extra decimals. With decimalDigits 2, "12.345" has its point at index 2
                    // and 6 - 1 - 2 = 3 digits after it, so it becomes substring(0, 5), which is
                    // "12.34".
                    if (temp.length() - 1 - temp.indexOf(".") > decimalDigits) {
                        temp = temp.substring(0, temp.indexOf(".") + decimalDigits + 1);
                        editable.replace(0, editable.length(), temp.trim());
                    }
                } else {
                    if (integerDigits > 0) {
                        // Without a point, the filter allows one character beyond integerDigits so
                        // that a point can still be typed. An extra digit is then cut here; with 3
                        // digits, "1234" becomes "123".
                        inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(integerDigits + 1)});
                        if (temp.length() > integerDigits) {
                            temp = temp.substring(0, integerDigits);
                            editable.replace(0, editable.length(), temp.trim());
                        }
                    }
                }
                // A lone point becomes "0.".
                if (temp.trim().equals(".")) {
                    temp = "0" + temp;
                    editable.replace(0, editable.length(), temp.trim());
                }
                // A leading zero followed by anything but a point collapses the whole text to "0",
                // so "05" and "007" both become "0", while "0.5" is kept.
                if (temp.startsWith("0") && temp.trim().length() > 1) {
                    if (!temp.substring(1, 2).equals(".")) {
                        editable.replace(0, editable.length(), "0");
                    }
                }
                // The watcher is re-added before notifying, so the listener sees the final
                // normalized text through getRightName, and any text it sets is normalized as
                // well.
                inputView.addTextChangedListener(this);
                // Fires after every text change, including ones the watcher left unedited and ones
                // made by setRightName.
                if (changeListener != null) {
                    changeListener.onValueChanged();
                }
            }
        });
    }

    public String getRightName() {
        return inputView.getText().toString();
    }

    public final void bindViews() {
        titleView = findViewById(R.id.title);
        inputView = findViewById(R.id.input);
        tipView = findViewById(R.id.tip_info);
    }

    /**
     * New limits take effect from the next edit; the current text and filters are not re-checked
     * until then.
     */
    public void setDigitLimits(int integerDigits, int decimalDigits) {
        this.integerDigits = integerDigits;
        this.decimalDigits = decimalDigits;
    }

    public void setRightName(String rightName) {
        inputView.setText(rightName);
    }

    public void setRightNameHint(String rightHint) {
        inputView.setHint(rightHint);
    }

    /**
     * Sets both focus flags to the same value and drops any click listener previously set on the
     * input.
     */
    public void setTitlerightfocusable(boolean rightfocusable) {
        inputView.setFocusable(rightfocusable);
        inputView.setFocusableInTouchMode(rightfocusable);
        inputView.setOnClickListener(null);
    }


    /**
     * The callback carries no arguments, so read the current value with getRightName.
     */
    public interface ValueChangeListener {
        void onValueChanged();
    }
}
