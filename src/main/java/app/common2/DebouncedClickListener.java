package app.common2;

import android.view.View;

import app.util.DateUtils;

/**
 * A click listener that drops clicks coming within 500 ms of the previous one
 * ({@link DateUtils#isClickAllowed()}) and passes the others to onThrottledClick.
 */
public abstract class DebouncedClickListener implements View.OnClickListener {

    public abstract void onThrottledClick(View v);

    @Override
    public void onClick(View v) {
        if (DateUtils.isClickAllowed()) {
            onThrottledClick(v);
        }
    }
}
