/*
 * Stand-in for QMUI's QMUIDialog with its MessageDialogBuilder. The builder makes a real
 * android.app.Dialog whose view, built in code, shows the message above a row of action buttons;
 * pressing one calls its listener with the dialog and the action's index.
 */
package com.qmuiteam.qmui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qmuiteam.qmui.skin.QMUISkinManager;

import java.util.ArrayList;
import java.util.List;

public class QMUIDialog extends Dialog {

    public QMUIDialog(Context context, int themeRes) {
        super(context, themeRes);
    }

    public static class MessageDialogBuilder {
        private final Context context;
        private CharSequence message;
        private final List<QMUIDialogAction> actions = new ArrayList<>();

        public MessageDialogBuilder(Context context) {
            this.context = context;
        }

        public MessageDialogBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /** setSkinManager; the dialog uses the platform theme */
        public MessageDialogBuilder setSkinManager(QMUISkinManager skinManager) {
            return this;
        }

        /** addAction(text resource, listener) */
        public MessageDialogBuilder addAction(int textRes, QMUIDialogAction.ActionListener listener) {
            return addAction(0, context.getString(textRes), 0, listener);
        }

        /** addAction(icon, text resource, prop, listener) */
        public MessageDialogBuilder addAction(int iconRes, int textRes, int prop, QMUIDialogAction.ActionListener listener) {
            return addAction(iconRes, context.getString(textRes), prop, listener);
        }

        /** addAction(icon, text, prop, listener); prop (negative, neutral...) does not change the look here */
        public MessageDialogBuilder addAction(int iconRes, CharSequence text, int prop, QMUIDialogAction.ActionListener listener) {
            actions.add(new QMUIDialogAction(iconRes, text, listener));
            return this;
        }

        /** create(theme) */
        public QMUIDialog create(int themeRes) {
            final QMUIDialog dialog = new QMUIDialog(context, themeRes);
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            TextView messageView = new TextView(context);
            messageView.setText(message);
            content.addView(messageView);
            LinearLayout actionRow = new LinearLayout(context);
            actionRow.setGravity(Gravity.END);
            for (int i = 0; i < actions.size(); i++) {
                final QMUIDialogAction action = actions.get(i);
                final int index = i;
                Button button = new Button(context);
                button.setText(action.text);
                button.setCompoundDrawablesWithIntrinsicBounds(action.iconRes, 0, 0, 0);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        action.listener.onClick(dialog, index);
                    }
                });
                actionRow.addView(button);
            }
            content.addView(actionRow);
            dialog.setContentView(content);
            return dialog;
        }
    }
}
