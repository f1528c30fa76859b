/*
 * Stand-in for FastBle's scan callback (BleScanCallback), which the app writes only under this short
 * name. BleManager.A(..) (scan) calls b(started), then c(..) for every scan result and a(..) for each
 * device the first time it is seen, and d(..) with all devices seen when the scan ends.
 */
package c.e.a.c;

import com.clj.fastble.data.BleDevice;

import java.util.List;

public abstract class i_2 {
    public abstract void b(boolean success);

    public abstract void a(BleDevice bleDevice);

    public abstract void d(List<BleDevice> scanResultList);

    public void c(BleDevice bleDevice) {
    }
}
