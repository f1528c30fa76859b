package app.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps a number field to at most maxIntegerDigits digits before the point and maxDecimalDigits
 * after it: after each edit, a part that is too long is cut to its limit.
 */
public class DecimalInputWatcher implements TextWatcher {

    public final EditText target;
    public final int maxIntegerDigits;
    public final int maxDecimalDigits;

    public DecimalInputWatcher(EditText target, int maxIntegerDigits, int maxDecimalDigits) {
        this.target = target;
        this.maxIntegerDigits = maxIntegerDigits;
        this.maxDecimalDigits = maxDecimalDigits;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        int point = text.indexOf('.');
        String integerPart = point < 0 ? text : text.substring(0, point);
        String limited = integerPart.length() > maxIntegerDigits ? integerPart.substring(0, maxIntegerDigits) : integerPart;
        if (point >= 0) {
            String decimalPart = text.substring(point + 1);
            limited += "." + (decimalPart.length() > maxDecimalDigits ? decimalPart.substring(0, maxDecimalDigits) : decimalPart);
        }
        if (!limited.equals(text)) {
            // replace() calls this watcher again, with text that is already within the limits.
            s.replace(0, s.length(), limited);
            target.setSelection(target.getText().length());
        }
    }
}
