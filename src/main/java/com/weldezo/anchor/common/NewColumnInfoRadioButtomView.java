/*
 * Builds a titled group of up to six radio buttons, sets it up from XML attributes and tracks the
 * chosen option as a number from 1 to 6. The constructor inflates the layout into this view, looks
 * up the child views, applies the attributes and then attaches the group listener, in that order
 * because each later step uses fields filled by the earlier ones. When a button is checked, the
 * group reports a view id that is turned into a number, stored and re-applied through
 * setRightSelect before the optional listener is told.
 */
package com.weldezo.anchor.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.weldezo.anchor.R;

public class NewColumnInfoRadioButtomView extends LinearLayout {

    public TextView titleText;
    public RadioGroup radioGroup;
    public RadioButton radioOne;
    public RadioButton radioTwo;
    public RadioButton radioThree;
    public RadioButton radioFour;
    public RadioButton radioFive;
    public RadioButton radioSix;


    //选中的值  1~6
    public int rightSelect = 0;

    /**
     * Optional callback; while it is null, checks are only recorded in rightSelect.
     */
    public OnRadioCheckedListener listener;

    public NewColumnInfoRadioButtomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewColumnInfoRadioButtomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing true attaches the inflated children directly to this LinearLayout, which lets
        // findViews reach them with findViewById.
        inflater.inflate(R.layout.new_column_info_radio, this, true);

        findViews();
        applyAttributes(context, attrs, defStyleAttr);
        bindListeners();
    }

    public final void bindListeners() {
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> onRadioChecked(group, checkedId));
    }

    private void onRadioChecked(RadioGroup radioGroup, int id) {
        // Any id that is not one of the first five buttons maps to 6; for example, a check on
        // radio4 gives 4.
        int finalSelected=0;
        if (id == R.id.radio1) {
            finalSelected=1;
        } else if (id == R.id.radio2) {
            finalSelected=2;
        } else if (id == R.id.radio3) {
            finalSelected=3;
        } else if (id == R.id.radio4){
            finalSelected=4;
        }else if(id == R.id.radio5){
            finalSelected=5;
        }else{
            finalSelected=6;
        }
        this.rightSelect=finalSelected;
        // Re-applying the number unchecks every other button explicitly and keeps the field in
        // step with the UI.
        setRightSelect(rightSelect);
        if (listener != null) {
            // The listener gets the raw view id, not the 1 to 6 number, so callers that want the
            // number read getRightSelect.
            listener.onChecked(radioGroup, id);
        }
    }

    public final void applyAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // Values below are read by position in the styleable array, so each index must match the
        // declared attribute order.
        TypedArray attributes = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.NewColumnInfoRadioButtomView, defStyleAttr, 0);

        String title = attributes.getString(17);
        String radio_one_text = attributes.getString(3);
        String radio_two_text = attributes.getString(5);
        String radio_three_text = attributes.getString(7);
        String radio_four_text = attributes.getString(9);
        String radio_five_text = attributes.getString(11);
        String radio_six_text = attributes.getString(13);
        // A colour of 0 means "not set", so the default text colours are left untouched in that
        // case.
        int titleColor = attributes.getColor(18, 0);
        int radioColor = attributes.getColor(21, 0);
        // Buttons three to six are only ever made visible here; when a flag is false or absent,
        // the layout's own visibility stays.
        boolean isShowThree = attributes.getBoolean(30, false);
        boolean isShowFour = attributes.getBoolean(31, false);
        boolean isShowFive = attributes.getBoolean(32, false);
        boolean isShowSix = attributes.getBoolean(33, false);

        if (isShowThree) {
            radioThree.setVisibility(VISIBLE);
        }
        if (isShowFour) {
            radioFour.setVisibility(VISIBLE);
        }
        if (isShowFive) {
            radioFive.setVisibility(VISIBLE);
        }
        if (isShowSix) {
            radioSix.setVisibility(VISIBLE);
        }
        if (titleColor != 0) {
            titleText.setTextColor(titleColor);
        }

        if (radioColor != 0) {
            radioOne.setTextColor(radioColor);
            radioTwo.setTextColor(radioColor);
            radioThree.setTextColor(radioColor);
            radioFour.setTextColor(radioColor);
            radioFive.setTextColor(radioColor);
            radioSix.setTextColor(radioColor);
        }
        // With no title, the title view is removed from the layout instead of showing empty text.
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        } else if (TextUtils.isEmpty(title)) {
            titleText.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(radio_one_text)) {
            radioOne.setText(radio_one_text);
        }
        if (!TextUtils.isEmpty(radio_two_text)) {
            radioTwo.setText(radio_two_text);
        }
        if (!TextUtils.isEmpty(radio_three_text)) {
            radioThree.setText(radio_three_text);
        }
        if (!TextUtils.isEmpty(radio_four_text)) {
            radioFour.setText(radio_four_text);
        }
        if (!TextUtils.isEmpty(radio_five_text)) {
            radioFive.setText(radio_five_text);
        }
        if (!TextUtils.isEmpty(radio_six_text)) {
            radioSix.setText(radio_six_text);
        }
        // Defaults to enabled; only a false value disables the buttons, and setClickEnable can
        // change this again later.
        boolean isClickEnable = attributes.getBoolean(4, true);
        if (!isClickEnable) {
            radioOne.setEnabled(false);
            radioTwo.setEnabled(false);
            radioThree.setEnabled(false);
            radioFour.setEnabled(false);
            radioFive.setEnabled(false);
            radioSix.setEnabled(false);
        }
        // Returns the TypedArray to the framework; no attribute can be read after this call.
        attributes.recycle();
    }

    public final void findViews() {
        titleText = findViewById(R.id.title);
        radioGroup = findViewById(R.id.radioGroup);
        radioOne = findViewById(R.id.radio1);
        radioTwo = findViewById(R.id.radio2);
        radioThree = findViewById(R.id.radio3);
        radioFour = findViewById(R.id.radio4);
        radioFive = findViewById(R.id.radio5);
        radioSix = findViewById(R.id.radio6);
    }

    public int getRightSelect(){
        return rightSelect;
    }

    public void setClickEnable(boolean clickEnable){
        radioOne.setEnabled(clickEnable);
        radioTwo.setEnabled(clickEnable);
        radioThree.setEnabled(clickEnable);
        radioFour.setEnabled(clickEnable);
        radioFive.setEnabled(clickEnable);
        radioSix.setEnabled(clickEnable);
    }
    /**
     * Unchecks all six buttons, then checks the one for select; any value other than 1 to 5,
     * including 0, checks the sixth button, while rightSelect keeps the value that was passed in.
     */
    public void setRightSelect(int select){
        radioOne.setChecked(false);
        radioTwo.setChecked(false);
        radioThree.setChecked(false);
        radioFour.setChecked(false);
        radioFive.setChecked(false);
        radioSix.setChecked(false);

        RadioButton radioButton=null;
        if(select==1){
            radioButton=radioOne;
        }else if(select==2){
            radioButton=radioTwo;
        }else if(select==3){
            radioButton=radioThree;
        }else if(select==4){
            radioButton=radioFour;
        }else if(select==5){
            radioButton=radioFive;
        }else{
            radioButton=radioSix;
        }
        radioButton.setChecked(true);
        this.rightSelect=select;
    }

    /**
     * Callback for checks in the group, fired after rightSelect has been updated.
     */
    public interface OnRadioCheckedListener {
        void onChecked(RadioGroup group, int id);
    }


}
