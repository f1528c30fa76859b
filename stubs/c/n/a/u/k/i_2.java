/*
 * Stand-in for QMUI's QMUIDialogAction, known here only by its short name c.n.a.u.k.i_2: one
 * button of a c.n.a.u.k.h_2 dialog (icon, text and what runs when it is pressed).
 */
package c.n.a.u.k;

public class i_2 {
    final int iconRes;
    final CharSequence text;
    final b_2 listener;

    i_2(int iconRes, CharSequence text, b_2 listener) {
        this.iconRes = iconRes;
        this.text = text;
        this.listener = listener;
    }

    /** ActionListener: called with the dialog and the index of the pressed action. */
    public interface b_2 {
        void a(h_2 dialog, int index);
    }
}
