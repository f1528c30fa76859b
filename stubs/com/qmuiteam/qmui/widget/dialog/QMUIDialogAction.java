/*
 * Stand-in for QMUI's QMUIDialogAction: one button of a QMUIDialog (icon, text and what runs
 * when it is pressed).
 */
package com.qmuiteam.qmui.widget.dialog;

public class QMUIDialogAction {
    final int iconRes;
    final CharSequence text;
    final ActionListener listener;

    QMUIDialogAction(int iconRes, CharSequence text, ActionListener listener) {
        this.iconRes = iconRes;
        this.text = text;
        this.listener = listener;
    }

    /** ActionListener: called with the dialog and the index of the pressed action. */
    public interface ActionListener {
        void onClick(QMUIDialog dialog, int index);
    }
}
