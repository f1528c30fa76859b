/*
 * Stand-in for FastBle's read callback (BleReadCallback), which the app writes only under this short
 * name. BleManager.y(..) (read) calls f(byte[]) with the value read, or e(..) when the read fails.
 */
package c.e.a.c;

import com.clj.fastble.exception.BleException;

public abstract class f_2 {
    public abstract void f(byte[] data);

    public abstract void e(BleException exception);
}
