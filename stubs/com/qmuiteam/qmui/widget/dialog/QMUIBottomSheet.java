/*
 * Stand-in for QMUI's QMUIBottomSheet with its BottomListSheetBuilder. The builder makes a real
 * android.app.Dialog at the bottom of the window that lists the added items (views built in
 * code), with an optional cancel row; picking an item calls the listener with the sheet, the item's
 * view, its position and its text.
 */
package com.qmuiteam.qmui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qmuiteam.qmui.skin.QMUISkinManager;

import java.util.ArrayList;
import java.util.List;

public class QMUIBottomSheet extends Dialog {

    public QMUIBottomSheet(Context context) {
        super(context);
    }

    public static class BottomListSheetBuilder {
        private final Context context;
        private boolean gravityCenter;
        private boolean addCancelBtn;
        private OnSheetItemClickListener listener;
        private final List<String> items = new ArrayList<>();

        public BottomListSheetBuilder(Context context) {
            this.context = context;
        }

        public BottomListSheetBuilder setGravityCenter(boolean gravityCenter) {
            this.gravityCenter = gravityCenter;
            return this;
        }

        /** The sheet uses the platform theme. */
        public BottomListSheetBuilder setSkinManager(QMUISkinManager skinManager) {
            return this;
        }

        public BottomListSheetBuilder setAddCancelBtn(boolean addCancelBtn) {
            this.addCancelBtn = addCancelBtn;
            return this;
        }

        /** The sheet here has no drag gesture. */
        public BottomListSheetBuilder setAllowDrag(boolean allowDrag) {
            return this;
        }

        public BottomListSheetBuilder setOnSheetItemClickListener(OnSheetItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        public BottomListSheetBuilder addItem(String text) {
            items.add(text);
            return this;
        }

        /**
         * Rows here are plain TextViews with no styling, icons or skin, unlike QMUI's styled list;
         * only the item text, the centre gravity and the cancel row come from the builder.
         */
        public QMUIBottomSheet build() {
            final QMUIBottomSheet sheet = new QMUIBottomSheet(context);
            LinearLayout list = new LinearLayout(context);
            list.setOrientation(LinearLayout.VERTICAL);
            for (int i = 0; i < items.size(); i++) {
                final String text = items.get(i);
                final int position = i;
                TextView itemView = newRow(text);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(sheet, v, position, text);
                    }
                });
                list.addView(itemView);
            }
            if (addCancelBtn) {
                TextView cancelView = newRow(context.getString(android.R.string.cancel));
                cancelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sheet.dismiss();
                    }
                });
                list.addView(cancelView);
            }
            sheet.setContentView(list);
            sheet.getWindow().setGravity(Gravity.BOTTOM);
            return sheet;
        }

        private TextView newRow(String text) {
            TextView row = new TextView(context);
            row.setText(text);
            row.setGravity(gravityCenter ? Gravity.CENTER : Gravity.START | Gravity.CENTER_VERTICAL);
            return row;
        }

        public interface OnSheetItemClickListener {
            void onClick(QMUIBottomSheet dialog, View itemView, int position, String tag);
        }
    }
}
