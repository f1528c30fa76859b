/*
 * Stand-in for FastBle's connection callback (BleGattCallback), which the app writes only under this
 * short name. BleManager.b(..) (connect) calls f() when connecting starts, d(..) once the device is
 * connected and its services are discovered, c(..) when connecting fails, and e(..) when a connected
 * device drops (the flag says whether the app asked for it).
 */
package c.e.a.c;

import android.bluetooth.BluetoothGatt;

import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

public abstract class b_2 {
    public abstract void f();

    public abstract void c(BleDevice bleDevice, BleException exception);

    public abstract void d(BleDevice bleDevice, BluetoothGatt gatt, int status);

    public abstract void e(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status);
}
