/*
 * A labelled row of up to six radio options whose selection is tracked as a 1-based index. The
 * constructor binds the title, group and six buttons, then applies attribute text, colours,
 * visibility and enablement, then listens on the group. Each check change is mapped to an index
 * and mirrored through setRightSelect. The index is then passed with the group to the optional
 * listener. Callers read the choice with getRightSelect and change it with setRightSelect.
 */
package com.weldezo.anchor.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.weldezo.anchor.R;

public class ColumnInfoRadioButtomView extends LinearLayout {
    public TextView titleView;
    public RadioGroup optionGroup;
    public RadioButton option1, option2, option3,option4, option5, option6;
    /**
     * 0 means nothing has been chosen yet. Both the group callback and setRightSelect write this
     * field.
     */
    public int selectIndex = 0;
    public OnOptionCheckedListener listener;

    public ColumnInfoRadioButtomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColumnInfoRadioButtomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.column_info_radio, this, true);
        bindViews();
        readAttributes(context, attrs, defStyleAttr);
        // The group listener is attached after attributes are applied, so attribute setup never
        // triggers a selection callback.
        initListeners();
    }

    public final void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ColumnInfoView, defStyleAttr, 0);
        String titleName = typedArray.getString(17);
        String option1name = typedArray.getString(3);
        String option2name = typedArray.getString(5);
        String option3name = typedArray.getString(7);
        String option4name = typedArray.getString(9);
        String option5name = typedArray.getString(11);
        String option6name = typedArray.getString(13);

        int titleColor = typedArray.getColor(18, 0);
        int optionColor = typedArray.getColor(21, 0);
        boolean optionTR3 = typedArray.getBoolean(30, false);
        boolean optionTR4 = typedArray.getBoolean(31, false);
        boolean optionTR5 = typedArray.getBoolean(32, false);
        boolean optionTR6 = typedArray.getBoolean(33, false);

        // Options 3 to 6 are only ever made visible here, and only when their flag is true;
        // otherwise the layout's visibility stands. Options 1 and 2 have no such switch.
        if (optionTR3) {
            option3.setVisibility(View.VISIBLE);
        }
        if (optionTR4) {
            option4.setVisibility(View.VISIBLE);
        }
        if (optionTR5) {
            option5.setVisibility(View.VISIBLE);
        }
        if (optionTR6) {
            option6.setVisibility(View.VISIBLE);
        }

        if (titleColor != 0) {
            titleView.setTextColor(titleColor);
        }
        // A single colour applies to all six options, hidden ones included.
        if (optionColor != 0) {
            option1.setTextColor(optionColor);
            option2.setTextColor(optionColor);
            option3.setTextColor(optionColor);
            option4.setTextColor(optionColor);
            option5.setTextColor(optionColor);
            option6.setTextColor(optionColor);
        }

        // Without a title attribute, the title view is removed from the layout instead of being
        // left blank.
        if (!TextUtils.isEmpty(titleName)) {
            titleView.setText(titleName);
        } else if (TextUtils.isEmpty(titleName)) {
            titleView.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(option1name)) {
            option1.setText(option1name);
        }
        if (!TextUtils.isEmpty(option2name)) {
            option2.setText(option2name);
        }
        if (!TextUtils.isEmpty(option3name)) {
            option3.setText(option3name);
        }
        if (!TextUtils.isEmpty(option4name)) {
            option4.setText(option4name);
        }
        if (!TextUtils.isEmpty(option5name)) {
            option5.setText(option5name);
        }
        if (!TextUtils.isEmpty(option6name)) {
            option6.setText(option6name);
        }

        // The default true leaves every option enabled. False disables all six, and setClickEnable
        // can undo that later.
        boolean clickable = typedArray.getBoolean(4, true);
        if(!clickable){
            option1.setEnabled(false);
            option2.setEnabled(false);
            option3.setEnabled(false);
            option4.setEnabled(false);
            option5.setEnabled(false);
            option6.setEnabled(false);
        }

        typedArray.recycle();
    }

    public final void initListeners() {
        optionGroup.setOnCheckedChangeListener((group, checkedId) ->
                onOptionChecked(group, checkedId));
    }

    private void onOptionChecked(RadioGroup group, int checkedId) {

        // This maps the checked button id to its index. An id that matches none of options 1 to 5
        // gives 6.
        if (checkedId == R.id.right_option1_rb) {
            selectIndex = 1;
        } else if (checkedId == R.id.right_option2_rb) {
            selectIndex = 2;
        } else if (checkedId == R.id.right_option3_rb) {
            selectIndex = 3;
        } else if (checkedId == R.id.right_option4_rb) {
            selectIndex = 4;
        } else if (checkedId == R.id.right_option5_rb) {
            selectIndex = 5;
        } else {
            selectIndex = 6;
        }
        // The button is re-checked through the group, so the group and selectIndex agree before
        // the listener receives the index.
        setRightSelect(selectIndex);
        if (listener != null) {
            // The listener gets the mapped index, never the raw button id.
            listener.onSelected(group, selectIndex);
        }
    }

    public final void bindViews() {
        titleView = findViewById(R.id.title_tv);
        optionGroup = findViewById(R.id.right_rg);
        option1 = findViewById(R.id.right_option1_rb);
        option2 = findViewById(R.id.right_option2_rb);
        option3 = findViewById(R.id.right_option3_rb);
        option4 = findViewById(R.id.right_option4_rb);
        option5 = findViewById(R.id.right_option5_rb);
        option6 = findViewById(R.id.right_option6_rb);
    }

    /**
     * This returns 0 until an option has been checked or setRightSelect has been called.
     */
    public int getRightSelect() {
        return selectIndex;
    }

    /**
     * This enables or disables all six options together, whether or not they are visible.
     */
    public void setClickEnable(boolean b) {
        option1.setEnabled(b);
        option2.setEnabled(b);
        option3.setEnabled(b);
        option4.setEnabled(b);
        option5.setEnabled(b);
        option6.setEnabled(b);
    }

    /**
     * Checks one option through the group, which unchecks the others. Any index outside 1 to 5,
     * including 0, checks option6. selectIndex takes the index exactly as passed.
     */
    public void setRightSelect(int index) {
        RadioButton radioButton;
        if (index == 1) {
            radioButton = option1;
        } else if (index == 2) {
            radioButton = option2;
        } else if (index == 3) {
            radioButton = option3;
        } else if (index == 4) {
            radioButton = option4;
        } else if (index == 5) {
            radioButton = option5;
        } else {
            radioButton = option6;
        }
        optionGroup.check(radioButton.getId());
        selectIndex = index;
    }

    public void setListener(OnOptionCheckedListener listener) {
        this.listener = listener;
    }

    public interface OnOptionCheckedListener {
        void onSelected(RadioGroup group, int selectIndex);
    }
}
