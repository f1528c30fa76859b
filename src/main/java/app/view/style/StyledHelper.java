package app.view.style;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A StyleBase whose only stored state is the Random that StyleBase creates.
 */
public class StyledHelper extends StyleBase {

    public StyledHelper(StyleAttributes attributes) {
        super(attributes);
        // These objects are constructor locals and are not kept by the instance.
        final AtomicInteger sIdCount = new AtomicInteger(0);
        final Handler sHandler = new Handler(Looper.getMainLooper());
        final HashMap<Object, Object> sPools = new HashMap<>();
        final Random random = new Random();
    }
}
