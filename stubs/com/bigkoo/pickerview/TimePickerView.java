/*
 * Stand-in for Android-PickerView's time picker in its 3.x form: TimePickerView with its nested
 * Builder and OnTimeSelectListener. Here show(view) shows a Dialog with one NumberPicker
 * per shown field (year, month, day, hour, minute, second), starting at the set date and limited to the
 * set range; OK calls onTimeSelect(chosenDate, view), Cancel only closes the dialog. The builder's
 * N, O, P, R, S and V keep the app's short names: their real names are not certain.
 */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final Builder options;

    TimePickerView(Builder options) {
        this.options = options;
    }

    /** Shows the picker; the chosen date is reported with the given view. */
    public void show(View view) {
        Context context = options.context;
        Calendar date = (Calendar) options.date.clone();
        int[] min = {options.start.get(Calendar.YEAR), 1, 1, 0, 0, 0};
        int[] max = {options.end.get(Calendar.YEAR), 12, 31, 23, 59, 59};
        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        NumberPicker[] pickers = new NumberPicker[6];
        for (int i = 0; i < 6; i++) {
            if (!options.type[i]) {
                continue;
            }
            NumberPicker picker = new NumberPicker(context);
            picker.setMinValue(min[i]);
            picker.setMaxValue(max[i]);
            picker.setValue(date.get(FIELDS[i]) + (i == 1 ? 1 : 0));
            picker.setTextColor(options.textColor);
            picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, options.textSize,
                    context.getResources().getDisplayMetrics()));
            String label = options.labels[i];
            wheels.addView(picker);
            if (options.centerLabel) {
                TextView labelView = new TextView(context);
                labelView.setText(label);
                labelView.setTextColor(options.textColor);
                wheels.addView(labelView);
            } else {
                picker.setFormatter(value -> value + label);
            }
            pickers[i] = picker;
        }
        Dialog dialog = new Dialog(context);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        cancel.setTextColor(options.cancelColor);
        cancel.setOnClickListener(v -> dialog.dismiss());
        Button submit = new Button(context);
        submit.setText(android.R.string.ok);
        submit.setTextColor(options.submitColor);
        submit.setOnClickListener(v -> {
            date.set(Calendar.DAY_OF_MONTH, 1);
            for (int i : new int[]{0, 1, 3, 4, 5}) {
                if (pickers[i] != null) {
                    date.set(FIELDS[i], pickers[i].getValue() - (i == 1 ? 1 : 0));
                }
            }
            int day = pickers[2] != null ? pickers[2].getValue() : options.date.get(Calendar.DAY_OF_MONTH);
            date.set(Calendar.DAY_OF_MONTH, Math.min(day, date.getActualMaximum(Calendar.DAY_OF_MONTH)));
            if (date.before(options.start)) {
                date.setTime(options.start.getTime());
            } else if (date.after(options.end)) {
                date.setTime(options.end.getTime());
            }
            dialog.dismiss();
            options.listener.onTimeSelect(date.getTime(), view);
        });
        LinearLayout buttons = new LinearLayout(context);
        buttons.addView(cancel);
        buttons.addView(submit);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(buttons);
        content.addView(wheels);
        dialog.setContentView(content);
        dialog.show();
    }

    /** The listener told the chosen date. */
    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View view);
    }

    /** The builder: which fields show, their labels, range, start date, colours and text size. */
    public static class Builder {

        final Context context;
        final OnTimeSelectListener listener;
        boolean[] type;
        String[] labels;
        boolean centerLabel;
        int textColor;
        int submitColor;
        int cancelColor;
        int textSize;
        Calendar start;
        Calendar end;
        Calendar date;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** Which of year, month, day, hour, minute, second are shown. */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        /** The labels of the six fields. */
        public Builder setLabel(String year, String month, String day, String hours, String minutes, String seconds) {
            labels = new String[]{year, month, day, hours, minutes, seconds};
            return this;
        }

        /** true: each label stands once beside its wheel; false: it follows every value. */
        public Builder N(boolean centerLabel) {
            this.centerLabel = centerLabel;
            return this;
        }

        /** Text colour of the wheels and labels. */
        public Builder S(int color) {
            textColor = color;
            return this;
        }

        /** Text size of the wheels, in sp. */
        public Builder P(int size) {
            textSize = size;
            return this;
        }

        /** The parent to show in; the picker shows in its own Dialog, so it is not needed. */
        public Builder R(ViewGroup decorView) {
            return this;
        }

        /** The range that a chosen date is kept in. */
        public Builder setRangDate(Calendar start, Calendar end) {
            this.start = start;
            this.end = end;
            return this;
        }

        /** The date shown first. */
        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        /** Text colour of the OK button. */
        public Builder V(int color) {
            submitColor = color;
            return this;
        }

        /** Text colour of the Cancel button. */
        public Builder O(int color) {
            cancelColor = color;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
