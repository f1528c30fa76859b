/*
 * Stand-in for FastBle's notify callback (BleNotifyCallback), which the app writes only under this
 * short name. BleManager.w(..) (notify) calls g() once the 0x2902 descriptor is written, f(..) when
 * that fails, and e(byte[]) (onCharacteristicChanged) with each value the device notifies.
 */
package c.e.a.c;

import com.clj.fastble.exception.BleException;

public abstract class e_2 {
    public abstract void g();

    public abstract void f(BleException exception);

    public abstract void e(byte[] data);
}
