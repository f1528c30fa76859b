/*
 * Stand-in for Android-PickerView's time picker, which the app names only by short names: h_2 is the
 * picker, h_2.a_2 its builder, h_2.b_2 the listener. Here v(view) shows a Dialog with one NumberPicker
 * per shown field (year, month, day, hour, minute, second), starting at the set date and limited to the
 * set range; OK calls b_2.a(chosenDate, view), Cancel only closes the dialog.
 */
package c.a.a;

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

public class h_2 {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final a_2 options;

    h_2(a_2 options) {
        this.options = options;
    }

    /** Shows the picker; the chosen date is reported with the given view. */
    public void v(View view) {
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
            options.listener.a(date.getTime(), view);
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
    public interface b_2 {
        void a(Date date, View view);
    }

    /** The builder: which fields show, their labels, range, start date, colours and text size. */
    public static class a_2 {

        final Context context;
        final b_2 listener;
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

        public a_2(Context context, b_2 listener) {
            this.context = context;
            this.listener = listener;
        }

        /** Which of year, month, day, hour, minute, second are shown. */
        public a_2 W(boolean[] type) {
            this.type = type;
            return this;
        }

        /** The labels of the six fields. */
        public a_2 T(String year, String month, String day, String hours, String minutes, String seconds) {
            labels = new String[]{year, month, day, hours, minutes, seconds};
            return this;
        }

        /** true: each label stands once beside its wheel; false: it follows every value. */
        public a_2 N(boolean centerLabel) {
            this.centerLabel = centerLabel;
            return this;
        }

        /** Text colour of the wheels and labels. */
        public a_2 S(int color) {
            textColor = color;
            return this;
        }

        /** Text size of the wheels, in sp. */
        public a_2 P(int size) {
            textSize = size;
            return this;
        }

        /** The parent to show in; the picker shows in its own Dialog, so it is not needed. */
        public a_2 R(ViewGroup decorView) {
            return this;
        }

        /** The range that a chosen date is kept in. */
        public a_2 U(Calendar start, Calendar end) {
            this.start = start;
            this.end = end;
            return this;
        }

        /** The date shown first. */
        public a_2 Q(Calendar date) {
            this.date = date;
            return this;
        }

        /** Text colour of the OK button. */
        public a_2 V(int color) {
            submitColor = color;
            return this;
        }

        /** Text colour of the Cancel button. */
        public a_2 O(int color) {
            cancelColor = color;
            return this;
        }

        public h_2 M() {
            return new h_2(this);
        }
    }
}
