/*
 * Static helpers that take the InputMethodManager from the given view's context to hide, show or
 * toggle the soft keyboard. Each method returns at once for a null view and does nothing when the
 * service is missing.
 */
package app.keyboard;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard helpers used by {@link KeyboardHost} implementations.
 */
public final class KeyboardUtils {

    /**
     * Hiding works through the view's window token, so the view must be attached to a window for
     * the call to take effect.
     */
    public static void hideKeyboard(KeyboardHost host, View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 2);
        }
    }

    /**
     * The view is passed to showSoftInput, so it should be the one that is to receive text input.
     */
    public static void showKeyboard(KeyboardHost host, View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, 0);
        }
    }

    /**
     * toggleSoftInput switches the current keyboard state; the view only provides the context used
     * to look up the service.
     */
    public static void toggleKeyboard(KeyboardHost host, View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(0, 0);
        }
    }
}
