package app.keyboard;

import android.view.View;

/**
 * A screen that shows and hides the soft keyboard for its input views (see {@link KeyboardUtils}).
 */
public interface KeyboardHost {

    void hideKeyboard(View view);

    void showKeyboard(View view);

    void toggleSoftInput(View view);
}
