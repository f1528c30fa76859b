/*
 * Builds a simple Dialog in code rather than from a layout file. The Builder collects resource
 * ids, a content view and button listeners. create stacks the title, message, content and a row of
 * buttons in a padded vertical LinearLayout, and show is create followed by Dialog.show.
 */
package app.common2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Dialog with a title, a message or a content view, and up to two buttons. Each button runs its
 * listener with this dialog; the listener dismisses it.
 */
public class CustomDialog extends Dialog {

    /**
     * A theme of 0, which is the Builder's default, makes Dialog fall back to the context's dialog
     * theme.
     */
    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private final Context context;
        private int theme;
        /**
         * String resource ids; 0 means the part is left out, so the title and message are shown
         * only when set.
         */
        private int title;
        private int message;
        private View contentView;
        private boolean cancelable = true;
        /**
         * 0 means no button of that kind; a listener given without a text is never attached.
         */
        private int positiveText;
        private int negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public void setTheme(int theme) {
            this.theme = theme;
        }

        public void setTitle(int title) {
            this.title = title;
        }

        public void setMessage(int message) {
            this.message = message;
        }

        public void setContentView(View contentView) {
            this.contentView = contentView;
        }

        public void setContentLayout(int layoutId) {
            // Inflated without a parent, so the layout root's layout_width and layout_height are
            // dropped, and the view gets the vertical LinearLayout defaults when it is added.
            this.contentView = LayoutInflater.from(context).inflate(layoutId, null);
        }

        public View getContentView() {
            return contentView;
        }

        public void setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
        }

        public void setPositiveButton(int text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
        }

        public void setNegativeButton(int text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
        }

        /**
         * The content view is set here, so findViewById works on the result before show().
         */
        public CustomDialog create() {
            CustomDialog dialog = new CustomDialog(context, theme);
            // 16 dp converted to pixels and truncated: a density of 2.0 gives 32 px, and a density
            // of 1.5 gives 24 px.
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(pad, pad, pad, pad);
            if (title != 0) {
                TextView titleView = new TextView(context);
                titleView.setText(title);
                // A plain float size is in sp.
                titleView.setTextSize(18);
                root.addView(titleView);
            }
            if (message != 0) {
                TextView messageView = new TextView(context);
                messageView.setText(message);
                messageView.setPadding(0, pad, 0, pad);
                root.addView(messageView);
            }
            if (contentView != null) {
                root.addView(contentView);
            }
            LinearLayout buttons = new LinearLayout(context);
            // The negative button is added first, so it sits to the left of the positive one in
            // the horizontal row.
            if (negativeText != 0) {
                addButton(buttons, dialog, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            }
            if (positiveText != 0) {
                addButton(buttons, dialog, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            }
            root.addView(buttons);
            dialog.setContentView(root);
            // When false, neither the back key nor a touch outside closes the dialog.
            dialog.setCancelable(cancelable);
            return dialog;
        }

        /**
         * Builds a fresh dialog on every call; the Builder keeps its settings.
         */
        public CustomDialog show() {
            CustomDialog dialog = create();
            dialog.show();
            return dialog;
        }

        private void addButton(LinearLayout buttons, CustomDialog dialog, int text,
                               DialogInterface.OnClickListener listener, int which) {
            Button button = new Button(context);
            button.setText(text);
            button.setOnClickListener(v -> listener.onClick(dialog, which));
            // A width of 0 with weight 1 splits the row evenly: two buttons take half each, and a
            // single button takes the whole row.
            buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
