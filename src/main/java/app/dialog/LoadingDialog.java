/*
 * A progress dialog on the loading layout that outside touches don't close; the second constructor
 * takes one resource id as either its theme or its message.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import com.weldezo.anchor.R;

public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.ProgressDialogTheme);
        setContentView(R.layout.dialog_progress);
        setCanceledOnTouchOutside(false);
    }

    /**
     * resId is either the dialog's theme or its loading message, told apart by its resource type.
     */
    public LoadingDialog(Context context, int resId) {
        super(context, isStyle(context, resId) ? resId : R.style.ProgressDialogTheme);
        setContentView(R.layout.dialog_progress);
        setCanceledOnTouchOutside(false);
        // Any id that isn't a style is used as the title's string resource.
        if (!isStyle(context, resId)) {
            setTitle(resId);
        }
    }

    private static boolean isStyle(Context context, int resId) {
        return "style".equals(context.getResources().getResourceTypeName(resId));
    }
}
