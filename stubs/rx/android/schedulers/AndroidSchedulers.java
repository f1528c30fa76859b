// Stands for rxandroid's rx.android.schedulers.AndroidSchedulers (RxJava 1). Here: mainThread() is
// an RxJava Scheduler whose work is posted to a Handler on the main Looper.
package rx.android.schedulers;

import android.os.Handler;
import android.os.Looper;

import rx.Scheduler;
import rx.schedulers.Schedulers;

public final class AndroidSchedulers {

    private AndroidSchedulers() {
    }

    public static Scheduler mainThread() {
        Handler handler = new Handler(Looper.getMainLooper());
        return Schedulers.from(handler::post);
    }
}
