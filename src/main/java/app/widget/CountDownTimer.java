package app.widget;

/**
 * One-second countdown for the SMS resend window. Subclasses call super in onTick and onFinish.
 */
public abstract class CountDownTimer extends android.os.CountDownTimer {

    public static final long DEFAULT_MILLIS = 60 * 1000;

    public CountDownTimer(long millisInFuture) {
        super(millisInFuture, 1000);
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
    }
}
