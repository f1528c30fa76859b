package app.main.core.listener;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches an Activity's window for the soft keyboard: after each layout it compares the visible
 * part of the window with the root view and tells the listener when the keyboard shows (with its
 * height in px) or hides.
 */
public class KeyboardHeightProvider implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface KeyboardHeightListener {
        void onKeyboardShow(int height);

        void onKeyboardHide();
    }

    public final View rootView;
    public KeyboardHeightListener listener;
    public int keyboardHeight;

    public KeyboardHeightProvider(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public static KeyboardHeightProvider with(Activity activity) {
        return new KeyboardHeightProvider(activity);
    }

    public void setListener(KeyboardHeightListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int hidden = rootView.getRootView().getHeight() - visible.bottom;
        // Less than a quarter of the window is taken to be system bars, not a keyboard.
        int height = hidden > rootView.getRootView().getHeight() / 4 ? hidden : 0;
        if (height == keyboardHeight) {
            return;
        }
        keyboardHeight = height;
        if (height > 0) {
            listener.onKeyboardShow(height);
        } else {
            listener.onKeyboardHide();
        }
    }
}
