/*
 * Shows short messages through a single static Toast built from lay_toast and created on first
 * use. Each show writes the text into tv_toast_info, sets the duration and shows the same Toast
 * again. Any exception while showing is swallowed, so a failed toast is silent.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;

import app.R;

public class ToastUtil {

    public static Toast toast;

    public static View toastView;


    @SuppressLint("ShowToast")
    public static void initToast(Context context) {
        // Only the first Context passed here builds the Toast, and later calls reuse it. The view
        // sits 200 px above the bottom.
        if (toast == null) {
            toast = new Toast(context);
            toastView = View.inflate(context, R.layout.lay_toast, null);
            toast.setView(toastView);
            toast.setGravity(Gravity.BOTTOM, 0, 200);
        }
        toast.setView(toastView);
    }

    public static void showToast(Context context, @StringRes int i) {
        showToastWithDuration(context.getApplicationContext(), i, Toast.LENGTH_SHORT);
    }

    public static void showToastText(Context context, CharSequence text) {
        showToastTextWithDuration(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
    }

    public static void showToastWithDuration(Context context, @StringRes int i, int length) {
        // A resource id of 0 is skipped without showing anything.
        if (i == 0) {
            return;
        }

        try {
            initToast(context);
            TextView textView = (TextView) toast.getView().findViewById(R.id.tv_toast_info);
            textView.setText(i);
            toast.setDuration(length);
            toast.show();
        } catch (Exception e) {

        }

    }

    public static void showToastTextWithDuration(Context context, CharSequence text, int length) {

        try {
            initToast(context);
            TextView textView = (TextView) toast.getView().findViewById(R.id.tv_toast_info);
            textView.setText(text);
            toast.setDuration(length);
            toast.show();
        } catch (Exception e) {

        }

    }

}
