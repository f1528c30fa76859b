/*
 * A labelled single-line text input row. The constructor inflates the column_info_edit layout into
 * this LinearLayout, binds the title and edit views, applies styled attributes, and only then
 * attaches a text watcher. The watcher reports every finished edit to one optional
 * OnChangeListener. Callers read the current value back through getRightName.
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

public class ColumnInfoEditView  extends LinearLayout {
    public TextView titleView;
    public EditText editText;

    /**
     * Stays null until setListener is called. The watcher checks for null, so edits made before
     * then are not reported.
     */
    public OnChangeListener listener;

    public void setListener(OnChangeListener listener){
        this.listener=listener;
    }

    public ColumnInfoEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters here. bindViews must run before readAttributes, which writes into the bound
     * views. The watcher is added last, so text set from attributes never reaches a listener.
     */
    public ColumnInfoEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.column_info_edit, this, true);

        bindViews();
        readAttributes(context, attrs, defStyleAttr);

        initTextWatcher();
    }

    /**
     * Each value comes from a fixed index of the shared ColumnInfoView styleable. A zero or empty
     * result means not set and leaves the layout's default in place.
     */
    public final void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ColumnInfoView, defStyleAttr, 0);
        String titleName = typedArray.getString(17);
        String content = typedArray.getString(20);
        String hint = typedArray.getString(24);

        int titleColor = typedArray.getColor(18, 0);
        int contentColor = typedArray.getColor(21, 0);
        int hintColor = typedArray.getColor(25, 0);

        int length = typedArray.getInteger(2, 0);

        String gravity = typedArray.getString(0);
        boolean clickable = typedArray.getBoolean(23, true);
        // With the attribute false, the field loses focus and any click listener, so it shows text
        // but cannot be edited by touch.
        if (!clickable) {
            editText.setFocusable(false);
            editText.setOnClickListener(null);
        }
        // Only the exact string right is handled. Any other value keeps the layout's gravity.
        if (!TextUtils.isEmpty(gravity) && "right".equals(gravity)) {
            editText.setGravity(Gravity.RIGHT);
        }
        // A length of 0 means no limit. Otherwise all existing filters are replaced by one
        // maximum-length filter, so 11 stops input at 11 characters.
        if (length != 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        }

        // A colour of 0 doubles as not set, so a fully transparent colour cannot be applied
        // through attributes.
        if (titleColor != 0) {
            titleView.setTextColor(titleColor);
        }
        if (contentColor != 0) {
            editText.setTextColor(contentColor);
        }
        if (hintColor != 0) {
            editText.setHintTextColor(hintColor);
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
                // This fires after every edit, including setRightName calls, and carries no value,
                // so the listener must read the text itself.
                if(listener!=null){
                    listener.onChanged();
                }
            }
        });
    }


    public final void bindViews() {
        titleView = findViewById(R.id.edit_title_tv);
        editText = findViewById(R.id.right_et);
    }
    public String getRightName() {
       return  editText.getText().toString();
    }
    public void setRightName(String text) {
        editText.setText(text);
    }

    public void setRightNameHint(String hint) {
        editText.setHint(hint);
    }
    /**
     * Both focus flags change together, so touch focus follows the switch. The click listener is
     * cleared either way.
     */
    public void setTitlerightfocusable(boolean focusable) {
        editText.setFocusable(focusable);
        editText.setFocusableInTouchMode(focusable);
        editText.setOnClickListener(null);
    }


    public interface OnChangeListener{
        public void onChanged();
    }
}
