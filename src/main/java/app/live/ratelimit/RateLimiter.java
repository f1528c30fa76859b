/*
 * Fixed-window limiter that allows maxCount calls per interval, counted from the first call in
 * each window; until configure runs, every call is refused.
 */
package app.live.ratelimit;

public class RateLimiter {
    public int maxCount = 0;
    public int intervalSeconds = 0;
    public int count = 0;
    public long lastCallTime = 0;

    public boolean tryAcquire() {
        long currentTime = System.currentTimeMillis();
        // A reset needs strictly more than the interval: configure(3, 10) allows three calls, then
        // refuses all calls until more than 10000 ms have passed.
        if (lastCallTime == 0 || currentTime - lastCallTime > intervalSeconds * 1000) {
            lastCallTime = currentTime;
            count = 0;
        }
        if (count < maxCount) {
            count++;
            return true;
        } else {
            return false;
        }
    }

    public void configure(int max, int interval) {
        maxCount = max;
        intervalSeconds = interval;
        count = 0;
        lastCallTime = 0;
    }
}
