package app.widget;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * Date picker for a text field: the chosen date, as yyyy-MM-dd, goes into the view's text and
 * tag, then to the listener. Callers open it statically and set the listener on a new instance
 * afterwards, so the listener is shared and each show() clears the previous one.
 */
public class DatePicker {

    public interface OnDateSelectedListener {
        void onDateSelected(String date);
    }

    private static OnDateSelectedListener listener;

    public static void show(Activity activity, TextView view) {
        listener = null;
        Calendar now = Calendar.getInstance();
        new DatePickerDialog(activity, (picker, year, month, day) -> {
            String date = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day);
            view.setText(date);
            view.setTag(date);
            if (listener != null) {
                listener.onDateSelected(date);
            }
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show();
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        DatePicker.listener = listener;
    }
}
