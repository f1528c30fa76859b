package app.dialog;

import android.app.Dialog;
import android.content.Context;

public class ProgressDialog extends Dialog {

    public ProgressDialog(Context context) {
        super(context, 2131951859);
        setContentView(2131492963);
        // Outside taps leave the dialog open; cancelling with back keeps the Dialog default.
        setCanceledOnTouchOutside(false);
    }
}
