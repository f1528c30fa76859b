/*
 * Stand-in for QMUI's QMUIDialog, known here only by its short name c.n.a.u.k.h_2, with its
 * MessageDialogBuilder a_2. The builder makes a real android.app.Dialog whose view, built in code,
 * shows the message above a row of action buttons; pressing one calls its listener with the dialog
 * and the action's index.
 */
package c.n.a.u.k;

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

public class h_2 extends Dialog {

    public h_2(Context context, int themeRes) {
        super(context, themeRes);
    }

    /** MessageDialogBuilder */
    public static class a_2 {
        private final Context context;
        private CharSequence message;
        private final List<i_2> actions = new ArrayList<>();

        public a_2(Context context) {
            this.context = context;
        }

        /** setMessage */
        public a_2 v(CharSequence message) {
            this.message = message;
            return this;
        }

        /** setSkinManager; the dialog uses the platform theme */
        public a_2 u(QMUISkinManager skinManager) {
            return this;
        }

        /** addAction(text resource, listener) */
        public a_2 d(int textRes, i_2.b_2 listener) {
            return e(0, context.getString(textRes), 0, listener);
        }

        /** addAction(icon, text resource, prop, listener) */
        public a_2 b(int iconRes, int textRes, int prop, i_2.b_2 listener) {
            return e(iconRes, context.getString(textRes), prop, listener);
        }

        /** addAction(icon, text, prop, listener); prop (negative, neutral...) does not change the look here */
        public a_2 e(int iconRes, CharSequence text, int prop, i_2.b_2 listener) {
            actions.add(new i_2(iconRes, text, listener));
            return this;
        }

        /** create(theme) */
        public h_2 h(int themeRes) {
            final h_2 dialog = new h_2(context, themeRes);
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            TextView messageView = new TextView(context);
            messageView.setText(message);
            content.addView(messageView);
            LinearLayout actionRow = new LinearLayout(context);
            actionRow.setGravity(Gravity.END);
            for (int i = 0; i < actions.size(); i++) {
                final i_2 action = actions.get(i);
                final int index = i;
                Button button = new Button(context);
                button.setText(action.text);
                button.setCompoundDrawablesWithIntrinsicBounds(action.iconRes, 0, 0, 0);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        action.listener.a(dialog, index);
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
