/*
 * A labelled input row with an optional unit label beside the field. The constructor inflates,
 * binds and applies attributes, then attaches a watcher. The watcher enforces the digits limit
 * from setRightDigits by cutting longer text, then notifies the optional OnChangeListener. The
 * unit view is shown only when a unit string comes from attributes or setRightDw. setLeftName
 * likewise forces the title visible even if attributes hid it.
 */
package com.weldezo.anchor.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldezo.anchor.R;

public class ColumnInfoIntEditView extends LinearLayout {
    public TextView titleView,unitView;
    public EditText editText;
    /**
     * This is the maximum kept length of the input, and it starts at 0. Any value of 0 or below
     * turns truncation off in the watcher. Only setRightDigits changes it.
     */
    public int digits;
    public OnChangeListener listener;

    public void setListener(OnChangeListener listener){
        this.listener=listener;
    }

    public ColumnInfoIntEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * bindViews must precede readAttributes, which writes into the bound views. The watcher is
     * attached last, so attribute text does not trigger it.
     */
    public ColumnInfoIntEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.column_info_int_edit, this, true);

        bindViews();
        readAttributes(context, attrs, defStyleAttr);

        initTextWatcher();
    }

    public final void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ColumnInfoView, defStyleAttr, 0);
        String titleName = typedArray.getString(17);
        String content = typedArray.getString(20);
        String rightdw = typedArray.getString(22);
        String hint = typedArray.getString(24);

        int titleColor = typedArray.getColor(18, 0);
        int contentColor = typedArray.getColor(21, 0);
        int hintColor = typedArray.getColor(25, 0);

        int length = typedArray.getInteger(2, 0);

        String gravity = typedArray.getString(0);
        boolean clickable = typedArray.getBoolean(23, true);
        // The default is true. Only an explicit false hides the title below.
        boolean titleisVisibility = typedArray.getBoolean(26, true);
        if (!clickable) {
            editText.setFocusable(false);
            editText.setOnClickListener(null);
        }
        if (!TextUtils.isEmpty(gravity) && "right".equals(gravity)) {
            editText.setGravity(Gravity.RIGHT);
        }
        if (length != 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        }

        if (titleColor != 0) {
            titleView.setTextColor(titleColor);
        }
        if (contentColor != 0) {
            editText.setTextColor(contentColor);
        }
        if (hintColor != 0) {
            editText.setHintTextColor(hintColor);
        }

        if (!titleisVisibility) {
            titleView.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(titleName)) {
            titleView.setText(titleName);
        }
        if (!TextUtils.isEmpty(content)) {
            editText.setText(content);
        }
        if (!TextUtils.isEmpty(hint)) {
            editText.setHint(hint);
        }

        // The unit view's visibility is decided in both directions here, so a missing or empty
        // unit attribute hides it.
        if (!TextUtils.isEmpty(rightdw)) {
            unitView.setText(rightdw);
            unitView.setVisibility(VISIBLE);
        }else{
            unitView.setVisibility(GONE);
        }

        typedArray.recycle();
    }

    public final void initTextWatcher() {

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String diastr =  s.toString();
                // The watcher detaches itself before editing s, because s.replace would otherwise
                // re-enter afterTextChanged. It re-attaches itself afterwards.
                editText.removeTextChangedListener(this);
                if(digits>0){
                    // This replaces all filters, including a length filter from attributes, with a
                    // limit one above digits. At most one extra character can get in, and the
                    // lines below cut it off.
                    editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(digits + 1)});
                    // Example: with digits 3, typing makes the text 1234. It is cut to 123,
                    // trimmed of surrounding spaces and written back into the same Editable.
                    if (diastr.length() > digits) {
                        diastr = diastr.substring(0, digits );
                        s.replace(0,s.length(),diastr.trim());
                    }
                }
                editText.addTextChangedListener(this);
                // The listener is called once per edit, even when the text was just truncated,
                // because that replace happened while the watcher was detached.
                if(listener!=null){
                    listener.onChanged();
                }
            }
        });
    }


    public final void bindViews() {
        titleView = findViewById(R.id.edit_title_tv);
        editText = findViewById(R.id.right_et);
        unitView = findViewById(R.id.right_tv);
    }

    public String getRightName() {
        return  editText.getText().toString();
    }
    public void setLeftName(String text) {
        titleView.setVisibility(VISIBLE);
        titleView.setText(text);
    }
    /**
     * The new limit applies from the next text change. Text already in the field is left as it is.
     */
    public void setRightDigits(int digits) {
        this.digits = digits;
    }
   /**
    * The unit view is made visible even for an empty string.
    */
   public void setRightDw(String dw) {
       unitView.setVisibility(VISIBLE);
       unitView.setText(dw);
    }
    public void setRightName(String text) {
        editText.setText(text);
    }

    public void setRightNameHint(String hint) {
        editText.setHint(hint);
    }
    public void setTitlerightfocusable(boolean focusable) {
        editText.setFocusable(focusable);
        editText.setFocusableInTouchMode(focusable);
        editText.setOnClickListener(null);
    }
    public interface OnChangeListener{
        public void onChanged();
    }
}
